/*
 * A drawer button that sizes its compound icons and tints the left icon and text by selection
 * state. At build time each constructor fixes the left icon at 25 dp and the top icon at 35 dp,
 * then tints. Every later setSelected call tints again.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;

public class DrawerItemButton extends AppCompatButton {

    public DrawerItemButton(Context context) {
        super(context);
        // Sizing comes before tinting so the tint applies to the resized drawable.
        updateSizeDrawableLeft();
        updateSizeDrawableTop();
        updateTint();
    }

    public DrawerItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateSizeDrawableLeft();
        updateSizeDrawableTop();
        updateTint();
    }

    public DrawerItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateSizeDrawableLeft();
        updateSizeDrawableTop();
        updateTint();
    }

    /**
     * Keeps icon and text colours in step with the new selection state.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateTint();
    }

    /**
     * Uses the left drawable, or the start drawable when the layout set a relative one, such as
     * drawableStart.
     */
    private void updateSizeDrawableLeft() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        Drawable drawable = this.getCompoundDrawables()[0];
        if (drawable == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawable = this.getCompoundDrawablesRelative()[0];
            }
        }

        if (drawable != null) {
            drawable.setBounds(0, 0, (int)(25 * displayMetrics.density), (int)(25 * displayMetrics.density));
            // setCompoundDrawables replaces all four sides, so any other drawable is cleared here.
            this.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void updateSizeDrawableTop() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        if (this.getCompoundDrawables().length >= 2) {
            Drawable drawable = this.getCompoundDrawables()[1];
            if (drawable == null) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    drawable = this.getCompoundDrawablesRelative()[1];
                }
            }

            if (drawable != null) {
                // At density 2.0 this gives a 70 px square, against 50 px for the left icon.
                drawable.setBounds(0, 0, (int)((35 * displayMetrics.density)), (int)((35 * displayMetrics.density)));
                this.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * Tints only the left or start icon. SRC_IN recolours its pixels while keeping their shape.
     */
    private void updateTint() {
        Drawable drawable = this.getCompoundDrawables()[0];
        if (drawable == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                drawable = this.getCompoundDrawablesRelative()[0];
            }
        }

        if (drawable != null) {
            // Selected uses TAB_SELECTOR for both icon and text. Unselected uses colorTextBlack
            // for the icon but colorText for the text.
            if (this.isSelected()) {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.TAB_SELECTOR), PorterDuff.Mode.SRC_IN);
                this.setCompoundDrawables(drawable, null, null, null);
                this.setTextColor(ContextCompat.getColor(getContext(), R.color.TAB_SELECTOR));
            } else {
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorTextBlack), PorterDuff.Mode.SRC_IN);
                this.setCompoundDrawables(drawable, null, null, null);
                this.setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
            }
        }
    }
}
