/*
 * Shows the full list of selectable countries and lets the user tick or untick all of them from a
 * small floating-button menu. When the view is ready it takes the country data either from the
 * JSON string already cached on RankingCountryListLoader or, if that is null, from the loader's
 * onSuccess callback. Both paths go through useDataWS, which merges the fetched ids with the ids
 * stored in Parameters, adds new countries with a non-zero order straight to the user's own list,
 * and passes the other new ids to the registered LoaderWSCountryListener. The root view starts
 * hidden and is only made visible through show(true).
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.country;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.WebServices.Loaders.RankingCountryListLoader;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SettingsCountryListFragment extends Fragment implements RankingCountryListLoader.Listener {

    private static final String TAG = "SettingsCountryListFragment";

    private static final int COUNTRY_LOADER_ID = 1;

    /**
     * Root view inflated in onCreateView; show() toggles its visibility and getView() returns it.
     */
    private View mView;
    private RecyclerView mCountryListRV;
    private SettingsCountryListAdapter mSettingsCountryListAdapter;
    private LoaderWSCountryListener mWSCountryListener;
    private FloatingActionButton mFloatingButton;
    private FloatingActionButton mFloatingButtonCheckAll;
    private FloatingActionButton mFloatingButtonUnCheckAll;
    /**
     * Tracks whether the two secondary buttons are slid out; the main button's click handler reads
     * it to decide between opening and closing.
     */
    private boolean isFABOpen = false;

    public static SettingsMyCountryFragment getInstance() {
        return new SettingsMyCountryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        mView = inflater.inflate(R.layout.settings_country_list_fragment, container, false);
        mCountryListRV = mView.findViewById(R.id.settings_country_list_fragment_list);
        mFloatingButton = mView.findViewById(R.id.settings_country_list_floating);
        mFloatingButtonCheckAll = mView.findViewById(R.id.settings_country_list_floating_check_all);
        mFloatingButtonUnCheckAll = mView.findViewById(R.id.settings_country_list_floating_uncheck_all);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Everything starts hidden so that no empty list or buttons appear before data arrives;
        // useDataWS reveals the list and buttons, but the root stays GONE until show(true).
        mCountryListRV.setVisibility(View.GONE);
        mFloatingButton.setVisibility(View.GONE);
        mFloatingButtonCheckAll.setVisibility(View.GONE);
        mFloatingButtonUnCheckAll.setVisibility(View.GONE);
        mView.setVisibility(View.GONE);

        mSettingsCountryListAdapter = new SettingsCountryListAdapter(getActivity());
        mCountryListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mCountryListRV.setAdapter(mSettingsCountryListAdapter);
        mFloatingButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_checkbox_marked));
        mFloatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });
        mFloatingButtonCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingsCountryListAdapter.checkAll();
            }
        });
        mFloatingButtonUnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSettingsCountryListAdapter.unCheckAll();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reuses the cached JSON string when the loader already holds one, so no new request is
        // made; otherwise the loader calls back into onSuccess.
        if(RankingCountryListLoader.mDataWSTournamentsList != null) {
            try {
                useDataWS(parse(new JSONArray(RankingCountryListLoader.mDataWSTournamentsList)));
            } catch (JSONException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
        } else {
            RankingCountryListLoader.getData(getContext(), COUNTRY_LOADER_ID, this);
        }
    }

    /**
     * Gson maps the array straight onto Country objects; the returned list is fixed-size, backed
     * by the array.
     */
    private List<Country> parse(JSONArray data) {
        Country[] tournaments = new Gson().fromJson(data.toString(), Country[].class);

        return Arrays.asList(tournaments);
    }

    public View getView() {
        return mView;
    }

    public void show(boolean show) {
        if(show) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * The hosting activity must implement EditableTitleDelegate, or the cast throws
     * ClassCastException.
     */
    public void update() {
        ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.COUNTRY_TITLE_COUNTRY_AVAILABLE));
        // Clears the adapter's un-check-all progress flag before a full rebind so that rows are
        // redrawn from the current state.
        mSettingsCountryListAdapter.setIsUnCheckAllProgress(false);
        mSettingsCountryListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int loadId, List<Country> data) {
        useDataWS(data);
    }

    public SettingsCountryListAdapter getSettingsCountryListAdapter() {
        return mSettingsCountryListAdapter;
    }

    /**
     * Ids are compared as strings because Parameters stores them that way.
     */
    private void useDataWS(List<Country> countries) {
        mCountryListRV.setVisibility(View.VISIBLE);
        mFloatingButton.setVisibility(View.VISIBLE);
        mFloatingButtonCheckAll.setVisibility(View.VISIBLE);
        mFloatingButtonUnCheckAll.setVisibility(View.VISIBLE);

        List<String> oldCountryListIds = Parameters.getCountryList(getActivity());
        List<String> oldMyCountryListIds = Parameters.getMyCountryList(getActivity());
        List<String> newCountryListIds = new ArrayList<>();
        ArrayList<String> newOtherCountryListIds = new ArrayList<>();
        List<String> countryListIds = new ArrayList<>();

        for (Country country : countries) {
            String id = String.valueOf(country.getId());

            // A country counts as new only when its id is missing from the stored full list, the
            // user has a custom list, and their own list is not empty; on a first run nothing is
            // flagged as new.
            if (!oldCountryListIds.contains(id) && Parameters.hasCustomCountryList(getActivity()) && oldMyCountryListIds.size() != 0) {
                newCountryListIds.add(id);

                // New important countries are added to the user's list right away
                if(country.getOrder() != 0) {
                    oldMyCountryListIds.add(id);
                    // The list is saved again for every important new country, so each addition is
                    // stored even if a later step fails.
                    Parameters.setMyCountryList(getActivity(), oldMyCountryListIds);
                    Toast.makeText(getActivity(), getActivity().getString(R.string.NEW_IMPORTANT_COUNTRY_ADDED_NOTIF_TITLE) + " " + country.getName(), Toast.LENGTH_SHORT).show();
                } else {
                    newOtherCountryListIds.add(id);
                }
            }
            countryListIds.add(id);
        }

        // With no saved selection, every fetched country becomes the user's list, so a fresh
        // install starts with all countries selected.
        if (oldMyCountryListIds.size() == 0) {
            Parameters.setMyCountryList(getActivity(), countryListIds);
        }

        countryListIds.addAll(newCountryListIds);
        Parameters.setCountryList(getActivity(), countryListIds);

        // The new-id set is given to the adapter before the country list, so the rebind that
        // follows the list change can already see which rows are new.
        if(mSettingsCountryListAdapter != null) {
            mSettingsCountryListAdapter.setNewCountryList(newCountryListIds);
            mSettingsCountryListAdapter.setCountryList(countries);
        }

        // The listener receives only the new countries with order 0, which were not added
        // automatically.
        if(mWSCountryListener != null) {
            mWSCountryListener.finish(newOtherCountryListIds);
        }
    }

    public void setWSCountryListener(LoaderWSCountryListener WSCountryListener) {
        mWSCountryListener = WSCountryListener;
    }

    public boolean isFABOpen() {
        return isFABOpen;
    }

    /**
     * Slides the check-all and uncheck-all buttons up by two different dimensions so they stack
     * above the main button, which switches to a close icon.
     */
    private void showFABMenu(){
        isFABOpen=true;
        mFloatingButtonCheckAll.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        mFloatingButtonUnCheckAll.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
        mFloatingButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_cross));
    }

    /**
     * Public so the host can collapse the menu, for example after reading isFABOpen(); setting the
     * translation to 0 animates the buttons back under the main button.
     */
    public void closeFABMenu(){
        isFABOpen=false;
        mFloatingButtonCheckAll.animate().translationY(0);
        mFloatingButtonUnCheckAll.animate().translationY(0);
        mFloatingButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_checkbox_marked));
    }
}
