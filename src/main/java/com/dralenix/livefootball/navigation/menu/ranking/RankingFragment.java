/*
 * Drives a three-level drill-down: a country list, then that country's competition list, then a
 * ranking view, each hosted as a child fragment declared in the layout. The selection (country,
 * competition detail, league id) lives in fields. It is also mirrored into NavigationManager and
 * saved into the instance-state Bundle, so it survives returning to the screen or recreation.
 * setCountry and setCompetitionDetail push the new selection to the child fragments and then call
 * display(). display() picks which containers are visible on phone or tablet and rebuilds the
 * shared title, the favourite star and the back arrow. onBackPressed steps the selection back one
 * level, and the host activity must implement both EditableTitleDelegate and CountryMenuDelegate.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.CustomBannerView;
import com.dralenix.livefootball.Composants.MainFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.AdManager;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.NavigationManager;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.RankingRankingFragment;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Menu.Ranking.competitionList.RankingCompetitionListFragment;
import com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.RankingCountryListFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.CountryMenuDelegate;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.List;

/**
 * As an AdBannerListener, it is passed to AdManager.showBanner and answers getBannerParent with
 * the view that hosts the banner.
 */
public class RankingFragment extends MainFragment implements AdManager.AdBannerListener {
    /**
     * Despite its name, this key stores the whole Country parcelable, and the competition key
     * likewise stores the whole CompetitionDetail.
     */
    private static final String KEY_COUNTRY_ID = "countryId";
    private static final String KEY_COMPETITION_DETAIL_ID = "competitionDetailId";
    private static final String KEY_LEAGUE_ID = "leagueId";

    private RankingCountryListFragment mRankingCountryListFragment;
    private RankingCompetitionListFragment mRankingCompetitionListFragment;
    private RankingRankingFragment mRankingRankingFragment;
    private EditableTitleDelegate mEditableTitleDelegate;
    private CountryMenuDelegate mCountryDelegate;

    private View mRankingCountryListFragmentContainer;
    private View mRankingCompetitionListFragmentContainer;
    private View mRankingRankingFragmentContainer;
    private View mRankingCountrySeparator;
    private View mRankingCompetitionSeparator;
    private Country mCountry;
    private CompetitionDetail mCompetitionDetail;
    /**
     * Zero means no league: onSaveInstanceState skips it, Bundle.getInt returns 0 when the key is
     * absent, and selections restored from NavigationManager pass 0.
     */
    private int mLeagueId;
    private CustomBannerView mBanner;
    /**
     * Stays null until onActivityCreated fetches the header arrow from MainActivity, so display()
     * calls made before then leave the arrow untouched.
     */
    private ImageView mArrowBack = null;

    /**
     * Constructor
     */
    public RankingFragment() {
        Tracker.log("RankingFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts use the same context. If either fails, the exception is recorded and
            // rethrown, so attaching to an activity that lacks either interface fails at once.
            mEditableTitleDelegate = (EditableTitleDelegate) context;
            mCountryDelegate = (CountryMenuDelegate) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString() + " must implement EditableTitleDelegate");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is MainActivity; the language refresh runs only on API 24 and
        // above.
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ((MainActivity) getActivity()).updateLanguage();
        }

        // Restoration is keyed on the country entry alone. If no country was saved, the saved
        // competition detail and league id are ignored too, and the fields keep their defaults.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_COUNTRY_ID)) {
            mCountry = savedInstanceState.getParcelable(KEY_COUNTRY_ID);
            mCompetitionDetail = savedInstanceState.getParcelable(KEY_COMPETITION_DETAIL_ID);
            mLeagueId = savedInstanceState.getInt(KEY_LEAGUE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.ranking_fragment, container, false);

        mBanner = (CustomBannerView) view.findViewById(R.id.banner);

        mRankingCountryListFragmentContainer = view.findViewById(R.id.ranking_country_list_fragment_container);
        mRankingCompetitionListFragmentContainer = view.findViewById(R.id.ranking_competition_list_fragment_container);
        mRankingRankingFragmentContainer = view.findViewById(R.id.ranking_ranking_fragment_container);
        mRankingCountrySeparator = view.findViewById(R.id.ranking_country_separator);
        mRankingCompetitionSeparator = view.findViewById(R.id.ranking_competition_separator);
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search item is optional in the menu, so it is shown only when the activity's menu
        // contains it.
        MenuItem search = menu.findItem(R.id.menu_search);
        if (search != null) {
            search.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdManager.getInstance().showBanner(this);
        // The child fragments come from the layout, so they exist once onCreateView has inflated
        // it. setCountry and setCompetitionDetail below dereference them with no null checks.
        mRankingCountryListFragment = (RankingCountryListFragment)
                getChildFragmentManager()
                        .findFragmentById(R.id.ranking_country_list_fragment);

        mRankingCompetitionListFragment = (RankingCompetitionListFragment)
                getChildFragmentManager()
                        .findFragmentById(R.id.ranking_competition_list_fragment);

        mRankingRankingFragment = (RankingRankingFragment)
                getChildFragmentManager()
                        .findFragmentById(R.id.ranking_ranking_fragment);

        // Only on a fresh creation; on recreation, the fields were already filled from the Bundle
        // in onCreate.
        if (savedInstanceState == null) {
            // On larger screens with no country kept in NavigationManager, the first country is
            // selected once the list has loaded. The listener removes itself after the first
            // non-empty list, so a later reload does not change the selection.
            if (!getResources().getBoolean(R.bool.is_phone)
                    && NavigationManager.getInstance().getRankingCountry() == null) {
                mRankingCountryListFragment.setOnLoadedListener(() -> {
                    List<Country> countries = mRankingCountryListFragment.getCountryList();
                    if (countries != null && countries.size() > 0) {
                        setCountry(countries.get(0));
                        mRankingCountryListFragment.setOnLoadedListener(null);
                    }
                });
            }

            // NavigationManager stores no league id, so a competition restored from it always gets
            // league 0.
            if (NavigationManager.getInstance().getRankingCountry() != null) {
                setCountry(NavigationManager.getInstance().getRankingCountry());
                if (NavigationManager.getInstance().getRankingCompetitionDetail() != null) {
                    setCompetitionDetail(NavigationManager.getInstance().getRankingCompetitionDetail(), 0);
                }
            }
        }

        setCountry(mCountry);
        setCompetitionDetail(mCompetitionDetail, mLeagueId);

        display();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the display() in onViewCreated and replaces any favourite tap handler it
        // set on the title. The handler is restored when onResume calls display() again.
        mEditableTitleDelegate.getTitleTextView().setOnClickListener(view -> {
            if (mRankingCountryListFragment != null)
                mRankingCountryListFragment.getCountryListRV().smoothScrollToPosition(0);
        });
        // The shared back zone routes taps to this fragment's onBackPressed; the casts assume the
        // context is MainActivity.
        if (getContext() != null && ((MainActivity) getContext()).getArrowBackZone() != null) {
            ((MainActivity) getContext()).getArrowBackZone().setOnClickListener(view -> {
                if (getContext() != null) {
                    onBackPressed();
                }
            });
            mArrowBack = ((MainActivity) getContext()).getArrowBackHeader();
            if (mArrowBack != null) {
                // The arrow starts hidden because display() ran before mArrowBack was known. The
                // next display(), in onResume, shows it if the selection calls for it.
                mArrowBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overrides
     */

    @Override
    public void onResume() {
        super.onResume();
        // Hides the country image in the shared header while this screen is showing.
        if (mCountryDelegate.getCountryImage() != null) {
            mCountryDelegate.getCountryImage().setVisibility(View.GONE);
        }
        // Re-adds the title handlers and star that onPause removed, and re-evaluates visibility
        // for the current selection.
        display();
    }

    @Override
    public void onPause() {
        // Removes the favourite star, tap and long-press handlers from the shared title so the
        // next screen does not inherit them. display() in onResume sets them again.
        TextView titleTV = mEditableTitleDelegate.getTitleTextView();
        if (titleTV != null) {
            titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleTV.setOnLongClickListener(null);
            titleTV.setOnClickListener(null);
        }
        super.onPause();
    }

    /**
     * Fragment refresh main display.
     */
    private void display() {
        // display() can be reached from listener callbacks after detach, when resources and the
        // title delegate must not be touched.
        if (getContext() == null) return;

        // Starts from a bare title whose tap scrolls the country list to the top. The star,
        // favourite tap and long-press handler are added back only when a competition detail is
        // selected.
        TextView titleTV = mEditableTitleDelegate.getTitleTextView();
        if (titleTV != null) {
            titleTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            titleTV.setOnLongClickListener(null);
            titleTV.setOnClickListener(view -> {
                if (mRankingCountryListFragment != null)
                    mRankingCountryListFragment.getCountryListRV().smoothScrollToPosition(0);
            });
        }

        // On phones only one pane shows at a time, and the deepest selection wins. For example,
        // with both country and detail set, only the ranking container is visible.
        if (getResources().getBoolean(R.bool.is_phone)) {
            mRankingCountrySeparator.setVisibility(View.GONE);
            mRankingCompetitionSeparator.setVisibility(View.GONE);

            if (mCompetitionDetail != null) {
                mRankingCountryListFragmentContainer.setVisibility(View.GONE);
                mRankingCompetitionListFragmentContainer.setVisibility(View.GONE);
                mRankingRankingFragmentContainer.setVisibility(View.VISIBLE);

            } else if (mCountry != null) {
                mRankingCountryListFragmentContainer.setVisibility(View.GONE);
                mRankingCompetitionListFragmentContainer.setVisibility(View.VISIBLE);
                mRankingRankingFragmentContainer.setVisibility(View.GONE);
            } else {
                mRankingCountryListFragmentContainer.setVisibility(View.VISIBLE);
                mRankingCompetitionListFragmentContainer.setVisibility(View.GONE);
                mRankingRankingFragmentContainer.setVisibility(View.GONE);
            }
        } else {
            // On tablets two panes show side by side: the country and competition lists, or the
            // competition list and the ranking once a detail is selected.
            mRankingCountrySeparator.setVisibility(View.VISIBLE);
            mRankingCompetitionSeparator.setVisibility(View.VISIBLE);
            if (mCompetitionDetail != null) {
                mRankingCountryListFragmentContainer.setVisibility(View.GONE);
                mRankingCompetitionListFragmentContainer.setVisibility(View.VISIBLE);
                mRankingRankingFragmentContainer.setVisibility(View.VISIBLE);
            } else {
                mRankingCountryListFragmentContainer.setVisibility(View.VISIBLE);
                mRankingCompetitionListFragmentContainer.setVisibility(View.VISIBLE);
                mRankingRankingFragmentContainer.setVisibility(View.GONE);
            }
        }

        if (mCompetitionDetail != null) {
            if (titleTV != null) {
                String title;
                // Title rule: use the country name when the competition's country is flagged
                // isCompetition, otherwise the competition name. Then append "-" plus the detail
                // name when it differs. For example, competition "Cup" with detail "Group A" gives
                // "Cup-Group A", while detail "Cup" gives just "Cup".
                if (mCompetitionDetail.getSeason() != null
                        && mCompetitionDetail.getSeason().getCompetition() != null) {
                    if (mCompetitionDetail.getSeason().getCompetition().getCountry() != null
                            && mCompetitionDetail.getSeason().getCompetition().getCountry().isCompetition() != null
                            && mCompetitionDetail.getSeason().getCompetition().getCountry().isCompetition()) {
                        title = mCompetitionDetail.getSeason().getCompetition().getCountry().getName();
                    } else {
                        title = mCompetitionDetail.getSeason().getCompetition().getName();
                    }
                    if (mCompetitionDetail.getName() != null
                            && !mCompetitionDetail.getName().equals(mCompetitionDetail.getSeason().getCompetition().getName())) {
                        title += "-" + mCompetitionDetail.getName();
                    }
                } else {
                    // Without a season or competition, the title is the detail's own name, which
                    // may be null.
                    title = mCompetitionDetail.getName();
                }

                Drawable starDrawable;
                // The initial star reflects the stored favourite state for the detail's callId.
                if (Favoris.isCompetitionFavoris(getContext(), mCompetitionDetail.getCallId())) {
                    starDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star_full_white);
                } else {
                    starDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star_empty_light);
                }
                // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing
                // unless bounds are set. The star is therefore sized from the title_star
                // dimensions.
                if (starDrawable != null) {
                    starDrawable.setBounds(
                            0,
                            0,
                            (int) getResources().getDimension(R.dimen.title_star_width),
                            (int) getResources().getDimension(R.dimen.title_star_height));
                }

                titleTV.setCompoundDrawables(null, null, starDrawable, null);
                // A long press only adds a favourite. If the competition is already a favourite it
                // does nothing, but it still returns true, which consumes the gesture so no tap
                // follows.
                titleTV.setOnLongClickListener(view -> {
                    if (!Favoris.isCompetitionFavoris(view.getContext(), mCompetitionDetail.getCallId())) {
                        Favoris.toggleCompetition(view.getContext(), mCompetitionDetail.getCallId(), new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                if (getContext() != null) {
                                    // The info popup appears only on the first favourite ever
                                    // added; the flag is set right after it is shown.
                                    if (Parameters.isFirstClickOnFav(getContext())) {
                                        InfoDialog infoDialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                        infoDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                        Parameters.setFirstClickOnFav(getContext());
                                    }

                                    Drawable favDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star_full_white);
                                    if (favDrawable != null) {
                                        favDrawable.setBounds(0, 0,
                                                (int) getResources().getDimension(R.dimen.title_star_width),
                                                (int) getResources().getDimension(R.dimen.title_star_height));
                                    }
                                    // titleTV is the view captured by the enclosing display()
                                    // call. The display() that follows rebuilds the title from the
                                    // new favourite state anyway.
                                    titleTV.setCompoundDrawables(null, null, favDrawable, null);
                                }
                                display();
                            }

                            @Override
                            public void remove() {
                                if (getContext() != null) {
                                    Drawable starFavDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star_empty_light);
                                    if (starFavDrawable != null) {
                                        starFavDrawable.setBounds(0, 0,
                                                (int) getResources().getDimension(R.dimen.title_star_width),
                                                (int) getResources().getDimension(R.dimen.title_star_height));
                                    }
                                    titleTV.setCompoundDrawables(null, null, starFavDrawable, null);
                                    // On removal, the callId entry in the "pref_single_f_c"
                                    // preferences is deleted as well.
                                    getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE)
                                            .edit().remove(String.valueOf(mCompetitionDetail.getCallId())).apply();
                                }
                                display();
                            }

                            @Override
                            public void error(String message) {
                                if (getContext() != null)
                                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    return true;
                });
                // A tap toggles the favourite; Favoris decides whether to add or remove and
                // reports back through add() or remove().
                titleTV.setOnClickListener(v -> {
                    Favoris.toggleCompetition(getContext(), mCompetitionDetail.getCallId(), new Favoris.FavoriteListener() {
                        @Override
                        public void add() {
                            if (getContext() != null) {
                                if (Parameters.isFirstClickOnFav(getContext())) {
                                    InfoDialog infoDialog = InfoDialog.newInstance(getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                    infoDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(getContext());
                                }

                                Drawable favDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star_full_white);
                                if (favDrawable != null) {
                                    favDrawable.setBounds(0, 0,
                                            (int) getResources().getDimension(R.dimen.title_star_width),
                                            (int) getResources().getDimension(R.dimen.title_star_height));
                                }
                                titleTV.setCompoundDrawables(null, null, favDrawable, null);
                            }
                            display();
                        }

                        @Override
                        public void remove() {
                            if (getContext() != null) {
                                Drawable starFavDrawable = ContextCompat.getDrawable(getContext(), R.drawable.star_empty_light);
                                if (starFavDrawable != null) {
                                    starFavDrawable.setBounds(0, 0,
                                            (int) getResources().getDimension(R.dimen.title_star_width),
                                            (int) getResources().getDimension(R.dimen.title_star_height));
                                }
                                titleTV.setCompoundDrawables(null, null, starFavDrawable, null);
                                // A NullPointerException here is recorded and logged, and
                                // display() still runs afterwards.
                                try {
                                    getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE)
                                            .edit().remove(String.valueOf(mCompetitionDetail.getCallId())).apply();
                                } catch (NullPointerException ex) {
                                    FirebaseCrashlytics.getInstance().recordException(ex);
                                    Log.e("ZALVOTIX", "", ex);
                                }
                            }
                            display();
                        }

                        @Override
                        public void error(String message) {
                            if (getContext() != null)
                                Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                        }

                    });
                });

                // The title is set only after the star and both handlers are in place.
                mEditableTitleDelegate.setTitle(title);

                // With a competition detail selected, the arrow shows on phones and tablets alike,
                // since a back press always clears the detail.
                if (mArrowBack != null) {
                    mArrowBack.setVisibility(View.VISIBLE);
                }
            }

        } else if (mCountry != null) {
            // The arrow appears only on phones, because onBackPressed clears the country on phones
            // only.
            mEditableTitleDelegate.setTitle(mCountry.getName());

            if (mArrowBack != null && getResources().getBoolean(R.bool.is_phone)) {
                mArrowBack.setVisibility(View.VISIBLE);
            } else {
                if (mArrowBack != null) mArrowBack.setVisibility(View.GONE);
            }

        } else {
            // With nothing selected, the title falls back to the generic competitions string and
            // there is no level to go back to.
            mEditableTitleDelegate.setTitle(getString(R.string.APPBAR_COMPETITIONS));
            if (mArrowBack != null) mArrowBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only non-null selections and a positive league id are written. onCreate reads them back
        // only when the country entry exists.
        if (mCountry != null) {
            outState.putParcelable(KEY_COUNTRY_ID, mCountry);
        }

        if (mCompetitionDetail != null) {
            outState.putParcelable(KEY_COMPETITION_DETAIL_ID, mCompetitionDetail);
        }

        if (mLeagueId > 0) {
            outState.putInt(KEY_LEAGUE_ID, mLeagueId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onBackPressed() {
        // The country list's competitions are refreshed on every back press, before deciding which
        // level to clear.
        if (getActivity() != null) {
            if (mRankingCountryListFragment != null) {
                mRankingCountryListFragment.refreshCompetition();
            }
            // Each back press clears one level. On a phone with a country and a detail selected,
            // the first press clears the detail (league reset to 0), the second clears the
            // country, and the third falls through to super.
            if (mCompetitionDetail != null) {
                setCompetitionDetail(null, 0);
                return true;
            } else if (getResources().getBoolean(R.bool.is_phone) && mCountry != null) {
                setCountry(null);
                return true;
            }
        }
        return super.onBackPressed();
    }


    /**
     * Fragment specific methods
     */
    public void setCountry(Country country) {
        // Must run only after onViewCreated has looked up the child fragments. It does not clear
        // the competition detail, so callers order these calls themselves.
        mCountry = country;
        mRankingCountryListFragment.setCountrySelected(mCountry);
        mRankingCompetitionListFragment.setCountry(mCountry);
        // Mirroring into NavigationManager lets a later fresh creation of this screen start from
        // the same country.
        NavigationManager.getInstance().setRankingCountry(mCountry);
        display();
    }

    /**
     * The league id reaches only the competition list; the ranking fragment and NavigationManager
     * get just the detail.
     */
    private void setCompetitionDetail(CompetitionDetail competitionDetail, int pLeagueId) {
        mCompetitionDetail = competitionDetail;
        mLeagueId = pLeagueId;
        mRankingCompetitionListFragment.setCompetitionDetailSelected(mCompetitionDetail, mLeagueId);
        mRankingRankingFragment.setCompetitionDetail(mCompetitionDetail);
        NavigationManager.getInstance().setRankingCompetitionDetail(mCompetitionDetail);
        display();
    }

    public void refreshBanner() {
        if (mBanner != null) mBanner.getAddapptrBanner();
    }

    @Override
    public View getBannerParent() {
        // The banner host is returned only while the fragment is added; otherwise the answer is
        // null.
        if (isAdded())
            return mBanner.getAddapptrBanner();
        else
            return null;
    }
}
