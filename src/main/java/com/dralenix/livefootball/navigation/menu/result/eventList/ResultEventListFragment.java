/*
 * Shows one day's football matches grouped by competition, with tabs to show all matches, live
 * ones or favourites. After the activity is created, loadData fills the list from JSON cached in
 * Parameters for yesterday, today or tomorrow, then always asks ResultEventListLoader for fresh
 * data; both paths meet in useDataWSResultsEvent, which feeds the adapter, sorts the list, stores
 * it in ResultHolder and calls display. display narrows the list by country, fills whichever of
 * the two list adapters onCreate built, and ends in setFilter, which shows the empty-state panels
 * for the chosen tab. The selected filter and country are shared through the CalReferenceResult
 * singleton. On the favourites tab with no favourites, a suggested competition from
 * TeamsListLoader lets the user pick teams and competitions, held in two pending id lists until
 * the save button toggles each one through Favoris.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.eventList;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.dralenix.livefootball.Bus.MatchListEvent;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.Composants.SwipeRefreshLayoutWithDelegate;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.MyCountryManager;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Competition.RankingDialog;
import com.dralenix.livefootball.Navigation.Card.Team.TeamFragment;
import com.dralenix.livefootball.Navigation.Card.Tutorial.Tutorial;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalReferenceResult;
import com.dralenix.livefootball.Navigation.Menu.Result.MatchListFragmentHolder;
import com.dralenix.livefootball.Navigation.Menu.Result.ResultHolder;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.DateCustom;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Utils.UIHelper;
import com.dralenix.livefootball.WebServices.Loaders.ResultEventListLoader;
import com.dralenix.livefootball.WebServices.Loaders.TeamsListLoader;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.CompetitionFav;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.ServiceConfig;
import com.dralenix.livefootball.result.tutorial.ResultFavTutorialFragment;
import com.squareup.picasso.Picasso;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;
import org.json.JSONArray;

/**
 * The fragment is its own listener for swipe-to-refresh, for both loaders, for the list adapters'
 * callbacks and for the activity's auto refresh, so every result comes back through the overrides
 * below.
 */
public class ResultEventListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ResultEventListLoader.Listener,
        ResultEventListListener, OnRefreshAutoListener, ResultEventFavListAdapter.ResultEventFavListAdapterListener, ResultEventFavListAdapter.FavListener, TeamsListLoader.Listener {
    /**
     * Also logged through Tracker in the constructor.
     */
    public final static String TAG = "ResultEventListFragment";
    /**
     * Parent Activity must implement this interface
     */
    public interface Listener {

        /**
         * Called from onEventSelected, and only while no fragment tagged "RecordDialogFragment" is
         * in the activity's fragment manager.
         */
        void ResultEventListFragment_onEventSelected(Event event);

        /**
         * Called when the button in the no-event panel (mMatchForCountry) is pressed.
         */
        void ResultEventListFragment_onShowCountryList();
    }


    /**
     * Bundle key for mSelectedEventId in the saved instance state.
     */
    private final static String SELECTED_EVENT_ID_KEY = "eventId";

    /**
     * Parent Activity listener
     */
    private Listener mListener;
    /**
     * Bundle keys for mCountryId and mCompetitionDetailId in the saved instance state.
     */
    private static final String COUNTRY_KEY = "country";
    private static final String COMPETITION_DETAIL_KEY = "competitionDetail";
    /**
     * Date used for data loading
     */
    private static final String DATE_KEY = "date";

    /**
     * Day this fragment lists; onCreate sets it to today, then replaces it with the saved state or
     * else the newInstance argument.
     */
    private LocalDate mDate;
    /**
     * Formats mDate as day/month for the "no event" message; created in onCreate only when an
     * activity is present.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Set true when onRefresh starts and set back to false only when the loader call returns
     * without an IllegalStateException, so onResume retries a refresh that threw.
     */
    private boolean toResfresh = false;
    /**
     * Wall-clock time in milliseconds of the last load request; onRefreshAuto compares the elapsed
     * time with its delay.
     */
    private long mLastRefresh = 0L;
    /**
     * List of events displayed in list
     */
    private List<CompetitionDetail> mCompetitionDetailList;
    /**
     * RecyclerView displaying all events
     */
    private RecyclerView mRecyclerView;
    /**
     * Kept as a field so the bottom button can scroll to a position with an offset.
     */
    private LinearLayoutManager mLinearLayoutManager;
    private View mEventListNoneContainer;
    private View mButtonBottom;
    private TextView mNoEventTV;
    private Button mMatchForCountry;

    /**
     * Swipe to refresh handler
     */
    private SwipeRefreshLayoutWithDelegate mSwipeRefreshLayout;
    /**
     * Adapter populating RecyclerView
     */
    private ResultEventListAdapter mResultEventListAdapter;
    /**
     * Only one of the two list adapters is built in onCreate, chosen by
     * Parameters.isMatchOrderTime; the other stays null, which is why every use checks both.
     */
    private ResultEventOrderTimeListAdapter mResultEventOrderTimeListAdapter;
    /**
     * Saved and restored with the instance state together with mCountryId.
     */
    private int mCompetitionDetailId = 0;
    private int mCountryId = 0;
    /**
     * *****************************
     * Selected Event
     */
    private int mSelectedEventId = 0;

    private TextView mFilterAll;
    private View mFilterLiveIndicator;
    private View mFilterLiveContainer;
    private TextView mFilterFav;
    private View mNoFavContainer;

    // No events for Live filter
    private View mLiveNoEventContainer;
    private View mLiveNoLives;
    private View mLiveNoLivesButton;
    private TextView mLiveNoEventTitle;
    private View mLiveNoEventButton;

    // No events for Fav filter
    private View mFavNoEventContainer;
    private View mFavNoFavButton;
    private TextView mFavNoEventTitle;
    private View mFavNoEventButton;

    private ShimmerFrameLayout mShimmerLayout;

    /**
     * Filter values, also stored in CalReferenceResult so other screens share the choice.
     */
    public static final int FILTER_ALL = 1;
    public static final int FILTER_LIVE = 2;
    public static final int FILTER_FAV = 3;

    private static final String FILTER_KEY = "filter";

    /**
     * Loader ids passed to ResultEventListLoader and TeamsListLoader.
     */
    private static final int RESULT_FRAG_LOADER_ID = 6669;
    private static final int TEAMS_LIST_LOADER_ID = 6555;

    /**
     * Name of the Firebase performance trace started in onActivityCreated and stopped in
     * onSuccess.
     */
    private static final String TRACE_LOAD_WS = "loading_match_list";

    private Trace myTrace;

    /**
     * Last filter applied; display re-applies it after filling the adapter.
     */
    private int mFilter = FILTER_ALL;
    // add team follow
    private LinearLayout mFavCompetitionContainer;
    private ImageView mFavFlagCompetition;
    private TextView mFavCompetitionName;
    private TextView mFavCompetitionCountry;
    private ImageView mFavCompetitionFav;
    private RecyclerView mFavTeamRV;
    /**
     * Suggested competition returned by TeamsListLoader; the competition star click reads its call
     * id.
     */
    private CompetitionFav mCompetitionFav;
    private ResultEventFavListAdapter mResultEventFavListAdapter;

    private Button mFavSaveButton;
    private TextView mTextSuggestionFav;
    /**
     * Whether the save button is on screen; showSaveButton and hideSaveButton use it so each
     * animation runs once per change.
     */
    private boolean saveButtonIsShow = false;
    /**
     * Team ids picked in the suggestion but not yet saved; the save button toggles each through
     * Favoris, and any tab change drops them.
     */
    private final List<Integer> listTeamId = new ArrayList<>();
    /**
     * Competition ids picked but not yet saved, handled like listTeamId.
     */
    private final List<Integer> listCompetitionId = new ArrayList<>();
    private Bookmaker mBookmaker;

    public ResultEventListFragment() {
        Tracker.log(TAG);
    }

    /**
     * Stores the list, redraws and stops the swipe spinner; the null check covers calls made
     * before onCreateView.
     */
    private void setData(List<CompetitionDetail> data) {
        mCompetitionDetailList = data;
        display();
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The date travels as a serializable argument so onCreate can read it back when there is no
     * saved state.
     */
    public static ResultEventListFragment newInstance(LocalDate date) {
        Bundle args = new Bundle();
        args.putSerializable(ResultEventListFragment.DATE_KEY, date);
        ResultEventListFragment fragment = new ResultEventListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*********************************************************************************************
     * DataLoader CALLBACK
     */

    @Override
    public void onSuccess(int ID, List<CompetitionDetail> data) {
        // Ends the load trace that onActivityCreated started.
        myTrace.stop();
        // The banner is asked for only when a parent fragment and its activity exist; the cast
        // expects that activity to be MainActivity.
        if (getParentFragment() != null && getParentFragment().getActivity() != null) {
            ((MainActivity) getParentFragment().getActivity()).showBanner();
        }
        useDataWSResultsEvent(data);
    }

    @Override
    public void onError(Exception e) {
        // Only the spinner is stopped; whatever list is already shown stays.
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setRefreshing(false);
    }

    // Use Data
    private void useDataWSResultsEvent(List<CompetitionDetail> data) {
        // Results are dropped when the fragment is detached or the list is null, and an empty list
        // changes nothing, so a list already shown from cache stays in place.
        if (isAdded() && getContext() != null && data != null) {
            if (!data.isEmpty()) {
                // The adapters get the raw, unsorted list before it is sorted below.
                if (mResultEventListAdapter != null) {
                    mResultEventListAdapter.setCompetitionDetailAllList(data);
                }
                if (mResultEventOrderTimeListAdapter != null) {
                    mResultEventOrderTimeListAdapter.setCompetitionDetailAllList(data);
                }
                // sortCompetitionDetail sorts the given list in place and returns it; this local
                // shadows the field, which setData then assigns.
                List<CompetitionDetail> mCompetitionDetailList = sortCompetitionDetail(data);
                // The sorted list is kept in the ResultHolder singleton; display reads it back
                // when the user has a custom country list.
                ResultHolder.getInstance().setDataList(mCompetitionDetailList);
                setData(mCompetitionDetailList);
            }
        }
    }

    /**
     * Linear scan by competition id; returns false for an empty list.
     */
    private boolean containsCompetitionId(List<CompetitionDetail> list, int id) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                return true;
            }
        }
        return false;
    }

    /*********************************************************************************************
     * LIFECYCLE - ATTACHED - DETACHED
     */

    @Override
    public void onAttach(Context context) {
        // The host must implement Listener; otherwise the ClassCastException is recorded in
        // Crashlytics and thrown again with a clearer message.
        super.onAttach(context);
        try {
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString() + " must implement ResultEventListFragment.Listener");
        }
        // Bind to Auto Refresh
        if (context instanceof MainActivity)
            ((MainActivity) context).addOnRefreshAutoListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the adapter so the RecyclerView drops its link to it when the fragment leaves its
        // activity; the auto refresh binding made in onAttach is removed next.
        if (mRecyclerView != null)
            mRecyclerView.setAdapter(null);
        // Unbind to Auto Refresh
        if (getActivity() != null && (getActivity() instanceof MainActivity))
            ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
    }

    @Override
    public void onResume() {
        // Retries a refresh that failed while paused, and reloads the favourites suggestion
        // whenever the shared filter is the favourites tab.
        super.onResume();
        if (toResfresh) {
            onRefresh();
        }
        if (CalReferenceResult.getInstance().getFilter() == FILTER_FAV)
            callFavWS();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the date defaults to today, the filter comes from CalReferenceResult,
        // then saved state wins over the newInstance argument.
        super.onCreate(savedInstanceState);

        mDate = LocalDate.now();
        Log.i("ddddddd", "onCreate: save : " + savedInstanceState + " Tag : " + getTag());
        // The filter is shared, so a new page opens on the tab last chosen on any page.
        mFilter = CalReferenceResult.getInstance().getFilter();

        if (savedInstanceState != null) {
            mDate = (LocalDate) savedInstanceState.getSerializable(DATE_KEY);
            mCountryId = savedInstanceState.getInt(COUNTRY_KEY);
            mSelectedEventId = savedInstanceState.getInt(SELECTED_EVENT_ID_KEY);
            mCompetitionDetailId = savedInstanceState.getInt(COMPETITION_DETAIL_KEY);
        } else if (getArguments() != null) {
            mDate = (LocalDate) getArguments().getSerializable(DATE_KEY);
        }
        // The preference picks the adapter once for the fragment's life; both get this fragment as
        // listener, the saved selected event and the shared filter.
        if (getContext() != null && Parameters.isMatchOrderTime(getContext())) {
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
        // trk tem
        if (hasBookmakerBanner()) {
            TrackerManager.track(getContext(), "view-cta-text_" + ServiceConfig.countryCode);
        }

        if (getActivity() != null) {
            // The date format uses the language Parameters gives for dates, not the device locale.
            mSimpleDateFormat = new SimpleDateFormat("dd/MM",
                    new Locale(Parameters.getLanguageCodeForDate(getActivity())));
        }
        // The favourites suggestion adapter is built once here and reused each time the suggestion
        // is shown.
        mResultEventFavListAdapter = new ResultEventFavListAdapter();

        mResultEventFavListAdapter.setFavListener(this);

    }

    /**
     * True when ads are on and any non-null bookmaker has bannerInList equal to 1; false when the
     * list is null or empty. The loop runs over a copy of the shared list.
     */
    private boolean hasBookmakerBanner() {
        if (Parameters.getInstance().getBookmakersList() != null && Parameters.getInstance().getBookmakersList().size() > 0) {
            List<Bookmaker> currentBookmarkers = new ArrayList<>(Parameters.getInstance().getBookmakersList());
            for (Bookmaker b : currentBookmarkers
            ) {
                if (b != null && b.getBannerInList() != null && b.getBannerInList() == 1 && Parameters.getInstance().isShowAd()) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so MatchListEvent reaches the fragment only
        // while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /*********************************************************************************************
     * LIFECYCLE - CONTROL
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Counting from now makes the first auto refresh wait a full delay.
        mLastRefresh = System.currentTimeMillis();
        myTrace = FirebasePerformance.getInstance().newTrace(TRACE_LOAD_WS);
        myTrace.start();
        // Pages for yesterday and tomorrow skip this load; for them it runs only through
        // loadDaysData. For example, with mDate equal to today, loadData is posted; with mDate
        // equal to yesterday it is not.
        if (!mDate.equals(LocalDate.now().minusDays(1)) && !mDate.equals(LocalDate.now().plusDays(1))) {
            // Posting runs loadData on a later turn of the message loop, once the view has been
            // created.
            new Handler().post(this::loadData);
        }
    }

    /**
     * Load data
     */
    private void loadData() {
        // Stops when the fragment is no longer added, as it may have been removed before the post
        // ran.
        if (!isAdded())
            return;
        // With no list yet the shimmer placeholder runs; otherwise it is hidden and the activity's
        // floating filter is shown unless a child fragment tagged "cal_tag_frag" is open.
        if (mShimmerLayout != null) {
            if (mCompetitionDetailList == null) {
                mShimmerLayout.setVisibility(View.VISIBLE);
                mShimmerLayout.startShimmer();
            } else {
                mShimmerLayout.stopShimmer();
                mShimmerLayout.setVisibility(View.GONE);
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    Fragment findFragByTag = getChildFragmentManager().findFragmentByTag("cal_tag_frag");
                    if (findFragByTag == null) {
                        mainActivity.getFilterFloating().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // The cached JSON for the matching day is shown first so the list appears at once; the
        // network request below is then always made and replaces it through onSuccess.
        if (getContext() != null) {
            // The page date is taken at the start of its day and compared by calendar date with
            // the timestamps of the three cached lists.
            DateCustom fragDate = new DateCustom(mDate.toDateTimeAtStartOfDay().getMillis());
            DateCustom dateToday = new DateCustom(Parameters.getTimestampTodayWSMatchList(getContext()));
            DateCustom dateYesterday = new DateCustom(Parameters.getTimestampYesterdayWSMatchList(getContext()));
            DateCustom dateTomorrow = new DateCustom(Parameters.getTimestampTomorrowWSMatchList(getContext()));
            try {
                if (DateCustom.isSameDate(fragDate, dateToday)) {
                    useDataWSResultsEvent(parse(new JSONArray(Parameters.getJsonTodayWSMatchList(getContext()))));
                } else if (DateCustom.isSameDate(fragDate, dateYesterday)) {
                    useDataWSResultsEvent(parse(new JSONArray(Parameters.getJsonYesterdayWSMatchList(getContext()))));
                } else if (DateCustom.isSameDate(fragDate, dateTomorrow)) {
                    useDataWSResultsEvent(parse(new JSONArray(Parameters.getJsonTomorrowWSMatchList(getContext()))));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
            ResultEventListLoader.getData(getContext(), RESULT_FRAG_LOADER_ID, mDate, this);
        } else {
            ResultEventListLoader.getData(getContext(), RESULT_FRAG_LOADER_ID, mDate, this);
        }
    }

    /**
     * Loads only while the shimmer is visible, which is how the yesterday and tomorrow pages start
     * their first load.
     */
    public void loadDaysData() {
        if (mShimmerLayout != null && mShimmerLayout.getVisibility() == View.VISIBLE) {
            mShimmerLayout.startShimmer();
            new Handler().post(this::loadData);
        }
    }

    /**
     * Gson reads the array into CompetitionDetail objects; Arrays.asList gives a fixed-size list
     * that can be sorted in place but not resized.
     */
    private List<CompetitionDetail> parse(JSONArray json) {
        return Arrays.asList(new Gson().fromJson(json.toString(), CompetitionDetail[].class));
    }

    /*********************************************************************************************
     * VIEW - ADAPTER - LISTENER
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds and keeps the views here; listeners and adapters are wired in onViewCreated.
        View view = inflater.inflate(R.layout.result_event_list_fragment, container, false);
        // View
        mRecyclerView = (RecyclerView) view.findViewById(R.id.result_event_list_recycler_view);
        mEventListNoneContainer = view.findViewById(R.id.event_list_none_container);
        mNoEventTV = (TextView) view.findViewById(R.id.event_list_none_no_event);
        mMatchForCountry = (Button) view.findViewById(R.id.result_btn_err);
        mSwipeRefreshLayout = (SwipeRefreshLayoutWithDelegate) view.findViewById(R.id.event_list_refresh);

        mFilterAll = (TextView) view.findViewById(R.id.result_event_list_filter_all);
        mFilterLiveIndicator = view.findViewById(R.id.result_event_list_fragment_filter_live_indicator);
        mFilterLiveContainer = view.findViewById(R.id.result_event_list_fragment_filter_live_container);
        // Looked up but kept only as a local.
        TextView mFilterLiveText = (TextView) view.findViewById(R.id.result_event_list_fragment_filter_live_text);
        mFilterFav = (TextView) view.findViewById(R.id.result_event_list_filter_fav);

        mLiveNoEventContainer = view.findViewById(R.id.result_event_list_fragment_live_no_event_container);
        mLiveNoLives = view.findViewById(R.id.result_event_list_fragment_live_no_lives);
        mLiveNoLivesButton = view.findViewById(R.id.result_event_list_fragment_live_no_lives_button);

        mLiveNoEventTitle = (TextView) view.findViewById(R.id.result_event_list_fragment_live_no_event_title);
        mLiveNoEventButton = view.findViewById(R.id.result_event_list_fragment_live_no_event_button);

        mFavNoFavButton = view.findViewById(R.id.result_event_list_fragment_fav_no_fav_button);
        mNoFavContainer = view.findViewById(R.id.result_event_list_fragment_fav_no_fav_container);


        mFavNoEventContainer = view.findViewById(R.id.result_event_list_fragment_fav_no_event_container);
        mFavNoEventTitle = (TextView) view.findViewById(R.id.result_event_list_fragment_fav_no_event_title);
        mFavNoEventButton = view.findViewById(R.id.result_event_list_fragment_fav_no_event_button);

        mShimmerLayout = (ShimmerFrameLayout) view.findViewById(R.id.shimmer_layout);
        mFavCompetitionContainer = view.findViewById(R.id.result_event_list_fav_competition_container);
        mFavFlagCompetition = view.findViewById(R.id.result_event_list_fav_competition_flag);
        mFavCompetitionName = view.findViewById(R.id.result_event_list_fav_competition_name);
        mFavCompetitionCountry = view.findViewById(R.id.result_event_list_fav_competition_country);
        mFavCompetitionFav = view.findViewById(R.id.result_event_list_fav_competition_fav);
        mFavTeamRV = view.findViewById(R.id.result_event_list_fav_recycler_view);
        mFavSaveButton = view.findViewById(R.id.save_fav_button);
        mTextSuggestionFav = view.findViewById(R.id.result_event_list_fav_suggestion_text);
        mButtonBottom = view.findViewById(R.id.result_event_list_fragment_button_bottom);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Init Events RecyclerView
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Uses the same adapter that onCreate built; the delegate given to
        // SwipeRefreshLayoutWithDelegate answers with whether that adapter has no items.
        if (getContext() != null && mResultEventOrderTimeListAdapter != null && Parameters.isMatchOrderTime(getContext())) {
            mRecyclerView.setAdapter(mResultEventOrderTimeListAdapter);
            mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> mResultEventOrderTimeListAdapter.getItemCount() == 0);
        } else if (mResultEventListAdapter != null) {
            mRecyclerView.setAdapter(mResultEventListAdapter);
            mSwipeRefreshLayout.setCanChildScrollUpDelegate(() -> mResultEventListAdapter.getItemCount() == 0);
        }
        // Jumps so the order-time adapter's next-match position is at the top, then hides the
        // button.
        mButtonBottom.setOnClickListener(v -> {
            mRecyclerView.stopScroll();
            if (mResultEventOrderTimeListAdapter != null) {
                mLinearLayoutManager.scrollToPositionWithOffset(mResultEventOrderTimeListAdapter.getPositionScrollNextMatch(), 0);
            }
            mButtonBottom.setVisibility(View.GONE);
        });
        mButtonBottom.setVisibility(View.GONE);
        mEventListNoneContainer.setVisibility(View.GONE);
        // Each tab first tracks the click, then drops pending unsaved picks and hides the save
        // button, so picks never carry over to another tab.
        mFilterAll.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "results-all");
            if (saveButtonIsShow) {
                listTeamId.clear();
                listCompetitionId.clear();
                hideSaveButton();
            }
            setFilter(FILTER_ALL);
        });
        mFilterLiveContainer.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "results-live");
            if (saveButtonIsShow) {
                listTeamId.clear();
                listCompetitionId.clear();
                hideSaveButton();
            }
            setFilter(FILTER_LIVE);
        });
        mFilterFav.setOnClickListener(view1 -> {
            TrackerManager.track(getContext(), "results-favorites");
            if (saveButtonIsShow) {
                listTeamId.clear();
                listCompetitionId.clear();
                hideSaveButton();
            }
            // Each visit to the favourites tab asks again for the suggested competition; the
            // result arrives in onSuccess(int, CompetitionFav).
            TeamsListLoader.getData(getContext(), TEAMS_LIST_LOADER_ID, Favoris.getToken(getContext()), this);
            setFilter(FILTER_FAV);
        });
        mLiveNoLivesButton.setOnClickListener(view1 -> {
            // The no-lives button asks the parent holder, when it is a MatchListFragmentHolder, to
            // move to today's live matches.
            if (getParentFragment() != null && (getParentFragment() instanceof MatchListFragmentHolder)) {
                ((MatchListFragmentHolder) getParentFragment()).goToLiveToday();
            }
        });
        mLiveNoEventButton.setOnClickListener(view1 -> setFilter(FILTER_ALL));
        // Goes back to the all filter and, when Tutorial.isFavTutorialShown returns true, watches
        // the rows attached to the list to point the favourites tutorial at the first star icons.
        mFavNoFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveButtonIsShow) {
                    listTeamId.clear();
                    listCompetitionId.clear();
                    hideSaveButton();
                }
                setFilter(FILTER_ALL);
                if (Tutorial.isFavTutorialShown(getContext())) {
                    mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                        // Counts attached rows; five rows is the limit before the tutorial is
                        // shown even without both targets.
                        int mPass = 0;
                        Point mTargetCompetition;
                        View mCompetitionView;
                        View mEventViewContainer;
                        Point mTargetEvent;
                        View mEventView;

                        @Override
                        public void onChildViewAttachedToWindow(View v) {
                            mPass++;
                            // Keeps the first competition star found and its centre on screen.
                            if (mCompetitionView == null) {
                                View tmpView = v.findViewById(R.id.result_event_list_competition_cell_favoris);
                                if (tmpView != null) {
                                    mTargetCompetition = centreOnScreen(tmpView);
                                    mCompetitionView = tmpView;
                                }
                            }
                            if (mEventView == null) {
                                View tmpView = v.findViewById(R.id.event_list_event_cell_favoris);
                                // Only a visible event star counts; its row container is kept so a
                                // later hide can be noticed.
                                if (tmpView != null && tmpView.getVisibility() == View.VISIBLE) {
                                    mTargetEvent = centreOnScreen(tmpView);
                                    mEventView = tmpView;
                                    mEventViewContainer = v.findViewById(R.id.event_list_event_cell_favoris_container);
                                }

                            }
                            // Once both stars are found, or after five rows, the tutorial is shown once; its
                            // targets then follow the stars every 100 ms while the list still moves them.
                            if ((mTargetCompetition != null && mTargetEvent != null) || mPass >= 5) {
                                mRecyclerView.removeOnChildAttachStateChangeListener(this);
                                // A target not found within five rows is passed as null.
                                ResultFavTutorialFragment tutorial = ResultFavTutorialFragment.show(getChildFragmentManager(), mTargetCompetition, mTargetEvent);
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    Point mCompetitionShown;
                                    Point mEventShown;

                                    @Override
                                    public void run() {
                                        // Set when either target point changed since the last
                                        // tick.
                                        boolean moved = false;
                                        if (mCompetitionView != null) {
                                            Point target = centreOnScreen(mCompetitionView);
                                            // mCompetitionShown starts null and Point.equals(null)
                                            // is false, so the first tick always sends the target
                                            // and posts again.
                                            if (!target.equals(mCompetitionShown)) {
                                                tutorial.setTargetCompetition(mCompetitionShown = target);
                                                moved = true;
                                            }
                                        }
                                        if (mEventView != null) {
                                            // A hidden event row takes the event target away.
                                            Point target = mEventViewContainer.getVisibility() == View.VISIBLE ? centreOnScreen(mEventView) : null;
                                            // Sends the event target when it turned null or when
                                            // its point changed; a target staying null sends
                                            // nothing.
                                            if (target == null ? mEventShown != null : !target.equals(mEventShown)) {
                                                tutorial.setTargetEvent(mEventShown = target);
                                                moved = true;
                                            }
                                        }
                                        // Polling stops on the first tick where nothing moved; for
                                        // example, a star that moved once is sent again at 100 ms
                                        // and, if still, the next tick ends the loop.
                                        if (moved) handler.postDelayed(this, 100);
                                    }
                                });
                            }

                        }

                        /** The view's centre on screen, where the tutorial points. */
                        private Point centreOnScreen(View view) {
                            // For a view at (100, 200) that is 40 wide and 20 high, the centre is
                            // (120, 210).
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
                        }

                        @Override
                        public void onChildViewDetachedFromWindow(View view) {

                        }

                    });
                }
            }
        });
        mFavNoEventButton.setOnClickListener(view1 -> setFilter(FILTER_ALL));
        mMatchForCountry.setOnClickListener(
                v -> {
                    // Lets the host show the country list.
                    if (mListener != null) mListener.ResultEventListFragment_onShowCountryList();
                }
        );
        mFavCompetitionContainer.setOnClickListener(v -> {

        });
        // Toggles the suggested competition's call id in the pending list and swaps the star icon.
        // mCompetitionFav is set in onSuccess before this view is made visible.
        mFavCompetitionFav.setOnClickListener(v -> {
            if (!listCompetitionId.contains(mCompetitionFav.getCallId())) {
                listCompetitionId.add(mCompetitionFav.getCallId());
                mFavCompetitionFav.setImageResource(R.drawable.ic_star_inline);
                displaySaveButton();
            } else {
                for (int i = 0; i < listCompetitionId.size(); i++) {
                    if (listCompetitionId.get(i) == mCompetitionFav.getCallId()) {
                        listCompetitionId.remove(listCompetitionId.get(i));
                    }
                }
                mFavCompetitionFav.setImageResource(R.drawable.star_empty_dark);
                // With the last pending id removed, displaySaveButton hides the button again.
                displaySaveButton();
            }
        });
        // Saving hides the button, then calls Favoris.toggleTeam and toggleCompetition for each
        // pending id; toggling adds or removes each one, and only errors are reported, as a toast
        // while a context exists.
        mFavSaveButton.setOnClickListener(v -> {
            hideSaveButton();
            if (!listTeamId.isEmpty()) {
                for (Integer teamId : listTeamId) {
                    Favoris.toggleTeam(getContext(), teamId, new Favoris.FavoriteListener() {
                        @Override
                        public void add() {

                        }

                        @Override
                        public void remove() {

                        }

                        @Override
                        public void error(String msg) {
                            if (getContext() != null) {
                                Toast.makeText(ResultEventListFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            if (!listCompetitionId.isEmpty()) {
                for (Integer competitionId : listCompetitionId) {
                    Favoris.toggleCompetition(getContext(), competitionId, new Favoris.FavoriteListener() {
                        @Override
                        public void add() {

                        }

                        @Override
                        public void remove() {

                        }

                        @Override
                        public void error(String msg) {
                            if (getContext() != null) {
                                Toast.makeText(ResultEventListFragment.this.getContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
            // The pending lists are cleared as soon as the calls are started, without waiting for
            // their callbacks, then the list is reloaded.
            listTeamId.clear();
            listCompetitionId.clear();
            onRefresh();
        });
    }

    /**
     * The jump button shows only with the order-time adapter, when its next-match position is not
     * 0 and the list is at the very top; for example, next match at position 12 with offset 0
     * shows it, while any scroll offset hides it on the next call.
     */
    public void updatePositionScroll() {

        if (mResultEventOrderTimeListAdapter != null && mResultEventOrderTimeListAdapter.getPositionScrollNextMatch() != 0 && mRecyclerView.computeVerticalScrollOffset() == 0) {
            mButtonBottom.setVisibility(View.VISIBLE);
        } else {
            mButtonBottom.setVisibility(View.GONE);
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the date, ids and selected event that onCreate restores.
        outState.putSerializable(DATE_KEY, mDate);
        outState.putInt(COUNTRY_KEY, mCountryId);
        outState.putInt(SELECTED_EVENT_ID_KEY, mSelectedEventId);
        outState.putInt(COMPETITION_DETAIL_KEY, mCompetitionDetailId);
        super.onSaveInstanceState(outState);
    }

    /*********************************************************************************************
     * DISPLAY
     */

    public void display() {
        // Does nothing once detached, since views and resources may be gone.
        if (!isAdded())
            return;
        // Same shimmer and floating filter rule as loadData, here using the fragment manager that
        // holds this fragment.
        if (mShimmerLayout != null) {
            if (mCompetitionDetailList == null) {
                mShimmerLayout.setVisibility(View.VISIBLE);
                mShimmerLayout.startShimmer();
            } else {
                mShimmerLayout.stopShimmer();
                mShimmerLayout.setVisibility(View.GONE);
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null && getFragmentManager() != null) {
                    Fragment findFragByTag = getFragmentManager().findFragmentByTag("cal_tag_frag");
                    if (findFragByTag == null) {
                        mainActivity.getFilterFloating().setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        Country country = null;

        // A selected country narrows the list to it; otherwise a non-empty custom country list
        // rebuilds from the full list kept in ResultHolder; otherwise the current list is only
        // sorted.
        if (CalReferenceResult.getInstance().getCountry() != null) {
            mCompetitionDetailList = filterByCountry(CalReferenceResult.getInstance().getCountry(), mCompetitionDetailList);
            country = CalReferenceResult.getInstance().getCountry();
        } else if (!Parameters.getMyCountryList(getActivity()).isEmpty() && Parameters.hasCustomCountryList(getActivity())) {
            mCompetitionDetailList = MyCountryManager.getCountryListWithFavorite(getActivity(), ResultHolder.getInstance().getDataList());
        } else {
            mCompetitionDetailList = sortCompetitionDetail(mCompetitionDetailList);
        }

        // Empty TextView
        if (mEventListNoneContainer != null) {
            // An empty list shows the message with either the day as dd/MM or the country name,
            // and returns before the adapter and filter are updated, so the adapter keeps its
            // previous content. A null list skips this branch.
            if (mCompetitionDetailList != null && mCompetitionDetailList.size() == 0) {
                mEventListNoneContainer.setVisibility(View.VISIBLE);
                if (country == null) {
                    mNoEventTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT_ALL), mSimpleDateFormat.format(mDate.toDate())));
                } else {
                    mNoEventTV.setText(String.format(getResources().getString(R.string.EVENT_LIST_NONE_NO_EVENT), country.getName()));
                }
                return;
            } else {
                mEventListNoneContainer.setVisibility(View.GONE);
            }
        }
        // LIVE indicator
        if (mFilterLiveIndicator != null) {
            // Populate adapter
            if (getContext() != null && mResultEventOrderTimeListAdapter != null && Parameters.isMatchOrderTime(getContext())) {
                mResultEventOrderTimeListAdapter.setBookmark();
                mResultEventOrderTimeListAdapter.setCompetitionDetailList(mCompetitionDetailList);
                mFilterLiveIndicator.setVisibility(mResultEventOrderTimeListAdapter.hasLive() ? View.VISIBLE : View.GONE);
                updatePositionScroll();
            } else if (mResultEventListAdapter != null) {
                mResultEventListAdapter.setBookmark();
                mResultEventListAdapter.setCompetitionDetailList(mCompetitionDetailList);
                mFilterLiveIndicator.setVisibility(mResultEventListAdapter.hasLive() ? View.VISIBLE : View.GONE);
            }
        }
        // The live tab is shown again after every successful display.
        if (mFilterLiveContainer != null) mFilterLiveContainer.setVisibility(View.VISIBLE);
        // Re-applies the current filter, which also sets the tab selection and empty-state panels.
        setFilter(mFilter);
    }

    /**
     * Returns a new list with the entries whose competition country id equals the selected one; a
     * null input gives an empty list. Each entry's season is read without a null check.
     */
    private List<CompetitionDetail> filterByCountry(Country selectedCountry, List<CompetitionDetail> allList) {
        ArrayList<CompetitionDetail> list = new ArrayList<>();
        if (allList != null) {
            for (CompetitionDetail cp : allList
            ) {
                if (cp.getSeason().getCompetition() != null && cp.getSeason().getCompetition().getCountry() != null && cp.getSeason().getCompetition().getCountry().getId() == selectedCountry.getId()) {
                    list.add(cp);
                }
            }
        }
        return list;
    }

    @Override
    public void onRefreshAuto(int delay, long now) {
        // Refresh only current day
        if (mDate.equals(LocalDate.now())
                && ((now - mLastRefresh) > delay)
                && isVisible()
                && getActivity() != null
                && getActivity().getSupportFragmentManager().findFragmentByTag("RecordDialogFragment") == null) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        toResfresh = true;
        try {
            ResultEventListLoader.getData(getContext(), RESULT_FRAG_LOADER_ID, mDate, this);
            toResfresh = false;
            mLastRefresh = System.currentTimeMillis();
        } catch (IllegalStateException s) {
            // The exception is swallowed here; the pending flag above is what records the failure.
            s.getStackTrace();
        }
    }

    /**
     * Redraws the active adapter's rows without reloading data.
     */
    public void refreshAdapter() {
        if (getContext() != null && Parameters.isMatchOrderTime(getContext()) && mResultEventOrderTimeListAdapter != null) {
            mResultEventOrderTimeListAdapter.notifyDataSetChanged();
        } else if (mResultEventListAdapter != null) {
            mResultEventListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the cached list for yesterday, today or tomorrow. For any other day it starts a
     * network refresh and returns an empty list; without a context or on a parse error it returns
     * a new empty list.
     */
    private List<CompetitionDetail> refreshFromCache(LocalDate localDateCache) {
        if (getContext() != null) {
            DateCustom dateToday = new DateCustom(Parameters.getTimestampTodayWSMatchList(getContext()));
            DateCustom dateYesterday = new DateCustom(Parameters.getTimestampYesterdayWSMatchList(getContext()));
            DateCustom dateTomorrow = new DateCustom(Parameters.getTimestampTomorrowWSMatchList(getContext()));
            DateCustom fragDate = new DateCustom(localDateCache.toDateTimeAtStartOfDay().getMillis());
            try {
                if (DateCustom.isSameDate(dateToday, fragDate)) {
                    return parse(new JSONArray(Parameters.getJsonTodayWSMatchList(getContext())));
                } else if (DateCustom.isSameDate(dateYesterday, fragDate)) {
                    return parse(new JSONArray(Parameters.getJsonYesterdayWSMatchList(getContext())));
                } else if (DateCustom.isSameDate(dateTomorrow, fragDate)) {
                    return parse(new JSONArray(Parameters.getJsonTomorrowWSMatchList(getContext())));
                } else {
                    onRefresh();
                    return Collections.emptyList();
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void onEventSelected(Event event) {
        if (getActivity() != null && mListener != null) {
            RecordDialogFragment fragmentByTag = (RecordDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("RecordDialogFragment");
            if (fragmentByTag == null)
                mListener.ResultEventListFragment_onEventSelected(event);
        }
    }

    @Override
    public void onNoEvent() {
        // reload data to display event for popular competition
        display();
    }

    /* #######################################################################
     *
     * # FILTER
     *
     * ####################################################################### */

    public int getFilter() {
        // Reads the tabs' selected state, in order all, live, favourites; with no tab selected or
        // views not created, FILTER_ALL is returned.
        if (mFilterAll != null && mFilterAll.isSelected()) return FILTER_ALL;
        if (mFilterLiveContainer != null && mFilterLiveContainer.isSelected()) return FILTER_LIVE;
        if (mFilterFav != null && mFilterFav.isSelected()) return FILTER_FAV;
        return FILTER_ALL;
    }

    /**
     * Apply filter to display all/fav events
     */
    public void setFilter(int filter) {
        // The shared filter is written first, then all four empty-state panels are hidden before
        // at most one is shown again.
        CalReferenceResult.getInstance().setFilter(filter);
        mFilter = filter;
        mLiveNoEventContainer.setVisibility(View.GONE);
        mLiveNoLives.setVisibility(View.GONE);
        mNoFavContainer.setVisibility(View.GONE);
        mFavNoEventContainer.setVisibility(View.GONE);
        switch (filter) {
            case FILTER_LIVE:
                mFilterAll.setSelected(false);
                mFilterFav.setSelected(false);
                mFilterLiveContainer.setSelected(true);
                boolean hasLive = false;
                if (getContext() != null && mResultEventOrderTimeListAdapter != null && Parameters.isMatchOrderTime(getContext())) {
                    hasLive = mResultEventOrderTimeListAdapter.hasLive();
                } else if (mResultEventListAdapter != null) {
                    hasLive = mResultEventListAdapter.hasLive();
                }
                // On today's page the no-event panel appears only when the adapter has no live
                // match, titled with the selected country if any; on any other day the no-lives
                // panel appears whatever the adapter reports.
                if (mDate.equals(LocalDate.now())) {
                    if (!hasLive) {
                        // No events for Live filter
                        mLiveNoEventContainer.setVisibility(View.VISIBLE);
                        Country country = CalReferenceResult.getInstance().getCountry();
                        if (country != null)
                            mLiveNoEventTitle.setText(String.format(getString(R.string.EVENT_LIST_LIVE_NO_EVENT_TITLE), country.getName()));
                        else
                            mLiveNoEventTitle.setText(getString(R.string.EVENT_LIST_LIVE_NO_EVENT_TITLE_ALL));
                    }
                } else {
                    // No lives for Live filter
                    mLiveNoLives.setVisibility(View.VISIBLE);
                }
                break;
            case FILTER_FAV:
                mFilterAll.setSelected(false);
                mFilterFav.setSelected(true);
                mFilterLiveContainer.setSelected(false);
                boolean hasEvents = false;
                boolean hasFav = false;

                // calculate runs before the two queries, which read its result; hasEvents and
                // hasFav hold isEventListEmpty and isFavListEmpty, and either being true shows the
                // no-event panel.
                if (getContext() != null && mResultEventOrderTimeListAdapter != null && Parameters.isMatchOrderTime(getContext())) {
                    mResultEventOrderTimeListAdapter.calculate();
                    hasEvents = mResultEventOrderTimeListAdapter.isEventListEmpty();
                    hasFav = mResultEventOrderTimeListAdapter.isFavListEmpty();
                } else if (mResultEventListAdapter != null) {
                    mResultEventListAdapter.calculate();
                    hasEvents = mResultEventListAdapter.isEventListEmpty();
                    hasFav = mResultEventListAdapter.isFavListEmpty();
                }
                // With no favourites at all, the no-favourites panel shows, together with the
                // suggested competition and its teams once TeamsListLoader has returned one.
                if (getContext() != null && !Favoris.hasFavoris(getContext())) {
                    // No favorites for Fav filter
                    mNoFavContainer.setVisibility(View.VISIBLE);

                    if (mCompetitionFav != null && mCompetitionFav.getParticipantList() != null) {
                        mTextSuggestionFav.setVisibility(View.VISIBLE);
                        mFavCompetitionContainer.setVisibility(View.VISIBLE);
                        mFavTeamRV.setVisibility(View.VISIBLE);
                        displayCompetitionFav(mCompetitionFav);
                        displayTeamListFav(mCompetitionFav);
                    }

                } else {
                    if (hasEvents || hasFav) {
                        // No events for Fav filter
                        mFavNoEventContainer.setVisibility(View.VISIBLE);

                        mFavNoEventButton.setVisibility(View.VISIBLE);
                        Country country = CalReferenceResult.getInstance().getCountry();
                        if (country != null)
                            mFavNoEventTitle.setText(String.format(getString(R.string.EVENT_LIST_FAV_NO_EVENT_TITLE), country.getName()));
                        else
                            mFavNoEventTitle.setText(getString(R.string.EVENT_LIST_FAV_NO_EVENT_TITLE_ALL));
                    }
                }
                break;
            default:
                mFilterAll.setSelected(true);
                mFilterFav.setSelected(false);
                mFilterLiveContainer.setSelected(false);
                break;
        }

        if (getContext() != null && mResultEventOrderTimeListAdapter != null && Parameters.isMatchOrderTime(getContext())) {
            // For yesterday, today and tomorrow, each filter change reloads the adapter from the
            // cached JSON, sorted as display() sorts it. The list is narrowed to the selected
            // country, or else passed through MyCountryManager.
            if (mDate.equals(LocalDate.now()) || mDate.equals(LocalDate.now().minusDays(1)) || mDate.equals(LocalDate.now().plusDays(1))) {
                if (CalReferenceResult.getInstance().getCountry() != null) {
                    mResultEventOrderTimeListAdapter.setCompetitionDetailList(filterByCountry(CalReferenceResult.getInstance().getCountry(), sortCompetitionDetail(refreshFromCache(mDate))));
                } else {
                    mResultEventOrderTimeListAdapter.setCompetitionDetailList(MyCountryManager.getCountryListWithFavorite(getActivity(), sortCompetitionDetail(refreshFromCache(mDate))));
                }
            }
            // The filter is set after the list is replaced so the adapter filters the new list.
            mResultEventOrderTimeListAdapter.setFilter(filter);
            updatePositionScroll();

        } else if (mResultEventListAdapter != null) {
            // Same reload from cache as above, for the list adapter.
            if (mDate.equals(LocalDate.now()) || mDate.equals(LocalDate.now().minusDays(1)) || mDate.equals(LocalDate.now().plusDays(1))) {
                if (CalReferenceResult.getInstance().getCountry() != null) {
                    mResultEventListAdapter.setCompetitionDetailList(filterByCountry(CalReferenceResult.getInstance().getCountry(), sortCompetitionDetail(refreshFromCache(mDate))));
                } else {
                    mResultEventListAdapter.setCompetitionDetailList(MyCountryManager.getCountryListWithFavorite(getActivity(), sortCompetitionDetail(refreshFromCache(mDate))));
                }
            }
            // Passes the filter to the list adapter after its list is replaced.
            mResultEventListAdapter.setFilter(filter);
        }
    }

    /*
     *
     * ResultEventListAdapter callbacks
     */

    @Override
    public void onCompetitionMore(CompetitionDetail competitionDetail) {
        // Runs on the main thread and opens the ranking dialog only if none tagged
        // "RankingDialogFrag" is shown, so taps in a row open one dialog.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("RankingDialogFrag") == null) {
                String competitionKey = UIHelper.createCompetitionName(competitionDetail);
                // The name is split on "-" and up to three trimmed parts are joined with " - ";
                // for example "A - B - C - D" becomes "A - B - C" and "A-B" becomes "A - B".
                String[] competitionNameSplit = TextUtils.split(competitionKey, "-");
                switch (competitionNameSplit.length) {
                    case 1:
                        competitionKey = competitionNameSplit[0].trim();
                        break;
                    case 2:
                        competitionKey = competitionNameSplit[0].trim() + " - " + competitionNameSplit[1].trim();
                        break;
                    default:
                        competitionKey = competitionNameSplit[0].trim() + " - " + competitionNameSplit[1].trim() + " - " + competitionNameSplit[2].trim();
                }

                // open ranking dialog
                RankingDialog rankingDialog = RankingDialog.newInstance(competitionKey, competitionDetail, 0);
                // The dialog gets the rebuilt key, the competition and 0 as its last argument.
                rankingDialog.show(getFragmentManager(), "RankingDialogFrag");
            }
        });
    }

    @Override
    public void onRemoveFav() {
        // Draws the list again after a favourite is removed from it.
        display();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchListTabEvent(MatchListEvent event) {
        // Delivered on the main thread by EventBus; it only shows the live tab again.
        mFilterLiveContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sorts in place with three sorts in a row; Collections.sort is stable, so the last sort
     * decides the order and earlier ones break its ties. The result is by Order, then by country
     * name and id, then by OrderInCountry. A null list is returned as is.
     */
    private List<CompetitionDetail> sortCompetitionDetail(List<CompetitionDetail> mCompetitionDetailList) {
        if (mCompetitionDetailList != null) {
            if (getContext() != null) {
                // Sort by country name
                Collections.sort(mCompetitionDetailList, (cp1, cp2) -> {
                    // A collator for the app's language is built for each comparison.
                    Collator collator = Collator.getInstance(new Locale(Parameters.getLanguageCode(getContext())));
                    collator.setStrength(Collator.SECONDARY);
                    // TERTIARY, set last, is the strength in use, so case and accent differences
                    // both count.
                    collator.setStrength(Collator.TERTIARY);
                    // Any missing link from entry to country name compares as an empty string.
                    String nameCountry1 = (cp1 != null && cp1.getSeason() != null && cp1.getSeason().getCompetition() != null && cp1.getSeason().getCompetition().getCountry() != null && cp1.getSeason().getCompetition().getCountry().getName() != null) ? cp1.getSeason().getCompetition().getCountry().getName() : "";
                    String nameCountry2 = (cp2 != null && cp2.getSeason() != null && cp2.getSeason().getCompetition() != null && cp2.getSeason().getCompetition().getCountry() != null && cp2.getSeason().getCompetition().getCountry().getName() != null) ? cp2.getSeason().getCompetition().getCountry().getName() : "";
                    return collator.compare(nameCountry1, nameCountry2);
                });
            }

            // Sort by OrderInCountry
            Collator countryCollator = Collator.getInstance(getContext() != null ? new Locale(Parameters.getLanguageCode(getContext())) : Locale.getDefault());
            countryCollator.setStrength(Collator.TERTIARY);
            Collections.sort(mCompetitionDetailList, new Comparator<CompetitionDetail>() {
                // Hold the adjusted ranks of the pair being compared.
                int li, ri;

                @Override
                public int compare(CompetitionDetail cp1, CompetitionDetail cp2) {
                    // Entries are kept in country name order (missing names as an empty string),
                    // then entries without a country first, then by country id. Within one
                    // country, an OrderInCountry of 0 is treated as Integer.MAX_VALUE, so unranked
                    // competitions come after ranked ones.
                    Country c1 = countryOf(cp1), c2 = countryOf(cp2);
                    int byName = countryCollator.compare(c1 != null && c1.getName() != null ? c1.getName() : "", c2 != null && c2.getName() != null ? c2.getName() : "");
                    if (byName != 0) return byName;
                    if (c1 == null || c2 == null) return Boolean.compare(c1 != null, c2 != null);
                    int byId = Integer.compare(c1.getId(), c2.getId());
                    if (byId != 0) return byId;
                    li = (cp1.getOrderInCountry() == 0) ? Integer.MAX_VALUE : cp1.getOrderInCountry();
                    ri = (cp2.getOrderInCountry() == 0) ? Integer.MAX_VALUE : cp2.getOrderInCountry();
                    return Integer.compare(li, ri);
                }
            });

            // Sort by Order
            Collections.sort(mCompetitionDetailList, new Comparator<CompetitionDetail>() {
                // An Order of 0 counts as Integer.MAX_VALUE so unordered competitions go last; for
                // example Orders 3, 0, 1 end up as 1, 3, 0.
                int li, ri;

                @Override
                public int compare(CompetitionDetail cp1, CompetitionDetail cp2) {
                    li = (cp1.getOrder() == 0) ? Integer.MAX_VALUE : cp1.getOrder();
                    ri = (cp2.getOrder() == 0) ? Integer.MAX_VALUE : cp2.getOrder();
                    return li - ri;
                }
            });

        }
        return mCompetitionDetailList;
    }

    /**
     * Returns the competition's country, or null when the entry, its season or its competition is
     * missing.
     */
    private static Country countryOf(CompetitionDetail cp) {
        return (cp != null && cp.getSeason() != null && cp.getSeason().getCompetition() != null) ? cp.getSeason().getCompetition().getCountry() : null;
    }

    /*********************************************************************************************
     * GETTER
     */

    public RecyclerView getRecyclerView() {
        // Gives the list view to outside callers, such as a parent fragment.
        return mRecyclerView;
    }

    public void scrollToTop() {
        // Posted so the scroll runs after any pending layout of the list.
        mRecyclerView.post(() -> mRecyclerView.scrollToPosition(0));
    }

    /**
     * The day this page shows, as set in onCreate.
     */
    public LocalDate getDate() {
        return mDate;
    }


    /*######################################################

    #Favoris Follow team

    ##################################################### */

    @Override
    public void onFavClick(int teamID, ImageView buttonFavoris) {
        // Toggles the team id in the pending list and swaps its star icon, then updates the save
        // button the same way as the competition star.
        if (!listTeamId.contains(teamID)) {
            listTeamId.add(teamID);
            buttonFavoris.setImageResource(R.drawable.ic_star_inline);
            displaySaveButton();
        } else {
            for (int i = 0; i < listTeamId.size(); i++) {
                if (listTeamId.get(i) == teamID) {
                    listTeamId.remove(listTeamId.get(i));
                }
            }
            buttonFavoris.setImageResource(R.drawable.star_empty_dark);
            displaySaveButton();

        }
    }

    @Override
    public void onTeamClick(Team team) {
        if (getFragmentManager() != null) {
            TeamFragment teamFragment = TeamFragment.getInstance(team);
            RecordDialogFragment.showFragment(getFragmentManager(), teamFragment);
        }
    }

    @Override
    public void onSuccess(int ID, CompetitionFav data) {
        if (data != null) {
            mCompetitionFav = data;
            displayCompetitionFav(data);
            displayTeamListFav(data);
        }
    }

    /**
     * Shows the suggestion header only when the competition has a participant list, otherwise
     * hides the header, text and team list. The star is reset to empty each time it is drawn.
     */
    private void displayCompetitionFav(CompetitionFav data) {
        if (data != null && data.getParticipantList() != null) {
            mTextSuggestionFav.setVisibility(View.VISIBLE);
            mFavCompetitionContainer.setVisibility(View.VISIBLE);
            mFavTeamRV.setVisibility(View.VISIBLE);
            mFavCompetitionFav.setImageResource(R.drawable.star_empty_dark);
            if (data.getCountryFav() != null) {
                // Picasso loads the country flag from the image name plus LiveFootball.DENSITY and
                // shows a default icon on error.
                Picasso.get()
                        .load("http://www.sports-media.example/meas/logos/pays_rectangle/" + data.getCountryFav().getImageURL() + LiveFootball.DENSITY + ".png")
                        .error(R.drawable.icon_country_default)
                        .into(mFavFlagCompetition);
            }
            // Name and country text are set only when present, so empty values leave the previous
            // text.
            if (!Strings.isNullOrEmpty(data.getName())) {
                mFavCompetitionName.setText(data.getName());
            }
            if (data.getCountryFav() != null && !Strings.isNullOrEmpty(data.getCountryFav().getName())) {
                mFavCompetitionCountry.setText(data.getCountryFav().getName());
            }
        } else {
            mTextSuggestionFav.setVisibility(View.GONE);
            mFavCompetitionContainer.setVisibility(View.GONE);
            mFavTeamRV.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the suggested teams through the shared favourites adapter when a participant list
     * exists; a new vertical layout manager is set each time and nested scrolling is turned off
     * for the inner list.
     */
    private void displayTeamListFav(CompetitionFav data) {
        if (data != null && data.getParticipantList() != null) {
            mTextSuggestionFav.setVisibility(View.VISIBLE);
            mFavCompetitionContainer.setVisibility(View.VISIBLE);
            mFavTeamRV.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            mFavTeamRV.setNestedScrollingEnabled(false);
            mFavTeamRV.setLayoutManager(linearLayoutManager);
            mResultEventFavListAdapter.setTeamFavList(data.getParticipantList());
            mFavTeamRV.setAdapter(mResultEventFavListAdapter);
        } else {
            mTextSuggestionFav.setVisibility(View.GONE);
            mFavCompetitionContainer.setVisibility(View.GONE);
            mFavTeamRV.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the suggested competition with the user's favourites token; the result arrives in
     * onSuccess(int, CompetitionFav).
     */
    public void callFavWS() {
        if (getContext() != null) {
            TeamsListLoader.getData(getContext(), TEAMS_LIST_LOADER_ID, Favoris.getToken(getContext()), this);
        }
    }

    /**
     * Hides the button when both pending lists are empty and it is shown; shows it when any id is
     * pending and it is hidden; otherwise leaves it as it is.
     */
    private void displaySaveButton() {
        // saveButtonIsShow true or false
        // empty or not
        if (listCompetitionId.isEmpty() && listTeamId.isEmpty() && saveButtonIsShow) {
            hideSaveButton();
        } else {
            if (!listCompetitionId.isEmpty() || !listTeamId.isEmpty()) {
                if (!saveButtonIsShow) showSaveButton();
            }
        }
    }

    /**
     * Makes the button visible, slides it in and records that it is shown.
     */
    private void showSaveButton() {
        mFavSaveButton.setVisibility(View.VISIBLE);
        Animation slideRight = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in);
        mFavSaveButton.startAnimation(slideRight);
        saveButtonIsShow = true;
    }

    /**
     * Does nothing when the button is already hidden, so the slide-out runs only once.
     */
    public void hideSaveButton() {
        if (saveButtonIsShow) {
            mFavSaveButton.setVisibility(View.GONE);
            Animation slideRight = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right);
            mFavSaveButton.startAnimation(slideRight);
            saveButtonIsShow = false;
        }
    }

    /**
     * Lets outside code check whether unsaved picks are pending.
     */
    public boolean isSaveButtonIsShow() {
        return saveButtonIsShow;
    }

    /**
     * Clears the pending team ids only; the save button and star icons are left as they are.
     */
    public void clearListTeamId() {
        listTeamId.clear();
    }

    /**
     * Clears the pending competition ids only, like clearListTeamId.
     */
    public void clearListCompetitionId() {
        listCompetitionId.clear();
    }
}
