/*
 * Lets the filter adapter close its hosting dialog without depending on the dialog class.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people;

interface RankingRankingPeopleListFilterDialogListener {
  void close();
}
