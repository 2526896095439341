/*
 * Shows the ranking screen's country list. Countries come from one of two places: the JSON string
 * held statically on RankingCountryListLoader, parsed here, or that loader itself. A FavLoader
 * supplies the favourite competitions. Both results go into one RankingCountryListAdapter, and
 * each sets its own loaded flag before calling display(). display() keeps the loading view up
 * until both flags are true and only then refreshes the list. Country taps go from the adapter to
 * this fragment and on to the host activity. The selection survives recreation as a saved
 * identifier.
 */
package com.dralenix.livefootball.ranking.countryList;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.Competition;
import com.dralenix.livefootball.loaders.FavLoader;
import com.dralenix.livefootball.loaders.RankingCountryListLoader;
import com.dralenix.livefootball.ranking.rankingList.fifa.RankingFifaListFragment;
import com.dralenix.livefootball.ranking.rankingList.uefa.RankingUefaListFragment;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICountryManager;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.webservices.parsers.JSON.interfaces.entity.ICountryJSONParser;
import com.squareup.picasso.Picasso;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RankingCountryListFragment extends RoboFragment implements RankingCountryListAdapter.OnCountryClickListener, View.OnClickListener {
    private static final int LOADER_ID_FAV = 2;

    /**
     * Must be implemented by the host activity; onAttach casts the context to it and fails if the
     * host does not implement it.
     */
    public interface OnCountryClickListener {
        void RankingCountryList_onCountryClicked(Country country);
    }

    /**
     * Bundle key under which only the selected country's identifier is saved and restored.
     */
    private static final String KEY_COUNTRY_SELECTED_ID = "countrySelectedId";
    private OnCountryClickListener mOnCountryClickListener;
    private OnLoadedListener mOnLoadedListener;
    public static final String TAG = "RankingCountryListFragment";
    private RankingCountryListAdapter mRankingCountryListAdapter;
    @InjectView(R.id.ranking_country_list_fragment_list) private RecyclerView mCountryListRV;
    @Inject private ICountryManager mCountryManager;
    private List<Country> mCountryList;
    @Inject private ICountryJSONParser mCountryParser;
    /* loading flgs */
    @InjectView(R.id.ranking_country_list_fragment_loading_container) private View mLoadingContainerV;

    /**
     * Set by the favourites loader; display() hides the loading view only when this and
     * isCountryManagerLoaded are both true.
     */
    private boolean isFavManagerLoaded = false;
    /**
     * Set once the country list has been ordered and handed to the adapter.
     */
    private boolean isCountryManagerLoaded = false;
    private List<Competition> mCompetitionFavList;
    private Country mCountrySelected;
    private static final int COUNTRY_LOADER_ID = 1;

    /**
     * Country loader callbacks; the id check limits them to COUNTRY_LOADER_ID results.
     */
    private final LoaderManager.LoaderCallbacks<List<Country>> mCountryLoader = new LoaderManager.LoaderCallbacks<List<Country>>() {

        @Override
        public Loader<List<Country>> onCreateLoader(int id, Bundle args) {
            return new RankingCountryListLoader(getContext());
        }

        @Override
        public void onLoadFinished(Loader<List<Country>> loader, List<Country> data) {
            if(loader.getId() == COUNTRY_LOADER_ID) {
                useDataWSTournamentsList(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Country>> loader) {
        }
    };

    /**
     * Favourites loader callbacks; each result replaces the adapter's favourite competitions,
     * including results after refreshCompetition restarts the loader.
     */
    private final LoaderManager.LoaderCallbacks<FavLoader.FavContainer> mFavLoader = new LoaderManager.LoaderCallbacks<FavLoader.FavContainer>() {

        @Override
        public Loader<FavLoader.FavContainer> onCreateLoader(int id, Bundle args) {
            return new FavLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<FavLoader.FavContainer> loader, FavLoader.FavContainer data) {
            if(loader.getId() == LOADER_ID_FAV) {
                isFavManagerLoaded = true;
                setCompetitionFavList(data.competitionList);
            }
        }

        @Override
        public void onLoaderReset(Loader<FavLoader.FavContainer> loader) {
        }
    };
    @InjectView(R.id.button_ranking_fifa)
    private LinearLayout mButtonRankingFifa;
    @InjectView(R.id.button_ranking_uefa)
    private LinearLayout mButtonRankingUefa;
    @InjectView(R.id.image_button_ranking_uefa)
    private ImageView mImageRankingUefaButton;


    public static RankingCountryListFragment getInstance(){
        return new RankingCountryListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host becomes the target for forwarded country clicks; a host without the
            // interface is logged, then fails with a more descriptive ClassCastException.
            mOnCountryClickListener = (OnCountryClickListener) context;
        } catch (ClassCastException e) {
            Crashlytics.logException(e);
            throw new ClassCastException(context.toString()
                    + " must implement RankingCountryListFragment.OnCountryClickListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built here, before any view exists, so loader results and a restored
        // selection always have an adapter to go to.
        mRankingCountryListAdapter = new RankingCountryListAdapter(getActivity());
        mRankingCountryListAdapter.setOnCountryClickListener(this);
        if(savedInstanceState != null
                && savedInstanceState.containsKey(KEY_COUNTRY_SELECTED_ID)) {
            // Only the identifier was saved, so the Country is fetched again through the manager;
            // an unknown id leaves the selection null.
            mCountrySelected = mCountryManager.getById(savedInstanceState
                    .getInt(KEY_COUNTRY_SELECTED_ID), null);
            mRankingCountryListAdapter.setCountrySelected(mCountrySelected);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set on every resume; onClick tells the two buttons apart by view identity.
        mButtonRankingFifa.setOnClickListener(this);
        mButtonRankingUefa.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the country JSON is already held statically on the loader class, it is parsed right
        // away and the country loader never starts; a parse error is only logged, so the loading
        // view stays visible.
        if(RankingCountryListLoader.mDataWSTournamentsList != null){
            try {
                useDataWSTournamentsList(parse(new JSONArray(RankingCountryListLoader.mDataWSTournamentsList)));
            } catch (JSONException e) {
                Crashlytics.logException(e);
                Log.e("AppLog","",e);
            }
        } else {
            getLoaderManager().initLoader(COUNTRY_LOADER_ID, null, mCountryLoader);
        }
        // Favourites always load through their own loader, however the countries arrived.
        getLoaderManager().initLoader(LOADER_ID_FAV, null, mFavLoader);
    }

    public void refreshCompetition() {
        // Shows loading again and restarts only the favourites loader; the country list and its
        // flag are kept, so loading hides as soon as new favourites arrive.
        mLoadingContainerV.setVisibility(View.VISIBLE);
        getLoaderManager().restartLoader(LOADER_ID_FAV, null, mFavLoader);
    }

    private List<Country> parse(JSONArray jsonArray) {
        // Array entries that are not JSON objects are skipped, so the result can be shorter than
        // the array.
        List<Country> countryList = new ArrayList<>();
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if(jsonObject != null) {
                countryList.add(mCountryParser.parse(jsonObject));
            }
        }
        return countryList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ranking_country_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCountryListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mCountryListRV.setAdapter(mRankingCountryListAdapter);
        // Fetches the UEFA button's image from the network with Picasso into its ImageView.
        Picasso.with(getContext()).load("http://www.cdn.example/meas/logos/pays_rectangle/champions_league_1@3x.png").into(mImageRankingUefaButton);
    }

    /**
     * must be call in main thread
     */
    private void display() {
        // Loading stays visible until favourites and countries have both arrived, in whichever
        // order they come.
        mLoadingContainerV.setVisibility((isFavManagerLoaded && isCountryManagerLoaded) ? View.GONE : View.VISIBLE);
        if(mRankingCountryListAdapter != null && isFavManagerLoaded && isCountryManagerLoaded) {
            mRankingCountryListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the displayed order as a top block followed by every country sorted by name, so top
     * countries appear twice. The adapter learns how many leading rows form the top block.
     * Example: a custom list of ids "12" and "7" gives two top countries, setTopCountry(2), then
     * those two sorted, then all countries sorted.
     */
    private void useDataWSTournamentsList(List<Country> countriesList){
        List<Country> tmp;
        List<String> myCountryIdsList;
        // Top countries come first, followed by the full alphabetical list
        if(!Parameter.getMyCountryList(getActivity()).isEmpty() && Parameter.hasCustomCountryList(getActivity())){
            // Each stored id must parse as an integer or Integer.valueOf throws; an id the manager
            // doesn't know adds a null entry, which the sort compares as an empty name.
            myCountryIdsList = Parameter.getMyCountryList(getActivity());
            tmp = new ArrayList<>();
            for(String countryId :myCountryIdsList){
                Country country = mCountryManager.getById(Integer.valueOf(countryId), null);
                tmp.add(country);
            }
            // The top count is taken before sorting, which is fine because sorting doesn't change
            // the size.
            mRankingCountryListAdapter.setTopCountry(tmp.size());

            sortAlpha(tmp);
            // Sorts the passed-in list in place before appending it.
            sortAlpha(countriesList);
            tmp.addAll(countriesList);
        } else {
            tmp = new ArrayList<>();
            // Without a custom list, the top block is every country whose order is non-zero.
            for (Country country : countriesList) {
                if (country.getOrder() != 0) {
                    tmp.add(country);
                }
            }
            mRankingCountryListAdapter.setTopCountry(tmp.size());
            sortAlpha(tmp);
            sortAlpha(countriesList);
            tmp.addAll(countriesList);
        }

        // Set before setCountryList so that its display() call already counts the countries as
        // loaded.
        isCountryManagerLoaded = true;
        setCountryList(tmp);

        // Notified only after the adapter holds the new list.
        if (mOnLoadedListener != null) {
            mOnLoadedListener.RankingCountryListFragment_onLoaded();
        }
    }

    /**
     * Sorts by name with a Collator for the app's language code, so accents and case follow that
     * locale; the last strength set is TERTIARY, so case and accent differences count. A null
     * country or null name compares as an empty string.
     */
    private void sortAlpha(List<Country> countryList) {
        Collections.sort(countryList, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                Collator col = Collator.getInstance(new Locale(Parameter.getLanguageCode(getContext())));
                col.setStrength(Collator.SECONDARY);
                col.setStrength(Collator.TERTIARY);
                return col.compare(lhs != null && lhs.getName() != null ? lhs.getName() : "",
                        rhs != null && rhs.getName() != null ? rhs.getName() : "");
            }
        });
    }

    /**
     * Stores the favourites, passes them to the adapter and lets display() decide whether to
     * refresh.
     */
    private void setCompetitionFavList(List<Competition> mCompetitionFavList) {
        this.mCompetitionFavList = mCompetitionFavList;
        mRankingCountryListAdapter.setCompetitionFavList(mCompetitionFavList);
        display();
    }

    private void setCountryList(List<Country> mCountryList) {
        this.mCountryList = mCountryList;
        mRankingCountryListAdapter.setCountryList(mCountryList);
        display();
    }

    public List<Country> getCountryList() {
        return mCountryList;
    }

    @Override
    public void onCountryClicked(Country country) {
        mOnCountryClickListener.RankingCountryList_onCountryClicked(country);
    }

    /**
     * Changes the highlighted country from outside; this is the value onSaveInstanceState stores.
     */
    public void setCountrySelected(Country countrySelected) {
        mCountrySelected = countrySelected;
        mRankingCountryListAdapter.setCountrySelected(mCountrySelected);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written when no country is selected, so onCreate then restores no selection.
        if(mCountrySelected != null) {
            outState.putInt(KEY_COUNTRY_SELECTED_ID, mCountrySelected.getIdentifier());
        }
        super.onSaveInstanceState(outState);
    }

    public void setOnLoadedListener(OnLoadedListener onLoadedListener) {
        mOnLoadedListener = onLoadedListener;
    }

    public RecyclerView getCountryListRV() {
        return mCountryListRV;
    }

    @Override
    public void onClick(View v) {
        // Each button opens its ranking as a dialog through this fragment's FragmentManager.
        if(mButtonRankingUefa.equals(v)) {
            RankingUefaListFragment.newInstance().show(getFragmentManager(), "RankingUefaListFragment");
        } else if(mButtonRankingFifa.equals(v)) {
            RankingFifaListFragment.newInstance().show(getFragmentManager(), "RankingFifaListFragment");
        }

    }

    /**
     * Called each time a country list has been ordered and handed to the adapter.
     */
    public interface OnLoadedListener {
        void RankingCountryListFragment_onLoaded();
    }
}
