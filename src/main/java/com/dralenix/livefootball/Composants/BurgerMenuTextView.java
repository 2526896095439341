/*
 * A TextView for menu rows that uses Roboto-Regular from assets and resizes its left or start
 * drawable to a fixed 25 dp square. The typeface is loaded once and kept in a static field shared
 * by all instances. Each constructor sets the font and then resizes the drawable, after super has
 * applied any drawables declared in XML.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatTextView;

public class BurgerMenuTextView extends AppCompatTextView {

    private static Typeface typeface;

    private static Typeface getTypeface(final Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }
        return typeface;
    }

    public BurgerMenuTextView(final Context context) {
        super(context);
        setTypeface(getTypeface(context));
        updateSizeDrawableLeft();

    }

    public BurgerMenuTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(context));
        updateSizeDrawableLeft();

    }

    public BurgerMenuTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(context));
        updateSizeDrawableLeft();

    }

    private void updateSizeDrawableLeft() {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Uses the left compound drawable, or, if none is set, the start drawable from the
        // relative set on API 17 and later. Below API 17, only left is checked.
        final Drawable d = getCompoundDrawables()[0] !=null? getCompoundDrawables()[0]: Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getCompoundDrawablesRelative()[0] : null;

        if (d != null) {
            // This converts 25 dp to pixels. At density 2.0 the bounds are 0,0,50,50. At 1.5 the
            // cast truncates 37.5 to 37.
            d.setBounds(0, 0, (int) (metrics.density * 25), (int) (metrics.density * 25));
            // setCompoundDrawables uses the bounds just set, unlike the WithIntrinsicBounds
            // variant. It places the drawable on the left and clears the other three sides.
            setCompoundDrawables(d, null, null, null);
        }
    }
}
