/*
 * FrameLayout that feeds every touch event it sees into a GestureDetectorCompat that uses the
 * layout itself as listener, and passes each recognised gesture on to the listener held in
 * onGestureListener, if any. Every constructor calls init, so the detector exists before the first
 * event arrives. Events reach the detector in onInterceptTouchEvent, where the layout can take a
 * gesture from its children, and in onTouchEvent once it owns the stream. The boolean callbacks
 * report a gesture as handled only when the forwarded listener returns true.
 */
package com.dralenix.livefootball.components

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.view.GestureDetectorCompat

class GestureInterceptorFrameLayout : FrameLayout, GestureDetector.OnGestureListener {

    /**
     * Set in init; the non-null assertions in the touch handlers rely on every constructor having
     * called init.
     */
    private var mGestureDetectorCompat: GestureDetectorCompat? = null
    private var onGestureListener: GestureDetector.OnGestureListener? = null

    constructor(context: Context?) : super(context!!) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context!!, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        mGestureDetectorCompat = GestureDetectorCompat(context, this)
    }

    // Intercepts only when the detector handled the event and it is not the initial down
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The detector runs on every event, ACTION_DOWN included, so it sees the start of each
        // gesture even though the down itself is never intercepted, which leaves taps to the
        // children.
        val onTouchEvent = mGestureDetectorCompat!!.onTouchEvent(ev)
        return ev.action != MotionEvent.ACTION_DOWN && onTouchEvent
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return mGestureDetectorCompat!!.onTouchEvent(event)
    }

    override fun onDown(e: MotionEvent): Boolean {
        // With no listener this returns false, so the detector treats the down as unhandled.
        onGestureListener?.let { if (it.onDown(e)) return true }
        return false
    }

    override fun onShowPress(e: MotionEvent) {
        onGestureListener?.onShowPress(e)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        onGestureListener?.let { if (it.onSingleTapUp(e)) return true }
        return false
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        onGestureListener?.let { if (it.onScroll(e1, e2, distanceX, distanceY)) return true }
        return false
    }

    override fun onLongPress(e: MotionEvent) {
        onGestureListener?.onLongPress(e)
    }

    override fun onFling(
        e1: MotionEvent,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        onGestureListener?.let { if (it.onFling(e1, e2, velocityX, velocityY)) return true }
        return false
    }
}
