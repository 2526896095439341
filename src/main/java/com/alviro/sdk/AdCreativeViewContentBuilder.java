/*
 * Turns an AdData into content for the ad web view: either a URL to load directly or a complete
 * HTML page built from a template. build picks one kind of ad by priority (MRAID rich media with a
 * full URL, then raw markup, then text when no banner exists, then an image banner) and hands the
 * chosen fields to one creator method. Each creator checks its required inputs; if any is absent
 * it logs a warning naming what is missing and returns null, so build can return null. Text and
 * image pages end with 1x1 tracking images from createTrackingHtml.
 */
package com.alviro.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Locale;

class AdCreativeViewContentBuilder {
	public enum ContentType {
		URL,
		HTML
	}
	
	/**
	 * Pairs the content kind with its data: a URL to load for URL, a full page for HTML.
	 */
	public static class Result {
		private ContentType type;
		private String data;
		
		public Result(ContentType type, String data)
		{
			this.type = type;
			this.data = data;
		}

		public ContentType getType() {
			return type;
		}

		public String getData() {
			return data;
		}
	}
	
	public Result build(AdData adData, Context context) {
		Result result = null;
		
		// Markup counts only when non-empty; an empty string falls through to the banner or text
		// checks.
		boolean isMarkupAd = adData.getMarkup() != null && adData.getMarkup().length() > 0;
		// getHasBanner is a Boolean, so null counts as no banner, as does a true flag with no
		// banner object.
		boolean isBannerAd = adData.getHasBanner() != null && adData.getHasBanner() && adData.getBanner() != null;
		boolean isRichMediaAd = isBannerAd && adData.getBanner().getType().equals("rich_media") && adData.getBanner().getRichMedia() != null;
		
		
		// Checked first, so an MRAID banner with a full URL wins even when markup is present; rich
		// media lacking the MRAID flag or full URL falls to markup or, failing that, to the image
		// branch.
		if (isRichMediaAd && adData.getBanner().getRichMedia().getMraid() != null 
				&& adData.getBanner().getRichMedia().getMraid() 
				&& adData.getBanner().getRichMedia().getFullUrl() != null) {
			result = createMraidAdContent(adData.getBanner().getRichMedia().getFullUrl());
		}
		else if (isMarkupAd) {
			result = createMarkupAdContent(adData.getMarkup());
		}
		else if (!isBannerAd) {
			// Reached only when there is no usable markup and no banner, so text and click URL
			// carry the ad.
			result = createTextAdContent(adData.getText(), adData.getClickUrl(), adData.getTracking());
		}
		else {
			boolean isHighDPI = false;				
			// Density comes from the system resources, not from the context argument.
			DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();				
			// DENSITY_XHIGH is 320 dpi: a 480 dpi screen uses the HD URL when one is set, while a
			// 240 dpi screen always uses the plain URL.
			if (displayMetrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
				isHighDPI = true;
			}
			
			if (isHighDPI && adData.getBanner().getHdUrl() != null) {
				result = createImageAdContent(adData.getBanner().getHdUrl(), adData.getClickUrl(), adData.getTracking());
			}
			else {
				result = createImageAdContent(adData.getBanner().getUrl(), adData.getClickUrl(), adData.getTracking());
			}
		}

		return result;
	}
	
	private Result createMarkupAdContent(String markup) {
		if (Logger.isLoggable(2)) {
			Logger.v(this, "Creating markup ad content.");
		}
				
		Result result = null;
		
		boolean isOK = markup != null && markup.length() > 0;
		
		if (isOK) {
			String markupAdTemplate = AdCreativeContentTemplates.MARKUP_AD_TEMPLATE;
			// The markup goes into the template as is, without the HTML encoding applied to text
			// and image fields.
			String html = String.format(Locale.US, markupAdTemplate, markup);
			
			result = new Result(ContentType.HTML, html);				
		}
		else {			
		    if (Logger.isLoggable(5)) {
				String errorMessage = "Failed to create markup ad content. markup is missing.";			
				Logger.w(this, errorMessage);
			}
		}
		
		return result;
	}		
	
	private Result createTextAdContent(String text, String clickUrl, List<String> trackingUrls) {
		if (Logger.isLoggable(2)) {
			Logger.v(this, "Creating text ad content.");
		}
		
		Result result = null;
		
		boolean isOK = text != null && clickUrl != null;
		
		if (isOK) {
			String tracking = createTrackingHtml(trackingUrls);
			
			String textAdTemplate = AdCreativeContentTemplates.TEXT_AD_TEMPLATE;
			
			// Click URL and text are HTML-encoded before insertion; the tracking HTML is already
			// encoded per URL. The argument order must match the template's placeholders.
			String html = String.format(Locale.US, textAdTemplate, TextUtils.htmlEncode(clickUrl), "Ad by Example Ads", TextUtils.htmlEncode(text), tracking);
			
			result = new Result(ContentType.HTML, html);
		}
		else {			
		    if (Logger.isLoggable(5)) {
				String errorMessage = "Failed to create text ad content.";
				
				if (text == null) {
					errorMessage += "text is missing.";
				}
				if (clickUrl == null) {
					errorMessage += "clickUrl is missing.";
				}
				
				Logger.w(this, errorMessage);
			}			
		}
		
		return result;
	}
	
	private Result createImageAdContent(String bannerUrl, String clickUrl, List<String> trackingUrls) {
		if (Logger.isLoggable(2)) {
			Logger.v(this, "Creating image ad content.");
		}
		
		Result result = null;
		
		boolean isOK = bannerUrl != null && clickUrl != null;
		
		if (isOK) {
			String tracking = createTrackingHtml(trackingUrls);
			
			String imageAdTemplate = AdCreativeContentTemplates.IMAGE_AD_TEMPLATE;

			// Arguments follow the template's placeholders: click URL, banner URL, then tracking.
			String html = String.format(Locale.US, imageAdTemplate, TextUtils.htmlEncode(clickUrl), TextUtils.htmlEncode(bannerUrl), tracking);
			
			result = new Result(ContentType.HTML, html);
		}
		else {			
		    if (Logger.isLoggable(5)) {
				String errorMessage = "Failed to create image ad content.";
				
				if (bannerUrl == null) {
					errorMessage += "bannerUrl is missing.";
				}
				if (clickUrl == null) {
					errorMessage += "clickUrl is missing.";
				}
				
				Logger.w(this, errorMessage);
			}			
		}
		
		return result;
	}
	
	private Result createMraidAdContent(String url) {
		if (Logger.isLoggable(2)) {
			Logger.v(this, "Creating mraid ad content.");
		}
				
		Result result = null;
		
		boolean isOK = url != null;
		
		if (isOK) {				
			// MRAID content is returned as a URL so the loader fetches the page rather than
			// receiving it as HTML.
			result = new Result(ContentType.URL, url);				
		}
		else {			
		    if (Logger.isLoggable(5)) {
				String errorMessage = "Failed to create mraid ad content. url is missing.";			
				Logger.w(this, errorMessage);
			}
		}
		
		return result;
	}	
	
	/**
	 * A null list gives an empty string; otherwise each URL becomes one 1x1 img tag, so two URLs
	 * yield two adjacent tags.
	 */
	private String createTrackingHtml(List<String> trackingUrls) {
		String tracking = "";
		
		if (trackingUrls != null) {
			StringBuffer trackingBuffer = new StringBuffer();
			String htmlTemplate = "<img src=\"%s\" width=\"1\" height=\"1\" alt=\"\"></img>";
			
			for (String trackingUrl : trackingUrls) {
				String html = String.format(Locale.US, htmlTemplate, trackingUrl != null ? TextUtils.htmlEncode(trackingUrl) : null);
				trackingBuffer.append(html);
			}
			
			tracking = trackingBuffer.toString();
		}
		
		return tracking;
	}
}
