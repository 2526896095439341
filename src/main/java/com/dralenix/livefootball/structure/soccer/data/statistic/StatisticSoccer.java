/*
 * Soccer subclass of the statistic, adding no members.
 */
package com.dralenix.livefootball.structure.soccer.data.statistic;

import com.dralenix.livefootball.structure.data.statistic.Statistic;

public class StatisticSoccer extends Statistic {
}
