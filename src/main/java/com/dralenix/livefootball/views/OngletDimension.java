/*
 * Computes a tab's pixel size from the screen: a fixed height per density bucket and a width that
 * splits the screen width among at most limite tabs.
 */
package com.dralenix.livefootball.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class OngletDimension {
	public int width;
	public int height;
	
	public OngletDimension(Context context, int nbElts, int limite) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    Configuration config = context.getResources().getConfiguration();
        switch(metrics.densityDpi){
        case DisplayMetrics.DENSITY_LOW: // ldpi 120dpi
        	height = 20;
                break;
        case DisplayMetrics.DENSITY_MEDIUM: // 160dpi
        	// Extra-large screens get taller tabs at medium density.
        	boolean xLarge = ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
    		// Only medium-density extra-large screens get 55 instead of 30.
    		if (xLarge) {
    			height = 55;
    			break;
    		}
        	height = 30;
                break;
        case DisplayMetrics.DENSITY_HIGH: // hdpi 240dpi
        	height = 50;
                break;
        case DisplayMetrics.DENSITY_TV: // tvdpi 213dpi
        	height = 55;
                break;
		case DisplayMetrics.DENSITY_XHIGH: // xhdpi 320dpi
        	height = 60;
                break;
        case DisplayMetrics.DENSITY_XXHIGH: // xxhdpi 480dpi
        	height = 100;
                break;
        // Any density not listed, such as xxxhdpi, falls back to 50 px.
        default:
        	height = 50;
                break;
        }
		// With no tabs the width is the full screen, avoiding division by zero; limite must be
		// positive. With a 1080 px screen and limite 4, six tabs get 270 px each and three tabs
		// get 360 px each.
		if (nbElts != 0) {
			if (nbElts > limite) {
				width = metrics.widthPixels / limite;
			} else {
				width = metrics.widthPixels / nbElts;
			}
		} else {
			width = metrics.widthPixels;
		}
	}
}
