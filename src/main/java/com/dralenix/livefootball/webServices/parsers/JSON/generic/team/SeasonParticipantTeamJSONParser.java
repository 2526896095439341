/*
 * Adds the participant of a season participation, read from the "participant" key, on top of the
 * inherited season-participant parsing, for participations whose participant is a team. The key
 * may hold a nested team object, merged by the injected team parser into the current participant,
 * or a plain id. The inherited parse runs first with fromChild set, and updateEnd is called only
 * when this call is not itself made by a subclass.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.team;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.generic.team.SeasonParticipantTeam;
import com.dralenix.livefootball.webservices.parsers.JSON.data.SeasonParticipantJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;

import org.json.JSONObject;

public class SeasonParticipantTeamJSONParser extends SeasonParticipantJSONParser {

    private static final String KEY_PARTICIPANT = "participant";

    private ITeamJSONParser teamParser;

    @Inject
    public SeasonParticipantTeamJSONParser(Provider<SeasonParticipant> provider,
            ISeasonJSONParser seasonParser, ITeamJSONParser teamParser) {
        super(provider, seasonParser);
        this.teamParser = teamParser;
    }

    @Override
    public SeasonParticipant parse(JSONObject jsonObject, boolean fromChild, SeasonParticipant dataEntity) {
        SeasonParticipantTeam season;
        try {
            // The true flag defers updateEnd to this method; a result that is not a
            // SeasonParticipantTeam is reported to Crashlytics and Logcat and becomes null.
            season = (SeasonParticipantTeam) super.parse(jsonObject, true, dataEntity);
        } catch (ClassCastException exception) {
            Crashlytics.logException(exception);
            Log.e("Cast", "Error in SeasonParticipantTeam cast", exception);
            return null; //this SeasonParticipant can't be parse with this parser
        }

        if (season == null) {
            return null;
        }

        // has is true even for a JSON null, which then goes to the id branch; without the key the
        // participant is left unchanged.
        if (jsonObject.has(KEY_PARTICIPANT)) {
            JSONObject seasonJSONObject = jsonObject.optJSONObject(KEY_PARTICIPANT);
            if (seasonJSONObject != null) {
                // The current participant from getParticipant(true) is given to the team parser so
                // it is updated rather than replaced by a new team.
                Team team = teamParser.parse(seasonJSONObject,
                        season.getParticipant(true));
                season.setParticipant(team);
            } else {
                // For "participant": 5 the id becomes 5; null or non-numeric text falls back to
                // the current participant id.
                int id = jsonObject.optInt(KEY_PARTICIPANT,
                        season.getParticipantId(true));
                season.setParticipantId(id);
            }
        }

        if (!fromChild) {
            season.updateEnd();
        }

        return season;
    }
}
