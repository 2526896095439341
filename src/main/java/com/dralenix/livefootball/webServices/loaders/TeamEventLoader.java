/*
 * Fetches a team's schedule from the web service and hands it to the caller as a
 * TeamEventContainer. getData appends the team id to the parameter list from ServiceConfig. It
 * builds the URL as base URL, operation name, then the parameters joined with '&', and passes it
 * to the inherited loadUrl. When the response arrives, Gson maps the JSON keys events, team and
 * competitionsDetailList onto the container. The caller's Listener then receives it along with the
 * loader id it supplied. If parsing throws, the raw JSON and the exception go to Crashlytics and
 * the log, and the listener is not called.
 */
package com.dralenix.livefootball.WebServices.Loaders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dralenix.livefootball.Utils.StringUtils;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.WebServices.ServiceLoader;

import java.util.List;

public class TeamEventLoader extends ServiceLoader{

    private static final String OPERATION = "TeamSchedule";

    public static class TeamEventContainer implements Parcelable{
        @SerializedName("events")
        @Expose
        public List<Event> eventList;

        @SerializedName("team")
        @Expose()
        public Team team;

        @SerializedName("competitionsDetailList")
        @Expose()
        public List<CompetitionDetail> competitionDetailList;

        /**
         * Linear search over the competition details that returns the first entry whose id
         * matches, or null when the list is absent or holds no match; with ids [3, 7, 7] and id 7,
         * the second entry is returned.
         */
        public CompetitionDetail getCompetitionDetailById(int id){
            if(competitionDetailList != null){
                for(CompetitionDetail cd : competitionDetailList){
                    if(cd.getId() == id)
                        return cd;
                }
            }
            return null;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Parcelable requires this factory so the framework can create single instances and typed
         * arrays of the container.
         */
        public static final Creator<TeamEventContainer> CREATOR = new Creator<TeamEventContainer>() {
            @Override
            public TeamEventContainer createFromParcel(Parcel in) {
                return new TeamEventContainer(in);
            }

            @Override
            public TeamEventContainer[] newArray(int size) {
                return new TeamEventContainer[size];
            }
        };

        TeamEventContainer(Parcel in) {
        }
    }

    public interface Listener {
        public void onSuccess(int loaderId, TeamEventContainer teamEventContainer);
    }

    public static void getData(Context context, int loaderId,  int teamId, final Listener listener) {
        // The callback echoes this id back, so a caller running several loads can tell which
        // request a result belongs to.
        final int id = loaderId;

        // Starts from the parameters ServiceConfig supplies for requests; the team id is appended
        // after them, so it ends the query string.
        List<String> params = ServiceConfig.getParams();
        params.add("TeamID" +"="+teamId);

        final String url = ServiceConfig.baseURL +
                OPERATION + "&" +
                StringUtils.join("&", params);
        loadUrl(context, url, new ServiceLoader.Listener() {
            @Override
            public void onSuccess(String json) {
                TeamEventContainer teamEventContainer = null;
                Gson gson = new Gson();
                try {
                    // Gson fills only the keys it finds, so a missing key leaves that field null
                    // and callers must null-check eventList, team and competitionDetailList.
                    teamEventContainer = gson.fromJson(json, TeamEventContainer.class);
                    listener.onSuccess(id, teamEventContainer);
                }catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("WS TeamSchedule : " + json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Log.e("ZALVOTIX", "", e);
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }
}
