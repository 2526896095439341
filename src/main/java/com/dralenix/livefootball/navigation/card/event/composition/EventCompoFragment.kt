/*
 * Shows the line-ups of one football match in a fragment: stadium, a drawn pitch or plain player
 * lists, substitutes, missing players, coaches and referee, each in its own section. The Event
 * comes in through the arguments, through update from outside, or through EventLoader after a
 * swipe to refresh, and is kept in mEvent. Each path ends in display(), which redraws every
 * section from mEvent alone, so the show* methods need no arguments and can run again on each
 * refresh. Views are found in onCreateView and click handlers are set in onViewCreated; display()
 * does nothing until a context is attached. Clicks on players, coaches, the referee and the first
 * score card each open a detail fragment through RecordDialogFragment.
 */
package com.dralenix.livefootball.navigation.card.event.composition

import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.FirstScoreCardView
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.components.ScrollDisabledListView
import com.dralenix.livefootball.components.SocialNetworkCardView
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate
import com.dralenix.livefootball.navigation.card.coach.CoachFragment
import com.dralenix.livefootball.navigation.card.event.EventFragment
import com.dralenix.livefootball.navigation.card.event.EventUpdateListener
import com.dralenix.livefootball.navigation.card.player.PlayerFragment
import com.dralenix.livefootball.navigation.card.referee.RefereeFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.EventLoader
import com.dralenix.livefootball.webServices.models.Coach
import com.dralenix.livefootball.webServices.models.CompositionPlayer
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Player
import com.dralenix.livefootball.webServices.models.ShirtColor
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale

/**
 * Also acts as the pull-to-refresh handler and as the delegate that decides whether the swipe
 * layout may start a refresh.
 */
class EventCompoFragment : Fragment(), EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate {
    companion object {
        private const val EVENT_ID_KEY = "eventId"
        private const val EVENT_LOADER_ID = 1
        private const val EVENT_ARGUMENT = "event"

        /**
         * Builds the fragment with the event stored as a parcelable under EVENT_ARGUMENT; onCreate
         * reads it back from the same key.
         */
        fun getInstance(event: Event): EventCompoFragment {
            val bundle = Bundle()
            bundle.putParcelable(EVENT_ARGUMENT, event)
            val fragment = EventCompoFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    // UI
    private var mScrollView: NestedScrollView? = null
    /**
     * Loading placeholder; display() hides it once it has drawn data.
     */
    private var mShimmerLayout: ShimmerFrameLayout? = null
    private var mNoData: TextView? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    private var firstScoreCardView: FirstScoreCardView? = null
    // Stadium
    private var mStadiumContainer: View? = null
    private var mStadiumName: TextView? = null
    private var mStadiumCapacity: TextView? = null
    // Team
    private var mHomeTeamNameTV: TextView? = null
    private var mHomeCompoTV: TextView? = null
    private var mAwayTeamNameTV: TextView? = null
    private var mAwayCompoTV: TextView? = null
    // Referee
    private var mRefereeContainerTV: View? = null
    private var mRefereeNameTV: TextView? = null
    // Field
    private var mFieldContainerV: View? = null
    private var mFieldPlayerContainerLL: LinearLayout? = null
    private var mFieldIV: ImageView? = null
    // Players
    private var mPlayersContainerV: View? = null
    private var mPlayersHomeVG: ScrollDisabledListView? = null
    private var mPlayersAwayVG: ScrollDisabledListView? = null
    // Sidelines
    private var mSidelinesContainerV: View? = null
    private var mSidelinesHomeVG: ScrollDisabledListView? = null
    private var mSidelinesAwayVG: ScrollDisabledListView? = null
    // Missing
    private var mMissingsContainerV: View? = null
    private var mMissingsHomeVG: ScrollDisabledListView? = null
    private var mMissingsAwayVG: ScrollDisabledListView? = null
    // Coach
    private var mCoachContainerV: View? = null
    private var mCoachHomeTV: TextView? = null
    private var mCoachAwayTV: TextView? = null
    // Social network
    private var mSocialNetwork: SocialNetworkCardView? = null
    // Data
    private var mEvent: Event? = null
    /**
     * Nearest ancestor EventFragment, found in onViewCreated; null when this fragment is not
     * nested inside one.
     */
    private var mEventFragment: EventFragment? = null
    /**
     * Set when a refresh was asked for but could not run yet; setUserVisibleHint runs it once the
     * tab becomes visible.
     */
    private var toRefresh = false
    // Player click
    private val mListener: EventCompoFragment.PlayerClick = object : PlayerClick {
        // Opens the player detail dialog for the given id, but only while a fragment manager is
        // available.
        override fun onPlayerClick(id: Int) {
            if (fragmentManager != null) {
                val fragment = PlayerFragment.newInstance(id)
                fragmentManager?.let { RecordDialogFragment.showFragment(fragmentManager!!, fragment) }
            }
        }

        // Shows the "no info" toast only while attached, since requireContext() throws otherwise.
        override fun onError() {
            if (context != null) {
                Toast.makeText(requireContext(), requireContext().getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs when the object is constructed, before any lifecycle callback.
     */
    init {
        Tracker.log("EventCompoFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args : Bundle? = arguments
        if (args != null) {
            // refresh is false because no views exist yet; the stored event is first drawn by
            // display() in onResume.
            setEvent(args.getParcelable(EVENT_ARGUMENT), false)
        }
    }

    /**
     * Only looks up and stores the views; nothing is filled in here, so every field may still be
     * null if the layout lacks an id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.event_detail_compo_fragment, container, false)
        mShimmerLayout = view.findViewById(R.id.event_detail_compo_shimmer_layout)
        // UI
        mNoData = view.findViewById(R.id.event_detail_compo_fragment_no_data)
        mSwipeRefreshLayout = view.findViewById(R.id.event_detail_compo_fragment_refresh)
        mScrollView = view.findViewById(R.id.event_detail_compo_fragment_scroll)
        // Stadium
        mStadiumContainer = view.findViewById(R.id.event_detail_compo_stadium_container)
        mStadiumName = view.findViewById(R.id.event_detail_compo_stadium_name)
        mStadiumCapacity = view.findViewById(R.id.event_detail_compo_stadium_capacity)
        // Team
        mHomeTeamNameTV = view.findViewById(R.id.event_detail_compo_home_team_name)
        mHomeCompoTV = view.findViewById(R.id.event_detail_compo_home_compo)
        mAwayTeamNameTV = view.findViewById(R.id.event_detail_compo_away_team_name)
        mAwayCompoTV = view.findViewById(R.id.event_detail_compo_away_compo)
        // Referee
        mRefereeContainerTV = view.findViewById(R.id.event_detail_compo_referee_container)
        mRefereeNameTV = view.findViewById(R.id.event_detail_compo_referee_name)
        // Players
        mPlayersContainerV = view.findViewById(R.id.event_detail_compo_players_container)
        mPlayersHomeVG = view.findViewById(R.id.event_detail_compo_players_home)
        mPlayersAwayVG = view.findViewById(R.id.event_detail_compo_players_away)
        // Sidelines
        mSidelinesContainerV = view.findViewById(R.id.event_detail_compo_sidelines_container)
        mSidelinesHomeVG = view.findViewById(R.id.event_detail_compo_sidelines_home)
        mSidelinesAwayVG = view.findViewById(R.id.event_detail_compo_sidelines_away)
        // Missing
        mMissingsContainerV = view.findViewById(R.id.event_detail_compo_missings_container)
        mMissingsHomeVG = view.findViewById(R.id.event_detail_compo_missings_home)
        mMissingsAwayVG = view.findViewById(R.id.event_detail_compo_missings_away)
        // Coach
        mCoachContainerV = view.findViewById(R.id.event_detail_compo_coach_container)
        mCoachHomeTV = view.findViewById(R.id.event_detail_compo_home_coach)
        mCoachAwayTV = view.findViewById(R.id.event_detail_compo_away_coach)
        // Field
        mFieldContainerV = view.findViewById(R.id.event_detail_compo_field_container)
        mFieldPlayerContainerLL = view.findViewById(R.id.event_detail_compo_field_players_container)
        mFieldIV = view.findViewById(R.id.event_detail_compo_field)
        // SocialNetwork
        mSocialNetwork = view.findViewById(R.id.event_detail_compo_social)

        firstScoreCardView = view.findViewById(R.id.event_detail_compo_fragment_first_score_card_view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UI
        mSwipeRefreshLayout!!.setOnRefreshListener(this)
        // Walks up the parent chain until it finds an EventFragment or runs out; the result is
        // used by canChildScrollUp.
        var f = parentFragment
        while (f != null && f !is EventFragment) {
            f = f.parentFragment
        }
        this.mEventFragment = f as EventFragment?
        mSwipeRefreshLayout!!.setCanChildScrollUpDelegate(this)
        // The empty message names this tab by putting the composition title into a shared
        // template.
        mNoData!!.text = getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_COMPO_TITLE))

        // Coach
        mCoachHomeTV!!.setOnClickListener {
            // Falls through to the toast whenever any link is missing: no fragment manager, no
            // event, no home line-up, no coach, or a coach without information.
            var coach : Coach? = null
            if (fragmentManager != null) {
                val event = mEvent
                if (event != null) {
                    val lineUp = event.homeLineUp
                    if (lineUp != null) {
                        coach = lineUp.coach
                        if (coach != null && coach!!.hasInformations()) {
                            val fragment = CoachFragment.newInstance(coach!!.id)
                            fragmentManager?.let { it1 -> RecordDialogFragment.showFragment(it1, fragment) }
                            return@setOnClickListener
                        }
                    }
                }
            }
            // Reached only when the coach dialog was not opened; the return above skips it on
            // success.
            Toast.makeText(context, resources.getString(R.string.BIO_COACH_NO_INFO), Toast.LENGTH_SHORT).show()
        }

        // Same as the home coach handler, but it reads the away line-up.
        mCoachAwayTV!!.setOnClickListener {
            var coach : Coach? = null
            if (fragmentManager != null) {
                val event = mEvent
                if (event != null) {
                    val lineUp = event.awayLineUp
                    if (lineUp != null) {
                        coach = lineUp.coach
                        if (coach != null && coach!!.hasInformations()) {
                            val fragment = CoachFragment.newInstance(coach!!.id)
                            fragmentManager?.let { it1 -> RecordDialogFragment.showFragment(it1, fragment) }
                            return@setOnClickListener
                        }
                    }
                }
            }
            Toast.makeText(context, resources.getString(R.string.BIO_COACH_NO_INFO), Toast.LENGTH_SHORT).show()
        }

        // Opens the first entry of previousEventsList as a full event; clicks do nothing when that
        // list is empty.
        firstScoreCardView!!.setOnClickListener {
            if(fragmentManager != null){
                val event : Event = mEvent!!

                // The card is made visible only when this list is not empty (see onResume), so the
                // check matches what the user can click.
                if(event.previousEventsList.isNotEmpty()){
                    val fragment = EventFragment.getInstance(event.previousEventsList[0])
                    fragmentManager?.let { RecordDialogFragment.showFragment(it, fragment) }
                }
            }
        }

        // Opens the detail dialog of the first referee in the list, which is the same referee that
        // showReferee writes into the name view.
        mRefereeContainerTV!!.setOnClickListener {
            if (fragmentManager != null) {
                val event = mEvent
                // Assumes an event with a non-null referee list; showReferee hides this container
                // when the list is null or empty.
                val referees: List<Player> = event!!.refereesList!!

                if (referees.isNotEmpty()) {
                    val fragment = RefereeFragment.newInstance(referees[0].id)
                    fragmentManager?.let { RecordDialogFragment.showFragment(it, fragment) }
                }
            }
        }
    }

    /**
     * Runs on every resume, so returning to the tab redraws everything from whatever mEvent holds
     * at that moment.
     */
    override fun onResume() {
        super.onResume()

        val event = mEvent
        if (event != null) {
            // The card is shown only when there is at least one previous event; with no event or
            // an empty list it is hidden.
            if (event.previousEventsList.isNotEmpty()){
                firstScoreCardView!!.setData(event)
                firstScoreCardView!!.visibility = View.VISIBLE
            }else{
                firstScoreCardView!!.visibility = View.GONE
            }
        }else{
            firstScoreCardView!!.visibility = View.GONE
        }

        // This is the first draw for an event passed in through the arguments, since onCreate
        // stores it without drawing.
        display()
    }

    /**
     * Called by EventLoader when a reload finishes: the spinner stops first, then the new event
     * replaces the old one and is drawn at once.
     */
    override fun onSuccess(id: Int, data: Event) {
        mSwipeRefreshLayout?.isRefreshing = false
        data.refreshSubList()
        setEvent(data, true)
    }

    /**
     * Always replaces mEvent, but only redraws when refresh is true; otherwise the new event waits
     * for the next onResume or display().
     */
    private fun setEvent(event: Event?, refresh: Boolean) {
        this.mEvent = event
        if (refresh) {
            display()
        }
    }

    /**
     * Redraws every section in a fixed order; the stadium comes first and the shimmer is hidden
     * last, after all the sections are filled.
     */
    private fun display() {
        // Without a context nothing is touched, including the shimmer, so a detached fragment
        // keeps its old state.
        if (this.context != null) {
            val event: Event? = mEvent
            if (mNoData != null) {
                if (event == null) {
                    mNoData!!.visibility = View.VISIBLE
                } else {
                    // The empty message is hidden only when both line-ups have something to show
                    val homeLineUp = event.homeLineUp
                    // A line-up counts as having data if it has a coach or any non-empty missing,
                    // player or substitute list; for example, a coach alone is enough.
                    val homeHasData = homeLineUp != null && (homeLineUp.coach != null
                            || !homeLineUp.missingList.isNullOrEmpty()
                            || !homeLineUp.playerList.isNullOrEmpty()
                            || !homeLineUp.substituteList.isNullOrEmpty())

                    val awayLineUp = event.awayLineUp
                    // Starts from homeHasData, so it is false whenever the home side has no data,
                    // whatever the away side holds.
                    val awayHasData = homeHasData && awayLineUp != null && (awayLineUp.coach != null
                            || !awayLineUp.missingList.isNullOrEmpty()
                            || !awayLineUp.playerList.isNullOrEmpty()
                            || !awayLineUp.substituteList.isNullOrEmpty())

                    // Visible when either side lacks data, so a match with only one line-up still
                    // shows the empty message above the sections.
                    mNoData!!.visibility = if (homeHasData && awayHasData) View.GONE else View.VISIBLE
                }
            }
            this.showStadium()
            // The field is drawn only when both line-ups have a tactical system and players
            val homeLineUp = event?.homeLineUp
            val awayLineUp = event?.awayLineUp
            if (homeLineUp?.tacticalSystem != null && homeLineUp.playerList != null
                && awayLineUp?.tacticalSystem != null && awayLineUp.playerList != null) {
                // The pitch and the plain player lists are shown as alternatives; exactly one of
                // them is made visible on each call.
                this.showField(true)
                this.showPlayers(false)
            } else {
                // The fallback path: if either side has no tactical system or no player list, the
                // players are shown as sorted lists instead.
                this.showField(false)
                this.showPlayers(true)
            }

            showReferee()
            showSidelines()
            showMissing()
            showCoach()
            // The shimmer is hidden even when mEvent is null, so an empty result replaces the
            // placeholder with the empty message.
            if (mShimmerLayout != null) {
                mShimmerLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * Forwards to the social network card if its view exists; it does nothing before onCreateView.
     */
    fun updateViewSocialNetwork() {
        mSocialNetwork?.update()
    }

    /**
     * Needs both the container and the capacity view; if either is missing the section is left as
     * it is.
     */
    private fun showStadium() {
        if (mStadiumContainer != null && mStadiumCapacity != null) {
            if (mEvent != null && mEvent?.location != null) {
                mStadiumContainer?.visibility = View.VISIBLE
                // Shown as "name - town"; a null name or town is passed to String.format and
                // printed as "null".
                mStadiumName!!.text = String.format("%s - %s", mEvent!!.location!!.name, mEvent!!.location!!.town)
                if (mEvent!!.spectators != null) {
                    mStadiumCapacity?.visibility = View.VISIBLE
                    // The spectator count is put into a localized template; the capacity line is
                    // hidden when spectators is null.
                    mStadiumCapacity?.text =
                        String.format(getString(R.string.EVENT_DETAIL_COMPO_STADIUM_CAPACITY), mEvent!!.spectators)
                } else {
                    mStadiumCapacity?.visibility = View.GONE
                }
            } else {
                mStadiumContainer?.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the team names and tactical systems, then rebuilds the pitch rows; with show false or
     * no event the whole field container is hidden.
     */
    private fun showField(show: Boolean) {
        if (mFieldContainerV != null) {
            val event = this.mEvent
            if (show && event != null) {
                mFieldContainerV?.visibility = View.VISIBLE
                // Home
                if (mHomeTeamNameTV != null && event.homeTeam != null) {
                    mHomeTeamNameTV?.text = event.homeTeam!!.name!!.toUpperCase(Locale.getDefault())
                }
                if (mHomeCompoTV != null && event.homeLineUp != null) {
                    mHomeCompoTV?.text = event.homeLineUp!!.tacticalSystem
                }
                // Away
                if (mAwayTeamNameTV != null && event.awayTeam != null) {
                    mAwayTeamNameTV?.text = event.awayTeam!!.name!!.toUpperCase(Locale.getDefault())
                }
                if (mAwayCompoTV != null && event.awayLineUp != null) {
                    mAwayCompoTV?.text = event.awayLineUp!!.tacticalSystem
                }
                // Field
                if (mFieldPlayerContainerLL != null) {
                    // To create all line and players
                    mFieldPlayerContainerLL!!.removeAllViews()
                    // Old rows are removed just before this call, so running display() again does
                    // not stack a second pitch onto the first.
                    createField()
                }
            } else {
                mFieldContainerV?.visibility = View.GONE
            }
        }
    }

    /**
     * Adds one pitch row for each line number from 0 to the highest line on each side: home rows 0
     * to max first, then away rows max down to 0. The away goalkeeper row is therefore added last
     * and the two halves mirror each other.
     */
    private fun createField() {
        var shirtColor: ShirtColor?
        // Home
        if (mEvent!!.homeLineUp != null && mEvent!!.homeLineUp != null && mEvent!!.homeLineUp!!.playerList != null && !mEvent!!.homeLineUp!!.playerList!!.isEmpty()) {
            val homeLineUp = mEvent!!.homeLineUp!!
            // Groups the home players by line number; players keep their list order within each
            // line.
            val sparsePlayerList = SparseArray<MutableList<CompositionPlayer>>()
            // Highest line number seen; rows are added up to this value even when some numbers in
            // between have no players.
            var max = 0
            for (player in homeLineUp.playerList!!) {
                if (player?.line != null) {
                    val line = player.line!!
                    if (sparsePlayerList[line] == null) {
                        sparsePlayerList.put(line, ArrayList())
                    }
                    if (line > max) {
                        max = line
                    }
                    sparsePlayerList[line]!!.add(player)
                }
            }
            // Each row gets the same weight, 100 split by the number of distinct lines: 4 lines
            // give 25 each and 3 give 33, by integer division.
            val layoutWeight = if (sparsePlayerList.size() == 0) 0 else 100 / sparsePlayerList.size()
            var i = 0
            // Line numbers with no players yield null from the SparseArray, and that null is
            // passed to the row as its player list.
            while (i <= max) {
                shirtColor = if (i == 0) {
                    homeLineUp.goalKeeperShirtColor
                } else {
                    homeLineUp.playerShirtColor
                }
                context?.let {
                    // Rows are built only while a context is attached; without one the loop still
                    // runs but adds nothing.
                    val line =
                        EventCompoFieldLine(it, Team.HOME, sparsePlayerList[i], shirtColor, mListener)
                    // Full width (-1), zero height and a weight, so the rows share the container's
                    // height in proportion to their weights.
                    line.layoutParams = LinearLayout.LayoutParams(-1, 0, layoutWeight.toFloat())
                    mFieldPlayerContainerLL!!.addView(line)
                }
                ++i
            }
        }
        // Away
        if (mEvent!!.awayLineUp != null && mEvent!!.awayLineUp != null && mEvent!!.awayLineUp!!.playerList != null && !mEvent!!.awayLineUp!!.playerList!!.isEmpty()) {
            // Same grouping as the home side, but with a HashMap, which likewise returns null for
            // a line number with no players.
            val awayLineUp = mEvent!!.awayLineUp!!
            val sparsePlayerList = HashMap<Int, MutableList<CompositionPlayer>>()
            var max = 0

            for (player in awayLineUp.playerList!!) {
                if (player?.line != null) {
                    val line = player.line!!
                    if (!sparsePlayerList.containsKey(line)) {
                        sparsePlayerList[line] = ArrayList()
                    }
                    if (line > max) {
                        max = line
                    }
                    sparsePlayerList[line]!!.add(player)
                }
            }
            // Same weight rule as the home rows: 100 divided by the number of distinct away lines.
            val layoutWeight = if (sparsePlayerList.size == 0) 0 else 100 / sparsePlayerList.size
            for (i in max downTo 0) {
                shirtColor = if (i == 0) {
                    awayLineUp.goalKeeperShirtColor
                } else {
                    awayLineUp.playerShirtColor
                }
                context?.let {
                    val line =
                        EventCompoFieldLine(it, Team.AWAY, sparsePlayerList[i], shirtColor, mListener)
                    line.layoutParams = LinearLayout.LayoutParams(-1, 0, layoutWeight.toFloat())
                    mFieldPlayerContainerLL!!.addView(line)
                }
            }
        }
    }

    /**
     * Fills one list per side that has a player list; the container stays visible if at least one
     * side was filled and is hidden otherwise.
     */
    private fun showPlayers(show: Boolean) {
        if (mPlayersContainerV != null) {
            val event = this.mEvent
            if (show && event != null) {
                mPlayersContainerV?.visibility = View.VISIBLE
                // Init
                var visibility = 0
                // Home
                if (event.homeLineUp != null) {
                    val homeLineUp = event.homeLineUp
                    if ((homeLineUp?.playerList) != null) {
                        // Counts the sides that have a player list; an empty but non-null list
                        // still counts and keeps the container visible.
                        ++visibility
                        val playerList = ArrayList<CompositionPlayer>()
                        for (player in homeLineUp.playerList!!) {
                            // Writes Int.MAX_VALUE into the player object itself, so players
                            // without a number sort last here and in any later display() call.
                            if (player.number == null) player.number = Int.MAX_VALUE
                            playerList.add(player)
                        }
                        // Ascending by shirt number: numbers 10, null and 1 sort as 1, 10, then
                        // the former null (now Int.MAX_VALUE).
                        Collections.sort(playerList) { o1, o2 -> compareValues(o1.number, o2.number) }

                        val playerShirtColor = homeLineUp.playerShirtColor
                        val goalKeeperShirtColor = homeLineUp.goalKeeperShirtColor
                        val mPlayersHomeAdapter = EventCompoPlayerAdapter(
                            this.context,
                            R.layout.event_detail_compo_cell_player_home,
                            playerList,
                            EventCompoPlayerAdapter.Type.HOME,
                            playerShirtColor,
                            goalKeeperShirtColor,
                            this.mListener
                        )
                        mPlayersHomeVG!!.adapter = mPlayersHomeAdapter
                    }
                }
                // Away
                if (event.awayLineUp != null) {
                    val awayLineUp = event.awayLineUp
                    if ((awayLineUp?.playerList) != null) {
                        ++visibility
                        val playerList = ArrayList<CompositionPlayer>()
                        for (player in awayLineUp.playerList!!) {
                            if (player.number == null) player.number = Int.MAX_VALUE
                            playerList.add(player)
                        }
                        Collections.sort(playerList) { o1, o2 -> compareValues(o1.number, o2.number) }

                        val playerShirtColor = awayLineUp.playerShirtColor
                        val goalKeeperShirtColor = awayLineUp.goalKeeperShirtColor
                        val mPlayersAwayAdapter = EventCompoPlayerAdapter(
                            context,
                            R.layout.event_detail_compo_cell_player_away,
                            playerList,
                            EventCompoPlayerAdapter.Type.AWAY,
                            playerShirtColor,
                            goalKeeperShirtColor,
                            mListener
                        )
                        mPlayersAwayVG!!.adapter = mPlayersAwayAdapter
                    }
                }
                // Neither side had a player list, so the VISIBLE set above is undone.
                if (visibility == 0) {
                    mPlayersContainerV?.visibility = View.GONE
                }
            } else {
                mPlayersContainerV?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the first referee's name, or hides the referee container when there is no event or the
     * list is null or empty.
     */
    private fun showReferee() {
        if (mRefereeNameTV != null) {
            val event = this.mEvent
            if (event != null) {
                val referees: Collection<*>? = event.refereesList
                // A list that is present but empty is treated the same as a missing one.
                if (referees != null && !referees.isEmpty()) {
                    mRefereeContainerTV!!.visibility = View.VISIBLE
                    // Uses index 0, the same referee the container's click handler opens.
                    mRefereeNameTV?.text = mEvent!!.refereesList!![0].name
                    return
                }
            }

            mRefereeContainerTV!!.visibility = View.GONE
        }
    }

    /**
     * Lists the substitutes of each side sorted by number; the container is set visible first and
     * hidden at the end if no side has a substitute list.
     */
    private fun showSidelines() {
        if (mSidelinesContainerV != null) {
            // Init
            var visibility = 0
            // Shown first and hidden again at the end if the count stays 0; for example, a null
            // event leaves the count at 0 and hides it.
            mSidelinesContainerV?.visibility = View.VISIBLE
            val event = mEvent
            // Home
            if (event != null && event.homeLineUp != null) {
                val homeLineUp = event.homeLineUp
                // A non-null empty list still counts, so the section stays visible with an empty
                // adapter.
                if ((homeLineUp?.substituteList) != null) {
                    ++visibility
                    val substituteList = ArrayList<CompositionPlayer>()
                    for (player in homeLineUp.substituteList!!) {
                        if (player.number == null) player.number = Int.MAX_VALUE
                        substituteList.add(player)
                    }
                    Collections.sort(substituteList) { o1, o2 -> compareValues(o1.number, o2.number) }

                    val playerShirtColor = homeLineUp.playerShirtColor
                    val goalKeeperShirtColor = homeLineUp.goalKeeperShirtColor
                    val mSidelinesHomeAdapter = EventCompoPlayerAdapter(
                        context,
                        R.layout.event_detail_compo_cell_player_home,
                        substituteList,
                        EventCompoPlayerAdapter.Type.HOME,
                        playerShirtColor,
                        goalKeeperShirtColor,
                        mListener
                    )
                    mSidelinesHomeVG!!.adapter = mSidelinesHomeAdapter
                }
            }
            // Away
            if (event != null && event.awayLineUp != null) {
                val awayLineUp = event.awayLineUp
                if ((awayLineUp?.substituteList) != null) {
                    ++visibility
                    val substituteList = ArrayList<CompositionPlayer>()
                    for (player in awayLineUp.substituteList!!) {
                        if (player.number == null) player.number = Int.MAX_VALUE
                        substituteList.add(player)
                    }
                    Collections.sort(substituteList) { o1, o2 -> compareValues(o1.number, o2.number) }

                    val playerShirtColor = awayLineUp.playerShirtColor
                    val goalKeeperShirtColor = awayLineUp.goalKeeperShirtColor
                    val mSidelinesAwayAdapter = EventCompoPlayerAdapter(
                        context,
                        R.layout.event_detail_compo_cell_player_away,
                        substituteList,
                        EventCompoPlayerAdapter.Type.AWAY,
                        playerShirtColor,
                        goalKeeperShirtColor,
                        mListener
                    )
                    mSidelinesAwayVG!!.adapter = mSidelinesAwayAdapter
                }
            }
            // No side had a substitute list, so the section is hidden.
            if (visibility == 0) {
                mSidelinesContainerV?.visibility = View.GONE
            }
        }
    }

    /**
     * Lists the missing players of each side, sorted by number, leaving out anyone who also
     * appears among that side's starters or substitutes.
     */
    private fun showMissing() {
        if (mMissingsContainerV != null) {
            // Init
            var visibility = 0
            mMissingsContainerV?.visibility = View.VISIBLE
            val event = mEvent
            // Home
            if (event != null && event.homeLineUp != null) {
                val homeLineUp = event.homeLineUp
                if ((homeLineUp?.missingList) != null) {
                    ++visibility
                    val missingList = ArrayList<CompositionPlayer>()
                    for (player in homeLineUp.missingList!!) {
                        if (player.number == null) player.number = Int.MAX_VALUE
                        // The overlap check runs only when both the player list and the substitute
                        // list exist; otherwise every missing player is kept.
                        if (homeLineUp.playerList != null && homeLineUp.substituteList != null) {
                            // A missing entry with no player object is matched by id 0, so it is
                            // dropped only if a listed starter or substitute also has id 0.
                            val playerId = if (player.player != null) player.player!!.id else 0
                            var out = true

                            for (hFromPlayerList in homeLineUp.playerList!!) {
                                if (hFromPlayerList.player != null && hFromPlayerList.player!!.id == playerId) {
                                    out = false
                                    break
                                }
                            }

                            for (hFromSubstituteList in homeLineUp.substituteList!!) {
                                if (hFromSubstituteList.player != null && hFromSubstituteList.player!!.id == playerId) {
                                    out = false
                                    break
                                }
                            }

                            // Kept only if the id was found in neither list; a player missing but
                            // also named as a substitute is left out.
                            if (out) {
                                missingList.add(player)
                            }
                        } else {
                            // Path taken when one of the two lists is null: the player is added
                            // with no overlap check.
                            missingList.add(player)
                        }
                    }

                    Collections.sort(missingList) { o1, o2 -> compareValues(o1.number, o2.number) }
                    val playerShirtColor = homeLineUp.playerShirtColor
                    val goalKeeperShirtColor = homeLineUp.goalKeeperShirtColor
                    val mMissingsHomeAdapter = EventCompoPlayerAdapter(
                        context,
                        R.layout.event_detail_compo_cell_player_home,
                        missingList,
                        EventCompoPlayerAdapter.Type.HOME,
                        playerShirtColor,
                        goalKeeperShirtColor,
                        mListener
                    )
                    this.mMissingsHomeVG!!.adapter = mMissingsHomeAdapter
                }
            }

            // Away
            if (event != null && event.awayLineUp != null) {
                val awayLineUp = event.awayLineUp
                if ((awayLineUp?.missingList) != null) {
                    ++visibility
                    val missingList = ArrayList<CompositionPlayer>()
                    for (player in awayLineUp.missingList!!) {
                        if (player.number == null) player.number = Int.MAX_VALUE
                        if (awayLineUp.playerList != null && awayLineUp.substituteList != null) {
                            val playerId = if (player.player != null) player.player!!.id else 0
                            var out = true

                            for (awayFromPlayerList in awayLineUp.playerList!!) {
                                if (awayFromPlayerList.player != null && awayFromPlayerList.player!!.id == playerId) {
                                    out = false
                                    break
                                }
                            }

                            for (awayFromSubstituteList in awayLineUp.substituteList!!) {
                                if (awayFromSubstituteList.player != null && awayFromSubstituteList.player!!.id == playerId) {
                                    out = false
                                    break
                                }
                            }

                            if (out) {
                                missingList.add(player)
                            }
                        } else {
                            missingList.add(player)
                        }
                    }

                    Collections.sort(missingList) { o1, o2 -> compareValues(o1.number, o2.number) }
                    val playerShirtColor = awayLineUp.playerShirtColor
                    val goalKeeperShirtColor = awayLineUp.goalKeeperShirtColor
                    val mMissingsAwayAdapter = EventCompoPlayerAdapter(
                        context,
                        R.layout.event_detail_compo_cell_player_away,
                        missingList,
                        EventCompoPlayerAdapter.Type.AWAY,
                        playerShirtColor,
                        goalKeeperShirtColor,
                        mListener
                    )
                    mMissingsAwayVG!!.adapter = mMissingsAwayAdapter
                }
            }

            if (visibility == 0) {
                mMissingsContainerV?.visibility = View.GONE
            }
        }
    }

    /**
     * Writes each side's coach name and hides the coach container when neither side has a coach; a
     * side without a coach keeps its earlier text.
     */
    private fun showCoach() {
        if(mCoachContainerV != null){
            // Init
            var visibility = 0
            mCoachContainerV?.visibility = View.VISIBLE

            val event = mEvent
            // Home
            if (event != null && event.homeLineUp != null) {
                val homeLineUp = event.homeLineUp
                if ((homeLineUp?.coach) != null) {
                    ++visibility
                    mCoachHomeTV!!.text = event.homeLineUp!!.coach!!.name
                }
            }

            // Away
            if (event != null && event.awayLineUp != null) {
                val awayLineUp = event.awayLineUp
                if ((awayLineUp?.coach) != null) {
                    ++visibility
                    mCoachAwayTV!!.text = event.awayLineUp!!.coach!!.name
                }
            }

            if (visibility == 0) {
                mCoachContainerV?.visibility = View.GONE
            }

        }

    }

    /**
     * Entry point for outside updates; with refresh false the event is only stored and is drawn at
     * the next onResume.
     */
    override fun update(event: Event?, refresh: Boolean) {
        this.setEvent(event, refresh)
    }

    /**
     * Always marks a refresh as pending first; it is cleared and the load started only while the
     * fragment is added, visible and has an event with an id.
     */
    override fun onRefresh() {
        // Stays true when the guard below fails, so setUserVisibleHint runs the refresh once the
        // tab becomes visible.
        toRefresh = true
        val event: Event? = mEvent
        // The event id is needed because the reload fetches this event again by its id.
        if (this.isAdded && this.userVisibleHint && event != null) {
            this.toRefresh = false
            val bundle = Bundle()
            bundle.putInt(EVENT_ID_KEY, event.id!!)

            try {
                // Asks for the composition data of this event; the result arrives in onSuccess.
                EventLoader.getData(
                    context,
                    EVENT_LOADER_ID,
                    event.id!!,
                    Event.DataType.COMPOSITION,
                    1,
                    this
                )
            } catch (e: IllegalStateException) {
                // An IllegalStateException from the loader is only logged; the swipe spinner is
                // not stopped on this path.
                Log.e("ZALVOTIX", "", e)
            }

        }
    }

    /**
     * Runs a refresh that was held back by onRefresh while the tab was hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && toRefresh) {
            onRefresh()
        }
    }

    /**
     * Returning true stops the swipe layout from starting a refresh, which happens whenever the
     * scroll view is not at its top.
     */
    override fun canChildScrollUp(): Boolean {
        // -1 asks about scrolling upward; false means the content is already at the top.
        if (!mScrollView!!.canScrollVertically(-1)) {
            // At the top, the swipe is blocked only when an enclosing EventFragment says swiping
            // is not allowed; with no EventFragment the swipe is allowed.
            return mEventFragment != null && !mEventFragment!!.canSwipeToRefresh()
        }
        return true
    }

    /**
     * Tells each pitch row which side of the field it belongs to.
     */
    enum class Team {
        HOME, AWAY
    }

    /**
     * Callback given to the player adapters and pitch rows: onPlayerClick receives a player id to
     * open and onError shows a "no info" toast.
     */
    interface PlayerClick {
        fun onError()

        fun onPlayerClick(id: Int)
    }
}
