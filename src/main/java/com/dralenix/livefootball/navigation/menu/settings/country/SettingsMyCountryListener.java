/*
 * Callback that asks the owner to reload its country list.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

public interface SettingsMyCountryListener {
    void refresh();
}
