/*
 * Loads a competition's statistics and shows them through RankingRankingStatsListAdapter, with a
 * loading view, an error view for an empty result, and pull-to-refresh. getInstance stores the
 * competition id in the arguments, and onCreate reads it back and creates the adapter.
 * onCreateView binds the views, and onViewCreated shows the loading view and attaches the adapter.
 * onActivityCreated then asks CompetitionDetailStatisticsLoader for the data, with this fragment
 * as listener. Both that first request and onRefresh end in onSuccess, which stops the refresh
 * indicator and either shows the error view or hands the data to the adapter.
 */
package com.dralenix.livefootball.navigation.card.competition.rankingList.stats

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zalvotix.skorescoreandroid.utils.Tracker
import com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders.CompetitionDetailStatisticsLoader
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.StatCats
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.SwipeRefreshLayoutWithDelegate

class RankingRankingStatsListFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, CompetitionDetailStatisticsLoader.Listener {

    /**
     * Stays 0 when the fragment is created without arguments, and that 0 is then sent to the
     * loader.
     */
    private var mCompetitionCallId: Int = 0
    private var mAdapter: RankingRankingStatsListAdapter? = null
    private var mLoading: View? = null
    private var mError: View? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayoutWithDelegate? = null
    private var mStatsListRV: RecyclerView? = null

    init {
        Tracker.log(TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            if (arguments != null) {
                mCompetitionCallId = requireArguments().getInt(COMPETITION_CALL_ID_ARGUMENT)
            }

        mAdapter = RankingRankingStatsListAdapter()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (context != null) {
            // This callback follows onCreateView in the fragment lifecycle, so the views that
            // onSuccess updates are already bound when the request starts; it passes the same id
            // and constant 1 as onRefresh.
            CompetitionDetailStatisticsLoader.getData(requireContext(), mCompetitionCallId, 1, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.ranking_ranking_stats_list_fragment, container, false)

        mStatsListRV = view.findViewById(R.id.fragment_stats_list_rv)
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_stats_list_refresh)
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        mLoading = view.findViewById(R.id.fragment_stats_loading_container)
        mError = view.findViewById(R.id.fragment_stats_error)
        // Starts hidden; only an empty result in onSuccess makes it visible.
        mError?.visibility = View.GONE

        mStatsListRV?.layoutManager = LinearLayoutManager(this.context)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mLoading!!.visibility = View.VISIBLE
        mStatsListRV!!.adapter = mAdapter
    }


    /**
     * SwipeRefreshLayout.OnRefreshListener Methods
     */
    override fun onRefresh() {
        // requireContext throws IllegalStateException once the fragment is detached, and the catch
        // logs that case instead of letting the refresh gesture crash.
        try {

            if (context != null) {
                CompetitionDetailStatisticsLoader.getData(requireContext(), mCompetitionCallId, 1, this)
            }

        } catch (e: IllegalStateException) {
            Log.e("ZALVOTIX", "", e)
        }

    }

    override fun onSuccess(data: List<StatCats>) {

        // A null refresh layout means onCreateView has not run, and the result is then dropped
        // with every view left unchanged.
        if (mSwipeRefreshLayout != null) {

            mSwipeRefreshLayout!!.isRefreshing = false

            val isEmpty = data.isEmpty()

            if (isEmpty) {
                mError!!.visibility = View.VISIBLE
            } else {
                mError!!.visibility = View.GONE
                // The adapter receives its own copy of the list and rebuilds its flattened title
                // and stat rows from it.
                mAdapter!!.setStatsList(ArrayList(data))
            }

            // The loading view is hidden on both the empty and non-empty branches.
            mLoading!!.visibility = View.GONE
        }
    }

    companion object {
        const val TAG = "RankingRankingStatsListFragment"

        /**
         * The fragment argument representing the competitionCallId for this fragment
         */
        private const val COMPETITION_CALL_ID_ARGUMENT = "competitionCallId"

        /**
         * Building the fragment here puts the id into the arguments bundle, which is where
         * onCreate reads it from.
         */
        fun getInstance(competitionCallId: Int): RankingRankingStatsListFragment {

            val fragment = RankingRankingStatsListFragment()
            val args = Bundle()

            args.putInt(COMPETITION_CALL_ID_ARGUMENT, competitionCallId)
            fragment.arguments = args

            return fragment
        }
    }
}
