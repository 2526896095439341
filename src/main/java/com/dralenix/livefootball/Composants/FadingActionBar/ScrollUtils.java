package com.dralenix.livefootball.Composants.FadingActionBar;

/**
 * Helpers for views that fade with the scroll position.
 */
public final class ScrollUtils {

    private ScrollUtils() {
    }

    /**
     * Returns baseColor with its alpha replaced: alpha 0 gives a transparent colour, 1 an opaque
     * one, and values outside 0..1 are clamped.
     */
    public static int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }
}
