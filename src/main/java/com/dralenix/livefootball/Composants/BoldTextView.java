/*
 * A TextView that draws with the Roboto-Bold font from the app's assets. The typeface is created
 * on first use and held in a static field shared by every instance, whichever constructor runs.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BoldTextView extends AppCompatTextView {

    private static Typeface typeface;

    private static Typeface getTypeface(final Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        }
        return typeface;
    }

    public BoldTextView(final Context context) {
        // The font is set after super, so it replaces any typeface that XML attributes or styles
        // applied.
        super(context);
        setTypeface(getTypeface(context));
    }

    public BoldTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getTypeface(context));
    }

    public BoldTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(context));
    }

}
