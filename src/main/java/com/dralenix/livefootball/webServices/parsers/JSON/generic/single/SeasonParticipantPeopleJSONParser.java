/*
 * Adds the participant of a season participation, read from the "participant" key, on top of the
 * inherited season-participant parsing, for participations whose participant is a person. The key
 * may hold a nested person object, which the injected people parser merges into the current
 * participant, or a plain id. The inherited parse runs first with fromChild set, and updateEnd is
 * called only when this call is not itself made by a subclass.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.generic.single;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.SeasonParticipant;
import com.dralenix.livefootball.structure.entity.People;
import com.dralenix.livefootball.structure.generic.single.SeasonParticipantPeople;
import com.dralenix.livefootball.webservices.parsers.JSON.data.SeasonParticipantJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ISeasonJSONParser;

import org.json.JSONObject;

public class SeasonParticipantPeopleJSONParser extends SeasonParticipantJSONParser {

    private static final String KEY_PARTICIPANT = "participant";

    private IPeopleJSONParser peopleParser;

    @Inject
    public SeasonParticipantPeopleJSONParser(Provider<SeasonParticipant> provider,
            ISeasonJSONParser seasonParser, IPeopleJSONParser peopleParser) {
        super(provider, seasonParser);
        this.peopleParser = peopleParser;
    }

    @Override
    public SeasonParticipant parse(JSONObject jsonObject, boolean fromChild, SeasonParticipant dataEntity) {
        SeasonParticipantPeople seasonParticipant;
        try {
            // The true flag defers updateEnd to the end of this method; a result that is not a
            // SeasonParticipantPeople is reported to Crashlytics and Logcat and becomes null.
            seasonParticipant = (SeasonParticipantPeople) super.parse(jsonObject, true, dataEntity);
        } catch (ClassCastException exception) {
            Crashlytics.logException(exception);
            Log.e("Cast", "Error in SeasonPartitcipantPeople cast", exception);
            return null;//this SeasonPartitcipant can't be parse with this parser
        }

        if (seasonParticipant == null) {
            return null;
        }

        // has is true even for a JSON null, which then falls to the id branch; without the key the
        // participant is left as it is.
        if (jsonObject.has(KEY_PARTICIPANT)) {
            JSONObject competitionJSONObject = jsonObject.optJSONObject(KEY_PARTICIPANT);
            if (competitionJSONObject != null) {
                // The current participant from getParticipant(true) is given to the people parser
                // so an existing person is updated in place of a fresh one.
                People people = peopleParser.parse(competitionJSONObject,
                        seasonParticipant.getParticipant(true));
                seasonParticipant.setParticipant(people);
            } else {
                // For "participant": 42 the id becomes 42; for null or non-numeric text the
                // current participant id is the fallback, so nothing changes.
                int id = jsonObject.optInt(KEY_PARTICIPANT,
                        seasonParticipant.getParticipantId(true));
                seasonParticipant.setParticipantId(id);
            }
        }

        if (!fromChild) {
            seasonParticipant.updateEnd();
        }

        return seasonParticipant;
    }
}
