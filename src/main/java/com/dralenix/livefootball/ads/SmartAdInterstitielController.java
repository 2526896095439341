/*
 * Wraps a Smart AdServer interstitial for the shared ad listener. The constructor stores the ad
 * config and prepares a location listener; init() builds the ad view, a state listener and a
 * load-result handler; loadAd() then requests the ad on the UI thread. Load success, failure and
 * closing are passed on to the listener. When the ad opens and no location has been sent yet,
 * network location updates start, and the first non-null fix goes to the ad view. A stored flag
 * then makes later openings skip the request, and updates stop when the ad closes.
 */
package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;
import com.dralenix.livefootball.entities.Publicite;
import com.dralenix.livefootball.helper.Utils;

public class SmartAdInterstitielController extends InterstitielController {
	
	/**
	 * Stays null until init() runs; loadAd() and the location callback both check for that.
	 */
	private SASInterstitialView smartAdInterstitiel;
	private Publicite publicite;
	private SASAdView.AdResponseHandler smartAdHandler ;
	
	private LocationManager mLocationManager;
	private LocationListener mLocationListener;

	
	public SmartAdInterstitielController(Activity context, Publicite pPublicite, TypeAnnonceur pTypeAnnonceur, AnnonceurController.CustomAdListener listener) {
		super(context, listener);
		publicite = pPublicite;
		typeAnnonceur=pTypeAnnonceur;
		
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		
		mLocationListener = new LocationListener() {
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {}
			@Override
			public void onProviderEnabled(String provider) {}
			@Override
			public void onProviderDisabled(String provider) {}
			@Override
			public void onLocationChanged(Location location) {
				// A fix that arrives before init() or after a failed creation is ignored, and the
				// flag stays unset so the next opening asks again.
				if (location!=null && smartAdInterstitiel!=null)
				{
					smartAdInterstitiel.setLocation(location);
					// Persisted through Utils, so the flag outlives this controller and later
					// interstitials do not request location again.
					Utils.setLocalisationAnnonceurEnvoye(mContext, true);
				}
			}
		};

		
	}
	
	@Override
	protected void init() {
		smartAdInterstitiel = new SASInterstitialView(mContext);	
		
		//Listener ouverture de la pub
		smartAdInterstitiel.addStateChangeListener(new SASAdView.OnStateChangeListener() {

			@Override
			public void onStateChanged(SASAdView.StateChangeEvent stateChangeEvent) {
				
				// 0 : pub ouverte, 2 : pub fermée
				if (stateChangeEvent.getType()==0 
						&& !Utils.isLocalisationAnnonceurEnvoye(mContext))
				{
					// Per the LocationManager signature, updates come at most every 750 ms and
					// after at least 500 m of movement.
					mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
							 750, 500, mLocationListener);
				}
				else if (stateChangeEvent.getType()==2)
				{
					// Stops the updates started on opening, so the listener does not outlive the
					// ad.
					mLocationManager.removeUpdates(mLocationListener);
					listener.onAdClosed();
				}

			}
		});
		
		// Shared by every loadAd() call; the ad reported to the listener is null, so only the
		// advertiser type identifies the source.
		smartAdHandler = new SASAdView.AdResponseHandler() {
					
		    @Override
		    public void adLoadingCompleted(SASAdElement arg0) {
		    	listener.onReceiveAd(typeAnnonceur, null);
		    }
		
		    @Override
		    public void adLoadingFailed(Exception arg0) {
		    	listener.onFailedToReceiveAd();

		    }
	   };
		      
	}
	
	/**
	 * Chargement de la publicité interstitielle
	 */
	@Override
	public void loadAd() {
		// The SDK view is driven on the UI thread, so callers may start the load from any thread.
		mContext.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Without init() or without a Smart AdServer config, failure is reported at once
				// instead of loading.
				if (smartAdInterstitiel!=null && publicite.getSmartAdConfig()!=null)
				{
					smartAdInterstitiel.loadAd(publicite.getSmartAdConfig().siteId, 
							publicite.getSmartAdConfig().pageId, 
							publicite.getSmartAdConfig().formatId,
				    		true, "", smartAdHandler, 5000);
				}
				else
					listener.onFailedToReceiveAd();
			}
		});
		

	}
	
	@Override
	public void onDestroy() {
		// Safe to call when init() never ran.
		if (smartAdInterstitiel != null)
			smartAdInterstitiel.onDestroy();
		
	}
}
