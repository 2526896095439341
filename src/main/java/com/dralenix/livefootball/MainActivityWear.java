/*
 * Shows football matches on a watch, fetched from a web service with a user token. The token comes
 * from private SharedPreferences, or from a "/token" data item sent over the Wearable data layer,
 * which is saved and then used for a fetch. callWebservice sends a GET, merges each team's
 * statistics into the parsed matches and installs a new CustomGridPagerAdapter, and
 * mScrollPosition keeps the selected row across these reloads. Ambient callbacks restyle the views
 * through updateDisplay, while leaving ambient mode or swiping to refresh fetches again.
 */
package com.dralenix.livefootball;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.BoxInsetLayout;
import android.support.wearable.view.DotsPageIndicator;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.dralenix.livefootball.Services.WebservicesListMatchs;
import com.dralenix.livefootball.Managers.NetworkErrorManager;
import com.dralenix.livefootball.model.StatsData;
import com.dralenix.livefootball.model.WSMatch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityWear extends WearableActivity implements DataClient.OnDataChangedListener {

    private static final String TAG = MainActivityWear.class.getSimpleName();

    private GridViewPager mGridPager;

    private BoxInsetLayout mContainerView;

    private FrameLayout mLoadingContainer;
    private TextView mErrorMessage;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Last selected row, written by the page listener. It is reapplied after each new adapter so a
     * reload keeps the same match on screen; the column always goes back to 0.
     */
    private int mScrollPosition = 0;

    /**
     * Recreated on every callWebservice call and read later by that call's response listener.
     */
    private Gson mGson;

    /**
     * Preference file and key for the token, shared by onCreate, onDataChanged, onExitAmbient and
     * the refresh listener.
     */
    private static final String PREFS_TOKEN_OLD_APP = "com.dralenix.football_preferences";
    private static final String PREFS_TOKEN_KEY_OLD_APP = "REGISTRATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Without this call the ambient callbacks below are not delivered.
        setAmbientEnabled();

        mContainerView = findViewById(R.id.container);
        mLoadingContainer = findViewById(R.id.loading_container);
        mErrorMessage = findViewById(R.id.error_message);
        mSwipeRefresh = findViewById(R.id.swipe_refresh);
        mSwipeRefresh.setOnRefreshListener(swipeRefreshListener);
        mGridPager = findViewById(R.id.pager);
        DotsPageIndicator dotsPageIndicator = findViewById(R.id.page_indicator);
        dotsPageIndicator.setPager(mGridPager);
        mGridPager.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPixels, int columnOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int row, int column) {
                mScrollPosition = row;
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString(PREFS_TOKEN_KEY_OLD_APP, "");

        // With no stored token, the launch message replaces the grid; a token that arrives later
        // through onDataChanged starts the first fetch.
        if (!token.equals("")) {
            callWebservice(token);
        } else {
            mErrorMessage.setText(getResources().getString(R.string.WATCH_ANDROID_TEXT_LAUNCH));
            mErrorMessage.setVisibility(View.VISIBLE);
            mGridPager.setVisibility(View.GONE);

            JSONObject response = new JSONObject();
            try {
                response.put("timestamp", (System.currentTimeMillis() / 1000));
            } catch (JSONException e) {
                Log.e("ZALVOTIX", "", e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener exists only while the activity is resumed, so token items that change while
        // it is paused are not handled by this method.
        Wearable.getDataClient(this).addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Wearable.getDataClient(this).removeListener(this);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        for (DataEvent event : dataEventBuffer) {
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                DataItem item = event.getDataItem();
                if (item.getUri().getPath().compareTo("/token") == 0) {
                    DataMap dataMap = DataMapItem.fromDataItem(item).getDataMap();
                    String token = null;
                    try {
                        // The data map's "token" entry is itself a JSON string, and the token is
                        // its "token" field. If parsing fails, token stays null, so nothing is
                        // saved or fetched.
                        token = new JSONObject(dataMap.getString("token")).optString("token");
                    } catch (JSONException e) {
                        Log.e("ZALVOTIX", "", e);
                    }
                    if (token != null) {
                        SharedPreferences.Editor sharedPreferences = getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE).edit();
                        // apply writes in the background; the token is passed straight to
                        // callWebservice, so the fetch does not wait for the write.
                        sharedPreferences.putString(PREFS_TOKEN_KEY_OLD_APP, token).apply();
                        callWebservice(token);
                    }
                }
            }
        }
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        super.onEnterAmbient(ambientDetails);
        updateDisplay();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        updateDisplay();
    }

    @Override
    public void onExitAmbient() {
        // Colors are reset first. Then, if a token is stored, the list is fetched again so the
        // scores shown after waking come from a new request.
        updateDisplay();
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE);
        String token = sharedPreferences.getString(PREFS_TOKEN_KEY_OLD_APP, "");
        if (!token.equals("")) {
            callWebservice(token);
        }
        super.onExitAmbient();
    }

    private void callWebservice(String token) {
        mGson = new Gson();
        // When offline, an error replaces the grid and no request is queued; mLoadingContainer is
        // left as it was.
        if (NetworkErrorManager.isNetworkAvailable(this)) {
            mLoadingContainer.setVisibility(View.VISIBLE);
            // Volley runs the request on the queue held by ApplicationWear and delivers both
            // listeners on the main thread, which is why they can touch views directly.
            ApplicationWear.Companion.getInstance().addToRequestQueue(new StringRequest(
                            Request.Method.GET,
                            WebservicesListMatchs.url(token),
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    ArrayList<WSMatch> wsmatchsList = null;
                                    try {
                                        // The body is parsed twice: into a raw JSONArray for the
                                        // statistics lookup and by Gson into WSMatch[]. Element i
                                        // of both is the same match. If the body is not a JSON
                                        // array, the exception is thrown here, wsmatchsList stays
                                        // null and the current adapter is kept.
                                        JSONArray jsonArray = new JSONArray(response);
                                        wsmatchsList = new ArrayList<>();
                                        WSMatch[] WSMatch = mGson.fromJson(response, WSMatch[].class);
                                        for (int i = 0; i < WSMatch.length; i++) {
                                            WSMatch wsmatch = WSMatch[i];
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            // Statistics are keyed by the match id as a string:
                                            // for id 42 the code reads
                                            // homeTeam.statisticsForEventList["42"], and only the
                                            // first element of that array becomes the team's
                                            // StatsData. A team without such an entry keeps what
                                            // Gson gave it.
                                            if (jsonObject.optJSONObject("homeTeam").optJSONObject("statisticsForEventList") != null && jsonObject.optJSONObject("homeTeam").optJSONObject("statisticsForEventList").optJSONArray(String.valueOf(wsmatch.getId())) != null) {
                                                StatsData statsData = mGson.fromJson(jsonObject.optJSONObject("homeTeam").optJSONObject("statisticsForEventList").optJSONArray(String.valueOf(wsmatch.getId())).get(0).toString(), StatsData.class);
                                                wsmatch.getHomeTeam().setStatsData(statsData);
                                            }
                                            if (jsonObject.optJSONObject("awayTeam").optJSONObject("statisticsForEventList") != null && jsonObject.optJSONObject("awayTeam").optJSONObject("statisticsForEventList").optJSONArray(String.valueOf(wsmatch.getId())) != null) {
                                                StatsData statsData = mGson.fromJson(jsonObject.optJSONObject("awayTeam").optJSONObject("statisticsForEventList").optJSONArray(String.valueOf(wsmatch.getId())).get(0).toString(), StatsData.class);
                                                wsmatch.getAwayTeam().setStatsData(statsData);
                                            }
                                            wsmatchsList.add(wsmatch);
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "", e);
                                    }
                                    if (wsmatchsList != null) {
                                        CustomGridPagerAdapter adapter = new CustomGridPagerAdapter(MainActivityWear.this, getFragmentManager(), wsmatchsList);
                                        mGridPager.setAdapter(adapter);
                                    }
                                    // The grid is made visible even when no new adapter was set,
                                    // in which case the previous adapter, if any, stays on screen.
                                    mLoadingContainer.setVisibility(View.GONE);
                                    mErrorMessage.setVisibility(View.GONE);
                                    mGridPager.setVisibility(View.VISIBLE);
                                    // Posted so the row is restored only after the new adapter is
                                    // attached, which would otherwise reset the position.
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mGridPager.setCurrentItem(mScrollPosition, 0, false);
                                        }
                                    });
                                }
                            },
                            new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e(TAG, "", error);
                                    mLoadingContainer.setVisibility(View.GONE);
                                    mErrorMessage.setText(getResources().getString(R.string.NETWORK_ERROR));
                                    mErrorMessage.setVisibility(View.VISIBLE);
                                    mGridPager.setVisibility(View.GONE);
                                }
                            }
                    ));
        } else {
            mErrorMessage.setText(getResources().getString(R.string.NETWORK_ERROR_DEVICE));
            mErrorMessage.setVisibility(View.VISIBLE);
            mGridPager.setVisibility(View.GONE);
        }
    }

    private void updateDisplay() {
        // Ambient mode uses white text on black, and interactive mode removes the container
        // background and shows black text on white. Either way the flag is then passed to the
        // fragments.
        if (isAmbient()) {
            mContainerView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            mErrorMessage.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            mErrorMessage.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            mContainerView.setBackground(null);
            mErrorMessage.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
            mErrorMessage.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        }
        // The adapter stays null until the first response that yields a match list.
        CustomGridPagerAdapter adapter = (CustomGridPagerAdapter) mGridPager.getAdapter();
        if (adapter != null) {
            adapter.updateDisplay(isAmbient());
        }
    }

    private final SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The swipe spinner is stopped at once because mLoadingContainer shows progress. The
            // stored token is reread on each pull, and an empty token is still passed to
            // callWebservice.
            mSwipeRefresh.setRefreshing(false);
            SharedPreferences sharedPreferences = getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE);
            String token = sharedPreferences.getString(PREFS_TOKEN_KEY_OLD_APP, "");
            callWebservice(token);
        }
    };
}
