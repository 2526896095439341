/*
 * Elapsed times come from System.currentTimeMillis, a wall clock. If the device clock is set
 * backwards after reset, getDeltaT can be negative.
 */
package com.dralenix.livefootball.views;

import java.io.Serializable;

/**
 * A screen's cache state: which screen (TypeVue) and when its data was last loaded (dateCache,
 * in ms).
 */
public class Vue implements Serializable {
	private static final long serialVersionUID = 1L;

	public enum TypeVue {
		RESULTAT, DIRECT, PRONOSTICS, CALENDRIER, CLASSEMENT, DONNEES_CLASSEMENT, BUTEURS, PASSEURS,
		LISTE_DONNEES_CLASSEMENT, FAVORIS, LISTE_MATCH_PRO, LISTE_MATCH_RES_ALL, LISTE_MATCH_RES, FICHE_MATCH,
		DATES_MATCHS_RESULTAT, DATES_MATCHS_PRONOSTICS, DATES_MATCHS_CLASSEMENT
	}

	/**
	 * Zero until reset is called, so a fresh Vue reports the whole epoch as elapsed and always
	 * looks older than any interval.
	 */
	public long dateCache;

	/** Marks the data as loaded now. */
	public void reset() {
		dateCache = System.currentTimeMillis();
	}

	/** Time since the data was loaded, in ms. */
	public long getDeltaT() {
		return System.currentTimeMillis() - dateCache;
	}

	/** Time since the data was loaded, at most the given refresh interval, in ms. */
	public long getDeltaT(int interval) {
		// The cap makes an old or never-loaded screen report exactly the interval. For example,
		// 400000 ms since load with an interval of 300000 gives 300000.
		return Math.min(getDeltaT(), interval);
	}
}
