/*
 * Lets the user pick Urdu and Quran text sizes, each through a radio group whose checked button id
 * is stored as the setting, next to a font list fragment. On create it checks the buttons matching
 * the stored ids, attaches change listeners, and then applies both sizes to two preview text
 * views. A change in the Urdu group also refreshes the fragment's list so its rows take the new
 * size. A change in the Quran group only resizes its own preview.
 */
package com.allera.tahfeem_ul_quran.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.allera.tahfeem_ul_quran.R;
import com.allera.tahfeem_ul_quran.data.DataSelector;
import com.allera.tahfeem_ul_quran.ui.Model.FontContent;

public class FontSelectionActivity extends AppCompatActivity implements OptionFontFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_selection);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is declared in the layout, so it exists once setContentView has run; the
        // Urdu listener below captures it.
        final OptionFontFragment fragment = (OptionFontFragment) fragmentManager.findFragmentById(R.id.fragment);
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setTitle(getTitle());
            ab.setDisplayHomeAsUpEnabled(true);
        }


        RadioGroup rg = findViewById(R.id.radioGroup);
        // The stored value must be the id of a radio button in this layout, because the lookup
        // result is used without a null check.
        int currentChecked = DataSelector.get().getUrduFontSize(this);
        RadioButton currentCheckedRb = findViewById(currentChecked);
        // Checking before any listener is attached means restoring the saved choice neither writes
        // it back nor refreshes the list.
        currentCheckedRb.setChecked(true);

        int currentCheckedQuran = DataSelector.get().getQuranFontSize(this);
        RadioButton currentQuranRb = findViewById(currentCheckedQuran);
        currentQuranRb.setChecked(true);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                DataSelector.get().setUrduFontSize(FontSelectionActivity.this, checkedId);
                // The adapter reads the size from DataSelector when it binds, so the save has to
                // come before the refresh.
                fragment.notifyAdapter();
                setUrduFontSize();
            }
        });

        RadioGroup rgQuran = findViewById(R.id.radioGroupQuran);
        rgQuran.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup rg, int checkedId) {
                DataSelector.get().setQuranFontSize(FontSelectionActivity.this, checkedId);
                setQuranFontSize();
            }
        });
        // The listeners fire only on later changes, so the stored sizes are applied once here for
        // the initial previews.
        setQuranFontSize();
        setUrduFontSize();
    }

    @Override
    public void onListFragmentInteraction(FontContent.FontItem item) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The action bar's up arrow behaves the same as back.
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Mirrors the Urdu mapping using the Quran ids; for example radioButtonLargeQuran selects
     * qtext_size_large, and any unmatched id keeps qtext_size_normal.
     */
    private void setQuranFontSize() {
        TextView quranFont = findViewById(R.id.textView3);
        int quranFontValue = DataSelector.get().getQuranFontSize(this);
        float fontSizeQuran = getResources().getDimension(R.dimen.qtext_size_normal);
        switch (quranFontValue) {
            case R.id.radioButtonNormalQuran:
                fontSizeQuran = getResources().getDimension(R.dimen.qtext_size_normal);
                break;
            case R.id.radioButtonLargeQuran:
                fontSizeQuran = getResources().getDimension(R.dimen.qtext_size_large);
                break;
            case R.id.radioButtonExtraLargeQuran:
                fontSizeQuran = getResources().getDimension(R.dimen.qtext_size_xlarge);
                break;
        }
        if(quranFont != null) {
            // Uses PX because getDimension has already converted the dimension to pixels.
            quranFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizeQuran);
        }
    }

    private void setUrduFontSize() {
        TextView urduFont = findViewById(R.id.textView2);
        int urduFontValue = DataSelector.get().getUrduFontSize(this);
        float fontSize = getResources().getDimension(R.dimen.utext_size_normal);
        switch (urduFontValue) {
            case R.id.radioButtonNormal:
                fontSize = getResources().getDimension(R.dimen.utext_size_normal);
                break;
            case R.id.radioButtonLarge:
                fontSize = getResources().getDimension(R.dimen.utext_size_large);
                break;
            case R.id.radioButtonExtraLarge:
                fontSize = getResources().getDimension(R.dimen.utext_size_xlarge);
                break;
        }
        if(urduFont != null) {
            urduFont.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }
}
