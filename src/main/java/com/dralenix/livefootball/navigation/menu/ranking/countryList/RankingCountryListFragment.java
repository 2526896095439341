/*
 * Shows the ranking menu's country list, with a pinned head of countries first and favourite
 * competitions attached, and opens the FIFA or UEFA ranking dialogs from two buttons.
 * onActivityCreated shows a cached JSON country list at once if one exists, and it always asks the
 * country loader for fresh data. Each country result passes through useDataWSTournamentsList,
 * which orders the list and then requests favourites. The favourites callback links each favourite
 * competition to matching competition details in the country list. Two loaded flags gate
 * display(), so the shimmer placeholder stays until both sources have reported.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking.countryList;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.fifa.RankingFifaListFragment;
import com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.uefa.RankingUefaListFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.FavLoader;
import com.dralenix.livefootball.WebServices.Loaders.RankingCountryListLoader;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionData;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Season;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/** Class RankingCountryListFragment
 *  Layout :  ranking_country_list_fragment.xml
 *
 */

public class RankingCountryListFragment extends Fragment
        implements RankingCountryListAdapter.OnCountryClickListener, View.OnClickListener {

    /**
     * Constants
     */
    private static final String TRACE_LOAD_WS = "loading_ranking_list";
    public static final String TAG = "RankingCountryListFragment";
    private static final int COUNTRY_LOADER_ID = 1;
    private static final int LOADER_ID_FAV = 2;
    /**
     * Bundle key under which the selected Country is saved as a Parcelable in onSaveInstanceState
     * and read back in onCreate.
     */
    private static final String KEY_COUNTRY_SELECTED_ID = "countrySelectedId";

    /**
     * Listener
     */
    private OnCountryClickListener mOnCountryClickListener;
    private OnLoadedListener mOnLoadedListener;

    /**
     * Variables
     */
    private Country mCountrySelected;
    private List<Country> mCountryList;
    /**
     * One flag per data source, set by the favourites callback and by useDataWSTournamentsList.
     * Neither is ever reset, so after the first full load display() no longer waits on later
     * reloads.
     */
    private boolean isFavManagerLoaded = false;
    private boolean isCountryManagerLoaded = false;
    private LinearLayout mButtonRankingFifa;
    private LinearLayout mButtonRankingUefa;
    private ShimmerFrameLayout mShimmerLayout;
    // Firebase Performance
    private Trace myTrace;
    /**
     * Views
     */
    private RecyclerView mCountryListRV;

    public static RankingCountryListFragment getInstance() {
        return new RankingCountryListFragment();
    }

    /**
     * Constructor
     */
    public RankingCountryListFragment() {
        Tracker.log(TAG);
    }

    /**
     * AFFECTATIONS
     */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting here makes a host that lacks the interface fail at attach time, after the
            // exception is recorded to Crashlytics, rather than at the first row click.
            mOnCountryClickListener = (OnCountryClickListener) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString()
                    + " must implement RankingCountryListFragment.OnCountryClickListener");
        }
    }

    /**
     * Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built before any view exists so the restored selection below and
        // onViewCreated can both use it.
        mRankingCountryListAdapter = new RankingCountryListAdapter(getActivity());
        mRankingCountryListAdapter.setOnCountryClickListener(this);

        // Restores the selection written by onSaveInstanceState; when no country was selected the
        // key is absent and nothing is set.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(KEY_COUNTRY_SELECTED_ID)) {
                mCountrySelected = savedInstanceState.getParcelable(KEY_COUNTRY_SELECTED_ID);
                mRankingCountryListAdapter.setCountrySelected(mCountrySelected);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The button fields used here were filled in onCreateView, which runs before onResume.
        mButtonRankingFifa.setOnClickListener(this);
        mButtonRankingUefa.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A cached JSON string is parsed with Gson and shown at once. The loader below is still
        // called, so newer data replaces it when it arrives.
        if (RankingCountryListLoader.mDataWSTournamentsList != null) {
            try {
                JSONArray data = new JSONArray(RankingCountryListLoader.mDataWSTournamentsList);
                useDataWSTournamentsList(parse(data));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
        } else {
            // The performance trace is started only when nothing is cached, so it times a load
            // with no cached data; mCountryLoader stops it.
            myTrace = FirebasePerformance.getInstance().newTrace(TRACE_LOAD_WS);
            myTrace.start();
        }

        RankingCountryListLoader.getData(getContext(), COUNTRY_LOADER_ID, mCountryLoader);
        // Favourites are requested here and again at the end of useDataWSTournamentsList, so the
        // favourites callback can run more than once per load.
        FavLoader.getData(getContext(), LOADER_ID_FAV, mFavLoader);
    }

    /**
     * Shows the shimmer and refetches only the favourites. The loaded flags are already true, so
     * display() in the favourites callback hides the shimmer again.
     */
    public void refreshCompetition() {
        mShimmerLayout.setVisibility(View.VISIBLE);
        mShimmerLayout.startShimmer();
        FavLoader.getData(getContext(), LOADER_ID_FAV, mFavLoader);
    }

    /**
     * The list returned is fixed-size but still supports the in-place sort done by sortAlpha.
     */
    private List<Country> parse(JSONArray jsonArray) {
        Gson gson = new Gson();
        Country[] countries = gson.fromJson(jsonArray.toString(), Country[].class);
        return Arrays.asList(countries);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_country_list_fragment, container, false);
        mCountryListRV = view.findViewById(R.id.ranking_country_list_fragment_list);
        mButtonRankingFifa = view.findViewById(R.id.button_ranking_fifa);
        mButtonRankingUefa = view.findViewById(R.id.button_ranking_uefa);
        ImageView imageButtonRankingUefa = view.findViewById(R.id.image_button_ranking_uefa);
        mShimmerLayout = view.findViewById(R.id.shimmer_layout);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Attaches the adapter created in onCreate to the RecyclerView found in onCreateView.
        mCountryListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mCountryListRV.setAdapter(mRankingCountryListAdapter);

    }

    /**
     * DATA
     */

    private final RankingCountryListLoader.Listener mCountryLoader = new RankingCountryListLoader.Listener() {
        @Override
        public void onSuccess(int id, List<Country> data) {
            // End Firebase Performance
            if (myTrace != null) {
                myTrace.stop();
            }

            useDataWSTournamentsList(data);
        }
    };

    /**
     * For each favourite competition, walks every country, competition, season and detail of
     * mCountryList and keeps the details whose call id matches. The contains() check stops a
     * detail met twice from being added twice. If the country list has not arrived yet, the
     * favourites reach the adapter without details.
     */
    private final FavLoader.Listener mFavLoader = (callId, competitionDataList) -> {
        isFavManagerLoaded = true;
        if (mCountryList != null) {
            if (competitionDataList.competitionDataList != null) {
                for (CompetitionData competitionData : competitionDataList.competitionDataList) {

                    int favCallId = competitionData.getCallID();
                    ArrayList<CompetitionDetail> competitionDetailList = new ArrayList<>();
                    for (Country country : mCountryList) {
                        for (Competition competition : country.getCompetitions()) {
                            for (Season season : competition.getSeasonList()) {
                                for (CompetitionDetail competitionDetail : season.getCompetitionDetailList()) {
                                    if (favCallId == competitionDetail.getCallId()) {
                                        if (!competitionDetailList.contains(competitionDetail)) {
                                            competitionDetailList.add(competitionDetail);
                                        }
                                    }
                                }
                            }
                        }

                    }
                    competitionData.setCompetitionDetailList(competitionDetailList);
                }
            }
        }

        if (competitionDataList.competitionDataList != null) {
            this.mRankingCountryListAdapter.setCompetitionFavList(competitionDataList.competitionDataList);
        }

        display();
    };

    /**
     * While only one source has loaded, the placeholder stays visible and the adapter is not
     * notified.
     */
    private void display() {
        if (isFavManagerLoaded && isCountryManagerLoaded) {
            mShimmerLayout.stopShimmer();
            mShimmerLayout.setVisibility(View.GONE);
        } else {
            mShimmerLayout.setVisibility(View.VISIBLE);
            mShimmerLayout.startShimmer();
        }

        if (mRankingCountryListAdapter != null) {
            if (isFavManagerLoaded && isCountryManagerLoaded) {
                mRankingCountryListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds the shown list in two parts: a pinned head, whose length goes to the adapter through
     * setTopCountry, then every received country sorted by name. Pinned countries therefore appear
     * twice, once at the head and once in their alphabetical place.
     */
    private void useDataWSTournamentsList(List<Country> competitionList) {
        List<Country> countryList = new ArrayList<>();

        // User-chosen countries are pinned only when there is an activity, the stored list is
        // non-empty and the custom-list flag is set; otherwise countries with a non-zero order are
        // pinned.
        if (getActivity() != null && !Parameters.getMyCountryList(getActivity()).isEmpty() && Parameters.hasCustomCountryList(getActivity())) {
            List<String> CountryList = Parameters.getMyCountryList(getActivity());
            countryList = new ArrayList<>();

            List<Country> countries = RankingCountryListLoader.getCountryList();
            if (countries != null) {
                // The head follows the stored id order. Each id string is parsed as an int and
                // matched against RankingCountryListLoader.getCountryList(), and ids with no match
                // are skipped. For example, stored "5","2" puts country 5 before country 2. When
                // that list is null, nothing is pinned and the top count is 0.
                for (String countryID : CountryList) {
                    for (int i = 0; i < countries.size(); i++) {
                        if (countries.get(i).getId() == Integer.parseInt(countryID)) {
                            countryList.add(countries.get(i));
                        }
                    }
                }
            }
            mRankingCountryListAdapter.setTopCountry(countryList.size());
            sortAlpha(competitionList);
            countryList.addAll(competitionList);
        } else {
            countryList = new ArrayList<>();
            mShimmerLayout.setVisibility(View.VISIBLE);
            mShimmerLayout.startShimmer();

            // The pinned head keeps the received order of countries whose order is not 0.
            for (Country country : competitionList) {
                if (country.getOrder() != 0) {
                    countryList.add(country);
                }
            }
            mRankingCountryListAdapter.setTopCountry(countryList.size());
            sortAlpha(competitionList);
            countryList.addAll(competitionList);
        }

        // Setting this flag before setCountryList lets its display() call hide the shimmer when
        // favourites are already in.
        isCountryManagerLoaded = true;
        setCountryList(countryList);

        if (mOnLoadedListener != null) {
            mOnLoadedListener.RankingCountryListFragment_onLoaded();
        }
        FavLoader.getData(getContext(), LOADER_ID_FAV, mFavLoader);
    }

    /**
     * Sort
     */

    private void sortAlpha(List<Country> countriesList) {
        // Sorts in place, and only with a context, because the collator locale comes from the
        // stored language code; with no context the received order stays. Null countries or null
        // names compare as empty strings.
        if (getContext() != null) {

            Collections.sort(countriesList, (c1, c2) -> {
                Collator collator = Collator.getInstance(new Locale(Parameters.getLanguageCode(getContext())));
                collator.setStrength(Collator.SECONDARY);
                collator.setStrength(Collator.TERTIARY);
                return collator.compare(c1 != null && c1.getName() != null ? c1.getName() : "",
                        c2 != null && c2.getName() != null ? c2.getName() : "");
            });
        }
    }

    /**
     * Getters
     */

    private void setCountryList(List<Country> countryList) {
        mCountryList = countryList;
        mRankingCountryListAdapter.setCountryList(countryList);
        display();
    }

    public List<Country> getCountryList() {
        return mCountryList;
    }

    /**
     * List
     */

    @Override
    public void onCountryClicked(Country country) {
        // Row clicks from the adapter are passed to the host captured in onAttach.
        mOnCountryClickListener.RankingCountryList_onCountryClicked(country);
    }

    /**
     * Selected
     */

    public void setCountrySelected(Country country) {
        // Keeps the selection for onSaveInstanceState and pushes it to the adapter so the row can
        // show it.
        mCountrySelected = country;
        mRankingCountryListAdapter.setCountrySelected(mCountrySelected);
    }

    /**
     * SaveInstance
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mCountrySelected != null) {
            outState.putParcelable(KEY_COUNTRY_SELECTED_ID, mCountrySelected);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * OnXxxListeners
     */

    public interface OnLoadedListener {
        void RankingCountryListFragment_onLoaded();
    }

    public void setOnLoadedListener(OnLoadedListener listener) {
        mOnLoadedListener = listener;
    }


    /**
     * Listener
     */

    public interface OnCountryClickListener {
        void RankingCountryList_onCountryClicked(Country country);
    }

    public RecyclerView getCountryListRV(){
        return mCountryListRV;
    }

    /**
     * Adapter
     */

    private RankingCountryListAdapter mRankingCountryListAdapter;


    @Override
    public void onClick(View v) {
        // Each dialog is shown only when no fragment with its tag exists, so repeated taps do not
        // stack copies.
        if (getFragmentManager() != null) {
            if (mButtonRankingUefa.equals(v)) {
                if (getFragmentManager().findFragmentByTag("RankingUefaListFragment") == null) {
                    RankingUefaListFragment.newInstance().show(getFragmentManager(), "RankingUefaListFragment");
                }
            } else if (mButtonRankingFifa.equals(v)) {
                if (getFragmentManager().findFragmentByTag(RankingFifaListFragment.TAG) == null) {
                    RankingFifaListFragment.newInstance().show(getFragmentManager(), RankingFifaListFragment.TAG);
                }
            }
        }
    }
}
