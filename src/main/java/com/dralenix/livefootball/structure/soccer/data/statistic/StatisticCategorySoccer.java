/*
 * Soccer statistic categories given as string constants, with no behaviour of their own.
 */
package com.dralenix.livefootball.structure.soccer.data.statistic;

import com.dralenix.livefootball.structure.data.statistic.StatisticCategory;

public class StatisticCategorySoccer extends StatisticCategory {
    /**
     * Three of the five values differ from their constant names, so match on the value, not the
     * name.
     */
    public final static String MATCHES = "matchs";
    public final static String GOALS = "buts";
    public final static String DISCIPLINE = "discipline";
    public final static String ATTACK = "attaque";
    public final static String EVENTS = "events";
}
