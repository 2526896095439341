/*
 * Gives the base loader a Volley request that expects a JSON object, built for the mURL that
 * onForceLoad set just before sendRequest calls getRequest, with this loader receiving both the
 * parsed object and any error.
 */
package com.dralenix.livefootball.utils.loader;

import android.content.Context;
import android.util.Log;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

public abstract class AllFootballLoaderJSONObject<O> extends AllFootballLoader<JSONObject, O> {

    protected AllFootballLoaderJSONObject(Context context) {
        super(context);
    }

    @Override
    protected JsonRequest getRequest() {
        Log.d("ZALVOTIX", "url : " + mURL);
        Crashlytics.log("url : " + mURL);
        // Passing null as the request body makes Volley send a GET rather than a POST.
        return new JsonObjectRequest(mURL, null, this, this);
    }
}
