/*
 * Loads one AdCreativeView at a time from AdData and reports the outcome through Callback. load
 * creates a new view with the debug flag and this loader as its load listener. The view field
 * doubles as the busy flag, so load is ignored while a load is pending. Success, failure and
 * stopLoading each detach the listener and clear the field, leaving the loader ready for the next
 * load.
 */
package com.alviro.sdk;

import android.content.Context;

class AdCreativeViewLoader implements AdCreativeView.LoadListener {
	private Context context;
	private AdType adType;		
	private AdCreativeView adCreativeView;
	private boolean debug;
	private Callback callback;
	
	public interface Callback {
		void onAdCreativeViewLoaded(AdCreativeView adCreativeView);
		void onAdCreativeViewLoadFailed();
	}
	
	public AdCreativeViewLoader(Context context, AdType adType) {		
		this.context = context;
		this.adType = adType;
	}
	
	public boolean isLoading() {
		return adCreativeView != null;
	}
	
	public void load(AdData adData) {
		if (!isLoading()) {		
			adCreativeView = new AdCreativeView(context, adType);	
			// The debug flag is copied at creation, so setDebug only affects views created
			// afterward.
			adCreativeView.setDebug(debug);		
			adCreativeView.setLoadListener(this);				
			adCreativeView.setAdData(adData);
			adCreativeView.loadAd();
		}
	}
	
	public void stopLoading() {
		if (isLoading()) {
			// The listener is detached before stopping so no load or failure callback reaches this
			// loader afterward.
			adCreativeView.setLoadListener(null);
			adCreativeView.stopLoading();
			adCreativeView = null;				
		}
	}

	public void onAdCreativeViewLoad(AdCreativeView adCreativeView) {		
		if (callback != null) {
			// The callback runs before the field is cleared, so a load() made from inside it still
			// sees isLoading as true and is ignored.
			callback.onAdCreativeViewLoaded(adCreativeView);
		}
		this.adCreativeView.setLoadListener(null);
		this.adCreativeView = null;
	}

	public void onAdCreativeViewFailedToLoad(AdCreativeView adCreativeView) {
		if (callback != null) {
			// Failure reports no view, and the failed view is dropped below.
			callback.onAdCreativeViewLoadFailed();
		}
		this.adCreativeView.setLoadListener(null);
		this.adCreativeView = null;
	}
	
	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	public boolean isDebug() {
		return debug;
	}
	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
