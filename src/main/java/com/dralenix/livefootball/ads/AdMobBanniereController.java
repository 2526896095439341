/*
 * Every load fails at once: loadAd calls onFailedToReceiveAd on the listener before returning, and
 * every lifecycle hook does nothing.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;

/**
 * AdMob banner. The AdMob SDK is not in this build, so every load is reported as failed and the
 * banner manager goes on to the next advertiser.
 */
public class AdMobBanniereController extends BanniereController {

	public AdMobBanniereController(Activity context, CustomAdListener listener) {
		super(context, listener);
		typeAnnonceur = TypeAnnonceur.ADMOB;
	}

	@Override
	protected void init() {
	}

	@Override
	public void loadAd() {
		// Synchronous callback: the listener runs on the caller's thread, inside this call.
		listener.onFailedToReceiveAd();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
