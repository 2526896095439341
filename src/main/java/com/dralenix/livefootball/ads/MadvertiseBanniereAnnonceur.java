/*
 * init builds a 320 by 50 AdView and routes its load and failure callbacks to the
 * CustomAdListener. The four lifecycle hooks do nothing, and onDestroy only stops loading.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;

import com.alviro.sdk.Ad;
import com.alviro.sdk.AdListener;
import com.alviro.sdk.AdSize;
import com.alviro.sdk.AdView;

/**
 * Banner from the com.alviro.sdk AdView, reported as MADVERTISE.
 */
public class MadvertiseBanniereAnnonceur extends BanniereController {


	private AdView madvertiseBanner;



	public MadvertiseBanniereAnnonceur(Activity context, AnnonceurController.CustomAdListener listener) {
		super(context, listener);
		typeAnnonceur = TypeAnnonceur.MADVERTISE;
	}


	@Override
	protected void init() {
		this.madvertiseBanner = new AdView(mContext, "TestTokn", new AdSize(320, 50));
		this.madvertiseBanner.setListener(new AdListener() {

			@Override  
			public void onAdPresentScreen(Ad arg0) {  
			}  
			@Override  
			public void onAdLoad(Ad arg0) { 
				// Passes the view itself so the caller can add it to its layout.
				listener.onReceiveAd(typeAnnonceur, madvertiseBanner);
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
			}
		});

	}

	@Override
	public void onStart() {}

	@Override
	public void onResume() {}

	@Override
	public void onPause() {}

	@Override
	public void onStop() {}

	@Override
	public void loadAd() {
		// Before init, the request is reported as failed instead of attempted.
		if (madvertiseBanner != null) {
			madvertiseBanner.loadAd();
		} else {
			this.listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void onDestroy() {
		if (madvertiseBanner != null) {
			madvertiseBanner.stopLoading();
		}
	}

}
