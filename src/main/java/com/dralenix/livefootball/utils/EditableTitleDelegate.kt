/*
 * Contract for exposing a title TextView and setting a given or default title.
 */
package com.dralenix.livefootball.utils

import android.widget.TextView

internal interface EditableTitleDelegate {
    fun getTitleTextView(): TextView
    fun setTitle(title: String)
    fun setDefaultTitle()
}
