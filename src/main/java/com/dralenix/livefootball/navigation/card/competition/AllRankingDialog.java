/*
 * Full-screen dialog that shows rankings for one or more competitions in a tabbed ViewPager.
 * onCreate reads the competition name and details from the arguments and merges the tabs each
 * competition offers into one list without duplicates; onCreateView hands that list and the
 * details to RankingRankingAdapter before attaching the pager and tab strip. Page changes are
 * tracked and refresh the adapter's favourites. A banner is requested once the view exists, and
 * when the view is destroyed the optional BannerUpdateListener is told to update.
 */
package com.dralenix.livefootball.Navigation.Card.Competition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dralenix.livefootball.Composants.CustomBannerView;
import com.dralenix.livefootball.Managers.AdManager;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.RankingRankingAdapter;
import com.dralenix.livefootball.Navigation.Menu.Ranking.BannerUpdateListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;

import java.util.ArrayList;
import java.util.List;

public class AllRankingDialog extends DialogFragment implements AdManager.AdBannerListener {

    //------------CONTANTS--------------------------------------------------------
    public static final String TAG = AllRankingDialog.class.getSimpleName();
    /**
     * Argument keys written by both newInstance methods and read in onCreate.
     */
    private static final String TITLE_KEY = "TITLE_KEY";
    private static final String COMPETITION_IDS_KEY = "COMPETITION_IDS_KEY";

    //------------UI-----------------------------------------------------------------
    private RankingRankingAdapter mRankingRankingAdapter;
    /**
     * Defaults to empty so the title view gets "" when no name was passed.
     */
    private String mCompetitionName = "";
    private CustomBannerView mBanner;

    //-------------Vars
    private ArrayList<CompetitionDetail> competitionDetailList;

    private BannerUpdateListener mBannerUpdateListener;

    /**
     * Tabs in order of first appearance across the competitions, each added once; within one
     * competition the checks run TEAM, EVENT, PLAYER. Example: details offering [PLAYER] then
     * [TEAM, EVENT] give PLAYER, TEAM, EVENT.
     */
    private List<CompetitionDetail.Tabs> tabsAvailable;


    public AllRankingDialog() {
        Tracker.log(AllRankingDialog.class.getSimpleName());
    }

    public AllRankingDialog(BannerUpdateListener bannerUpdateListener) {
        this.mBannerUpdateListener = bannerUpdateListener;
    }

    public static AllRankingDialog newInstance(String competitionName, ArrayList<CompetitionDetail> competitionDetailList) {

        Bundle b = new Bundle();
        b.putString(TITLE_KEY, competitionName);
        b.putParcelableArrayList(COMPETITION_IDS_KEY, competitionDetailList);
        AllRankingDialog fragment = new AllRankingDialog();
        fragment.setArguments(b);

        return fragment;
    }

    public static AllRankingDialog newInstance(String competitionName, ArrayList<CompetitionDetail> competitionDetailList, BannerUpdateListener bannerUpdateListener) {

        Bundle b = new Bundle();
        b.putString(TITLE_KEY, competitionName);
        b.putParcelableArrayList(COMPETITION_IDS_KEY, competitionDetailList);
        AllRankingDialog fragment = new AllRankingDialog(bannerUpdateListener);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, with the ranking theme, so the layout fills the dialog window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Ranking);

        setHasOptionsMenu(false);

        // Uses the child fragment manager so the page fragments belong to this dialog.
        mRankingRankingAdapter = new RankingRankingAdapter(getChildFragmentManager(), getContext());
        String competitionName = null;

        if (getArguments() != null) {
            this.competitionDetailList = getArguments().getParcelableArrayList(COMPETITION_IDS_KEY);
            competitionName = getArguments().getString(TITLE_KEY);
        }

        this.tabsAvailable = new ArrayList<>();

        if (competitionDetailList != null) {

            for (int i = 0; i < competitionDetailList.size(); i++) {

                CompetitionDetail competitionDetail = competitionDetailList.get(i);

                if(competitionDetail != null){

                    if(competitionDetail.getTabs() != null && tabsAvailable != null) {

                        if (competitionDetail.getTabs().contains(CompetitionDetail.Tabs.TAB_TEAM) && !tabsAvailable.contains(CompetitionDetail.Tabs.TAB_TEAM)) {
                            tabsAvailable.add(CompetitionDetail.Tabs.TAB_TEAM);
                        }

                        if (competitionDetail.getTabs().contains(CompetitionDetail.Tabs.TAB_EVENT) && !tabsAvailable.contains(CompetitionDetail.Tabs.TAB_EVENT)) {
                            tabsAvailable.add(CompetitionDetail.Tabs.TAB_EVENT);
                        }

                        if (competitionDetail.getTabs().contains(CompetitionDetail.Tabs.TAB_PLAYER) && !tabsAvailable.contains(CompetitionDetail.Tabs.TAB_PLAYER)) {
                            tabsAvailable.add(CompetitionDetail.Tabs.TAB_PLAYER);
                        }
                    }
                }
            }

            // The name is kept only when there is a context and a non-null name; otherwise the
            // empty default stays.
            if (getContext() != null && competitionName != null) {
                this.mCompetitionName = competitionName;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.all_ranking_dialog_fullscreen, container, false);


        mBanner = (CustomBannerView) rootView.findViewById(R.id.banner);

        TextView competitionNameView = (TextView) rootView.findViewById(R.id.competition_title);

        competitionNameView.setText(mCompetitionName);

        rootView.findViewById(R.id.back_from_ranking_dialog).setOnClickListener((View view) -> dismiss());

        ViewPager viewpager = rootView.findViewById(R.id.ranking_ranking_fragment_view_pager);
        // Keeps up to three pages on each side alive, so with three tabs none is rebuilt when
        // switching.
        viewpager.setOffscreenPageLimit(3);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions above 2 are not tracked.
                switch (position) {
                    case 0:
                        TrackerManager.track(getContext(), "ranking-general");
                        break;
                    case 1:
                        TrackerManager.track(getContext(), "ranking-calendar");
                        break;
                    case 2:
                        TrackerManager.track(getContext(), "ranking-goals");
                        break;
                }

                // Runs on every page selection, including reselecting after a swipe back.
                mRankingRankingAdapter.refreshFavorite();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tabs and details must be set before setAdapter, since the pager asks the adapter for its
        // pages as soon as it is attached.
        mRankingRankingAdapter.setTabsAvailable(tabsAvailable);
        mRankingRankingAdapter.setCompetitionDetailList(this.competitionDetailList);

        viewpager.setAdapter(mRankingRankingAdapter);
        TabLayout tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewpager);

        // Always opens on the first tab.
        if (viewpager.getCurrentItem() != 0) {
            viewpager.setCurrentItem(0);
        }

        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested here because getBannerParent needs mBanner, which onCreateView has just bound.
        AdManager.getInstance().showBanner(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the three-argument newInstance sets a listener; otherwise nothing is notified.
        if (mBannerUpdateListener != null) {
            mBannerUpdateListener.update();
        }
    }

    @Override
    public View getBannerParent() {

        // Returns null while the dialog is not attached, so the banner has no parent to go into.
        if (isAdded()) {
            return mBanner.getAddapptrBanner();
        }

        return null;
    }
}
