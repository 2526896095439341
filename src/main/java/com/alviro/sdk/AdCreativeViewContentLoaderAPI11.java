package com.alviro.sdk;

/**
 * Class which loads the ad view's content via the loadDataWithBaseURL and loadUrl methods of WebView.
 */
@SuppressWarnings("deprecation")
class AdCreativeViewContentLoaderAPI11 implements AdCreativeViewContentLoader {
	private AdCreativeView adCreativeView;
	
	public AdCreativeViewContentLoaderAPI11(AdCreativeView adCreativeView) {
		this.adCreativeView = adCreativeView;
	}
	
	public void loadFromHtml(String baseUrl, String html) {		
		if (Logger.isLoggable(2)) {
			Logger.v(this, "Ad html: " + html);
		}
		
		// baseUrl lets relative references inside the HTML resolve. No history URL is kept.
		adCreativeView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
	}

	public void loadFromUrl(String url) {		
		adCreativeView.loadUrl(url);		
	}

	public void stopLoading() {
		// Nothing to stop, the web view loads the content itself.
	}
}
