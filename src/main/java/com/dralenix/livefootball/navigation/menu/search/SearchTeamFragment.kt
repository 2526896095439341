/*
 * Shows team search results: a SearchTeamAdapter receives the search text and loaded teams, while
 * a loading view and a no-result view are toggled around it. The host must implement Listener, and
 * team clicks from the adapter are forwarded to it unchanged, null included.
 */
package com.dralenix.livefootball.navigation.menu.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.MainFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Team

class SearchTeamFragment : MainFragment(), SearchTeamAdapter.Listener {

    companion object {
        const val TAG = "searchFragment"
        fun getInstance(): SearchTeamFragment {
            return SearchTeamFragment()
        }
    }

    private var mSearchAdapter: SearchTeamAdapter? = null
    private var mListener: Listener? = null

    private var mRecyclerView: RecyclerView? = null
    private var mNoTeam: View? = null
    private var mLoadingContainer: View? = null

    init {
        Tracker.log("SearchTeamFragment")
    }

    /**
     * Casting the host here makes a missing Listener fail at attach time, after the
     * ClassCastException is recorded to Crashlytics.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = try {
            context as Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw RuntimeException("Activity must implements SearchTeamFragment.Listener", e)
        }
    }

    /**
     * Built in onCreate rather than with the view, so setSearch, onSuccessTeamLoader and
     * favChanged work before the view exists but throw if called before onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSearchAdapter = SearchTeamAdapter().apply {
            setListener(this@SearchTeamFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root: View = inflater.inflate(R.layout.search_fragment, container, false)
        mLoadingContainer = root.findViewById(R.id.search_fragment_loading_container)
        mNoTeam = root.findViewById(R.id.search_fragment_no_team)
        mRecyclerView = root.findViewById(R.id.search_fragment_recycler_view)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mSearchAdapter
    }

    /**
     * The loader is shown only once the view exists; display is what hides it again.
     */
    fun setSearch(search: String?) {
        mLoadingContainer?.let {
            it.visibility = View.VISIBLE
        }
        mSearchAdapter!!.setSearch(search)
    }

    /**
     * After the adapter is cleared and refilled, display hides the loader and shows the no-result
     * view when itemCount is 0.
     */
    fun onSuccessTeamLoader(data: List<Team>?) {
        mSearchAdapter!!.clear()
        mSearchAdapter!!.setTeamList(data)
        display()
    }

    fun display() {
        if (mLoadingContainer != null) {
            mLoadingContainer!!.visibility = View.GONE
        }
        if (mNoTeam != null) {
            if (mSearchAdapter!!.itemCount == 0) {
                mNoTeam!!.visibility = View.VISIBLE
            } else {
                mNoTeam!!.visibility = View.GONE
            }
        }
    }

    override fun onTeamClicked(team: Team?) {
        mListener?.searchFragmentOnTeamSelected(team)
    }

    interface Listener {
        fun searchFragmentOnTeamSelected(team: Team?)
    }

    /**
     * Forces every row to rebind without replacing the list itself.
     */
    fun favChanged(){
        mSearchAdapter!!.notifyDataSetChanged()
    }
}
