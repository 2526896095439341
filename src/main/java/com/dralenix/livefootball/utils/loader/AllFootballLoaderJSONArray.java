/*
 * Gives the base loader a Volley request that expects a JSON array, built for the mURL that
 * onForceLoad set just before sendRequest calls getRequest, with this loader receiving both the
 * parsed array and any error.
 */
package com.dralenix.livefootball.utils.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONArray;

public abstract class AllFootballLoaderJSONArray<O> extends AllFootballLoader<JSONArray, O> {

    protected AllFootballLoaderJSONArray(Context context) {
        super(context);
    }

    @Override
    protected JsonRequest getRequest() {
        Log.d("ZALVOTIX", "url : " + mURL);
        Crashlytics.log("url : " + mURL);
        // The URL is logged first, so crash reports show which address was requested last.
        return new JsonArrayRequest(mURL, this, this);
    }
}
