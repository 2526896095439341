/*
 * Static helpers that build remote image URLs and return Universal Image Loader option sets.
 * getImageUri picks a folder from the _logo category, then a suffix from screen density, screen
 * size and category. getImageActionsUri uses a simpler rule with only two outcomes. Each options
 * getter builds a new set, stores it in the shared static field and returns it; the set's
 * placeholder drawables depend on the sport.
 */
package com.dralenix.livefootball.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralenix.livefootball.R;

public class ImageDownloader {
	public static final String FOLDER_PUBS = "pubs/";
    public static final String FOLDER_LOGOS = "logos/";
	/**
	 * Each getter overwrites this field. A caller gets its own new instance, and the field keeps
	 * only the last one built.
	 */
	private static DisplayImageOptions displayOptions;
	
	public static String getImageUri(Context context, String _logo, String nomImage) {
		
		String uri = "";
		// A null or empty name gives "". _logo must be non-null because equals is called on it.
		if (nomImage != null && !nomImage.equals("")) {
			// Ads use their own folder. "fiches/" and "joueurs/fiches/" go under "logos/foot/".
			// Every other category goes under "logos/" followed by the category.
			if(_logo.equals(FOLDER_PUBS)){
				uri = "http://www.scores.example/meas/"+FOLDER_PUBS+nomImage;
				
			}else if(_logo.equals("fiches/") 
					|| _logo.equals("joueurs/fiches/")){
				uri = "http://www.scores.example/meas/"+"logos/foot/"+_logo+nomImage;
				
			}else{
				uri = "http://www.scores.example/meas/" + FOLDER_LOGOS+_logo + nomImage;
			}
			DisplayMetrics mertric=context.getResources().getDisplayMetrics();
			Configuration config = context.getResources().getConfiguration();
			// Ads get finer suffixes than other images. For example, XHIGH gives "_xhdpi" for
			// "pubs/" but "_hdpi" for the other categories.
			switch (mertric.densityDpi) {
	        	case DisplayMetrics.DENSITY_XXHIGH: // pour les images pub
	        		if(_logo.equals(FOLDER_PUBS)){
	        			uri += "_xxhdpi";
	        		}else{
	        			uri += "@2x"; 
	        		}
	        		break;
	        	case DisplayMetrics.DENSITY_XHIGH:
	        		if(_logo.equals(FOLDER_PUBS)){
	        			uri += "_xhdpi";
	        		}else{
	        			uri += "_hdpi"; 
	        		}
	        		break;
	        	case DisplayMetrics.DENSITY_HIGH:
	        		uri += "_hdpi"; 
	        		break;
	        	case DisplayMetrics.DENSITY_MEDIUM:
	        		// At medium density the suffix depends on screen size. On a large screen,
	        		// "fiches/" gets "_hdpi". On an extra-large screen (size above LARGE) it gets
	        		// "@2x". On normal and small screens every category gets "_mdpi".
	        		if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
	        			if(_logo.equals(FOLDER_PUBS) || _logo.equals("maillots/")){
		        			uri += "@2x";
		        		}else{
		        			uri += "_hdpi";
		        		}
	        		}else if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE){
	        			if(_logo.equals(FOLDER_PUBS) || _logo.equals("fiches/") || _logo.equals("maillots/")){
		        			uri += "@2x";
		        		}else{
		        			uri += "_hdpi";
		        		}
	        		}else{
	        			uri += "_mdpi";
	        		}
	        		
	        		break;
	        	case DisplayMetrics.DENSITY_LOW:
	        		uri += "_ldpi";
	        		break;
	        	// At density 213, "pays/" gets "_hdpi" and every other category gets "@2x".
	        	case 213: // pour les images de pays
	        		if(_logo.equals("pays/")){
	        			uri += "_hdpi";
	        		}else{
	        			uri += "@2x"; 
	        		}
	        		break;
	        	// Any density not listed above, for example 560, gets "@2x".
	        	default:
	        		uri += "@2x";
	        		break;
			}
			
			uri += ".png";
		}
		return uri;
	}
	
	public static String getImageActionsUri(Context context, String _logo, String nomImage) {
			
			String uri = "";
			if (nomImage != null && !nomImage.equals("")) {
				uri = "http://www.scores.example/meas/" + FOLDER_LOGOS+_logo + nomImage;
				
				DisplayMetrics mertric=context.getResources().getDisplayMetrics();
				// Only XHIGH and XXHIGH get "@2x"; every other density gets no suffix, so the URL
				// ends in the bare name plus ".png".
				switch (mertric.densityDpi) {
		        	case DisplayMetrics.DENSITY_XXHIGH:
		        	case DisplayMetrics.DENSITY_XHIGH:
		        		uri += "@2x"; 
		        		break;
		        	default:
		        		break;
				}
				
				uri += ".png";
			}
			return uri;
		}
	
	
	/**
	 * The same sport drawable serves as the empty-URI image, the loading stub and the failure
	 * image. Results are cached in memory and on disk, and the view is reset before each load.
	 */
	public static DisplayImageOptions getDisplayOptions(int sport) {
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(getDefaultPaysDrawable(sport))
		.showStubImage(getDefaultPaysDrawable(sport))
		.showImageOnFail(getDefaultPaysDrawable(sport))
		.cacheInMemory()
		.cacheOnDisc()
		.resetViewBeforeLoading()
		.build();
		return displayOptions;
	}
	
	/**
	 * Ads get no placeholders and the view is not reset, so its previous image stays until the new
	 * one loads.
	 */
	public static DisplayImageOptions getDisplayPubOptions() {
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		return displayOptions;
	}
	
	public static DisplayImageOptions getDisplayActionsOptions() {
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.vide)
		.cacheInMemory()
		.cacheOnDisc()
		.resetViewBeforeLoading()
		.build();
		return displayOptions;
	}
	
	public static DisplayImageOptions getDisplayFicheOptions(int sport) {
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(getDefaultEquipeDrawable(sport))
		.showStubImage(getDefaultEquipeDrawable(sport))
		.showImageOnFail(getDefaultEquipeDrawable(sport))
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		return displayOptions;
	}
	
	
	/**
	 * Only sport 1 has a default; any other sport gives -1.
	 */
	public static int getDefaultPaysDrawable(int sport) {
		int defaultDrawable = -1;
		switch (sport) {
		case 1:
			defaultDrawable = R.drawable.football_item;
			break;
		default:
			break;
		}
		return defaultDrawable;
	}
	private static int getDefaultEquipeDrawable(int sport) {
		int defaultDrawable = -1;
		switch (sport) {
		case 1:
			defaultDrawable = R.drawable.foot_defaut;
			break;
		default:
			break;
		}
		return defaultDrawable;
	}
	
	/**
	 * Returns the drawable's name rather than its id, typed as Object; any sport other than 1
	 * gives "".
	 */
	public static Object getDefaultPaysDrawableName(int sport) {
		String defaultDrawable = "";
		switch (sport) {
		case 1:
			defaultDrawable = "football_item";
			break;
		default:
			break;
		}
		return defaultDrawable;
	}

}
