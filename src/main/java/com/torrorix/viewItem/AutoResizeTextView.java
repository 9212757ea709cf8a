/*
 * Shrinks the text one pixel at a time during each layout until it fits on one line within the
 * width left after compound padding, stopping at a floor size.
 */
package com.torrorix.viewItem;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size until the text fits its width on one line.
 */
public class AutoResizeTextView extends TextView {
    /**
     * This is in pixels, because it is compared with getTextSize, which returns pixels.
     */
    private static final float MIN_TEXT_SIZE = 8;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float size = getTextSize();
        // For example, text at 20 px that measures 130 px in a 100 px width steps down to 19, 18
        // and so on, each step measured again with the updated paint, and stops at 8 px even if it
        // is still too wide. A width of zero or less skips the loop. Nothing here grows the size
        // again, so later shorter text keeps the smaller size.
        while (width > 0 && size > MIN_TEXT_SIZE && getPaint().measureText(getText().toString()) > width) {
            size -= 1;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
