// Stand-in for gordonwong MaterialSheetFab (not served here): told when the sheet is being shown.
package com.gordonwong.materialsheetfab;

public abstract class MaterialSheetFabEventListener {
    public void onShowSheet() {
    }
}
