/*
 * AppCompatButton for drawer entries that sizes its leading compound drawable to 25dp and tints
 * the icon and text according to the selected state. Both steps run at construction, and
 * setSelected re-runs the tint so selection changes restyle the button.
 */
package com.dralenix.livefootball.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.dralenix.livefootball.R;

public class DrawerItemButton extends AppCompatButton {

    public DrawerItemButton(Context context) {
        super(context);

        // Sizing runs before tinting, so updateTint finds the drawable already moved to the left
        // slot.
        updateSizeDrawableLeft();
        updateTint();
    }

    public DrawerItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateSizeDrawableLeft();
        updateTint();
    }

    public DrawerItemButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateSizeDrawableLeft();
        updateTint();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        // Re-tinted on every call, even when the selected state is unchanged.
        updateTint();
    }

    private void updateSizeDrawableLeft () {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Drawable drawable = getCompoundDrawables() [0];

        // Fall back to the relative (start) drawable if null
        if(drawable == null) {
            drawable = getCompoundDrawablesRelative()[0];
        }

        if(drawable != null) {
            // For example, a density of 2.0 gives 50 by 50 pixels. setCompoundDrawables keeps
            // these bounds.
            drawable.setBounds(0, 0, (int) (25 * metrics.density), (int) (25 * metrics.density));
            setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void updateTint() {

        Drawable drawable = getCompoundDrawables() [0];

        // Fall back to the relative (start) drawable if null
        if(drawable == null) {
            drawable = getCompoundDrawablesRelative()[0];
        }

        if(drawable != null) {
            if(isSelected()) {
                // Selected: both the icon and the text use TAB_SELECTOR.
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.TAB_SELECTOR), PorterDuff.Mode.SRC_IN);
                setCompoundDrawables(drawable, null, null, null);
                setTextColor(ContextCompat.getColor(getContext(), R.color.TAB_SELECTOR));
            }
            else {
                // Unselected: the icon uses colorTextSecondary and the text uses colorText, so the
                // two colours differ.
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorTextSecondary), PorterDuff.Mode.SRC_IN);
                setCompoundDrawables(drawable, null, null, null);
                setTextColor(ContextCompat.getColor(getContext(), R.color.colorText));
            }

        }
    }

}
