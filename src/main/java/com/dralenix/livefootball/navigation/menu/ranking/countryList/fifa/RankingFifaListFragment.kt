/*
 * Presents the national-team ranking as a dialog: frameless on phones, and a bottom-anchored
 * window sized to the screen on tablets. It owns a RankingFifaAdapter made in onCreate.
 * onViewCreated attaches the adapter, reads the optional target ranking position from the
 * arguments, and starts RankingFifaListLoader with the user's token. The loader's onSuccess fills
 * the adapter and scrolls to the requested entry. It also acts as the adapter's row listener,
 * opening a team screen, and implements the favourite-toggle callback built on Favoris.
 */
package com.dralenix.livefootball.navigation.menu.ranking.countryList.fifa

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.navigation.card.popupInfo.InfoDialog
import com.dralenix.livefootball.navigation.card.team.TeamFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.RankingFifaListLoader
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.webServices.models.Team
import com.dralenix.livefootball.webServices.models.TeamFifa

class RankingFifaListFragment : DialogFragment(), RankingFifaListLoader.Listener,
    RankingFifaAdapter.RankingFifaAdapterListener, RankingFifaAdapter.FavListener {

    private var mRankingFifaListRV: RecyclerView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mClose: View? = null
    private var mLoading: View? = null
    private var mAdapter: RankingFifaAdapter? = null
    /**
     * Ranking position to scroll to once data arrives. It stays 0 when the fragment is built with
     * the no-argument newInstance.
     */
    private var mTeamPosition = 0

    init {
        Tracker.log(TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.getBoolean(R.bool.is_phone)) {
            setStyle(STYLE_NO_FRAME, R.style.AppTheme_Ranking)
        } else {
            setStyle(STYLE_NORMAL, R.style.AppTheme_News_Tablet)
        }
        setHasOptionsMenu(false)

        mAdapter = RankingFifaAdapter()
        mAdapter!!.setFavListener(this)
        mAdapter!!.setListener(this)
    }

    override fun onResume() {
        // Runs before super.onResume so the dialog window is resized before it is shown again.
        // Phones keep the style chosen in onCreate.
        updateSize()
        super.onResume()
    }

    private fun updateSize() {
        if (!resources.getBoolean(R.bool.is_phone)) {
            val dialog = dialog!!
            val window = dialog.window
            val size = Point()
            window!!.windowManager.defaultDisplay.getSize(size)
            // For a 1280x800 display, this gives a 896x736 window (70% of the width, 92% of the
            // height), anchored to the bottom.
            val width = (size.x * 0.7f).toInt()
            val height = (size.y * 0.92f).toInt()
            window.setLayout(width, height)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ranking_fifa_list_fragment, container, false)

        mRankingFifaListRV = view.findViewById(R.id.ranking_fifa_List_fragment_list)
        mLoading = view.findViewById(R.id.ranking_fifa_List_fragment_loading_container)
        mClose = view.findViewById(R.id.ranking_fifa_list_fragment_close)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The loader reports back through onSuccess on this fragment, keyed by LOADER_ID. If there
        // is no context, nothing is requested and the loading view stays visible.
        if (context != null) {
            RankingFifaListLoader.getData(
                context!!,
                LOADER_ID,
                Favoris.getToken(context!!),
                this
            )
        }
        mLayoutManager = LinearLayoutManager(activity)
        mRankingFifaListRV!!.layoutManager = mLayoutManager
        mRankingFifaListRV!!.adapter = mAdapter
        if (arguments != null) {
            mTeamPosition =
                (arguments as Bundle).getInt(KEY_RANKING_POSITION)
        }

        mClose!!.setOnClickListener { dismiss() }
    }

    /**
     * The list is copied into a new ArrayList, so the adapter's later clearList empties only that
     * copy and never the loader's data.
     */
    override fun onSuccess(id: Int, data: List<TeamFifa>) {
        mAdapter!!.clearList()
        mAdapter!!.setTeamFifaList(ArrayList(data))
        mLoading!!.visibility = View.GONE

        if (data.isNotEmpty()) {
            var position = 0
            var i = 0
            // Scans for the first entry whose ranking position equals mTeamPosition, stopping at
            // the last index. For example, with positions 1 to 10 and a target of 5, the scan
            // stops at i = 4 and row 4 is shown. If nothing matches, i ends at the last index, so
            // position stays 0 and the list starts at the top.
            while (data[i].position != mTeamPosition && i < data.size - 1) {
                i++
            }
            if (i != data.size - 1) {
                position = i
            }
            mLayoutManager!!.scrollToPosition(position)
        }
    }

    override fun onTeamClick(team: Team?) {
        // Only opens the team screen while the fragment is attached to a fragment manager, because
        // requireFragmentManager would throw otherwise.
        if (fragmentManager != null) {

            val fragment = TeamFragment.getInstance(team)
            RecordDialogFragment.showFragment(requireFragmentManager(), fragment)
        }
    }

    /**
     * Favoris decides whether the team is added or removed and calls back with the result. Each
     * branch then updates the star image passed in.
     */
    override fun onFavClick(id: Int, fav: ImageView) {
        val ctx = requireContext()
        Favoris.toggleTeam(ctx, id, object : Favoris.FavoriteListener {
            override fun add() {
                // The info popup appears only on the first favourite ever added; the flag is then
                // recorded through Parameters. The cast assumes the host context is a
                // FragmentActivity.
                if (context != null && Parameters.isFirstClickOnFav(requireContext())) {
                    InfoDialog.newInstance(context!!.resources.getString(R.string.POPUP_ENERGY_SAVER), null).show((context as FragmentActivity).supportFragmentManager, "InfoDialog")
                    Parameters.setFirstClickOnFav(requireContext())
                }
                fav.setImageResource(R.drawable.ic_star_inline)
            }

            override fun remove() {
                if (context != null) {
                    fav.setImageResource(R.drawable.ic_star_outline)
                    // Removing a favourite also deletes the entry keyed by the team id from the
                    // "pref_single_f_t" preferences file.
                    context!!.getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit()
                        .remove("" + id).apply()
                }
            }

            override fun error(error: String) {
                if (context != null) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    companion object {
        /**
         * Argument key shared by newInstance(position) and onViewCreated; both must use the same
         * string.
         */
        private const val KEY_RANKING_POSITION = "kayRankingPosition"
        const val TAG = "RankingFifaListFragment"
        private const val LOADER_ID = 655671

        fun newInstance(): RankingFifaListFragment {
            return RankingFifaListFragment()
        }

        fun newInstance(position: Int): RankingFifaListFragment {
            val fragment = RankingFifaListFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_RANKING_POSITION, position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
