/*
 * Drives a home-screen match list widget: onUpdate connects each widget instance to WidgetService
 * for its rows and to broadcasts back to this provider for the refresh and bell buttons, and
 * onReceive handles those two broadcasts. A refresh shows a spinner and waits 500 ms. It then
 * fetches the match list from the URL built by NetworkCallForWidget through the app's Volley queue
 * and parses it with Gson into the static mTeams list. Finally it restores the refresh button and
 * tells each widget's list to reload. The bell state comes from Favoris.getSilent, and each path
 * that reads it stores it back as 0 (not silenced) or -1 (silenced). onEnabled runs the same fetch
 * once, without the delay or the spinner.
 */
package com.dralenix.livefootball.Widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.toolbox.StringRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Widget.model.ModelWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link AppWidgetProvider}
 * for the match list widget.
 */
public class FEDWidgetProvider extends AppWidgetProvider {

    public static final String MATCH_CLICK = "match_click";
    /**
     * Action strings for broadcasts this provider sends to itself; onReceive matches them ignoring
     * case.
     */
    private static final String SILENCE = "silence";
    private static final String UPDATE_LIST = "UPDATE_LIST";

    private Gson mGson;
    private NetworkCallForWidget mNetwork;

    /**
     * Shared list of parsed matches; being static it outlives provider instances, and each fetch
     * result, success or error, clears it before any refill.
     */
    public static final List<ModelWidget> mTeams = new ArrayList<>();


    public FEDWidgetProvider(){
        Tracker.log("FEDWidgetProvider");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // The parser and URL builder are created here and reused by later fetches on this
        // instance; other entry points create them through reinstantiateIfNull.
        mGson = new Gson();
        mNetwork = new NetworkCallForWidget(context);

        for (int appWidgetId : appWidgetIds) {

            Intent onClickIntent = new Intent(context, WidgetService.class);
            onClickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // Intent equality ignores extras, so the intent's own URI form is set as its data;
            // without it the system could treat the adapter intents of different widget ids as the
            // same.
            onClickIntent.setData(Uri.parse(onClickIntent.toUri(Intent.URI_INTENT_SCHEME)));

            final RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
            remoteView.setRemoteAdapter(R.id.match_widget, onClickIntent);
            remoteView.setEmptyView(R.id.match_widget, R.id.empty_view);

            long silent = Favoris.getSilent(context);
            // Only 0 and negatives other than -1 count as not silenced: 5 or -1 shows the silenced
            // bell and is stored back as -1, while -3 shows the normal bell and is stored as 0.
            if(silent <= 0 && silent != -1){ //Not Silenced
                remoteView.setImageViewResource(R.id.silence_widget, R.drawable.ic_bell_widget);
                // This pushes the layout to every widget of this provider before its click
                // handlers are set; the per-id update at the end of the loop replaces it.
                appWidgetManager.updateAppWidget(new ComponentName(context, FEDWidgetProvider.class), remoteView);
                Favoris.setSilent(context, 0);
            }
            else{
                remoteView.setImageViewResource(R.id.silence_widget, R.drawable.ic_bell_silence_widget);
                appWidgetManager.updateAppWidget(new ComponentName(context, FEDWidgetProvider.class), remoteView);
                Favoris.setSilent(context, -1);
            }

            //region Update
            onClickIntent = new Intent(context, FEDWidgetProvider.class);
            onClickIntent.setAction(UPDATE_LIST);
            // Refresh and bell both use request code 0 but different actions, so Android keeps
            // their PendingIntents apart, and FLAG_UPDATE_CURRENT refreshes the stored one on each
            // pass.
            PendingIntent updateIntent = PendingIntent.getBroadcast(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteView.setOnClickPendingIntent(R.id.refresh_widget, updateIntent);
            remoteView.setImageViewResource(R.id.refresh_widget, R.drawable.ic_refresh_widget);
            // The spinner carries the same refresh intent, so tapping it while a fetch runs starts
            // another.
            remoteView.setOnClickPendingIntent(R.id.progress_widget, updateIntent);
            //endregion Update

            //region Silence
            onClickIntent = new Intent(context, FEDWidgetProvider.class);
            onClickIntent.setAction(SILENCE);
            PendingIntent id = PendingIntent.getBroadcast(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            remoteView.setOnClickPendingIntent(R.id.silence_widget, id);
            //endregion Silence

            PendingIntent icon = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
            // The app icon opens MainActivity with no action, unlike list rows, which go through
            // the OPEN template below.
            remoteView.setOnClickPendingIntent(R.id.icon_widget, icon);

            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("OPEN");
            // All widget ids are passed, not only the current one.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // List rows cannot hold their own PendingIntents, so a row click is combined with this
            // template, which opens MainActivity with action OPEN.
            remoteView.setPendingIntentTemplate(R.id.match_widget, pendingIntent);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteView);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and the
        // like; it ignores the custom actions below, which are handled here.
        super.onReceive(context, intent);

        if (intent.getAction() != null) {

            if (intent.getAction().equalsIgnoreCase(UPDATE_LIST)) {
                updateWidget(context);
            }

            // Toggles the bell: it uses the same test as onUpdate, but each branch draws and
            // stores the opposite state, so 0 becomes -1 and -1 becomes 0.
            if (intent.getAction().equalsIgnoreCase(SILENCE)) {
                long silent = Favoris.getSilent(context);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);
                if(silent <= 0 && silent != -1){ //Not Silenced

                    remoteView.setImageViewResource(R.id.silence_widget, R.drawable.ic_bell_silence_widget);
                    // A partial update changes only the bell icon and keeps the adapter and click
                    // intents set in onUpdate.
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), remoteView);
                    Favoris.setSilent(context, -1);
                }
                else{
                    remoteView.setImageViewResource(R.id.silence_widget, R.drawable.ic_bell_widget);
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), remoteView);
                    Favoris.setSilent(context, 0);
                }

            }
        }

    }

    /**
     * Shows the loading state at once, then requests the match list after 500 ms. The response and
     * error callbacks modify this same RemoteViews and push it again, so the bell icon and
     * empty-view text set here are sent once more with them.
     */
    private void updateWidget(Context context){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);

        long silent = Favoris.getSilent(context);

        if(silent <= 0 && silent != -1){ //Not Silenced

            remoteView.setImageViewResource(R.id.silence_widget, R.drawable.ic_bell_widget);
            Favoris.setSilent(context, 0);
        }
        else{
            remoteView.setImageViewResource(R.id.silence_widget, R.drawable.ic_bell_silence_widget);
            Favoris.setSilent(context, -1);
        }

        // The spinner replaces the refresh button until a callback swaps them back.
        remoteView.setViewVisibility(R.id.refresh_widget, View.GONE);
        remoteView.setImageViewResource(R.id.refresh_widget, R.drawable.ic_refresh_widget);
        remoteView.setViewVisibility(R.id.progress_widget, View.VISIBLE);
        // A partial update keeps an earlier error text, so the layout's own text is put back.
        remoteView.setTextViewText(R.id.empty_view, context.getString(R.string.WIDGET_NO_MATCH));

        String token = Favoris.getToken(context);

        // Without a stored token, the literal "temp" is sent as UserToken.
        if(token == null){
            token = "temp";
        }

        // mGson and mNetwork are only set in onUpdate, so an instance that never ran it would
        // otherwise have them null here.
        reinstantiateIfNull(context);

        final String finalToken = token;

        // Handler() binds to the calling thread's looper, the main thread for a broadcast, so the
        // request is queued 500 ms later, after the loading state pushed at the end of this method
        // has been shown.
        new Handler().postDelayed(() -> {

            StringRequest request = new StringRequest(mNetwork.url(finalToken),

                    response -> {

                        if(mTeams.size()>0){
                            mTeams.clear();
                        }

                        try {

                            // Gson maps the JSON array to ModelWidget objects; any exception is
                            // recorded to Crashlytics, mTeams stays cleared, and the buttons are
                            // still restored below.
                            ModelWidget[] array = mGson.fromJson(response, ModelWidget[].class);

                            for (int i = 0; i < array.length; i++) {
                                // After the clear, index i always equals the list size, so this
                                // appends in response order.
                                mTeams.add(i, array[i]);
                            }


                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }


                        remoteView.setViewVisibility(R.id.refresh_widget, View.VISIBLE);
                        remoteView.setImageViewResource(R.id.refresh_widget, R.drawable.ic_refresh_widget);
                        remoteView.setViewVisibility(R.id.progress_widget, View.GONE);

                        // Pushes the restored buttons, then asks each widget's list to reload its
                        // rows.
                        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), remoteView);
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), R.id.match_widget);
                    },

                    error -> {

                        // On a network error the list is emptied and the empty view shows the
                        // error text, which stays until the next updateWidget resets it.
                        mTeams.clear();

                        remoteView.setTextViewText(R.id.empty_view, context.getResources().getString(R.string.NETWORK_ERROR));
                        remoteView.setViewVisibility(R.id.refresh_widget, View.VISIBLE);
                        remoteView.setImageViewResource(R.id.refresh_widget, R.drawable.ic_refresh_widget);
                        remoteView.setViewVisibility(R.id.progress_widget, View.GONE);

                        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), remoteView);
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), R.id.match_widget);
                    });

            LiveFootball.getInstance().addToRequestQueue(request);

        }, 500);

        // Runs before the delayed request, so the spinner appears at once.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), remoteView);
    }


    /**
     * Creates only what is missing, so existing instances are reused.
     */
    private void reinstantiateIfNull(Context context){
        if(mGson == null){
            mGson = new Gson();
        }

        if(mNetwork == null){
            mNetwork = new NetworkCallForWidget(context);
        }
    }


    @Override
    public void onEnabled(Context context) {
        // Runs when the first widget of this provider is placed and fetches at once, with no delay
        // or spinner; it leaves the bell state untouched.
        super.onEnabled(context);

        String token = Favoris.getToken(context);

        if(token == null){
            token = "temp";
        }

        reinstantiateIfNull(context);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget);

        remoteView.setViewVisibility(R.id.refresh_widget, View.VISIBLE);
        remoteView.setImageViewResource(R.id.refresh_widget, R.drawable.ic_refresh_widget);
        remoteView.setViewVisibility(R.id.progress_widget, View.GONE);

        final String finalToken = token;

        StringRequest request = new StringRequest(mNetwork.url(finalToken),

                response -> {

                    if(mTeams.size()>0){
                        mTeams.clear();
                    }

                    try {

                        ModelWidget[] array = mGson.fromJson(response, ModelWidget[].class);

                        // Gson returns null for an empty body, and the null check turns that into
                        // an empty list.
                        for (int i = 0; array != null && i < array.length; i++) {
                            mTeams.add(i, array[i]);
                        }

                        // The widgets are updated only inside the try, so a JsonSyntaxException
                        // leaves their views as they were.
                        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), remoteView);
                        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), R.id.match_widget);

                    } catch (JsonSyntaxException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("ZALVOTIX", "", e);
                    }
                },

                error -> {

                    mTeams.clear();
                    // The error text stays until a refresh through updateWidget resets it.
                    remoteView.setTextViewText(R.id.empty_view, context.getResources().getString(R.string.NETWORK_ERROR));

                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), remoteView);
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, FEDWidgetProvider.class)), R.id.match_widget);
                });
        LiveFootball.getInstance().addToRequestQueue(request);
    }
}
