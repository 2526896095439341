package com.dralenix.livefootball.ads;

import android.app.Activity;
import android.view.View;

/**
 * La classe abstraite d'un controlleur d'annonceur.
 */
public abstract class AnnonceurController {

	/**
	 * L'interface du listener d'annonceur.
	 * Gestion des callbacks propres au bandeaux.
	 */
	public interface CustomAdListener {

		/**
		 * Appele a la reception de la banniere.
		 * @param type le type de la bannière
		 * @param bandeau la vue
		 */
		public void onReceiveAd(TypeAnnonceur type, View bandeau);

		/**
		 * Appele si la reception a plante.
		 */
		public void onFailedToReceiveAd();

		/**
		 * Appele a la fermeture.
		 */
		public void onAdClosed();
	}

	/** Le listener. */
	protected CustomAdListener listener;

	/** Le type de l'annonceur. */
	protected TypeAnnonceur typeAnnonceur;

	/** L'activite principale. */
	protected Activity mActivity;

	/**
	 * Constructeur.
	 * @param activity l'activite
	 * @param listener le listener
	 */
	public AnnonceurController(Activity activity, CustomAdListener listener) {
		this.listener = listener;
		mActivity = activity;
		// init() runs inside the base constructor, before any subclass field initializer or
		// constructor body. Subclass fields set there are not yet available.
		init();
	}

	/**
	 * Retourne le type de l'annonceur.
	 * @return le type
	 */
	public TypeAnnonceur getType() {
		// Null until a subclass constructor assigns it.
		return typeAnnonceur;
	}

	/**
	 * Initialise le controlleur.
	 */
	protected abstract void init();

	/**
	 * Demande le chargement de la pub.
	 */
	public abstract void loadAd();

	/**
	 * Detruit le controlleur.
	 */
	public abstract void onDestroy();
}
