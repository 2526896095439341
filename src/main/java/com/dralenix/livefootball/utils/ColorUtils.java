/*
 * Splits a packed int into its low three bytes and builds an opaque color: 0x123456 gives red
 * 0x12, green 0x34, blue 0x56.
 */
package com.dralenix.livefootball.Utils;

import android.graphics.Color;

public abstract class ColorUtils {
    public static int parseColor(int colorArgb) {
        int color = colorArgb / 256;
        int red = (color / 256) % 256;
        int green = (color) % 256;
        int blue = colorArgb % 256;
        return Color.rgb(red, green, blue);
    }
}
