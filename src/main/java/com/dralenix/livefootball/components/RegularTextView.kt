/*
 * TextView that sets a regular-weight font from the app assets in each of its four constructors.
 * The companion loads the font once and hands the same Typeface to every instance. A failed load
 * is logged and replaced by Typeface.DEFAULT.
 */
package com.dralenix.livefootball.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.widget.TextView

class RegularTextView : TextView {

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

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context, attrs, defStyle, defStyleRes
    ) {
        setTypeface(getTypeface(context))
    }

    companion object {
        private var typeface: Typeface? = null

        /**
         * After the first call the field is non-null whether loading succeeded or fell back, so
         * later calls return the cached value without touching the assets.
         */
        private fun getTypeface(context: Context): Typeface? {
            if (typeface == null) {
                typeface = try {
                    Typeface.createFromAsset(context.assets, "Roboto-Regular.ttf")
                } catch (e: Exception) {
                    Log.e("ZALVOTIX", "", e)
                    Typeface.DEFAULT
                }
            }
            return typeface
        }
    }
}
