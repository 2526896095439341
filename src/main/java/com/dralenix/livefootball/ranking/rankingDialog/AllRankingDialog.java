/*
 * Full-screen dialog that shows rankings for several competitions at once, given as competition
 * detail ids in its arguments. onCreate looks up each id to build the sorted union of tabs 1, 2
 * and 3 and to pick the title. onCreateView then hands the tabs and ids to a RankingRankingAdapter
 * behind a ViewPager linked to a TabLayout. Page changes are tracked and make the adapter refresh
 * favourites, and a banner ad is requested once the view exists.
 */
package com.dralenix.livefootball.ranking.rankingDialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ad.AdManager;
import com.dralenix.livefootball.ranking.rankingList.RankingRankingAdapter;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.utils.CustomBannerView;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class AllRankingDialog extends RoboDialogFragment implements AdManager.AdBannerListener {
    public static final String TAG = "AllRankingDialog";
    private ArrayList<Integer> competitionDetailIdsList;
    private static final String COMPETITION_IDS_KEY = "COMPETITION_IDS_KEY";
    private static final String TITLE_KEY = "TITLE_KEY";
    @Inject
    private ICompetitionDetailManager mCompetitionDetailManager;
    private RankingRankingAdapter mRankingRankingAdapter;
    private CustomBannerView mBanner;
    /**
     * Sorted tab ids without duplicates, one per page; only 1, 2 and 3 are ever added.
     */
    private List<Integer> tabsAvailable;
    /**
     * Stays empty when no ids were passed; otherwise it is the given title or a competition name,
     * and can end up null.
     */
    private String mCompetitionName = "";



    /**
     * The ids go into the arguments so they survive recreation; this variant leaves the title to
     * be derived from the competitions.
     */
    public static AllRankingDialog newInstance(ArrayList<Integer> competitionIds) {
        Bundle args = new Bundle();
        args.putIntegerArrayList(COMPETITION_IDS_KEY, competitionIds);
        AllRankingDialog fragment = new AllRankingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static AllRankingDialog newInstance(String title, ArrayList<Integer> competitionIds) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putIntegerArrayList(COMPETITION_IDS_KEY, competitionIds);
        AllRankingDialog fragment = new AllRankingDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Ranking);
        setHasOptionsMenu(false);

        // Created before the arguments are read; it receives the tabs and ids later, in
        // onCreateView.
        mRankingRankingAdapter = new RankingRankingAdapter(getChildFragmentManager(), mCompetitionDetailManager, getContext());
        String title = null;
        if (getArguments() != null) {
            competitionDetailIdsList = getArguments().getIntegerArrayList(COMPETITION_IDS_KEY);
            title = getArguments().getString(TITLE_KEY);
        }

        tabsAvailable = new ArrayList<>();
        CompetitionDetail competitionDetail = null;
        if (competitionDetailIdsList != null) {
            // Union of the tabs offered by every competition
            for(int i = 0; i < competitionDetailIdsList.size(); i++){
                competitionDetail = mCompetitionDetailManager.getById(competitionDetailIdsList.get(i), null);

                if(competitionDetail != null && tabsAvailable != null){
                    if(competitionDetail.getTabs().contains(1) && !tabsAvailable.contains(1)){
                        tabsAvailable.add(1);
                    }
                    if(competitionDetail.getTabs().contains(2) && !tabsAvailable.contains(2)){
                        tabsAvailable.add(2);
                    }
                    if(competitionDetail.getTabs().contains(3) && !tabsAvailable.contains(3)){
                        tabsAvailable.add(3);
                    }
                }
            }

            // An explicit title wins. Otherwise the name comes from the competition of the last id
            // looked up, since competitionDetail keeps only the last result. If that lookup or its
            // name is missing, the title argument is used, which is then null.
            if (title != null ||  competitionDetail == null || competitionDetail.getSeason() == null || competitionDetail.getSeason().getCompetition() == null || competitionDetail.getSeason().getCompetition().getName() == null) {
                mCompetitionName = title;
            } else {
                mCompetitionName = competitionDetail.getSeason().getCompetition().getName();
            }

            // Ascending sort, so page order follows tab id rather than discovery order.
            Collections.sort(tabsAvailable, new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.all_ranking_dialog_fullscreen, container, false);

        mBanner = (CustomBannerView) v.findViewById(R.id.banner);

        TextView competition_name = ((TextView) v.findViewById(R.id.competition_title));
        competition_name.setText(mCompetitionName);

        v.findViewById(R.id.back_from_ranking_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.ranking_ranking_fragment_view_pager);
        // Keeps up to three pages on each side alive, so moving between tabs doesn't rebuild their
        // fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Events are keyed on page position, not tab id; with tabs [1, 3], position 1 is
                // still tracked as "ranking-calendar".
                if(position == 0){
                    TrackerManager.track("ranking-general");
                } else if(position == 1){
                    TrackerManager.track("ranking-calendar");
                } else if(position == 2){
                    TrackerManager.track("ranking-goals");
                }
                // Every page switch asks the adapter to refresh favourites, whichever page was
                // selected.
                mRankingRankingAdapter.refreshFavorite();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });


        // Tabs and ids go into the adapter before setAdapter, so the pager's first layout already
        // sees them.
        mRankingRankingAdapter.setTabsAvailable(tabsAvailable);
        mRankingRankingAdapter.setCompetitionDetailIdsList(competitionDetailIdsList);
        viewPager.setAdapter(mRankingRankingAdapter);

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // Linked after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

        // Always opens on the first page.
        if(viewPager.getCurrentItem() != 0){
            viewPager.setCurrentItem(0);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AdManager.getInstance().showBanner(this);
    }

    @Override
    public ViewGroup getBannerParent() {
        // Null while the fragment isn't added to an activity; otherwise the banner view's
        // container.
        return isAdded() ? mBanner.getBannerBribetra() : null;
    }
}
