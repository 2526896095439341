/*
 * Holds one bookmaker odd: the odd as text plus the bookmaker's site URL, name and image. The
 * empty constructor leaves all four fields null. The full constructor sets the name, odd and URL
 * directly and routes the image through its setter, which stores it unchanged.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

public class Pronostic implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as a String, so any number formatting is whatever the caller supplied.
	 */
	private String cote;
	private String urlSiteBookMaker;
	private String nomBookMaker;
	private String imgBookMaker;

	public Pronostic() {
	}

	public Pronostic(String cote, String url, String nomBookMaker,
			String imgBookMaker) {
		super();
		this.nomBookMaker = nomBookMaker;
		this.cote = cote;
		this.urlSiteBookMaker = url;
		this.setImgBookMaker(imgBookMaker);
	}

	public String getCote() {
		return cote;
	}

	public void setCote(String cote) {
		this.cote = cote;
	}

	public String getUrlSiteBookMaker() {
		return urlSiteBookMaker;
	}

	public void setUrlSiteBookMaker(String urlSiteBookMaker) {
		this.urlSiteBookMaker = urlSiteBookMaker;
	}

	public String getNomBookMaker() {
		return nomBookMaker;
	}

	public void setNomBookMaker(String nomBookMaker) {
		this.nomBookMaker = nomBookMaker;
	}

	public void setImgBookMaker(String imgBookMaker) {
		this.imgBookMaker = imgBookMaker;
	}

	public String getImgBookMaker() {
		return imgBookMaker;
	}
}
