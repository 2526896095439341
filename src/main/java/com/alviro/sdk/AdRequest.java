package com.alviro.sdk;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * {@linkplain AdRequest} loads advertisement information based on given request data.
 */
class AdRequest
	implements HTTPRequestCenter.Callback
{
	/**
	 * Interface definition for callbacks to be invoked by an {@linkplain AdRequest}.
	 */
	public interface Callback
	{
		/**
		 * Called when the ad request has completed successfully.
		 * 
		 * @param adRequest {@linkplain AdRequest} that generated the callback.
		 * @param result Loaded data.
		 */
		void onAdRequestCompleted(AdRequest adRequest, Object result);
		
		/**
		 * Called when the ad request has failed.
		 * 
		 * @param adRequest {@linkplain AdRequest} that generated the callback.
		 */
		void onAdRequestFailed(AdRequest adRequest);
	}
	
	/**
	 * Interface definition for data sources for {@linkplain AdRequest}.
	 */
	public interface DataSource
	{
		/**
		 * Returns a site token.
		 * 
		 * @param adRequest The ad request that initiated the call.
		 */
		String getSiteToken(AdRequest adRequest);
		
		/**
		 * Returns the parameters for ad request.
		 * 
		 * @param adRequest The ad request that initiated the call.
		 */
		AdRequestParameters getAdRequestParameters(AdRequest adRequest);
	}
	
	private static final int AD_REQUEST_TIMEOUT = 5000;
	private static final String AD_SERVER_URL = "https://ads.example/";
	
	private DataSource dataSource;
	private HTTPRequest.ResponseDecoder responseDecoder;
	private HTTPRequest httpRequest;
	private Callback callback;
	
	/**
	 * Constructs a new ad request using given data source.
	 * 
	 * @param dataSource Data source.
	 * @param responseDecoder Response decoder.
	 */
	public AdRequest(DataSource dataSource, HTTPRequest.ResponseDecoder responseDecoder)
	{
		Utils.assertTrue(dataSource != null, "dataSource cannot be null.");
		
		this.dataSource = dataSource;
		this.responseDecoder = responseDecoder;	
	}
	
	/**
	 * Returns a boolean value indicating whether the ad request is being executed.
	 * 
	 * @return Boolean value indicating whether the ad request is being executed.
	 */
	public boolean isRunning()
	{
		// The field doubles as the running flag. Every request-center callback resets it to null,
		// which is what allows the next start().
		return httpRequest != null;
	}
	
	/**
	 * Starts an ad request.
	 */
	public void start()
	{
		if (!isRunning())
		{
			if (Logger.isLoggable(Log.DEBUG))
				Logger.d(this, "Start.");
			
			startRequest();
		}
	}
	
	/**
	 * Stops the currently executing ad request.
	 */
	public void stop()
	{
		if (isRunning())
		{
			if (Logger.isLoggable(Log.DEBUG))
				Logger.d(this, "Stop.");
			
			cancelRequest();
		}
	}
	
	private void startRequest()
	{
		// Build the proper request
		httpRequest = prepareRequest();
		
		// The field is assigned before the request is handed over, so a completion callback always
		// finds it set and clears it afterwards.
		SDK.getInstance().getRequestCenter().performRequest(httpRequest, this);
	}
	
	private HTTPRequest prepareRequest()
	{
		HTTPRequest.Method method = HTTPRequest.Method.POST;
		String url = AD_SERVER_URL + "site/" + dataSource.getSiteToken(this);
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		headers.put("Accept", "application/vnd.madad+json; version=3");
		
		AdRequestParameters requestParameters = dataSource.getAdRequestParameters(this);
		// Only non-null, non-empty parameters reach the body, which is form-encoded to match the
		// Content-Type header. The data source must not return null parameters.
		String httpBody = Utils.createXWWWFormUrlEncodedString(requestParameters.convertToParametersMap());
		
		HTTPRequest.ResponseDecoder responseDecoder = this.responseDecoder;
		
		if (Logger.isLoggable(Log.INFO))
			Logger.i(this, "Requesting new ad.");
		
		return new HTTPRequest(method, url, headers, httpBody, responseDecoder, AD_REQUEST_TIMEOUT);
	}
	
	private void cancelRequest()
	{
		// This is only reached while running, so httpRequest is non-null. The field is cleared
		// later, in requestCancelled.
		SDK.getInstance().getRequestCenter().cancelRequest(httpRequest);
	}
	
	@Override
	public void requestStarted(HTTPRequest httpRequest)
	{
		if (Logger.isLoggable(Log.INFO))
			Logger.i(this, "Ad request has started.");
	}
	
	@Override
	public void requestCompleted(HTTPRequest httpRequest, HTTPResponse response)
	{
		if (Logger.isLoggable(Log.INFO))
			Logger.i(this, "Ad request has completed.");
		
		// Clean up after the request
		this.httpRequest = null;
		
		// httpRequest was cleared above before any callback runs. This lets a callback call
		// start() again without it being ignored as still running.
		if (response.getCode() == 200)
		{
			if (Logger.isLoggable(Log.INFO))
				Logger.i(this, "Ad server has sent an advertisement.");
			
			if (callback != null)
				callback.onAdRequestCompleted(this, response.getResult());
		}
		else if (response.getCode() == 204)
		{
			if (Logger.isLoggable(Log.INFO))
				Logger.i(this, "Ad server has no ad to serve at the moment.");
			
			if (callback != null)
				callback.onAdRequestFailed(this);
		}
		else
		{
			if (Logger.isLoggable(Log.WARN))
				Logger.w(this, String.format(Locale.US, "Ad server responded with code %d.", response.getCode()));
			
			if (callback != null)
				callback.onAdRequestFailed(this);
		}
	}
	
	@Override
	public void requestRejected(HTTPRequest httpRequest)
	{
		if (Logger.isLoggable(Log.INFO))
			Logger.i(this, "Ad request was rejected.");
		
		// Clean up after the request
		this.httpRequest = null;
		
		if (callback != null)
			callback.onAdRequestFailed(this);
	}
	
	@Override
	public void requestFailed(HTTPRequest httpRequest, Exception exception)
	{
		if (Logger.isLoggable(Log.INFO))
			Logger.i(this, "Ad request failed.");
		
		// Clean up after the request
		this.httpRequest = null;
		
		if (callback != null)
			callback.onAdRequestFailed(this);
	}
	
	/**
	 * Unlike the other outcomes, cancellation notifies no callback. As a result, stop() never
	 * produces onAdRequestFailed.
	 */
	@Override
	public void requestCancelled(HTTPRequest httpRequest)
	{
		if (Logger.isLoggable(Log.INFO))
			Logger.i(this, "Ad request was cancelled.");

		// Clean up after the request
		this.httpRequest = null;
	}
	
	/**
	 * Returns an object which will be notified about the ad request result.
	 * 
	 * @return Object which will be notified about the ad request result.
	 */
	public Callback getCallback()
	{
		return callback;
	}
	
	/**
	 * Sets an object which will be notified about the ad request result.
	 * 
	 * @param callback Object which will be notified about the ad request result.
	 */
	public void setCallback(Callback callback)
	{
		this.callback = callback;
	}
}
