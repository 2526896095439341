/*
 * Keeps the loading state of the application parameters: a loading flag, a cached flag and the
 * time of the last parameter call, which isDonneeValide compares against a fixed window.
 */
package com.dralenix.livefootball.ads;

import android.content.Context;

/**
 * Cette classe recense l'etat de chargement des parametres de l'application
 */
public class DonneesParametre {
	private Context context; 
	/**
	 * Thirty minutes in milliseconds (30 × 60 × 1000 = 1,800,000), the same unit as
	 * System.currentTimeMillis.
	 */
	public static final long DELAI_PARAMETRES = 30 * 60 * 1000;
	/**
	 * Stays 0 until setDernierAppelParametre is called, so isDonneeValide returns false before the
	 * first call is recorded.
	 */
	private long dernierAppelParametre;
	private boolean isLoadingParametres;
	private boolean isParametreEnCache;
	public boolean isLoadingParametres() {
		return isLoadingParametres;
	}
	public void setLoadingParametres(boolean isLoadingParametres) {
		this.isLoadingParametres = isLoadingParametres;
	}
	public boolean isParametreEnCache() {
		return isParametreEnCache;
	}
	public void setParametreEnCache(boolean isParametreEnCache) {
		this.isParametreEnCache = isParametreEnCache;
	}
	public DonneesParametre(Context context) {
		super();
		this.context = context;
 	}
	/**
	 * Verifie la validite d'un parametre : si son delai d'expiration est depasse on renvoie FAUX pour avertir
	 * l'application qu'il faut rafraichir les donnees
	 */
	public boolean isDonneeValide() {
		// The comparison is strict: a call recorded at t is still valid at t + 1,799,999 ms and is
		// expired at t + 1,800,000 ms.
		return (System.currentTimeMillis() - dernierAppelParametre) < DELAI_PARAMETRES;
	}
	
	public void setDernierAppelParametre(long dernierAppelParametre) {
		this.dernierAppelParametre = dernierAppelParametre;
	}
}
