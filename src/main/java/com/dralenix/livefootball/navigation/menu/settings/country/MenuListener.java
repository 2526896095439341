/*
 * Callback with two methods: openMenu takes a title and a description, and closeMenu takes
 * nothing.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

public interface MenuListener {
    void openMenu(String title, String description);
    void closeMenu();
}
