/*
 * Builds Animation objects that rewrite a view's layout params on each frame and request layout:
 * sliding the top margin, growing the height from 1 pixel, or shrinking it to 0. The caller starts
 * the returned animation, but the expand helper already changes the view when called.
 */
package com.dralenix.livefootball.utils

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.RelativeLayout
import kotlin.jvm.JvmStatic

object SimpleAnimationUtils {

    @JvmStatic
    fun animateMarginTop(v: View, targetMargin: Int): Animation {
        // Needs RelativeLayout.LayoutParams, otherwise ClassCastException; the start margin is
        // read now, not when the animation starts.
        val startMargin = (v.layoutParams as RelativeLayout.LayoutParams).topMargin
        return object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                val params = v.layoutParams as RelativeLayout.LayoutParams
                // Linear blend: going from 100 to 20, at 0.25 the margin is 20 + 80 * 0.75 = 80.
                params.topMargin = (targetMargin + (startMargin - targetMargin) * (1 - interpolatedTime)).toInt()
                v.layoutParams = params
                v.requestLayout()
            }
        }
    }

    @JvmStatic
    fun animateExpandHeight(v: View, width: Int, targetHeight: Int): Animation {
        // Both arguments are passed to measure as measure specs, and the measured height becomes
        // the animated size.
        v.measure(width, targetHeight)
        val finalHeight = v.measuredHeight
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        return object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // The last frame uses targetHeight itself, which can differ from the measured
                // finalHeight used on earlier frames.
                v.layoutParams.height = if (interpolatedTime == 1f)
                    targetHeight
                else
                    (finalHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
    }

    @JvmStatic
    fun animateCollapseHeight(v: View): Animation {

        // Relies on an earlier measure pass; the view ends at height 0 but stays visible.
        val startedHeight = v.measuredHeight
        return object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                v.layoutParams.height = if (interpolatedTime == 1f)
                    0
                else
                    (startedHeight * (1 - interpolatedTime)).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
    }
}
