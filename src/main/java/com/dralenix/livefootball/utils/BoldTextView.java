/*
 * AppCompatTextView that applies the Roboto-Bold.ttf asset font from each of its constructors, so
 * layouts get the bold font without setting it themselves.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class BoldTextView extends AppCompatTextView {

    /**
     * Shared by all instances, so the asset is read on the first construction and reused after
     * that.
     */
    private static Typeface typeface = null;

    private static Typeface getTypeface(Context context) {
        if(typeface == null) {
            // Loaded from the first context that asks. Later contexts get the same Typeface.
            typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        }
        return typeface;
    }

    public BoldTextView(Context context) {
        super(context);

        setTypeface(getTypeface(context));
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setTypeface(getTypeface(context));
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTypeface(getTypeface(context));
    }

}
