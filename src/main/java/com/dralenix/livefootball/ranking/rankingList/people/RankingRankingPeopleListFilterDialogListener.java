/*
 * Lets the filter adapter ask the team filter dialog to close.
 */
package com.dralenix.livefootball.ranking.rankingList.people;

public interface RankingRankingPeopleListFilterDialogListener {
    void close();
}
