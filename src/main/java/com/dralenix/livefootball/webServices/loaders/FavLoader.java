/*
 * Fetches the user's favourites from the FavList service, rebuilds the local Favoris store from
 * them and passes the parsed result to a Listener. getData builds the request with the stored user
 * token. The ServiceLoader callback then parses the body into a FavContainer and re-registers each
 * team, event and competition id through Favoris. Favoris.clear runs before any parsing, and the
 * add calls that follow refill the store from this response only. The listener is called whenever
 * loadUrl reports success, even when parsing stops partway, with whatever the container holds by
 * then.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.CompetitionData;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.EventFav;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamFav;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavLoader extends ServiceLoader {

    private static final String OPERATION = "FavList";
    private static final int INIT_RANDOM_NUMBER = 0;

    /**
     * id plays no part in the request; it is only echoed back unchanged to listener.onSuccess.
     */
    public static void getData(final Context context,
                               final int id,
                               final Listener listener) {
        List<String> params = ServiceConfig.getParams();
        // The token is appended as Favoris returns it, with no null or empty check, unlike the
        // news loaders that skip a blank token.
        params.add("UserToken=" + Favoris.getToken(context));
        String urlString = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params);

        loadUrl(context, urlString, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                FavContainer favContainer = new FavContainer();

                // Clearing comes first, so if the body is not valid JSON the outer catch is
                // reached after this line: the local favourites stay empty and the listener still
                // gets an empty container.
                Favoris.clear(context);

                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // optJSONArray returns null both when "teams" is missing and when it holds a
                    // non-array value; in either case teamList stays null rather than empty, so
                    // consumers must null-check each container list.
                    if (jsonObject.optJSONArray("teams") != null) {
                        JSONArray aTeamList = jsonObject.optJSONArray("teams");
                        // Gson re-parses the array's JSON text into TeamFav objects; the org.json
                        // array only locates the section.
                        TeamFav[] teamList = gson.fromJson(aTeamList.toString(), TeamFav[].class);
                        favContainer.teamList = new ArrayList<>();
                        favContainer.teamList.addAll(Arrays.asList(teamList));

                        for (TeamFav teamFav : favContainer.teamList) {
                            Team team = teamFav.getTeam();

                            // Favourites without a nested team are kept in teamList but not stored
                            // locally.
                            if (team != null) {
                                Favoris.addLocalTeam(context, team.getId());
                            }
                        }
                    }

                    // Same pattern as teams: eventList stays null without an "events" array, and
                    // only favourites with a nested event are saved locally.
                    if (jsonObject.optJSONArray("events") != null) {
                        JSONArray aEventList = jsonObject.optJSONArray("events");
                        EventFav[] eventList = gson.fromJson(aEventList.toString(), EventFav[].class);
                        favContainer.eventList = new ArrayList<>();
                        favContainer.eventList.addAll(Arrays.asList(eventList));

                        for (EventFav eventFav : favContainer.eventList) {
                            Event event = eventFav.getEvent();

                            if (event != null) {
                                Favoris.addLocalEvent(context, event.getId());
                            }
                        }
                    }

                    // Competitions are read field by field with org.json instead of Gson; a
                    // "competitions" key holding null or a non-array gives a null array here, so
                    // competitionDataList stays null.
                    if (jsonObject.has("competitions")) {
                        JSONArray aCompetitionList = jsonObject.optJSONArray("competitions");

                        if (aCompetitionList != null) {
                            List<CompetitionData> competitionList = new ArrayList<>();
                            JSONObject jsonCompetition;

                            for (int i = 0; i < aCompetitionList.length(); i++) {
                                // Elements that are not objects give null here and are skipped
                                // without adding an entry.
                                jsonCompetition = aCompetitionList.optJSONObject(i);

                                if (jsonCompetition != null) {
                                    String countryName = null;
                                    String competitionName = null;
                                    // Numbers default to 0 and strings to null whenever a key is
                                    // absent or JSON null, because isNull is true in both cases.
                                    int callID = 0;
                                    int binType = 0;
                                    String countryImageURL = null;
                                    List<Integer> ids = new ArrayList<>();

                                    // All fields share one try block. If callID holds "abc",
                                    // getInt throws: countryName and competitionName keep the
                                    // values already read, while binType, countryImageURL and ids
                                    // stay at their defaults, and the entry is still added below.
                                    try {
                                        if (!jsonCompetition.isNull("countryName")) {
                                            countryName = jsonCompetition.getString("countryName");
                                        }

                                        if (!jsonCompetition.isNull("competitionName")) {
                                            competitionName = jsonCompetition.getString("competitionName");
                                        }

                                        if (!jsonCompetition.isNull("callID")) {
                                            callID = jsonCompetition.getInt("callID");
                                        }

                                        if (!jsonCompetition.isNull("binType")) {
                                            binType = jsonCompetition.getInt("binType");
                                        }

                                        if (!jsonCompetition.isNull("countryImageURL")) {
                                            countryImageURL = jsonCompetition.getString("countryImageURL");
                                        }

                                        if (!jsonCompetition.isNull("ids")) {
                                            JSONArray jsonArray = jsonCompetition.optJSONArray("ids");
                                            if (jsonArray != null) {
                                                for (int x = 0; x < jsonArray.length(); x++) {
                                                    // optInt yields 0 for non-numeric elements as well
                                                    // as for a literal 0, so the check drops both; for
                                                    // [5, "x", 0, 7], ids becomes [5, 7].
                                                    int num = jsonArray.optInt(x);
                                                    if (num != 0) {
                                                        ids.add(num);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (JSONException e0) {
                                        Log.e("ZALVOTIX", "", e0);
                                        FirebaseCrashlytics.getInstance().recordException(e0);
                                    }

                                    CompetitionData competitionData = new CompetitionData(countryName, competitionName, callID, binType, countryImageURL, ids);
                                    competitionList.add(competitionData);

                                    // The competition is registered locally with callID even when
                                    // it stayed at its default of 0.
                                    Favoris.addLocalCompetition(context, callID);
                                }
                            }

                            favContainer.competitionDataList = competitionList;
                        }
                    }
                } catch (JSONException e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

                // The call sits outside the try, so it runs even when the body could not be
                // parsed; sections not reached stay null.
                listener.onSuccess(id, favContainer);
            }

            // Download failures end here without calling the listener.
            @Override
            public void onError(Exception e) {
            }
        });
    }

    public interface Listener {
        void onSuccess(int id, FavContainer favContainer);
    }

    /**
     * Each list is null when its section was absent or not reached, and empty only when the
     * response held an empty array.
     */
    public static class FavContainer {
        public ArrayList<TeamFav> teamList;
        public ArrayList<EventFav> eventList;
        public List<CompetitionData> competitionDataList;
    }
}
