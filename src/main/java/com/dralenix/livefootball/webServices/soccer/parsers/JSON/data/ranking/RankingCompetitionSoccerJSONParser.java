/*
 * Adds the soccer ranking-list names to the generic competition ranking parser by overriding
 * getRankingKeyByName, which maps a list name to an integer key; the two soccer names get fixed
 * codes and every other name goes to the parent mapping.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.ranking;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.webservices.parsers.JSON.data.ranking.RankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionJSONParser;

/**
 * RankingCompetition parser for Soccer
 */
public class RankingCompetitionSoccerJSONParser extends RankingCompetitionJSONParser {

    private static final String KEY_RANKING_LIST_GOAL = "Buteurs";
    private static final String KEY_RANKING_LIST_ASSIST = "Passeurs";

    @Inject
    public RankingCompetitionSoccerJSONParser(Provider<RankingCompetition> rankingCompetitionProvider,
            ICompetitionJSONParser competitionJSONParser, IRankingJSONParser rankingJSONParser) {
        super(rankingCompetitionProvider, competitionJSONParser, rankingJSONParser);
    }

    /**
     * Soccer specific ranking keys: 101 for goals, 102 for assists
     */
    @Override
    protected int getRankingKeyByName(String name) {
        // name must be non-null because equals is called on it; matching is exact and
        // case-sensitive, so "buteurs" is not matched here and reaches the parent.
        if (name.equals(KEY_RANKING_LIST_GOAL))
            return 101;
        if (name.equals(KEY_RANKING_LIST_ASSIST))
            return 102;

        // Any other name keeps the parent's key, so the generic lists are read as before.
        return super.getRankingKeyByName(name);
    }
}
