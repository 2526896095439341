/*
 * AppCompatTextView for burger-menu entries that applies the cached Roboto-Regular.ttf asset font
 * and resizes its leading compound drawable to a fixed 25dp square. Each constructor first lets
 * the superclass read the XML drawables and then applies both steps.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class BurgerMenuTextView extends AppCompatTextView {

    /**
     * Static cache shared by every instance, filled on first use.
     */
    private static Typeface typeface = null;

    private static Typeface getTypeface(Context context) {
        if(typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }
        return typeface;
    }

    public BurgerMenuTextView(Context context) {
        super(context);

        setTypeface(getTypeface(context));

        updateSizeDrawableLeft();
    }

    public BurgerMenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(getTypeface(context));

        updateSizeDrawableLeft();
    }

    public BurgerMenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTypeface(getTypeface(context));

        updateSizeDrawableLeft();
    }

    private void updateSizeDrawableLeft () {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Index 0 of getCompoundDrawables() is the left drawable.
        Drawable drawable = getCompoundDrawables() [0];

        // Fall back to the relative (start) drawable if null
        if(drawable == null) {
            drawable = getCompoundDrawablesRelative()[0];
        }

        if(drawable != null) {
            // Size in pixels is 25 times the display density. For example, a density of 3.0 gives
            // a 75 by 75 pixel icon.
            drawable.setBounds(0, 0, (int) (25 * metrics.density), (int) (25 * metrics.density));
            // setCompoundDrawables keeps the bounds just set, unlike the WithIntrinsicBounds
            // variant. A drawable taken from the start slot is placed on the left here, and the
            // top, right and bottom slots are cleared.
            setCompoundDrawables(drawable, null, null, null);
        }
    }

}
