/*
 * Fetches a team's statistics and assembles a TeamStatsContainer in two passes over the same JSON.
 * Gson first maps the top-level keys that match the field names. Then org.json walks
 * team.rankingForSeasonList, an object keyed by season id, turning each value into a
 * RankingCompetition tagged with that id. The resulting list is stored in playerStats. The
 * listener is called on success and also after any exception, receiving whatever container existed
 * when the failure happened.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.RankingCompetition;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TeamStatLoader extends ServiceLoader {

    private static final String OPERATION = "TeamStatistics";
    private static final String RANKING_FOR_SEASON_LIST = "rankingForSeasonList";

    private int mTeamId;

    public static class TeamStatsContainer{
        public List<RankingCompetition> playerStats;
        public Team team;
        public List<CompetitionDetail> competitionDetailList;
    }

    public interface Listener{
        public void onSuccess(int loaderId, TeamStatsContainer teamStatsContainer);
    }

    public static void getData(Context context, int loaderId, int idTeam, final Listener listener){
        final int id = loaderId;

        List<String> params = ServiceConfig.getParams();
        params.add("TeamID" + "=" + idTeam);

        final String url = ServiceConfig.baseURL +
                OPERATION + "&" +
                StringUtils.join("&", params);

        loadUrl(context, url, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                // A ready empty container gives the catch block a non-null value to deliver if
                // Gson throws before the reassignment.
                TeamStatsContainer teamStatsContainer = new TeamStatsContainer();
                try {
                    // Gson matches plain field names here; any playerStats it sets is replaced
                    // below when the seasonal ranking object is present.
                    teamStatsContainer = gson.fromJson(json, TeamStatsContainer.class);
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("team")) {
                        JSONObject team = jsonObject.optJSONObject("team");
                        if (team != null) {
                            // Rankings are keyed by season id
                            JSONObject rankingForSeasonList = team.optJSONObject(RANKING_FOR_SEASON_LIST);
                            if (rankingForSeasonList != null) {
                                Iterator<String> seasonIdIterator = rankingForSeasonList.keys();
                                List<RankingCompetition> rankingCompetitionList = new ArrayList<>();
                                while (seasonIdIterator.hasNext()) {
                                    String seasonId = seasonIdIterator.next();
                                    // Keys must be integer strings: "57" becomes 57, while a
                                    // non-numeric key throws NumberFormatException and sends
                                    // control to the catch.
                                    int idseason = Integer.parseInt(seasonId);
                                    // Each value is turned back into a string and parsed by Gson
                                    // into the model; a value that is not a JSON object makes
                                    // optJSONObject return null, and toString then throws into the
                                    // catch.
                                    RankingCompetition rankingCompetition = gson.fromJson(rankingForSeasonList.optJSONObject(seasonId).toString(), RankingCompetition.class);
                                    // The season id exists only as the key, so it is set on the
                                    // model after parsing.
                                    rankingCompetition.setSeasonId(idseason);
                                    rankingCompetitionList.add(rankingCompetition);
                                }
                                // Assigned only after every season has parsed, so a failure
                                // partway through leaves the previous playerStats untouched.
                                teamStatsContainer.playerStats = rankingCompetitionList;
                            }
                        }
                    }
                    listener.onSuccess(id, teamStatsContainer);
                }catch (Exception e){
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().log("WS " + RANKING_FOR_SEASON_LIST + " : " + json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // Delivers a partial result: the empty container if Gson itself failed,
                    // otherwise Gson's result without the seasonal rankings.
                    listener.onSuccess(id, teamStatsContainer);
                }

            }

            @Override
            public void onError(Exception error) {

            }
        });

    }
}
