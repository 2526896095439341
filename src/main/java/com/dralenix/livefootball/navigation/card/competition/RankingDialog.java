/*
 * A frameless dialog fragment that shows one competition's ranking pages in a ViewPager with tabs,
 * a favourite star and an ad banner. The newInstance factories pack the title, CompetitionDetail
 * and league id into the arguments. onCreate unpacks them, may append a news tab, and builds the
 * RankingPagerAdapter, which onCreateView then attaches to the pager. The star toggles the
 * competition through Favoris and reports back through a listener. An optional
 * BannerUpdateListener is told when the view is destroyed, and a host callback is taken only when
 * the host is SearchActivity.
 */
package com.dralenix.livefootball.Navigation.Card.Competition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dralenix.livefootball.Composants.CustomBannerView;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.AdManager;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Menu.Ranking.BannerUpdateListener;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.List;

public class RankingDialog extends DialogFragment implements AdManager.AdBannerListener {

    public static final String TAG = "RankingDialogFrag";

    private static final String COMPETITION_ID_KEY = "COMPETITION_ID_KEY";
    private static final String TITLE_KEY = "TITLE_KEY";
    /**
     * The stored key text differs from the constant's name; only the constant is used for both
     * writing and reading, so they always agree.
     */
    private static final String LEAGUE_ID_KEY = "COMPETITION_CALL_ID_KEY";


    private CompetitionDetail mCompetitionDetail;
    private RankingPagerAdapter mViewPagerAdapter;

    private String mTitle;
    private CustomBannerView mBanner;
    private int mLeagueId;

    private FavCompetitionClicked mCallback;

    /**
     * The system re-creates fragments through this constructor, so a listener passed to the other
     * constructor is absent after such a re-creation; onDestroyView checks it for null.
     */
    public RankingDialog() {
        Tracker.log("RankingDialog");
    }

    private BannerUpdateListener mBannerUpdateListener;

    /**
     * Used only by the four-argument newInstance. Unlike the no-argument constructor, it does not
     * log through Tracker.
     */
    public RankingDialog(BannerUpdateListener callback) {
        mBannerUpdateListener = callback;
    }

    /**
     * Values go into the arguments Bundle rather than fields, so onCreate can read them back after
     * the fragment is re-created.
     */
    public static RankingDialog newInstance(String title, CompetitionDetail competition, int leagueId) {
        Bundle args = new Bundle();
        args.putParcelable(COMPETITION_ID_KEY, competition);
        args.putString(TITLE_KEY, title);
        args.putInt(LEAGUE_ID_KEY, leagueId);
        RankingDialog frag = new RankingDialog();
        frag.setArguments(args);
        return frag;
    }

    public static RankingDialog newInstance(String title, CompetitionDetail competition, int leagueId, BannerUpdateListener callback) {
        Bundle args = new Bundle();
        args.putParcelable(COMPETITION_ID_KEY, competition);
        args.putString(TITLE_KEY, title);
        args.putInt(LEAGUE_ID_KEY, leagueId);
        RankingDialog frag = new RankingDialog(callback);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, plus the ranking theme, so the dialog's own layout fills the window.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Ranking);
        setHasOptionsMenu(false);

        // Arguments are missing only when a constructor is called directly; the fields then stay
        // null or 0, and no adapter is built below.
        if (getArguments() != null) {
            mCompetitionDetail = getArguments().getParcelable(COMPETITION_ID_KEY);
            mTitle = getArguments().getString(TITLE_KEY);
            mLeagueId = getArguments().getInt(LEAGUE_ID_KEY);
        }
        if (mCompetitionDetail != null) {
            List<CompetitionDetail.Tabs> tabs = mCompetitionDetail.getTabs();
            // hasNews returns an object, so it is null-checked before unboxing. The contains check
            // stops a second TAB_NEWS entry, which would give two news pages.
            if (mCompetitionDetail.hasNews() != null && mCompetitionDetail.hasNews()) {
                if (!tabs.contains(CompetitionDetail.Tabs.TAB_NEWS)) {
                    tabs.add(CompetitionDetail.Tabs.TAB_NEWS);
                }
            }

            // The child fragment manager is used because the pages live inside this dialog
            // fragment. When mCompetitionDetail is null, the adapter stays null and the pager
            // below gets no pages.
            mViewPagerAdapter = new RankingPagerAdapter(this.getChildFragmentManager(),
                    mCompetitionDetail.getId(),
                    mLeagueId, tabs, getContext(), mCompetitionDetail.getCallId());
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ranking_dilaog_fullscreen, container, false);
        mBanner = view.findViewById(R.id.banner);

        TextView title = view.findViewById(R.id.competition_title);
        if (mTitle != null) {
            title.setText(mTitle);
        }

        // The back control only closes this dialog.
        view.findViewById(R.id.back_from_ranking_dialog).setOnClickListener(v -> dismiss());

        final ImageView fav = view.findViewById(R.id.fav_competition);
        // The star's first state comes from the stored favourites for this call id; with no
        // context or competition it shows as empty.
        if (getContext() != null && mCompetitionDetail != null
                && Favoris.isCompetitionFavoris(getContext(), mCompetitionDetail.getCallId())) {
            fav.setImageResource(R.drawable.star_full_white);
        } else {
            fav.setImageResource(R.drawable.star_empty_light);
        }

        // The click reads mCompetitionDetail without a null check. The listener then receives
        // exactly one of add, remove or error.
        fav.setOnClickListener(v -> Favoris.toggleCompetition(v.getContext(), mCompetitionDetail.getCallId(), new Favoris.FavoriteListener() {
            @Override
            public void add() {
                // Only a MainActivity host is told to recheck its favourite competitions.
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkCompetitionFav();
                }

                // The first favourite ever added shows an info popup once; setting the flag
                // afterwards keeps it from showing again.
                if (getActivity() != null && Parameters.isFirstClickOnFav(getContext())) {
                    InfoDialog
                            .newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                            .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                    Parameters.setFirstClickOnFav(getContext());
                }

                fav.setImageResource(R.drawable.star_full_white);
                if (mCallback != null) {
                    mCallback.favCompetitionClicked();
                }
            }

            @Override
            public void remove() {
                if(getContext() != null) {
                    fav.setImageResource(R.drawable.star_empty_light);
                    // Besides the toggle, the competition's entry is dropped from the
                    // "pref_single_f_c" preferences, keyed by the call id as text.
                    getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE)
                            .edit()
                            .remove(String.valueOf(mCompetitionDetail.getCallId()))
                            .apply();
                }
                // The callback is set only for a SearchActivity host, so for other hosts nothing
                // is notified.
                if (mCallback != null) {
                    mCallback.favCompetitionClicked();
                }
            }

            @Override
            public void error(String error) {
                if(getContext() != null) {
                    Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
                }
            }
        }));
        final ViewPager mViewPager = view.findViewById(R.id.container);
        // Keeps up to three pages on each side alive. With the four tab kinds RankingPagerAdapter
        // maps, no page of such a list is destroyed while you swipe.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mViewPagerAdapter);

        // Track which ranking page the user switches to
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {
                // The event is picked by index, not by the tab shown at that index. For example,
                // if the news tab sits at index 2, it is tracked as "ranking-goals". Positions 3
                // and above send nothing.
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
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        TabLayout tabLayout = view.findViewById(R.id.tabs);
        // The tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The banner is requested once the view exists, because getBannerParent reads mBanner,
        // which onCreateView sets.
        AdManager.getInstance().showBanner(this);
    }

    @Override
    public View getBannerParent() {
        // Returns null once the fragment is no longer added, so the ad manager gets no view from a
        // dismissed dialog.
        if (isAdded())
            return mBanner.getAddapptrBanner();
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a SearchActivity host is cast to FavCompetitionClicked. Any other host leaves
        // mCallback null.
        try {
            if (context instanceof SearchActivity) {
                mCallback = (FavCompetitionClicked) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TextClicked");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, including dismiss, so the caller can refresh its own
        // banner.
        if (mBannerUpdateListener != null) {
            mBannerUpdateListener.update();
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the favourite listeners cannot call into an activity that has been detached.
        mCallback = null;
        super.onDetach();
    }

    public interface FavCompetitionClicked {
        void favCompetitionClicked();
    }
}
