/*
 * Shows a list of competitions and their tip events for one date, or for all dates when the date
 * is null, and drives a shared country filter. onActivityCreated starts a performance trace and
 * posts loadData. For today, tomorrow or all dates, loadData first reuses JSON already cached in
 * Parameters or PronoEventListLoader; otherwise it asks PronoEventListLoader, whose result comes
 * back through onSuccess. Both paths end in display. display stores the raw list, filters it by
 * the country held in the CallReferenceTips singleton, feeds whichever adapter onCreateView
 * created, and switches the shimmer and the empty-state views. The host activity must implement
 * Listener, which receives event clicks and the empty-state button actions.
 */
package com.dralenix.livefootball.navigation.menu.prono.eventList

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.google.gson.Gson
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.MainFragment
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.managers.MyCountryManager
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.menu.prono.PronoFragment
import com.dralenix.livefootball.navigation.menu.prono.calendar.CallReferenceTips
import com.dralenix.livefootball.navigation.menu.prono.countryList.CountryPronoContainer
import com.dralenix.livefootball.navigation.menu.ranking.BannerUpdateListener
import com.dralenix.livefootball.utils.DateCustom
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.loaders.PronoEventListLoader
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Parameters
import java.util.Arrays
import org.joda.time.LocalDate
import org.json.JSONArray
import org.json.JSONException

class TipsEventListFragment : MainFragment(), PronoEventListLoader.Listener, SwipeRefreshLayout.OnRefreshListener,
    PronoEventListListener, BannerUpdateListener {
    /**
     * Host activity cast in onAttach; used for event clicks and for the two empty-state button
     * actions.
     */
    private var mListener: Listener? = null
    /**
     * Null means all dates. It selects the cache branch in loadData and is passed as the adapter
     * flag (mDate == null) in onCreateView.
     */
    private var mDate: LocalDate? = null
    var recyclerView: RecyclerView? = null
        private set
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mShimmerLayout: ShimmerFrameLayout? = null

    /**
     * Set to true before each loader call in onRefresh and cleared only when getData returns
     * without an IllegalStateException, so onResume retries a refresh that threw.
     */
    private var toResfresh = false
    /**
     * Only one of these two adapters is built in onCreateView, chosen by
     * Parameters.isMatchOrderTime; display and refreshAdapter test the same flag, so the other one
     * stays null.
     */
    private var mPronoEventListAdapter: PronoEventListAdapter? = null
    private var mPronoEventOrderTimeListAdapter: PronoEventOrderTimeListAdapter? = null

    /**
     * Last list passed to display, before country filtering; read by loadData for the shimmer, by
     * updateReferenceList, and by the empty-state branch.
     */
    private var mCompetitionDetailList: List<CompetitionDetail>? = null
    private var mNoneContainer: View? = null
    private var mNoneTextView: TextView? = null
    private var mNoneButton: Button? = null
    /**
     * Started in onActivityCreated and stopped in onSuccess, so it only times loads that go
     * through the loader callback.
     */
    private var myTrace: Trace? = null

    // LifeCycle
    //----------

    init {
        Tracker.log("TipsEventListFragment")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement Listener fails here; the cast error is recorded and
            // then rethrown with a clearer message.
            mListener = context as Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException(context.toString() + " must implement TipsEventListFragment.Listener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // newInstance always sets arguments, so mDate is whatever date it was given, null
        // included; today is used only when there is no arguments bundle at all.
        mDate = if (arguments != null) {
            requireArguments().getSerializable(DATE_KEY_INSTANCE) as LocalDate?
        } else {
            LocalDate.now()
        }
        // The tracking event name ends with the current country code, for example "view-cta-text_"
        // followed by that code.
        if (hasBookmakerBanner()) {
            TrackerManager.track(context, "view-cta-text_" + ServiceConfig.countryCode)
        }
    }

    override fun onResume() {
        super.onResume()
        // Retries a refresh whose loader call threw in onRefresh while the fragment was not in a
        // usable state.
        if (toResfresh) {
            onRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.prono_event_list_fragment, container, false)
        recyclerView = view.findViewById(R.id.prono_event_list_recycler_view)
        mSwipeRefreshLayout = view.findViewById(R.id.prono_event_list_refresh)
        mNoneContainer = view.findViewById(R.id.prono_event_list_none_container)
        mNoneTextView = view.findViewById(R.id.prono_event_list_none_text)
        mNoneButton = view.findViewById(R.id.prono_event_list_none_button)
        mShimmerLayout = view.findViewById(R.id.shimmer_layout)
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(context)
        }
        // The adapter's first constructor argument is true in all-dates mode.
        if (context != null && Parameters.isMatchOrderTime(requireContext())) {
            mPronoEventOrderTimeListAdapter = PronoEventOrderTimeListAdapter(
                mDate == null, context
            )
            mPronoEventOrderTimeListAdapter!!.setListener(this)
            recyclerView?.adapter = mPronoEventOrderTimeListAdapter
        } else {
            mPronoEventListAdapter = PronoEventListAdapter(
                mDate == null, context
            )
            mPronoEventListAdapter!!.setListener(this)
            recyclerView?.adapter = mPronoEventListAdapter
        }
        // Pull-to-refresh routes to onRefresh below.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout!!.setOnRefreshListener(this)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The trace name matches TRACE_LOAD_WS in the companion object.
        myTrace = FirebasePerformance.getInstance().newTrace("loading_prono_list")
        myTrace!!.start()
        // Handler() binds to the current thread's looper, so loadData runs after the current
        // message finishes and not inside onActivityCreated.
        Handler().post { this.loadData() }
    }

    /**
     * True when ads are shown and at least one bookmaker in Parameters has bannerInList equal to
     * 1. The loop walks a copy of the shared list, so changes to that list do not affect the
     * iteration.
     */
    private fun hasBookmakerBanner(): Boolean {
        if (Parameters.getInstance().bookmakersList != null && !Parameters.getInstance().bookmakersList!!
                .isEmpty()
        ) {
            for (bookmaker in ArrayList(Parameters.getInstance().bookmakersList!!)) {
                if (bookmaker.bannerInList != null) {
                    if (bookmaker.bannerInList != null
                        && bookmaker.bannerInList == 1 && Parameters.getInstance().isShowAd
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    // Load WS
    //---------

    /**
     * try to load list if todays parameters is not suitable else call new WS
     */
    private fun loadData() {

        // Shimmer is shown only while no list has been displayed yet; a later call with data
        // already present hides it straight away.
        if (context != null && isAdded) {
            if (mShimmerLayout != null) {
                if (mCompetitionDetailList == null) {
                    mShimmerLayout!!.visibility = View.VISIBLE
                    mShimmerLayout!!.startShimmer()
                } else {
                    mShimmerLayout!!.stopShimmer()
                    mShimmerLayout!!.visibility = View.GONE
                }
            }

            try {
                if (mDate != null) {
                    // Start-of-day millis in the default time zone, so only the calendar day is
                    // compared with the cached timestamps.
                    val timeStampFromFragment = mDate!!.toDateTimeAtStartOfDay().millis
                    val dateFromFragment = DateCustom(timeStampFromFragment)

                    val timestampTodayWSTipsList =
                        Parameters.getTimestampTodayWSTipsList(requireContext())
                    val dateCustomTodayWSTipsList = DateCustom(timestampTodayWSTipsList)

                    val timestampTomorrowWSTipsList =
                        Parameters.getTimestampTomorrowWSTipsList(requireContext())
                    val dateCustomTomorrowWSCompList = DateCustom(timestampTomorrowWSTipsList)

                    // Example: if the fragment date and the cached "today" timestamp fall on the
                    // same day, the stored JSON is parsed and shown without a network call.
                    // Tomorrow's cache is checked the same way.
                    if (DateCustom.isSameDate(dateFromFragment, dateCustomTodayWSTipsList)) {
                        val jsonTodayWSTipsList = Parameters.getJsonTodayWSTipsList(
                            requireContext()
                        )
                        display(parse(JSONArray(jsonTodayWSTipsList)))
                    } else if (DateCustom.isSameDate(
                            dateFromFragment, dateCustomTomorrowWSCompList
                        )
                    ) {
                        val jsonTomorrowWSTipsList = Parameters.getJsonTomorrowWSTipsList(
                            requireContext()
                        )
                        display(parse(JSONArray(jsonTomorrowWSTipsList)))
                    } else {
                        // Any other date goes to the loader, and the result arrives later in
                        // onSuccess. EVENT_LOADER_ID is passed on every call.
                        PronoEventListLoader.getData(
                            context, EVENT_LOADER_ID, mDate, 0, 0, this
                        )
                    }
                } else {
                    // In all-dates mode, the static string the loader keeps is reused when it is
                    // present.
                    if (PronoEventListLoader.DATA_WS_ALL_TIPS != null) {
                        display(parse(JSONArray(PronoEventListLoader.DATA_WS_ALL_TIPS!!)))
                    } else {
                        PronoEventListLoader.getData(
                            context, EVENT_LOADER_ID, mDate, 0, 0, this
                        )
                    }
                }
            } catch (e: JSONException) {
                // When the cached JSON is not a valid array, the error is only recorded; nothing
                // is displayed, and the shimmer stays as set above.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } else {
            if (isAdded) {
                // Without a context but still added, the caches are skipped and the loader is
                // called directly.
                PronoEventListLoader.getData(
                    context, EVENT_LOADER_ID, mDate, 0, 0, this
                )
            }
        }
    }

    /**
     * Gson builds an array that Arrays.asList wraps as a fixed-size list. On any failure, the
     * error is logged and recorded, a network load is started, and null is returned, so
     * display(null) keeps the shimmer running until onSuccess arrives.
     */
    private fun parse(response: JSONArray): List<CompetitionDetail>? {
        val competitionFromWS: List<CompetitionDetail>?

        try {
            val competitionDetails = Gson().fromJson(
                response.toString(), Array<CompetitionDetail>::class.java
            )
            competitionFromWS = Arrays.asList(*competitionDetails)
        } catch (e: Exception) {
            Log.e("ZALVOTIX", "", e)
            FirebaseCrashlytics.getInstance().recordException(e)
            PronoEventListLoader.getData(context, EVENT_LOADER_ID, mDate, 0, 0, this)
            return null
        }

        return competitionFromWS
    }

    override fun onSuccess(id: Int, data: List<CompetitionDetail>) {
        // The trace is stopped before display so that the timing covers only the load.
        myTrace!!.stop()
        display(data)
        // Ends the pull-to-refresh spinner started by onRefresh.
        mSwipeRefreshLayout!!.isRefreshing = false
    }

    // Display
    //--------

    private fun display(competitionDetailList: List<CompetitionDetail>?) {
        // Stored before filtering, so updateReferenceList and the empty-state check see every
        // competition.
        mCompetitionDetailList = competitionDetailList

        // The country reference list is rebuilt only in all-dates mode or for dates other than
        // today and tomorrow; for example, with mDate set to tomorrow this call is skipped.
        if (mDate == null || mDate != LocalDate.now() && mDate != LocalDate.now()
                .plusDays(1)
        ) {
            updateReferenceList()
        }

        if (mShimmerLayout != null) {
            if (competitionDetailList == null) {
                mShimmerLayout!!.visibility = View.VISIBLE
                mShimmerLayout!!.startShimmer()
            } else {
                mShimmerLayout!!.stopShimmer()
                mShimmerLayout!!.visibility = View.GONE
            }
        }

        if (competitionDetailList != null) {
            // When a country is selected in CallReferenceTips, only its competitions are kept;
            // otherwise MyCountryManager orders the list with favorites.
            val list: List<CompetitionDetail>? = if (CallReferenceTips.getInstance().country != null) {
                filterByCountry(
                    CallReferenceTips.getInstance().country!!, competitionDetailList
                )
            } else {
                MyCountryManager.getCountryListWithFavorite(
                    activity,
                    competitionDetailList
                )
            }
            // Uses the same isMatchOrderTime test as onCreateView, so the adapter that exists is
            // the one that receives the data.
            if (context != null && Parameters.isMatchOrderTime(requireContext()) && mPronoEventOrderTimeListAdapter != null) {
                mPronoEventOrderTimeListAdapter!!.setBookmark()
                mPronoEventOrderTimeListAdapter!!.setCompetitionDetailList(list)
            } else if (mPronoEventListAdapter != null) {
                mPronoEventListAdapter!!.setBookmark()
                mPronoEventListAdapter!!.setCompetitionDetailList(list)
            }
            if (mNoneContainer != null) {
                // An empty list after filtering brings the empty-state container in front of the
                // list.
                if (list == null || list.isEmpty()) {
                    mNoneContainer!!.visibility = View.VISIBLE
                    mNoneContainer!!.bringToFront()
                    if (context != null && mNoneTextView != null) {

                        // mCompetitionDetailList is non-null here because it was set from a
                        // non-null list. If there is data but the filter removed all of it, the
                        // user is offered a country choice; if there is no data at all, they are
                        // offered another day.
                        if ((list == null || list.isEmpty()) && !mCompetitionDetailList!!
                                .isEmpty()
                        ) {
                            if (CallReferenceTips.getInstance().country != null) {
                                val country = CallReferenceTips.getInstance().country!!
                                // The country string resource takes the selected country's name as
                                // its format argument.
                                mNoneTextView!!.text = String.format(
                                    requireContext().getString(R.string.PRONO_EVENT_LIST_NONE_COUNTRY),
                                    country.name
                                )
                            } else {
                                mNoneTextView!!.text =
                                    requireContext().getString(R.string.PRONO_EVENT_LIST_NONE)
                            }
                            mNoneButton!!.text =
                                requireContext().getString(R.string.BUTTON_CHOOSE_COUNTRY)
                            mNoneButton!!.setOnClickListener {
                                if (mListener != null) {
                                    mListener!!.tipsEventListFragmentOnShowCountryList()
                                }
                            }
                        } else if (list == null || list.isEmpty()) {
                            mNoneTextView!!.text =
                                requireContext().getString(R.string.PRONO_EVENT_LIST_NONE)
                            mNoneButton!!.text =
                                requireContext().getString(R.string.EVENT_LIST_NONE_BUTTON)
                            mNoneButton!!.setOnClickListener {
                                if (mListener != null) {
                                    mListener!!.tipsEventListFragmentSelectOtherDay()
                                }
                            }
                        }
                    }
                } else {
                    mNoneContainer!!.visibility = View.GONE
                }
            }
            // The floating filter is shown unless the calendar fragment tagged "cal_tag_frag_tips"
            // is present.
            val activity = activity as MainActivity?
            if (activity != null && fragmentManager != null && requireFragmentManager().findFragmentByTag(
                    "cal_tag_frag_tips"
                ) == null
            ) {
                activity.filterFloating!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sums event counts per country into CountryPronoContainer entries and publishes them to
     * CallReferenceTips. Example: two competitions in country 5 with 3 and 2 events give one entry
     * with 5. Competitions without a season, competition or country are skipped, and a null
     * eventList counts as 0.
     */
    fun updateReferenceList() {
        if (mCompetitionDetailList != null) {
            val countryPronoContainers = ArrayList<CountryPronoContainer>()
            for (competitionDetail in mCompetitionDetailList!!) {
                if (competitionDetail.season != null && competitionDetail.season?.competition != null && competitionDetail.season?.competition?.country != null) {
                    val country = competitionDetail.season?.competition?.country
                    val countryContainer = country?.let {
                        getCountryContainerFromList(
                            countryPronoContainers, it.id
                        )
                    }
                    val nbEventsPronostics =
                        if (competitionDetail.eventList != null) competitionDetail.eventList!!.size else 0
                    if (countryContainer != null) {
                        countryContainer.nbEventsPronostics = countryContainer.nbEventsPronostics + nbEventsPronostics
                    } else {
                        val countryPronoContainer = country?.let { CountryPronoContainer(it) }
                        countryPronoContainer!!.nbEventsPronostics = nbEventsPronostics
                        countryPronoContainers.add(countryPronoContainer)
                    }
                }
            }
            // Replaces the shared list outright, so the country list reflects only the latest
            // stored data.
            CallReferenceTips.getInstance().countriesList = countryPronoContainers
        }
    }

    /**
     * Linear search by country id; returns null when the list is null or has no match.
     */
    private fun getCountryContainerFromList(
        countriesList: ArrayList<CountryPronoContainer>?, idCountry: Int
    ): CountryPronoContainer? {
        if (countriesList != null) {
            for (countryPronoContainer in countriesList) {
                if (countryPronoContainer != null && countryPronoContainer.country != null && countryPronoContainer.country.id == idCountry) {
                    return countryPronoContainer
                }
            }
        }

        return null
    }

    // Refresh
    //--------

    override fun onRefresh() {
        // The flag is raised first so that, if getData throws IllegalStateException, onResume
        // calls this again.
        toResfresh = true
        try {
            PronoEventListLoader.getData(context, EVENT_LOADER_ID, mDate, 0, 0, this)
            toResfresh = false
        } catch (e: IllegalStateException) {
            Log.e("ZALVOTIX", "", e)
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Redraws the existing rows without reloading, using the same adapter choice as display.
     */
    fun refreshAdapter() {
        if (context != null && Parameters.isMatchOrderTime(requireContext()) && mPronoEventOrderTimeListAdapter != null) {
            mPronoEventOrderTimeListAdapter!!.notifyDataSetChanged()
        } else if (mPronoEventListAdapter != null) {
            mPronoEventListAdapter!!.notifyDataSetChanged()
        }
    }

    // Filter
    //-------

    private fun filterByCountry(
        country: Country, competitionDetails: List<CompetitionDetail>
    ): List<CompetitionDetail> {
        // Keeps competitions whose season's competition country has the given id, in the original
        // order; competitions without a season are dropped.
        val result = ArrayList<CompetitionDetail>()
        for (competitionDetail in competitionDetails) {
            if (competitionDetail.season != null) {
                val matchCountry = (competitionDetail.season!!.competition
                        ?.country != null && competitionDetail.season!!.competition
                    ?.country?.id == country.id)
                if (matchCountry) {
                    result.add(competitionDetail)
                }
            }
        }

        return result
    }

    // Callback
    //---------

    override fun onEventClicked(event: Event) {
        // An event opens only while no RecordDialogFragment is showing; this fragment is passed as
        // the BannerUpdateListener so that update() can later refresh the banner.
        if (activity != null && mListener != null && requireActivity().supportFragmentManager.findFragmentByTag(
                "RecordDialogFragment"
            ) as RecordDialogFragment? == null
        ) {
            mListener!!.tipsEventListFragmentOnEventSelected(event, this)
        }
    }

    fun scrollToTop() {
        // Posted so the scroll runs after pending layout work on the list.
        recyclerView!!.post { recyclerView!!.scrollToPosition(0) }
    }

    override fun update() {
        // Only a PronoFragment parent is notified; any other parent, or none, makes this a no-op.
        if (parentFragment != null && parentFragment is PronoFragment) {
            (parentFragment as PronoFragment).refreshBanner()
        }
    }

    // Interface
    //----------

    interface Listener {
        /**
         * Receives the clicked event and a listener whose update() refreshes the parent's banner.
         */
        fun tipsEventListFragmentOnEventSelected(event: Event, bannerUpdateListener: BannerUpdateListener)

        /**
         * Called from the empty-state button when the country filter hid every competition.
         */
        fun tipsEventListFragmentOnShowCountryList()

        /**
         * Called from the empty-state button when the chosen day has no competitions.
         */
        fun tipsEventListFragmentSelectOtherDay()
    }

    companion object {
        val TAG: String = "TipsEventListFragment"

        // Instance
        private const val DATE_KEY_INSTANCE = "date_instance"

        // Factory
        fun newInstance(date: LocalDate?): TipsEventListFragment {
            val bundle = Bundle()
            // A null date is stored as well, which onCreate reads back as all-dates mode.
            bundle.putSerializable(DATE_KEY_INSTANCE, date)

            val eventListFragment = TipsEventListFragment()
            eventListFragment.arguments = bundle

            return eventListFragment
        }

        // Loader
        private const val EVENT_LOADER_ID = 6

        // Trace
        private const val TRACE_LOAD_WS = "loading_prono_list"
    }
}
