/*
 * Runs a four-page search screen. A text field in the toolbar sends queries to the pages of a
 * ViewPager, which show all results, teams, players and competitions, and it also starts
 * web-service lookups for them. Once the field holds at least three characters, each query goes to
 * every live page through setSearch. The network is queried once per three-character prefix, in a
 * fixed chain: the team loader, then the player loader, then the competition loader, each callback
 * passing results to the pages that show that kind of data. All of this reads the pager adapter's
 * position-to-fragment map. Selections made in the pages or in opened cards come back through
 * listener interfaces and open team, player or event cards in a dialog, or show a toast when there
 * is nothing to open.
 */
package com.dralenix.livefootball.navigation.menu.search

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dralenix.livefootball.ApplicationApp
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.navigation.card.competition.RankingDialog
import com.dralenix.livefootball.navigation.card.competition.rankingList.event.RankingRankingEventListFragment
import com.dralenix.livefootball.navigation.card.competition.rankingList.ranking.RankingRankingRankingListFragment
import com.dralenix.livefootball.navigation.card.event.EventFragment
import com.dralenix.livefootball.navigation.card.player.PlayerFragment
import com.dralenix.livefootball.navigation.card.team.TeamFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.SearchCompetitionLoader
import com.dralenix.livefootball.webServices.loaders.SearchPlayerLoader
import com.dralenix.livefootball.webServices.loaders.SearchTeamLoader
import com.dralenix.livefootball.webServices.models.Competition
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.webServices.models.Player
import com.dralenix.livefootball.webServices.models.Team
import org.greenrobot.eventbus.EventBus

/**
 * Implements the callbacks of its pages and of the cards it opens. Selections made anywhere in the
 * search flow end up in openTeam, openEventNew, the player card or the fav refresh methods.
 */
class SearchActivity : AppCompatActivity(),
        SearchTeamFragment.Listener, SearchPlayerFragment.Listener,
        SearchCompetitionFragment.Listener, RankingRankingEventListFragment.Listener,
        EventFragment.Listener, RankingRankingRankingListFragment.Listener,
        TeamFragment.FavClicked, RankingDialog.FavCompetitionClicked {

    init {
        Tracker.log("SearchActivity")
    }

    /**
     * Holds the first three characters of the last query sent to the loaders. A new loader chain
     * starts only when this prefix changes.
     */
    private var mScheme: String? = null
    /**
     * Fragment tags of the team and competition pages. They are built in onCreate and used to
     * reach those pages when a favourite changes in an opened card.
     */
    private var searchTeamTag: String? = null
    private var searchCompetitionTag: String? = null
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null
    private var mToolbarSearchView: EditText? = null
    private var mSearchClearButton: ImageView? = null
    /**
     * True while the search field holds text. Only then does the clear button show the close icon
     * and empty the field when clicked.
     */
    private var mIsClean: Boolean = false
    /**
     * Set to true when each loader call starts. It stays false only after the competition loader,
     * the last in the chain, succeeds. While it is true, a repeated prefix does not lead to
     * display() calls.
     */
    private var isWSCalling = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // recreate() saves instance state, so the restarted activity gets a non-null bundle. The
        // night mode is therefore applied once, not in a loop.
        if (savedInstanceState == null) {
            AppCompatDelegate.setDefaultNightMode(Parameters.getNightMode(this))
            recreate()
        }

        if (resources.getBoolean(R.bool.is_phone)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_search)

        val myToolbar = findViewById<Toolbar>(R.id.toolbarSearch)
        setSupportActionBar(myToolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            supportActionBar!!.title = ""
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // The tab to open first comes from the intent, and is 0 (all results) when the extra is
        // absent.
        var positionTab = intent.getIntExtra(KEY_POSITION_TAB, 0)
        mSectionsPagerAdapter = SectionsPagerAdapter(supportFragmentManager)

        val mViewPager = findViewById<ViewPager>(R.id.containerSearch)
        mViewPager.adapter = mSectionsPagerAdapter
        // With four pages, a limit of 3 keeps every other page alive around the current one, so
        // swiping does not destroy pages.
        mViewPager.offscreenPageLimit = 3


        val tabLayout = findViewById<TabLayout>(R.id.tabsSearch)
        mViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(mViewPager))
        // Set once the listeners are in place, so the tab indicator follows the requested page.
        mViewPager.currentItem = positionTab
        // FragmentPagerAdapter tags each page with its item id, which by default is its position.
        // The value 1 here is the team page's position, so with a pager id N the tag is
        // android:switcher:N:1, and 3 is the competition page.
        searchTeamTag = makeFragmentName(mViewPager.id, SEARCH_LOADER_PLAYER_ID.toLong())
        searchCompetitionTag = makeFragmentName(mViewPager.id, 3L)

        mToolbarSearchView = findViewById(R.id.search_view)
        mSearchClearButton = findViewById(R.id.search_clear)

        mToolbarSearchView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any text switches the button to the close icon, but only three or more
                // characters run a search: typing "ar" changes the icon and sends nothing.
                if (s.isNotEmpty()) {
                    mIsClean = true
                    mSearchClearButton?.setImageResource(R.drawable.record_close_button)
                    if (s.length >= 3) {
                        search(s.toString())
                    }
                } else {
                    mSearchClearButton?.setImageResource(R.drawable.ic_search)
                    mIsClean = false
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // A click while the field is empty does nothing. Clearing the text goes back through
        // onTextChanged, which restores the search icon.
        mSearchClearButton?.setOnClickListener {
            if (mIsClean) {
                mToolbarSearchView?.setText("")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        ApplicationApp.activityResumed()

    }

    override fun onPause() {
        super.onPause()
        ApplicationApp.activityPaused()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Puts the search icon back before leaving the screen.
     */
    override fun onBackPressed() {
        mSearchClearButton!!.setImageResource(R.drawable.ic_search)
        super.onBackPressed()
    }

    /**
     * Sends the full query to each page that exists, then decides about the network from its first
     * three characters. Example: typing "arsenal" sends "ars" once to the team loader. "arse" and
     * longer keep the prefix "ars", so once the chain has finished, the pages only redisplay with
     * the longer text they received through setSearch.
     */
    private fun search(scheme: String) {
        var scheme = scheme
        // getRegisteredFragment returns null for a page not yet created, so that page is skipped
        // and gets no query.
        if (mSectionsPagerAdapter!!.getRegisteredFragment(0) != null) {
            val search1 = mSectionsPagerAdapter!!.getRegisteredFragment(0) as SearchAllFragment?
            search1!!.setSearch(scheme)
        }
        if (mSectionsPagerAdapter!!.getRegisteredFragment(1) != null) {
            val search2 = mSectionsPagerAdapter!!.getRegisteredFragment(1) as SearchTeamFragment?
            search2!!.setSearch(scheme)
        }
        if (mSectionsPagerAdapter!!.getRegisteredFragment(2) != null) {
            val search3 = mSectionsPagerAdapter!!.getRegisteredFragment(2) as SearchPlayerFragment?
            search3!!.setSearch(scheme)
        }
        if (mSectionsPagerAdapter!!.getRegisteredFragment(3) != null) {
            val search4 =
                    mSectionsPagerAdapter!!.getRegisteredFragment(3) as SearchCompetitionFragment?
            search4!!.setSearch(scheme)
        }
        // The text watcher only calls with three or more characters, so this cuts the query to
        // exactly three.
        if (scheme.length >= 3) {
            scheme = scheme.substring(0, 3)
        }
        // A new prefix restarts the chain at the team loader, even if an earlier chain is still
        // running.
        if (scheme != mScheme) {
            mScheme = scheme
            SearchTeamLoader.getData(this, SEARCH_LOADER_TEAM_ID, mScheme!!, mSearchTeamLoaderListener)
            isWSCalling = true
        } else if (!isWSCalling) {
            if (mSectionsPagerAdapter!!.getRegisteredFragment(0) != null) {
                val searchAllFragment = mSectionsPagerAdapter!!.getRegisteredFragment(0) as SearchAllFragment?
                searchAllFragment!!.display()
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(1) != null) {
                val searchTeamFragment = mSectionsPagerAdapter!!.getRegisteredFragment(1) as SearchTeamFragment?
                searchTeamFragment!!.display()
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(2) != null) {
                val searchPlayerFragment = mSectionsPagerAdapter!!.getRegisteredFragment(2) as SearchPlayerFragment?
                searchPlayerFragment!!.display()
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(3) != null) {
                val searchCompetitionFragment = mSectionsPagerAdapter!!.getRegisteredFragment(3) as SearchCompetitionFragment?
                searchCompetitionFragment!!.display()
            }
        }

    }


    override fun searchFragmentOnTeamSelected(team: Team) {
        openTeam(team)
    }

    /**
     * A card opens only for a non-null team that has at least one tab. Otherwise a short toast is
     * shown.
     */
    fun openTeam(team: Team?) {
        if (team != null && team.tabs.isNotEmpty()) {
            val fragment = TeamFragment.getInstance(team)
            RecordDialogFragment.showFragment(supportFragmentManager, fragment)

        } else {
            Toast.makeText(this, R.string.TEAM_NO_CARD, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The player card is built from the player's id alone.
     */
    override fun searchFragmentOnPlayerSelected(player: Player) {
        val fragment = PlayerFragment.newInstance(player.id)

        RecordDialogFragment.showFragment(supportFragmentManager, fragment)
    }

    /**
     * A null event shows a toast instead of a card.
     */
    fun openEventNew(event: Event?) {
        if (event != null) {
            val fragment = EventFragment.getInstance(event)
            RecordDialogFragment.showFragment(supportFragmentManager, fragment)
        } else {
            Toast.makeText(this, R.string.MATCH_NO_CARD, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun eventFragmentOnTeamSelected(team: Team) {
        openTeam(team)
    }

    override fun rankingRankingRankingListFragmentOnTeamSelected(team: Team) {
        openTeam(team)
    }

    /**
     * First link of the chain. Teams go to the all-results and team pages, then the player loader
     * starts with the same prefix.
     */
    private val mSearchTeamLoaderListener = object : SearchTeamLoader.Listener {
        override fun onSuccess(id: Int, data: List<Team>) {
            isWSCalling = false
            if (mSectionsPagerAdapter!!.getRegisteredFragment(0) != null) {
                val search1 = mSectionsPagerAdapter!!.getRegisteredFragment(0) as SearchAllFragment?
                search1!!.onSuccessTeamLoader(data)
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(1) != null) {
                val search2 = mSectionsPagerAdapter!!.getRegisteredFragment(1) as SearchTeamFragment?
                search2!!.onSuccessTeamLoader(data)
            }
            SearchPlayerLoader.getData(this@SearchActivity, SEARCH_LOADER_PLAYER_ID, mScheme!!, mSearchPlayerLoaderListener)
            isWSCalling = true
        }
    }

    /**
     * Second link. Players go to the all-results and player pages, the team page redraws, and the
     * competition loader starts next.
     */
    private val mSearchPlayerLoaderListener = object : SearchPlayerLoader.Listener {
        override fun onSuccess(id: Int, data: List<Player>) {
            isWSCalling = false
            if (mSectionsPagerAdapter!!.getRegisteredFragment(0) != null) {
                val search1 = mSectionsPagerAdapter!!.getRegisteredFragment(0) as SearchAllFragment?
                search1!!.onSuccessPlayerLoader(data)
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(1) != null) {
                val search2 = mSectionsPagerAdapter!!.getRegisteredFragment(1) as SearchTeamFragment?
                search2!!.display()
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(2) != null) {
                val search3 = mSectionsPagerAdapter!!.getRegisteredFragment(2) as SearchPlayerFragment?
                search3!!.onSuccessPlayerLoader(data)
            }
            SearchCompetitionLoader.getData(this@SearchActivity, SEARCH_LOADER_COMPETITION_ID, mScheme!!, mSearchCompetitionLoaderListener)
            isWSCalling = true
        }
    }

    /**
     * Last link, and it starts no further call, so isWSCalling stays false. Later queries with the
     * same prefix then redisplay instead of reloading. The data arrives as a list of Country and
     * goes to the all-results and competition pages.
     */
    private val mSearchCompetitionLoaderListener = object : SearchCompetitionLoader.Listener {
        override fun onSuccess(id: Int, data: List<Country>) {
            isWSCalling = false
            if (mSectionsPagerAdapter!!.getRegisteredFragment(0) != null) {
                val search1 = mSectionsPagerAdapter!!.getRegisteredFragment(0) as SearchAllFragment?
                search1!!.onSuccessCompetitionLoader(data)
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(1) != null) {
                val search2 = mSectionsPagerAdapter!!.getRegisteredFragment(1) as SearchTeamFragment?
                search2!!.display()
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(2) != null) {
                val searchPlayer = mSectionsPagerAdapter!!.getRegisteredFragment(2) as SearchPlayerFragment?
                searchPlayer!!.display()
            }
            if (mSectionsPagerAdapter!!.getRegisteredFragment(3) != null) {
                val search = mSectionsPagerAdapter!!.getRegisteredFragment(3) as SearchCompetitionFragment?
                search!!.onSuccessCompetitionLoader(data)
            }
        }
    }

    /**
     * Picking a competition from the search only shows its name in a toast.
     */
    override fun searchFragmentOnCompetitionSelected(competition: Competition) {
        Toast.makeText(this, competition.name!!, Toast.LENGTH_SHORT).show()
    }

    override fun rankingRankingEventListFragmentOnEventSelected(event: Event) {
        openEventNew(event)

    }

    /**
     * The team card calls this after a favourite change. The team page is found with the tag built
     * in onCreate, and favChanged updates it.
     */
    override fun favClicked() {
        (supportFragmentManager.findFragmentByTag(searchTeamTag) as SearchTeamFragment).favChanged()
    }

    /**
     * Same as favClicked, for the competition page after a change in the ranking dialog.
     */
    override fun favCompetitionClicked() {
        (supportFragmentManager.findFragmentByTag(searchCompetitionTag) as SearchCompetitionFragment).favChanged()
    }

    /**
     * Builds the four search pages and records which of them exist, so the activity can reach them
     * by position.
     */
    class SectionsPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        /**
         * Maps position to live fragment. It is filled in instantiateItem and emptied in
         * destroyItem, so it holds only the pages the pager currently keeps.
         */
        private val registeredFragments = SparseArray<Fragment>()

        /**
         * Position 0 is all results, 1 teams, 2 players, and any other position competitions.
         * getCount limits positions to 0..3.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> SearchAllFragment.getInstance()
                1 -> SearchTeamFragment.getInstance()
                2 -> SearchPlayerFragment.newInstance()
                else -> SearchCompetitionFragment.getInstance()
            }
        }

        override fun getCount(): Int {
            return 4
        }

        /**
         * super may return a fragment that the FragmentManager already holds under its tag,
         * without calling getItem. Recording the fragment here also catches pages restored after
         * recreation.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            registeredFragments.put(position, fragment)
            return fragment
        }

        /**
         * The entry is removed before super detaches the fragment, so search() and the loader
         * callbacks skip that page from then on.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            registeredFragments.remove(position)
            super.destroyItem(container, position, `object`)
        }

        fun getRegisteredFragment(position: Int): Fragment? {
            return registeredFragments.get(position)
        }
    }

    companion object {

        /**
         * Request ids passed to the three loaders, one for each step of the chain.
         */
        private const val SEARCH_LOADER_TEAM_ID = 0
        private const val SEARCH_LOADER_PLAYER_ID = 1
        private const val SEARCH_LOADER_COMPETITION_ID = 2

        /**
         * Intent extra that holds the tab to open first.
         */
        const val KEY_POSITION_TAB: String = "positionTab"

        // Tag under which FragmentPagerAdapter registers the fragment of a page
        private fun makeFragmentName(viewId: Int, id: Long): String {
            // findFragmentByTag in favClicked and favCompetitionClicked finds a page only if this
            // format matches the adapter's own naming.
            return "android:switcher:${viewId}:${id}"

        }
    }
}
