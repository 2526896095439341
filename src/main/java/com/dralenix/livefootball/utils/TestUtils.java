/*
 * Checks raw web-service text by trying to parse it: each public method names the model type its
 * loader expects and passes it to isJSONValid. That method keeps no state and builds a new Gson on
 * every call.
 */
package com.dralenix.livefootball.Utils;

import android.util.Log;

import com.google.gson.Gson;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Parameters;

/**
 * Checks a web-service answer before the loaders use it: the answer is valid when Gson reads it
 * into the type the loader expects and gives a non-null result. An empty answer, an error page or
 * a JSON of the other shape is invalid.
 */
public class TestUtils {

    /**
     * Parameters answers with one JSON object.
     */
    public static boolean isParametersSONValid(String json) {
        return isJSONValid(json, Parameters.class);
    }

    /**
     * MatchList answers with a JSON array of competition details.
     */
    public static boolean isResultEventListJSONValid(String json) {
        // An array type is requested here, so a single-object answer such as a Parameters body
        // makes Gson throw and is rejected.
        return isJSONValid(json, CompetitionDetail[].class);
    }

    /**
     * Any exception from Gson, such as a syntax error on an HTML error page, is logged and turned
     * into false. Gson returns null for empty input, so that case also gives false.
     */
    private static boolean isJSONValid(String json, Class<?> type) {
        try {
            return new Gson().fromJson(json, type) != null;
        } catch (Exception e) {
            Log.e("ZALVOTIX", "", e);
            return false;
        }
    }
}
