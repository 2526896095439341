/*
 * Text view that always draws its text in the Roboto Regular font loaded from the app's assets,
 * applied the same way by every constructor.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class RegularTextView extends AppCompatTextView {

    /**
     * Static and loaded lazily on the first construction, so the asset file is read once and the
     * Typeface is then shared by every instance instead of being created per view.
     */
    private static Typeface typeface;

    private static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        }
        return typeface;
    }

    public RegularTextView(Context context) {
        super(context);
        setTypeface(getTypeface(context));
    }

    public RegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(context));
    }

    public RegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(context));
    }

}
