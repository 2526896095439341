/*
 * A ListView that never scrolls and always measures to the full height of its rows, so a container
 * around it can do the scrolling. Move events are swallowed, and taps still reach the list when
 * the finger lifts over the same row it went down on.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {

    private int mPosition;

    public ScrollDisabledListView(final Context context) {
        super(context);
    }

    public ScrollDisabledListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // Remembers the row under the finger at touch-down so the lift can be compared
                // with it.
                this.mPosition = this.pointToPosition((int) ev.getX(), (int) ev.getY());
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                // Swallow moves so the list never scrolls
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // Lifting over a different row clears the pressed state and consumes the event, so
                // the list receives no up event and clicks neither row.
                if (this.pointToPosition((int) ev.getX(), (int) ev.getY()) != this.mPosition) {
                    this.setPressed(false);
                    this.invalidate();
                    return true;
                } else {
                    super.dispatchTouchEvent(ev);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(final int width, final int height) {
        // AT_MOST with Integer.MAX_VALUE >> 2, which is 536870911 and the largest size that fits
        // beside the two mode bits of a MeasureSpec, lets the list measure every row at full
        // height. The height spec passed in is ignored.
        super.onMeasure(width, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
