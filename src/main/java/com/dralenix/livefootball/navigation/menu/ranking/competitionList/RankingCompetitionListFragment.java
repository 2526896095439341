/*
 * Shows the list of competitions for one country inside the ranking screen and passes the user's
 * choice to the hosting activity. The activity must implement OnCompetitionDetailSelectedListener,
 * or onAttach throws. The instance is retained, so the adapter made once in onCreate outlives
 * views: each new view attaches it and onDestroyView detaches it. setCountry fills the adapter,
 * and display shows the loading overlay until competitions arrive. Adapter clicks come back here,
 * get a title, and go to the activity with this fragment as the banner callback.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking.competitionList;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Navigation.Menu.Ranking.BannerUpdateListener;
import com.dralenix.livefootball.Navigation.Menu.Ranking.RankingFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.League;
import com.dralenix.livefootball.WebServices.Models.Season;

import java.util.ArrayList;
import java.util.List;

public class RankingCompetitionListFragment extends Fragment implements RankingCompetitionListAdapter.OnCompetitionDetailClickedListener, BannerUpdateListener {
    public interface OnCompetitionDetailSelectedListener {
        void RankingCompetitionList_onCompetitionDetailSelected(String title, CompetitionDetail competitionDetail, int leagueId, ArrayList<CompetitionDetail> competitionDetailList, BannerUpdateListener mBannerUpdateListener);
    }

    public static final String TAG = "RankingCompetitionListFragment";

    protected static final String COUNTRY_ID_ARGUMENT          = "countryId";

    /**
     * Bundle key for the selected detail. Only the detail is stored, not the league id.
     */
    private static final String KEY_COMPETITION_DETAIL_SELECTED_ID = "competitionDetailSelectedId";

    private View mLoadingContainerV;

    private OnCompetitionDetailSelectedListener mOnCompetitionDetailSelectedListener;

    private RecyclerView                    mCompetitionListRV;
    private RankingCompetitionListAdapter   mRankingCompetitionListAdapter;
    private Country                         mCountry;
    private CompetitionDetail               mCompetitionDetailSelected;

    private int mLeagueId;
    public RankingCompetitionListFragment() {
        Tracker.log(TAG);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // A retained instance keeps its adapter, which takes the new activity in place of the
        // destroyed one.
        if (mRankingCompetitionListAdapter != null) {
            mRankingCompetitionListAdapter.setContext(context);
        }

        try {

            // The cast is the only check that the host can receive selections; a failure is logged
            // and rethrown with a clearer message.
            mOnCompetitionDetailSelectedListener = (OnCompetitionDetailSelectedListener) context ;

        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString()
                    + " must implement OnCompetitionSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // setCountry and setCompetitionDetailSelected use this adapter, so both need onCreate to
        // have run first.
        mRankingCompetitionListAdapter = new RankingCompetitionListAdapter(getActivity());
        mRankingCompetitionListAdapter.setOnCompetitionClickedListener(this);

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_COMPETITION_DETAIL_SELECTED_ID)) {

            mCompetitionDetailSelected = savedInstanceState.getParcelable(KEY_COMPETITION_DETAIL_SELECTED_ID);

            // The league id passed here is whatever the field holds at this point, since it is not
            // read from the bundle.
            mRankingCompetitionListAdapter.setCompetitionDetailSelected(mCompetitionDetailSelected, mLeagueId);
        }

        // Keeps the fragment, its adapter and the country across configuration changes; onAttach
        // then swaps in the new context.
        setRetainInstance(true);
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {

        this.mCountry = country;

        // A null country clears the adapter's rows, and display then shows the loading overlay.
        if (mCountry != null) {
            mRankingCompetitionListAdapter.setCompetitionList(mCountry.getCompetitions());
        } else {
            mRankingCompetitionListAdapter.setCompetitionList(null);
        }

        // Before onCreateView the overlay view is null and display does nothing. onViewCreated
        // calls display again once the view exists.
        display();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.ranking_competition_list_fragment, container, false);

        mLoadingContainerV = view.findViewById(R.id.ranking_competition_list_fragment_loading_container);
        mCompetitionListRV = (RecyclerView) view.findViewById(R.id.ranking_competition_list_fragment_list);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCompetitionListRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mCompetitionListRV.setAdapter(mRankingCompetitionListAdapter);

        display();
    }

    @Override
    public void onDestroyView() {
        // The retained adapter outlives this view, so the list lets go of it.
        mCompetitionListRV.setAdapter(null);
        super.onDestroyView();
    }

    private void display() {

        if (mLoadingContainerV != null) {
            // The overlay stays up while there is no country, or the country's competition list is
            // null. An empty but non-null list hides it.
            mLoadingContainerV.setVisibility(mCountry == null || mCountry.getCompetitions() == null ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onCompetitionDetailClicked(CompetitionDetail competitionDetail, int leagueId, ArrayList<CompetitionDetail> competitionDetailList) {

        // Passes this fragment as the BannerUpdateListener, so the receiver can call back into
        // update().
        mOnCompetitionDetailSelectedListener.RankingCompetitionList_onCompetitionDetailSelected(getTitle(competitionDetail, leagueId,competitionDetailList), competitionDetail, leagueId, competitionDetailList, this);
    }

    /**
     * Builds the title shown for a chosen row. A non-null aggregate list means the "all
     * competitions" row, titled "<country> - " plus that label. Otherwise it searches the
     * country's data for a detail with the same id and names it as the adapter does. It returns ""
     * when nothing matches or the country is unknown.
     */
    private String getTitle(CompetitionDetail competitionDetail, int leagueId, ArrayList<CompetitionDetail> competitionDetailList) {

        String  competitionName = "";

        if (competitionDetailList != null) {

            if (getContext() != null && mCountry != null) {
                competitionName = mCountry.getName() + " - " + getContext().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);
            }

        } else if (mCountry != null) {

            for (Competition competition : mCountry.getCompetitions()) {

                for (Season season : competition.getSeasonList()) {

                    for (CompetitionDetail competitionDetail1 : season.getCompetitionDetailList()) {

                        if (competitionDetail1.getId() == competitionDetail.getId()) {

                            if (competition.getCountry() != null && competition.getCountry().isCompetition() != null && competition.getCountry().isCompetition()) {
                                competitionName = competitionDetail1.getName();
                                if (TextUtils.isEmpty(competitionName)) {
                                    competitionName = competition.getCountry().getName();
                                }
                            } else if (competitionDetail1.getName() != null && !competitionDetail1.getName().contains(competition.getName())) {
                                competitionName = competition.getName() + "-" + competitionDetail1.getName();
                            } else if (competitionDetail1.getName() != null && competitionDetail1.getName().contains(competition.getName())) {
                                competitionName = competitionDetail1.getName();
                            } else {

                                competitionName = competition.getName();
                            }

                            // Unlike the adapter, this appends every league whose name differs.
                            // Leagues "North" and "South" under "Ligue 1-Group A" give "Ligue
                            // 1-Group A - North - South".
                            List<League> leagues = competitionDetail1.getLeagues();
                            if (leagues != null) {
                                for (League league : leagues) {

                                    if (!competitionName.equals(league.getName())) {
                                        competitionName = competitionName + " - " + league.getName();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return competitionName;

    }

    /**
     * Selection set from outside. It is stored here so onSaveInstanceState can keep it, and pushed
     * to the adapter to redraw the highlight.
     */
    public void setCompetitionDetailSelected(CompetitionDetail competitionDetail, int leagueId) {

        this.mCompetitionDetailSelected = competitionDetail;
        this.mLeagueId  = leagueId;

        mRankingCompetitionListAdapter.setCompetitionDetailSelected(competitionDetail, leagueId);

        display();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle out) {

        if (mCompetitionDetailSelected != null) {
            // putParcelable requires CompetitionDetail to be Parcelable; onCreate reads this back
            // under the same key.
            out.putParcelable(KEY_COMPETITION_DETAIL_SELECTED_ID, mCompetitionDetailSelected);
        }

        super.onSaveInstanceState(out);
    }

    @Override
    public void update() {
        // Banner refreshes only reach a parent RankingFragment; under any other parent, update
        // does nothing.
        if (getParentFragment() != null && getParentFragment() instanceof RankingFragment) {
            ((RankingFragment) getParentFragment()).refreshBanner();
        }

    }
}
