/*
 * Callback handed the ids of new non-important countries after loading.
 */
package com.dralenix.livefootball.settings.country;

import java.util.ArrayList;

public interface LoaderWSCountryListener
{
	void finish(ArrayList<String> new_ids);
}
