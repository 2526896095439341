/*
 * Shows the user's favourite teams in a list and lets them select teams and remove them, with a
 * short window to undo. The host supplies the list through setTeamList, and the adapter calls back
 * on tap (open the team card) and long press (toggle selection). Selection lives in
 * mSelectedTeamList and appears as a support ActionMode started on MainActivity. Deleting removes
 * teams from the shown list at once and opens an undo bar. A Runnable posted on mHandler stores
 * the removal after the delay, and onStop runs any pending one early so it is never lost.
 */
package com.dralenix.livefootball.navigation.menu.settings.fav.team

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.navigation.card.team.TeamFragment
import com.dralenix.livefootball.navigation.menu.search.SearchActivity
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.TeamFav

/**
 * Acts as the adapter's listener, and keeps the list, the selection, the edit-mode flag and the
 * pending commit in sync with the views.
 */
class SettingsFavTeamFragment : Fragment(), SettingsFavTeamAdapter.Listener {
    private val mSettingsFavTeamAdapter = SettingsFavTeamAdapter()
    /**
     * Null means no selection mode. A null entry at index 0 marks selection mode opened from the
     * toolbar with nothing picked.
     */
    private var mSelectedTeamList: ArrayList<TeamFav?>? = null
    private var mRecyclerView: RecyclerView? = null
    private var mToastContainer: View? = null
    private var mToastTitle: TextView? = null
    private var mToastButton: TextView? = null
    private var mNoFavLayout: RelativeLayout? = null
    private var mNoFavButton: View? = null
    private var mNoFavButtonLayoutRv: RelativeLayout? = null
    private var mNoFavButtonRv: TextView? = null
    private var mNoData: View? = null
    /**
     * Shared with the caller of setTeamList: removals and undo change this same list object in
     * place.
     */
    private var mTeamList: ArrayList<TeamFav>? = null
    /**
     * Bound to the looper of the thread that builds the fragment; it runs the delayed commit of a
     * deletion.
     */
    private val mHandler = Handler()
    /**
     * Non-null only while an undo bar is showing. Running it commits that deletion, so each path
     * that starts a new deletion or leaves the screen runs it first.
     */
    private var mRunnable: Runnable? = null
    private var mActionMode: ActionMode? = null
    /**
     * True while selecting; it makes the bottom list button delete the selection instead of
     * opening search.
     */
    private var isInEditMode = false

    /**
     * Callback used when ActionMode is activated
     */
    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.settings_fav_contextual, menu)
            // Runs when startSupportActionMode is called. The null marker is not counted, so
            // [null] gives a title of 0 selected.
            if (mSelectedTeamList!!.size > 0 && mSelectedTeamList!![0] != null) {
                mode.title = resources.getString(
                    R.string.SETTINGS_FAV_SELECTED,
                    mSelectedTeamList!!.size
                )
            } else if (mSelectedTeamList!!.size > 0 && mSelectedTeamList!![0] == null) mode.title =
                resources.getString(R.string.SETTINGS_FAV_SELECTED, mSelectedTeamList!!.size - 1)
            return true
        }

        override fun onPrepareActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the ActionMode the menu was not changed.
            return false
        }

        // Handles the contextual select-all toggle and delete. Any exception is logged and
        // recorded rather than thrown, and false is always returned.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            try {
                when (item.itemId) {
                    R.id.settings_fav_contextual_checkbox -> {
                        // Select-all toggle: with 3 teams and 3 selected it clears the selection;
                        // with 3 teams and 1 selected it selects all 3.
                        if (mTeamList!!.size == mSelectedTeamList!!.size) mSelectedTeamList!!.clear() else {
                            mSelectedTeamList!!.clear()
                            mSelectedTeamList!!.addAll(mTeamList!!)
                        }
                        displayActionMode()
                    }
                    R.id.settings_fav_contextual_trash -> {
                        // Commits any earlier deletion still awaiting undo, so only one undo bar
                        // and one Runnable exist at a time.
                        if (mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable!!)
                            mRunnable!!.run()
                        }
                        val toDelete = ArrayList<TeamFav?>()
                        if (mSelectedTeamList!!.size > 0) {
                            for (i in mSelectedTeamList!!.indices) {
                                // Each selected entry must hold a non-null team; a null marker
                                // would be cleared by displayActionMode before reaching here.
                                removeTeam(mSelectedTeamList!![i]!!.team!!.id)
                                toDelete.add(mSelectedTeamList!![i])
                            }
                            // Clearing the selection makes displayActionMode finish the
                            // ActionMode, which triggers onDestroyActionMode.
                            mSelectedTeamList = null
                            mSettingsFavTeamAdapter.setTeamList(mTeamList)
                            showDeleteToast(toDelete)
                        }
                        display()
                        displayActionMode()
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            return false
        }

        // Runs both when the user closes the bar and when finish() is called. It restores the
        // bottom button to its add state and clears selection and edit mode.
        override fun onDestroyActionMode(mode: ActionMode) {
            mNoFavButtonRv!!.text = resources.getString(R.string.SETTINGS_FAVORITES_ADD_MATCH)
            mNoFavButtonRv!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            isInEditMode = false
            mActionMode = null
            mSelectedTeamList = null
            displayActionMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // The adapter's callbacks reach this fragment only after the first resume.
        mSettingsFavTeamAdapter.setListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.settings_fav_team_fragment, container,
            false
        )
        mNoData = view.findViewById(R.id.settings_fav_team_fragment_no_data)
        mRecyclerView =
            view.findViewById(R.id.settings_fav_team_fragment_recycler_view)
        mToastContainer =
            view.findViewById(R.id.settings_fav_team_fragment_toast_container)
        mToastTitle =
            view.findViewById(R.id.settings_fav_team_fragment_toast_title)
        mToastButton =
            view.findViewById(R.id.settings_fav_team_fragment_toast_button)
        mNoFavLayout = view.findViewById(R.id.settings_fav_event_fragment_add_team_button)
        mNoFavButton = view.findViewById(R.id.settings_fav_team_fragment_no_fav_button)
        mNoFavButtonLayoutRv = view.findViewById(R.id.settings_fav_team_fragment_add_event_layout_rv)
        mNoFavButtonRv = view.findViewById(R.id.settings_fav_team_fragment_add_event_button_rv)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so all view fields are set; display() then hides or shows the
        // empty-state views for any list already set.
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mSettingsFavTeamAdapter
        display()
        displayActionMode()
        // The empty-state button always opens search on its second tab.
        mNoFavButton!!.setOnClickListener { v: View? ->
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("positionTab", 1)
            startActivity(intent, null)
        }
        mNoFavButtonRv!!.setOnClickListener { view ->
            if (isInEditMode) {
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable!!)
                    mRunnable!!.run()
                }
                val toDelete = ArrayList<TeamFav?>()
                if (mSelectedTeamList!!.size > 0) {
                    for (i in mSelectedTeamList!!.indices) {
                        removeTeam(mSelectedTeamList!![i]!!.team!!.id)
                        toDelete.add(mSelectedTeamList!![i])
                    }
                    mSelectedTeamList = null
                    mSettingsFavTeamAdapter.setTeamList(mTeamList)
                    showDeleteToast(toDelete)
                }
                display()
                displayActionMode()
                return@setOnClickListener
            }
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("positionTab", 1)
            startActivity(intent, null)
        }
    }

    /**
     * Commits any pending deletion immediately instead of dropping it when the screen stops. It
     * also closes selection mode.
     */
    override fun onStop() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable!!)
            mRunnable!!.run()
            mRunnable = null
        }
        if (mActionMode != null) {
            mActionMode!!.finish()
            mActionMode = null
        }
        super.onStop()
    }

    /**
     * Can be called before the view exists; display() skips views that are still null.
     */
    fun setTeamList(teamList: ArrayList<TeamFav>?) {
        mTeamList = teamList
        mSettingsFavTeamAdapter.setTeamList(mTeamList)
        display()
    }

    /**
     * Chooses visibility from the list: null or empty shows the no-data text and add-team layout
     * and hides the bottom list button; a non-empty list does the reverse.
     */
    private fun display() {
        if (mNoData != null) {
            mNoData!!.visibility = if (mTeamList != null) if (mTeamList!!.size == 0) View.VISIBLE else View.GONE else View.VISIBLE
            mNoFavLayout!!.visibility =
                if (mTeamList != null) if (mTeamList!!.size == 0) View.VISIBLE else View.GONE else View.VISIBLE
        }
        if (mNoFavButtonLayoutRv != null) {
            mNoFavButtonLayoutRv!!.visibility =
                if (mTeamList != null) if (mTeamList!!.size == 0) View.GONE else View.VISIBLE else View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.setiing_fav_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar delete item opens selection mode with the null marker when there are teams.
        // Otherwise it shows a message and dims the icon to alpha 100 of 255.
        if (item.itemId == R.id.settings_fav_delete_menu) if (mTeamList != null && mTeamList!!.size > 0) onTeamLongClick(
            null
        ) else {
            Toast.makeText(context, resources.getString(R.string.NO_TEAM_DELETE), Toast.LENGTH_SHORT)
                .show()
            item.icon?.mutate()?.alpha = 100
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the shared search item on this screen and dims the delete icon when there is
        // nothing to delete.
        val searchMenuItem = menu.findItem(R.id.menu_search)
        searchMenuItem?.isVisible = false
        val deleteMenuItem = menu.findItem(R.id.settings_fav_delete_menu)
        if (deleteMenuItem != null) {
            if (mTeamList == null || mTeamList!!.size == 0) {
                val drawable = deleteMenuItem.icon?.mutate()
                drawable?.alpha = 100
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Syncs the ActionMode with mSelectedTeamList. A non-null selection starts the mode or updates
     * its title; null finishes it. The adapter is always given the current selection, null
     * included.
     */
    private fun displayActionMode() {
        if (mSelectedTeamList != null) {
            // A new mode takes its title from onCreateActionMode; an existing one is retitled here
            // with the raw count.
            if (mActionMode != null) {
                mActionMode!!.title =
                    resources.getString(R.string.SETTINGS_FAV_SELECTED, mSelectedTeamList!!.size)
            } else {
                if (activity != null) {
                    val mainActivity = activity as MainActivity?
                    mActionMode = mainActivity!!.startSupportActionMode(mActionModeCallback)
                }
            }
            val item: MenuItem = mActionMode!!.menu.findItem(R.id.settings_fav_contextual_checkbox)
            // The checkbox shows full only when every team is selected and the first entry is a
            // real team.
            if (mTeamList!!.size == mSelectedTeamList!!.size && mSelectedTeamList!![0] != null) item.setIcon(
                R.drawable.checkbox_full
            ) else {
                // Drops the null marker. For example, 2 teams and selection [null] becomes an
                // empty selection with the mode still open.
                if (mSelectedTeamList!!.size > 0 && mSelectedTeamList!![0] == null) mSelectedTeamList!!.clear()
                item.setIcon(R.drawable.checkbox_empty)
            }
        } else {
            if (mActionMode != null) mActionMode!!.finish()
        }
        mSettingsFavTeamAdapter.setSelectedTeamList(mSelectedTeamList)
    }

    /**
     * Shows the undo bar with the number removed and schedules the commit. The list passed in is
     * captured by both the undo click and the Runnable.
     */
    private fun showDeleteToast(toDeleteTeamList: List<TeamFav?>) {
        mToastTitle!!.text = resources.getString(R.string.SETTINGS_FAV_DELETED, toDeleteTeamList.size)
        mToastContainer!!.visibility = View.VISIBLE
        // Undo cancels the commit and appends the teams back to the end of the list. They return
        // selected, so the ActionMode reopens with them checked.
        mToastButton!!.setOnClickListener { v: View? ->
            mHandler.removeCallbacks(mRunnable!!)
            mRunnable = null
            if (mSelectedTeamList == null) {
                mSelectedTeamList = ArrayList()
            }
            for (fav in toDeleteTeamList) {
                mSelectedTeamList!!.add(fav)
                mTeamList!!.add(fav!!)
            }
            mSettingsFavTeamAdapter.setTeamList(mTeamList)
            display()
            displayActionMode()
            mToastContainer!!.visibility = View.GONE
        }
        // Removal is committed only after the undo delay
        mRunnable = Runnable {
            // Collects the ids to remove from favourites. For each team it also deletes the key
            // named by its id from the "pref_single_f_t" preferences.
            val toDeleteIdList = ArrayList<Int>()
            for (fav in toDeleteTeamList) {
                toDeleteIdList.add(fav!!.team!!.id)
                if (context != null) {
                    val preferences = requireContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE)
                    preferences
                        .edit()
                        .remove(fav.team!!.id.toString())
                        .apply()
                }
            }
            // Stores the removal through Favoris with the ids collected above.
            Favoris.removeTeams(requireContext(), toDeleteIdList, null)
            mToastContainer!!.visibility = View.GONE
            mRunnable = null
        }
        // Gives the user 1000 ms to press undo before the commit runs.
        mHandler.postDelayed(mRunnable!!, 1000L)
    }

    /**
     * Enters edit mode, turns the bottom button into a red remove button, and toggles the team in
     * the selection. A null team is toggled the same way, which is how the toolbar marker is
     * added.
     */
    override fun onTeamLongClick(team: TeamFav?) {
        isInEditMode = true
        mNoFavButtonRv!!.text = resources.getString(R.string.SETTINGS_FAVORITES_REMOVE_SELECTIONS)
        mNoFavButtonRv!!.setBackgroundColor(resources.getColor(R.color.redButton))
        if (mSelectedTeamList == null) {
            mSelectedTeamList = ArrayList()
        }
        if (!mSelectedTeamList!!.contains(team)) {
            mSelectedTeamList!!.add(team)
        } else {
            mSelectedTeamList!!.remove(team)
        }
        displayActionMode()
    }

    /**
     * Opens the team card in a dialog only when the team has at least one tab; otherwise it shows
     * a short message.
     */
    override fun onTeamSelected(team: TeamFav?) {
        if (team != null && team.team?.tabs != null && !team.team!!.tabs!!.isEmpty()) {
            val teamFragment = TeamFragment.getInstance(team.team)
            RecordDialogFragment.showFragment(childFragmentManager, teamFragment)
        } else {
            Toast.makeText(context, R.string.TEAM_NO_CARD, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Removes every entry whose team id matches. Null entries and entries without a team stay.
     */
    private fun removeTeam(idTeam: Int) {
        if (mTeamList != null) {
            // Works on a copy so that removing does not change mTeamList while it is being
            // iterated.
            val itemToUpdate: MutableList<TeamFav> = ArrayList()
            itemToUpdate.addAll(mTeamList!!)
            for (fav in mTeamList!!) {
                if (fav != null && fav.team != null && fav.team!!.id == idTeam) {
                    itemToUpdate.remove(fav)
                }
            }
            // Refills the same list object rather than assigning a new one, so the caller's list
            // and the adapter's reference see the change.
            mTeamList!!.clear()
            mTeamList!!.addAll(itemToUpdate)
        }
    }

    companion object {
        const val TAG = "SettingsFavTeamFragment"
        /**
         * Returns a new fragment each call; no arguments are set.
         */
        fun getInstance(): SettingsFavTeamFragment {
            return SettingsFavTeamFragment()
        }
    }

    /**
     * Logs the tag to Tracker each time an instance is built, including by getInstance.
     */
    init {
        Tracker.log(TAG)
    }
}
