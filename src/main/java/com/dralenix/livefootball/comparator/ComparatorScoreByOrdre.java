/*
 * Orders scores by ascending ordre; equal values return 0, so a stable sort keeps their original
 * order.
 */
package com.dralenix.livefootball.comparator;

import com.dralenix.livefootball.entities.Score;

import java.util.Comparator;

public class ComparatorScoreByOrdre implements Comparator<Score> {

	@Override
	public int compare(Score object1, Score object2) {
		return object1.getOrdre() - object2.getOrdre();
	}

}
