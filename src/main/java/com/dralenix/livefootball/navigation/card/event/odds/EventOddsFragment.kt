/*
 * Shows an event's betting odds as a table of bookmakers against outcome types, for the category
 * picked in a stack of nested menus with one menu per subcategory level. The event comes from the
 * fragment arguments, from EventUpdateListener.update, or from EventLoader after a
 * pull-to-refresh. Each path stores it through setEvent, and display then rebuilds menus and
 * table. mCategoryIndexList, shared by addMenu, getSelectedCategory and onItemClick, holds the
 * chosen index per menu level, and mLevel tells onItemClick which level was tapped. Views are
 * looked up in onCreateView and must exist before onViewCreated, onResume or any redraw.
 */
package com.dralenix.livefootball.navigation.card.event.odds

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.FirstScoreCardView
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.components.SocialNetworkCardView
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.event.EventFragment
import com.dralenix.livefootball.navigation.card.event.EventUpdateListener
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.EventLoader
import com.dralenix.livefootball.webServices.models.Bookmaker
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.OddsCategory
import com.dralenix.livefootball.webServices.models.Parameters

class EventOddsFragment : Fragment(), EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener, EventOddsMenu.OnItemClickListener, SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate {
    private var mEvent: Event? = null
    private var mLevel = 0
    /**
     * Key is the menu depth (0 is the top menu), value is the selected position in that level's
     * list; for example {0:1, 1:0} means the second top category, then its first subcategory.
     */
    private val mCategoryIndexList = HashMap<Int, Int>()

    private var mScrollView: NestedScrollView? = null
    private var mMenuContainerVG: ViewGroup? = null
    private var mTableLayout: TableLayout? = null
    private var mNoData: TextView? = null
    private var mShimmerLayout: ShimmerFrameLayout? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null

    private var mEventFragment: EventFragment? = null
    private var mSocialNetwork: SocialNetworkCardView? = null
    private var firstScoreCardView: FirstScoreCardView? = null
    private var bonusLegalTV: TextView? = null

    /**
     * Set when a pull-to-refresh arrives while the page is not added or not visible, so
     * setUserVisibleHint can replay it later.
     */
    private var toRefresh = false

    init {
        Tracker.log("EventOddsFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            // No redraw here because the views do not exist yet; onResume draws the stored event
            // instead.
            setEvent(arguments.getParcelable(EVENT_ARGUMENT), false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.event_detail_odds_fragment, container, false)
        mShimmerLayout = view.findViewById(R.id.event_detail_odds_shimmer_layout)
        mNoData = view.findViewById(R.id.event_detail_odds_fragment_no_data)
        mSwipeRefreshLayout = view.findViewById(R.id.event_detail_odds_fragment_refresh)
        mScrollView = view.findViewById(R.id.event_detail_odds_fragment_scroll)
        mMenuContainerVG = view.findViewById(R.id.event_detail_odds_menu_container)
        mTableLayout = view.findViewById(R.id.event_detail_odds_container)
        mSocialNetwork = view.findViewById(R.id.event_detail_odds_social)
        firstScoreCardView = view.findViewById(R.id.event_detail_odds_fragment_first_score_card_view)
        bonusLegalTV = view.findViewById(R.id.bonus_legal_text)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeRefreshLayout!!.setOnRefreshListener(this)
        // Walks up the parents until an EventFragment is found; if there is none, this ends as
        // null and canChildScrollUp then lets the refresh gesture through.
        var fragment = parentFragment

        while (fragment != null) {
            if (fragment is EventFragment) {
                break
            }
            fragment = fragment.parentFragment
        }

        mEventFragment = fragment as EventFragment?
        mSwipeRefreshLayout!!.setCanChildScrollUpDelegate(this)

        mNoData!!.text = getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_ODDS_TITLE))

        // watch first score
        firstScoreCardView!!.setOnClickListener {
            if (fragmentManager != null) {
                val currentMatch = mEvent
                // Opens the first previous event in a dialog; onResume only shows this card when
                // previousEventsList has at least one entry.
                val fragmentTemp = EventFragment.getInstance(currentMatch!!.previousEventsList[0])
                val fm = this@EventOddsFragment.requireFragmentManager()
                RecordDialogFragment.showFragment(fm, fragmentTemp)
            }
        }

        val legalMessage = Parameters.getInstance().legalMessage
        bonusLegalTV!!.text = if (legalMessage.isNullOrEmpty()) "" else legalMessage

        bonusLegalTV!!.setOnClickListener(View.OnClickListener {
            val url = Parameters.getInstance().legalLink

            // With no context or no link the tap does nothing; otherwise the link opens in
            // whatever app handles ACTION_VIEW.
            if (context == null || url.isNullOrEmpty()) return@OnClickListener

            val browse = Intent(Intent.ACTION_VIEW)
            browse.data = Uri.parse(url)
            this@EventOddsFragment.requireContext().startActivity(browse)
        })
    }

    override fun onResume() {
        super.onResume()
        val event = mEvent

        if (event != null && event.previousEventsList != null && !event.previousEventsList.isEmpty()) {
            firstScoreCardView!!.setData(mEvent!!)
            firstScoreCardView!!.visibility = View.VISIBLE
        } else firstScoreCardView!!.visibility = View.GONE

        // Redraws on every resume so an event stored before the views existed, or while paused, is
        // shown.
        display()
    }

    private fun setEvent(event: Event?, refresh: Boolean) {
        mEvent = event
        if (refresh) display()
    }

    /**
     * Rebuilds everything from scratch on each call, first the menus from level 0 and then the
     * table for getSelectedCategory; the menus must come first because they fill the level indices
     * the table lookup reads. The no-data label is only changed when the event has a category
     * list, and the shimmer is hidden whether or not anything was drawn.
     */
    private fun display() {
        val event = mEvent
        event?.let {
            env ->
            env.oddsCategoryList?.let { it.run { if (this.isEmpty()) mNoData?.visibility = View.VISIBLE else mNoData?.visibility = View.GONE } }
        }

        mMenuContainerVG?.let { it.removeAllViews()
                                mEvent?.oddsCategoryList?.let { addMenu(it, 0) } }

        mTableLayout?.let {
            it.removeAllViews()
            val category = getSelectedCategory()
            if (category != null && category.oddsTypeList != null) {
                // Insertion order keeps bookmaker rows in the order they are first met across the
                // odds types; a bookmaker id that getBookmakerById cannot resolve gives a null
                // key, so all such values share one row.
                val bookmakersValue: MutableMap<Bookmaker?, HashMap<String, Float>> = LinkedHashMap()
                val typeList: MutableList<String> = ArrayList()
                val bestValue: MutableMap<String, Float> = HashMap()
                var needBonusCell = false
                for (oddsType in category.oddsTypeList!!) {
                    typeList.add(oddsType.type!!)
                    // Starts at 0, so the best value is the largest positive value; for values
                    // 1.8, 2.1 and 1.9 the best for this type is 2.1.
                    var bestValueTemp = 0f
                    for (oddsBookmaker in oddsType.oddsBookmakerList!!) {
                        val bookmaker = Parameters.getInstance()
                                .getBookmakerById(oddsBookmaker.bookmaker!!)
                        // One bookmaker with a bonus amount is enough to add the bonus column to
                        // the title row and to every non-null bookmaker row.
                        if (bookmaker?.bonusAmount != null) needBonusCell = true
                        if (!bookmakersValue.containsKey(bookmaker)) bookmakersValue[bookmaker] = HashMap()
                        bookmakersValue[bookmaker]!![oddsType.type!!] = oddsBookmaker.value!!
                        if (oddsBookmaker.value!! > bestValueTemp) bestValueTemp = oddsBookmaker.value!!
                    }
                    bestValue[oddsType.type!!] = bestValueTemp
                }
                // Title
                var row = TableRow(context)
                row.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
                // Empty first cell so the type titles line up above the odds columns, past the
                // bookmaker name column.
                row.addView(setBookmakerLayoutParams(View(context)))
                bookmakersValue.run {
                    var i = 0
                    // One title cell per odds type, in the category's order, matching the column
                    // order of the rows below.
                    while (i < typeList.size) {
                        row.addView(setLayoutParams(EventOddsCellTitle(context, typeList[i])))
                        ++i
                    }
                }
                if (needBonusCell) row.addView(setLayoutParams(EventOddsCellTitleBonus(context, getString(R.string.EVENT_DETAIL_ODDS_BONUS))))
                mTableLayout!!.addView(row, TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT))

                // Bookmakers Value
                for (bookmaker in bookmakersValue.keys) {
                    val bookmakerValue = bookmakersValue[bookmaker]
                    row = TableRow(context)
                    row.layoutParams = TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT)
                    row.addView(setBookmakerLayoutParams(EventOddsCellBookmaker(context, bookmaker)))
                    for (type in typeList) {
                        // A type this bookmaker has no odds for gives null, whose string "null" is
                        // shown as NA; a bookmaker with odds for 1 and X but not 2 shows NA in the
                        // third column.
                        var value = bookmakerValue!![type].toString()
                        val isBestValue: Boolean
                        if (value != "null") {
                            // Highlighting needs at least two rows; with values 2.1 and 1.9 only
                            // the 2.1 cell is marked, while a single bookmaker gets no highlight.
                            isBestValue = bookmakersValue.size > 1 && value.toFloat() == bestValue[type]
                        } else {
                            isBestValue = false
                            value = "NA"
                        }
                        row.addView(setLayoutParams(EventOddsCell(context, value, isBestValue, bookmaker)))
                    }
                    // The null-bookmaker row gets no bonus cell even when the column exists, so
                    // that row has one cell fewer.
                    if (bookmaker != null && needBonusCell) row.addView(setLayoutParams(EventOddsCellBonus(context, bookmaker.bonusAmount, bookmaker)))
                    mTableLayout!!.addView(row, TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT))
                }
            }
        }
        mShimmerLayout?.visibility = View.GONE
    }

    fun updateViewSocialNetwork() {
        mSocialNetwork?.update()
    }

    /**
     * Zero width with weight 1 makes every odds column share the remaining row width equally.
     */
    private fun setLayoutParams(view: View): View {
        view.layoutParams = TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.WRAP_CONTENT,
                1f)

        return view
    }

    private fun setBookmakerLayoutParams(view: View): View {
        view.layoutParams = TableRow.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.odds_bookmaker_cell_width),
                TableRow.LayoutParams.WRAP_CONTENT)

        return view
    }

    /**
     * Follows the stored index at each level from the top list down and stops at a category whose
     * subCategoryList is null or empty, returning that category; with {0:1, 1:2} it returns the
     * third subcategory of the second top category. Returns null before any menu has stored a
     * level, and needs an entry for every level it passes, which addMenu provides.
     */
    private fun getSelectedCategory(): OddsCategory? {
        if (mEvent == null || mCategoryIndexList.size == 0) return null
        var category: OddsCategory? = null
        var categoryList = mEvent!!.oddsCategoryList
        var i = 0
        while (categoryList != null && categoryList.isNotEmpty()) {
            val index: Int = mCategoryIndexList[i]!!
            category = categoryList[index]
            categoryList = category.subCategoryList
            ++i
        }
        return category
    }

    /**
     * Adds the menu for this level, then recurses into the selected category's subcategories, so
     * menus stack one per depth and mLevel ends at the deepest level added.
     */
    private fun addMenu(oddsCategoryList: List<OddsCategory>, level: Int) {
        mLevel = level

        val index: Int
        // A stored index is kept only while it still fits the list; a stored 3 with a two-item
        // list is reset to 0.
        if (mCategoryIndexList.containsKey(level) && mCategoryIndexList[level]!! < oddsCategoryList.size) {
            index = mCategoryIndexList[level]!!
        } else {
            mCategoryIndexList[level] = 0
            index = 0
        }

        activity?.let { EventOddsMenu(it, oddsCategoryList, index)
                        .apply { setOnItemClickListener(object : EventOddsMenu.OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                // Each menu records its own level before delegating, so
                                // onItemClick changes the index of the level that was tapped and
                                // not the deepest one.
                                mLevel = level
                                this@EventOddsFragment.onItemClick(position)
                            }
                        }) }
                        .also { mMenuContainerVG!!.addView(it) } }


        // Skips an empty list, where index 0 would be out of bounds.
        if (oddsCategoryList.isNotEmpty()) {
            val oddsCategory = oddsCategoryList[index]
            oddsCategory.subCategoryList?.let { addMenu(it, level+1) }
        }

    }

    override fun update(event: Event?, refresh: Boolean) {
        setEvent(event, refresh)
    }

    /**
     * Only loads while attached and visible; otherwise toRefresh stays true for
     * setUserVisibleHint. It reloads only the ODDS data for the current event id, and the result
     * arrives in onSuccess, while an IllegalStateException from the loader is recorded to
     * Crashlytics.
     */
    override fun onRefresh() {
        toRefresh = true
        if (isAdded && userVisibleHint) {
            val args = Bundle()
            args.putInt(EVENT_ID_KEY, mEvent!!.id!!)
            try {
                EventLoader.getData(context, EVENT_LOADER_ID, mEvent!!.id!!,
                        Event.DataType.ODDS, 1, this)
            } catch (e: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            toRefresh = false
        }
    }

    // Runs a refresh that was requested while the page was not visible
    override fun setUserVisibleHint(visible: Boolean) {
        super.setUserVisibleHint(visible)
        if (visible && toRefresh) onRefresh()
    }

    /**
     * Stops the refresh spinner and redraws with the freshly loaded event.
     */
    override fun onSuccess(id: Int, data: Event) {
        mSwipeRefreshLayout!!.setRefreshing(false)
        setEvent(data, true)
    }

    /**
     * Tracking happens only for the first three top-level positions. Every deeper level already
     * stored is reset to 0, so the submenus restart at their first entry; with {0:0, 1:2, 2:1},
     * tapping 1 at level 0 gives {0:1, 1:0, 2:0}.
     */
    override fun onItemClick(index: Int) {
        if (mLevel == 0) {
            when (index) {
                0 -> TrackerManager.track(context, "match-odds-1X2")
                1 -> TrackerManager.track(context, "match-odds-uo")
                2 -> TrackerManager.track(context, "match-odds-double")
            }
        }

        mCategoryIndexList[mLevel] = index
        var i = mLevel + 1
        while (mCategoryIndexList.containsKey(i)) {
            mCategoryIndexList[i] = 0
            ++i
        }
        display()
    }

    /**
     * Returning true blocks the refresh gesture; at the top of the scroll view, refresh is still
     * blocked when the parent EventFragment reports it cannot swipe to refresh.
     */
    override fun canChildScrollUp(): Boolean {
        return if (!mScrollView!!.canScrollVertically(-1)) {
            mEventFragment != null && !mEventFragment!!.canSwipeToRefresh()
        } else true
    }

    companion object {
        private const val EVENT_ARGUMENT = "event"
        private const val EVENT_ID_KEY = "eventId"
        private const val EVENT_LOADER_ID = 1
        /**
         * The event travels as a parcelable argument and is read back in onCreate.
         */
        fun getInstance(event: Event?): EventOddsFragment {
            val args = Bundle()
            args.putParcelable(EVENT_ARGUMENT, event)
            val fragment = EventOddsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
