package com.dralenix.livefootball.ranking;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.NavigationManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.StandIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives MainActivity as a user does for the ranking tests: the Ranking tab, taps on shown texts,
 * pager pages, and reads what the top screen (the last dialog shown, else the activity) shows.
 */
final class Screen {

    final MainActivity activity;

    private Screen(MainActivity activity) {
        this.activity = activity;
    }

    /** Starts the app on the Ranking tab, once the countries are listed. */
    static Screen rankingTab() {
        // On a device Picasso's provider starts with the process; Robolectric creates providers only on request.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dralenix.livefootball.com.squareup.picasso");
        // The tab reopens where the last one was left (kept for the process); each test starts afresh.
        NavigationManager.getInstance().setRankingCountry(null);
        NavigationManager.getInstance().setRankingCompetitionDetail(null);
        Screen screen = new Screen(Robolectric.buildActivity(MainActivity.class).setup().get());
        ((BottomNavigationView) screen.activity.findViewById(R.id.main_navigation)).setSelectedItemId(R.id.main_navigation_ranking);
        screen.waitFor("France");
        return screen;
    }

    /** Waits until the text is shown on the top screen. */
    Screen waitFor(String text) {
        StandIn.idleUntil(() -> find(top(), text) != null, 8000);
        if (find(top(), text) == null) throw new AssertionError("\"" + text + "\" not shown:\n" + StandIn.viewTree(top()));
        return this;
    }

    /** Taps the first shown view with this text (the nearest clickable parent takes the tap). */
    Screen tap(String text) {
        View view = waitFor(text).find(top(), text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        StandIn.idleUntil(() -> false, 300);
        return this;
    }

    /** Shows page n of the pager with this id. */
    Screen page(int pagerId, int n) {
        ((ViewPager) top().findViewById(pagerId)).setCurrentItem(n, false);
        StandIn.idleUntil(() -> false, 300);
        return this;
    }

    /** The texts of the shown views with this id, in screen order. */
    List<String> texts(int id) {
        List<String> out = new ArrayList<>();
        collect(top(), id, out);
        return out;
    }

    /** The texts of the shown views with this id, once at least one is there. */
    List<String> waitForTexts(int id) {
        StandIn.idleUntil(() -> !texts(id).isEmpty(), 8000);
        return texts(id);
    }

    View top() {
        View[] root = {activity.getWindow().getDecorView()};
        topDialog(activity.getSupportFragmentManager(), root);
        return root[0];
    }

    private static void topDialog(FragmentManager manager, View[] root) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                root[0] = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
            if (fragment.isAdded()) topDialog(fragment.getChildFragmentManager(), root);
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
    }
}
