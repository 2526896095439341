/*
 * Test helper used like a fluent script: each tap or page call acts, then runs the main looper
 * through StandIn.idleUntil so posted work and network answers arrive before the next step.
 * Lookups rely on views, which walks the tree in screen order and skips hidden branches. They also
 * rely on top, which picks the window of the last showing dialog found by fragments, so actions
 * reach what a user would see. Waiting lookups poll for up to 8 s and fail with the view tree. The
 * static helpers read any given root without waiting.
 */
package com.dralenix.livefootball;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalReferenceResult;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the screens as a user does, for the tests of every part: starts MainActivity on a tab, taps
 * and reads what the top screen (the last dialog shown, else the activity) shows, and reads the texts,
 * rows and fragments under a view.
 */
public final class Screen {

    /**
     * The activity whose windows top and the taps inspect. It is fixed for the life of this
     * Screen.
     */
    public final FragmentActivity activity;

    public Screen(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Starts MainActivity as the launcher does. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition never holds, so idleUntil simply runs the looper for the full 300 ms and
        // lets the first requests and their answers arrive.
        StandIn.idleUntil(() -> false, 300);
        return activity;
    }

    /** Starts MainActivity and shows this tab. */
    public static MainActivity startOnTab(int tab) {
        MainActivity activity = start();
        tab(activity, tab);
        return activity;
    }

    /** Starts MainActivity on the Result tab with all of today's matches (the tab keeps its country and filter for the process). */
    public static MainActivity startOnAllMatches() {
        // CalReferenceResult is a single instance for the whole process, so without this reset an
        // earlier test's country or filter would carry into this one.
        CalReferenceResult.getInstance().setCountry(null);
        CalReferenceResult.getInstance().setFilter(1);
        // Unlike start, this returns without idling; the caller's waiting lookups do the waiting.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows this tab of the main screen's bottom navigation. */
    public static void tab(Activity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.main_navigation)).setSelectedItemId(tab);
        // The same fixed 300 ms pause as start, so the selected tab's fragment and its first loads
        // arrive.
        StandIn.idleUntil(() -> false, 300);
    }

    /** The top screen: the last dialog shown, else the activity. */
    public View top() {
        View top = activity.getWindow().getDecorView();
        // fragments lists parents before their children, in manager order. The last showing dialog
        // therefore wins, for example a dialog opened from inside another dialog's child fragment.
        for (Fragment fragment : fragments(activity.getSupportFragmentManager())) {
            Dialog dialog = fragment instanceof DialogFragment ? ((DialogFragment) fragment).getDialog() : null;
            // A DialogFragment whose dialog is not created yet or no longer showing is ignored, so
            // the activity's window stays on top.
            if (dialog != null && dialog.isShowing()) top = dialog.getWindow().getDecorView();
        }
        return top;
    }

    /** Waits until the text is shown on the top screen. */
    public Screen waitFor(String text) {
        // Only the wait matters here; the view that is found is discarded.
        showing(0, text);
        return this;
    }

    /** Taps the first shown view with this text on the top screen, once there. */
    public Screen tap(String text) {
        return tap(0, text);
    }

    /** Taps the shown view with this id (0: any) and text on the top screen, once there; its nearest clickable parent takes the tap. */
    public Screen tap(int id, String text) {
        View view = showing(id, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        // performClick runs the listener at once. The pause that follows lets whatever it posted
        // or requested complete.
        view.performClick();
        StandIn.idleUntil(() -> false, 300);
        return this;
    }

    /** Taps the view with this id on the top screen. */
    public Screen tap(int id) {
        // There is no wait before the tap, so the view must already be in the top window, or
        // findViewById returns null and the call throws.
        top().findViewById(id).performClick();
        StandIn.idleUntil(() -> false, 300);
        return this;
    }

    /** Shows page n of the pager with this id. */
    public Screen page(int pagerId, int n) {
        ((ViewPager) top().findViewById(pagerId)).setCurrentItem(n, false);
        // Smooth scrolling is turned off in the call above, so the page switches at once and only
        // its content needs the 300 ms pause.
        StandIn.idleUntil(() -> false, 300);
        return this;
    }

    /** The view with this id in the nearest block (a row, a card) around the shown text. */
    public View near(String text, int id) {
        // Finds the text, then widens outward until a subtree holds the id. The first such
        // ancestor is the nearest block, for example the row of a team name that holds its star
        // zone.
        View view = showing(0, text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        return view.findViewById(id);
    }

    /** The texts of the shown views with this id on the top screen, in screen order. */
    public List<String> texts(int id) {
        return texts(top(), id);
    }

    /** The texts of the shown views with this id on the top screen, once at least one is there. */
    public List<String> waitForTexts(int id) {
        // Polls for up to 8 s until a view with the id is shown, then reads again. An empty list
        // means none appeared in that time.
        StandIn.idleUntil(() -> !texts(id).isEmpty(), 8000);
        return texts(id);
    }

    private View showing(int id, String text) {
        // top() is called on every poll because a dialog may open while waiting.
        StandIn.idleUntil(() -> find(top(), id, text) != null, 8000);
        View view = find(top(), id, text);
        // The message includes the shown view tree, so a missing text can be traced from the test
        // output alone.
        if (view == null) throw new AssertionError("\"" + text + "\" not shown:\n" + StandIn.viewTree(top()));
        return view;
    }

    /** The view of page n of the pager with this id (the fragment its adapter tags for it), once it is there. */
    public static View pagerPage(FragmentActivity activity, int pagerId, int n) {
        // Uses the tag FragmentPagerAdapter gives a page fragment, built from the pager's id and
        // the page's position, and waits up to 3 s for it.
        String tag = "android:switcher:" + pagerId + ":" + n;
        StandIn.idleUntil(() -> fragment(activity.getSupportFragmentManager(), tag) != null, 3000);
        return fragment(activity.getSupportFragmentManager(), tag).getView();
    }

    /** The texts of the shown TextViews with this id under root (empty ones too), in screen order. */
    public static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        for (View view : views(root, true)) {
            // Hidden views are skipped but empty texts are kept, so positions in the list match
            // the shown rows.
            if (view.getId() == id && view instanceof TextView) out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    /** The texts, not empty, of the shown TextViews with one of these ids (none given: any) under root, in screen order. */
    public static List<String> shown(View root, int... ids) {
        List<String> out = new ArrayList<>();
        for (View view : views(root, true)) {
            // Empty texts are dropped, and an empty ids array accepts any id; for example,
            // shown(root) lists every non-empty text under root.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0
                    && (ids.length == 0 || Arrays.stream(ids).anyMatch(id -> id == view.getId()))) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }

    /** The first shown TextView with this id (0: any) and text under root, or null. */
    private static View find(View root, int id, String text) {
        for (View view : views(root, true)) {
            // contentEquals needs the whole text to match, so a partial text does not count.
            // anyText, by contrast, matches a substring.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && (id == 0 || view.getId() == id)) return view;
        }
        return null;
    }

    /** The row of a list (a direct child) that holds the text, or null. */
    public static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Checks only direct children, shown or not, by substring, and returns the first child
            // that contains the text.
            if (anyText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Whether a TextView under view, shown or not, holds the text. */
    public static boolean anyText(View view, String text) {
        // Hidden views count here, unlike in texts and find.
        return views(view, false).stream().anyMatch(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
    }

    /** The views under root (root too), in screen order; if shownOnly, none that is hidden or inside a hidden one. */
    private static List<View> views(View root, boolean shownOnly) {
        List<View> out = new ArrayList<>();
        // A hidden root prunes its whole subtree, just as a parent's visibility hides its
        // children. Both GONE and INVISIBLE count as hidden.
        if (root == null || shownOnly && root.getVisibility() != View.VISIBLE) return out;
        // The root is added before its children. This depth-first pre-order gives the screen order
        // that the callers rely on.
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), shownOnly));
        }
        return out;
    }

    /** The first fragment with this tag, searched through the child fragments, or null. */
    public static Fragment fragment(FragmentManager manager, String tag) {
        for (Fragment fragment : fragments(manager)) {
            // The tag must match exactly; fragments without a tag have null and never match.
            if (tag.equals(fragment.getTag())) return fragment;
        }
        return null;
    }

    /** The first fragment of this type, searched through the child fragments, or null. */
    public static <T> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : fragments(manager)) {
            // isInstance also matches subclasses, so the first fragment of the type or any subtype
            // is returned.
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The fragments of the manager and, under each added one, of its child manager, in order. */
    private static List<Fragment> fragments(FragmentManager manager) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            out.add(fragment);
            // getChildFragmentManager throws for a fragment not attached to a host, so only added
            // fragments are searched below.
            if (fragment.isAdded()) out.addAll(fragments(fragment.getChildFragmentManager()));
        }
        return out;
    }
}
