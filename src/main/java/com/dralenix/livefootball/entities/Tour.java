/*
 * Holds only a round id, read through getId; the class offers no setter.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

/**
 * A round of a competition's table.
 */
public class Tour implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}
}
