/*
 * Serializable marker with no fields; only the serial version is declared.
 */
package com.dralenix.livefootball.entities;

import java.io.Serializable;

/**
 * A status of a place in a table (qualification, relegation ...).
 */
public class StatutClassement implements Serializable {
	private static final long serialVersionUID = 1L;
}
