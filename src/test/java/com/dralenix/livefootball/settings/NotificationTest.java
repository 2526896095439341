/*
 * Feeds push data straight into MyFirebaseMessagingService and checks what reaches the
 * notification manager. The notification id is the match id, which lets notification() poll for
 * one match. The tests then follow what a posted notification leads to: its content intent opens
 * MainActivity on the match card, and its first action toggles silent mode through Parameters.
 * Locale and time-zone broadcasts must register a fresh token on the server, and the diagnostic
 * page must finish its run once a "test" push is delivered.
 */
package com.dralenix.livefootball.settings;

import static com.dralenix.livefootball.settings.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.notif.DiagnosticNotifActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.Services.MyFirebaseMessagingService;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages, the notifications they become, their silent-mode action, the receivers and the diagnostic. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** The push service hands a message to the app's messaging service. */
    private static void push(String type, int matchId, String score) {
        // Carries the keys that the messaging service reads. score may be null, as it is for the
        // "d" messages sent here.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("matchid", String.valueOf(matchId));
        data.put("match", "AS Paris-FC Lyon");
        data.put("equipe", "AS Paris");
        data.put("score", score);
        data.put("tempsDeJeu", "23");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("push", data, null));
    }

    private static Notification notification(Context context, int id, String text) {
        ShadowNotificationManager shown = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls up to 5000 until the notification with this id holds the given text. If it times
        // out, the return is whatever is shown then, possibly null.
        StandIn.idleUntil(() -> shown.getNotification(id) != null && String.valueOf(shown.getNotification(id).extras.get(Notification.EXTRA_TEXT)).contains(text), 5000);
        return shown.getNotification(id);
    }

    @Test
    public void pushBecomesANotificationThatOpensItsMatch() {
        MainActivity app = Flow.start();
        int match = StandIn.todayMatch(0);
        push("d", match, null);

        Notification notification = notification(app, match, "AS Paris-FC Lyon");
        // The title is built from the match name in the message.
        assertEquals("NOTIFICATION DEBUT MATCH TITLE AS Paris-FC Lyon", notification.extras.getString(Notification.EXTRA_TITLE));

        // The card opens on the id the message carries, filled with that match from the stand-in.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        // A new MainActivity is started from the intent saved in the PendingIntent, just as a tap
        // on the notification would start it.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        List<String> teams = StandIn.teams(match);
        // idleUntil returns whether the condition held, so a card that never shows both team names
        // fails here.
        assertTrue(StandIn.idleUntil(() -> {
            EventFragment card = Screen.fragment(opened.getSupportFragmentManager(), EventFragment.class);
            return card != null && card.getView() != null
                    && teams.get(0).contentEquals(((TextView) card.getView().findViewById(R.id.event_home_team_name)).getText())
                    && teams.get(1).contentEquals(((TextView) card.getView().findViewById(R.id.event_away_team_name)).getText());
        }, 5000));
    }

    @Test
    public void laterMessagesOfAMatchStackAboveEarlierOnes() {
        MainActivity app = Flow.start();
        int match = StandIn.todayMatch(11);
        push("d", match, null);
        // Waits for the first notification so that the second message finds it already posted.
        notification(app, match, "DEBUT");
        push("b", match, "1-0");

        String text = notification(app, match, "1-0").extras.getString(Notification.EXTRA_TEXT);
        // The same id is reposted: the new line for "b" comes first and the earlier DEBUT line
        // follows after a newline.
        assertTrue(text, text.startsWith("NOTIFICATION BUT 2 AS Paris-FC Lyon 1-0 AS Paris 23\nNOTIFICATION DEBUT MATCH"));
    }

    @Test
    public void silentModeActionMutesTheMatchUntilTappedAgain() throws PendingIntent.CanceledException {
        MainActivity app = Flow.start();
        int match = StandIn.todayMatch(20);
        push("d", match, null);
        Notification notification = notification(app, match, "DEBUT");
        // Before muting, the first action offers to enable silent mode.
        assertEquals(app.getString(R.string.NOTIFICATION_SILENT_MODE_ENABLE), notification.actions[0].title.toString());

        notification.actions[0].actionIntent.send();
        StandIn.idleUntil(() -> false, 300);

        // The silent list is a string of match ids, each followed by ";".
        assertTrue(Parameters.getListEventIdSilentMode(app).contains(match + ";"));
        // The action reposts the notification under the same id, now offering to disable silent
        // mode; a second send removes the id again.
        Notification muted = notification(app, match, "DEBUT");
        assertEquals(app.getString(R.string.NOTIFICATION_SILENT_MODE_DISABLE), muted.actions[0].title.toString());
        muted.actions[0].actionIntent.send();
        StandIn.idleUntil(() -> false, 300);
        assertFalse(Parameters.getListEventIdSilentMode(app).contains(match + ";"));
    }

    @Test
    public void localeAndTimeChangesSendTheTokenAgain() {
        MainActivity app = Flow.start();
        for (String change : new String[]{Intent.ACTION_LOCALE_CHANGED, Intent.ACTION_TIMEZONE_CHANGED}) {
            String token = "device-token-" + change;
            // A fresh token per broadcast, unknown to the server, so its "{}" list proves that
            // nothing was sent yet.
            app.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_PRIVATE).edit().putString("REGISTRATION", token).apply();
            assertEquals("{}", StandIn.favList(token));

            app.sendBroadcast(new Intent(change));
            StandIn.idleUntil(() -> !StandIn.favList(token).equals("{}"), 5000);
            // The server now holds the token with an empty event list.
            assertTrue(StandIn.favList(token).contains("\"events\":[]"));
            StandIn.idleUntil(() -> false, 1000); // the answer is handled (it stores the token sent)
        }
    }

    @Test
    public void diagnosticChecksTheDeviceTheTokenAndATestPush() {
        // The settings tab leads to the notification page, whose dysfonction entry starts
        // DiagnosticNotifActivity; that intent is rebuilt into a real activity here.
        MainActivity app = Flow.openSettings();
        tap(app, R.id.settings_fragment_notification);
        tap(app, R.id.settings_notification_fragment_dysfonction);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        DiagnosticNotifActivity diagnostic = Robolectric.buildActivity(DiagnosticNotifActivity.class, started).setup().get();

        tap(diagnostic, R.id.restart_test_layout);
        // Lets the diagnostic run its timed steps before the test push it waits for is delivered.
        Flow.wait(8);
        Map<String, String> test = new HashMap<>();
        test.put("type", "test");
        test.put("titre", "Live Football");
        test.put("message", "Test");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage("push", test, null));
        Flow.wait(3);

        assertEquals(app.getString(R.string.DIAGNOSTIC_TEST_FINISHED), ((TextView) diagnostic.findViewById(R.id.text_execute_test)).getText().toString());
        // Once the test ends, support options 3 and 4 stay hidden.
        assertFalse(diagnostic.findViewById(R.id.subtitle_support_option_3).isShown());
        assertFalse(diagnostic.findViewById(R.id.subtitle_support_option_4).isShown());
    }
}
