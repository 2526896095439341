/*
 * Web view client that reports when an ad creative's first page has loaded or failed, and sends
 * later link taps to the creative view's openUrl. Two flags link the callbacks: mLoaded turns true
 * after the first load or error report, and mRedirect marks a navigation caught before that point.
 * Before loading is done, intercepted URLs load in the same view; after it, they are opened
 * through the creative view, directly on the main thread or else posted through the handler.
 */
package com.alviro.sdk;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

class AdCreativeViewWebClientAPI8 extends WebViewClient {
	private static final String WEB_INSPECTOR_SCRIPT_URL = "http://203.0.113.8:8080/target/target-script-min.js#anonymous";
	private static final boolean DEBUG_ATTACH_WEB_INSPECTOR = false;
	
	private AdCreativeView mAdCreativeView;
	private Handler mHandler;
	private AdCreativeView.LoadListener mLoadListener;
	/**
	 * Once true, neither the load nor the failure callback fires again, because both act only
	 * while it is false.
	 */
	private volatile boolean mLoaded;
	private volatile boolean mRedirect;

	public AdCreativeViewWebClientAPI8(AdCreativeView adCreativeView) {
		mAdCreativeView = adCreativeView;
    	
		// A Handler made with no argument binds to the looper of the thread that runs this
		// constructor, and posted open-URL actions run there.
		mHandler = new Handler();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Log level 3: debug.
		if (Logger.isLoggable(3)) {
			Logger.d(this, "Page finished: " + url);
		}

		if (!mLoaded) {
			if (!mRedirect) {
				if (mAdCreativeView.isDebug()) {
					// Injection needs both the view's debug mode and this compile-time flag to be
					// true.
					if (DEBUG_ATTACH_WEB_INSPECTOR) {
		    			// Attach web inspector.
		            	String script = 
		            			"javascript:(function() {" +
		            			"var script = document.createElement('script');" +
		            			"script.src ='" + WEB_INSPECTOR_SCRIPT_URL + "';" +
		            			"document.body.appendChild(script);" +
		            			"})()";

		            	mAdCreativeView.loadUrl(script);
		            }
				}
				
	        	if (mLoadListener != null) {
	        		mLoadListener.onAdCreativeViewLoad(mAdCreativeView);
	        	}
	        		
				mLoaded = true;
			} else {
				// A page that finishes right after an intercepted redirect only clears the flag,
				// so the load listener fires on the next finish instead.
				mRedirect = false;
			}
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		
		// Log level 5: warning.
		if (Logger.isLoggable(5)) {
			Logger.w(this, String.format(Locale.US, "Received error. errorCode: %d, description: %s, failingUrl: %s.", errorCode, description, failingUrl));
		}
		
		if (!mLoaded) {
			if (mLoadListener != null) {
				mLoadListener.onAdCreativeViewFailedToLoad(mAdCreativeView);
			}
			mLoaded = true;
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (Logger.isLoggable(3)) {
			Logger.d(this, "Open. url: " + url);
		}

		if (!mLoaded) {
			mRedirect = true;
			mAdCreativeView.loadUrl(url);
		} else {
			Runnable openUrlAction = createOpenUrlAction(url);
			
			// Test whether current execution thread is main thread.
			boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
			if (isMainThread) {
				// Run open URL action immediately.
				openUrlAction.run();
			} else {
				// Post open URL action to message queue.
				mHandler.post(openUrlAction);
			}
		}
		
		// Returning true stops the WebView from loading the URL itself, since both branches have
		// already handled it.
		return true;
	}
	
	private Runnable createOpenUrlAction(final String url) {
		return new Runnable() {
			@Override
			public void run() {
				// Open URL.
				mAdCreativeView.openUrl(url);
			}
		};
	}
	
	public AdCreativeView.LoadListener getLoadListener() {
		return mLoadListener;
	}

	public void setLoadListener(AdCreativeView.LoadListener loadListener) {
		this.mLoadListener = loadListener;
	}
}
