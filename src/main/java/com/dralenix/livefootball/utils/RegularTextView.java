/*
 * Applies one shared typeface, loaded from the Roboto-Regular.ttf asset, to every instance of this
 * text view. The first constructor to run loads the font into a static field, so later views reuse
 * that one Typeface object. Each constructor calls super first, so this font replaces any typeface
 * set through XML attributes or a style.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * An {@link AppCompatTextView} for the Roboto-regular typeface.
 */
public class RegularTextView extends AppCompatTextView {

    private static Typeface typeface;

    private static Typeface getTypeface(final Context context) {
        if (typeface == null)
            typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        return typeface;
    }

    public RegularTextView(final Context context) {
        super(context);
        setTypeface(getTypeface(context));
    }

    public RegularTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(context));
    }

    public RegularTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(context));
    }
}
