/*
 * Bottom sheet behavior that ignores user gestures. It declines to intercept or handle touches and
 * refuses nested scrolls and flings, so dragging on or inside the sheet does not move it.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class WABottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public WABottomSheetBehavior() {
    }

    public WABottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Lorsqu'il reçois une notification de déplacement de doigt
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Returning false here and in onTouchEvent leaves every touch to the sheet's own views, so
        // drags never reach the base behavior's drag handling.
        return false;
    }

    // Lorsqu'il reçois une notification de touché
    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return false;
    }

    // Rien de scrolling
    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View nestedTarget, int axes) {
        // Declining the nested scroll means CoordinatorLayout sends this behavior no further
        // nested-scroll callbacks for that gesture. The empty overrides also keep the base
        // handling out.
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
    }
}
