/*
 * Plain holder filled through setters; the id is a long, and message, url and action stay null
 * until set.
 */
package com.dralenix.livefootball.entities;

/**
 * A message from the server shown to the user once.
 */
public class Alerte {
	private long id;
	private String message;
	private String url;
	/**
	 * The action is free text; nothing in this class reads or checks it.
	 */
	private String action;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
