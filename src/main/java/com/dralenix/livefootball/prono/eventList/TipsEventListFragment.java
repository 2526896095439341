/*
 * Shows a swipe-refreshable list of CompetitionDetail entries for one day, or for all days when
 * its date is null. After the activity is created, loadData runs 400 ms later. It parses cached
 * JSON for today or tomorrow from Parameter, or the static all-tips response, with the injected
 * competition parser. Any other case starts a PronoEventListLoader, whose result arrives in
 * onLoadFinished. Both paths end in display, which filters by the country chosen in
 * CallReferenceTips or by favourite countries, fills the adapter picked in onCreateView, and
 * toggles the loading and empty views. The adapters report clicks and refresh requests back
 * through PronoEventListListener, and selections go on to the host's Listener.
 */
package com.dralenix.livefootball.prono.eventList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.component.calendar.CallReferenceTips;
import com.dralenix.livefootball.loaders.PronoEventListLoader;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.utils.DateCustom;
import com.dralenix.livefootball.utils.MainFragment;
import com.dralenix.livefootball.utils.MyCountryManager;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICompetitionDetailJSONParser;
import com.dralenix.livefootball.webservices.services.ServicesConfig;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be attached to a context implementing Listener, and onNeedToRefresh also needs a parent
 * fragment.
 */
public class TipsEventListFragment extends MainFragment implements LoaderManager.LoaderCallbacks<List<CompetitionDetail>>, SwipeRefreshLayout.OnRefreshListener, PronoEventListListener {

    public static final String TAG = "TipsEventListFragment";
    /**
     * Marks a pending refresh; it stays true when restartLoader throws, so onResume retries.
     */
    private boolean toResfresh = false;
    protected static final String COUNTRY_KEY = "country";

    /**
     * Implemented by the host activity, which onAttach enforces.
     */
    public interface Listener {
        void TipsEventListFragment_onEventSelected(Event event);
        void TipsEventListFragment_onShowCountryList();
    }

    private Listener mListener;

    /**
     * Key for the date in the loader's bundle, separate from the key in the fragment arguments.
     */
    private static final String DATE_KEY_Loader = "date_loader";
    private static final String DATE_KEY_INSTANCE = "date_instance";

    /**
     * One id for both initLoader and restartLoader, so a refresh replaces the same loader instead
     * of adding another.
     */
    private static final int EVENT_LOADER_ID = 6;

    private View mLoadingContainer;
    private RecyclerView mRecyclerView;
    private PronoEventListAdapter mPronoEventListAdapter;
    private PronoEventOrderTimeListAdapter mPronoEventOrderTimeListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mNoneContainer;
    private TextView mNoneTextView;
    private Button mNoneButton;

    /**
     * Null only when newInstance got null. The adapters receive that as a flag, and loadData then
     * uses the all-tips cache.
     */
    private org.joda.time.LocalDate mDate;

    /**
     * Filled by injection; used for banner detection and handed to the adapters in display.
     */
    @Inject
    private IBookmakerManager mBookmakerManager;
    @Inject
    private ICountryManager mCountryManager;
    @Inject
    private ICompetitionDetailJSONParser mCompetitionDetailParser;

    /**
     * The date goes into the fragment arguments, which the framework keeps across recreation, and
     * onCreate reads it back.
     */
    public static TipsEventListFragment newInstance(LocalDate date) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(DATE_KEY_INSTANCE, date);

        TipsEventListFragment fragment = new TipsEventListFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host without Listener fails at once: the cast error is logged to Crashlytics and
            // rethrown with a clearer message.
            mListener = ((Listener) context);
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException(context.toString() + " must implement TipsEventListFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the date defaults to today, so mDate is null only for an explicit null
        // argument.
        if (getArguments() != null) {
            mDate = (org.joda.time.LocalDate) getArguments().getSerializable(DATE_KEY_INSTANCE);
        } else {
            mDate = org.joda.time.LocalDate.now();
        }

        // Tracks one banner view per fragment creation, tagged with the current country code.
        if (hasBookmakerBanner()) {
            TrackerManager.track("view-cta-text_" + ServicesConfig.countryCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Picks up a refresh that onRefresh could not start earlier.
        if (toResfresh)
        {
            onRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.prono_event_list_fragment, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.prono_event_list_recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.prono_event_list_refresh);

        mNoneContainer = view.findViewById(R.id.prono_event_list_none_container);
        mNoneTextView = (TextView) view.findViewById(R.id.prono_event_list_none_text);
        mNoneButton = (Button) view.findViewById(R.id.prono_event_list_none_button);
        mLoadingContainer = view.findViewById(R.id.prono_event_list_fragment_loading_container);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);

        // The ordering setting picks which single adapter is created. display checks the same
        // setting plus a null test to find it.
        if (Parameter.isMatchOrderTime(getContext())) {
            mPronoEventOrderTimeListAdapter = new PronoEventOrderTimeListAdapter(mDate == null, getContext());
            mPronoEventOrderTimeListAdapter.setListener(this);

            mRecyclerView.setAdapter(mPronoEventOrderTimeListAdapter);
        }
        else {
            mPronoEventListAdapter = new PronoEventListAdapter(mDate == null, getContext());
            mPronoEventListAdapter.setListener(this);

            mRecyclerView.setAdapter(mPronoEventListAdapter);
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);

        mNoneButton.setOnClickListener((view1) -> {
            if (mListener != null) {
                mListener.TipsEventListFragment_onShowCountryList();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load is deferred by 400 ms. By then the fragment may be detached, which
        // loadData's guard handles.
        new Handler().postDelayed(this::loadData, 400);
    }

    /**
     * True when any configured bookmaker id resolves to a bookmaker with bannerInList equal to 1
     * while ads are on. A missing or empty id list gives false, and ids that resolve to null are
     * skipped.
     */
    private boolean hasBookmakerBanner() {
        if (Parameter.getInstance().bookmakersFromParams != null
                && Parameter.getInstance().bookmakersFromParams.ids != null
                && Parameter.getInstance().bookmakersFromParams.ids.size() > 0) {
            List<Bookmaker> lstBookmaker = new ArrayList<>();
            for (Integer id :  Parameter.getInstance().bookmakersFromParams.ids) {
                lstBookmaker.add(mBookmakerManager.getById(id, null));
            }

            for (Bookmaker bookmaker : lstBookmaker) {
                if (bookmaker != null
                        && bookmaker.getBannerInList() == 1
                        && Parameter.getInstance().isShowAd()) {
                    return true;
                }
            }
        }
        return false;
    }

    //region Data

    private void loadData() {
        //Si le fragment n'est plus actif : on ne charge pas les données.
        if(getContext() == null || !isAdded()){
            //Sans contexte mais encore attaché : on passe par le loader.
            if(isAdded())
            {
                // Reached only when the fragment is attached but has no context, so it falls back
                // to the loader. When detached, nothing loads.
                Bundle bundle = new Bundle();
                bundle.putSerializable(DATE_KEY_Loader, mDate);
                getLoaderManager().initLoader(EVENT_LOADER_ID, bundle, this);
            }
        }
        else{
            try {
                //La date d'affichage des données
                if (mDate != null)
                {
                    // The selected day is taken at local midnight and compared by date with the
                    // timestamps Parameter keeps for its cached today and tomorrow responses.
                    DateCustom dateCustomSelected = new DateCustom(mDate.toDateTimeAtStartOfDay().getMillis());
                    //Date d'aujourd'hui
                    DateCustom dateCustomToday = new DateCustom(Parameter.getTimestampTodayWSTipsList(getContext()));
                    //Date de demain
                    DateCustom dateCustomTomorrow = new DateCustom(Parameter.getTimestampTomorrowWSTipsList(getContext()));

                    // For example, a fragment for the day cached as today parses the stored JSON
                    // at once and never creates a loader. A date two days ahead matches neither
                    // and goes to the loader.
                    if (DateCustom.isSameDate(dateCustomSelected, dateCustomToday))
                    {
                        JSONArray jsonCompetitionListToday = new JSONArray(Parameter.getJsonTodayWSTipsList(getContext()));
                        display(parse(jsonCompetitionListToday));
                    }
                    else if(DateCustom.isSameDate(dateCustomSelected, dateCustomTomorrow)) {
                        JSONArray jsonCompetitionListTomorrow = new JSONArray(Parameter.getJsonTomorrowWSTipsList(getContext()));
                        display(parse(jsonCompetitionListTomorrow));
                    }
                    else
                    {
                        // initLoader reuses an existing loader with this id and redelivers its
                        // last result instead of fetching again.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(DATE_KEY_Loader, mDate);
                        getLoaderManager().initLoader(EVENT_LOADER_ID, bundle, this);
                    }
                }
                //Sinon par défaut
                else
                {
                    // With no date, the static all-tips response held by PronoEventListLoader is
                    // reused when present.
                    if(PronoEventListLoader.DATA_WS_ALL_TIPS != null) {
                        display(parse(new JSONArray(PronoEventListLoader.DATA_WS_ALL_TIPS)));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(DATE_KEY_Loader, mDate);
                        getLoaderManager().initLoader(EVENT_LOADER_ID, bundle, this);
                    }
                }
            }
            catch (JSONException e){
                // Bad cached JSON is only logged. display is not called, so the views keep their
                // current state.
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Keeps array order and skips entries that are not JSON objects or that the parser returns as
     * null. For example, [object, 5, object] yields at most two items.
     */
    private List<CompetitionDetail> parse(JSONArray jsonArray) {

        List<CompetitionDetail> competitionDetails = new ArrayList<>();
        JSONObject batch;
        CompetitionDetail competitionDetail;

        for (int i = 0; i < jsonArray.length(); ++i) {
            batch = jsonArray.optJSONObject(i);
            if (batch != null) {
                competitionDetail = mCompetitionDetailParser.parse(batch);
                if (competitionDetail != null) {
                    competitionDetails.add(competitionDetail);
                }
            }
        }

        return competitionDetails;
    }

    //endregion

    //region LoaderManager

    @Override
    public Loader<List<CompetitionDetail>> onCreateLoader(int id, Bundle args) {
        // args is the bundle built by loadData or onRefresh. A null date is passed to the loader
        // unchanged.
        return new PronoEventListLoader(getActivity(), (org.joda.time.LocalDate)args.getSerializable(DATE_KEY_Loader));
    }

    @Override
    public void onLoaderReset(Loader<List<CompetitionDetail>> loader) { }

    @Override
    public void onLoadFinished(Loader<List<CompetitionDetail>> loader, List<CompetitionDetail> data) {
        display(data);
        // Stops the swipe spinner after display, for both first loads and refreshes.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * A null list means loading, so the loading view stays visible. With a country selected, the
     * filter turns null into an empty list, so the empty view shows as well.
     */
    private void display(List<CompetitionDetail> data) {
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(data == null ? View.VISIBLE : View.GONE);
        }

        List<CompetitionDetail> filteredCompetitionDetailList;

        //On filtre la liste par pays
        if (CallReferenceTips.getInstance().getCountryId() != 0) {
            filteredCompetitionDetailList = filterByCountry(CallReferenceTips.getInstance().getCountryId(), data);
        } else {
            //Sinon par pays favoris
            filteredCompetitionDetailList = MyCountryManager.getCountryListWithFavorite(getActivity(), data);
        }

        if (Parameter.isMatchOrderTime(getContext()) && mPronoEventOrderTimeListAdapter != null) {
            mPronoEventOrderTimeListAdapter.setBookmark(mBookmakerManager);
            mPronoEventOrderTimeListAdapter.setCompetitionDetailList(filteredCompetitionDetailList);
        }
        else if (mPronoEventListAdapter != null) {
            mPronoEventListAdapter.setBookmark(mBookmakerManager);
            mPronoEventListAdapter.setCompetitionDetailList(filteredCompetitionDetailList);
        }

        if (mNoneContainer != null) {
            if (filteredCompetitionDetailList != null && !filteredCompetitionDetailList.isEmpty()) {
                mNoneContainer.setVisibility(View.GONE);
            } else {
                mNoneContainer.setVisibility(View.VISIBLE);
                // Raises the empty view above its sibling views.
                mNoneContainer.bringToFront();

                if (mNoneTextView != null) {
                    // With a country chosen, the message names that country, looked up through the
                    // country manager.
                    if (CallReferenceTips.getInstance().getCountryId() != 0) {
                        Country country = mCountryManager.getById(CallReferenceTips.getInstance().getCountryId(), null);

                        mNoneTextView.setText(String.format(getString(R.string.PRONO_EVENT_LIST_NONE_COUNTRY), country.getName()));
                    } else {
                        mNoneTextView.setText(getString(R.string.PRONO_EVENT_LIST_NONE));
                    }
                }
            }
        }
    }

    @Override
    public void onRefresh() {

        // Set before the restart so the flag survives an IllegalStateException and onResume
        // retries.
        toResfresh = true;
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable(DATE_KEY_Loader, mDate);
            bundle.putSerializable(COUNTRY_KEY, CallReferenceTips.getInstance().getCountryId());
            // Unlike initLoader in loadData, restartLoader discards the loader's current data and
            // fetches again.
            getLoaderManager().restartLoader(EVENT_LOADER_ID, bundle, this);

            toResfresh = false;
        }
        catch(IllegalStateException ise){
            ise.getStackTrace();
        }
    }

    //endregion

    private List<CompetitionDetail> filterByCountry(int countryId, List<CompetitionDetail> competitionDetailList) {

        // A null input returns an empty list, never null.
        List<CompetitionDetail> filteredCompetitionDetailList = new ArrayList<>();

        if (competitionDetailList == null) {
            return filteredCompetitionDetailList;
        }

        for (CompetitionDetail competitionDetail : competitionDetailList) {
            // Matches on the competition's country identifier. With countryId 7, only competitions
            // whose country identifier is 7 are kept, in their original order.
            if (competitionDetail.getSeason().getCompetition().getCountry().getIdentifier() == countryId) {
                filteredCompetitionDetailList.add(competitionDetail);
            }
        }

        return filteredCompetitionDetailList;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onNeedToRefresh() {

        // Each refresh is posted to the main thread, so it runs after the current callback
        // returns.
        Handler uiHandler = new Handler(Looper.getMainLooper());

        // Every TipsEventListFragment among the parent's children is refreshed, this one included.
        for (Fragment fragment : this.getParentFragment().getChildFragmentManager().getFragments()) {

            if (fragment instanceof TipsEventListFragment) {

                TipsEventListFragment tipsEventListFragment = (TipsEventListFragment) fragment;

                uiHandler.post(tipsEventListFragment::onRefresh);
            }
        }
    }

    @Override
    public void onEventClicked(Event event) {
        if (mListener != null) {

            // Looks up the dialog by tag; while a RecordDialogFragment is present, clicks are
            // ignored.
            RecordDialogFragment record = (RecordDialogFragment) this.getActivity()
                    .getSupportFragmentManager()
                    .findFragmentByTag("RecordDialogFragment");

            if (record == null) {
                mListener.TipsEventListFragment_onEventSelected(event);
            }
        }
    }

    public void scrollToTop() {
        // Posting runs the scroll after pending layout. onCreateView must already have run.
        mRecyclerView.post(() -> mRecyclerView.scrollToPosition(0));
    }

    /**
     * Null until onCreateView has run.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

}
