/*
 * Shows the user's favourite competitions in a list, lets them pick several through a contextual
 * action mode, and removes them with a five-second window to undo. setCompetitionList hands the
 * list to the adapter, and the adapter reports taps back through onCompetitionDetailSelected. That
 * method toggles the selection and calls displayActionMode, which keeps the action mode title, the
 * select-all checkbox and the adapter's highlighted rows in step. A delete drops the items from
 * the local list at once and shows an undo banner. It then posts a Runnable that later clears
 * their preferences and calls Favoris.removeCompetitions. A pending Runnable is run early before
 * each new delete and in onStop, so no batch is ever left uncommitted.
 */
package com.dralenix.livefootball.navigation.menu.settings.fav.competition

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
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

import com.dralenix.livefootball.MainActivity
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.navigation.menu.search.SearchActivity
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.CompetitionData

class SettingsFavCompetitionFragment : Fragment(), SettingsFavCompetitionAdapter.Listener {
    private var mNoData: View? = null
    private var mRecyclerView: RecyclerView? = null
    private var mToastContainer: View? = null
    private var mToastTitle: TextView? = null
    private var mToastButton: TextView? = null
    private var mNoFavLayout: RelativeLayout? = null
    private var mNoFavButton: View? = null
    /**
     * Built once with the fragment rather than in onCreateView, so setCompetitionList can feed it
     * before any view exists.
     */
    private val mSettingsFavCompetitionAdapter:SettingsFavCompetitionAdapter = SettingsFavCompetitionAdapter()

    private var mCompetitionDataList: MutableList<CompetitionData?>? = null
    private var mNoFavButtonLayoutRv: RelativeLayout? = null
    private var mNoFavButtonRv: TextView? = null
    private var mRunnable: Runnable? = null //Used in case to get a delay before removing competition from favoris to allow to cancel deletion if mistake
    private val mHandler = Handler()

    /**
     * Null means edit mode is off, and displayActionMode then finishes the action mode. An empty
     * list keeps the action mode open with nothing picked.
     */
    private var mSelectedCompetitionDataList: MutableList<CompetitionData?>? = null
    private var isInEditMode:Boolean = false
    private var mActionMode: ActionMode? = null

    /**
     * Runs on every construction, including the fresh instances made by getInstance.
     */
    init {
        Tracker.log(TAG)
    }

    /**
     * May be called before onCreateView; display then only sets the views that already exist, and
     * onViewCreated calls display again.
     */
    fun setCompetitionList(competitionDataList: MutableList<CompetitionData?>?) {
        mCompetitionDataList = competitionDataList
        mSettingsFavCompetitionAdapter.setCompetitionList(competitionDataList)
        display()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mSettingsFavCompetitionAdapter.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.settings_fav_competition_fragment, container, false).also {
        mNoData = it.findViewById(R.id.settings_fav_competition_fragment_no_data)
        mRecyclerView = it.findViewById(R.id.settings_fav_competition_fragment_recycler_view)
        mToastContainer = it.findViewById(R.id.settings_fav_competition_fragment_toast_container)
        mToastTitle = it.findViewById(R.id.settings_fav_competition_fragment_toast_title)
        mToastButton = it.findViewById(R.id.settings_fav_competition_fragment_toast_button)
        mNoFavLayout = it.findViewById(R.id.settings_fav_competition_fragment_add_competition_button)
        mNoFavButton = it.findViewById(R.id.settings_fav_competition_fragment_no_fav_button)
        mNoFavButtonLayoutRv = it.findViewById(R.id.settings_fav_competition_fragment_add_competition_layout_rv)
        mNoFavButtonRv = it.findViewById(R.id.settings_fav_competition_fragment_add_competition_button_rv)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mSettingsFavCompetitionAdapter
        // Calling displayActionMode here restores the action mode when the view is recreated while
        // a selection exists.
        display()
        displayActionMode()
        mNoFavButton!!.setOnClickListener { view ->
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("positionTab", 3)
            startActivity(intent, null)
        }
        // Serves two roles: while editing it deletes the selection, as the trash action does, and
        // otherwise it opens the search screen like the empty-state button.
        mNoFavButtonRv!!.setOnClickListener { view: View? ->
            if (isInEditMode) {
                // Commits the previous pending batch immediately, so the single undo banner only
                // ever covers the newest batch.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable!!)
                    mRunnable!!.run()
                }

                val toDeleteCompetitionDataList: MutableList<CompetitionData?> = ArrayList()
                if (mSelectedCompetitionDataList != null && mSelectedCompetitionDataList!!.size > 0) {
                    for (competitionDetailData in mSelectedCompetitionDataList!!) {
                        // Items leave the displayed list now, but the stored favourites are only
                        // changed when the Runnable fires.
                        mCompetitionDataList!!.remove(competitionDetailData)
                        toDeleteCompetitionDataList.add(competitionDetailData)
                    }
                    // Clearing the selection makes the following displayActionMode take its else
                    // branch and finish the action mode.
                    mSelectedCompetitionDataList = null
                    mSettingsFavCompetitionAdapter.setCompetitionList(mCompetitionDataList)
                    showDeleteToast(toDeleteCompetitionDataList)
                }
                display()
                displayActionMode()
            }
            else {
                val intent = Intent(context, SearchActivity::class.java)
                intent.putExtra("positionTab", 3)
                startActivity(intent, null)
            }
        }
    }

    override fun onStop() {
        // Commits any pending deletion right away when the fragment stops, so it is neither lost
        // nor undone after leaving the screen.
        mRunnable?.let {
            mHandler.removeCallbacks(mRunnable!!)
            mRunnable!!.run()
            mRunnable = null
        }
        mActionMode?.finish()
        mActionMode = null
        super.onStop()
    }

    private fun display() {
        if (mNoData != null) {
            // A null list and an empty list are treated the same: the no-data view and the
            // add-competition layout show. The mNoData check skips this until onCreateView has
            // bound the views.
            mNoData!!.visibility = if (mCompetitionDataList == null || mCompetitionDataList?.size ?: 0 == 0) View.VISIBLE else View.GONE
            mNoFavLayout!!.visibility = if ((mCompetitionDataList == null || mCompetitionDataList?.size ?: 0 == 0)) View.VISIBLE else View.GONE
        }
        // The bottom button is the inverse: it is hidden while there is nothing to list.
        mNoFavButtonLayoutRv?.visibility = if (mCompetitionDataList == null || mCompetitionDataList?.size ?: 0 == 0) View.GONE else View.VISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.setiing_fav_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings_fav_delete_menu -> {
                // With nothing to delete it only shows a toast and dims the icon. Otherwise
                // passing null as a sentinel opens edit mode with no real item picked.
                if (mCompetitionDataList == null || mCompetitionDataList!!.size <= 0) {
                    Toast.makeText(context, resources.getString(R.string.NO_COMPETITION_DELETE), Toast.LENGTH_SHORT).show()
                    val drawable = item.icon
                    // mutate keeps the alpha change from reaching other users of the same
                    // drawable; 100 of 255 dims the icon.
                    val wrapper = drawable?.mutate()
                    wrapper?.alpha = 100
                } else  onCompetitionDetailSelected(null)
            }
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The search entry is hidden only on this screen.
        menu.findItem(R.id.menu_search)?.isVisible = false
        val item = menu.findItem(R.id.settings_fav_delete_menu)
        if (item != null) {
            if (mCompetitionDataList == null || mCompetitionDataList!!.size == 0) {
                val drawable = item.icon
                val wrapper = drawable?.mutate()
                wrapper?.alpha = 100
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCompetitionDetailSelected(competitionData: CompetitionData?) {
        isInEditMode = true
        // Edit mode turns the bottom button into a red remove-selection button;
        // onDestroyActionMode puts the add label and primary colour back.
        mNoFavButtonRv!!.text = resources.getString(R.string.SETTINGS_FAVORITES_REMOVE_SELECTIONS)
        mNoFavButtonRv!!.setBackgroundColor(resources.getColor(R.color.redButton))
        if (mSelectedCompetitionDataList == null) {
            mSelectedCompetitionDataList = ArrayList()
        }
        // Toggle: a second tap on the same competition unselects it. The null sentinel from the
        // menu goes through the same path.
        if (!mSelectedCompetitionDataList!!.contains(competitionData)) mSelectedCompetitionDataList!!.add(competitionData)
        else mSelectedCompetitionDataList!!.remove(competitionData)
        displayActionMode()
    }

    private fun displayActionMode() {
        if (mSelectedCompetitionDataList != null) {
            if (mActionMode != null) {
                // An action mode that already exists only needs its count refreshed. A new one
                // gets its first title from onCreateActionMode.
                mActionMode!!.title = resources.getString(R.string.SETTINGS_FAV_SELECTED, mSelectedCompetitionDataList!!.size)
            } else if (activity != null){
                mActionMode = (activity as MainActivity).startSupportActionMode(mActionModeCallback)
            }
            val checkBox = mActionMode!!.menu.findItem(R.id.settings_fav_contextual_checkbox)
            // All rows picked shows a full checkbox. Example: 3 favourites with 3 real selections
            // gives checkbox_full. The null check keeps the lone sentinel, size 1 against a
            // one-item list, from counting as select-all.
            if ((mCompetitionDataList!!.size == mSelectedCompetitionDataList!!.size) && (mSelectedCompetitionDataList!![0] != null)) {
                checkBox.setIcon(R.drawable.checkbox_full)
                mSettingsFavCompetitionAdapter.setSelectedCompetitionDetailList(mSelectedCompetitionDataList)
                return
            }
            // Drops the sentinel once the action mode is open, so the selection starts truly
            // empty.
            if (mSelectedCompetitionDataList!!.size > 0 && mSelectedCompetitionDataList!![0] == null) {
                mSelectedCompetitionDataList!!.clear()
            }
            checkBox.setIcon(R.drawable.checkbox_empty)
        }
        else {
            mActionMode?.finish()
        }
        // The adapter gets the same list, or null, so highlighted rows match the selection.
        mSettingsFavCompetitionAdapter.setSelectedCompetitionDetailList(mSelectedCompetitionDataList)
    }

    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.settings_fav_contextual, menu)

            if (mSelectedCompetitionDataList!!.size > 0 && mSelectedCompetitionDataList!![0] != null) {
                mode.title = resources.getString(R.string.SETTINGS_FAV_SELECTED, mSelectedCompetitionDataList!!.size)
            }else if (mSelectedCompetitionDataList!!.size > 0 && mSelectedCompetitionDataList!![0] == null) {
                // Leaves the sentinel out of the count: a list holding only null gives a title for
                // 0 selected.
                mode.title = resources.getString(R.string.SETTINGS_FAV_SELECTED, mSelectedCompetitionDataList!!.size - 1)
            }
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.settings_fav_contextual_checkbox -> {
                    // Select-all toggle: if every row is picked it clears the selection, otherwise
                    // it replaces the selection with the whole list. Example: 2 of 5 picked leads
                    // to all 5 being picked.
                    if (mCompetitionDataList!!.size == mSelectedCompetitionDataList!!.size) mSelectedCompetitionDataList!!.clear()
                    else {
                        mSelectedCompetitionDataList!!.clear()
                        mSelectedCompetitionDataList!!.addAll(mCompetitionDataList!!)
                    }
                    displayActionMode()
                }
                R.id.settings_fav_contextual_trash -> {
                    // Same flush of the earlier batch as the bottom button does before deleting.
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable!!)
                        mRunnable!!.run()
                    }

                    val toDeleteCompetitionDataList: MutableList<CompetitionData?> = ArrayList()
                    if (mSelectedCompetitionDataList != null) {
                        if (mSelectedCompetitionDataList!!.size > 0) {
                            for (competitionDetailData in mSelectedCompetitionDataList!!) {
                                mCompetitionDataList!!.remove(competitionDetailData)
                                toDeleteCompetitionDataList.add(competitionDetailData)
                            }
                            mSelectedCompetitionDataList = null
                            mSettingsFavCompetitionAdapter.setCompetitionList(mCompetitionDataList)
                            showDeleteToast(toDeleteCompetitionDataList)
                        }
                    }
                    display()
                    displayActionMode()
                }
            }
            // Returning false leaves the action mode open; it closes through displayActionMode
            // once the selection is null.
            return false
        }

        // Runs both when the user dismisses the bar and when displayActionMode calls finish.
        // Clearing mActionMode first makes the nested displayActionMode call only clear the
        // adapter's selection.
        override fun onDestroyActionMode(mode: ActionMode) {
            mNoFavButtonRv!!.text = resources.getString(R.string.SETTINGS_FAVORITES_ADD_MATCH)
            mNoFavButtonRv!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            isInEditMode = false
            mActionMode = null
            mSelectedCompetitionDataList = null
            displayActionMode()
        }
    }

    private fun showDeleteToast(toDeleteCompetitionDataList: MutableList<CompetitionData?>) {
        // The banner count is the size of this batch alone, since any earlier batch was already
        // committed.
        mToastTitle!!.text = resources.getString(R.string.SETTINGS_FAV_DELETED, toDeleteCompetitionDataList.size)
        mToastContainer!!.visibility = View.VISIBLE
        // Undo puts the batch back into both the list and the selection, so the restored rows come
        // back selected, and cancels the pending commit.
        mToastButton!!.setOnClickListener {
            mHandler.removeCallbacks(mRunnable!!)
            mRunnable = null
            if (mSelectedCompetitionDataList == null) mSelectedCompetitionDataList = ArrayList()
            for (competitionData in toDeleteCompetitionDataList) {
                mSelectedCompetitionDataList!!.add(competitionData)
                mCompetitionDataList!!.add(competitionData)
            }
            mSettingsFavCompetitionAdapter.setCompetitionList(mCompetitionDataList)
            display()
            displayActionMode()
            mToastContainer!!.visibility = View.GONE
        }
        mRunnable = Runnable {
            val callIDList: MutableList<Int> = ArrayList()
            for (competitionData in toDeleteCompetitionDataList) {
                // callID is used both as the preferences key and as the id passed to Favoris.
                val competitionId = competitionData!!.callID
                callIDList.add(competitionId)
                // Each removed competition's entry in the private preference file is deleted one
                // key at a time, and only while the fragment is attached.
                if (context != null) requireContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(competitionId.toString()).apply()
            }
            Favoris.removeCompetitions(requireContext(), callIDList, null)
            mToastContainer!!.visibility = View.GONE
            mRunnable = null
        }
        // The 5000 ms delay is the undo window; onStop or another delete can end it early by
        // running the Runnable directly.
        mHandler.postDelayed(mRunnable!!, 5000L)
    }

    companion object {
        const val TAG = "SettingsFavCompetitionFragment"
        /**
         * Returns a fresh fragment each time, with no arguments and an empty list until
         * setCompetitionList is called.
         */
        fun getInstance(): SettingsFavCompetitionFragment {
            return SettingsFavCompetitionFragment()
        }
    }
}
