/*
 * Fills a RankingCompetition from JSON: a ratio flag, the competition as a nested object or a bare
 * id, and a set of ranking tables keyed by name. getRankingKeyByName turns each table name into an
 * int key. Each row goes through the ranking parser, which reuses rows that searchDataInList finds
 * in the stored table with the same key. A present rankingList object replaces the whole map, so
 * tables it leaves out are dropped. updateEnd is left to the caller when isOnTransaction is true.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.ranking;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ranking.Ranking;
import com.dralenix.livefootball.structure.data.ranking.RankingCompetition;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingCompetitionJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.ranking.IRankingJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionJSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingCompetitionJSONParser extends SimpleJSONParser<RankingCompetition> implements
        IRankingCompetitionJSONParser {

    private final static String KEY_RATIO = "ratio";
    private final static String KEY_COMPETITION = "competition";
    private final static String KEY_RANKING_LIST = "rankingList";
    /**
     * The five table names that getRankingKeyByName recognises inside the rankingList object.
     */
    private final static String KEY_RANKING_LIST_GENERAL = "general";
    private final static String KEY_RANKING_LIST_LIVE = "live";
    private final static String KEY_RANKING_LIST_HOME = "domicile";
    private final static String KEY_RANKING_LIST_AWAY = "exterieur";
    private final static String KEY_RANKING_LIST_FORME = "form";
    /**
     * Handed to getData, which returns the instance to fill or null.
     */
    private Provider<RankingCompetition> rankingCompetitionProvider;
    /**
     * Used only when the competition key holds a full object rather than an id.
     */
    private ICompetitionJSONParser competitionParser;
    /**
     * Parses every row of every ranking table.
     */
    private IRankingJSONParser rankingParser;

    @Inject
    public RankingCompetitionJSONParser(Provider<RankingCompetition> rankingCompetitionProvider, ICompetitionJSONParser competitionParser, IRankingJSONParser rankingParser) {
        this.rankingCompetitionProvider = rankingCompetitionProvider;
        this.competitionParser = competitionParser;
        this.rankingParser = rankingParser;
    }

    @Override
    public RankingCompetition parse(JSONObject json, boolean isOnTransaction, RankingCompetition data) {
        RankingCompetition rankingCompetition = getData(json, data, rankingCompetitionProvider);
        if (rankingCompetition == null) {
            return null;
        }
        rankingCompetition.updateBegin();
        // Keeps the current flag when the key is missing.
        rankingCompetition.setRatio(optBoolean(KEY_RATIO, json, rankingCompetition.isRatio(true)));

        // An object value is merged into the current competition; any other value is read as an
        // id, and a value that is not an int keeps the previous id.
        if (json.has(KEY_COMPETITION)) {
            JSONObject lCompetitionJSON = json.optJSONObject(KEY_COMPETITION);
            if (lCompetitionJSON != null) {
                rankingCompetition.setCompetition(competitionParser.parse(lCompetitionJSON, rankingCompetition.getCompetition(true)));
            } else {
                rankingCompetition.setCompetitionId(json.optInt(KEY_COMPETITION, rankingCompetition.getCompetitionId(true)));
            }
        }

        {
            JSONObject lRankingListJSON = json.optJSONObject(KEY_RANKING_LIST);
            if (lRankingListJSON != null) {
                // The new map starts empty and replaces the stored one below, so only tables
                // present in this JSON survive.
                Map<Integer, List<Ranking>> mRankingMap = new HashMap<Integer, List<Ranking>>();
                Iterator<String> keysIt = lRankingListJSON.keys();

                while (keysIt.hasNext()) {

                    String key = keysIt.next();
                    JSONArray lRankingJSArray = lRankingListJSON.optJSONArray(key);
                    // Computed before the array check. Names that are not recognised fall to key
                    // 0. If two names resolve to the same key, the one iterated later overwrites
                    // the other, and org.json gives no fixed key order.
                    int rankingKey = getRankingKeyByName(key);
                    // A non-array value adds no entry, so that table is removed from the new map.
                    if (lRankingJSArray != null) {
                        // The old rows under the same key, used only to find instances to reuse.
                        List<Ranking> rankingList = rankingCompetition.getRankingList(true).get(rankingKey);
                        List<Ranking> nRankingList = new ArrayList<Ranking>();
                        for (int i = 0; i < lRankingJSArray.length(); i++) {
                            JSONObject rankingJSON = lRankingJSArray.optJSONObject(i);
                            if (rankingJSON != null) {
                                // Reuses the matching old row so that its state is updated instead
                                // of rebuilt.
                                Ranking ranking = searchDataInList(rankingJSON, rankingList);
                                ranking = rankingParser.parse(rankingJSON, ranking);
                                if (ranking != null) {
                                    nRankingList.add(ranking);
                                }
                            }
                        }
                        mRankingMap.put(rankingKey, nRankingList);
                    }
                }
                rankingCompetition.setRankingList(mRankingMap);
            }
        }
        // When isOnTransaction is true the caller must end the update.
        if (!isOnTransaction) {
            rankingCompetition.updateEnd();
        }
        return rankingCompetition;
    }

    /**
     * Maps a ranking list name to its numeric key; unknown names map to 0.
     */
    protected int getRankingKeyByName(String key) {
        // Matching is exact and case-sensitive against the JSON names; for example "domicile"
        // gives RANKING_KEY_HOME.
        if (key.equals(KEY_RANKING_LIST_GENERAL)) {
            return RankingCompetition.RANKING_KEY_GENERAL;
        } else if (key.equals(KEY_RANKING_LIST_LIVE)) {
            return RankingCompetition.RANKING_KEY_LIVE;
        } else if (key.equals(KEY_RANKING_LIST_HOME)) {
            return RankingCompetition.RANKING_KEY_HOME;
        } else if (key.equals(KEY_RANKING_LIST_AWAY)) {
            return RankingCompetition.RANKING_KEY_AWAY;
        } else if (key.equals(KEY_RANKING_LIST_FORME)) {
            return RankingCompetition.RANKING_KEY_FORME;
        }
        return 0;
    }
}
