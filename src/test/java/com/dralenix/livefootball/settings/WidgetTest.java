package com.dralenix.livefootball.settings;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.Widget.FEDWidgetProvider;
import com.dralenix.livefootball.Widget.WidgetService;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** The home-screen widget lists today's matches from the web service. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void widgetListsTodaysMatches() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher places the widget: the system creates it and tells the provider it is enabled.
        Shadows.shadowOf(AppWidgetManager.getInstance(context)).createWidget(FEDWidgetProvider.class, R.layout.widget);
        new FEDWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        StandIn.idleUntil(() -> !FEDWidgetProvider.mTeams.isEmpty(), 5000);

        Intent list = new Intent(context, WidgetService.class);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, list).create().get().onGetViewFactory(list);
        rows.onCreate();
        rows.onDataSetChanged();

        JsonArray today = JsonParser.parseString(StandIn.ws("Widget")).getAsJsonArray();
        assertEquals(today.size(), rows.getCount());
        View first = rows.getViewAt(0).apply(context, null);
        assertEquals(StandIn.teams(today.get(0).getAsJsonObject().get("id").getAsInt()), List.of(((TextView) first.findViewById(R.id.widget_home_name)).getText().toString(),
                ((TextView) first.findViewById(R.id.widget_away_name)).getText().toString()));
    }
}
