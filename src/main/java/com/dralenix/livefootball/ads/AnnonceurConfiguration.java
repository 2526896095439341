package com.dralenix.livefootball.ads;

/**
 * La configuration d'un annonceur, contient principalement les identifiants.
 */
public class AnnonceurConfiguration {

	/**
	 * Identifiant du site.
	 */
	public int siteId;

	/**
	 * Identifiant de la page.
	 */
	public String pageId;

	/**
	 * Identifiant du format de la bannière.
	 */
	public int formatId;

	/**
	 * Constructeur.
	 * @param siteId site id
	 * @param pageId page id
	 * @param formatId format id
	 */
	public AnnonceurConfiguration(int siteId, String pageId, int formatId) {
		// Stores the three ids as given, without any check.
		this.siteId = siteId;
		this.pageId = pageId;
		this.formatId = formatId;
	}
}
