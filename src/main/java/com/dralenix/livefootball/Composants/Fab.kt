/*
 * Floating action button that meets the AnimatedFab contract by toggling visibility only. The
 * no-argument show calls the two-argument one with zero offsets, which ignores them and makes the
 * button visible. Hide makes it invisible, so it keeps its layout space.
 */
package com.dralenix.livefootball.Composants

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.gordonwong.materialsheetfab.AnimatedFab

class Fab : FloatingActionButton, AnimatedFab {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    )

    override fun show() {
        show(0f, 0f)
    }

    override fun show(translationX: Float, translationY: Float) {
        visibility = View.VISIBLE
    }

    override fun hide() {
        visibility = View.INVISIBLE
    }

}
