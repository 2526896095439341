/*
 * Adapts an AdMarvelView banner to BanniereController. init builds the view and forwards its
 * receive and failure callbacks to the shared CustomAdListener. loadAd requests an ad with the
 * Publicite's partner and site ids plus device targeting values. The lifecycle overrides forward
 * to AdMarvelView's static hooks, and init must run before loadAd or onResume because both use
 * adMarvelBanner without a null check.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.dralenix.livefootball.entities.Publicite;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdMarvelBanniereController extends BanniereController {


	private com.admarvel.android.ads.AdMarvelView adMarvelBanner;

	private Publicite publicite;
	



	public AdMarvelBanniereController(Activity context, Publicite pub, AnnonceurController.CustomAdListener listener) {
		super(context, listener);
		publicite = pub;
		typeAnnonceur = TypeAnnonceur.ADMARVEL;
	}




	protected void init() {
		this.adMarvelBanner = new AdMarvelView(mContext);
		// Fills the parent's width, with the height taken from getHeightBanner.
		this.adMarvelBanner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getHeightBanner()));
		this.adMarvelBanner.setEnableClickRedirect(true);
		this.adMarvelBanner.setDisableAnimation(true);
		this.adMarvelBanner.setListener(new AdMarvelView.AdMarvelViewListener()  {

			@Override
			public void onRequestAd(AdMarvelView adView) {

			}
			@Override
			public void onReceiveAd(AdMarvelView adView) {
				// Hands the view itself to the listener so the caller can place it in its layout.
				listener.onReceiveAd(typeAnnonceur, adView);
			}

			@Override
			public void onFailedToReceiveAd(AdMarvelView adView,
                                            int errorCode, AdMarvelUtils.ErrorReason errorReason) {
				// The error code and reason are dropped; the listener only learns that loading
				// failed.
				listener.onFailedToReceiveAd();
			}

			@Override
			public void onExpand() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onClickAd(AdMarvelView adView, String uri) {

			}

		});
	}


	public void loadAd() {
		this.adMarvelBanner.requestNewAd(getTargetParams(), publicite.getAdMarvelPartnerId(), publicite.getAdMarvelSiteId());
	}


	private Map<String,Object> getTargetParams(){
		Map<String,Object> targetParams = new HashMap<String,Object>();
		LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		// Reads the same preference file and keys as the interstitial controller.
		SharedPreferences pref = mContext.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_APPEND);

		String googleAdsId = pref.getString("GoogleAdsID", null);
		boolean googleAdsLAT = pref.getBoolean("GoogleAdsLAT", false);

		// Both advertising-id entries are sent only when an id is stored. The opt-out value is 1
		// when GoogleAdsLAT is true, and 0 otherwise or when the flag is absent.
		if (googleAdsId != null) {
			targetParams.put("ANDROID_ADVERTISING_ID", googleAdsId);
			targetParams.put("ANDROID_ADVERTISING_ID_OPT_OUT", googleAdsLAT ? 1 : 0);
		}

		// Returns the last cached network fix without requesting a new one; when none exists it is
		// null and GEOLOCATION is left out.
		Location curLocation = mLocationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
		if (curLocation!= null) {
			// Locale.ENGLISH keeps a dot as the decimal mark on any device locale; latitude
			// 12.345678 and longitude -1.5 become "12.34568,-1.50000".
			targetParams.put("GEOLOCATION", String.format(Locale.ENGLISH, "%.5f,%.5f", curLocation.getLatitude(),curLocation.getLongitude()));
		}

		return targetParams;
	}

	@Override
	public void onStart() {
		Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
		// An empty map passes no per-network publisher ids.
		AdMarvelView.initialize(mContext, publisherIds);
	}

	@Override
	public void onResume() {
		Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
		AdMarvelView.resume(mContext, publisherIds, adMarvelBanner);
	}

	@Override
	public void onPause() {		
		try{
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			AdMarvelView.pause(mContext,publisherIds,adMarvelBanner);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		try{
			Map<AdMarvelUtils.SDKAdNetwork, String> publisherIds = new HashMap<AdMarvelUtils.SDKAdNetwork, String>();
			AdMarvelView.uninitialize(mContext, publisherIds);
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onDestroy() {
		// Guards against onDestroy arriving before init has created the view.
		if (adMarvelBanner != null)
			adMarvelBanner.destroy();
	}

}
