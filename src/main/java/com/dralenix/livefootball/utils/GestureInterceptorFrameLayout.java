/*
 * Frame layout that routes touch events into a GestureDetectorCompat that uses the layout itself
 * as its listener, then hands each detected gesture to an optional delegate set through
 * setOnGestureListener. Events reach the detector through onInterceptTouchEvent while children
 * still get them, and through onTouchEvent once this layout owns the event stream. With no
 * delegate, every boolean callback returns false and the others do nothing.
 */
package com.dralenix.livefootball.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GestureInterceptorFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    /**
     * Delegate for detected gestures; it may be null or replaced at any time, and every callback
     * checks it before use.
     */
    private GestureDetector.OnGestureListener mOnGestureListener;
    private GestureDetectorCompat mGestureDetectorCompat;

    public GestureInterceptorFrameLayout(Context context) {
        super(context);
        init();
    }

    public GestureInterceptorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureInterceptorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API level 21.
     */
    @TargetApi(21)
    public GestureInterceptorFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /*
     *********************************************************************
     * Private methods
    **********************************************************************/

    /*
     * Initialize component
     */
    private void init() {
        // Registers this layout as the detector's listener, so the detector's results come from
        // the forwarding methods below.
        mGestureDetectorCompat = new GestureDetectorCompat(getContext(), this);
    }

    /*
     **********************************************************************
     * Getters and Setters
    **********************************************************************
    */
    public GestureDetector.OnGestureListener getOnGestureListener() {
        return mOnGestureListener;
    }

    public void setOnGestureListener(GestureDetector.OnGestureListener onGestureListener) {
        mOnGestureListener = onGestureListener;
    }

    /*
    **********************************************************************
    * Override methods
    **********************************************************************
    */

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeds every event to the detector, including ACTION_DOWN, so the detector holds the
        // start of the gesture for later scroll or fling detection.
        boolean result = mGestureDetectorCompat.onTouchEvent(ev);
        // ACTION_DOWN is never intercepted, so children still receive the down; a later event is
        // taken from them only when the delegate consumed a gesture, for example onScroll
        // returning true during a drag.
        return ev.getAction() != MotionEvent.ACTION_DOWN && result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs once this layout owns the event stream, either after interception or when no child
        // took the touch.
        return mGestureDetectorCompat.onTouchEvent(event);
    }

    /*
     **********************************************************************
     * Override GestureDetector listener methods
    **********************************************************************
    */
    @Override
    public boolean onDown(MotionEvent e) {
        // If this returns false for a down that reaches onTouchEvent, Android sends this view no
        // further events of that gesture.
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
