package com.dralenix.livefootball.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.StandIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;

/** What the settings tests do as a user: open the settings tab, tap views, wait for the stand-in. */
final class Flow {

    static final String TOKEN = "device-token-settings";

    private Flow() {
    }

    /** The app as a returning user starts it: a device token the push service gave earlier. */
    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSharedPreferences("com.dralenix.football_preferences", Context.MODE_PRIVATE).edit()
                .putString("REGISTRATION", TOKEN).putBoolean("FIRST_CONNECT", false).apply();
        StandIn.idleUntil(() -> false, 300);
        return activity;
    }

    static MainActivity openSettings() {
        MainActivity activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.main_navigation_settings);
        StandIn.idleUntil(() -> false, 300);
        return activity;
    }

    /** Taps the shown view with this id, in the activity or in one of its dialogs. */
    static void tap(Activity activity, int id) {
        View view = find(activity, id);
        if (view == null) throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        StandIn.idleUntil(() -> false, 300);
    }

    static View find(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view != null && view.isShown()) return view;
        DialogFragment dialog = find(((FragmentActivity) activity).getSupportFragmentManager(), DialogFragment.class);
        return dialog == null || dialog.getDialog() == null ? view : dialog.getDialog().findViewById(id);
    }

    /** The first fragment of this type, searched through the child fragments. */
    static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** Row of a list on screen. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) find(activity, listId);
        return list.getChildAt(position);
    }

    /** Lets time pass (timers, delayed posts) while answers arrive. */
    static void wait(int seconds) {
        for (int i = 0; i < seconds; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            StandIn.idleUntil(() -> false, 200);
        }
    }

    /** Id of a match of today on the stand-in (its ids are the day number times 100 plus a slot). */
    static int todayMatch(int slot) {
        return (int) (LocalDate.now().toEpochDay() * 100 + slot);
    }

    /** The favourites the stand-in keeps for this token, as FavList answers them. */
    static String favList(String token) {
        try (InputStream in = new URL(System.getProperty("livefootball.ws") + "/WebServices.php?Operation=FavList&UserToken=" + token).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
