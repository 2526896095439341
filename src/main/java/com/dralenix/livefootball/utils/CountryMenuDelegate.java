/*
 * Contract for an object that supplies a LinearLayout through getCountryImage.
 */
package com.dralenix.livefootball.Utils;

import android.widget.LinearLayout;

public interface CountryMenuDelegate {
    public LinearLayout getCountryImage();
}
