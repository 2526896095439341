package com.dralenix.livefootball.classement;

/**
 * Selon la liste configurée dans les onglets, permet de remplir chaque page
 * 
 */
public interface OnChangementOngletListener {
	/**
	 * Called with one flag per tab page, saying whether that page is shown.
	 */
	void onListeOngletComplete(boolean isCalendrierAfficher, boolean isClassementAfficher,
	        boolean isInfosAfficher, boolean isJoueurAfficher, boolean isEquipeAfficher, boolean isCoteAfficher);
}
