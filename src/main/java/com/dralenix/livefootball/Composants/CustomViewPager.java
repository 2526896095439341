/*
 * A ViewPager whose swiping can be switched off. Any exception from its touch handling is logged
 * and sent to Crashlytics instead of crashing.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes like a normal ViewPager until disabled.
     */
    private boolean isPagingEnabled = true;

    public CustomViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Exceptions thrown by the pager's touch handling are logged and the event is ignored **/
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // With paging off the && short-circuits, so the pager's own handling never runs and
            // the touch is not consumed.
            return this.isPagingEnabled && super.onTouchEvent(ev);
        }  catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /** Exceptions thrown by the pager's touch handling are logged and the event is ignored **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Returning false here also lets children get the touches when paging is off.
            return this.isPagingEnabled && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Takes effect on the next touch event; it does not change the current page.
     */
    public void setPagingEnabled(boolean pagingEnabled) {
        this.isPagingEnabled = pagingEnabled;
    }
}
