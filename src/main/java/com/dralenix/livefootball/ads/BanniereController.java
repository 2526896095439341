package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.TypedValue;

/**
 * La classe abstraite d'un controlleur de banniere.
 *
 */
public abstract class BanniereController extends AnnonceurController {

	/**
	 * Constructeur.
	 * @param context le contexte
	 * @param listener le listener
	 */
	public BanniereController(Activity context, CustomAdListener listener) {
		super(context, listener);
	}

	/**
	 * Appele lors de la mise en pause.
	 */
	public abstract void onPause();

	/**
	 * Appele lors du resume.
	 */
	public abstract void onResume();

	/**
	 * Appele lors du demmarage de l'activite.
	 */
	public abstract void onStart();

	/**
	 * Appele lors de l'arret de l'activite.
	 */
	public abstract void onStop();

	/**
	 * Retourne la hauteur de la banniere en fonction de sa taille.
	 * @return hauteur de la banniere
	 */
	protected int getHeightBanner() {
		// Height in pixels: 70 dp on large screens, 90 dp on xlarge, 50 dp otherwise. The cast
		// truncates, so 50 dp at density 1.33 gives 66 px.
		int height;
		Configuration configuration = mActivity.getResources().getConfiguration();
		// On identifie la taille du device
		if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 70,
					mActivity.getResources().getDisplayMetrics());
		}
		else {
			// Checked separately because the masked size field holds exactly one size bucket.
			if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 90,
						mActivity.getResources().getDisplayMetrics());
			}
			else {
				height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50,
						mActivity.getResources().getDisplayMetrics());
			}
		}
		return height;
	}
}
