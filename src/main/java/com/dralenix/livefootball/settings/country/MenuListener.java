/*
 * Callback told which country's menu opened, by id and name, or closed.
 */
package com.dralenix.livefootball.settings.country;

public interface MenuListener
{
	void openMenu(String country_id, String country_name);

	void closeMenu();
}
