/*
 * Sets a view's background either from a drawable resource id, resolved through the view's own
 * context, or from a given drawable, skipping a null view.
 */
package com.dralenix.livefootball.utils

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic

object Compat {
    @JvmStatic
    fun setBackgroundDrawable(v: View, id: Int) {
        v.background = ContextCompat.getDrawable(v.context, id)
    }

    @JvmStatic
    fun setBackgroundDrawable(v: View?, drawable: Drawable?) {
        v?.let {
            v.background = drawable
        }

    }
}
