package com.dralenix.livefootball.flows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dralenix.livefootball.StandIn;

import java.util.ArrayList;
import java.util.List;

/** Taps what a screen shows and reads the top screen (the last dialog shown, else the activity), as a user does. */
final class Ui {

    private Ui() {
    }

    static View top(Activity activity) {
        View[] root = {activity.getWindow().getDecorView()};
        topDialog(((FragmentActivity) activity).getSupportFragmentManager(), root);
        return root[0];
    }

    private static void topDialog(FragmentManager manager, View[] root) {
        for (Fragment fragment : manager.getFragments()) {
            DialogFragment dialog = fragment instanceof DialogFragment ? (DialogFragment) fragment : null;
            if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                root[0] = dialog.getDialog().getWindow().getDecorView();
            }
            if (fragment.isAdded()) topDialog(fragment.getChildFragmentManager(), root);
        }
    }

    /** Taps the shown view with this id (0: any) and text on the top screen, once there; its nearest clickable parent takes the tap. */
    static void tap(Activity activity, int id, String text) {
        StandIn.idleUntil(() -> find(top(activity), id, text) != null, 8000);
        View view = find(top(activity), id, text);
        if (view == null) throw new AssertionError("\"" + text + "\" not shown:\n" + StandIn.viewTree(top(activity)));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        StandIn.idleUntil(() -> false, 300);
    }

    /** Taps the view with this id on the top screen. */
    static void tap(Activity activity, int id) {
        top(activity).findViewById(id).performClick();
        StandIn.idleUntil(() -> false, 300);
    }

    /** The view with this id in the nearest block (a row, a card) around the shown text. */
    static View near(Activity activity, String text, int id) {
        StandIn.idleUntil(() -> find(top(activity), 0, text) != null, 8000);
        View view = find(top(activity), 0, text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        return view.findViewById(id);
    }

    /** The texts of the shown views with this id on the top screen, once at least one is there. */
    static List<String> texts(Activity activity, int id) {
        StandIn.idleUntil(() -> !collect(top(activity), id, new ArrayList<>()).isEmpty(), 8000);
        return collect(top(activity), id, new ArrayList<>());
    }

    private static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && (id == 0 || view.getId() == id)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> collect(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }
}
