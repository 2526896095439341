/*
 * Hosts a four-tab search screen (all, teams, players, competitions) in a ViewPager and drives it
 * from a search field in the toolbar. Each change once the text reaches three characters goes to
 * every live tab, and a new three-character prefix starts a chain of web loads: teams, then
 * players, then competitions, where each success hands its results to the tabs and starts the next
 * load. search() and the loader callbacks share mScheme and isWSCalling to decide between loading
 * and redisplaying cached results, while the pager adapter tracks which tab fragments currently
 * exist. Selections made in tabs and cards open team, player or event cards in a dialog fragment,
 * and favourite changes are sent back to the team and competition tabs, which are found by their
 * pager tags.
 */
package com.dralenix.livefootball.Navigation.Menu.Search;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Navigation.Card.Competition.RankingDialog;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.event.RankingRankingEventListFragment;
import com.dralenix.livefootball.Navigation.Card.Competition.rankingList.ranking.RankingRankingRankingListFragment;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.Navigation.Card.Team.TeamFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.SearchCompetitionLoader;
import com.dralenix.livefootball.WebServices.Loaders.SearchPlayerLoader;
import com.dralenix.livefootball.WebServices.Loaders.SearchTeamLoader;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends AppCompatActivity
        implements
        SearchTeamFragment.Listener,
        SearchPlayerFragment.Listener,
        SearchCompetitionFragment.Listener,
        RankingRankingEventListFragment.Listener,
        EventFragment.Listener,
        RankingRankingRankingListFragment.Listener,
        TeamFragment.FavClicked,
        RankingDialog.FavCompetitionClicked {

    /**
     * Each loader in the chain gets its own id when getData is called.
     */
    private static final int SEARCH_LOADER_TEAM_ID = 0;
    private static final int SEARCH_LOADER_PLAYER_ID = 1;
    private static final int SEARCH_LOADER_COMPETITION_ID = 2;

    /**
     * Intent extra naming the tab to show first; if it is absent, tab 0, the all-results tab, is
     * shown.
     */
    public static final String KEY_POSITION_TAB = "positionTab";
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private EditText mToolbarSearchView;
    /**
     * True while the field holds text; only then does the clear button empty the field.
     */
    private boolean mIsClean;
    private ImageView mSearchClearButton;
    /**
     * Last three-character prefix sent to the loaders; a later search with the same prefix reuses
     * the loaded results instead of fetching again.
     */
    private String mScheme;
    /**
     * True while a load in the chain is pending: each success sets it false and then true again
     * when it starts the next load, so it only stays false after the competition load returns.
     */
    private boolean isWSCalling = false;
    /**
     * Tags of the team tab and the competition tab, used by the favourite callbacks to find those
     * fragments in the FragmentManager.
     */
    private String searchTeamTag;
    private String searchCompetitionTag;

    public SearchActivity() {
        Tracker.log("SearchActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation only, the stored night mode is applied and the activity is recreated;
        // the recreated instance receives a saved state, so this branch does not run again.
        if (savedInstanceState == null) {
            AppCompatDelegate.setDefaultNightMode(Parameters.getNightMode(this));
            recreate();
        }

        // A boolean resource decides whether the device counts as a phone; phones are kept in
        // portrait.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbarSearch);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final int positionTab = getIntent().getIntExtra(KEY_POSITION_TAB, 0);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        final ViewPager vpSearch = findViewById(R.id.containerSearch);
        vpSearch.setAdapter(mSectionsPagerAdapter);
        // With four pages, a limit of 3 keeps every page alive once it has been created (from page
        // 0, pages 1 to 3 are all within 3), so search() can reach the other tabs too.
        vpSearch.setOffscreenPageLimit(3);

        TabLayout tabLayout = findViewById(R.id.tabsSearch);
        vpSearch.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(vpSearch));
        // Set once the listeners are in place, so the tab indicator follows the requested page.
        vpSearch.setCurrentItem(positionTab);
        // These match the tags FragmentPagerAdapter gives its fragments, where the item id is the
        // position: 1 is the team tab and 3 is the competition tab.
        searchTeamTag = makeFragmentName(vpSearch.getId(), 1);
        searchCompetitionTag = makeFragmentName(vpSearch.getId(), 3);

        mToolbarSearchView = findViewById(R.id.search_view);
        mSearchClearButton = findViewById(R.id.search_clear);

        mToolbarSearchView.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text switches the button to a close icon, but only three or more characters
                // search; typing "ab" changes the icon and queries nothing.
                if (s.length() > 0) {
                    mIsClean = true;
                    mSearchClearButton.setImageResource(R.drawable.record_close_button);
                    if (s.length() >= 3) {
                        search(s.toString());
                    }
                } else {
                    // An empty field turns the button back into a search icon and makes taps on it
                    // do nothing.
                    mSearchClearButton.setImageResource(R.drawable.ic_search);
                    mIsClean = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Clearing the text fires onTextChanged with length 0, which resets the icon and mIsClean.
        mSearchClearButton.setOnClickListener(v -> {
            if (mIsClean) {
                mToolbarSearchView.setText("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LiveFootball.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LiveFootball.activityPaused();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Puts the search icon back before the usual back handling.
        mSearchClearButton.setImageResource(R.drawable.ic_search);
        super.onBackPressed();
    }

    /**
     * Gives the raw text to each tab that exists, then either starts the load chain for a new
     * prefix or has the tabs redisplay their cached results.
     */
    private void search(String search) {
        // Pages not yet instantiated are missing from the registry, so each tab is checked for
        // null before the cast and call.
        if (mSectionsPagerAdapter.getRegisteredFragment(0) != null) {
            ((SearchAllFragment) mSectionsPagerAdapter.getRegisteredFragment(0)).setSearch(search);
        }
        if (mSectionsPagerAdapter.getRegisteredFragment(1) != null) {
            ((SearchTeamFragment) mSectionsPagerAdapter.getRegisteredFragment(1)).setSearch(search);
        }
        if (mSectionsPagerAdapter.getRegisteredFragment(2) != null) {
            ((SearchPlayerFragment) mSectionsPagerAdapter.getRegisteredFragment(2)).setSearch(search);
        }
        if (mSectionsPagerAdapter.getRegisteredFragment(3) != null) {
            ((SearchCompetitionFragment) mSectionsPagerAdapter.getRegisteredFragment(3)).setSearch(search);
        }
        // The loaders are queried with the first three characters only
        String scheme;
        // The text watcher only calls this from three characters, so the prefix is the first three
        // characters: "barce" gives "bar", and typing on to "barcel" keeps "bar" and fetches
        // nothing. The comparison is case-sensitive, so "Bar" starts a new load.
        if (search.length() >= 3) {
            scheme = search.substring(0, 3);
        } else {
            scheme = search;
        }

        // mScheme is updated before the team load starts, because the player and competition loads
        // later in the chain read it from this field.
        if (!scheme.equals(mScheme)) {
            mScheme = scheme;
            SearchTeamLoader.getData(this, SEARCH_LOADER_TEAM_ID, scheme, mSearchTeamLoaderListener);
            isWSCalling = true;
        } else if (!isWSCalling) {
            if (mSectionsPagerAdapter.getRegisteredFragment(0) != null) {
                ((SearchAllFragment) mSectionsPagerAdapter.getRegisteredFragment(0)).display();
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(1) != null) {
                ((SearchTeamFragment) mSectionsPagerAdapter.getRegisteredFragment(1)).display();
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(2) != null) {
                ((SearchPlayerFragment) mSectionsPagerAdapter.getRegisteredFragment(2)).display();
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(3) != null) {
                ((SearchCompetitionFragment) mSectionsPagerAdapter.getRegisteredFragment(3)).display();
            }
        }
    }


    /**
     * First step of the chain: hands the teams to the all and team tabs, then starts the player
     * load.
     */
    private SearchTeamLoader.Listener mSearchTeamLoaderListener = new SearchTeamLoader.Listener() {
        @Override
        public void onSuccess(int loaderId, List<Team> teamList) {
            isWSCalling = false;
            if (mSectionsPagerAdapter.getRegisteredFragment(0) != null) {
                ((SearchAllFragment) mSectionsPagerAdapter.getRegisteredFragment(0)).onSuccessTeamLoader(teamList);
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(1) != null) {
                ((SearchTeamFragment) mSectionsPagerAdapter.getRegisteredFragment(1)).onSuccessTeamLoader(teamList);
            }

            // Uses the value mScheme holds when the team results arrive.
            SearchPlayerLoader.getData(SearchActivity.this, SEARCH_LOADER_PLAYER_ID, mScheme, mSearchPlayerLoaderListener);
            isWSCalling = true;
        }
    };

    /**
     * Second step: hands the players to the all and player tabs, refreshes the team tab, then
     * starts the competition load.
     */
    private SearchPlayerLoader.Listener mSearchPlayerLoaderListener = new SearchPlayerLoader.Listener() {
        @Override
        public void onSuccess(int loaderId, List<Player> players) {
            isWSCalling = false;
            if (mSectionsPagerAdapter.getRegisteredFragment(0) != null) {
                ((SearchAllFragment) mSectionsPagerAdapter.getRegisteredFragment(0)).onSuccessPlayerLoader(players);
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(1) != null) {
                ((SearchTeamFragment) mSectionsPagerAdapter.getRegisteredFragment(1)).display();
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(2) != null) {
                ((SearchPlayerFragment) mSectionsPagerAdapter.getRegisteredFragment(2)).onSuccessPlayerLoader(players);
            }

            SearchCompetitionLoader.getData(SearchActivity.this, SEARCH_LOADER_COMPETITION_ID, mScheme, mSearchCompetitionLoaderListener);
            isWSCalling = true;
        }
    };

    /**
     * Last step: after this, isWSCalling stays false, so a search with the same prefix takes the
     * redisplay path in search().
     */
    private SearchCompetitionLoader.Listener mSearchCompetitionLoaderListener = new SearchCompetitionLoader.Listener() {
        @Override
        public void onSuccess(int loaderId, List<Country> countryList) {
            isWSCalling = false;
            if (mSectionsPagerAdapter.getRegisteredFragment(0) != null) {
                ((SearchAllFragment) mSectionsPagerAdapter.getRegisteredFragment(0)).onSuccessCompetitionLoader(countryList);
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(1) != null) {
                ((SearchTeamFragment) mSectionsPagerAdapter.getRegisteredFragment(1)).display();
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(2) != null) {
                ((SearchPlayerFragment) mSectionsPagerAdapter.getRegisteredFragment(2)).display();
            }
            if (mSectionsPagerAdapter.getRegisteredFragment(3) != null) {
                ((SearchCompetitionFragment) mSectionsPagerAdapter.getRegisteredFragment(3)).onSuccessCompetitionLoader(countryList);
            }
        }
    };

    /**
     * getItem fixes the tab order, and registeredFragments maps each position to the fragment that
     * is actually live, which search() and the loader callbacks cast by position.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        final SparseArray<Fragment> registeredFragments = new SparseArray<>();

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return SearchAllFragment.getInstance();
                case 1:
                    return SearchTeamFragment.getInstance();
                case 2:
                    return SearchPlayerFragment.newInstance();
                // getCount is 4, so position 3 is the only value that reaches this branch.
                default:
                    return SearchCompetitionFragment.getInstance();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass reuses a fragment already in the FragmentManager (for example after
            // recreation) before it calls getItem, so the registry holds the fragment on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the entry first lets search() and the callbacks skip pages that have been
            // torn down.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    @Override
    public void SearchFragment_onTeamSelected(Team mTeam) {
        openTeam(mTeam);
    }

    public void openTeam(Team mTeam) {
        // A team card opens only when the team has at least one tab; otherwise a short toast is
        // shown.
        if (mTeam != null && mTeam.getTabs() != null && mTeam.getTabs().size() != 0) {
            TeamFragment teamFragment = TeamFragment.getInstance(mTeam);
            RecordDialogFragment.showFragment(this.getSupportFragmentManager(), teamFragment);
        } else {
            Toast.makeText(this, R.string.TEAM_NO_CARD, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void SearchFragment_onPlayerSelected(Player mPlayer) {
        // The player card is built from the player's id alone.
        PlayerFragment playerFragment = PlayerFragment.newInstance(mPlayer.getId());
        RecordDialogFragment.showFragment(this.getSupportFragmentManager(), playerFragment);
    }

    /**
     * A null event shows a toast instead of opening a card.
     */
    public void openEventNew(Event mEvent) {
        if (mEvent != null) {
            EventFragment eventFragment = EventFragment.getInstance(mEvent);
            RecordDialogFragment.showFragment(this.getSupportFragmentManager(), eventFragment);
        } else {
            Toast.makeText(this, R.string.MATCH_NO_CARD, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void EventFragment_onTeamSelected(Team team) {
        openTeam(team);
    }

    @Override
    public void RankingRankingRankingListFragment_onTeamSelected(Team mTeam) {
        openTeam(mTeam);
    }

    @Override
    public void SearchFragment_onCompetitionSelected(Competition competition) {
        // Choosing a competition only shows its name in a toast.
        Toast.makeText(SearchActivity.this, competition.getName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void RankingRankingEventListFragment_onEventSelected(Event mEvent) {
        openEventNew(mEvent);
    }

    /**
     * The team tab must be attached under searchTeamTag, because favChanged is called directly on
     * the result of the lookup.
     */
    @Override
    public void favClicked() {
        ((SearchTeamFragment) getSupportFragmentManager().findFragmentByTag(searchTeamTag)).favChanged();
    }

    /**
     * The competition tab must be attached under searchCompetitionTag, because the lookup result
     * is used without a null check.
     */
    @Override
    public void favCompetitionClicked() {
        ((SearchCompetitionFragment) getSupportFragmentManager().findFragmentByTag(searchCompetitionTag)).favChanged();
    }

    /**
     * For example, a pager with id 42 and position 1 gives "android:switcher:42:1".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
