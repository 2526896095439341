/*
 * Callback through which a screen asks its listener to refresh displayed text.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings;

public interface ChangeLanguageListener
{
    void updateText();
}
