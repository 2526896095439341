/*
 * Shows one day's football competitions and matches in a RecyclerView, with All, Live and
 * Favourites filters, a country filter and empty-state panels. Data arrives two ways: loadData
 * parses cached JSON for yesterday, today or tomorrow straight away, and a ResultEventListLoader
 * delivers its list to onLoadFinished. Both paths sort the list, store it in the shared
 * ResultHolder and call display, which feeds whichever of the two adapters onCreate built and then
 * reapplies the filter. Filter and country live in the shared CalReferenceResult singleton, so
 * sibling day pages see the same choice. Refreshes come from swipes, the activity's auto-refresh
 * timer and adapter callbacks.
 */
package com.dralenix.livefootball.result.eventList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bribetra.sdk.nativead.recycler.NativeAdRecyclerViewAdapter;
import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.MatchListEvent;
import com.dralenix.livefootball.component.calendar.CalReferenceResult;
import com.dralenix.livefootball.loaders.ResultEventListLoader;
import com.dralenix.livefootball.ranking.rankingDialog.RankingDialog;
import com.dralenix.livefootball.result.MatchListFragmentHolder;
import com.dralenix.livefootball.result.ResultHolder;
import com.dralenix.livefootball.result.tutorial.ResultFavTutorialFragment;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.tutorial.Tutorial;
import com.dralenix.livefootball.utils.DateCustom;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.MyCountryManager;
import com.dralenix.livefootball.utils.OnRefreshAutoListener;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Serves as its own adapter listener, swipe listener, loader callback and auto-refresh listener,
 * so every path that changes the list ends in display or setFilter on this instance. The hosting
 * context must implement Listener.
 */
public class ResultEventListFragment extends RoboFragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<List<CompetitionDetail>>, ResultEventListListener, OnRefreshAutoListener {

    /**
     * Filter codes stored in CalReferenceResult and passed to the adapters. display compares the
     * stored filter with the literal 2, which is FILTER_LIVE.
     */
    public static final int FILTER_ALL = 1;
    public static final int FILTER_LIVE = 2;
    public static final int FILTER_FAV = 3;


    /**
     * The same id is used by initLoader in loadData and restartLoader in onRefresh, so a refresh
     * replaces this one loader instead of adding a second.
     */
    private static final int RESULT_FRAG_LOADER_ID = 6669;
    /**
     * Bundle keys shared by the newInstance arguments, onSaveInstanceState, onCreate and the
     * loader bundles. onCreateLoader reads back only DATE_KEY.
     */
    private static final String DATE_KEY = "date";
    private static final String COUNTRY_KEY = "country";
    private static final String FILTER_KEY = "filter";
    private static final String SELECTED_EVENT_ID_KEY = "eventId";
    protected static final String COMPETITION_DETAIL_KEY = "competitionDetail";


    /**
     * Views bound after the view is created. Methods that can run without a view, such as display,
     * loadDaysData and getFilter, check them for null first, while setFilter uses them directly.
     */
    @InjectView(R.id.event_list_refresh)
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    @InjectView(R.id.result_event_list_recycler_view)
    private RecyclerView mRecyclerView;
    @InjectView(R.id.event_list_none_container)
    private View mEventListNoneContainer;
    @InjectView(R.id.event_list_none_no_event)
    private TextView mNoEventTV;
    @InjectView(R.id.result_event_list_fragment_filter_live_container)
    private View mFilterLiveContainer;
    @InjectView(R.id.result_event_list_fragment_filter_live_indicator)
    private View mFilterLiveIndicator;
    @InjectView(R.id.result_event_list_fragment_filter_live_text)
    private TextView mFilterLiveText;
    @InjectView(R.id.result_event_list_filter_all)
    private TextView mFilterAll;
    @InjectView(R.id.result_event_list_filter_fav)
    private TextView mFilterFav;
    @InjectView(R.id.result_event_list_fragment_live_no_event_container)
    private View mLiveNoEventContainer;
    @InjectView(R.id.result_event_list_fragment_live_no_event_title)
    private TextView mLiveNoEventTitle;
    @InjectView(R.id.result_event_list_fragment_live_no_event_button)
    private View mLiveNoEventButton;
    @InjectView(R.id.result_event_list_fragment_live_no_lives)
    private View mLiveNoLives;
    @InjectView(R.id.result_event_list_fragment_live_no_lives_button)
    private View mLiveNoLivesButton;
    @InjectView(R.id.result_event_list_fragment_fav_no_fav_container)
    private View mNoFavContainer;
    @InjectView(R.id.result_event_list_fragment_fav_no_fav_subtitle)
    private TextView mFavNoFavSubtitle;
    @InjectView(R.id.result_event_list_fragment_fav_no_fav_button)
    private View mFavNoFavButton;
    @InjectView(R.id.result_event_list_fragment_fav_no_event_container)
    private View mFavNoEventContainer;
    @InjectView(R.id.result_event_list_fragment_fav_no_event_title)
    private TextView mFavNoEventTitle;
    @InjectView(R.id.result_event_list_fragment_fav_no_event_button)
    private View mFavNoEventButton;

    @InjectView(R.id.result_event_list_fragment_loading_container)
    private View mLoadingContainer;

    @InjectView(R.id.result_btn_err)
    private Button mMatchForCountry;

    /**
     * Resolves the configured bookmaker ids in hasBookmakerBanner and is handed to the active
     * adapter in display.
     */
    @Inject
    private IBookmakerManager mBookmakerManager;

    /**
     * Turns the shared country id into a Country for the empty-state titles. A null result selects
     * the all-countries wording.
     */
    @Inject
    private ICountryManager mCountryManager;


    /**
     * Day shown by this page. It defaults to today and is then taken from saved state or the
     * newInstance arguments. Comparing it with LocalDate.now() decides initial loading,
     * auto-refresh, the live panel and cache reloads.
     */
    private LocalDate mDate;
    /**
     * onCreate creates exactly one of this adapter and mResultEventOrderTimeListAdapter, chosen by
     * Parameter.isMatchOrderTime. Every later use repeats that check and otherwise uses this
     * adapter only if it is non-null.
     */
    private ResultEventListAdapter mResultEventListAdapter;
    /**
     * Saved and restored with the instance state and put into the loader bundle in loadData.
     * setCountryId writes the shared CalReferenceResult instead, and that is what display and
     * setFilter read.
     */
    private int mCountryId = 0;
    /**
     * Built in onCreate with the pattern dd/MM in the app's language. It formats the date in the
     * "no event" message.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private NativeAdRecyclerViewAdapter<ResultEventListAdapter.ViewHolder> mNativeAdAdapter = null;
    private int mSelectedEventId = 0;
    private int mFilter = FILTER_ALL;
    private ResultEventOrderTimeListAdapter mResultEventOrderTimeListAdapter;
    /**
     * Set before restartLoader and cleared only after that call returns. If restartLoader throws
     * IllegalStateException, the flag stays true and onResume retries the refresh.
     */
    private boolean toResfresh = false;
    /**
     * Time of the last load request, in epoch milliseconds. onRefreshAuto compares it with the
     * timer's time to decide whether a refresh is due.
     */
    private long mLastRefresh = 0;
    /**
     * The hosting context, cast in onAttach. It receives event selections and the request to show
     * the country list.
     */
    private Listener mListener;

    @Inject
    ICompetitionDetailManager mCompetitionDetailManager;
    @Inject
    ICompetitionDetailManager mCompetitionDetail;
    @Inject
    ICompetitionDetailManager mCompetitionDetailRanking;
    @Inject
    private ICompetitionDetailJSONParser mCompetitionDetailParser;

    /**
     * Saved, restored and put into the loader bundle in loadData alongside the country and date.
     */
    int mCompetitionDetailId = 0;
    /**
     * Current list after country or favourite handling. display replaces it on every run, and null
     * means no data yet, which shows the loading panel.
     */
    private List<CompetitionDetail> mCompetitionDetailList;

    public interface Listener {
        void ResultEventListFragment_onEventSelected(Event event);

        void ResultEventListFragment_onShowCountryList();
    }


    /**
     * Entry point for a fresh full list. display takes it from here, then the pull-to-refresh
     * spinner is stopped when the view exists, ending any spinner a swipe started.
     */
    public void setData(List<CompetitionDetail> searchResults) {
        mCompetitionDetailList = searchResults;
        display();
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The date goes into the arguments, and onCreate reads it back from there when there is no
     * saved state.
     */
    public static ResultEventListFragment newInstance(LocalDate date) {
        Bundle args = new Bundle();
        args.putSerializable(DATE_KEY, date);

        ResultEventListFragment fragment = new ResultEventListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Only the date is read from the bundle. The country and competition ids that loadData adds
     * are not passed to the loader.
     */
    @Override
    public Loader<List<CompetitionDetail>> onCreateLoader(int id, Bundle args) {
        LocalDate date = (LocalDate) args.getSerializable(DATE_KEY);

        return new ResultEventListLoader(getActivity(), date);
    }

    @Override
    public void onLoadFinished(Loader<List<CompetitionDetail>> loader, List<CompetitionDetail> data) {
        // The cast is unchecked, so any non-null parent fragment must be a
        // MatchListFragmentHolder. The banner is shown before the data is applied.
        if (getParentFragment() != null) {
            ((MatchListFragmentHolder) getParentFragment()).showBanner();
        }

        useDataWSResultsEvent(data);
    }

    public void useDataWSResultsEvent(List<CompetitionDetail> data) {
        // Drops the result when the fragment is detached, because display and the adapters need a
        // context and resources. The sorted list is also stored in the ResultHolder singleton,
        // where display reads it back when no country is chosen.
        if (isAdded() && getContext() != null) {

            List<CompetitionDetail> sortedData = sortCompetitionDetail(data);
            ResultHolder.getInstance().setDataList(sortedData);

            setData(sortedData);

        }
    }


    /**
     * Linear scan by identifier. parse uses it to keep only the first entry for each competition.
     */
    private boolean containsCompetitionId(List<CompetitionDetail> competitionDetailList, int id) {
        for (int i = 0; i < competitionDetailList.size(); i++) {
            if (competitionDetailList.get(i).getIdentifier() == id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // If the context does not implement Listener, the error is logged and rethrown with a
        // clearer message, so attaching fails.
        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException(context.toString() + " must implement ResultEventListFragment.Listener");
        }

        // Only MainActivity drives onRefreshAuto, and onDetach removes this listener again.
        if (context instanceof MainActivity)
            ((MainActivity) context).addOnRefreshAutoListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches the adapter from the RecyclerView when the fragment leaves its activity, before
        // the auto-refresh listener is removed.
        if (mRecyclerView != null)
            mRecyclerView.setAdapter(null);

        if (getActivity() != null && getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries a refresh whose restartLoader call threw in onRefresh.
        if (toResfresh) {
            onRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Today is the default. Saved state wins over the arguments, and with neither present the
        // page shows today.
        mDate = LocalDate.now();
        Log.i("ddddddd", "onCreate: save : " + savedInstanceState + " Tag : " + getTag());
        if (savedInstanceState != null) {
            mDate = (LocalDate) savedInstanceState.getSerializable(DATE_KEY);
            mCountryId = savedInstanceState.getInt(COUNTRY_KEY);
            mSelectedEventId = savedInstanceState.getInt(SELECTED_EVENT_ID_KEY);
            mCompetitionDetailId = savedInstanceState.getInt(COMPETITION_DETAIL_KEY);
            mFilter = savedInstanceState.getInt(FILTER_KEY);
        } else if (this.getArguments() != null) {
            mDate = (LocalDate) this.getArguments().getSerializable(DATE_KEY);
        }


        // The ordering preference picks the adapter once. Either adapter gets this fragment as
        // listener, the restored selected event id and the shared filter from CalReferenceResult.
        if (Parameter.isMatchOrderTime(getContext())) {
            mResultEventOrderTimeListAdapter = new ResultEventOrderTimeListAdapter(getContext());
            mResultEventOrderTimeListAdapter.setListener(this);
            mResultEventOrderTimeListAdapter.setSelectedEvent(mSelectedEventId);
            mResultEventOrderTimeListAdapter.setFilter(CalReferenceResult.getInstance().getFilter());
        } else {
            mResultEventListAdapter = new ResultEventListAdapter(getContext());
            mResultEventListAdapter.setListener(this);
            mResultEventListAdapter.setSelectedEvent(mSelectedEventId);
            mResultEventListAdapter.setFilter(CalReferenceResult.getInstance().getFilter());
        }

        // Tracks a view of the bookmaker call-to-action, keyed by the service country code. This
        // happens only when hasBookmakerBanner finds a banner to show.
        if (hasBookmakerBanner()) {
            String codeCountry = ServicesConfig.countryCode;
            TrackerManager.track("view-cta-text_" + codeCountry);
        }


        mSimpleDateFormat = new SimpleDateFormat("dd/MM", new Locale(Parameter.getLanguageCode(this.getActivity())));
    }

    /**
     * Returns true when some configured bookmaker id resolves to a bookmaker whose banner-in-list
     * flag is 1 while ads are enabled. Ids that resolve to null are skipped. Example: ids [4, 8],
     * where 4 is unknown and 8 has flag 1, give true if isShowAd is true. An empty or missing id
     * list gives false.
     */
    private boolean hasBookmakerBanner() {
        if (Parameter.getInstance().bookmakersFromParams != null && Parameter.getInstance().bookmakersFromParams.ids != null && Parameter.getInstance().bookmakersFromParams.ids.size() > 0) {
            List<Bookmaker> bookmakerList = new ArrayList<>();
            for (Integer bookmakerId : Parameter.getInstance().bookmakersFromParams.ids) {
                bookmakerList.add(mBookmakerManager.getById(bookmakerId, null));
            }

            for (Bookmaker bookmaker : bookmakerList) {
                if (bookmaker != null && bookmaker.getBannerInList() == 1 && Parameter.getInstance().isShowAd()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onMatchListTabEvent is delivered only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Counts the first load as a refresh, so onRefreshAuto waits a full delay before
        // refreshing again.
        mLastRefresh = System.currentTimeMillis();
        // Yesterday's and tomorrow's pages are not loaded here; for them loading waits for
        // loadDaysData. Every other date, today included, loads 400 ms later, after the activity
        // has been created.
        if (!mDate.equals(LocalDate.now().minusDays(1)) && !mDate.equals(LocalDate.now().plusDays(1))) {
            new Handler().postDelayed(this::loadData, 400);
        }
    }

    /**
     * Shows cached JSON first when the page date falls on the stored today, yesterday or tomorrow
     * timestamp, then starts the loader for fresh data. A JSONException from the cache is logged,
     * and the loader is not started on that pass. Without a context the cache is skipped and only
     * the loader starts.
     */
    private void loadData() {
        if (isAdded()) {
            if (getContext() != null) {
                // The page date at the start of its day, in epoch milliseconds. It is compared by
                // calendar day with the three cache timestamps, checked in the order today,
                // yesterday, tomorrow.
                DateCustom m = new DateCustom(mDate.toDateTimeAtStartOfDay().getMillis());

                DateCustom t = new DateCustom(Parameter.getTimestampTodayWSMatchList(getContext()));
                DateCustom y = new DateCustom(Parameter.getTimestampYesterdayWSMatchList(getContext()));
                DateCustom ttm = new DateCustom(Parameter.getTimestampTomorrowWSMatchList(getContext()));

                try {
                    if (DateCustom.isSameDate(m, t)) {
                        useDataWSResultsEvent(parse(new JSONArray(Parameter.getJsonTodayWSMatchList(getContext()))));
                    } else if (DateCustom.isSameDate(m, y)) {
                        useDataWSResultsEvent(parse(new JSONArray(Parameter.getJsonYesterdayWSMatchList(getContext()))));
                    } else if (DateCustom.isSameDate(m, ttm)) {
                        useDataWSResultsEvent(parse(new JSONArray(Parameter.getJsonTomorrowWSMatchList(getContext()))));
                    }


                    Bundle bundle = new Bundle();
                    bundle.putInt(COUNTRY_KEY, mCountryId);
                    bundle.putInt(COMPETITION_DETAIL_KEY, mCompetitionDetailId);
                    bundle.putSerializable(DATE_KEY, mDate);
                    // initLoader reuses an existing loader with this id, so calling loadData again
                    // does not start a second load; onRefresh uses restartLoader to force one.
                    getLoaderManager().initLoader(RESULT_FRAG_LOADER_ID, bundle, this);
                } catch (JSONException e) {
                    Crashlytics.logException(e);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt(COUNTRY_KEY, mCountryId);
                bundle.putInt(COMPETITION_DETAIL_KEY, mCompetitionDetailId);
                bundle.putSerializable(DATE_KEY, mDate);
                getLoaderManager().initLoader(RESULT_FRAG_LOADER_ID, bundle, this);
            }
        }
    }

    /**
     * Schedules loadData only while the loading panel is visible. Once display has shown a list
     * and hidden that panel, calls do nothing.
     */
    public void loadDaysData() {
        if (mLoadingContainer != null && mLoadingContainer.getVisibility() == View.VISIBLE)
            new Handler().postDelayed(this::loadData, 400);
    }

    /**
     * Builds the list from a JSON array. It skips entries that are not objects, entries the parser
     * turns into null and entries whose identifier is already in the list. Example: identifiers 7,
     * 9, 7 give [7, 9], keeping the first 7. An empty array gives an empty list.
     */
    private List<CompetitionDetail> parse(JSONArray jsonArray) {
        List<CompetitionDetail> competitionDetailList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.optJSONObject(i);

            if (json != null) {
                CompetitionDetail detail = mCompetitionDetailParser.parse(json);
                if (detail != null && !containsCompetitionId(competitionDetailList, detail.getIdentifier())) {
                    competitionDetailList.add(detail);
                }
            }
        }
        return competitionDetailList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.result_event_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Attaches the adapter built in onCreate. The scroll-up delegate answers true exactly when
        // that adapter has no items.
        if (mResultEventOrderTimeListAdapter != null && Parameter.isMatchOrderTime(getContext())) {
            mRecyclerView.setAdapter(mResultEventOrderTimeListAdapter);
            mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> mResultEventOrderTimeListAdapter.getItemCount() == 0);
        } else if (mResultEventListAdapter != null) {
            mRecyclerView.setAdapter(mResultEventListAdapter);
            mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> mResultEventListAdapter.getItemCount() == 0);
        }

        // The "no event" panel starts hidden; display shows it when the list is empty.
        mEventListNoneContainer.setVisibility(View.GONE);

        // Each filter tab tracks its tap and calls setFilter, which also stores the choice in
        // CalReferenceResult.
        mFilterAll.setOnClickListener((View ev) -> {
            TrackerManager.track("results-all");
            setFilter(FILTER_ALL);
        });

        mFilterLiveContainer.setOnClickListener((View ev) -> {
            TrackerManager.track("results-live");
            setFilter(FILTER_LIVE);
        });

        mFilterFav.setOnClickListener((View ev) -> {
            TrackerManager.track("results-favorites");
            setFilter(FILTER_FAV);
        });

        // From the "no lives" panel, which is shown on days other than today, the parent holder is
        // asked to open today's live list. Under any other parent type nothing happens.
        mLiveNoLivesButton.setOnClickListener((View ev) -> {
            if (getParentFragment() != null && getParentFragment() instanceof MatchListFragmentHolder)
                ((MatchListFragmentHolder) getParentFragment()).goToLiveToday();
        });

        mLiveNoEventButton.setOnClickListener((View ev) -> {
            setFilter(FILTER_ALL);
        });

        // Switches to All. If the favourites tutorial has not been shown yet, it then watches list
        // rows as they attach, so the tutorial can point at the first competition star and the
        // first visible event star.
        mFavNoFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFilter(FILTER_ALL);
                if (!Tutorial.isFavTutorialShown(getContext())) {
                    mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

                        // Counts attached rows. After five, the tutorial is shown even if a target
                        // was not found, and null is passed for that target.
                        int mPass = 0;

                        View mCompetitionView;
                        View mEventView;
                        View mEventViewContainer;


                        Point mTargetCompetition;
                        Point mTargetEvent;

                        ResultFavTutorialFragment mResultFavTutorialFragment;

                        @Override
                        public void onChildViewAttachedToWindow(View view) {

                            mPass++;

                            if (mCompetitionView == null) {
                                View competition = view.findViewById(R.id.result_event_list_competition_cell_favoris);
                                if (competition != null) {
                                    int[] location = new int[2];
                                    competition.getLocationOnScreen(location);

                                    // The target is the centre of the star on screen. Example: a
                                    // 40 by 40 star at (100, 400) gives (120, 420).
                                    mTargetCompetition = new Point(location[0] + competition.getWidth() / 2, location[1] + competition.getHeight() / 2);
                                    mCompetitionView = competition;
                                }
                            }

                            if (mEventView == null) {
                                View event = view.findViewById(R.id.event_list_event_cell_favoris);
                                // Only a visible event star qualifies. Its container is kept so
                                // the poll below can notice when the event row is hidden.
                                if (event != null && event.getVisibility() == View.VISIBLE) {
                                    int[] location = new int[2];
                                    event.getLocationOnScreen(location);

                                    mTargetEvent = new Point(location[0] + event.getWidth() / 2, location[1] + event.getHeight() / 2);

                                    mEventView = event;
                                    mEventViewContainer = view.findViewById(R.id.event_list_event_cell_favoris_container);
                                }
                            }

                            // The listener is removed before the tutorial opens, so one click
                            // shows the tutorial at most once.
                            if (((mTargetCompetition != null) && (mTargetEvent != null)) || (mPass >= 5)) {
                                mRecyclerView.removeOnChildAttachStateChangeListener(this);
                                mResultFavTutorialFragment = ResultFavTutorialFragment.show(getChildFragmentManager(), mTargetCompetition, mTargetEvent);
                                final Handler handler = new Handler();
                                // Polls the star positions, first at once and then every 100 ms
                                // while they keep changing, so the tutorial follows the list as it
                                // settles. The first tick with no change ends the polling, and
                                // polling never starts without a tutorial fragment.
                                handler.postDelayed(new Runnable() {

                                    int mCompetitionOldPositionX = 0;
                                    int mCompetitionOldPositionY = 0;

                                    int mEventOldPositionX = 0;
                                    int mEventOldPositionY = 0;
                                    int mEventViewVisibility = View.VISIBLE;

                                    @Override
                                    public void run() {

                                        if (mResultFavTutorialFragment != null) {
                                            boolean needToRun = false;
                                            if (mCompetitionView != null) {
                                                int location[] = new int[2];
                                                mCompetitionView.getLocationOnScreen(location);
                                                // A position with a zero coordinate is not used, and
                                                // an unchanged position does not count as a change.
                                                if (location[0] != 0 && location[1] != 0 && (location[0] != mCompetitionOldPositionX || location[1] != mCompetitionOldPositionY)) {
                                                    mResultFavTutorialFragment.setTargetCompetition(new Point(location[0] + mCompetitionView.getWidth() / 2, location[1] + mCompetitionView.getHeight() / 2));
                                                    needToRun = true;
                                                    mCompetitionOldPositionX = location[0];
                                                    mCompetitionOldPositionY = location[1];
                                                }
                                            }

                                            if (mEventView != null) {

                                                if (mEventViewContainer.getVisibility() == View.VISIBLE) {
                                                    int location[] = new int[2];
                                                    mEventView.getLocationOnScreen(location);
                                                    if (location[0] != 0 && location[1] != 0 && (location[0] != mEventOldPositionX || location[1] != mEventOldPositionY)) {
                                                        mResultFavTutorialFragment.setTargetEvent(new Point(location[0] + mEventView.getWidth() / 2, location[1] + mEventView.getHeight() / 2));
                                                        needToRun = true;
                                                        mEventOldPositionX = location[0];
                                                        mEventOldPositionY = location[1];
                                                    }
                                                } else if (mEventViewContainer.getVisibility() != mEventViewVisibility) {
                                                    // While the event container is not visible, the
                                                    // event target is cleared once for each change of
                                                    // that visibility.
                                                    mResultFavTutorialFragment.setTargetEvent(null);
                                                    needToRun = true;
                                                    mEventViewVisibility = mEventViewContainer.getVisibility();
                                                }
                                            }


                                            if (needToRun)
                                                handler.postDelayed(this, 100);
                                        }
                                    }
                                }, 0);

                            }
                        }

                        @Override
                        public void onChildViewDetachedFromWindow(View view) {

                        }
                    });
                }
            }
        });

        mFavNoEventButton.setOnClickListener((View ev) -> {
                    setFilter(FILTER_ALL);
                }
        );


        mMatchForCountry.setOnClickListener((View ev) -> {
                    if (mListener != null)
                        mListener.ResultEventListFragment_onShowCountryList();
                }
        );


        // Adds two spaces to the subtitle and replaces the last one with a star image sized by the
        // event_list_star dimensions. The text therefore ends with a space and then the star,
        // aligned on the baseline.
        Drawable filterStar = ContextCompat.getDrawable(getContext(), R.drawable.star_empty_dark);
        filterStar.setBounds(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.event_list_star_width),
                getContext().getResources().getDimensionPixelSize(R.dimen.event_list_star_height));
        String soustitlestar1 = getString(R.string.EVENT_LIST_FAV_NO_FAV_SUBTITLE) + "  ";

        SpannableString spannableString = new SpannableString(soustitlestar1);
        spannableString.setSpan(new ImageSpan(filterStar, DynamicDrawableSpan.ALIGN_BASELINE), soustitlestar1.length() - 1, soustitlestar1.length(), 0);
        mFavNoFavSubtitle.setText(spannableString);
    }

    /**
     * Saves the five values that onCreate reads back when the fragment is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(DATE_KEY, mDate);
        outState.putInt(COUNTRY_KEY, mCountryId);
        outState.putInt(SELECTED_EVENT_ID_KEY, mSelectedEventId);
        outState.putInt(FILTER_KEY, mFilter);
        outState.putInt(COMPETITION_DETAIL_KEY, mCompetitionDetailId);

        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the country only in the shared CalReferenceResult, which display and setFilter read.
     * mCountryId, which getCountryId returns, is left unchanged.
     */
    public void setCountryId(int countryId) {
        CalReferenceResult.getInstance().setCountryId(countryId);
    }

    public int getCountryId() {
        return mCountryId;
    }

    /**
     * Rebuilds the visible state from the list in a fixed order: country or favourite handling,
     * loading panel, empty panel, adapter data and live dot, then the filter. It returns early
     * while the list is null or empty, so in those cases the adapters keep their previous data.
     */
    private void display() {
        if (isAdded()) {
            Country country = null;

            // With a country chosen, the current list is narrowed to that country. Because
            // filterByCountry never returns null, a null list becomes empty here, and the "no
            // event" message shows instead of the loading panel. Without a country, the list is
            // rebuilt from the full list in ResultHolder with favourites handled, then sorted.
            if (CalReferenceResult.getInstance().getCountryId() != 0) {
                mCompetitionDetailList = filterByCountry(CalReferenceResult.getInstance().getCountryId(), mCompetitionDetailList);
                country = mCountryManager.getById(CalReferenceResult.getInstance().getCountryId(), null);
            } else {
                mCompetitionDetailList = MyCountryManager.getCountryListWithFavorite(getActivity(), ResultHolder.getInstance().getDataList());
                mCompetitionDetailList = sortCompetitionDetail(mCompetitionDetailList);
            }
            if (mLoadingContainer != null) {
                if (mCompetitionDetailList == null) {
                    mLoadingContainer.setVisibility(View.VISIBLE);
                    return;
                } else
                    mLoadingContainer.setVisibility(View.GONE);
            }


            if (mEventListNoneContainer != null) {
                if (mCompetitionDetailList.size() == 0) {
                    mEventListNoneContainer.setVisibility(View.VISIBLE);


                    if (country == null) {

                        // With no country, the message names the date. Example: 5 March is
                        // formatted as 05/03.
                        mNoEventTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT_ALL), mSimpleDateFormat.format(mDate.toDate())));
                    } else {

                        mNoEventTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT), country.getName()));

                    }


                    return;
                } else
                    mEventListNoneContainer.setVisibility(View.GONE);
            }


            // The live dot appears only when the adapter, after receiving the new list, reports a
            // live event.
            if (mFilterLiveIndicator != null) {
                if (mResultEventOrderTimeListAdapter != null && Parameter.isMatchOrderTime(getContext())) {
                    mResultEventOrderTimeListAdapter.setBookmark(mBookmakerManager);
                    mResultEventOrderTimeListAdapter.setCompetitionDetailList(mCompetitionDetailList);
                    mFilterLiveIndicator.setVisibility(mResultEventOrderTimeListAdapter.hasLive() ? View.VISIBLE : View.GONE);
                } else if (mResultEventListAdapter != null) {
                    mResultEventListAdapter.setBookmark(mBookmakerManager);
                    mResultEventListAdapter.setCompetitionDetailList(mCompetitionDetailList);
                    mFilterLiveIndicator.setVisibility(mResultEventListAdapter.hasLive() ? View.VISIBLE : View.GONE);
                }
            }
            if (mFilterLiveContainer != null) {
                mFilterLiveContainer.setVisibility(View.VISIBLE);

                // A stored live filter (2 is FILTER_LIVE) is replaced by All when the tab day is
                // not today. Any other stored filter is applied again as it is.
                if (CalReferenceResult.getInstance().getTabDay() != CalReferenceResult.TabDay.TODAY && CalReferenceResult.getInstance().getFilter() == 2) {
                    setFilter(FILTER_ALL);
                } else {
                    setFilter(CalReferenceResult.getInstance().getFilter());
                }


            }

        }

    }

    /**
     * Keeps entries whose competition's country id equals countryId. A null list gives an empty
     * list. Each entry must have a season, competition and country set.
     */
    private List<CompetitionDetail> filterByCountry(int countryId, List<CompetitionDetail> competitionDetailList) {

        List<CompetitionDetail> list = new ArrayList<>();

        if (competitionDetailList != null) {
            for (CompetitionDetail competitionDetail : competitionDetailList) {
                if (competitionDetail.getSeason().getCompetition().getCountry().getIdentifier() == countryId) {
                    list.add(competitionDetail);
                }
            }
        }

        return list;
    }


    @Override
    public void onRefreshAuto(int delay, long currentTimeMillis) {
        // Only today's page refreshes automatically, and delay is in milliseconds. Example: with
        // delay 60000 and the last refresh 70000 ms before currentTimeMillis, 70000 > 60000, so a
        // refresh starts.
        if (mDate.equals(LocalDate.now())) {
            if (currentTimeMillis - mLastRefresh > delay)
                onRefresh();

        }
    }

    /**
     * Forces a new load of this page's date with the shared country id. mLastRefresh is updated
     * only when restartLoader returns.
     */
    @Override
    public void onRefresh() {
        toResfresh = true;
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable(DATE_KEY, mDate);
            bundle.putSerializable(COUNTRY_KEY, CalReferenceResult.getInstance().getCountryId());
            // Unlike initLoader in loadData, restartLoader drops the running load and starts a new
            // one under the same id. The country goes in as a boxed Integer here rather than
            // through putInt.
            getLoaderManager().restartLoader(RESULT_FRAG_LOADER_ID, bundle, this);
            toResfresh = false;
            mLastRefresh = System.currentTimeMillis();
        } catch (IllegalStateException ex) {
            ex.getStackTrace();
        }
    }

    /**
     * Parses the cached JSON whose stored timestamp falls on the given day. A JSONException is
     * logged and gives an empty list. If no cache matches, onRefresh starts a full reload and an
     * empty list is returned, so the caller shows nothing until the loader delivers.
     */
    private List<CompetitionDetail> refreshFromCache(LocalDate m) {

        DateCustom t = new DateCustom(Parameter.getTimestampTodayWSMatchList(getContext()));
        DateCustom y = new DateCustom(Parameter.getTimestampYesterdayWSMatchList(getContext()));
        DateCustom ttm = new DateCustom(Parameter.getTimestampTomorrowWSMatchList(getContext()));
        DateCustom md = new DateCustom(m.toDateTimeAtStartOfDay().getMillis());

        try {
            if (DateCustom.isSameDate(t, md)) {
                return parse(new JSONArray(Parameter.getJsonTodayWSMatchList(getActivity())));
            } else if (DateCustom.isSameDate(y, md)) {
                return parse(new JSONArray(Parameter.getJsonYesterdayWSMatchList(getActivity())));
            } else if (DateCustom.isSameDate(ttm, md)) {
                return parse(new JSONArray(Parameter.getJsonTomorrowWSMatchList(getActivity())));
            } else {
                onRefresh();
            }
        } catch (JSONException e) {
            Crashlytics.logException(e);
            return new ArrayList<>();
        }
        return Collections.emptyList();

    }

    @Override
    public void onEventSelected(Event event) {
        // Selections are ignored while a RecordDialogFragment is showing. The lookup needs an
        // attached activity.
        if (mListener != null && getActivity().getSupportFragmentManager().findFragmentByTag("RecordDialogFragment") == null)
            mListener.ResultEventListFragment_onEventSelected(event);
    }

    @Override
    public void onLoaderReset(Loader<List<CompetitionDetail>> loader) {

    }

    /**
     * Adapter callback. Running display again rechecks the loading and empty panels and reapplies
     * the filter.
     */
    @Override
    public void onNoEvent() {
        display();
    }

    /**
     * Derives the filter from which tab view is selected, checked in the order All, Live,
     * Favourites. With no view, or no tab selected, the answer is FILTER_ALL.
     */
    public int getFilter() {
        if (mFilterAll != null && mFilterAll.isSelected())
            return FILTER_ALL;
        else if (mFilterLiveContainer != null && mFilterLiveContainer.isSelected())
            return FILTER_LIVE;
        else if (mFilterFav != null && mFilterFav.isSelected())
            return FILTER_FAV;
        return FILTER_ALL;
    }

    /**
     * Stores the filter in CalReferenceResult, hides all four empty-state panels, selects the
     * matching tab and shows at most one panel. Any unknown code falls into the All branch. For
     * today, yesterday and tomorrow, the adapter data is reloaded from the cache before the filter
     * is passed on. The view must exist.
     */
    public void setFilter(int filter) {
        CalReferenceResult.getInstance().setFilter(filter);

        mLiveNoEventContainer.setVisibility(View.GONE);
        mLiveNoLives.setVisibility(View.GONE);
        mNoFavContainer.setVisibility(View.GONE);
        mFavNoEventContainer.setVisibility(View.GONE);

        if (filter == FILTER_FAV) {
            mFilterAll.setSelected(false);
            mFilterFav.setSelected(true);
            mFilterLiveContainer.setSelected(false);

            boolean emptyList = false;
            boolean favListEmpty = false;
            if (mResultEventOrderTimeListAdapter != null && Parameter.isMatchOrderTime(getContext())) {
                emptyList = mResultEventOrderTimeListAdapter.isEventListEmpty();
                favListEmpty = mResultEventOrderTimeListAdapter.isFavListEmpty();
            } else if (mResultEventListAdapter != null) {
                emptyList = mResultEventListAdapter.isEventListEmpty();
                favListEmpty = mResultEventListAdapter.isFavListEmpty();
            }

            // No favourites at all shows the "no favourite" panel. When favourites exist but the
            // event list or the favourite list is empty, the "no event" panel shows, titled with
            // the chosen country or with the all-countries text.
            if (!Favoris.hasFavoris(getContext()))
                mNoFavContainer.setVisibility(View.VISIBLE);
            else if (emptyList || favListEmpty) {
                mFavNoEventContainer.setVisibility(View.VISIBLE);

                mFavNoEventButton.setVisibility(View.VISIBLE);

                Country country = mCountryManager.getById(CalReferenceResult.getInstance().getCountryId(), null);

                if (country != null)
                    mFavNoEventTitle.setText(String.format(getString(R.string.EVENT_LIST_FAV_NO_EVENT_TITLE), country.getName()));
                else
                    mFavNoEventTitle.setText(getString(R.string.EVENT_LIST_FAV_NO_EVENT_TITLE_ALL));
            }

        } else if (filter == FILTER_LIVE) {
            mFilterAll.setSelected(false);
            mFilterFav.setSelected(false);
            mFilterLiveContainer.setSelected(true);

            boolean hasLive = false;
            if (mResultEventOrderTimeListAdapter != null && Parameter.isMatchOrderTime(getContext()))
                hasLive = mResultEventOrderTimeListAdapter.hasLive();
            else if (mResultEventListAdapter != null)
                hasLive = mResultEventListAdapter.hasLive();

            // On today's page, the empty-live panel appears when nothing is live. On any other
            // day, the "no lives" panel is shown whatever the data holds.
            if (mDate.equals(LocalDate.now())) {
                if (!hasLive) {
                    mLiveNoEventContainer.setVisibility(View.VISIBLE);
                    Country country = mCountryManager.getById(CalReferenceResult.getInstance().getCountryId(), null);

                    if (country != null) {

                        mLiveNoEventTitle.setText(String.format(getString(R.string.EVENT_LIST_LIVE_NO_EVENT_TITLE), country.getName()));

                    } else
                        mLiveNoEventTitle.setText(getString(R.string.EVENT_LIST_LIVE_NO_EVENT_TITLE_ALL));
                }
            } else {
                mLiveNoLives.setVisibility(View.VISIBLE);
            }

        } else {
            mFilterAll.setSelected(true);
            mFilterFav.setSelected(false);
            mFilterLiveContainer.setSelected(false);
        }
        if (mResultEventOrderTimeListAdapter != null && Parameter.isMatchOrderTime(getContext())) {
            // Only these three days can have cached JSON, so only they reload through
            // refreshFromCache. The data is narrowed by country or built with favourites, as in
            // display, and then sorted.
            if (mDate.equals(LocalDate.now()) || mDate.equals(LocalDate.now().minusDays(1)) || mDate.equals(LocalDate.now().plusDays(1))) {
                if (CalReferenceResult.getInstance().getCountryId() != 0)
                    mResultEventOrderTimeListAdapter.setCompetitionDetailList(sortCompetitionDetail(filterByCountry(CalReferenceResult.getInstance().getCountryId(), refreshFromCache(mDate))));
                else
                    mResultEventOrderTimeListAdapter.setCompetitionDetailList(sortCompetitionDetail(MyCountryManager.getCountryListWithFavorite(getActivity(), refreshFromCache(mDate))));
            }
            mResultEventOrderTimeListAdapter.setFilter(filter);
        } else if (mResultEventListAdapter != null) {
            if (mDate.equals(LocalDate.now()) || mDate.equals(LocalDate.now().minusDays(1)) || mDate.equals(LocalDate.now().plusDays(1))) {
                if (CalReferenceResult.getInstance().getCountryId() != 0)
                    mResultEventListAdapter.setCompetitionDetailList(sortCompetitionDetail(filterByCountry(CalReferenceResult.getInstance().getCountryId(), refreshFromCache(mDate))));
                else
                    mResultEventListAdapter.setCompetitionDetailList(sortCompetitionDetail(MyCountryManager.getCountryListWithFavorite(getActivity(), refreshFromCache(mDate))));
            }

            mResultEventListAdapter.setFilter(filter);

        }

    }

    @Override
    public void onCompetitionMore(int competitionId, int currentRanking) {

        // Shows the dialog on the main thread, and only when no dialog with the same tag already
        // exists, so repeated taps open at most one.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (getFragmentManager() != null) {
                if (getFragmentManager().findFragmentByTag("RankingDialogFrag") == null) {
                    RankingDialog.newInstance(competitionId, currentRanking).show(getFragmentManager(), "RankingDialogFrag");

                }
            }
        });
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onNeedToRefresh() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posts onRefresh for every ResultEventListFragment among the parent's child fragments,
        // this one included, so each day page reloads. A parent fragment is required.
        List<Fragment> fragmentList = this.getParentFragment().getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof ResultEventListFragment) {
                handler.post(((ResultEventListFragment) fragment)::onRefresh);
            }
        }
    }

    /**
     * Delivered on the main thread while the fragment is registered. It only makes the live tab
     * visible again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchListTabEvent(MatchListEvent event) {
        mFilterLiveContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Compares country names with a collator for the app language at secondary strength, which
     * separates accented letters but not case. A null name counts as empty. Season, competition
     * and country must be non-null.
     */
    private int compareCountryName(CompetitionDetail a, CompetitionDetail b) {
        Collator collator = Collator.getInstance(new Locale(Parameter.getLanguageCode(getContext())));
        collator.setStrength(Collator.SECONDARY);
        String aName = a.getSeason().getCompetition().getCountry().getName() != null ? a.getSeason().getCompetition().getCountry().getName() : "";
        String bName = b.getSeason().getCompetition().getCountry().getName() != null ? b.getSeason().getCompetition().getCountry().getName() : "";
        return collator.compare(aName, bName);
    }

    /**
     * Sorts the given list in place and returns the same list, using three stable passes. Each
     * pass keeps the earlier order among ties, so the last pass decides first. The final order is
     * by order, then country name, country id and orderInCountry, with a null or zero value
     * sorting after any set one. Example: A (order 2, France), B (no order, Brazil), C (order 2,
     * Austria) end as C, A, B.
     */
    private List<CompetitionDetail> sortCompetitionDetail(List<CompetitionDetail> mCompetitionDetailList) {
        if (mCompetitionDetailList != null) {
            Collections.sort(mCompetitionDetailList, (CompetitionDetail a, CompetitionDetail b) -> {

                Collator componentCollator = Collator.getInstance(new Locale(Parameter.getLanguageCode(getContext())));
                // The secondary strength, set second, is the one in force.
                componentCollator.setStrength(Collator.PRIMARY);
                componentCollator.setStrength(Collator.SECONDARY);

                // Every link of the chain is checked here, so an entry missing its season,
                // competition, country or name sorts as an empty name, ahead of named ones.
                String aName = (a != null && a.getSeason() != null && a.getSeason().getCompetition() != null && a.getSeason().getCompetition().getCountry() != null && a.getSeason().getCompetition().getCountry().getName() != null) ? a.getSeason().getCompetition().getCountry().getName(): "";
                String bName = (b != null && b.getSeason() != null && b.getSeason().getCompetition() != null && b.getSeason().getCompetition().getCountry() != null && b.getSeason().getCompetition().getCountry().getName() != null) ? b.getSeason().getCompetition().getCountry().getName(): "";

                return componentCollator.compare(aName,bName);
            });
            Collections.sort(mCompetitionDetailList, new Comparator<CompetitionDetail>() {
                @Override
                public int compare(CompetitionDetail c1, CompetitionDetail c2) {

                    // Entries from different countries are ordered by country name, then by country
                    // id, so this pass only reorders competitions of the same country by
                    // orderInCountry.
                    int byCountry = compareCountryName(c1, c2);
                    if (byCountry != 0)
                        return byCountry;
                    int byId = Integer.compare(c1.getSeason().getCompetition().getCountry().getIdentifier(), c2.getSeason().getCompetition().getCountry().getIdentifier());
                    if (byId != 0)
                        return byId;

                    int li = 0, ri = 0;

                    if (c1.getOrderInCountry() != null && c1.getOrderInCountry() != 0) {
                        li = c1.getOrderInCountry();
                    } else {
                        li = Integer.MAX_VALUE;
                    }


                    if (c2.getOrderInCountry() != null && c2.getOrderInCountry() != 0) {
                        ri = c2.getOrderInCountry();
                    } else {
                        ri = Integer.MAX_VALUE;
                    }

                    return li - ri;
                }

            });
            Collections.sort(mCompetitionDetailList, new Comparator<CompetitionDetail>() {

                @Override
                public int compare(CompetitionDetail c1, CompetitionDetail c2) {

                    int li = 0, ri = 0;

                    if (c1.getOrder() != null && c1.getOrder() != 0) {
                        li = c1.getOrder();
                    } else {
                        li = Integer.MAX_VALUE;
                    }


                    if (c2.getOrder() != null && c2.getOrder() != 0) {
                        ri = c2.getOrder();
                    } else {
                        ri = Integer.MAX_VALUE;
                    }

                    return li - ri;
                }

            });
        }
        return mCompetitionDetailList;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Posted to the RecyclerView's queue, so the scroll runs after the current work on the UI
     * thread instead of during it.
     */
    public void scrollToTop() {
        mRecyclerView.post(() -> mRecyclerView.scrollToPosition(0));
    }

    public LocalDate getDate() {
        return mDate;
    }
}
