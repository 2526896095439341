/*
 * Describes an advertisement: an image URL with an optional Bitmap, a web link, a delay and a
 * display time, plus settings for several ad networks. The ad-server configuration is built either
 * from three separate values or from one semicolon-separated string. The other network ids and the
 * token are plain stored strings.
 */
package com.dralenix.livefootball.entities;

import android.graphics.Bitmap;

import com.dralenix.livefootball.ads.AnnonceurConfiguration;

import java.io.Serializable;

public class Publicite implements Serializable {
	private static final long serialVersionUID = 1L;
	private String urlImage;
	private String urlWeb;
	private int delaiAvantAffichage;
	private int tempsAffichage;
	/**
	 * Holds a loaded image; nothing in this class fills it from urlImage.
	 */
	private Bitmap bitmap;
	private AnnonceurConfiguration smartAdConfig;
	private String adMarvelSiteId;
	private String adMarvelPartnerId;
	private String madvertiseToken;

	public Publicite() {
	}

	public Publicite(String urlImage, int delaiAvantAffichage,
			int tempsAffichage, String urlWeb) {
		super();
		this.urlImage = urlImage;
		this.urlWeb = urlWeb;
		this.delaiAvantAffichage = delaiAvantAffichage;
		this.tempsAffichage = tempsAffichage;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public int getDelaiAvantAffichage() {
		return delaiAvantAffichage;
	}

	public void setDelaiAvantAffichage(int delaiAvantAffichage) {
		this.delaiAvantAffichage = delaiAvantAffichage;
	}

	public int getTempsAffichage() {
		return tempsAffichage;
	}

	public void setTempsAffichage(int tempsAffichage) {
		this.tempsAffichage = tempsAffichage;
	}

	public String getUrlWeb() {
		return urlWeb;
	}

	public void setUrlWeb(String urlWeb) {
		this.urlWeb = urlWeb;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bm) {
		this.bitmap = bm;
	}

	/**
	 * Replaces any earlier configuration with a new AnnonceurConfiguration built from the three
	 * values.
	 */
	public void setSmartAdConfig(int idSite, String idPage, int idFormat) {
		this.smartAdConfig = new AnnonceurConfiguration(idSite, idPage, idFormat);

	}
	/**
	 * Sets both ids together; neither has a setter of its own.
	 */
	public void setAdMarvelConfig(String siteId, String PartnerId) {
		this.adMarvelSiteId=siteId;
		this.adMarvelPartnerId=PartnerId;
	}
	
	public AnnonceurConfiguration getSmartAdConfig() {
		return smartAdConfig;
	}

	// Format attendu : "idSite;idPage;idFormat"
	public void setSmartAdConfig(String smartAD) {

		// For "12;home;34" this gives site 12, page "home" and format 34, and any extra parts are
		// ignored. Null keeps the previous configuration, and so does "12;home;", because split
		// drops the trailing empty part. A non-numeric id makes Integer.parseInt throw
		// NumberFormatException.
		if (null != smartAD && 3 <= smartAD.split(";").length) {
			int idSite = Integer.parseInt(smartAD.split(";")[0]);
			String idPage = smartAD.split(";")[1];
			int idFormat = Integer.parseInt(smartAD.split(";")[2]);

			this.smartAdConfig = new AnnonceurConfiguration(idSite, idPage, idFormat);

		}

	}

	public String getAdMarvelSiteId() {
		return adMarvelSiteId;
	}

	public String getAdMarvelPartnerId() {
		return adMarvelPartnerId;
	}

	public String getMadvertiseToken() {
		return madvertiseToken;
	}

	public void setMadvertiseToken(String madvertiseToken) {
		this.madvertiseToken = madvertiseToken;
	}

}
