/*
 * Hosts a two-page search screen where one toolbar text field drives both a team results page and
 * a player results page. Each keystroke updates the clear-button icon. Once the text reaches three
 * characters, the query is pushed to whichever page fragments are currently instantiated, found
 * through the pager adapter's position registry. Selections from the pages, and team selections
 * from event and ranking listeners, become team, player or event detail fragments shown through
 * RecordDialogFragment. The activity stays registered on the default EventBus between onCreate and
 * onDestroy.
 */
package com.dralenix.livefootball.search;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;
import com.dralenix.livefootball.entity.AllFootballTeamSoccer;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.players.PlayerFragment;
import com.dralenix.livefootball.ranking.rankingList.ranking.RankingRankingRankingListFragment;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.team.TeamFragment;
import com.dralenix.livefootball.utils.Parameter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.activity.RoboActionBarActivity;

public class SearchActivity extends RoboActionBarActivity
    implements SearchTeamFragment.Listener,
               SearchPlayerFragment.Listener,
               EventFragment.Listener,
               RankingRankingRankingListFragment.Listener
{
    /**
     * Built in onCreate; search() relies on it to reach the live page fragments.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private EditText mToolbarSearchView;
    private ImageView mSearchClearButton;
    /**
     * True while the search field holds text, which makes the right-hand button act as a clear
     * button instead of a plain search icon.
     */
    private boolean mIsClean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch, so the saved night mode is applied and the activity
        // is recreated once; the recreated instance receives a saved-state bundle and skips this
        // branch.
        if (savedInstanceState == null)
        {
            AppCompatDelegate.setDefaultNightMode(Parameter.getNightMode(this));
            recreate();
        }
        // Phones are held in portrait, following the sensor; other devices keep the default
        // orientation.
        if (getResources().getBoolean(R.bool.is_phone))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarSearch);
        setSupportActionBar(toolbar);
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // The title is blanked so the toolbar shows only the Up button and the custom search
            // field.
            getSupportActionBar().setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        ViewPager mViewPager = (ViewPager) findViewById(R.id.containerSearch);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabsSearch);
        // The two listeners keep tabs and pager in step in both directions: swiping selects the
        // tab, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Init custom search view
        mToolbarSearchView = (EditText)findViewById(R.id.search_view);
        mSearchClearButton = (ImageView) findViewById(R.id.search_clear);
        mToolbarSearchView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any text switches the button to its close image; for example, typing "ro" only
                // changes the icon, while "rob" also triggers a search.
                if (s.length() > 0)
                {
                    mIsClean = true;
                    mSearchClearButton.setImageResource(R.drawable.record_close_button);

                    // search
                    if (s.length() >= 3)
                    {
                        // Text shorter than three characters never reaches search(), so shortening
                        // the query below three leaves the pages showing their last results.
                        search(s.toString());
                    }
                }
                else
                {
                    // Emptying the field, by typing or through the clear button, restores the
                    // search icon and turns clearing off.
                    mSearchClearButton.setImageResource(R.drawable.ic_search);
                    mIsClean = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        mSearchClearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing only acts while text is present; setting "" fires onTextChanged, which
                // resets the icon and the flag.
                if (mIsClean)
                {
                    mToolbarSearchView.setText("");
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // The icon is reset before the activity handles back.
        mSearchClearButton.setImageResource(R.drawable.ic_search);
        super.onBackPressed();
    }

    /**
     * Sends the query to each page whose fragment is currently registered; an unregistered page
     * gets nothing. Position 0 must hold a SearchTeamFragment and position 1 a
     * SearchPlayerFragment, matching SectionsPagerAdapter.getItem, or the casts fail.
     */
    private void search(String search)
    {
        if (mSectionsPagerAdapter.getRegisteredFragment(0) != null)
        {
            ((SearchTeamFragment)mSectionsPagerAdapter.getRegisteredFragment(0)).setSearch(search);
        }
        if (mSectionsPagerAdapter.getRegisteredFragment(1) != null)
        {
            ((SearchPlayerFragment)mSectionsPagerAdapter.getRegisteredFragment(1)).setSearch(search);
        }
    }

    @Override
    public void SearchFragment_onTeamSelected(Team team)
    {
        openTeam(team);
    }

    /**
     * Shared target of the three team-selection callbacks. The team must be an
     * AllFootballTeamSoccer for the cast to succeed. A null team, or one with a null or empty tab
     * list, only shows a short toast instead of a detail view.
     */
    public void openTeam(Team team)
    {
        // Open team fragment
        // 1. Create the team fragment
        if (team == null || ((AllFootballTeamSoccer)team).getTabs() == null || ((AllFootballTeamSoccer)team).getTabs().size() == 0)
        {
            Toast.makeText(SearchActivity.this, R.string.TEAM_NO_CARD, Toast.LENGTH_SHORT).show();
        }
        else
        {
            TeamFragment teamFragment = TeamFragment.getInstance(team.getIdentifier());
            // 2. Show the team fragment
            RecordDialogFragment.showFragment(getSupportFragmentManager(), teamFragment);
        }
    }

    @Override
    public void SearchFragment_onPlayerSelected(PlayerDetailLoaderContainer item)
    {
        final PlayerFragment playerFragment = PlayerFragment.newInstance(item.getId());
        RecordDialogFragment.showFragment(getSupportFragmentManager(), playerFragment);
    }

    /**
     * A match id of 0, or a null fragment from EventFragment.getInstance, yields a toast instead
     * of a dialog.
     */
    public void openEvent(int matchId)
    {
        final EventFragment eventFragment = EventFragment.getInstance(matchId);
        if (eventFragment == null || matchId == 0)
        {
            Toast.makeText(SearchActivity.this, getResources().getString(R.string.MATCH_NO_CARD), Toast.LENGTH_SHORT).show();
        }
        else
        {
            RecordDialogFragment.showFragment(getSupportFragmentManager(), eventFragment);
        }
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void EventFragment_onTeamSelected(Team team)
    {
        openTeam(team);
    }

    @Override
    public void RankingRankingRankingListFragment_onTeamSelected(Team team)
    {
        openTeam(team);
    }

    /**
     * The body is empty; the annotated method gives the class a subscriber so the EventBus
     * registration in onCreate is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavEvent(FavEventNotification event)
    {
    }

    /**
     * Pager adapter for the two result pages; it records each fragment the pager instantiates, by
     * position, so the activity can push queries to live pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        //Make a Collection of Fragments
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // getItem is called to instantiate the fragment for the given page.
            if (position == 0)
            {
                // Position 0 is the team page; every other position, in practice only 1 given
                // getCount, is the player page.
                return SearchTeamFragment.getInstance();
            }
            else
            {
                return SearchPlayerFragment.newInstance();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass may hand back a fragment already held by the FragmentManager instead
            // of calling getItem, for example after a configuration change, so registration
            // happens here rather than in getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removed before the superclass detaches it, so search() never reaches a destroyed
            // page.
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public Fragment getRegisteredFragment(int position)
        {
            return registeredFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return 2;
        }
    }

}
