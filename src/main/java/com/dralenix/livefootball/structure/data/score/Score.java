/*
 * Abstract Data subtype that adds no state beyond its no-argument constructor.
 */
package com.dralenix.livefootball.structure.data.score;

import com.dralenix.livefootball.structure.data.model.Data;

public abstract class Score extends Data {
	
	public Score(){
		super();
	}

}
