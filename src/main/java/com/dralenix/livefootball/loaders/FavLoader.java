/*
 * Loads the user's favourite teams, competitions and events for the stored token, and rebuilds the
 * local favourites store from them. parse clears the local store first. For each section present
 * in the response, it then builds a list and records each item's id locally, so the local store
 * ends up mirroring what the server sent. A section that is missing or not an array leaves the
 * matching FavContainer list null rather than empty.
 */
package com.dralenix.livefootball.loaders;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.data.competition.Competition;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.loader.AllFootballLoaderJSONObject;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IEventJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;
import com.dralenix.livefootball.webservices.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class FavLoader extends AllFootballLoaderJSONObject<FavLoader.FavContainer> {

    private final static String OPERATION = "FavList";

    private static final int INIT_RANDOM_NUMBER = 0;

    @Inject
    private IEventJSONParser mEventParser;
    @Inject
    private ITeamJSONParser mTeamJSONParser;

    public FavLoader(Context pContext) {
        super(pContext);

        // Injects both parsers; the null checks in parse skip the team and event sections if a
        // parser is still unset.
        RoboGuice.getInjector(pContext).injectMembersWithoutViews(this);
    }

    @Override
    protected String getUrl() {
        List<String> lParams = ServicesConfig.getParams();

        lParams.add("UserToken=" + Favoris.getToken(getContext()));

        return ServicesConfig.baseURL + OPERATION + "&" + StringUtils.join("&", lParams);
    }

    @Override
    protected FavContainer parse(JSONObject data) {
        FavContainer lFavContainer = new FavContainer();
        // Clearing before re-adding removes favourites that the server no longer lists.
        Favoris.clear(getContext());

        if (mTeamJSONParser != null && data.has("teams")) {
            JSONArray lTeamJSONArray = data.optJSONArray("teams");

            if (lTeamJSONArray != null) {
                List<Team> lTeamList = new ArrayList<>();
                JSONObject lTeamJSONObject;
                Team lTeam;

                for (int i = 0; i < lTeamJSONArray.length(); i++) {
                    lTeamJSONObject = lTeamJSONArray.optJSONObject(i);

                    if (lTeamJSONObject != null) {
                        // Each element wraps its team under a "team" key; when that key is absent,
                        // null is passed to the parser.
                        lTeam = mTeamJSONParser.parse(lTeamJSONObject.optJSONObject("team"));

                        // Only teams the parser returns are listed and recorded locally.
                        if (lTeam != null) {
                            lTeamList.add(lTeam);
                            Favoris.addLocalTeam(getContext(), lTeam.getIdentifier());
                        }
                    }
                }

                lFavContainer.teamList = lTeamList;
            }
        }

        if (data.has("competitions")) {
            JSONArray lCompetitionJSONArray = data.optJSONArray("competitions");

            if (lCompetitionJSONArray != null) {
                List<Competition> lCompetitionList = new ArrayList<>();
                JSONObject lCompJSONObject;

                for (int i = 0; i < lCompetitionJSONArray.length(); i++) {
                    lCompJSONObject = lCompetitionJSONArray.optJSONObject(i);

                    if (lCompJSONObject != null) {
                        // These defaults apply when a field is absent or JSON null: null strings,
                        // 0 for the ints and an empty id list.
                        String countryName = null;
                        String competitionName = null;
                        int callID = 0;
                        int binType = 0;
                        String imageURL = null;
                        List<Integer> idCountries = new ArrayList<>();

                        // isNull is true for both a missing key and a JSON null, so the getters
                        // only read present values. A JSONException, such as from a non-numeric
                        // callID, stops reading the remaining fields. The competition is still
                        // added with the values read so far.
                        try {
                            if(!lCompJSONObject.isNull("countryName")) {
                                countryName = lCompJSONObject.getString("countryName");
                            }
                            if(!lCompJSONObject.isNull("competitionName")) {
                                competitionName = lCompJSONObject.getString("competitionName");
                            }
                            if(!lCompJSONObject.isNull("callID")) {
                                callID = lCompJSONObject.getInt("callID");
                            }
                            if(!lCompJSONObject.isNull("binType")) {
                                binType = lCompJSONObject.getInt("binType");
                            }
                            if(!lCompJSONObject.isNull("countryImageURL")) {
                                imageURL = lCompJSONObject.getString("countryImageURL");
                            }
                            if(!lCompJSONObject.isNull("ids")) {
                                JSONArray ids = lCompJSONObject.optJSONArray("ids");
                                if (ids != null) {
                                    for (int j = 0; j < ids.length(); j++) {
                                        int id = ids.optInt(j);
                                        // optInt returns 0 for entries that are not numbers, so
                                        // those entries are dropped along with literal zeros.
                                        if (id != 0)
                                            idCountries.add(id);
                                    }
                                }
                            }


                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                            e.printStackTrace();
                        }
                        lCompetitionList.add(new Competition(countryName, competitionName, callID, binType, imageURL, idCountries));
                        // The competition is recorded under callID, which is 0 when the field was
                        // absent or could not be read.
                        Favoris.addLocalCompetition(getContext(),callID);
                    }
                }

                lFavContainer.competitionList = lCompetitionList;
            }
        }

        if (mEventParser != null && data.has("events")) {
            JSONArray lEventJSONArray = data.optJSONArray("events");

            if (lEventJSONArray != null) {
                List<Event> lEventList = new ArrayList<>();
                JSONObject lJSONObject;
                Event lEvent;

                for (int i = 0; i < lEventJSONArray.length(); i++) {
                    lJSONObject = lEventJSONArray.optJSONObject(i);

                    if (lJSONObject != null) {
                        // Events are wrapped under an "event" key, the same way teams are wrapped
                        // under "team".
                        lEvent = mEventParser.parse(lJSONObject.optJSONObject("event"));

                        if (lEvent != null) {
                            lEventList.add(lEvent);
                            Favoris.addLocalEvent(getContext(), lEvent.getIdentifier());
                        }
                    }
                }

                lFavContainer.eventList = lEventList;
            }
        }

        return lFavContainer;
    }

    /**
     * Each list is null when its section is absent or not an array. teamList and eventList are
     * also null when their parser was not injected.
     */
    public static class FavContainer {
        public List<Team> teamList;
        public List<Competition> competitionList;
        public List<Event> eventList;
    }
}
