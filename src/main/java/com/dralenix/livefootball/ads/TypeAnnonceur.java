/*
 * Lists the advertiser types. Each has an integer key and a tag that toString returns in place of
 * the constant's name.
 */
package com.dralenix.livefootball.ads;

/**
 * Liste rassemblant tout les types d'annonceurs avec leurs cles
 */
public enum TypeAnnonceur {
	ADMOB(1, "ADMOB"),
	MBRAND(2, "MBRAND"),
	INTERNE(3, "INTERNE"),
	MADVERTISE(4, "MADVERTISE"),
	ADTRIPLE(5, "ADTRIPLE"),
	ADMARVEL(6, "ADMARVEL"),
	MNG(8, "MNG");
	
	public int value;
	private String tag;
	
	private TypeAnnonceur(int value, String tag) {
		this.value = value;
		this.tag = tag;
	}
	
	@Override
	public String toString() {
		// The tag matches the constant's name for every entry.
		return this.tag;
	}
}
