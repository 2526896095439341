// Stand-in for gordonwong MaterialSheetFab (not served here): a floating action button that can be shown and hidden.
package com.gordonwong.materialsheetfab;

public interface AnimatedFab {
    void show();

    void show(float translationX, float translationY);

    void hide();
}
