/*
 * Holds ad network identifiers as static constants; for example, AdMobInterstitielController reads
 * ADMOB_INTERSTIIAL_TOKEN as its interstitial ad unit id.
 */
package com.dralenix.livefootball.ads;

public class AnnonceurUtils {

	public static final String ADMARVEL_PARTNER_ID	= "YOUR_ADMARVEL_PARTNER_ID";
	public static final String ADMARVEL_SITE_ID	 = "YOUR_ADMARVEL_SITE_ID";
	public static final String ADMOB_BANNER_TOKEN = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
	public static final String ADMOB_INTERSTIIAL_TOKEN = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	public static final String MBRAND_PAGEID = "YOUR_MBRAND_PAGE_ID";
	public static final Integer MBRAND_SITEID = 0;
	public static final Integer MBRAND_FORMATID = 0;
	public static final String MADVERTISE_TOKEN = "TestTokn";

}
