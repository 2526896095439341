/*
 * Callback asking the country list's owner to reload it from storage.
 */
package com.dralenix.livefootball.settings.country;

public interface SettingsMyCountryListener {
    void refresh();
}
