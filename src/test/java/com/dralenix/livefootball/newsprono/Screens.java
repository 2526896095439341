package com.dralenix.livefootball.newsprono;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.StandIn;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Starts the main screen as the launcher does and reads what the screens show. */
final class Screens {

    private Screens() {
    }

    /** Robolectric does not create the manifest's providers, so Picasso's is set up here, as the system would. */
    static MainActivity startOnTab(int tab) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.idleUntil(() -> false, 300);
        ((BottomNavigationView) activity.findViewById(R.id.main_navigation)).setSelectedItemId(tab);
        StandIn.idleUntil(() -> false, 300);
        return activity;
    }

    /** The shown texts of the views with this id under root, in screen order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    /** The row of a list (a direct child) that shows the text, or null. */
    static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (anyText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean anyText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (anyText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A fragment with this tag anywhere in the fragment tree, or null. */
    static Fragment fragment(FragmentManager manager, String tag) {
        for (Fragment fragment : manager.getFragments()) {
            if (tag.equals(fragment.getTag())) {
                return fragment;
            }
            Fragment child = fragment(fragment.getChildFragmentManager(), tag);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
