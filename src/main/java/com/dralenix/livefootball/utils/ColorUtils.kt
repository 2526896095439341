package com.dralenix.livefootball.utils

import android.graphics.Color
import kotlin.jvm.JvmStatic

object ColorUtils {
    // Splits a packed RGB integer into its red, green and blue components.
    @JvmStatic
    fun parseColor(color: Int): Int {
        // Reads color as 0xRRGGBB, e.g. 0x102030 gives 16, 32, 48, fully opaque.
        return Color.rgb(
                color / 256 / 256 % 256,
                color / 256 % 256,
                color % 256)
    }
}
