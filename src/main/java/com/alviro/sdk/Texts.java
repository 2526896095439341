/*
 * Fixed English strings shown by the video player and text ads; VIDEO_PLAYER_SKIP_IN ends with a
 * space so a following value reads naturally.
 */
package com.alviro.sdk;

class Texts {
	public static final String VIDEO_PLAYER_SKIP = "Skip ad";
	public static final String VIDEO_PLAYER_SKIP_IN = "Skip ad in ";
	public static final String VIDEO_GO_TO_ADS_PAGE = "Go to Ad's Page";
	public static final String VIDEO_ERROR = "An error occured during play.\nTap to retry.";
	public static final String TEXT_AD_SIGNATURE = "Ad by SampleAds";
}
