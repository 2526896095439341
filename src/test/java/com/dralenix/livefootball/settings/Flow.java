/*
 * Drives the app the way the settings tests need it: start() builds MainActivity and stores a
 * device token with the first-connect flag off, and openSettings() then switches to the settings
 * tab. tap, find and row look a view up in the activity or in its open dialog before acting on it.
 * Each action ends by idling StandIn, so that posted work and web answers land before the next
 * step.
 */
package com.dralenix.livefootball.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

/** What the settings tests do as a user: open the settings tab, tap views, wait for the stand-in. */
final class Flow {

    /**
     * Stored as REGISTRATION; other tests look up the server's favourite list and the e-mail
     * subject by this token.
     */
    static final String TOKEN = "device-token-settings";

    private Flow() {
    }

    /** The app as a returning user starts it: a device token the push service gave earlier. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These values are written after setup(), so only code that reads the preferences later,
        // from the idle below on, sees this token.
        activity.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_PRIVATE).edit()
                .putString("REGISTRATION", TOKEN).putBoolean("FIRST_CONNECT", false).apply();
        StandIn.idleUntil(() -> false, 300);
        return activity;
    }

    static MainActivity openSettings() {
        MainActivity activity = start();
        Screen.tab(activity, R.id.main_navigation_settings);
        return activity;
    }

    /** Taps the shown view with this id, in the activity or in one of its dialogs. */
    static void tap(Activity activity, int id) {
        View view = find(activity, id);
        if (view == null) throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        StandIn.idleUntil(() -> false, 300);
    }

    /**
     * A shown view of the activity wins. Otherwise the first DialogFragment that Screen finds is
     * searched. With no dialog, the activity's view comes back even if it is hidden or null, and
     * tap then fails with the id's name.
     */
    static View find(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view != null && view.isShown()) return view;
        DialogFragment dialog = Screen.fragment(((FragmentActivity) activity).getSupportFragmentManager(), DialogFragment.class);
        return dialog == null || dialog.getDialog() == null ? view : dialog.getDialog().findViewById(id);
    }

    /** Row of a list on screen, or null while the list is not there yet. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) find(activity, listId);
        // getChildAt counts the children laid out now, not adapter positions, and gives null past
        // the last one.
        return list == null ? null : list.getChildAt(position);
    }

    /** Lets time pass (timers, delayed posts) while answers arrive. */
    static void wait(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each round moves the main looper's clock on by one second, firing the timers due in
            // it, then idles so that the answers they trigger arrive.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StandIn.idleUntil(() -> false, 200);
        }
    }
}
