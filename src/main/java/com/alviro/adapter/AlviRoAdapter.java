/*
 * Connects mediation banner and interstitial requests to AlviRo SDK ad objects and passes SDK
 * callbacks back to the mediation listener. requestBannerAd converts the requested size and builds
 * an AdView from the publisher id in the server parameters. It attaches a forwarding listener and
 * starts the load, and getBannerView hands that view back. requestInterstitialAd follows the same
 * path with an InterstitialAd, and showInterstitial works only after it, since it uses the stored
 * field. destroy drops both references.
 */
package com.alviro.adapter;

import android.app.Activity;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.MediationBannerAdapter;
import com.google.ads.mediation.MediationBannerListener;
import com.google.ads.mediation.MediationInterstitialAdapter;
import com.google.ads.mediation.MediationInterstitialListener;
import com.alviro.sdk.Ad;
import com.alviro.sdk.AdListener;
import com.alviro.sdk.AdView;
import com.alviro.sdk.InterstitialAd;

/**
 * Bridges mediation banner and interstitial requests to the AlviRo SDK. One instance holds at
 * most one banner and one interstitial, and each new request replaces the earlier reference.
 */
public final class AlviRoAdapter
implements MediationBannerAdapter<AlviRoExtras, AlviRoServerParameters>,
MediationInterstitialAdapter<AlviRoExtras, AlviRoServerParameters>  {

	/**
	 * AlviRo ad for banner.
	 */
	AdView adView;

	/**
	 * AlviRo ad for interstitial.
	 */
	InterstitialAd interstitial;

	@Override
	public Class<AlviRoExtras> getAdditionalParametersType() {
		return AlviRoExtras.class;
	}

	@Override
	public Class<AlviRoServerParameters> getServerParametersType() {
		return AlviRoServerParameters.class;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void requestBannerAd(final MediationBannerListener listener,
			final Activity activity,
			AlviRoServerParameters serverParameters,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			AlviRoExtras extras) {
		// The mediation size is copied by width and height into the SDK's own size type, so a
		// 320x50 request becomes an SDK size of 320 by 50.
		com.alviro.sdk.AdSize myAdSize = new com.alviro.sdk.AdSize(
				adSize.getWidth(), adSize.getHeight());
		adView = new AdView(activity, serverParameters.pubId, myAdSize);
		// Each callback checks the listener for null before forwarding, so with a null listener
		// the ad still loads but reports nothing. Events are reported with the adapter itself, not
		// the SDK Ad passed in.
		adView.setListener(new AdListener() {
			@Override
			public void onAdPresentScreen(Ad ad) {
				if (listener != null) {
					listener.onPresentScreen(AlviRoAdapter.this);
				}
			}

			@Override
			public void onAdLoad(Ad ad) {
				if (listener != null) {
					listener.onReceivedAd(AlviRoAdapter.this);
				}
			}

			@Override
			public void onAdLeaveApplication(Ad ad) {
				if (listener != null) {
					listener.onLeaveApplication(AlviRoAdapter.this);
					// For banners, leaving the application is reported both as a leave and as a
					// click; the interstitial listener reports only the leave.
					listener.onClick(AlviRoAdapter.this);
				}
			}

			@Override
			public void onAdFailedToLoad(Ad ad) {
				if (listener != null) {
					// The SDK callback carries only the Ad, so every load failure is reported as
					// NO_FILL.
					listener.onFailedToReceiveAd(AlviRoAdapter.this,
							AdRequest.ErrorCode.NO_FILL);
				}
			}

			@Override
			public void onAdDismissScreen(Ad ad) {
				if (listener != null) {
					listener.onDismissScreen(AlviRoAdapter.this);
				}
			}
		});
		// The listener is set before loading starts, so callbacks raised by the load find it in
		// place.
		adView.loadAd();
	}

	@Override
	public View getBannerView() {
		// Null before any banner request and after destroy.
		return adView;
	}

	@Override
	public void requestInterstitialAd(final MediationInterstitialListener listener,
			final Activity activity,
			AlviRoServerParameters serverParameters, 
			MediationAdRequest mediationAdRequest,
			AlviRoExtras extras) {
		interstitial = new InterstitialAd(activity, serverParameters.pubId);
		interstitial.setListener(new AdListener() {
			@Override
			public void onAdPresentScreen(Ad ad) {
				if (listener != null) {
					listener.onPresentScreen(AlviRoAdapter.this);
				}
			}

			@Override
			public void onAdLoad(Ad ad) {
				if (listener != null) {
					listener.onReceivedAd(AlviRoAdapter.this);
				}
			}

			@Override
			public void onAdLeaveApplication(Ad ad) {
				if (listener != null) {
					listener.onLeaveApplication(AlviRoAdapter.this);
				}
			}

			@Override
			public void onAdFailedToLoad(Ad ad) {
				if (listener != null) {
					listener.onFailedToReceiveAd(AlviRoAdapter.this, AdRequest.ErrorCode.NO_FILL);
				}
			}

			@Override
			public void onAdDismissScreen(Ad ad) {
				if (listener!= null) {
					listener.onDismissScreen(AlviRoAdapter.this);
				}
			}
		});
		interstitial.loadAd();
	}

	@Override
	public void showInterstitial() {
		// Uses the interstitial from the latest requestInterstitialAd; the field is null before
		// any request and after destroy.
		interstitial.show();
	}

	@Override
	public void destroy() {
		// Only clears the references; nothing is called on the SDK objects.
		adView = null;
		interstitial = null;
	}
}
