/*
 * Soccer subclass of the versus score, adding no members.
 */
package com.dralenix.livefootball.structure.soccer.data.score;

import com.dralenix.livefootball.structure.generic.versus.ScoreVersus;

public class ScoreSoccer extends ScoreVersus {
}
