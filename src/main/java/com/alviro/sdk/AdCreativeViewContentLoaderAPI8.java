package com.alviro.sdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class which loads the ad view's content via UrlContentLoader + loadDataWithBaseURL method of WebView + mraid.js injection.
 */
class AdCreativeViewContentLoaderAPI8 implements AdCreativeViewContentLoader, UrlContentLoader.Callback {
	// Matches the mraid.js script tag:
	//
	// (?s) - enables Single line mode,
	// this means that Dot Matches All (includes line breaks - '\n')
	//
	// ['"] - either single or double quote
	//
	// tag - matches representation of mraid.js script tag, for example:
	// 		<script src="mraid.js" />
	// 		<script src="mraid.js"></script>
	// 		<script src="mraid.js" ></script>
	// 		<script src="mraid.js"  />
	// 		<script src = "mraid.js" ></script>
	// 		<script src='mraid.js'></script>
	//		<script src = 'mraid.js' ></script>
	//
	// >.*?</script> - either closing tag with Reluctant quantifier which matches as few times as possible
	// 		<script></script>
	// 		<script>*</script>
	// /> - or self-closing tag
	// 		<script src='mraid.js' />
	final static Pattern MRAID_SCRIPT_TAG_PATTERN = Pattern.compile("(?s)<script[^<>]*?src\\s*?=\\s*?['\"]mraid\\.js['\"][^<>]*?(>.*?</script>|/>)"); 
		
	private AdCreativeView adCreativeView;
	private UrlContentLoader urlContentLoader;
	
	public AdCreativeViewContentLoaderAPI8(AdCreativeView adCreativeView) {
		this.adCreativeView = adCreativeView;
		
		urlContentLoader = new UrlContentLoader();		
		urlContentLoader.setCallback(this);
	}

	public void loadFromHtml(String baseUrl, String html) {
		// The mraid.js tag is replaced before loading, so the page gets Mraid.SCRIPT inline.
		html = replaceMraidJs(html);
		
		if (Logger.isLoggable(2)) {
			Logger.v(this, "Ad html: " + html);
		}
				
		adCreativeView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
	}
	
	public void loadFromUrl(String url) {
		urlContentLoader.load(url);
	}
	
	public void stopLoading() {
		urlContentLoader.stopLoading();
	}
	
	public void onUrlLoaded(String urlString, String content) {
		// The fetched URL becomes the base URL, so relative references in the downloaded page
		// still resolve.
		loadFromHtml(urlString, content);		
	}

	public void onUrlFailedToLoad(String urlString) {
		AdCreativeView.LoadListener loadListener = adCreativeView.getLoadListener();
		if (loadListener != null) {
			loadListener.onAdCreativeViewFailedToLoad(adCreativeView);
		}
	}

	private String replaceMraidJs(String html) {
		Matcher matcher = MRAID_SCRIPT_TAG_PATTERN.matcher(html);

		// Only the first matching tag is replaced. Pages without one load unchanged.
		if (matcher.find()) {
			String replacement = "<script>\n" + Mraid.SCRIPT + "\n</script>";
			// replaceFirst treats '$' and '\' in the replacement as group references, so
			// Mraid.SCRIPT must not contain them unescaped.
			html = matcher.replaceFirst(replacement);
			
			if (Logger.isLoggable(3)) {
				Logger.d(this, "Injected mraid.js.");
			}
		}

		return html;
	}
}
