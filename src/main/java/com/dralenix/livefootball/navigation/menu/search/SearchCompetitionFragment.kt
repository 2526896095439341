/*
 * Shows competition search results, delivered as a list of countries, in a RecyclerView. It
 * forwards a tapped competition to the host activity, which must implement Listener. setSearch
 * shows the loading view and passes the text to the adapter. onSuccessCompetitionLoader then
 * resets the adapter, gives it the countries and calls display, which hides the loading view and
 * toggles the empty message. favChanged only asks the adapter to redraw its rows.
 */
package com.dralenix.livefootball.navigation.menu.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.MainFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Competition
import com.dralenix.livefootball.webServices.models.Country

class SearchCompetitionFragment: MainFragment(), SearchCompetitionAdapter.Listener {
    companion object {
        const val TAG = "searchFragment"
        fun getInstance(): SearchCompetitionFragment {
            val fragment = SearchCompetitionFragment()
            return fragment
        }
    }

    // ====================================
    // Variables
    // ====================================

    private var mLoadingContainer: View? = null
    /**
     * Empty-state label, filled with the no-competition message when the adapter has no rows.
     */
    private var mNoTeam: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mSearchAdapter: SearchCompetitionAdapter? = null

    /**
     * Host activity, set in onAttach; onAttach throws if the host does not implement Listener.
     */
    private var mListener: Listener? = null

    // ====================================
    // Interface
    // ====================================

    interface Listener {
        /**
         * Receives the competition the user tapped in the adapter.
         */
        fun searchFragmentOnCompetitionSelected(competition: Competition)
    }

    // ====================================
    // Init
    // ====================================

    init {
        Tracker.log("SearchCompetitionFragment")
    }

    // ====================================
    // Overrides
    // ====================================

    override fun onCompetitionClicked(competition: Competition) {
        // Passes the adapter's tap straight through to the host activity.
        mListener?.searchFragmentOnCompetitionSelected(competition)
    }

    // ====================================
    // Lifecycle
    // ====================================

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A failed cast is recorded and rethrown, so this fragment cannot attach to a host
            // without Listener.
            mListener = context as Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw RuntimeException("Activity must implements SearchCompetitionFragment.Listener", e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance, before any view exists, so setSearch and the loader
        // callbacks may use it as long as onCreate has run.
        mSearchAdapter = SearchCompetitionAdapter()
        mSearchAdapter!!.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.search_fragment, container, false)
        mLoadingContainer = view.findViewById(R.id.search_fragment_loading_container)
        mNoTeam = view.findViewById(R.id.search_fragment_no_team)
        mRecyclerView = view.findViewById(R.id.search_fragment_recycler_view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on onCreateView having assigned mRecyclerView.
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mSearchAdapter
    }

    // ====================================
    // Action
    // ====================================

    fun setSearch(search: String?) {
        // Stays visible until display() runs from onSuccessCompetitionLoader.
        mLoadingContainer?.visibility = View.VISIBLE
        mSearchAdapter!!.setSearch(search)
    }

    fun onSuccessCompetitionLoader(data: List<Country>?) {
        // Runs the same sequence for every result, even null or empty data, so the loading view
        // set in setSearch is always hidden afterwards.
        mSearchAdapter!!.clear()
        mSearchAdapter!!.setCountryList(data)
        display()
    }

    fun display() {
        mLoadingContainer?.visibility = View.GONE

        // Skips the label when the fragment is detached or its view is not yet created; the
        // loading view is hidden regardless.
        if (context != null && mNoTeam != null) {
            // Zero rows from the adapter shows the no-competition text; any rows hide the label.
            if (mSearchAdapter!!.itemCount == 0) {
                mNoTeam!!.text = requireContext().getString(R.string.SEARCH_NO_COMPETITION)
                mNoTeam!!.visibility = View.VISIBLE
            }
            else {
                mNoTeam!!.visibility = View.GONE
            }
        }
    }

    fun favChanged() {
        // Rebinds every row with the current data, so anything the adapter reads at bind time is
        // read again.
        mSearchAdapter!!.notifyDataSetChanged()
    }
}
