/*
 * Drives an AdMob interstitial. init builds the ad with its unit id and listener, and loadAd sends
 * a new request. The listener shows the ad once it has loaded and relays load, failure and close
 * events to the CustomAdListener.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Le controlleur de l'interstitiel AdMob.
 *
 */
public class AdMobInterstitielController extends InterstitielController {

	private InterstitialAd adMobInterstitiel;

	private AdRequest request;

	/**
	 * Constructeur.
	 * @param context le contexte
	 * @param listener le listener
	 */
	public AdMobInterstitielController(Activity context, CustomAdListener listener) {
		super(context, listener);
		// Set after super(), which has already run init(); typeAnnonceur is only read when an ad
		// loads, and by then it is ADMOB.
		typeAnnonceur = TypeAnnonceur.ADMOB;
	}

	@Override
	protected void init() {
		adMobInterstitiel = new InterstitialAd(mActivity);
		adMobInterstitiel.setAdUnitId(AnnonceurUtils.ADMOB_INTERSTIIAL_TOKEN);
		adMobInterstitiel.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {
				listener.onFailedToReceiveAd();
			}

			public void onAdLoaded() {
				if (adMobInterstitiel.isLoaded()) {
					adMobInterstitiel.show();
				}
				// An interstitial has no banner view to place, so null is passed as the view.
				listener.onReceiveAd(typeAnnonceur, null);
			}

			public void onAdLeftApplication() {
			}

			public void onAdClosed() {
				listener.onAdClosed();
			}
		});
	}

	@Override
	public void loadAd() {
		request = new AdRequest.Builder().build();
		adMobInterstitiel.loadAd(request);
	}

	@Override
	public void onDestroy() {
	}

}
