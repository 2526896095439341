/*
 * Favourites settings screen that loads the user's favourite events, teams and competitions
 * through FavLoader on every resume. It shows a progress view until data arrives, an empty-state
 * view when all three lists are null, and otherwise three tabs that swap a child fragment into one
 * container. The shared state is mFavContainer, the last data received, and mTab, the selected
 * tab; display() derives every visibility and highlight from these two. selectTab replaces the
 * child fragment and hands it the cached list. The host activity must implement both Listener and
 * EditableTitleDelegate.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.fav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Navigation.Menu.Settings.fav.competition.SettingsFavCompetitionFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.fav.event.SettingsFavEventFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.fav.team.SettingsFavTeamFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.FavLoader;

public class SettingsFavFragment extends Fragment implements
        FavLoader.Listener {

    /**
     * Implemented by the host activity; its one callback is fired by the empty-state button.
     */
    public interface Listener {

        void SettingsFavFragment_matchList();
    }

    public static final String TAG = "SettingsFavFragment";

    /**
     * Tab ids start at 1, so the value 0 in mTab can mean that no tab has been chosen yet.
     */
    private static final int EVENT_TAB = 1;
    private static final int TEAM_TAB = 2;
    private static final int COMPETITION_TAB = 3;

    public static SettingsFavFragment getInstance() {
        return new SettingsFavFragment();
    }

    public SettingsFavFragment() {
        Tracker.log(TAG);
    }

    private View mProgressContainer;

    private View mNoFavContainer;
    private View mNoFavButton;
    private TextView mNoFavSubtitle;

    private TextView mEventTab;
    private TextView mTeamTab;
    private TextView mCompetitionTab;

    /**
     * 0 until display() picks the event tab on the first data it shows.
     */
    private int mTab = 0;

    /**
     * Null means loading: display() shows the progress view until onSuccess stores data here.
     */
    private FavLoader.FavContainer mFavContainer;

    private Listener mListener;
    private EditableTitleDelegate mEditableTitleDelegate;

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Both casts record the failure and rethrow with a clearer message, so attaching to an
        // unsuitable host fails at once.
        try {
            mListener = (Listener) context;
        } catch (ClassCastException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            throw new ClassCastException(context.toString() + " must implement SettingsFavFragment.Listener");
        }
        try {
            mEditableTitleDelegate = (EditableTitleDelegate)context;
        } catch (ClassCastException ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            throw new ClassCastException(context.toString() + " must implement EditableTitleDelegate");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is requested again on every resume, so a tab refreshes after returning from another
        // screen; request id 0 is not checked in onSuccess.
        FavLoader.getData(getContext(), 0, this);

        mEditableTitleDelegate.setTitle(getString(R.string.SETTINGS_FAV_TITLE));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.settings_fav_fragment, container, false);

        mProgressContainer = v.findViewById(R.id.settings_fav_fragment_progress_container);

        mNoFavContainer = v.findViewById(R.id.settings_fav_fragment_no_fav_container);
        mNoFavButton = v.findViewById(R.id.settings_fav_fragment_no_fav_button);
        mNoFavSubtitle = v.findViewById(R.id.settings_fav_fragment_no_fav_subtitle);

        mEventTab = v.findViewById(R.id.settings_fav_fragment_event_tab);
        mTeamTab  = v.findViewById(R.id.settings_fav_fragment_team_tab);
        mCompetitionTab = v.findViewById(R.id.settings_fav_fragment_competition_tab);

        // Needed so onPrepareOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        if (getContext() != null) {
            Drawable star = ContextCompat.getDrawable(getContext(), R.drawable.star_empty_green);
            if (star != null) {
                // An ImageSpan draws the drawable within its bounds, and a freshly loaded drawable
                // has empty bounds, so without this the star would not show.
                star.setBounds(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.event_list_star_width),
                        getContext().getResources().getDimensionPixelSize(R.dimen.event_list_star_height));
                // The star icon replaces the last trailing space of the subtitle
                String text = getString(R.string.EVENT_LIST_FAV_NO_FAV_SUBTITLE) + "  ";
                Spannable spannable = new SpannableString(text);
                // The span covers only the final character: for a subtitle of length n, the text
                // is n+2 long and the span [n+1, n+2) replaces the second space, leaving the first
                // as a gap.
                spannable.setSpan(new ImageSpan(star, DynamicDrawableSpan.ALIGN_BOTTOM),
                        text.length() - 1, text.length(), 0);
                mNoFavSubtitle.setText(spannable);
            }
        }

        mNoFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.SettingsFavFragment_matchList();
            }
        });

        mEventTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(EVENT_TAB);
            }
        });

        mTeamTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(TEAM_TAB);
            }
        });

        mCompetitionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(COMPETITION_TAB);
            }
        });

        // If data is already cached from before the view was recreated, it is shown straight away;
        // otherwise the progress view appears.
        display();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // Hides the host's search action while this screen is shown; the null check covers menus
        // that do not contain it.
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSuccess(int requestId, FavLoader.FavContainer data) {

        // Each result replaces the cache in full.
        setFavContainer(data);
    }

    // All tab fragments share the same tag, so only the currently shown one matches its cast
    private void setFavContainer(FavLoader.FavContainer favContainer) {

        // Stored before the child lookups so every display() call in the finally blocks sees the
        // new data.
        mFavContainer = favContainer;
        try {
            SettingsFavEventFragment eventFragment = (SettingsFavEventFragment) getChildFragmentManager()
                    .findFragmentByTag("SettingsFavEventFragment");
            if (eventFragment != null) {
                eventFragment.setEventList(getActivity(), favContainer == null ? null : favContainer.eventList);
            }
        } catch(Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.i("SettingsFavFragment", "setFavContainer: " + ex.getMessage());
        } finally {
            // Runs even when the cast or the update throws, so visibility always tracks the new
            // data.
            display();
        }

        try {
            SettingsFavTeamFragment teamFragment = (SettingsFavTeamFragment) getChildFragmentManager()
                    .findFragmentByTag("SettingsFavEventFragment");
            if (teamFragment != null) {
                teamFragment.setTeamList(favContainer == null ? null : favContainer.teamList);
            }
        } catch(Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.i("SettingsFavFragment", "setFavContainer: " + ex.getMessage());
        } finally {
            display();
        }

        try {
            SettingsFavCompetitionFragment compFragment = (SettingsFavCompetitionFragment) getChildFragmentManager()
                    .findFragmentByTag("SettingsFavEventFragment");
            if (compFragment != null) {
                compFragment.setCompetitionList(favContainer == null ? null : favContainer.competitionDataList);
            }
        } catch(Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            Log.i("SettingsFavFragment", "setFavContainer: " + ex.getMessage());
        } finally {
            display();
        }


    }

    /**
     * The isAdded check keeps the child fragment manager from being used while detached;
     * reselecting the current tab is ignored so its fragment is not rebuilt.
     */
    private void selectTab(int tab) {

        if (!isAdded() || mTab == tab) {
            return;
        }
        switch (tab) {
            case TEAM_TAB:
                {
                    // A new fragment is built on every switch. Because commit only schedules the
                    // transaction, the cached list is handed over before the fragment is attached.
                    SettingsFavTeamFragment fragment = SettingsFavTeamFragment.getInstance();
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.settings_fav_fragment_container, fragment, "SettingsFavEventFragment").commit();
                    if (mFavContainer != null) {
                        fragment.setTeamList(mFavContainer.teamList);
                    }
                }
                break;
            case COMPETITION_TAB:
                {
                    SettingsFavCompetitionFragment fragment = SettingsFavCompetitionFragment.getInstance();
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.settings_fav_fragment_container, fragment, "SettingsFavEventFragment").commit();
                    if (mFavContainer != null) {
                        fragment.setCompetitionList(mFavContainer.competitionDataList);
                    }
                }
                break;
            case EVENT_TAB:
                {
                    SettingsFavEventFragment fragment = SettingsFavEventFragment.getInstance();
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.settings_fav_fragment_container, fragment, "SettingsFavEventFragment").commitAllowingStateLoss();
                    if (mFavContainer != null) {
                        fragment.setEventList(getActivity(), mFavContainer.eventList);
                    }
                }
                break;
        }
        // Set after the swap so the display() call below highlights this tab.
        mTab = tab;
        display();
    }

    private void display() {

        if (mFavContainer == null) {
            //-- 1. Display progress view
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            mProgressContainer.setVisibility(View.GONE);
            // The empty state needs all three lists to be null; a non-null list counts as having
            // favourites, even when it is empty.
            if (mFavContainer.eventList == null &&
                mFavContainer.teamList == null &&
                mFavContainer.competitionDataList == null) {
                mNoFavContainer.setVisibility(View.VISIBLE);
            } else {
                mNoFavContainer.setVisibility(View.GONE);
                // All tabs are first cleared and dimmed to half opacity, then the switch below
                // restores only the current one.
                mEventTab.setSelected(false);
                mEventTab.setAlpha(0.5f);
                mTeamTab.setSelected(false);
                mTeamTab.setAlpha(0.5f);
                mCompetitionTab.setSelected(false);
                mCompetitionTab.setAlpha(0.5f);
                // On the first data, selectTab sets mTab to EVENT_TAB and calls display() again;
                // that nested call finds mTab nonzero and does not recurse. The outer call then
                // repeats the same highlight, which is harmless.
                if (mTab == 0) {
                    selectTab(EVENT_TAB);
                }
                switch (mTab) {
                    case EVENT_TAB:
                        mEventTab.setSelected(true);
                        mEventTab.setAlpha(1f);
                        break;
                    case TEAM_TAB:
                        mTeamTab.setSelected(true);
                        mTeamTab.setAlpha(1f);
                        break;
                    case COMPETITION_TAB:
                        mCompetitionTab.setSelected(true);
                        mCompetitionTab.setAlpha(1f);
                        break;
                }
            }
        }
    }
}
