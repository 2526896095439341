/*
 * A text view that sets Roboto Medium from assets in every constructor.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MediumTextView extends AppCompatTextView {

    /**
     * Shared by all instances: the first one created loads the font, and later ones reuse it.
     */
    private static Typeface typeface;

    private static Typeface getTypeface(Context context) {
        if(typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        }
        return typeface;
    }

    public MediumTextView(Context context) {
        super(context);
        this.setTypeface(getTypeface(context));
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTypeface(getTypeface(context));
    }

    public MediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setTypeface(getTypeface(context));
    }
}
