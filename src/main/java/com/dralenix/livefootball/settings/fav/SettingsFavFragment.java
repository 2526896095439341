/*
 * Shows the user's favourite events, teams and competitions under three tabs, each backed by a
 * child fragment placed in one container. A loader started in onActivityCreated produces a
 * FavContainer. onLoadFinished stores it and pushes each list into whichever child fragments are
 * registered under their tags, while selectTab hands the stored lists to a newly created child.
 * display turns the shared state, mFavContainer and mTab, into the progress view, the empty state
 * or the highlighted tab, and it picks the event tab the first time data arrives. The host
 * activity must implement Listener and EditableTitleDelegate.
 */
package com.dralenix.livefootball.settings.fav;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.loaders.FavLoader;
import com.dralenix.livefootball.loaders.FavLoader.FavContainer;
import com.dralenix.livefootball.settings.fav.competition.SettingsFavCompetitionFragment;
import com.dralenix.livefootball.settings.fav.event.SettingsFavEventFragment;
import com.dralenix.livefootball.settings.fav.team.SettingsFavTeamFragment;
import com.dralenix.livefootball.utils.EditableTitleDelegate;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsFavFragment extends RoboFragment implements LoaderManager.LoaderCallbacks<FavContainer> {
    public static final String TAG = "SettingsFavFragment";

    private static final int EVENT_TAB = 1;
    private static final int TEAM_TAB = 2;
    private static final int COMPETITION_TAB = 3;

    @InjectView(R.id.settings_fav_fragment_progress_container)
    private View mProgressContainer;

    @InjectView(R.id.settings_fav_fragment_no_fav_container)
    private View mNoFavContainer;

    @InjectView(R.id.settings_fav_fragment_no_fav_button)
    private View mNoFavButton;

    @InjectView(R.id.settings_fav_fragment_no_fav_subtitle)
    private TextView mNoFavSubtitle;

    @InjectView(R.id.settings_fav_fragment_event_tab)
    private TextView mEventTab;

    @InjectView(R.id.settings_fav_fragment_team_tab)
    private TextView mTeamTab;

    @InjectView(R.id.settings_fav_fragment_competition_tab)
    private TextView mCompetitionTab;

    /**
     * 0 means no tab has been chosen yet. Otherwise it holds one of the three tab constants and
     * matches the child fragment last placed in the container.
     */
    private int mTab = 0;

    /**
     * Stays null until the loader delivers, and null keeps the progress view shown. onLoaderReset
     * leaves it untouched, so the last data remains.
     */
    private FavContainer mFavContainer;

    public interface Listener {
        void SettingsFavFragment_matchList();
    }

    private EditableTitleDelegate mEditableTitleDelegate;

    private Listener mListener;

    public static SettingsFavFragment getInstance() {
        return new SettingsFavFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts run on attach, so a host missing either interface fails at once; the cause is
        // logged to Crashlytics before the more descriptive ClassCastException is thrown.
        try {
            mListener = (Listener) context;
        } catch (ClassCastException ce) {
            Crashlytics.logException(ce);
            throw new ClassCastException(context.toString() + " must implement SettingsFavFragment.Listener");
        }
        try {
            mEditableTitleDelegate = (EditableTitleDelegate) context;
        } catch (ClassCastException ce) {
            Crashlytics.logException(ce);
            throw new ClassCastException(context.toString() + " must implement " + EditableTitleDelegate.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on each resume rather than once, so returning to this fragment restores its title.
        mEditableTitleDelegate.setTitle(getString(R.string.SETTINGS_FAV_TITLE));
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Without this, onPrepareOptionsMenu is not called and the search item would stay visible.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.settings_fav_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set text icon
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.star_empty_green);
        // An ImageSpan draws its drawable within the drawable's bounds, so the bounds are set to
        // the star dimensions first.
        drawable.setBounds(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.event_list_star_width),
                getContext().getResources().getDimensionPixelSize(R.dimen.event_list_star_height));

        // Two spaces are appended: the first separates the text from the icon, and the second is
        // covered by the star span. The result is the subtitle text, a space, then the star.
        String subtitle = getString(R.string.EVENT_LIST_FAV_NO_FAV_SUBTITLE) + "  ";
        SpannableString ss = new SpannableString(subtitle);
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

        // replace the trailing space with the ImageSpan
        ss.setSpan(span, subtitle.length() - 1, subtitle.length(), 0);

        mNoFavSubtitle.setText(ss);

        mNoFavButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                mListener.SettingsFavFragment_matchList();
            }
        });

        mEventTab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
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

        display();
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null) {
            item.setVisible(false);
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Id 0 is the only loader. initLoader reuses an existing loader with that id, for example
        // after a configuration change, and redelivers its last result instead of starting a new
        // load.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<FavContainer> onCreateLoader(final int id, final Bundle args) {
        return new FavLoader(getContext());
    }

    @Override
    public void onLoadFinished(final Loader<FavContainer> loader, final FavContainer favContainer) {
        setFavContainer(favContainer);
    }

    @Override
    public void onLoaderReset(final Loader<FavContainer> loader) {

    }

    /**
     * Only child fragments that the child manager currently finds under the three tags receive the
     * new lists, normally just the visible tab. The others get the lists from mFavContainer when
     * their tab is selected. A null container passes null lists down.
     */
    private void setFavContainer(final FavContainer favContainer) {
        mFavContainer = favContainer;
        try {
            SettingsFavEventFragment eventFragment = (SettingsFavEventFragment) getChildFragmentManager().findFragmentByTag("SettingsFavEventFragment");
            if (eventFragment != null) {
                eventFragment.setEventList(getActivity(), favContainer == null ? null : favContainer.eventList);
            }

            SettingsFavTeamFragment teamFragment = (SettingsFavTeamFragment) getChildFragmentManager().findFragmentByTag("SettingsFavTeamFragment");
            if (teamFragment != null) {
                teamFragment.setTeamList(favContainer == null ? null : favContainer.teamList);
            }

            SettingsFavCompetitionFragment competitionFragment = (SettingsFavCompetitionFragment) getChildFragmentManager().findFragmentByTag("SettingsFavCompetitionFragment");
            if (competitionFragment != null) {
                competitionFragment.setCompetitionList(favContainer == null ? null : favContainer.competitionList);
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            Log.i(TAG, "setFavContainer: " + e.getMessage());
        } finally {
            // Runs even if a child throws, so the progress or empty view always reflects the new
            // mFavContainer.
            display();
        }
    }

    private void selectTab(final int tab) {
        // Reselecting the current tab keeps the existing child fragment instead of rebuilding it.
        if (mTab == tab) {
            return;
        }
        switch (tab) {
            case EVENT_TAB:
                SettingsFavEventFragment eventFragment = SettingsFavEventFragment.getInstance();
                // commit is asynchronous, so the lists go straight to the new instance.
                // setFavContainer's tag lookup may not find it until the transaction has run.
                getChildFragmentManager().beginTransaction().replace(R.id.settings_fav_fragment_container, eventFragment, "SettingsFavEventFragment").commit();
                if (mFavContainer != null) {
                    eventFragment.setEventList(getActivity(), mFavContainer.eventList);
                }
                break;
            case TEAM_TAB:
                SettingsFavTeamFragment teamFragment = SettingsFavTeamFragment.getInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.settings_fav_fragment_container, teamFragment, "SettingsFavTeamFragment").commit();
                if (mFavContainer != null) {
                    teamFragment.setTeamList(mFavContainer.teamList);
                }
                break;
            case COMPETITION_TAB:
                SettingsFavCompetitionFragment competitionFragment = SettingsFavCompetitionFragment.getInstance();
                getChildFragmentManager().beginTransaction().replace(R.id.settings_fav_fragment_container, competitionFragment, "SettingsFavCompetitionFragment").commit();
                if (mFavContainer != null) {
                    competitionFragment.setCompetitionList(mFavContainer.competitionList);
                }
                break;
        }
        // mTab is set before display, so display highlights this tab and does not call selectTab
        // again.
        mTab = tab;
        display();
    }

    private void display() {
        if (mFavContainer == null) {
            mProgressContainer.setVisibility(View.VISIBLE);
        } else {
            mProgressContainer.setVisibility(View.GONE);
            // The empty state shows only when all three lists are null; an empty but non-null list
            // still shows the tabs.
            if (mFavContainer.eventList == null && mFavContainer.teamList == null && mFavContainer.competitionList == null) {
                mNoFavContainer.setVisibility(View.VISIBLE);
            } else {
                mNoFavContainer.setVisibility(View.GONE);
                // Every tab is dimmed first, and then only the current one is selected and
                // restored to full opacity.
                mEventTab.setSelected(false);
                mEventTab.setAlpha(0.5F);
                mTeamTab.setSelected(false);
                mTeamTab.setAlpha(0.5F);
                mCompetitionTab.setSelected(false);
                mCompetitionTab.setAlpha(0.5F);
                // On the first data arrival, selectTab sets mTab and calls display again, which
                // highlights the event tab. The outer call then finishes with the same highlight,
                // since mTab is now EVENT_TAB.
                if (mTab == 0) {
                    selectTab(EVENT_TAB);
                }
                switch (mTab) {
                    case EVENT_TAB:
                        mEventTab.setSelected(true);
                        mEventTab.setAlpha(1F);
                        break;
                    case TEAM_TAB:
                        mTeamTab.setSelected(true);
                        mTeamTab.setAlpha(1F);
                        break;
                    case COMPETITION_TAB:
                        mCompetitionTab.setSelected(true);
                        mCompetitionTab.setAlpha(1F);
                        break;
                }
            }
        }
    }
}
