/*
 * Soccer subclass of the odds category, with no members of its own.
 */
package com.dralenix.livefootball.structure.soccer.data.odds;

import com.dralenix.livefootball.structure.data.odds.OddsCategory;

public class OddsCategorySoccer extends OddsCategory {
}
