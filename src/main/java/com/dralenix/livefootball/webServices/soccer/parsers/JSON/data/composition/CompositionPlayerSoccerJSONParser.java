/*
 * Extends the generic composition-player parsing with soccer fields: the parent fills the common
 * data, the result is cast to CompositionPlayerSoccer, and card, line and order are then read from
 * the same JSON. The caller's updatable flag is held back until the soccer fields are set.
 */
package com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.composition;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.dralenix.livefootball.structure.data.composition.CompositionPlayer;
import com.dralenix.livefootball.structure.soccer.data.composition.CompositionPlayerSoccer;
import com.dralenix.livefootball.webservices.parsers.JSON.data.composition.CompositionPlayerJSONParser;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.IPeopleJSONParser;
import com.dralenix.livefootball.webservices.soccer.utils.UtilsSoccer;

import org.json.JSONObject;

/**
 * Parser for a CompositionPlayerSoccer
 */
public class CompositionPlayerSoccerJSONParser extends CompositionPlayerJSONParser {

    /**
     * JSON keys read here on top of those the parent handles.
     */
    private static final String KEY_LINE = "line";
    private static final String KEY_CARD = "card";
    private static final String KEY_ORDER = "order";

    @Inject
    public CompositionPlayerSoccerJSONParser(Provider<CompositionPlayer> compositionPlayerProvider,
            IPeopleJSONParser peopleJSONParser) {
        super(compositionPlayerProvider, peopleJSONParser);
    }

    @Override
    public CompositionPlayer parse(JSONObject json, final boolean updatable, CompositionPlayer object) {
        CompositionPlayerSoccer compositionPlayerSoccer;
        try {
            // updatable is forced to true for the parent call, and the caller's value is applied
            // only at the end; if the object is not a CompositionPlayerSoccer the cast fails, is
            // logged to Crashlytics and logcat, and null is returned.
            compositionPlayerSoccer = (CompositionPlayerSoccer) super.parse(json, true, object);
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            Log.e("Cast", "Error in CompositionPlayerSoccer cast", e);
            return null;
        }
        // Past this check the card is read with optInt, which gives 0 when "card" is missing or
        // not a number, and UtilsSoccer.getCard receives that together with the current card.
        if (compositionPlayerSoccer == null)
            return null;

        //get card
        compositionPlayerSoccer.setCard(UtilsSoccer.getCard(json.optInt(KEY_CARD), compositionPlayerSoccer.getCard(true)));

        //get line
        Integer line = optInteger(KEY_LINE, json, compositionPlayerSoccer.getLine(true));
        // The value already held, from getLine(true), is passed to optInteger along with the key;
        // order below follows the same pattern.
        compositionPlayerSoccer.setLine(line);

        //get order
        Integer order = optInteger(KEY_ORDER, json, compositionPlayerSoccer.getOrder(true));
        compositionPlayerSoccer.setOrder(order);

        // updateEnd runs only when the caller passed updatable false, after every soccer field has
        // been written.
        if (!updatable)
            compositionPlayerSoccer.updateEnd();
        return compositionPlayerSoccer;
    }
}
