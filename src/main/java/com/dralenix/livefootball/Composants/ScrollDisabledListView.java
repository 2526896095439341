package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * Classe : ScrollDisabledListView "Le scroll est désactivé"
 */

public class ScrollDisabledListView extends ListView {
    private int mPosition;

    public ScrollDisabledListView(Context context) {
        super(context);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Appelle lorsque la vue est touchée
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remembers the row under the finger at press time. This is INVALID_POSITION when
                // no row is there.
                mPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_MOVE:
                // Consuming every move keeps the list itself from ever scrolling.
                return true; // return true disable scrolling
            case MotionEvent.ACTION_UP:
                // If the finger is released on another position than the one first touched then just return true
                if (pointToPosition((int) ev.getX(), (int) ev.getY()) != mPosition) {
                    setPressed(false);
                    invalidate();
                    return true;
                } else {
                    super.dispatchTouchEvent(ev); // this would call performClick and call listener click
                }
        }

        return super.dispatchTouchEvent(ev);

    }

    // Mesure la liste sur toute sa hauteur, sans limite
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        // AT_MOST with a huge bound makes the list measure every row and take its full content
        // height. The shift keeps the size within the 30 bits a MeasureSpec holds:
        // Integer.MAX_VALUE >> 2 = 536870911.
        heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

}
