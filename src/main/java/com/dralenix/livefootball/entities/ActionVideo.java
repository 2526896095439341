/*
 * Plain serializable holder filled through setters; every text field is null and the id is 0 until
 * set.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

/**
 * A video of a match action (a goal).
 */
public class ActionVideo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String buteur;
	/**
	 * The link to the video is stored as given, with no checks.
	 */
	private String url;
	/**
	 * Score and minute are kept as text, as received, and are never parsed here.
	 */
	private String score;
	private String minute;
	private String hebergeur;
	private boolean highlights;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getButeur() {
		return buteur;
	}

	public void setButeur(String buteur) {
		this.buteur = buteur;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getHebergeur() {
		return hebergeur;
	}

	public void setHebergeur(String hebergeur) {
		this.hebergeur = hebergeur;
	}

	public boolean isHighlights() {
		return highlights;
	}

	public void setHighlights(boolean highlights) {
		this.highlights = highlights;
	}
}
