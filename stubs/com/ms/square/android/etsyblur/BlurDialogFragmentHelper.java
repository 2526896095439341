// Stand-in for Etsy Blur (not served here): no blur; it only gives the dialog's window the chosen animation style.
package com.ms.square.android.etsyblur;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

public class BlurDialogFragmentHelper {

    private final DialogFragment fragment;
    private int bgColorResId;
    private int windowAnimStyle;
    private int animDuration;

    public BlurDialogFragmentHelper(DialogFragment fragment) {
        this.fragment = fragment;
    }

    public void setBgColorResId(int bgColorResId) {
        // Kept but unused; the library tints the blurred background with it.
        this.bgColorResId = bgColorResId;
    }

    public void setWindowAnimStyle(int windowAnimStyle) {
        this.windowAnimStyle = windowAnimStyle;
    }

    public void setAnimDuration(int animDuration) {
        this.animDuration = animDuration;
    }

    public void onCreate() {
    }

    public void onActivityCreated() {
        Dialog dialog = fragment.getDialog();
        if (dialog != null && dialog.getWindow() != null && windowAnimStyle != 0) {
            dialog.getWindow().getAttributes().windowAnimations = windowAnimStyle;
        }
    }

    public void onStart() {
    }

    public void onDismiss() {
    }
}
