/*
 * A text view for Quranic text whose typeface is chosen from five asset fonts by its fontType.
 * Every constructor loads the font, so a new view starts with pdms_quran_font.ttf. updateFont
 * swaps in another font at runtime.
 */
package com.allera.tahfeem_ul_quran.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class QuranTextView extends AppCompatTextView {


    public enum FontType {
        ISLAMIC_FONT_BOLD,
        ISLAMIC_FONT_MULTAN,
        ISLAMIC_FONT_SALEEM,
        ISLAMIC_FONT,
        QURAN_FONT
    }

    protected FontType fontType = FontType.QURAN_FONT;

    public QuranTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public QuranTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuranTextView(Context context) {
        super(context);
        init();
    }

    void init() {
        setFont();
    }

    protected void setFont() {
        // The layout editor skips asset loading and keeps the default typeface.
        if (!isInEditMode()) {
            String fontName;
            // Each type maps to exactly one file under fonts/; for example ISLAMIC_FONT_MULTAN
            // loads fonts/_PDMS_Multan.ttf.
            switch(fontType) {
                case ISLAMIC_FONT:
                    fontName = "PDMS_ISLAMICFONT.ttf";
                    break;
                case ISLAMIC_FONT_BOLD:
                    fontName = "_PDMS_IslamicFont_Bold.ttf";
                    break;
                case ISLAMIC_FONT_MULTAN:
                    fontName = "_PDMS_Multan.ttf";
                    break;
                case ISLAMIC_FONT_SALEEM:
                    fontName = "islamic_font_saleem.ttf";
                    break;
                case QURAN_FONT:
                    fontName = "pdms_quran_font.ttf";
                    break;
                default:
                    fontName = "PDMS_ISLAMICFONT.ttf";
            }

            Typeface myFont =Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(myFont);
        }
    }

    /**
     * The type is stored before calling setFont, because setFont decides the file from the field.
     */
    public void updateFont(FontType fontType) {
        this.fontType = fontType;
        setFont();
    }

}
