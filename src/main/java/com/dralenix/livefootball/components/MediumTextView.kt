/*
 * Text view that applies a medium-weight font loaded from the app assets in each of its
 * constructors. The companion keeps one Typeface shared by all instances, loaded on first use. If
 * loading throws, the error is logged and Typeface.DEFAULT is cached instead, so the asset is not
 * tried again.
 */
package com.dralenix.livefootball.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log

import androidx.appcompat.widget.AppCompatTextView

class MediumTextView : AppCompatTextView {

    constructor(context: Context) : super(context) {
        setTypeface(getTypeface(context))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTypeface(getTypeface(context))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        setTypeface(getTypeface(context))
    }

    companion object {
        /**
         * Null until the first instance is built; afterwards it holds either the asset font or the
         * default.
         */
        private var typeface: Typeface? = null

        private fun getTypeface(context: Context): Typeface? {
            if (typeface == null) {
                typeface = try {
                    Typeface.createFromAsset(context.assets, "Roboto-Medium.ttf")
                } catch (e: Exception) {
                    Log.e("ZALVOTIX", "", e)
                    Typeface.DEFAULT
                }
            }
            return typeface
        }
    }
}
