/*
 * Runs an AdMarvel interstitial. loadAd, on the UI thread, installs a listener and requests an ad
 * for the Publicite's partner and site ids with device targeting. When an ad arrives, success is
 * reported with no view and the ad is displayed at once; closing or clicking it reports
 * onAdClosed. The launch callbacks store the activity AdMarvel opened, which a click or onDestroy
 * then finishes.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.admarvel.android.ads.AdMarvelActivity;
import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelInterstitialAds;
import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelVideoActivity;
import com.dralenix.livefootball.entities.Publicite;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdMarvelInterstitielController extends InterstitielController{

	private AdMarvelInterstitialAds adMarvelInterstitiel;

	private Publicite publicite;
	/**
	 * Null until AdMarvel reports launching its ad or video activity.
	 */
	protected Activity adMarvelActivity;



	public AdMarvelInterstitielController(Activity context, Publicite pub, AnnonceurController.CustomAdListener listener) {
		super(context, listener);
		publicite = pub;
		typeAnnonceur = TypeAnnonceur.ADMARVEL;
	}


	@Override
	protected void init() {

		adMarvelInterstitiel = new AdMarvelInterstitialAds(mContext, 0, 7499117, 0xff00, 0);
	}


	@Override
	public void loadAd() {
		// The whole request, listener registration included, runs on the UI thread of mContext.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Fails early through the same callback as a network failure when init has not run
				// or either id is missing.
				if (adMarvelInterstitiel == null || publicite.getAdMarvelPartnerId() == null || publicite.getAdMarvelSiteId() == null) {
					listener.onFailedToReceiveAd();
					return;
				}


				// setListener is static, so the listener is held at class level and replaced by
				// each loadAd call.
				AdMarvelInterstitialAds.setListener(new AdMarvelInterstitialAds.AdMarvelInterstitialAdListener()  {

					@Override
					public void onReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network,
                                                        String placementId, AdMarvelAd adContent) {
						// Interstitials are not placed by the caller, so no view is passed.
						listener.onReceiveAd(typeAnnonceur, null);
						adMarvelInterstitiel.displayInterstitial(mContext, network,
								placementId, adContent);
					}

					@Override
					public void onFailedToReceiveInterstitialAd(AdMarvelUtils.SDKAdNetwork network,
                                                                String placementId, int errorCode, AdMarvelUtils.ErrorReason errorReason) {
						listener.onFailedToReceiveAd();
					}

					@Override
					public void onClickInterstitialAd(String clickedUrl) {
                        // A click is treated like a close: the listener is notified and the ad
                        // activity is finished, returning the user to the app.
                        listener.onAdClosed();
						adMarvelActivity.finish();
					}

					@Override
					public void onRequestInterstitialAd() {
					}

					@Override
					public void onCloseInterstitialAd() {
						listener.onAdClosed();
					}

					@Override
					public void onAdmarvelActivityLaunched(
							AdMarvelActivity adMarvelActivity2) {
						adMarvelActivity = adMarvelActivity2;
					}

					@Override
					public void onAdMarvelVideoActivityLaunched(
							AdMarvelVideoActivity adMarvelActivity3) {
						adMarvelActivity = adMarvelActivity3;
					}

				});
				adMarvelInterstitiel.requestNewInterstitialAd(mContext.getApplicationContext(), getTargetParams(), publicite.getAdMarvelPartnerId(), publicite.getAdMarvelSiteId(), mContext);
			}
		});
	}


	/**
	 * Built the same way as for the banner: the advertising id and opt-out flag are added only
	 * when an id is stored, and a five-decimal "lat,lon" from the cached network fix is added when
	 * one exists.
	 */
	private Map<String,Object> getTargetParams(){
		Map<String,Object> targetParams = new HashMap<String,Object>();
		LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		SharedPreferences pref = mContext.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);
		
		String googleAdsId = pref.getString("GoogleAdsID", null);
		boolean googleAdsLAT = pref.getBoolean("GoogleAdsLAT", false);
		
		if (googleAdsId != null) {
			targetParams.put("ANDROID_ADVERTISING_ID", googleAdsId);
			targetParams.put("ANDROID_ADVERTISING_ID_OPT_OUT", googleAdsLAT ? 1 : 0);
		}
		
		Location curLocation = mLocationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
		if (curLocation!= null) {
			targetParams.put("GEOLOCATION", String.format(Locale.ENGLISH, "%.5f,%.5f", curLocation.getLatitude(),curLocation.getLongitude()));
		}
		
		return targetParams;
	}
	
	@Override
	public void onDestroy() {
		// Finishes any ad activity still open so it does not outlive the host.
		if (adMarvelActivity != null)
			adMarvelActivity.finish();
	}

}
