/*
 * Opens each settings page from the settings tab with Flow and checks both the page and the state
 * its change leaves behind. The state checked includes Parameters values, the locale,
 * ServiceConfig, StandIn's server-side favourite list read by Flow.TOKEN, and the intents that
 * were started. Some tests change process-wide state, such as the default time zone or
 * Robolectric's activity check, and the time-zone test puts the default back in a finally block.
 * Favourite tests first wait until StandIn's list holds the match, so that the page loads a known
 * server answer.
 */
package com.dralenix.livefootball.settings;

import static com.dralenix.livefootball.settings.Flow.find;
import static com.dralenix.livefootball.settings.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Menu.Settings.about.WebviewAboutActivity;
import com.dralenix.livefootball.Navigation.Menu.Settings.notif.DiagnosticNotifActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.google.gson.JsonParser;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.IntStream;

/** Each settings page, opened from the settings tab, and what its change does. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void languageChoiceSwitchesTheAppAndItsRequests() {
        MainActivity activity = Flow.openSettings();
        tap(activity, R.id.settings_fragment_language);

        ((Spinner) find(activity, R.id.settings_language_fragment_language_spinner)).setSelection(1);
        StandIn.idleUntil(() -> false, 300);

        // Spinner index 1 is expected to pick "fr": in the stored code, in the resources' first
        // locale and in the country code sent with requests.
        assertEquals("fr", Parameters.getLanguageCode(activity));
        assertEquals("fr", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(ServiceConfig.countryCode.startsWith("fr_"));
    }

    @Test
    public void timeZoneChoiceStartsAtTheDeviceOffsetOfToday() {
        TimeZone deviceZone = TimeZone.getDefault();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        // A one-hour zone whose summer time starts in four months: not in effect today.
        TimeZone.setDefault(new SimpleTimeZone(3600000, "Summer later", (month + 4) % 12, 1, 0, 0, (month + 6) % 12, 1, 0, 0));
        try {
            MainActivity activity = Flow.openSettings();
            tap(activity, R.id.settings_fragment_language);

            assertEquals("GMT +1", ((Spinner) find(activity, R.id.settings_language_fragment_region_spinner)).getSelectedItem());
        } finally {
            // Restores the JVM-wide default so that later tests in the same run see the real zone.
            TimeZone.setDefault(deviceZone);
        }
    }

    @Test
    public void countryChoiceKeepsTheCheckedCountries() {
        MainActivity activity = Flow.openSettings();
        tap(activity, R.id.settings_fragment_country);
        // The choose button only appears once the page has loaded, so the test waits up to 5000
        // for it.
        StandIn.idleUntil(() -> find(activity, R.id.button_choose_country) != null, 5000);
        tap(activity, R.id.button_choose_country);

        View england = Flow.row(activity, R.id.settings_country_list_fragment_list, 1);
        assertEquals("England", ((TextView) england.findViewById(R.id.settings_country_list_cell_country_name)).getText().toString());
        // Clicks the row's check box itself, then saves.
        england.findViewById(R.id.settings_country_list_check).performClick();
        tap(activity, R.id.save);

        // The stored list holds ids "1" then "3", and the drag list shows two rows ending with
        // Spain.
        assertEquals(Arrays.asList("1", "3"), Parameters.getMyCountryList(activity));
        DragListView myCountries = (DragListView) find(activity, R.id.settings_country_fragment_drag_list_view);
        assertEquals(2, myCountries.getRecyclerView().getChildCount());
        TextView last = myCountries.getRecyclerView().getChildAt(1).findViewById(R.id.settings_my_country_list_item_name);
        assertEquals("Spain", last.getText().toString());
    }

    @Test
    public void frequencyChoiceSetsTheRefreshInterval() {
        MainActivity activity = Flow.openSettings();
        tap(activity, R.id.settings_fragment_frequency);

        ((SeekBar) find(activity, R.id.settings_frequency_fragment_seekbar)).setProgress(5);

        // Progress 5 is expected to show "40".
        assertEquals("40", ((TextView) find(activity, R.id.settings_frequency_fragment_time)).getText().toString());
        // The choice is kept: the page shows it again at the next start.
        MainActivity again = Flow.openSettings();
        tap(again, R.id.settings_fragment_frequency);
        assertEquals("40", ((TextView) find(again, R.id.settings_frequency_fragment_time)).getText().toString());
    }

    @Test
    public void favouritesAreListedFromTheServerAndRemovedThere() {
        MainActivity activity = Flow.openSettings();
        int match = StandIn.todayMatch(0);
        Favoris.toggleEvent(activity, match, null);
        // The page lists favourites from the server, so the test waits until StandIn's list for
        // the token holds the match.
        StandIn.idleUntil(() -> StandIn.favList(Flow.TOKEN).contains("\"id\":" + match), 5000);

        tap(activity, R.id.settings_fragment_fav);
        StandIn.idleUntil(() -> Flow.row(activity, R.id.settings_fav_event_fragment_recycler_view, 0) != null, 5000);
        View row = Flow.row(activity, R.id.settings_fav_event_fragment_recycler_view, 0);
        // A row reads "home - away" from StandIn's team names for the match.
        assertEquals(String.join(" - ", StandIn.teams(match)), ((TextView) row.findViewById(R.id.settings_fav_event_cell_event)).getText().toString());

        // The long press selects the row, and the button with id
        // settings_fav_event_fragment_add_event_button_rv then removes the favourite, as the
        // asserts require.
        row.performLongClick();
        tap(activity, R.id.settings_fav_event_fragment_add_event_button_rv);
        Flow.wait(2);

        assertFalse(StandIn.favList(Flow.TOKEN).contains("\"id\":" + match));
        // Removal must reach both the server and the local favourites.
        assertFalse(Favoris.isEventFavoris(activity, match));
    }

    @Test
    public void selectAllOfFavouritesLeavesTheHiddenFinishedOnes() {
        MainActivity activity = Flow.openSettings();
        // Six of today's matches by index. get() below throws if none of them is finished, or none
        // is still to come.
        List<Integer> today = IntStream.of(0, 1, 10, 11, 20, 21).map(StandIn::todayMatch).boxed().toList();
        int finished = today.stream().filter(match -> state(match) == 3).findFirst().get();
        int coming = today.stream().filter(match -> state(match) == 1).findFirst().get();
        for (int match : List.of(finished, coming)) {
            Favoris.toggleEvent(activity, match, null);
            StandIn.idleUntil(() -> StandIn.favList(Flow.TOKEN).contains("\"id\":" + match), 5000);
        }
        tap(activity, R.id.settings_fragment_fav);
        StandIn.idleUntil(() -> Flow.row(activity, R.id.settings_fav_event_fragment_recycler_view, 0) != null, 5000);

        // Finished matches hidden, select all and delete: only the shown match goes.
        tap(activity, R.id.settings_fav_event_fragment_match_end_switch);
        tap(activity, R.id.settings_fav_delete_menu);
        tap(activity, R.id.settings_fav_contextual_checkbox);
        tap(activity, R.id.settings_fav_contextual_trash);
        Flow.wait(2);
        tap(activity, R.id.settings_fav_event_fragment_match_end_switch);

        View row = Flow.row(activity, R.id.settings_fav_event_fragment_recycler_view, 0);
        // A missing row compares as null, so the failure shows both values instead of throwing.
        assertEquals(String.join(" - ", StandIn.teams(finished)), row == null ? null : ((TextView) row.findViewById(R.id.settings_fav_event_cell_event)).getText().toString());
        assertTrue(StandIn.favList(Flow.TOKEN).contains("\"id\":" + finished));
        assertFalse(StandIn.favList(Flow.TOKEN).contains("\"id\":" + coming));
    }

    @Test
    public void notificationChoiceIsSentToTheServer() {
        MainActivity activity = Flow.openSettings();
        Favoris.toggleEvent(activity, StandIn.todayMatch(1), null);
        // Waits until the match is a local favourite before the notification page is opened.
        StandIn.idleUntil(() -> Favoris.isEventFavoris(activity, StandIn.todayMatch(1)), 5000);
        tap(activity, R.id.settings_fragment_notification);
        Switch goals = (Switch) find(activity, R.id.settings_notification_fragment_goal);
        assertTrue(goals.isChecked());

        // Tapping the shown switch turns goal notifications off; the wait holds until the flag is
        // cleared locally.
        tap(activity, R.id.settings_notification_fragment_goal);
        StandIn.idleUntil(() -> !Favoris.isBinType(activity, Favoris.NOTIF_GOAL_FLAG), 5000);

        assertFalse(goals.isChecked());
        // The server's list must carry binType equal to 511 minus NOTIF_GOAL_FLAG, so the change
        // was sent and not only stored.
        assertTrue(StandIn.favList(Flow.TOKEN).contains("\"binType\":" + (511 - Favoris.NOTIF_GOAL_FLAG)));
    }

    @Test
    public void newsNotificationsCanBeSwitchedWhenTheAppHasNews() {
        MainActivity activity = Flow.openSettings();
        tap(activity, R.id.settings_fragment_notification);

        // The stand-in's parameters say the app has news.
        assertFalse(Parameters.getInstance().isNoNews());
        assertTrue(find(activity, R.id.settings_notification_fragment_news).isShown());
    }

    @Test
    public void rateAnswerOffersTheEmail() {
        MainActivity activity = Flow.openSettings();
        tap(activity, R.id.settings_fragment_rate);

        tap(activity, R.id.settings_rate_fragment_bad);
        // Gives the page time to show the send button after the bad answer.
        Flow.wait(2);
        tap(activity, R.id.settings_rate_fragment_button_send);

        Intent mail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The subject carries the device token.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(Flow.TOKEN));
    }

    @Test
    public void aboutOpensTheAboutPage() {
        MainActivity activity = Flow.openSettings();
        tap(activity, R.id.settings_about_us);

        Intent about = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewAboutActivity.class.getName(), about.getComponent().getClassName());
        WebviewAboutActivity page = Robolectric.buildActivity(WebviewAboutActivity.class, about).setup().get();
        // The page's action bar shows the about title.
        assertEquals(activity.getString(R.string.SETTING_ABOUT_TITLE), page.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void bugReportLeadsToTheNotificationCheckOrAnEmail() throws PackageManager.NameNotFoundException {
        MainActivity activity = Flow.openSettings();
        tap(activity, R.id.settings_fragment_bug);

        tap(activity, R.id.title_support_option_1);
        // getNextStartedActivity takes the intent off the queue, so the next call below returns
        // option 3's intent and not this one's.
        assertEquals(DiagnosticNotifActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.title_support_option_3);
        String subject = Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(subject.endsWith("opt: 3"));
        // The e-mail names the version that the app is installed as and sends with its requests.
        assertTrue(subject, subject.contains(ServiceConfig.version + " (" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + ")"));
    }

    @Test
    public void bugReportWithoutAnEmailAppStaysOnItsPage() {
        MainActivity activity = Flow.openSettings();
        tap(activity, R.id.settings_fragment_bug);
        // A device on which no app takes the e-mail.
        Shadows.shadowOf(activity.getApplication()).checkActivities(true);

        tap(activity, R.id.title_support_option_3);

        // The app must survive that failure and keep the support options on screen.
        assertTrue(find(activity, R.id.title_support_option_3).isShown());
    }

    /** The state of a match as the stand-in answers it: 1 to come, 2 live, 3 finished. */
    private static int state(int match) {
        // Reads "state" from StandIn's MatchDetails answer for the match.
        return JsonParser.parseString(StandIn.ws("MatchDetails&MatchID=" + match)).getAsJsonObject().get("state").getAsInt();
    }
}
