/*
 * Groups the interstitial controllers; it only passes the activity and listener on to
 * AnnonceurController.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;

public abstract class InterstitielController extends AnnonceurController {
	public InterstitielController(Activity context, CustomAdListener listener) {
		super(context, listener);
	}
}
