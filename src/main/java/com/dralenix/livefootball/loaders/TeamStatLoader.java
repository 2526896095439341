/*
 * Loads statistics for one team and packs them into a TeamStatsContainer holding the team, its
 * competition details and per-season player statistics. getUrl asks for the statistics operation
 * with the team id. parse reads the response object in three passes: the team object through the
 * injected team parser, the competition detail array through the injected competition parser, and
 * the rankingForSeasonList object nested inside the team through a Gson instance shared by every
 * loader of this class. When a part is missing from the response, the matching container list
 * stays null.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.gson.Gson;
import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat.PlayerStat;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class TeamStatLoader extends AllFootballLoaderJSONObject<TeamStatLoader.TeamStatsContainer> {


    private static final String RANKING_FOR_SEASON_LIST = "rankingForSeasonList";
    private static String OPERATION = "TeamStatistics";
    @Inject
    IEventJSONParser mEventParser;
    @Inject
    private ICompetitionDetailJSONParser mCompetitionDetailJSONParser;
    @Inject
    private ITeamJSONParser mTeamJSONParser;
    private int mTeamId;
    /**
     * Static, so a single Gson is created lazily in parse and reused by all instances of this
     * loader.
     */
    private static Gson mGson;

    /**
     * Result holder; each list stays null when its source is absent from the response, so readers
     * must check for null rather than for an empty list.
     */
    public static class TeamStatsContainer {
        public Team team;
        public List<PlayerStat> playerStats;
        public List<CompetitionDetail> competitionDetailList;

    }


    public TeamStatLoader(Context context, int teamId) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.mTeamId = teamId;
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();

        params.add("TeamID=" + mTeamId);
        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected TeamStatsContainer parse(JSONObject json) {
        TeamStatsContainer container = new TeamStatsContainer();
        if (mGson == null) {
            mGson = new Gson();
        }

        //parse team
        container.team = mTeamJSONParser.parse(json.optJSONObject("team"));

        //parse CompetitionDetailList
        if (json.has("competitionDetailList")) {
            JSONArray array = json.optJSONArray("competitionDetailList");
            if (array != null) {
                List<CompetitionDetail> competitionDetailList = new ArrayList<>();
                for (int i = 0; i < array.length(); ++i) {
                    CompetitionDetail detail = mCompetitionDetailJSONParser.parse(array.optJSONObject(i));
                    // Null results from the parser are dropped, so the list may hold fewer entries
                    // than the array.
                    if (detail != null) {
                        competitionDetailList.add(detail);
                    }
                }
                container.competitionDetailList = competitionDetailList;
            }
        }

        //Parse Ranking - PlayerStat
        if (json.has("team")) {
            JSONObject team = json.optJSONObject("team");
            if (team != null) {
                JSONObject rankingForSeasonObj = team.optJSONObject(RANKING_FOR_SEASON_LIST);
                if (rankingForSeasonObj != null) {
                    // Each key of rankingForSeasonList is a season id mapped to that season's stat
                    // object; for example, a key "12" yields a PlayerStat with season id 12. Keys
                    // must be numeric, since Integer.parseInt throws otherwise.
                    Iterator<String> iterator = rankingForSeasonObj.keys();
                    List<PlayerStat> playerStatList = new ArrayList<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        int seasonId = Integer.parseInt(key);
                        JSONObject stat = rankingForSeasonObj.optJSONObject(key);
                        PlayerStat parsedPlayerStat = mGson.fromJson(stat.toString(), PlayerStat.class);
                        parsedPlayerStat.setSeasonId(seasonId);
                        playerStatList.add(parsedPlayerStat);
                    }
                    container.playerStats = playerStatList;
                }
            }
        }

        return container;
    }

}
