/*
 * Shows an event's betting odds as a table. A chain of category menus picks one leaf category.
 * Each bookmaker then gets a row with one cell per odds type, plus a bonus column when any
 * bookmaker offers a bonus. The event comes from the injected manager at creation, from the parent
 * screen through update(), or from an EventLoader after swipe-to-refresh. display() rebuilds both
 * the menus and the table from mEvent and mCategoryIndexList after each change. mCategoryIndexList
 * is the selection state shared by addMenu, getSelectedCategory and the menu click handlers.
 */
package com.dralenix.livefootball.event.odds;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.event.EventUpdateListener;
import com.dralenix.livefootball.loaders.EventLoader;
import com.dralenix.livefootball.structure.data.odds.OddsBookmaker;
import com.dralenix.livefootball.structure.data.odds.OddsCategory;
import com.dralenix.livefootball.structure.data.odds.OddsType;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IEventManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.FirstScoreCardView;
import com.dralenix.livefootball.utils.SocialNetworkCardView;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class EventOddsFragment extends RoboFragment implements EventUpdateListener, LoaderManager.LoaderCallbacks<Event>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Key for the event id in the fragment's own arguments, read in onCreate.
     */
    private static final String EVENT_ID_KEY = "eventId";
    /**
     * Key for the event id in the loader arguments, written in onRefresh and read in
     * onCreateLoader.
     */
    private static final String EVENT_ID_ARGUMENT = "eventId";
    /**
     * onLoadFinished ignores any loader whose id differs from this one.
     */
    private static final int EVENT_LOADER_ID = 1;

    @Inject private IEventManager mEventManager;

    @InjectView(R.id.event_detail_odds_container) private TableLayout mTableLayout;
    @InjectView(R.id.event_detail_odds_menu_container) private ViewGroup mMenuContainerVG;
    @InjectView(R.id.event_detail_odds_social) private SocialNetworkCardView mSocialNetwork;
    @InjectView(R.id.event_detail_odds_fragment_loading_container) private View mLoadingContainerV;
    @InjectView(R.id.event_detail_odds_fragment_no_data) private TextView mNoData;
    @InjectView(R.id.event_detail_odds_fragment_refresh) private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    @InjectView(R.id.event_detail_odds_fragment_scroll) private NestedScrollView mScrollView;
    @InjectView(R.id.event_detail_odds_fragment_first_score_card_view) private FirstScoreCardView firstScoreCardView;

    /**
     * Maps menu depth (0 is the top) to the selected index at that depth. addMenu fills it level
     * by level, menu clicks change it, and getSelectedCategory follows it down to the leaf
     * category.
     */
    private final HashMap<Integer, Integer> mCategoryIndexList = new HashMap<>();

    private EventSoccer mEvent;
    /**
     * Marks a refresh that was requested but not run. setUserVisibleHint replays it when the tab
     * becomes visible.
     */
    private boolean toRefresh = false;

    public static EventOddsFragment getInstance(int eventId) {
        Bundle args = new Bundle();
        args.putInt(EVENT_ID_KEY, eventId);

        EventOddsFragment fragment = new EventOddsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            int eventId = args.getInt(EVENT_ID_KEY);
            // Stores the cached event without drawing, because no views exist yet. onResume draws
            // later. The cast needs the manager to return an EventSoccer for this id.
            setEvent((EventSoccer) mEventManager.getById(eventId, null), false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.event_detail_odds_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Walks up the parent fragments until it finds an EventFragment. If there is none, f ends
        // as null.
        Fragment f = getParentFragment();
        while (f != null) {
            if (f instanceof EventFragment) {
                break;
            }

            f = f.getParentFragment();
        }
        final EventFragment eventFragment = (EventFragment) f;

        mSwipeRefreshLayout.setCanChildScrollUpDelegate(new SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate() {
            @Override
            public boolean canChildScrollUp() {
                // Swipe-to-refresh is blocked while the scroll view can still scroll up, or while
                // the enclosing event screen refuses refresh. With no EventFragment, only the
                // scroll position counts.
                return mScrollView.canScrollVertically(-1) || (eventFragment != null && !eventFragment.canSwipeToRefresh());
            }
        });

        // The shared empty-tab string is filled with this tab's title.
        mNoData.setText(getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_ODDS_TITLE)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first-score card shows only when the event has a non-empty previous event. Otherwise
        // it is set to GONE and takes no space.
        if (mEvent != null && mEvent.getPreviousEvent() != null  && !mEvent.getPreviousEvent().isEmpty()) {
            firstScoreCardView.setData(mEvent);
        } else {
            firstScoreCardView.setVisibility(View.GONE);
        }

        display();
    }

    /**
     * Stores the event and redraws only when asked. onCreate passes false because the views are
     * not injected yet.
     */
    private void setEvent(EventSoccer event, boolean display) {
        mEvent = event;

        if (display) {
            display();
        }
    }

    /**
     * Rebuilds the tab from mEvent in order: loading and empty states, then the menus, then the
     * table. The null checks on views let it run before the view exists, when the injected fields
     * are still null.
     */
    private void display() {
        // A null event or a null category list means data is still loading. An empty list means
        // the data loaded with no odds.
        if (mEvent != null && mEvent.getOddsCategoryList() != null) {
            if (mLoadingContainerV != null) {
                mLoadingContainerV.setVisibility(View.GONE);
            }

            if (mEvent.getOddsCategoryList().size() == 0) {
                if (mNoData != null) {
                    mNoData.setVisibility(View.VISIBLE);
                }
            } else {
                if (mNoData != null) {
                    mNoData.setVisibility(View.GONE);
                }
            }
        } else {
            if (mLoadingContainerV != null) {
                mLoadingContainerV.setVisibility(View.VISIBLE);
            }
        }

        if (mMenuContainerVG != null) {
            // The menus are rebuilt from level 0 each time. addMenu recurses down the selected
            // path and fills in indices for new levels.
            mMenuContainerVG.removeAllViews();

            if (mEvent != null && mEvent.getOddsCategoryList() != null) {
                addMenu(mEvent.getOddsCategoryList(), 0);
            }
        }

        if (mTableLayout != null) {
            mTableLayout.removeAllViews();

            // The table is built only after addMenu has set the indices, because
            // getSelectedCategory reads them.
            OddsCategory category = getSelectedCategory();
            if (category != null && category.getOddsTypeList() != null) {
                // A LinkedHashMap keeps bookmakers in the order they first appear across the
                // types, which fixes the row order. A null bookmaker is a valid key and gets its
                // own row.
                Map<Bookmaker, Map<String, Float>> bookmakerOddsMap = new LinkedHashMap<>();
                final ArrayList<String> typeList = new ArrayList<>();
                Map<String, Float> maxOddsMap = new HashMap<>();
                boolean foundBonus = false;

                for (OddsType type: category.getOddsTypeList()) {
                    typeList.add(type.getType());
                    // The maximum starts at 0, so a type whose values are all 0 or below records
                    // 0.
                    float maxValue = 0;

                    for (OddsBookmaker oddsBookmaker : type.getOddsBookmakerList()) {
                        Bookmaker bookmaker = oddsBookmaker.getBookmaker();

                        // A single bookmaker with a positive bonus adds the bonus column to the
                        // whole table.
                        if (bookmaker != null && bookmaker.getBonusAmount() != null && bookmaker.getBonusAmount() > 0) {
                            foundBonus = true;
                        }

                        if (!bookmakerOddsMap.containsKey(bookmaker)) {
                            bookmakerOddsMap.put(bookmaker, new HashMap<String, Float>());
                        }

                        // If a bookmaker is listed twice under one type, the later value replaces
                        // the earlier one in its row.
                        bookmakerOddsMap.get(bookmaker).put(type.getType(), oddsBookmaker.getValue());

                        if (oddsBookmaker.getValue() > maxValue) {
                            maxValue = oddsBookmaker.getValue();
                        }
                    }

                    maxOddsMap.put(type.getType(), maxValue);
                }

                TableRow rowTV = new TableRow(getContext());
                rowTV.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));

                // An empty view fills the logo column in the header row, so the type titles line
                // up above the value cells.
                rowTV.addView(setBookmakerLayoutParams(new View(getContext())));

                for (int i = 0; i < typeList.size(); i++) {
                    rowTV.addView(setLayoutParams(new EventOddsCellTitle(getContext(), typeList.get(i))));
                }

                if (foundBonus) {
                    EventOddsCellTitleBonus cell = new EventOddsCellTitleBonus(getContext(), getString(R.string.EVENT_DETAIL_ODDS_BONUS));
                    rowTV.addView(setLayoutParams(cell));
                }

                mTableLayout.addView(rowTV, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                for (Bookmaker bookmaker: bookmakerOddsMap.keySet()) {
                    Map<String, Float> oddsMap = bookmakerOddsMap.get(bookmaker);

                    TableRow rowVG = new TableRow(getContext());
                    rowVG.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                    EventOddsCellBookmaker cell = new EventOddsCellBookmaker(getContext(), bookmaker);
                    rowVG.addView(setBookmakerLayoutParams(cell));

                    for (String type: typeList) {
                        // String.valueOf on a missing entry gives the text "null", which the next
                        // check turns into "NA".
                        String sValue = String.valueOf(oddsMap.get(type));
                        float maxValue = maxOddsMap.get(type);

                        boolean highlightFlag = false;

                        if (sValue == null || sValue.equals("null")) {
                            sValue = "NA";
                        } else {
                            // The best value for a type is highlighted only when there are at
                            // least two bookmakers, and tied values are all highlighted. Example:
                            // values 1.8, 2.1 and 2.1 for one type highlight both 2.1 cells.
                            if (bookmakerOddsMap.size() > 1 && Float.valueOf(sValue) == maxValue) {
                                highlightFlag = true;
                            }
                        }

                        EventOddsCell cellLandscape = new EventOddsCell(getContext(), sValue, highlightFlag, bookmaker);
                        rowVG.addView(setLayoutParams(cellLandscape));
                    }

                    // Bonus cells are added only when the column exists. A row for a null
                    // bookmaker gets no bonus cell.
                    if (bookmaker != null && foundBonus) {
                        EventOddsCellBonus cellBonus = new EventOddsCellBonus(getContext(), bookmaker.getBonusAmount(), bookmaker);
                        rowVG.addView(setLayoutParams(cellBonus));
                    }

                    mTableLayout.addView(rowVG, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    /**
     * Lets the parent refresh the social card. It does nothing before the view is injected.
     */
    public void updateViewSocialNetwork() {
        if (mSocialNetwork != null) {
            mSocialNetwork.update();
        }
    }

    /**
     * A width of 0 with weight 1 splits the width left after the logo column evenly among the odds
     * and bonus cells.
     */
    private View setLayoutParams(View view) {
        view.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));

        return view;
    }

    private View setBookmakerLayoutParams(View view) {
        // A fixed pixel width from a dimension resource keeps the logo column the same in every
        // row, header included.
        view.setLayoutParams(new TableRow.LayoutParams(getResources().getDimensionPixelSize(R.dimen.odds_bookmaker_cell_width), TableRow.LayoutParams.WRAP_CONTENT));

        return view;
    }

    /**
     * Walks down the category tree using the stored index at each level and returns the first
     * category whose subcategory list is null. It returns null if nothing has been recorded yet or
     * a level's list is empty. Example: indices {0:1, 1:0} pick the second top category, then its
     * first subcategory if that one has no children.
     */
    private OddsCategory getSelectedCategory() {
        if (mEvent != null && mCategoryIndexList.size() != 0) {
            List<OddsCategory> categoryList = mEvent.getOddsCategoryList();
            int index = 0;
            OddsCategory category;

            while (categoryList != null && !categoryList.isEmpty()) {
                // Relies on addMenu having stored an index for every level down to the leaf.
                category = categoryList.get(mCategoryIndexList.get(index));

                if (category.getSubCategoryList() == null) {
                    return category;
                } else {
                    index++;
                    categoryList = category.getSubCategoryList();
                }
            }
        }

        return null;
    }

    /**
     * Adds the menu for one level, then recurses into the selected category's subcategories, so
     * one menu shows per depth along the chosen path. A stored index is reused only while it is
     * inside this list. Otherwise the level resets to 0, for example after a reload with fewer
     * categories.
     */
    private void addMenu(List<OddsCategory> categoryList, final int level) {
        int index = 0;
        if (mCategoryIndexList.containsKey(level) && mCategoryIndexList.get(level) < categoryList.size()) {
            index = mCategoryIndexList.get(level);
        } else {
            mCategoryIndexList.put(level, 0);
        }

        // Without an activity no menu view is made, but the recursion below still runs, so the
        // deeper indices get set.
        if (getActivity() != null) {
            EventOddsMenu menuV = new EventOddsMenu(getActivity(), categoryList, index);

            menuV.setOnItemClickListener(new EventOddsMenu.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Only top-level taps are tracked, and only for the first three positions.
                    if (level == 0) {
                        if (index == 0) {
                            TrackerManager.track("match-odds-1X2");
                        } else if (index == 1) {
                            TrackerManager.track("match-odds-uo");
                        } else if (index == 2) {
                            TrackerManager.track("match-odds-double");
                        }
                    }

                    mCategoryIndexList.put(level, index);

                    // Every deeper level that already has an entry is reset to 0, so a new parent
                    // choice starts its subcategories at the first item.
                    int i = level + 1;
                    while (mCategoryIndexList.containsKey(i)) {
                        mCategoryIndexList.put(i, 0);
                        i ++;
                    }

                    // Redraws everything so the menus below and the table follow the new choice.
                    display();
                }

            });

            mMenuContainerVG.addView(menuV);
        }

        // An empty list ends the recursion. Otherwise the chosen category's children become the
        // next level.
        if (categoryList.size() > 0) {
            OddsCategory category = categoryList.get(index);
            if (category.getSubCategoryList() != null) {
                addMenu(category.getSubCategoryList(), level + 1);
            }
        }
    }

    @Override
    public Loader<Event> onCreateLoader(int id, Bundle args) {
        // args must carry the event id under EVENT_ID_ARGUMENT, as onRefresh builds them.
        return new EventLoader(getActivity(), args.getInt(EVENT_ID_ARGUMENT), Event.DataType.ODDS);
    }

    @Override
    public void onLoadFinished(Loader<Event> loader, Event data) {
        if (loader.getId() == EVENT_LOADER_ID) {
            // Stops the spinner, then redraws with the reloaded event, which is cast to
            // EventSoccer.
            mSwipeRefreshLayout.setRefreshing(false);

            setEvent((EventSoccer) data, true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Event> loader) {

    }

    @Override
    public void update(AllFootballEventSoccer allFootballEvent, boolean shouldUpdate) {
        // The parent screen pushes a new event here. shouldUpdate decides whether the tab redraws
        // now or waits for onResume.
        setEvent(allFootballEvent, shouldUpdate);
    }

    @Override
    public void onRefresh() {
        // The flag stays set when the fragment is not added or not visible, or while mEvent is
        // still null.
        toRefresh = true;

        // Reloads only when this tab is attached and is the visible one.
        if (isAdded() && getUserVisibleHint()) {
            if (mEvent == null) {
                // With no event there is no id to reload, so the spinner stops at once.
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            Bundle args = new Bundle();
            args.putInt(EVENT_ID_ARGUMENT, mEvent.getIdentifier());

            try {
                // restartLoader drops any running load with this id and starts a new one. An
                // IllegalStateException from the loader manager is logged to Crashlytics, not
                // rethrown.
                getLoaderManager().restartLoader(EVENT_LOADER_ID, args, this);
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }
            // The flag is cleared even when the restart threw.
            toRefresh = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible replays a refresh that was requested while the tab was hidden.
        if (isVisibleToUser && toRefresh) {
            onRefresh();
        }
    }
}
