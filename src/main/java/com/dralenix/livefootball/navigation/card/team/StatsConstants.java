/*
 * Groups constants for team statistics: a global season id of 0 and string keys for matches,
 * goals, goal and assist counts, and game time.
 */
package com.dralenix.livefootball.Navigation.Card.Team;

public class StatsConstants {
    public static final Integer GLOBAL_SEASON_ID = 0;
    public static final String MATCHES = "matchs";
    public static final String GOALS = "buts";
    public static final String NB_GOALS = "nb_buts";
    public static final String NB_ASSISTS = "nb_passes";
    public static final String GAME_TIME = "temps_jeu";
}
