/*
 * A text view that draws with NafeesWebNaskh.ttf from the fonts asset folder, applied from every
 * constructor.
 */
package com.allera.tahfeem_ul_quran.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

@SuppressLint("AppCompatCustomView")
public class NafeesTextView extends AppCompatTextView {


    public enum FontType {
        PDMDS_REGULAR,
        NOOREHIRA
    }

    protected FontType fontType = FontType.NOOREHIRA;

    public NafeesTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NafeesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NafeesTextView(Context context) {
        super(context);
        init();
    }

    void init() {
        setFont();
    }

    protected void setFont() {
        // In the layout editor the asset is not loaded, and the view shows the default typeface.
        if (!isInEditMode()) {
            String fontName = "NafeesWebNaskh.ttf";
            Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);

            setTypeface(myFont);
        }
    }

    /**
     * The field is stored before the reload because setFont runs right after it.
     */
    public void updateFont(FontType fontType) {
        this.fontType = fontType;
        setFont();
    }

}
