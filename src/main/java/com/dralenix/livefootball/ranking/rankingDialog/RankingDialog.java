/*
 * Full-screen dialog that shows rankings for a single competition. Its arguments carry two ids.
 * The competition id loads the CompetitionDetail and drives a RankingPagerAdapter; the call id
 * keys the favourite star and a preferences entry. The title joins the competition and detail
 * names. The star toggles through Favoris, whose callbacks update the icon, notify MainActivity,
 * show a one-time info popup or toast an error. Page selections are tracked, and a banner is
 * requested after the view is created.
 */
package com.dralenix.livefootball.ranking.rankingDialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ad.AdManager;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.manager.ICompetitionDetailManager;
import com.dralenix.livefootball.utils.CustomBannerView;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.utils.loader.InfoDialog;

import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class RankingDialog extends RoboDialogFragment implements  AdManager.AdBannerListener {
    public static final String TAG = "RankingDialogFrag";
    private static final String COMPETITION_ID_KEY = "COMPETITION_ID_KEY";
    private static final String COMPETITION_CALL_ID_KEY = "COMPETITION_CALL_ID_KEY";
    @Inject
    ICompetitionDetailManager mCompetitionDetailManager;
    private int mCompetitionId;
    private int mCompetitionCallId;
    private RankingPagerAdapter mViewPagerAdapter;
    CompetitionDetail mCompetitionDetail;
    private CustomBannerView mBanner;



    /**
     * Both ids are stored in the arguments so they survive recreation.
     */
    public static RankingDialog newInstance(int competitionId, int competitionCallId) {
        Bundle args = new Bundle();
        args.putInt(COMPETITION_ID_KEY, competitionId);
        args.putInt(COMPETITION_CALL_ID_KEY, competitionCallId);
        RankingDialog fragment = new RankingDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Ranking);
        setHasOptionsMenu(false);

        if (getArguments() != null) {
            // Without arguments both ids stay 0.
            mCompetitionId = getArguments().getInt(COMPETITION_ID_KEY);
            mCompetitionCallId = getArguments().getInt(COMPETITION_CALL_ID_KEY);
        }

        // If no detail is found, no pager adapter is created and the pager later gets null, so it
        // shows no pages.
        mCompetitionDetail = mCompetitionDetailManager.getById(mCompetitionId, null);
        if (mCompetitionDetail != null){
            List<Integer> tabsAvailable = mCompetitionDetail.getTabs();
            // Tabs come straight from this one detail, with no merging across competitions.
            mViewPagerAdapter = new RankingPagerAdapter(getChildFragmentManager(), mCompetitionId, tabsAvailable, getContext());

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.ranking_dilaog_fullscreen, container, false);

        String competitionName = "";
        String seasonName = "";
        mBanner = (CustomBannerView) v.findViewById(R.id.banner);

        if (mCompetitionDetail != null && mCompetitionDetail.getName() != null) {
            competitionName = mCompetitionDetail.getName();
        }
        if (mCompetitionDetail != null && mCompetitionDetail.getSeason() != null
                && mCompetitionDetail.getSeason().getCompetition() != null
                && mCompetitionDetail.getSeason().getCompetition().getName() != null) {
            seasonName = mCompetitionDetail.getSeason().getCompetition().getName();
        }

        // Prefix the detail name with the competition name unless it already contains it
        if (!Strings.isNullOrEmpty(seasonName)) {
            if (!Strings.isNullOrEmpty(competitionName)) {
                // Example: a competition name "League" and a detail name "Group A" give "League -
                // Group A"; "League Group A" is kept as is; an empty detail name gives "League".
                if (!competitionName.contains(seasonName)) {
                    competitionName = seasonName + " - " + competitionName;
                }
            } else {
                competitionName = seasonName;
            }
        }

        TextView competition_name = ((TextView) v.findViewById(R.id.competition_title));
        competition_name.setText(competitionName);
        v.findViewById(R.id.back_from_ranking_dialog).setOnClickListener(v1 -> dismiss());

        final ImageView fav = (ImageView)v.findViewById(R.id.fav_competition);
        // The star's starting state is read from the stored favourites, keyed by the call id
        // rather than the competition id.
        if (Favoris.isCompetitionFavoris(RankingDialog.this.getContext(), mCompetitionCallId)) {
            fav.setImageResource(R.drawable.star_full_white);
        } else {
            fav.setImageResource(R.drawable.star_empty_light);
        }
        // Toggling happens inside Favoris; the icon changes only when a callback reports the
        // outcome.
        fav.setOnClickListener(v2 -> Favoris.toggleCompetition(v2.getContext(), mCompetitionCallId,
                new Favoris.FavoriteListener() {
                    @Override
                    public void add() {
                        // If the host is MainActivity, it re-checks its favourite competitions.
                        if(getActivity() != null && getActivity() instanceof MainActivity) {
                            ((MainActivity)getActivity()).checkCompetitionFav();
                        }
                        // The info popup shows only on the first favourite ever added; the flag is
                        // recorded right after, so it isn't shown again.
                        if(getActivity() != null && Parameter.isFirstClickOnFav(getContext())) {
                            InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER),null).show(((FragmentActivity) getContext()).getSupportFragmentManager(),"InfoDialog");
                            Parameter.setFirstClickOnFav(getContext());
                        }
                        fav.setImageResource(R.drawable.star_full_white);

                    }

                    @Override
                    public void remove() {
                        // The callback may run after the dialog has been detached, so nothing is
                        // done without a context. Removal also deletes the call id's entry from
                        // the "pref_single_f_c" preferences.
                        if(getContext() != null) {
                            fav.setImageResource(R.drawable.star_empty_light);
                            getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE)
                                    .edit().remove(String.valueOf(mCompetitionCallId)).apply();
                        }
                    }

                    @Override
                    public void error(String message) {
                        // Failures only show the message as a long toast, and only while a context
                        // exists.
                        if(getContext() != null)
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                    }
                }));

        ViewPager viewPager = (ViewPager) v.findViewById(R.id.container);
        // Keeps up to three pages on each side alive so tab switches don't rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mViewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Only tracks the event; unlike AllRankingDialog, no favourite refresh happens on
                // page change.
                if(position == 0){
                    TrackerManager.track("ranking-general");
                }else if(position == 1){
                    TrackerManager.track("ranking-calendar");
                }else if(position == 2){
                    TrackerManager.track("ranking-goals");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // Tabs are built from the adapter already set on the pager.
        tabLayout.setupWithViewPager(viewPager);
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
