package com.dralenix.livefootball.webservices.soccer.utils;

import com.dralenix.livefootball.structure.soccer.constants.Card;

/**
 * Static helpers for soccer-specific codes.
 */
public class UtilsSoccer { 
	
	/**
	 * 
	 * Return the Card enum from int type of cardType.
	 * 
	 * @param cardType
	 * Type of card.
	 * <p>
	 * 0 : No card<br/>
	 * 1 : Yellow card<br/>
	 * 2 : Red card<br/>
	 * 3 : Double Yellow cards<br/>
	 * </p>
	 * @param defaultValue
	 * Default value in case of unknown int.
	 * 
	 * @return Card builded.
	 */
	public static Card getCard(int cardType, Card defaultValue){
		switch (cardType) {
		case 0:
			return Card.NONE;
		case 1:
			return Card.YELLOW;
		case 2:
			return Card.RED;
		case 3:
			return Card.DOUBLE_YELLOW;
		// Unknown codes, including negative ones, return the caller's default, which may be null.
		default:
			return defaultValue;
		}
	}
}
