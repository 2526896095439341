/*
 * Shows a country's competition list through RankingCompetitionListAdapter and passes row clicks
 * on to the hosting activity, which must implement OnCompetitionDetailSelectedListener. The
 * instance is retained across configuration changes: the adapter is made once in onCreate, given
 * the new context in onAttach, and detached from the RecyclerView in onDestroyView. The selected
 * detail is saved as its identifier and looked up again through the competition detail manager on
 * creation. A loading container stays visible until a country with a non-null competition list is
 * set.
 */
package com.dralenix.livefootball.ranking.competitionList;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.structure.manager.ICountryManager;

import java.util.ArrayList;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class RankingCompetitionListFragment extends RoboFragment implements RankingCompetitionListAdapter.OnCompetitionDetailClickedListener
{
    public static final String TAG = "RankingCompetitionListFragment";

    // ----------------------------------------- Interfaces -----------------------------------------


    public interface OnCompetitionDetailSelectedListener
    {
        /**
         * Receives the clicked detail and, for the "all competitions" row, the identifiers of
         * every listed detail; that list is null for other rows.
         */
        void RankingCompetitionList_onCompetitionDetailSelected(CompetitionDetail value, ArrayList<Integer> competitionDetailIds);
    }

    // ----------------------------------------- Constants -----------------------------------------

    private static final    String      KEY_COMPETITION_DETAIL_SELECTED_ID = "competitionDetailSelectedId";

    protected static final  String      COUNTRY_ID_ARGUMENT = "countryId";

    // ----------------------------------------- Fields -----------------------------------------

    @InjectView(R.id.ranking_competition_list_fragment_list)
    private RecyclerView                    mCompetitionListRV;

    @InjectView(R.id.ranking_competition_list_fragment_loading_container)
    private View                            mLoadingContainerV;

    @Inject
    private ICountryManager                 mCountryManager;
    @Inject
    private ICompetitionDetailManager       mCompetitionDetailManager;
    /**
     * Source of the adapter's rows; null means still loading, per display().
     */
    private Country                         mCountry;

    private RankingCompetitionListAdapter   mRankingCompetitionListAdapter;

    private CompetitionDetail               mCompetitionDetailSelected;

    /**
     * The hosting activity, set in onAttach; clicks are forwarded to it.
     */
    private OnCompetitionDetailSelectedListener     mOnCompetitionDetailSelectedListener;

    // ----------------------------------------- Life cycle -----------------------------------------

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A retained instance keeps its adapter, which takes the new activity in place of the
        // destroyed one.
        if (mRankingCompetitionListAdapter != null)
        {
            mRankingCompetitionListAdapter.setContext(context);
        }
        try
        {
            // The host activity must implement the callback; otherwise the error is logged and
            // rethrown with a message naming the context.
            mOnCompetitionDetailSelectedListener = (OnCompetitionDetailSelectedListener) context;
        }
        catch (ClassCastException e)
        {
            Crashlytics.logException(e);
            throw new ClassCastException(context.toString() + " must implement OnCompetitionSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created only here, so setCountry and setCompetitionDetailSelected must not run before
        // onCreate or the adapter is still null.
        mRankingCompetitionListAdapter = new RankingCompetitionListAdapter(getActivity());
        mRankingCompetitionListAdapter.setOnCompetitionClickedListener(this);

        if(savedInstanceState != null && savedInstanceState.containsKey(KEY_COMPETITION_DETAIL_SELECTED_ID)) {
            // Restores the selection by looking up the saved identifier, then passes it to the
            // adapter for highlighting.
            mCompetitionDetailSelected = mCompetitionDetailManager.getById(savedInstanceState.getInt(KEY_COMPETITION_DETAIL_SELECTED_ID), null);
            mRankingCompetitionListAdapter.setCompetitionDetailSelected(mCompetitionDetailSelected);
        }

        // Keeps this instance, its adapter and its country across activity recreation, so onCreate
        // does not run again then.
        setRetainInstance(true);
    }

    public Country getCountry()
    {
        return mCountry;
    }

    public void setCountry(Country country)
    {
        mCountry = country;
        if (mCountry != null)
        {
            // Rebuilds the rows from the country's competitions; a null country empties the list.
            mRankingCompetitionListAdapter.setCompetitionList(mCountry.getCompetitions());
        }
        else
        {
            mRankingCompetitionListAdapter.setCompetitionList(null);
        }
        display();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.ranking_competition_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mCompetitionListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each new view gets the retained adapter, so rows and selection carry over.
        mCompetitionListRV.setAdapter(mRankingCompetitionListAdapter);

        display();
    }

    @Override
    public void onDestroyView()
    {
        // The retained adapter outlives this view, so the list lets go of it.
        mCompetitionListRV.setAdapter(null);
        super.onDestroyView();
    }

    private void display()
    {
        // The loading view may be null when setCountry or setCompetitionDetailSelected runs before
        // a view exists.
        if (mLoadingContainerV != null)
        {
            // Loading stays visible while there is no country or its competition list is null; an
            // empty list still hides it.
            mLoadingContainerV.setVisibility(mCountry != null && mCountry.getCompetitions() != null ? View.GONE : View.VISIBLE);
        }
    }

    // ----------------------------------------- Listeners -----------------------------------------

    @Override
    public void onCompetitionDetailClicked(CompetitionDetail competitionDetail, ArrayList<Integer> competitionDetailIds)
    {
        // Passes the adapter's click straight to the host activity unchanged.
        mOnCompetitionDetailSelectedListener.RankingCompetitionList_onCompetitionDetailSelected(competitionDetail, competitionDetailIds);
    }

    // ----------------------------------------- Public methods -----------------------------------------

    public void setCompetitionDetailSelected(CompetitionDetail competitionDetailSelected)
    {
        // Stores the selection for saving, then has the adapter rebind so the matching row is
        // highlighted.
        mCompetitionDetailSelected = competitionDetailSelected;
        mRankingCompetitionListAdapter.setCompetitionDetailSelected(mCompetitionDetailSelected);
        display();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Only the identifier is saved; with no selection the key is absent, and onCreate then
        // skips restoring.
        if(mCompetitionDetailSelected != null) {
            outState.putInt(KEY_COMPETITION_DETAIL_SELECTED_ID, mCompetitionDetailSelected.getIdentifier());
        }
        super.onSaveInstanceState(outState);
    }
}
