/*
 * LinearLayout that lays children out as a grid by wrapping them. Each added view goes into the
 * first empty cell, a FrameLayout, inside a row, an inner LinearLayout. When all cells are full, a
 * new row of nbColumns cells is appended. Rows and cells are recognised by their tags, so addView
 * can tell its own containers from the caller's views. In vertical orientation rows stack downward
 * and cells share the width; in horizontal orientation rows become columns and cells share the
 * height.
 */
package com.dralenix.livefootball.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.dralenix.livefootball.R

class SimpleGridLayout : LinearLayout {

    /**
     * Cells per row; stays 1 when there is no attribute set, as with the single-argument
     * constructor.
     */
    private var nbColumns = 1

    constructor(context: Context?) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        getAttributes(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        getAttributes(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context, attrs, defStyle, defStyleRes
    ) {
        getAttributes(context, attrs)
    }

    private fun getAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.SimpleGridLayout)
        // Passing the current value as the default keeps 1 when the attribute is absent.
        nbColumns = array.getInt(R.styleable.SimpleGridLayout_nbColumns, nbColumns)
        array.recycle()
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // Rows created below are added through this same method; the tag makes them attach
        // directly instead of being wrapped in a cell again.
        if (LINEAR_TAG == child.tag) {
            super.addView(child, index, params)
            return
        }
        // Look for the first empty cell among the existing rows
        var frameLayout: FrameLayout? = null
        for (i in 0 until childCount) {
            // Once a cell is found, the loops keep running but skip all work, so the first empty
            // cell in row order wins.
            if (frameLayout != null) {
                continue
            }
            val linear = getChildAt(i)
            if (LINEAR_TAG == linear.tag) {
                for (j in 0 until (linear as LinearLayout?)!!.childCount) {
                    if (frameLayout != null) {
                        continue
                    }
                    val frame = linear.getChildAt(j)
                    if (FRAME_TAG == frame.tag) {
                        frameLayout = frame as FrameLayout
                        // An occupied cell is discarded and the search continues; a cell emptied
                        // by removing its child is filled again by later additions.
                        if (frameLayout.childCount > 0) {
                            frameLayout = null
                        }
                    }
                }
            }
        }
        // No empty cell left: add a new row of cells and use its first one
        if (frameLayout == null) {
            val lastLinear = LinearLayout(context)
            if (orientation == VERTICAL) {
                // Vertical grid: each row fills the width and wraps its content height.
                lastLinear.layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            } else {
                // Horizontal grid: each row is turned into a vertical column that fills the
                // height.
                lastLinear.orientation = VERTICAL
                lastLinear.layoutParams = LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT
                )
            }
            lastLinear.tag = LINEAR_TAG
            addView(lastLinear)
            // Example: with nbColumns = 3, views one to three fill row 0; the fourth finds no
            // empty cell, so row 1 is built with three cells and the view takes the first.
            for (j in 0 until nbColumns) {
                val newFrameLayout = FrameLayout(context)
                newFrameLayout.tag = FRAME_TAG
                if (orientation == VERTICAL) {
                    // Zero size along the row with weight 1 makes all cells share the row equally.
                    newFrameLayout.layoutParams = LayoutParams(
                        0,
                        LayoutParams.MATCH_PARENT,
                        1.0f
                    )
                } else {
                    newFrameLayout.layoutParams = LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        0,
                        1.0f
                    )
                }
                lastLinear.addView(newFrameLayout)
                // Only the first new cell gets the child; the rest stay empty for later additions.
                if (frameLayout == null) {
                    frameLayout = newFrameLayout
                }
            }
        }
        // If nbColumns is 0 or less, no cell is created, frameLayout stays null and the child is
        // not added.
        frameLayout?.addView(child)
    }

    companion object {
        private const val LINEAR_TAG = "LINEAR_TAG"
        private const val FRAME_TAG = "FRAME_TAG"
    }
}
