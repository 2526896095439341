/*
 * Shows player search results: it owns a SearchPlayerAdapter, forwards search text and loaded
 * players to it, and toggles a loading view and a no-result message. The host Activity must
 * implement Listener. setSearch shows the loader, onSuccessPlayerLoader fills the adapter, and
 * display hides the loader and decides whether the empty message appears.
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
import com.dralenix.livefootball.webServices.models.Player

class SearchPlayerFragment : MainFragment(),SearchPlayerAdapter.Listener {
    private var mSearchAdapter: SearchPlayerAdapter? = null
    private var mListener: Listener? = null
    private var mRecyclerView: RecyclerView? = null
    private var mNoTeam:TextView? = null
    private var mLoadingContainer: View? = null

    init {
        Tracker.log("SearchPlayerFragment")
    }

    override fun onPlayerClicked(player: Player) {
        mListener?.searchFragmentOnPlayerSelected(player)
    }

    /**
     * Fails at attach time if the host does not implement Listener, recording the
     * ClassCastException to Crashlytics before rethrowing it wrapped.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mListener = try {
            context as Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw RuntimeException("Activity must implements SearchPlayerFragment.Listener", e)
        }
    }

    /**
     * The adapter exists from onCreate on, before any view, so setSearch and onSuccessPlayerLoader
     * work without a view; called before onCreate, their !! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSearchAdapter = SearchPlayerAdapter(
        )
        mSearchAdapter!!.listener = this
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
        mLoadingContainer!!.visibility = View.GONE
    }

    /**
     * Before onCreateView the loading container is null and only the adapter is updated; once
     * shown, it stays visible until display runs.
     */
    fun setSearch(search: String?) {
        if (mLoadingContainer != null) {
            mLoadingContainer!!.visibility = View.VISIBLE
        }
        mSearchAdapter!!.setSearch(search)
    }


    /**
     * clear first empties the adapter, then the new list is filtered with the search already set.
     */
    fun onSuccessPlayerLoader(data: List<Player?>?) {
        mSearchAdapter!!.clear()
        mSearchAdapter!!.setPlayerList(data)
        display()
    }

    /**
     * The context check guards requireContext, which throws when the fragment is detached; the
     * message also shows when no search has been set yet.
     */
    fun display() {
        if (mLoadingContainer != null) {
            mLoadingContainer!!.visibility = View.GONE
        }
        if (context != null && mNoTeam != null) {
            if (mSearchAdapter!!.getItemCount() == 0) {
                mNoTeam!!.setText(requireContext().getString(R.string.SEARCH_NO_PLAYER))
                mNoTeam!!.visibility = View.VISIBLE
            } else {
                mNoTeam!!.visibility = View.GONE
            }
        }
    }

    interface Listener {
        fun searchFragmentOnPlayerSelected(player: Player)
    }

    companion object {
        fun newInstance(): SearchPlayerFragment {
            return SearchPlayerFragment()
        }
    }


}
