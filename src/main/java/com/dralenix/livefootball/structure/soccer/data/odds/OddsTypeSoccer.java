/*
 * Soccer subclass of the odds type, with no added fields or methods.
 */
package com.dralenix.livefootball.structure.soccer.data.odds;

import com.dralenix.livefootball.structure.data.odds.OddsType;

public class OddsTypeSoccer extends OddsType {
}
