/*
 * A text view whose typeface is the Urdu font file name stored in DataSelector, loaded from the
 * fonts asset folder when the view is built. While attached to a window it observes DataSelector
 * and reloads the font on a "urdufont" notification. That way every visible instance follows a
 * font change made elsewhere, such as in the font list.
 */
package com.allera.tahfeem_ul_quran.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.allera.tahfeem_ul_quran.data.DataSelector;

import java.util.Observable;
import java.util.Observer;

@SuppressLint("AppCompatCustomView")
public class UrduTextView extends AppCompatTextView implements Observer {


    public enum FontType {
        PDMDS_REGULAR,
        NOOREHIRA
    }

    protected FontType fontType = FontType.PDMDS_REGULAR;

    public UrduTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UrduTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UrduTextView(Context context) {
        super(context);
        init();
    }

    void init() {
        setFont();
    }

    protected void setFont() {
        if (!isInEditMode()) {
            // The name is read on every call rather than cached, so a reload picks up the latest
            // stored choice.
            String fontName = DataSelector.get().getUrduFont(getContext());
            Typeface myFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(myFont);

        }
    }

    public void updateFont(FontType fontType) {
        this.fontType = fontType;
        setFont();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications carrying anything other than the exact string "urdufont" are ignored.
        if(data != null && data instanceof String) {
            if(data.equals("urdufont")) {
                setFont();
                // Setting the current text again makes it lay out with the new typeface; empty
                // text is left untouched.
                if(!TextUtils.isEmpty(getText())) {
                    setText(getText());
                }
                invalidate();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observation is tied to window attachment, so only views on screen are updated and
        // DataSelector keeps no reference to detached ones.
        DataSelector.get().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow.
        DataSelector.get().deleteObserver(this);
    }
}
