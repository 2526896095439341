/*
 * Reads one player entry of a line-up into a CompositionPlayer, reusing the instance given or one
 * from the provider via getData. Shirt number, movement minute, role and rating come through the
 * inherited opt helpers, with the current values as defaults. The movement code is mapped to the
 * Movement enum by getMovement, and the player entry is either a nested person object parsed by
 * the people parser or a bare id. Missing reason and information date are written only when their
 * keys appear, and parsing runs between updateBegin and an updateEnd the caller may defer.
 */
package com.dralenix.livefootball.webservices.parsers.JSON.data.composition;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.composition.CompositionPlayer;
import com.dralenix.livefootball.structure.data.composition.CompositionPlayer.Movement;
import com.dralenix.livefootball.webservices.parsers.JSON.SimpleJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.data.composition.ICompositionPlayerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;

import org.joda.time.LocalDateTime;
import org.json.JSONObject;

public class CompositionPlayerJSONParser extends SimpleJSONParser<CompositionPlayer> implements
        ICompositionPlayerJSONParser {

    // ===========================================================
    // Constants
    // ===========================================================

    private static final String KEY_MISSING_INFORMATION_DATE = "informationDate";
    private static final String KEY_MISSING_REASON = "reason";
    private static final String KEY_MOVEMENT = "movement";
    private static final String KEY_MOVEMENT_MINUTE = "movementMinute";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_PLAYER = "player";
    private static final String KEY_RATING = "rating";
    private static final String KEY_ROLE = "role";

    // ===========================================================
    // Fields
    // ===========================================================

    private Provider<CompositionPlayer> compositionPlayerProvider;
    private IPeopleJSONParser playerParser;

    // ===========================================================
    // Constructors
    // ===========================================================

    @Inject
    public CompositionPlayerJSONParser(Provider<CompositionPlayer> compositionPlayerProvider,
            IPeopleJSONParser playerParser) {
        this.compositionPlayerProvider = compositionPlayerProvider;
        this.playerParser = playerParser;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public CompositionPlayer parse(JSONObject jsonObject, boolean deferEnd,
            CompositionPlayer currentData) {

        CompositionPlayer compositionPlayer = getData(jsonObject, currentData,
                this.compositionPlayerProvider);
        // When getData yields null, the method returns before updateBegin, so nothing is opened or
        // changed.
        if (compositionPlayer == null) {
            return null;
        }

        compositionPlayer.updateBegin();

        compositionPlayer.setNumber(optInteger(KEY_NUMBER, jsonObject,
                compositionPlayer.getNumber(true)));

        // Unlike the other fields, movement has no fallback to its stored value once the key is
        // present. optInt gives 0 for a non-numeric value, so "movement": "x" becomes NONE just as
        // 0 does.
        if (jsonObject.has(KEY_MOVEMENT)) {
            compositionPlayer.setMovement(getMovement(jsonObject.optInt(KEY_MOVEMENT),
                    CompositionPlayer.Movement.NONE));
        }

        compositionPlayer.setMovementMinute(optInteger(KEY_MOVEMENT_MINUTE, jsonObject,
                compositionPlayer.getMovementMinute(true)));

        compositionPlayer
                .setRole(optString(KEY_ROLE, jsonObject, compositionPlayer.getRole(true)));
        compositionPlayer
                .setRating(optFloat(KEY_RATING, jsonObject, compositionPlayer.getRating(true)));

        // A nested object is parsed as a person together with the current person. Any other value
        // is read as a player id, and the current id is kept when that value is not numeric.
        if (jsonObject.has(KEY_PLAYER)) {
            JSONObject jsonPlayerObject = jsonObject.optJSONObject(KEY_PLAYER);
            if (jsonPlayerObject != null) {
                compositionPlayer.setPeople(this.playerParser.parse(jsonPlayerObject,
                        compositionPlayer.getPeople(true)));
            } else {
                compositionPlayer.setPlayerId(jsonObject.optInt(KEY_PLAYER,
                        compositionPlayer.getPlayerId(true)));
            }
        }

        // The missing reason is written only when the key exists, and the default handed to
        // optInteger here is 0 rather than the stored reason.
        if (jsonObject.has(KEY_MISSING_REASON)) {
            compositionPlayer.setMissingReason(optInteger(KEY_MISSING_REASON, jsonObject, 0));
        }

        // The default passed for the information date is a fresh LocalDateTime, that is, the
        // current local time, not the previously stored date.
        if (jsonObject.has(KEY_MISSING_INFORMATION_DATE)) {
            compositionPlayer.setMissingInformationDate(optDateTime(KEY_MISSING_INFORMATION_DATE,
                    jsonObject, new LocalDateTime()));
        }

        if (!deferEnd) {
            compositionPlayer.updateEnd();
        }

        return compositionPlayer;
    }

    /**
     * Maps the wire code: 0 gives NONE, 1 gives OUT and 2 gives IN. Any other code, such as 3 or
     * -1, returns defaultMovement, which the only caller passes as NONE.
     */
    private Movement getMovement(int code, Movement defaultMovement) {
        switch (code) {
            case 0:
                return Movement.NONE;
            case 1:
                return Movement.OUT;
            case 2:
                return Movement.IN;
        }

        return defaultMovement;
    }
}
