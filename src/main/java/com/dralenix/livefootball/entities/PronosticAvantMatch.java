/*
 * A Data entry with no fields that reports type code 2002.
 */
package com.dralenix.livefootball.entities;

public class PronosticAvantMatch extends Data{

	private static final long serialVersionUID = 1L;
	@Override
	public int getTypeData() {
		return 2002;
	}

}
