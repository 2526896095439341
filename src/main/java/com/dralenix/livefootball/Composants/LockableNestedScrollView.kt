/*
 * NestedScrollView whose touch handling can be switched off at runtime. While scrolling is
 * disabled, both the intercept and touch handlers return false without reaching the parent, so
 * drags neither scroll the view nor get taken from its children.
 */
package com.dralenix.livefootball.Composants

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

class LockableNestedScrollView : NestedScrollView {

    /**
     * Starts true, so the view acts as a plain NestedScrollView until setScrollingEnabled(false)
     * is called.
     */
    private var scrollable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollable) super.onTouchEvent(ev) else false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (scrollable) super.onInterceptTouchEvent(ev) else false
    }

    fun setScrollingEnabled(enabled: Boolean) {
        scrollable = enabled
    }
}
