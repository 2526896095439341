/*
 * Wraps an InterstitialAd: init creates it and its listener, and loadAd starts a request. Each
 * successful load is reported and then shown at once if the ad is ready, and dismissal is reported
 * as onAdClosed.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;

import com.alviro.sdk.Ad;
import com.alviro.sdk.AdListener;
import com.alviro.sdk.InterstitialAd;

public class MadvertiseInterstitielAnnonceur extends InterstitielController {


	private InterstitialAd madvetiseInterstitiel;




	public MadvertiseInterstitielAnnonceur(Activity context, AnnonceurController.CustomAdListener listener) {
		super(context, listener);
		typeAnnonceur = TypeAnnonceur.MADVERTISE;
	}



	@Override
	protected void init() {
		this.madvetiseInterstitiel = new InterstitialAd(mContext, "TestTokn");
		this.madvetiseInterstitiel.setListener(new AdListener() {

			@Override  
			public void onAdPresentScreen(Ad ad) {  
			}  
			@Override  
			public void onAdLoad(Ad ad) {
				listener.onReceiveAd(typeAnnonceur, null);
				// When isReady is false the ad is reported as received but never shown.
				if (madvetiseInterstitiel.isReady())
					madvetiseInterstitiel.show();
			}

			@Override
			public void onAdLeaveApplication(Ad arg0) {
			}

			@Override
			public void onAdFailedToLoad(Ad arg0) {
				listener.onFailedToReceiveAd();
			}

			@Override
			public void onAdDismissScreen(Ad arg0) {
				listener.onAdClosed();
			}
		});



	}




	@Override
	public void loadAd() {
		// There is no null check here, so init must have run first.
		this.madvetiseInterstitiel.loadAd();
	}



	@Override
	public void onDestroy() {
		if (madvetiseInterstitiel != null) {
			madvetiseInterstitiel.stopLoading();
		}
	}

}
