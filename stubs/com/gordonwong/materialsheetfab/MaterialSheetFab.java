// Stand-in for gordonwong MaterialSheetFab (not served here): a tap on the button shows the sheet and
// the overlay and hides the button; a tap on the overlay or hideSheet undoes it. No animation.
package com.gordonwong.materialsheetfab;

import android.view.View;

public class MaterialSheetFab<FAB extends View & AnimatedFab> {

    private final FAB fab;
    private final View sheet;
    private final View overlay;
    private MaterialSheetFabEventListener eventListener;

    /**
     * sheetColor and fabColor are unused; the library morphs the button's color into the sheet's
     * during the animation.
     */
    public MaterialSheetFab(FAB view, View sheet, View overlay, int sheetColor, int fabColor) {
        this.fab = view;
        this.sheet = sheet;
        this.overlay = overlay;
        sheet.setVisibility(View.INVISIBLE);
        overlay.setVisibility(View.GONE);
        fab.setOnClickListener(v -> showSheet());
        overlay.setOnClickListener(v -> hideSheet());
    }

    public void setEventListener(MaterialSheetFabEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public boolean isSheetVisible() {
        return sheet.getVisibility() == View.VISIBLE;
    }

    public void showSheet() {
        if (isSheetVisible()) {
            return;
        }
        if (eventListener != null) {
            eventListener.onShowSheet();
        }
        fab.hide();
        overlay.setVisibility(View.VISIBLE);
        sheet.setVisibility(View.VISIBLE);
    }

    public void hideSheet() {
        if (!isSheetVisible()) {
            return;
        }
        sheet.setVisibility(View.INVISIBLE);
        overlay.setVisibility(View.GONE);
        fab.show();
    }
}
