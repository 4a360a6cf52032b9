/*
 * A text view whose typeface comes from the fonts asset folder according to its fontType, which
 * starts as PDMDS_REGULAR so new views load PDMS.ttf. updateFont changes the type and reloads the
 * typeface.
 */
package com.allera.tahfeem_ul_quran.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

@SuppressLint("AppCompatCustomView")
public class PDMSTextView extends AppCompatTextView {


    public enum FontType {
        PDMDS_REGULAR,
        NOOREHIRA
    }

    protected FontType fontType = FontType.PDMDS_REGULAR;

    public PDMSTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PDMSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PDMSTextView(Context context) {
        super(context);
        init();
    }

    void init() {
        setFont();
    }

    protected void setFont() {
        // The layout editor skips asset loading and shows the default typeface.
        if (!isInEditMode()) {
            String fontName = "noorehira.ttf";
            // Only PDMDS_REGULAR switches to PDMS.ttf; NOOREHIRA keeps the initial noorehira.ttf.
            switch (fontType) {
                case PDMDS_REGULAR:
                    fontName = "PDMS.ttf";
                    break;
            }
            Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);

            setTypeface(myFont);
        }
    }

    public void updateFont(FontType fontType) {
        this.fontType = fontType;
        setFont();
    }

}
