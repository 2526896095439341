/*
 * Requests one team's schedule and splits the returned JSON object into the team, its competition
 * details and its events, all held in a TeamEventContainer. getUrl adds the team id to the shared
 * ServicesConfig parameters. parse reads the "team", "competitionsDetailList" and "events" keys,
 * each through its own injected parser. The RoboGuice call in the constructor fills those parsers
 * before use.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.google.inject.Inject;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class TeamEventLoader extends AllFootballLoaderJSONObject<TeamEventLoader.TeamEventContainer> {

    private static final String OPERATION = "TeamSchedule";

    @Inject
    private ICompetitionDetailJSONParser mCompetitionDetailJSONParser;

    @Inject
    private IEventJSONParser mEventJSONParser;

    @Inject
    private ITeamJSONParser mTeamJSONParser;

    /**
     * Sent as the TeamID parameter; for 12 that is "TeamID=12".
     */
    private final int mTeamId;

    public TeamEventLoader(Context context, int teamId) {
        super(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        mTeamId = teamId;
    }

    @Override
    protected String getUrl() {
        List<String> params = ServicesConfig.getParams();
        params.add("TeamID=" + String.valueOf(mTeamId));

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);
    }

    @Override
    protected TeamEventContainer parse(JSONObject data) {
        TeamEventContainer teamEventContainer = new TeamEventContainer();
        // optJSONObject gives null when "team" is missing or not an object, and that value goes to
        // the team parser as it is.
        JSONObject teamJSON = data.optJSONObject("team");

        teamEventContainer.team = mTeamJSONParser.parse(teamJSON);
        // When the key is absent or not an array, competitionDetailList stays null rather than
        // empty; an empty array gives an empty list.
        if (data.has("competitionsDetailList")){
            JSONArray competitionsJSONArray = data.optJSONArray("competitionsDetailList");
            if (competitionsJSONArray != null) {
                List<CompetitionDetail> competitionDetailList = new ArrayList<CompetitionDetail>();
                for (int i = 0; i < competitionsJSONArray.length(); ++i) {
                    JSONObject competitionJSON = competitionsJSONArray.optJSONObject(i);
                    // Each entry goes to the parser even when optJSONObject returned null for it;
                    // only null results are left out.
                    CompetitionDetail competitionDetail = mCompetitionDetailJSONParser.parse(competitionJSON);
                    if (competitionDetail != null) {
                        competitionDetailList.add(competitionDetail);
                    }
                }
                teamEventContainer.competitionDetailList = competitionDetailList;
            }
        }
        // Handled like the competition details: eventList stays null without an "events" array,
        // and null parser results are dropped.
        if (data.has("events")){
            JSONArray eventsJSONArray = data.optJSONArray("events");
            if (eventsJSONArray != null) {
                List<Event> eventList = new ArrayList<Event>();
                for (int i = 0; i < eventsJSONArray.length(); ++i) {
                    JSONObject eventJSON = eventsJSONArray.optJSONObject(i);
                    Event event = mEventJSONParser.parse(eventJSON);
                    if (event != null) {
                        eventList.add(event);
                    }
                }
                teamEventContainer.eventList = eventList;
            }
        }
        return teamEventContainer;
    }

    /**
     * Plain holder filled by parse; any of its fields can be null, so readers check each one.
     */
    public static class TeamEventContainer {

        public List<CompetitionDetail> competitionDetailList;
        public List<Event> eventList;
        public Team team;

    }
}
