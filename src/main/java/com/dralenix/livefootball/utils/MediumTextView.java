/*
 * Text view that always renders in the Roboto-Medium font from the app's assets, whichever
 * constructor inflation or code uses.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MediumTextView extends AppCompatTextView {

    /**
     * Loaded on first construction and then shared by all instances, so the asset is read once per
     * process.
     */
    private static Typeface typeface;

    private static Typeface getTypeface(Context context) {
        if (typeface == null) {
            // createFromAsset throws if the font file is missing from assets.
            typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        }
        return typeface;
    }

    public MediumTextView(Context context) {
        super(context);
        setTypeface(getTypeface(context));
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(context));
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(getTypeface(context));
    }
}
