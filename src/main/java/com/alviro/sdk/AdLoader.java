package com.alviro.sdk;

import android.content.Context;

/**
 * {@linkplain AdLoader} loads an ad and constructs a view for it.
 */
class AdLoader
	implements AdRequest.Callback, AdCreativeViewLoader.Callback
{
	/**
	 * Interface definition for a callback to be invoked by an {@linkplain AdLoader}.
	 */
	public interface Callback
	{
		/**
		 * Called when the new ad is loaded.
		 * 
		 * @param adCreativeView View presenting a loaded ad.
		 */
		void onAdLoaded(AdCreativeView adCreativeView);
		
		/**
		 * Called when the new ad fails to load.
		 */
		void onAdLoadFailed();
	}
	
	private AdRequest adRequest;
	private AdCreativeViewLoader adCreativeViewLoader;
	private Callback callback;
	
	/**
	 * Constructs a new instance of {@linkplain AdLoader} using given data source.
	 * 
	 * @param context Any context from the application.
	 * @param adType Type of an ad.
	 * @param dataSource Data source.
	 */
	public AdLoader(Context context, AdType adType, AdRequest.DataSource dataSource)
	{
		adRequest = new AdRequest(dataSource, new AdDataDecoder());
		adRequest.setCallback(this);
		
		adCreativeViewLoader = new AdCreativeViewLoader(context, adType);
		adCreativeViewLoader.setCallback(this);
	}
	
	/**
	 * Triggers loading a new ad.
	 */
	public void load()
	{
		// Only initiate new loading if current one is not in progress
		if (!isLoading())
			adRequest.start();
	}
	
	/**
	 * Returns a boolean value indicating whether a new ad is being currently loaded. This includes
	 * time between request start and views construction.
	 * 
	 * @return Boolean value indicating whether a new ad is being currently loaded.
	 */
	public boolean isLoading()
	{
		// Both stages count as loading, so load() ignores a second call while the request runs and
		// also while views are still being built.
		return adRequest.isRunning() || adCreativeViewLoader.isLoading();
	}
	
	/**
	 * Stops a currently loading ad.
	 */
	public void stopLoading()
	{
		// A cancelled AdRequest clears its state without calling back, so stopping the request
		// stage reports neither success nor failure.
		adRequest.stop();
		adCreativeViewLoader.stopLoading();
	}
	
	@Override
	public void onAdRequestCompleted(AdRequest adRequest, Object result)
	{
		// The cast relies on the AdDataDecoder given to the request at construction. A decoder
		// producing another type would throw ClassCastException here.
		adCreativeViewLoader.load((AdData) result);
	}
	
	@Override
	public void onAdRequestFailed(AdRequest adRequest)
	{
		// A no-fill, a rejection and an error all arrive here. If no callback is set, the result
		// is dropped.
		if (callback != null)
			callback.onAdLoadFailed();
	}
	
	@Override
	public void onAdCreativeViewLoaded(AdCreativeView adCreativeView)
	{
		if (callback != null)
			callback.onAdLoaded(adCreativeView);
	}
	
	@Override
	public void onAdCreativeViewLoadFailed()
	{
		// View construction failure is reported the same way as a request failure, so callers
		// cannot tell the two apart.
		if (callback != null)
			callback.onAdLoadFailed();
	}

	/**
	 * Returns an object which will be notified about the ad load.
	 * 
	 * @return Object which will be notified about the ad load.
	 */
	public Callback getCallback()
	{
		return callback;
	}

	/**
	 * Sets an object which will be notified about the ad load.
	 * 
	 * @param callback Object which will be notified about the ad load.
	 */
	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}

	/**
	 * Returns a boolean value specifying whether the ad loader uses a debug
	 * mode (when true) or standard mode (when false).
	 * 
	 * @return Boolean value specifying whether the ad loader uses a debug
	 * mode (when true) or standard mode (when false).
	 */
	public boolean isDebug()
	{
		return adCreativeViewLoader.isDebug();
	}

	/**
	 * Sets the value specifying whether the ad loader should use a debug
	 * mode (when true) or standard mode (when false).
	 * 
	 * @param isDebug Value specifying whether the ad loader should use a debug
	 * mode (when true) or standard mode (when false).
	 */
	public void setDebug(boolean isDebug)
	{
		adCreativeViewLoader.setDebug(isDebug);
	}
}
