/*
 * Adds the team of a video, read from the "team" key, on top of the inherited video parsing. The
 * key may hold a nested team object, parsed by the injected team parser, or a plain team id. The
 * inherited parse runs first with fromChild set, and updateEnd is called only when this call is
 * not itself made by a subclass.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.team;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.entity.Video;
import com.dralenix.livefootball.structure.generic.team.VideoInTeam;
import com.dralenix.livefootball.structure.manager.IVideoManager;
import com.dralenix.livefootball.webservices.parsers.JSON.entity.VideoJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.score.IScoreJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IVideoHosterJSONParser;

import org.json.JSONObject;

public class VideoInTeamJSONParser extends VideoJSONParser {

    private static final String KEY_TEAM = "team";

    private ITeamJSONParser mTeamParser;

    @Inject
    public VideoInTeamJSONParser(IVideoManager manager, Provider<Video> provider,
            IVideoHosterJSONParser videoHosterParser, IScoreJSONParser scoreParser,
            IPeopleJSONParser peopleParser, ITeamJSONParser teamParser) {
        super(manager, provider, videoHosterParser, scoreParser, peopleParser);
        mTeamParser = teamParser;
    }

    @Override
    public Video parse(JSONObject jsonObject, boolean fromChild, Video dataEntity) {
        VideoInTeam video;
        try {
            // The true flag defers updateEnd to this method; a result that is not a VideoInTeam is
            // reported to Crashlytics and Logcat and becomes null.
            video = (VideoInTeam) super.parse(jsonObject, true, dataEntity);
        } catch (ClassCastException exception) {
            Crashlytics.logException(exception);
            Log.e("Cast", "Error in VideoInTeam cast", exception);
            return null;//this Video can't be parse with this parser
        }

        if (video == null) {
            return null;
        }

        // has is true even for a JSON null, which then takes the id branch; with no key the
        // video's team is not touched.
        if (jsonObject.has(KEY_TEAM)) {
            JSONObject teamJSONObject = jsonObject.optJSONObject(KEY_TEAM);
            if (teamJSONObject != null) {
                // Only the JSON is passed here, with no current team to update, so whatever the
                // single-argument parse returns is set as the team.
                Team team = mTeamParser.parse(teamJSONObject);
                video.setTeam(team);
            } else {
                // The fallback is 0 rather than the current id, so "team": null or non-numeric
                // text sets the team id to 0, while "team": 9 sets 9.
                int id = jsonObject.optInt(KEY_TEAM, 0);
                video.setTeamId(id);
            }
        }

        if (!fromChild) {
            video.updateEnd();
        }

        return video;
    }
}
