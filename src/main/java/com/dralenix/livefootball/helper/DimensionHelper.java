/*
 * Picks image suffixes, text sizes, label truncation and layout heights from the device's screen
 * density and size class. Most methods switch on densityDpi, treat 320 dpi like high density, and
 * then let an extra-large screen layout override the density result. The truncating methods cut a
 * label to a fixed prefix plus three dots once it passes a length limit, mainly on screens up to
 * 320 dpi. They keep it whole on TV, 480 dpi and extra-large screens. The view sizing methods
 * measure every adapter item and write a fixed height into the list or grid layout parameters.
 */
package com.dralenix.livefootball.helper;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Gerer les dimensions dépendantes du device
 */
public class DimensionHelper {
	
	/**
	 * densityDpi value handled as extra-extra-high density by the switches below.
	 */
	public static final int XXHIGH = 480;

	public static String getPictureDensity(Context context) {
		
		 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		 Configuration cfg = context.getResources().getConfiguration();
		 String retour ;
		 switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				retour = "_ldpi";
				break;
				
			case DisplayMetrics.DENSITY_MEDIUM:
				retour = "_mdpi";
				break;
				
			case DisplayMetrics.DENSITY_TV:
				retour = "@2x";
				break;
				
			case DisplayMetrics.DENSITY_HIGH:
			case 320:
				retour = "_hdpi";
				break;
				
			case XXHIGH:
				retour="_xxhdpi";
				break;
				
			default:
				retour = "_hdpi";
				break;
			}
		 
		 if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		 {
		      retour = "@2x";
		 }
		 
		 return retour;	
	}

	public static String getBookmakerDensity(Context context) {
		
		 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		 Configuration cfg = context.getResources().getConfiguration();
		 String retour ;
		 switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				retour = "_ldpi";
				break;
				
			case DisplayMetrics.DENSITY_MEDIUM:
				retour = "_mdpi";
				break;
				
			case DisplayMetrics.DENSITY_TV:
				retour = "@2x";
				break;
				
			case DisplayMetrics.DENSITY_HIGH:
			case 320:
				retour = "_hdpi";
				break;
				
			case XXHIGH:
				retour="@2x";
				break;
				
			default:
				retour = "_hdpi";
				break;
			}
		 
		 if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		 {
		      retour = "@2x";
		 }
		 
		 return retour;	
	}

	/**
	 * Returns a text size of 10 for densities up to 320 dpi and 16 otherwise. Extra-large screens
	 * always get 16.
	 */
	public static float getSizeMatchProno(Context context) {
		
		 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		 Configuration cfg = context.getResources().getConfiguration();
		 float retour ;
		 switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			case DisplayMetrics.DENSITY_HIGH:
			case 320:
				retour = 10;
				break;
				
			case DisplayMetrics.DENSITY_TV:
				retour = 16;
				break;
				
			case XXHIGH:
				retour=16;
				break;
				
			default:
				retour = 16;
				break;
			}
		 
		 if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		 {
		      retour = 16;
		 }
		 
		 return retour;	
	}

	/**
	 * Returns 12 for low to 480 dpi and for unknown densities. TV density and extra-large screens
	 * get 18.
	 */
	public static float getClassementGroupSmallSize(Context context) {
		
		 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		 Configuration cfg = context.getResources().getConfiguration();
		 float retour ;
		 switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			case DisplayMetrics.DENSITY_HIGH:
			case 320:
			case XXHIGH:
				retour = 12;
				break;
				
			case DisplayMetrics.DENSITY_TV:
				retour = 18;
				break;
				
			default:
				retour = 12;
				break;
			}
		 
		 if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		 {
		      retour = 18;
		 }
		 
		 return retour;	
	}

	
	/**
	 * Retourne le label tronqué comme il faut en fonction de la taille de l'écran
	 * @param context
	 * @param labelOrigine
	 * @return
	 */
	public static String getClassementItemLabel(Context context, String labelOrigine) {
		
		 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		 Configuration cfg = context.getResources().getConfiguration();
		 String retour ;
		 switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			case DisplayMetrics.DENSITY_HIGH:
			case 320:
				// Labels over 17 characters keep 14 characters plus three dots, so the result is
				// exactly 17 long. Example: a 20-character name becomes 14 characters + "...". A
				// null label is not checked here.
				if(labelOrigine.length()>17){
					retour = labelOrigine.substring(0,14)+"...";
				}else{
					retour = new String(labelOrigine);
				}

				break;
				
			case DisplayMetrics.DENSITY_TV:
				retour = new String(labelOrigine);
				break;
				
			case XXHIGH:
				retour=new String(labelOrigine);
				break;
				
			default:
				if(labelOrigine.length()>17){
					retour = labelOrigine.substring(0,14)+"...";
				}else{
					retour = new String(labelOrigine);
				}
				break;
			}
		 
		 // Extra-large screens discard the truncation chosen above and keep the full label.
		 if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		 {
		      retour = new String(labelOrigine);
		 }
		 
		 return retour;	
	}
	
	/**
	 * Retourne le label tronqué comme il faut en fonction de la taille de l'écran
	 * @param context
	 * @param labelOrigine
	 * @return
	 */
	public static String getListeMatchItemLabel(Context context, String labelOrigine) {
		String retour = null;
		if(labelOrigine != null){
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			Configuration cfg = context.getResources().getConfiguration();
			switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			case DisplayMetrics.DENSITY_HIGH:
			case 320:
				if(labelOrigine.length()>27){
					retour = labelOrigine.substring(0,24)+"...";
				}else{
					retour = new String(labelOrigine);
				}

				break;

			case DisplayMetrics.DENSITY_TV:
			case XXHIGH:
				retour=new String(labelOrigine);
			default:
				retour = labelOrigine;
				break;
			}

			if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			{
				retour = new String(labelOrigine);
			}
		}
		return retour;	
	}


	/**
	 * Retourne le label tronqué comme il faut en fonction de la taille de l'écran
	 * @param context
	 * @param labelOrigine
	 * @return
	 */
	public static String getCalendrierItemLabel(Context context, String labelOrigine) {
		String retour = null;
		if(labelOrigine != null){
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			Configuration cfg = context.getResources().getConfiguration();
			switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			case DisplayMetrics.DENSITY_HIGH:
			case 320:
				if(labelOrigine.length()>27){
					retour = labelOrigine.substring(0,24)+"...";
				}else{
					retour = new String(labelOrigine);
				}

				break;

			case DisplayMetrics.DENSITY_TV:
				retour = new String(labelOrigine);
				break;

			case XXHIGH:
				retour=new String(labelOrigine);
				break;

			default:
				retour = new String(labelOrigine);
				break;
			}

			if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			{
				retour = new String(labelOrigine);
			}
		}
		return retour;	
	}
	
	/**
	 * Retourne le nom de l'equipe tronqué comme il faut en fonction de la taille de l'écran
	 * @param context
	 * @param labelOrigine
	 * @return
	 */
	public static String getFicheMatchEquipeLabel(Context context, String labelOrigine) {
		String retour = null;
		if(labelOrigine != null){
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			Configuration cfg = context.getResources().getConfiguration();
			switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			case DisplayMetrics.DENSITY_HIGH:
			case 320:
				if(labelOrigine.length()>15){
					retour = labelOrigine.substring(0,12)+"...";
				}else{
					retour = new String(labelOrigine);
				}

				break;

			case DisplayMetrics.DENSITY_TV:
				retour = new String(labelOrigine);
				break;

			case XXHIGH:
				retour=new String(labelOrigine);
				break;

			default:
				if(labelOrigine.length()>15){
					retour = labelOrigine.substring(0,12)+"...";
				}else{
					retour = new String(labelOrigine);
				}
				break;
			}

			if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			{
				retour = new String(labelOrigine);
			}
		}
		return retour;	
	}
	
	/**
	 * Ajuste la hauteur de la ListView à la somme des hauteurs de ses éléments
	 * @param myListView
	 */
	public static void getListViewSize(ListView myListView) {
		ListAdapter myListAdapter = myListView.getAdapter();
		
		if (myListAdapter == null) {
			//pas d'adapter, rien à faire
			return;
		}
		//set listAdapter in loop for getting final size
		int totalHeight = 0;
		for (int size = 0; size < myListAdapter.getCount(); size++) {
			View listItem = myListAdapter.getView(size, null, myListView);
			// Layout parameters are set before measuring so that items inflated without a parent
			// can be measured.
			listItem.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += listItem.getMeasuredHeight();
		}
		//setting listview item in adapter
		android.view.ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Adds one divider between each pair of rows. Example: four rows of 50 px with a 1 px
		// divider give 4*50 + 3*1 = 203 px.
		params.height = totalHeight  + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
		myListView.setLayoutParams(params);
		myListView.requestLayout();
	}

	/**
	 * Sets the grid height to the tallest item's height times the number of rows, assuming every
	 * row is as tall as the tallest item.
	 */
	public static void getGridViewSize(GridView myGridView, int numColumns) {
		ListAdapter listAdapter = myGridView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		int nbItem = listAdapter.getCount();
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, myGridView);
			listItem.measure(0, 0);
			if(totalHeight < listItem.getMeasuredHeight()){
				totalHeight = listItem.getMeasuredHeight();
			}
			
		}

		if(nbItem>numColumns){
			// Ceiling division. Example: 7 items in 3 columns give (7+2)/3 = 3 rows. When there
			// are no more items than columns, the height of one row is kept.
			int nbLignes = (nbItem + numColumns - 1)/numColumns;
			totalHeight*=nbLignes;
		}
		ViewGroup.LayoutParams params = myGridView.getLayoutParams();
		params.height = totalHeight;
		myGridView.setLayoutParams(params);
	}
	
	/**
	 * Return la taille de text de la roue pour le choix des scores en fonction de l'écran
	 * @param context
	 * @return
	 */
	public static int getWheelTextSize(Context context) {
		
		 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		 Configuration cfg = context.getResources().getConfiguration();
		 int retour ;
		 switch (displayMetrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
				retour=17;
				if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				{
					retour=25;
				}				
				break;

			case DisplayMetrics.DENSITY_TV:
			case XXHIGH:
				retour=25;
				break;

			case DisplayMetrics.DENSITY_HIGH:
			case 320:
				retour=17;
				break;
				
			default:
				retour=17;
				break;
			}

		 
		 return retour;
	}
	
	/**
	 * Retourne la listeSize pour les cartons dans la feuille de marque en fonction de l'écran
	 * @param context
	 * @return
	 */
	public static int getCartonRougeListeSize(Context context) {
		
		 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		 Configuration cfg = context.getResources().getConfiguration();
		 int dp ;
		 if(displayMetrics.densityDpi<=DisplayMetrics.DENSITY_MEDIUM){
			 dp = 12;
			if((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			{
				dp=14;
			}
		 }else{
			 dp=12;
			 dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
		 }

		
		
		 return dp;	
	}
	
	/**
	 * Retourne le padding en fonction de la taille de l'écran pour les numeros de joueur
	 * @param context
	 * @return
	 */
	public static int getPaddingNumeroJoueur(Context context) {
		
		 DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		 int padding = 6;
		 
		// Converts 6 dp to whole pixels, truncating. Example: at 480 dpi, where density is 3.0,
		// the padding is 18.
		padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, displayMetrics);
			 
		 return padding;	
	}

	
	/**
	 * Return le bon thème pour le dialog d'avertissement en fonction de la taille de l'écran
	 * @param context
	 * @return
	 */
	public static int getAvertissementVideoTheme(Context context) {
		
		 Configuration cfg =context.getResources().getConfiguration();
		 // Screen size classes are ordered, so this is true for large and extra-large screens.
		 // Those get a dialog theme, and smaller screens get a full-screen light theme.
		 boolean isLarge = ((cfg.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
		 int theme = isLarge ? android.R.style.Theme_Dialog:android.R.style.Theme_Light;
		 
		 return theme;	
	}
	
	/**
	 * Permet d'animer le text lorsque qu'il est trop long
	 * @param tv
	 * @param sv
	 */

	public static void animateTextView(TextView tv, HorizontalScrollView sv)
	{
	    if((tv == null) || (sv == null))
	        return;
	    
	    int w1 = tv.getWidth();
	    int w2 = sv.getWidth();
	    
	    // Only text wider than its scroll view moves. It slides left by the overflow and back,
	    // forever. Example: text 500 px wide in a 300 px view slides to -200 px.
	    if(w1 > w2) {
	        TranslateAnimation anim = new TranslateAnimation(0, w2-w1, 0, 0);
	        anim.setDuration(2000);
	        anim.setStartOffset(500); //time until animation starts
	        anim.setRepeatMode(Animation.REVERSE);
	        anim.setRepeatCount(Animation.INFINITE);
	        tv.startAnimation(anim);
	    }
	}


}
