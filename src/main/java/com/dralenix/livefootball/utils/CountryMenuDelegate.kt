/*
 * Contract for a component exposing a LinearLayout through getCountryImage.
 */
package com.dralenix.livefootball.utils

import android.widget.LinearLayout

internal interface CountryMenuDelegate {
    fun getCountryImage(): LinearLayout
}
