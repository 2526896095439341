/*
 * Single-method callback that delivers an ArrayList of strings to its implementer.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

import java.util.ArrayList;

public interface LoaderWSCountryListener {
    void finish(ArrayList<String> newCountryList);
}
