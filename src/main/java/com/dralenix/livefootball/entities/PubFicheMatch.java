/*
 * A Data entry with no fields that reports type code 1004.
 */
package com.dralenix.livefootball.entities;

public class PubFicheMatch extends Data {
	private static final long serialVersionUID = 1L;
	@Override
	public int getTypeData() {
		return 1004;
	}

}
