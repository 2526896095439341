/*
 * Base fragment whose onBackPressed lets a host ask it to pop its own child fragment stack.
 */
package com.dralenix.livefootball.utils;

import android.util.Log;

import roboguice.fragment.RoboFragment;

public abstract class MainFragment extends RoboFragment {

	/**
	 * Dépile la pile des fragments enfants ; en cas d'erreur, l'évènement est considéré comme traité.
	 */
	public boolean onBackPressed() {
		try {
			// Returns false when the child stack has nothing to pop.
			return getChildFragmentManager().popBackStackImmediate();
		}
		catch (Exception e) {
			Log.e("ZALVOTIX", "", e);
			return true;
		}
	}
}
