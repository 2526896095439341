/*
 * Lets a host refresh its displayed text after a language change.
 */
package com.dralenix.livefootball.settings;

public interface ChangeLanguageListener {

    void updateText();
}
