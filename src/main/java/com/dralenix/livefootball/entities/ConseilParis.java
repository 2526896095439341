/*
 * Data subtype whose getTypeData always returns the fixed code 2001.
 */
package com.dralenix.livefootball.entities;

public class ConseilParis extends Data {

	private static final long serialVersionUID = 1L;

	@Override
	public int getTypeData() {
		return 2001;
	}

}
