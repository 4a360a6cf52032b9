/*
 * Turns touches on linked text into link callbacks. onTouchEvent stores the widget and the text,
 * then feeds the event to a GestureDetector. The detector's tap and long-press callbacks call
 * linkAt to find the ClickableSpan under the touch and linkText to get its text. Both helpers
 * therefore depend on the fields set by the latest onTouchEvent.
 */
package com.allera.tahfeem_ul_quran.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands the text of a tapped link (for a commentary note link, the note number) to the listener
 * instead of opening it, and a long-pressed link's text to onLongClick.
 */
public class TextViewClickMovement extends LinkMovementMethod {

    public enum LinkType {
        WEB_URL,
        NONE
    }

    public interface OnTextViewClickMovementListener {
        void onLinkClicked(String link, LinkType type);

        void onLongClick(String link);
    }

    private final OnTextViewClickMovementListener mListener;
    private final GestureDetector mGestureDetector;
    private TextView mWidget;
    private Spannable mBuffer;

    public TextViewClickMovement(OnTextViewClickMovementListener listener, Context context) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                // Accepting the down event lets the detector go on to report the tap or long press
                // that follows.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                ClickableSpan span = linkAt(event);
                if (span != null && mListener != null) {
                    mListener.onLinkClicked(linkText(span), span instanceof URLSpan ? LinkType.WEB_URL : LinkType.NONE);
                }
                // True only when a link was hit, and this becomes onTouchEvent's result, so taps
                // outside links are not consumed.
                return span != null;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                ClickableSpan span = linkAt(event);
                if (span != null && mListener != null) {
                    mListener.onLongClick(linkText(span));
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        mWidget = widget;
        mBuffer = buffer;
        return mGestureDetector.onTouchEvent(event);
    }

    private ClickableSpan linkAt(MotionEvent event) {
        Layout layout = mWidget.getLayout();
        // Converts view coordinates to layout coordinates by taking off the padding and adding the
        // scroll offset.
        int x = (int) event.getX() - mWidget.getTotalPaddingLeft() + mWidget.getScrollX();
        int y = (int) event.getY() - mWidget.getTotalPaddingTop() + mWidget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] spans = mBuffer.getSpans(offset, offset, ClickableSpan.class);
        // Where several spans cover the offset, the first one returned is used.
        return spans.length > 0 ? spans[0] : null;
    }

    private String linkText(ClickableSpan span) {
        // The span's text is trimmed, so surrounding spaces never reach the listener.
        return mBuffer.subSequence(mBuffer.getSpanStart(span), mBuffer.getSpanEnd(span)).toString().trim();
    }
}
