/*
 * Checks that FEDWidgetProvider fills its static mTeams list from the web service once the widget
 * is enabled, and that WidgetService's factory turns that list into rows. The first test sends the
 * enabled broadcast itself, then drives the factory through onCreate and onDataSetChanged before
 * reading rows, and compares the count and the first row with StandIn's Widget answer. The second
 * test sets a locale with a script, gives an old-app token a favourite, and expects mTeams to hold
 * exactly the ids that the Widget answer for that token lists. clearList empties mTeams after each
 * test.
 */
package com.dralenix.livefootball.settings;

import static org.junit.Assert.assertEquals;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.Widget.FEDWidgetProvider;
import com.dralenix.livefootball.Widget.WidgetService;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.stream.StreamSupport;

/** The home-screen widget lists today's matches from the web service. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** The list is static: each test starts with it empty. */
    @After
    public void clearList() {
        FEDWidgetProvider.mTeams.clear();
    }

    @Test
    public void widgetListsTodaysMatches() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher places the widget: the system creates it and tells the provider it is enabled.
        Shadows.shadowOf(AppWidgetManager.getInstance(context)).createWidget(FEDWidgetProvider.class, R.layout.widget);
        // The provider is told directly that it is enabled, which starts the load into mTeams.
        new FEDWidgetProvider().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        StandIn.idleUntil(() -> !FEDWidgetProvider.mTeams.isEmpty(), 5000);

        Intent list = new Intent(context, WidgetService.class);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, list).create().get().onGetViewFactory(list);
        // Calls the factory in the order a host uses: onCreate, then onDataSetChanged, before
        // counting or reading rows.
        rows.onCreate();
        rows.onDataSetChanged();

        JsonArray today = JsonParser.parseString(StandIn.ws("Widget")).getAsJsonArray();
        assertEquals(today.size(), rows.getCount());
        // Applying the RemoteViews inflates the real row, so its text views can be read. This
        // needs at least one match today.
        View first = rows.getViewAt(0).apply(context, null);
        assertEquals(StandIn.teams(today.get(0).getAsJsonObject().get("id").getAsInt()), List.of(((TextView) first.findViewById(R.id.widget_home_name)).getText().toString(),
                ((TextView) first.findViewById(R.id.widget_away_name)).getText().toString()));
    }

    @Test
    public void widgetListsTheFavouritesOfItsTokenUnderALocaleWithAScript() throws Exception {
        // A phone in simplified Chinese: its locale reads "zh_CN_#Hans".
        Locale.setDefault(new Locale.Builder().setLanguage("zh").setRegion("CN").setScript("Hans").build());
        Context context = RuntimeEnvironment.getApplication();
        // The token is read from the old app's preferences under Favoris' keys.
        context.getSharedPreferences(Favoris.PREFS_TOKEN_OLD_APP, 0).edit().putString(Favoris.PREFS_TOKEN_KEY_OLD_APP, "widget-script").apply();
        // A direct request to StandIn's favourites endpoint gives this token a favourite, so its
        // list differs from the one without a token.
        new URL(System.getProperty("livefootball.ws") + "/favoris/favoris.php?a=sm2&tid=widget-script&mid=" + StandIn.todayMatch(0)).openStream().close();
        // Expected ids, in order, from the Widget answer for this token.
        JsonArray mine = JsonParser.parseString(StandIn.ws("Widget&UserToken=widget-script")).getAsJsonArray();
        List<Integer> ids = StreamSupport.stream(mine.spliterator(), false).map(m -> m.getAsJsonObject().get("id").getAsInt()).toList();

        // Placing the widget tells the provider it is enabled, which sends the one request.
        Shadows.shadowOf(AppWidgetManager.getInstance(context)).createWidget(FEDWidgetProvider.class, R.layout.widget);
        // Compares ids in order. The assert after the wait reports the lists if they never
        // matched.
        StandIn.idleUntil(() -> FEDWidgetProvider.mTeams.stream().map(m -> m.getId()).toList().equals(ids), 5000);
        assertEquals(ids, FEDWidgetProvider.mTeams.stream().map(m -> m.getId()).toList());
    }
}
