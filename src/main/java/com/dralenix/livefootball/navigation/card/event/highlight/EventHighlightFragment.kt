/*
 * Shows one event's highlights tab: a list of highlights through EventHighlightAdapter, an
 * optional web widget in a WebView, a first-score card and a social network card. The Event can
 * come from three places: the fragment arguments in onCreate, update() from the parent, or
 * EventLoader after a pull-to-refresh. Each of these goes through setEvent, which feeds the
 * adapter and, when asked, calls display() to choose between the empty message, the list and the
 * widget. isWidgetLoaded stops display() from reloading the WebView until onPause clears it, and
 * toRefresh keeps a refresh that could not run until setUserVisibleHint replays it.
 */
package com.dralenix.livefootball.navigation.card.event.highlight

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.FirstScoreCardView
import com.dralenix.livefootball.Composants.LockableNestedScrollView
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.components.SocialNetworkCardView
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.navigation.card.event.EventFragment
import com.dralenix.livefootball.navigation.card.event.EventUpdateListener
import com.dralenix.livefootball.navigation.card.player.PlayerFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.loaders.EventLoader
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.widget.InfoDialogWidget

/**
 * Acts as its own refresh listener, loader callback and child-scroll delegate, so the swipe layout
 * and EventLoader call straight back into this fragment.
 */
class EventHighlightFragment : Fragment(), EventUpdateListener, EventLoader.Listener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayoutWithDelegate.CanChildScrollUpDelegate {

    private var mNestedScrollView: LockableNestedScrollView? = null
    private var mHighlightListRV: RecyclerView? = null
    private var mNoData: TextView? = null
    private var mIconInfo: ImageView? = null
    /**
     * True once display() has set up the WebView and started loading it; onPause resets it so the
     * next onResume loads the widget again.
     */
    private var isWidgetLoaded: Boolean = false
    private var mEventHighlightAdapter: EventHighlightAdapter? = null
    private var mEvent: Event? = null
    private var mWidget: View? = null
    private var mWebview: WebView? = null
    private var mWidgetLoader: View? = null
    private var mSocialNetwork: SocialNetworkCardView? = null
    private var firstScoreCardView: FirstScoreCardView? = null
    private var mShimmerLayout: ShimmerFrameLayout? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    /**
     * Nearest EventFragment ancestor, found in onViewCreated; stays null when there is none, and
     * canChildScrollUp then depends only on the list.
     */
    private var mEventFragment: EventFragment? = null
    /**
     * Set on every refresh request and cleared only once a load has been started, so a request
     * made while hidden or without an event id is retried later.
     */
    private var toRefresh = false
    /**
     * Makes the ad view event be tracked at most once per fragment instance, even though setEvent
     * runs on every update.
     */
    private var hasTracking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than with the view so setEvent below can fill it; with retainInstance
        // it outlives view recreation.
        mEventHighlightAdapter = EventHighlightAdapter(mListener)
        val args = arguments
        if (args != null)
            // No refresh yet: the views do not exist, and onResume calls display() later.
            setEvent(args.getParcelable(EVENT_ARGUMENT), false)

        // Keeps the event, adapter and flags across configuration changes; only the views are
        // rebuilt.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.event_detail_highlight_fragment, container, false)
        mShimmerLayout = view.findViewById(R.id.event_detail_highlight_shimmer_layout)
        mNoData = view.findViewById(R.id.event_detail_highlight_fragment_no_data)
        mSwipeRefreshLayout = view.findViewById(R.id.event_detail_highlight_fragment_refresh)
        mHighlightListRV = view.findViewById(R.id.event_detail_highlight_list)
        mWidget = view.findViewById(R.id.event_detail_widget)
        mWebview = view.findViewById(R.id.event_detail_widget_webview)
        mNestedScrollView = view.findViewById(R.id.event_detail_highlight_fragment_nested)
        mWidgetLoader = view.findViewById(R.id.event_detail_widget_loader)
        mSocialNetwork = view.findViewById(R.id.event_detail_highlight_social)
        firstScoreCardView = view.findViewById(R.id.event_detail_highlight_fragment_first_score_card_view)
        mIconInfo = view.findViewById(R.id.event_detail_widget_icon)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nested scrolling is off so the list scrolls with the enclosing scroll view instead of on
        // its own.
        mHighlightListRV!!.layoutManager = LinearLayoutManager(context)
        mHighlightListRV!!.isNestedScrollingEnabled = false
        mHighlightListRV!!.setHasFixedSize(false)
        mHighlightListRV!!.adapter = mEventHighlightAdapter
        // Requires the direct parent fragment to be an EventFragment; returning false lets the
        // touch continue to the list.
        mHighlightListRV!!.setOnTouchListener { v, event ->
            (parentFragment as EventFragment?)!!.setScrollPageEnable(true)
            false
        }
        mSwipeRefreshLayout!!.setOnRefreshListener(this)
        // Walk up the parent chain to the enclosing EventFragment
        var f = parentFragment
        while (f != null && f !is EventFragment) {
            f = f.parentFragment
        }
        mEventFragment = f as EventFragment?
        mSwipeRefreshLayout!!.setCanChildScrollUpDelegate(this)

        mIconInfo!!.setOnClickListener {
            if (fragmentManager != null) {
                val dialog = InfoDialogWidget()
                // The tag check stops a second info dialog from stacking when the icon is tapped
                // again.
                if (requireFragmentManager().findFragmentByTag("InfoDialogWidget") == null) {
                    dialog.show(requireFragmentManager(), "InfoDialogWidget")
                }
            }
        }

        firstScoreCardView!!.setOnClickListener {
            // Opens the first previous event in a record dialog; tapping does nothing when there
            // are no previous events.
            if (fragmentManager != null && !mEvent!!.previousEventsList.isEmpty()) {
                RecordDialogFragment.showFragment(fragmentManager!!, EventFragment.getInstance(mEvent!!.previousEventsList[0]))
            }
        }

        mNoData!!.text = getString(R.string.EVENT_DETAIL_EMPTY_TAB, getString(R.string.EVENT_DETAIL_HIGHLIGHT_TITLE))
        // Hidden until display() finds a list or a widget to show.
        mSwipeRefreshLayout!!.visibility = View.GONE

        mNestedScrollView!!.setOnTouchListener { v, event ->
            (parentFragment as EventFragment?)!!.setScrollPageEnable(true)
            false
        }

        // Touches inside the widget keep the page pager from scrolling
        mWebview!!.setOnTouchListener { v, event ->
            (parentFragment as EventFragment?)!!.setScrollPageEnable(false)
            false
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked again on each resume so the card follows whichever event arrived while paused;
        // it shows only when there are previous events.
        if (mEvent == null) {
            firstScoreCardView!!.visibility = View.GONE
        } else if (mEvent!!.previousEventsList ==null || mEvent!!.previousEventsList.isEmpty()) {
            firstScoreCardView!!.visibility = View.GONE
        } else {
            firstScoreCardView!!.setData(mEvent!!)
            firstScoreCardView!!.visibility = View.VISIBLE
        }
        // Runs on every resume; the widget reloads only if onPause reset isWidgetLoaded.
        display()
    }

    override fun onPause() {
        super.onPause()
        isWidgetLoaded = false
    }

    /**
     * A null event still replaces mEvent but leaves the adapter untouched; refresh decides whether
     * the views are redrawn now.
     */
    private fun setEvent(event: Event?, refresh: Boolean) {
        mEvent = event
        if (mEvent != null) {
            mEventHighlightAdapter!!.setEvent(mEvent)
            mEventHighlightAdapter!!.setBookmark()

            if (mEventHighlightAdapter!!.hasAd() && !hasTracking) {
                TrackerManager.track(context, "view-cta-text_" + ServiceConfig.countryCode)
                hasTracking = true
            }
        }
        if (refresh)
            display()

    }

    private fun display() {
        // Goes on only if there is a highlight list (even an empty one) or the widget flag equals
        // 1. For example, a null list with isWidget 0 leaves every view unchanged and only hides
        // the shimmer below.
        if (mEvent != null && (mEvent!!.highlightList != null || mEvent!!.isWidget != null && mEvent!!.isWidget == 1)) {
            // Empty case: no highlights and no widget. For example, an empty list with isWidget
            // null shows the no-data message.
            if ((mEvent!!.highlightList == null || mEvent!!.highlightList!!.isEmpty()) && (mEvent!!.isWidget == null || mEvent!!.isWidget != 1)) {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout!!.visibility = View.GONE
                }
                if (mNoData != null) {
                    mNoData!!.visibility = View.VISIBLE
                }
                if (mWidget != null) {
                    mWidget!!.visibility = View.GONE
                }
            } else {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout!!.visibility = View.VISIBLE
                }

                if (mNoData != null) {
                    mNoData!!.visibility = View.GONE
                }

                // Once loaded, the widget block is skipped, so later updates neither reload the
                // page nor change the widget's visibility.
                if (!isWidgetLoaded) {
                    if (mEvent!!.isWidget != null && mEvent!!.isWidget == 1) {
                        if (mWidget != null) {

                            mWidget!!.visibility = View.VISIBLE
                        }

                        if (mWebview != null) {
                            mWebview!!.settings.javaScriptEnabled = true
                            // Every link the page navigates to is handed to an external
                            // ACTION_VIEW activity and returns true, so the WebView itself never
                            // leaves the widget; if the fragment is detached, the link is dropped.
                            mWebview!!.webViewClient = object : WebViewClient() {
                                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                                    if (isAdded && context != null) {
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                        startActivity(intent)
                                    }
                                    return true
                                }

                                override fun onPageFinished(view: WebView, url: String) {
                                    // The loading indicator is hidden once the page has finished.
                                    mWidgetLoader!!.visibility = View.GONE
                                }
                            }

                            // Errors while building or loading the URL are logged and reported;
                            // isWidgetLoaded is still set below, so there is no retry before
                            // onPause.
                            try {
                                // Users who see ads get the regular widget, the others the paid one
                                val url = if (Parameters.getInstance().isShowAd && Parameters.getInstance().nativOrder != null && Parameters.getInstance().nativOrder!!.isNotEmpty()) {
                                    "https://ws2.livescores.example/scoreradar-foot.php?MatchID=" + mEvent!!.scoreRadarId + "&CountryCode=" + ServiceConfig.countryCode
                                } else {
                                    "https://ws2.livescores.example/scoreradar-foot-paid.php?MatchID=" + mEvent!!.scoreRadarId + "&CountryCode=" + ServiceConfig.countryCode
                                }
                                Log.d("ZALVOTIX", "url : $url")
                                mWebview!!.loadUrl(url)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                            isWidgetLoaded = true
                        }
                    } else if (mWidget != null) {
                        mWidget!!.visibility = View.GONE
                    }
                }
            }
        }

        // The shimmer is hidden after every display() call, whichever branch ran, including when
        // there is no event.
        if (mShimmerLayout != null) {
            mShimmerLayout!!.visibility = View.GONE
        }
    }

    /**
     * Lets the owner redraw the social card without touching the rest of the tab.
     */
    fun updateViewSocialNetwork() {
        if (mSocialNetwork != null) {
            mSocialNetwork!!.update()
        }
    }

    override fun update(event: Event, refresh: Boolean) {
        setEvent(event, refresh)
    }

    /**
     * A load starts only when the fragment is attached, visible and the event has an id; the
     * HIGHLIGHT data comes back in onSuccess. An IllegalStateException is reported, and toRefresh
     * is still cleared.
     */
    override fun onRefresh() {
        toRefresh = true
        if (isAdded && userVisibleHint && mEvent != null && mEvent!!.id != null) {
            val arg = Bundle()
            arg.putInt(EVENT_ID_KEY, mEvent!!.id!!)
            try {
                EventLoader.getData(context, EVENT_LOADER_ID, mEvent!!.id!!, Event.DataType.HIGHLIGHT, 1, this)
            } catch (e: IllegalStateException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            toRefresh = false
        }
    }

    /**
     * Replays a refresh that was deferred while the tab was hidden.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && toRefresh) {
            onRefresh()
        }
    }

    /**
     * Stops the spinner and replaces the whole event with the loaded one, redrawing at once; the
     * loader id is not checked.
     */
    override fun onSuccess(id: Int, data: Event) {
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout!!.isRefreshing = false
        setEvent(data, true)
    }

    /**
     * Returns true, which blocks the refresh gesture, when the list can still scroll up (-1 means
     * upward) or the EventFragment forbids refreshing. It returns false when the list is at the
     * top and refresh is allowed or there is no EventFragment.
     */
    override fun canChildScrollUp(): Boolean {
        if (mHighlightListRV!!.canScrollVertically(-1)) {
            return true
        } else {
            return if (mEventFragment != null && !mEventFragment!!.canSwipeToRefresh()) {
                true
            } else {
                false
            }
        }
    }

    /**
     * Callback the adapter uses for player taps and for players with no details.
     */
    interface PlayerClick {
        fun onPlayerClick(id: Int)
        fun onError()
    }

    /**
     * Opens the player's record dialog; onError shows a short toast instead.
     */
    private val mListener = object : PlayerClick {
        override fun onPlayerClick(id: Int) {
            if (fragmentManager != null) {
                RecordDialogFragment.showFragment(fragmentManager!!, PlayerFragment.newInstance(id))
            }
        }

        override fun onError() {
            Toast.makeText(context, getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Runs at construction, so it also logs instances the system recreates.
     */
    init {
        Tracker.log("EventHighlightFragment")
    }

    companion object {

        private const val EVENT_LOADER_ID = 1

        private const val EVENT_ARGUMENT = "event"
        private const val EVENT_ID_KEY = "event"

        /**
         * The event is stored as a parcelable argument, so onCreate can read it back even after
         * the system recreates the fragment.
         */
        fun getInstance(event: Event): EventHighlightFragment {

            val args = Bundle()
            args.putParcelable(EVENT_ARGUMENT, event)

            val localFragment = EventHighlightFragment()
            localFragment.arguments = args
            return localFragment
        }
    }
}
