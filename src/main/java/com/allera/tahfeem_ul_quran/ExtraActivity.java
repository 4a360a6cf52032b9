/*
 * Shows one titled page of extra text in a screen with a back arrow in its toolbar. start() packs
 * a file name and a title into the launch intent, and onCreate reads them back under the same
 * keys. It then loads the body through DataSelector's getExtraText and puts the title above it.
 * MainActivity opens it from its drawer header.
 */
package com.allera.tahfeem_ul_quran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.allera.tahfeem_ul_quran.data.DataSelector;

public class ExtraActivity extends AppCompatActivity {

    /**
     * The extra keys "filename" and "title" must match the ones onCreate reads.
     */
    public static void start(Context context, String fname, String title) {
        Intent intent = new Intent(context, ExtraActivity.class);
        intent.putExtra("filename", fname);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

    // The toolbar's up arrow closes the screen and returns to whatever launched it; other items go
    // to the default handling.
    switch(item.getItemId())
    {
        case android.R.id.home:{
            finish();
            break;
        }
        default:{
            return super.onOptionsItemSelected(item);
        }
    }
    return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar bar=getSupportActionBar();
        if(bar!=null) {
            // The up arrow is swapped for a backspace icon before it is enabled.
            bar.setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);// set drawable icon
            bar.setDisplayHomeAsUpEnabled(true);
        }

        final TextView titleView = findViewById(R.id.textViewTitle);
        final TextView textView = findViewById(R.id.textView);

        String filename = getIntent().getStringExtra("filename");
        String title = getIntent().getStringExtra("title");
        // If the intent carries no "filename" extra, a null name is passed to getExtraText.
        textView.setText(DataSelector.get().getExtraText(this, filename));
        titleView.setText(title);
    }


}
