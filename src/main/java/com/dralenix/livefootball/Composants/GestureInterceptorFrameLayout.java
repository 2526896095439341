/*
 * A FrameLayout that runs every touch through a gesture detector and hands the results to an
 * optional outside listener. The frame is the detector's own listener and forwards each callback.
 * With no listener set, each boolean callback returns false and the others do nothing. Touches
 * start at the children, and the frame takes the rest of a gesture once the listener consumes it.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

public class GestureInterceptorFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * May be null; each forwarding callback checks it.
     */
    private GestureDetector.OnGestureListener mOnGestureListener;
    private GestureDetectorCompat mGestureDetectorCompat;

    public GestureInterceptorFrameLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public GestureInterceptorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureInterceptorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GestureInterceptorFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The frame is the detector's listener, so the detector's callbacks land in the methods
        // below.
        mGestureDetectorCompat = new GestureDetectorCompat(this.getContext(), this);
    }

    public GestureDetector.OnGestureListener getOnGestureListener() {
        return mOnGestureListener;
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener onGestureListener) {
        this.mOnGestureListener = onGestureListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is fed to the detector, even those a child will handle, so it tracks the
        // whole gesture. A down is never intercepted, which lets children see the start. A later
        // move is taken when, for example, onScroll returns true.
        boolean isTouched = mGestureDetectorCompat.onTouchEvent(ev);
        return ev.getAction() != MotionEvent.ACTION_DOWN && isTouched;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For a down, the detector returns onDown's result; false without a listener means the
        // frame stops getting the gesture.
        return mGestureDetectorCompat.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return mOnGestureListener != null && mOnGestureListener.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if(mOnGestureListener != null) {
            mOnGestureListener.onShowPress(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return mOnGestureListener != null && mOnGestureListener.onSingleTapUp(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return mOnGestureListener != null && mOnGestureListener.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if(mOnGestureListener != null) {
            mOnGestureListener.onLongPress(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return mOnGestureListener != null && mOnGestureListener.onFling(e1, e2, velocityX, velocityY);
    }
}
