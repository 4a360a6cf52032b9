/*
 * Registers this navigation drawer as the click listener for three of its child views from every
 * constructor, so each way of building the view wires up the same listeners.
 */
package com.allera.tahfeem_ul_quran.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.allera.tahfeem_ul_quran.R;

public class CustomNavigationView extends NavigationView implements View.OnClickListener {



    public CustomNavigationView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass constructor has built the drawer's views; any id not present in
     * the layout is skipped.
     */
    private void init() {
        associateClickListener( R.id.textViewDebacha);
        associateClickListener( R.id.textViewMulana);
        associateClickListener(R.id.textViewMuqadma);
    }

    public CustomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomNavigationView(Context context) {
        super(context);
        init();
    }

    /**
     * A null lookup leaves the id without a listener and raises no error.
     */
    void associateClickListener(int id) {

        View view = findViewById(id);
        if(view != null) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }



}
