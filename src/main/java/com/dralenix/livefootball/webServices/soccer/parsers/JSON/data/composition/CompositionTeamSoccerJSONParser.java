/*
 * Extends the generic composition-team parsing with the soccer-only goalkeeper shirt colour and
 * tactical system. The parent fills the common fields with updatable forced to true, and the
 * result is cast to CompositionTeamSoccer. The goalkeeper colour goes through the inherited
 * mShirtColorJSONParser, and updateEnd runs last only when the caller passed updatable false.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.composition;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.ShirtColor;
import com.dralenix.livefootball.structure.data.composition.CompositionTeam;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionTeamSoccer;
import com.dralenix.livefootball.webservices.parsers.JSON.data.composition.CompositionTeamJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.IShirtColorJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionPlayerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ITeamJSONParser;

import org.json.JSONObject;

/**
 * Parser for a CompositionTeamSoccer
 */
public class CompositionTeamSoccerJSONParser extends CompositionTeamJSONParser {

    private static final String KEY_SHIRT_GOAL_COLOR = "goalkeeperShirtColor";
    private static final String KEY_TACTICAL_SYSTEM = "tacticalSystem";

    @Inject
    public CompositionTeamSoccerJSONParser(Provider<CompositionTeam> compositionTeamProvider,
            ITeamJSONParser teamJSONParser, IPeopleJSONParser peopleJSONParser,
            ICompositionPlayerJSONParser compositionPlayerJSONParser,
            IShirtColorJSONParser shirtColorJSONParser) {
        super(compositionTeamProvider, teamJSONParser, peopleJSONParser,
                compositionPlayerJSONParser, shirtColorJSONParser);

    }

    @Override
    public CompositionTeam parse(JSONObject json, final boolean updatable, CompositionTeam object) {

        CompositionTeamSoccer compositionTeamSoccer;
        try {
            // A ClassCastException means the object built or passed in is not a
            // CompositionTeamSoccer; it is logged to Crashlytics and logcat and the caller gets
            // null.
            compositionTeamSoccer = (CompositionTeamSoccer) super.parse(json, true, object);
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            Log.e("Cast", "Error in CompositionTeamSoccer cast", e);
            return null;
        }
        if (compositionTeamSoccer == null)
            return null;

        //get shirt goal color
        if (json.has(KEY_SHIRT_GOAL_COLOR)) {
            // optJSONObject returns null when the value is not an object, e.g. a string or JSON
            // null, so such a key is skipped like a missing one and the old colour stays.
            JSONObject shirtColorJSON = json.optJSONObject(KEY_SHIRT_GOAL_COLOR);
            if (shirtColorJSON != null) {
                ShirtColor shirtGoalColor = mShirtColorJSONParser.parse(shirtColorJSON);
                // A null parse result leaves the existing goalkeeper colour in place rather than
                // clearing it.
                if (shirtGoalColor != null) {
                    compositionTeamSoccer.setShirtGoalColor(shirtGoalColor);
                }
            }
        }

        //get tactical system
        if (json.has(KEY_TACTICAL_SYSTEM)) {
            // Reached only when the key is present, so an absent key leaves the tactical system as
            // it was; the current value from getTacticalSystem(true) is passed to optString with
            // the key.
            String tacticalSystem = optString(KEY_TACTICAL_SYSTEM, json,
                    compositionTeamSoccer.getTacticalSystem(true));
            compositionTeamSoccer.setTacticalSystem(tacticalSystem);
        }
        // The caller's updatable flag is applied only here, once both soccer fields are set.
        if (!updatable)
            compositionTeamSoccer.updateEnd();
        return compositionTeamSoccer;
    }
}
