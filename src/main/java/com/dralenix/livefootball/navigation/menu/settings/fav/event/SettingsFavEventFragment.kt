/*
 * Shows the user's favourite events in a list and lets them open, select and delete entries, with
 * a short undo window before deletions are saved. The parent passes the full list in through
 * setEventList, and setEventAdapterList pushes it to the adapter, leaving out finished events
 * while the hide-ended-matches setting is on. Selection state lives in mSelectedEventList, where
 * null means no selection mode, and displayActionMode keeps the support action mode, the checkbox
 * icon and the adapter in step with it. A deletion first changes only mEventList; the Favoris
 * store and the per-event preferences are updated by a delayed Runnable, which is flushed early
 * before another deletion starts or when the fragment stops.
 */
package com.dralenix.livefootball.navigation.menu.settings.fav.event

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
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
import com.dralenix.livefootball.navigation.card.event.EventFragment
import com.dralenix.livefootball.navigation.menu.settings.fav.SettingsFavFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.EventFav
import com.dralenix.livefootball.webServices.models.Parameters

/**
 * Fragment used to display list of favorite events in [SettingsFavFragment]
 */
class SettingsFavEventFragment : Fragment(), SettingsFavEventAdapter.Listener {

    private var mNoFavButtonLayout: RelativeLayout? = null
    private var mNoFavButton: View? = null
    private var mNoFavButtonLayoutRv: RelativeLayout? = null
    private var mNoFavButtonRv: TextView? = null
    /**
     * Null outside selection mode. The list can start with a single null placeholder that only
     * opens the action mode and is stripped by displayActionMode.
     */
    private var mSelectedEventList: ArrayList<EventFav?>? = null
    /**
     * Full, unfiltered favourites list. Finished events stay in it even while they are hidden from
     * the adapter.
     */
    private var mEventList: ArrayList<EventFav?>? = null
    /**
     * True between a long click or delete-menu tap and onDestroyActionMode, and switches the
     * bottom button from "add match" to "remove selections".
     */
    private var isInEditMode = false
    private var mNoData: View? = null
    private var mToastContainer: View? = null
    private var mToastTitle: TextView? = null
    private var mToastButton: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    private var mListener: SettingsFavFragment.Listener? = null
    /**
     * One adapter for the life of the fragment; its listener is set in onCreate, and the list and
     * selection are pushed through setEventList and setSelectedEventList.
     */
    private val mSettingsFavEventAdapter: SettingsFavEventAdapter  = SettingsFavEventAdapter()
    /**
     * Created at construction, so it posts to the looper of the thread that builds the fragment;
     * it runs the delayed deletion commit.
     */
    private val mHandler = Handler()
    /**
     * Pending commit of the last deletion, non-null only while its undo bar is shown. Only one
     * slot exists, so any new deletion runs the old one first.
     */
    private var mRunnable: Runnable? = null
    private var mActionMode: ActionMode? = null
    private var mEndMatchSwitch: Switch? = null
    private var matchEndContainer: LinearLayout? = null

    init {
        Tracker.log("SettingsFavEventFragment")
    }

    // A T T A C H E D
    // -------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mSettingsFavEventAdapter.setListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must implement SettingsFavFragment.Listener; otherwise the cast
        // failure is sent to Crashlytics and thrown again with a clearer message.
        mListener = try {
            context as SettingsFavFragment.Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement SettingsFavFragment.Listener")
        }

    }

    override fun onDestroy() {
        // Drops the options-menu contribution that onCreateView turned on.
        setHasOptionsMenu(false)
        super.onDestroy()
    }

    // L I F E  C Y C L E
    // -------------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v: View = inflater.inflate(R.layout.settings_fav_event_fragment, container, false)

        mNoData = v.findViewById(R.id.settings_fav_event_fragment_no_data)
        mRecyclerView = v.findViewById(R.id.settings_fav_event_fragment_recycler_view)
        mToastContainer = v.findViewById(R.id.settings_fav_event_fragment_toast_container)
        mToastTitle = v.findViewById(R.id.settings_fav_event_fragment_toast_title)
        mToastButton = v.findViewById(R.id.settings_fav_event_fragment_toast_button)
        mEndMatchSwitch = v.findViewById(R.id.settings_fav_event_fragment_match_end_switch)
        mNoFavButtonLayout = v.findViewById(R.id.settings_fav_event_fragment_add_event_button)
        mNoFavButton = v.findViewById(R.id.settings_fav_fragment_no_fav_button)
        mNoFavButtonLayoutRv = v.findViewById(R.id.settings_fav_event_fragment_add_event_layout_rv)
        mNoFavButtonRv = v.findViewById(R.id.settings_fav_event_fragment_add_event_button_rv)
        matchEndContainer = v.findViewById(R.id.settings_fav_event_fragment_match_end_container)

        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // The hide-ended-matches switch is shown only when the full list holds at least one
        // finished event.
        if (haveEndMatchInList() == true) {

            matchEndContainer!!.visibility = View.VISIBLE
        } else {
            matchEndContainer!!.visibility = View.GONE
        }



        mRecyclerView!!.layoutManager = LinearLayoutManager(context)
        mRecyclerView!!.adapter = mSettingsFavEventAdapter

        // Set before the change listener below is attached, so restoring the saved value does not
        // write the setting back or rebuild the list.
        if (activity != null) mEndMatchSwitch!!.isChecked = Parameters.isHiddenMatchEnd(requireActivity())

        // Saves the new setting, then filters the full list again; nothing happens until a list
        // has been supplied.
        mEndMatchSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (mEventList == null || activity == null) return@setOnCheckedChangeListener
            Parameters.setHiddenMatchEnd(requireActivity(), isChecked)
            setEventAdapterList(activity, mEventList)
        }

        mNoFavButton!!.setOnClickListener { mListener!!.settingsFavFragmentMatchList() }
        // Plays two roles: in edit mode it deletes the current selection, otherwise it opens the
        // match list like the empty-state button.
        mNoFavButtonRv!!.setOnClickListener {
            if (isInEditMode) {
                // Commits any earlier deletion at once so its undo bar and Runnable can be reused
                // for this one.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable!!)
                    mRunnable!!.run()
                }
                val toDeleteEventList: MutableList<EventFav> =
                    ArrayList()
                if (mSelectedEventList!!.size > 0) {
                    for (i in mSelectedEventList!!.indices) {
                        // removeEvent rebuilds mEventList without every entry carrying this id,
                        // while toDeleteEventList keeps the objects for undo and for the delayed
                        // commit.
                        val idE = mSelectedEventList!![i]!!.event!!.id!!
                        removeEvent(idE)
                        toDeleteEventList.add(mSelectedEventList!![i]!!)
                    }
                    // Clearing the selection makes displayActionMode below finish the action mode,
                    // and onDestroyActionMode then resets the button.
                    mSelectedEventList = null
                    setEventAdapterList(activity, mEventList)
                    showDeleteToast(toDeleteEventList)
                }
                displayActionMode()
            } else {
                mListener!!.settingsFavFragmentMatchList()
            }
        }
        // On a fresh view the selection is null, so this only gives the adapter an empty
        // selection, or finishes an action mode that is still open.
        displayActionMode()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the empty-state views exist when the list set by
        // setEventList is first shown.
        setEventAdapterList(context, mEventList)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val searchMenuItem = menu.findItem(R.id.menu_search)
        searchMenuItem?.let {
            it.isVisible = false
        }

        val settingsFavDeleteMenu = menu.findItem(R.id.settings_fav_delete_menu)
        settingsFavDeleteMenu?.let {
            // With no favourites the delete icon is drawn at alpha 100 of 255. mutate() keeps this
            // change from spreading to other users of the same drawable.
            if (mEventList == null || mEventList!!.size == 0) {
                val listIcon: Drawable? = it.icon?.mutate()
                if (listIcon != null) {
                    listIcon.alpha = 100
                }
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.settings_fav_option, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings_fav_delete_menu -> {
                if (mEventList != null && mEventList!!.size > 0) {
                    // Passing null opens selection mode with nothing selected: the null
                    // placeholder starts the action mode and displayActionMode then removes it.
                    onEventLongClick(null)
                } else {
                    Toast.makeText(context, resources.getString(R.string.NO_MATCH_DELETE), Toast.LENGTH_SHORT).show()
                    //Grisage de l'icône de clean
                    val listIcon: Drawable? = item.icon?.mutate()
                    listIcon?.alpha = 100
                }
                return true
            }
            R.id.settings_fav_option_past_event -> {
                val toDeleteEventList: MutableList<EventFav> =
                    ArrayList()
                if (mEventList != null) {
                    // Finished events are taken straight out of mEventList, whether or not they
                    // are currently hidden. Example: [live, finished, finished] leaves [live] and
                    // an undo bar reading 2.
                    for (eventFav in mEventList!!) {
                        if (eventFav!!.event?.state == Event.State.FINISHED) {
                            toDeleteEventList.add(eventFav)
                        }
                    }
                    for (eventFav in toDeleteEventList) {
                        mEventList!!.remove(eventFav)
                    }
                }
                setEventAdapterList(activity, mEventList)
                if (toDeleteEventList.size > 0) {
                    // Same flush as in the delete button: the earlier pending deletion is
                    // committed before this batch takes over the Runnable slot.
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable!!)
                        mRunnable!!.run()
                    }
                    showDeleteToast(toDeleteEventList)
                }
                else {
                    Toast.makeText(context, getString(R.string.SETTINGS_FAV_NO_ENDED_EVENT), Toast.LENGTH_SHORT).show()
                }
                // Once the finished events are removed the list may have none left, so the switch
                // container may need hiding.
                if (haveEndMatchInList() == true) {
                    matchEndContainer!!.visibility = View.VISIBLE
                } else {
                    matchEndContainer!!.visibility = View.GONE
                }
                return true

            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onStop() {
        // Commits any pending deletion right away instead of letting it run later while the
        // fragment is stopped, so no deletion is lost when the screen goes away.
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

    // I N T E R F A C E
    // -------------------------------------------------------------------------------

    override fun onEventClick(eventFav: EventFav?) {
        // An event id of 0 only shows the MATCH_NO_CARD message; any other id, including null,
        // opens EventFragment in a RecordDialogFragment on the child fragment manager.
        if (eventFav!!.event!!.id != null && eventFav.event!!.id!! == 0) Toast.makeText(context, R.string.MATCH_NO_CARD, Toast.LENGTH_SHORT).show() else {
            val eventFragment = EventFragment.getInstance(eventFav.event)
            RecordDialogFragment.showFragment(this.childFragmentManager, eventFragment)
        }
    }

    override fun onEventLongClick(event: EventFav?) {
        // Each long click toggles one entry. Example: long-pressing A twice gives [A] then [],
        // which keeps the action mode open with 0 selected.
        isInEditMode = true
        // The bottom button turns red and becomes the delete action until onDestroyActionMode puts
        // it back.
        mNoFavButtonRv!!.text = resources.getString(R.string.SETTINGS_FAVORITES_REMOVE_SELECTIONS)
        mNoFavButtonRv!!.setBackgroundColor(resources.getColor(R.color.redButton))
        if (mSelectedEventList == null) mSelectedEventList = ArrayList()
        if (!mSelectedEventList!!.contains(event)) {
            mSelectedEventList!!.add(event)
        } else {
            mSelectedEventList!!.remove(event)
        }
        displayActionMode()
    }

    // P R I V A T E
    // -------------------------------------------------------------------------------
















    private val mActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            // Returning false tells the framework the menu was not changed on refresh.
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.settings_fav_contextual, menu)
            // A leading null placeholder is not counted in the title. Example: [null] shows 0
            // selected, and [A] shows 1.
            if (mSelectedEventList!!.size > 0 && mSelectedEventList!![0] != null) {
                mode.title = resources.getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList!!.size)
            }
            else if (mSelectedEventList!!.size > 0 && mSelectedEventList!![0] == null) {
                mode.title = resources.getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList!!.size - 1)
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (mSelectedEventList == null || mEventList == null) return false
            when (item.itemId) {
                R.id.settings_fav_contextual_checkbox -> {
                    // The checkbox toggles: with every shown entry selected it clears the
                    // selection, otherwise it selects the shown entries, leaving out finished ones
                    // while they are hidden.
                    val shownEventList = mEventList!!.filter { !Parameters.isHiddenMatchEnd(requireActivity()) || it!!.event?.state != Event.State.FINISHED }
                    // Only sizes are compared, so a selection that has as many entries as the
                    // shown list counts as "all selected".
                    if (shownEventList.size == mSelectedEventList!!.size) {
                        mSelectedEventList!!.clear()
                    } else {
                        mSelectedEventList!!.clear()
                        mSelectedEventList!!.addAll(shownEventList)
                    }
                    displayActionMode()
                }
                R.id.settings_fav_contextual_trash -> {
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable!!)
                        mRunnable!!.run()
                    }
                    val toDeleteEventList: MutableList<EventFav> =
                        ArrayList()
                    if (mSelectedEventList!!.size > 0) {
                        for (i in mSelectedEventList!!.indices) {
                            val idE = mSelectedEventList!![i]!!.event!!.id!!
                            removeEvent(idE)
                            toDeleteEventList.add(mSelectedEventList!![i]!!)
                        }
                        mSelectedEventList = null
                        setEventAdapterList(activity, mEventList)
                        showDeleteToast(toDeleteEventList)
                    }
                    displayActionMode()
                }
            }
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            // Runs for every way the action mode can end (back, done, or finish() from
            // displayActionMode) and returns the screen to normal browsing.
            mNoFavButtonRv!!.text = resources.getString(R.string.SETTINGS_FAVORITES_ADD_MATCH)
            mNoFavButtonRv!!.setBackgroundColor(resources.getColor(R.color.colorPrimary))
            isInEditMode = false
            mActionMode = null
            mSelectedEventList = null
            // With the selection null and mActionMode already cleared, this call only passes the
            // null selection to the adapter so highlights disappear.
            displayActionMode()
        }
    }

    /**
     * Keeps the action mode in step with mSelectedEventList. A non-null list starts the mode or
     * updates its title and checkbox icon, a null list finishes it, and either way the adapter
     * gets the current selection.
     */
    private fun displayActionMode() {
        if (mSelectedEventList != null) {
            if (mActionMode != null) {
                mActionMode!!.title = resources.getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList!!.size)
            } else {
                // startSupportActionMode calls onCreateActionMode, which inflates the contextual
                // menu read just below and sets the first title.
                if (activity != null) mActionMode = (activity as MainActivity?)!!.startSupportActionMode(mActionModeCallback)
            }
            val item = mActionMode!!.menu.findItem(R.id.settings_fav_contextual_checkbox)
            when {
                // The checkbox is full only when the selection is as large as the full list,
                // counting finished entries even while they are hidden.
                mEventList != null && mEventList!!.size == mSelectedEventList!!.size && mSelectedEventList!![0] != null -> {
                    item.setIcon(R.drawable.checkbox_full)
                }
                // The placeholder added by the delete menu is removed here, so the later selection
                // holds only real events.
                mSelectedEventList!!.size > 0 && mSelectedEventList!![0] == null -> {
                    mSelectedEventList!!.clear()
                    item.setIcon(R.drawable.checkbox_empty)
                }
                else -> {
                    item.setIcon(R.drawable.checkbox_empty)
                }
            }



            if (haveEndMatchInList()) {
                matchEndContainer!!.visibility = View.VISIBLE
            }
            else {
                matchEndContainer!!.visibility = View.GONE
            }


        }
        else if (mActionMode != null) {
            mActionMode!!.finish()
        }
        mSettingsFavEventAdapter.setSelectedEventList(mSelectedEventList)
    }

    /**
     * Shows the undo bar for one batch of deletions and schedules the Runnable that makes them
     * permanent. Until it runs, the entries are missing only from mEventList.
     */
    private fun showDeleteToast(toDeleteEventList: List<EventFav?>) {
        mToastTitle!!.text = resources.getString(R.string.SETTINGS_FAV_DELETED, toDeleteEventList.size)
        mToastContainer!!.visibility = View.VISIBLE
        // Undo cancels the commit, adds the entries back at the end of mEventList and selects them
        // again, so the action mode reopens with that batch chosen.
        mToastButton!!.setOnClickListener {
            mHandler.removeCallbacks(mRunnable!!)
            mRunnable = null
            if (mSelectedEventList == null) mSelectedEventList = ArrayList()
            for (eventFav in toDeleteEventList) {
                mSelectedEventList!!.add(eventFav)
                mEventList!!.add(eventFav)
            }
            //Notifie l'adapter de la méthode setEventAdapterList, réaffiche les matchs supprimés dans la liste
            setEventAdapterList(activity, mEventList)
            displayActionMode()
            mToastContainer!!.visibility = View.GONE
        }
        mRunnable = Runnable {
            val idList: MutableList<Int> = ArrayList()
            for (eventFav in toDeleteEventList) {
                val id: Int = eventFav!!.event!!.id!!
                idList.add(id)
                // Each deleted event also loses its entry in the "pref_single_f_e" preferences,
                // keyed by the event id as a string.
                if (context != null) requireContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit()
                    .remove(eventFav.event!!.id.toString()).apply()
            }
            // The whole batch is removed from the favourites store in one call, using the ids
            // gathered above.
            Favoris.removeEvents(requireContext(), idList, null)
            mToastContainer!!.visibility = View.GONE
            mRunnable = null
        }
        // Gives the undo button 1000 ms before the deletion is committed.
        mHandler.postDelayed(mRunnable!!, 1000)
    }

    /**
     * Sends a list to the adapter and sets the three empty-state views. Empty shows the no-data
     * view and the add button; non-empty shows the bottom button instead.
     */
    private fun setEventAdapterList(context: Context?, eventList: List<EventFav?>?) {
        // Without a context the setting cannot be read, so the list is shown unfiltered; a null
        // list counts as empty.
        if (context == null || eventList == null) {
            mSettingsFavEventAdapter.setEventList(eventList)
            // The views are looked up in onCreateView, so they are null before it, and only the
            // adapter is updated then.
            if (mNoData != null) {
                mNoData!!.visibility = if (eventList == null || eventList.isEmpty()) View.VISIBLE else View.GONE
                mNoFavButtonLayout!!.visibility = if (eventList == null || eventList.isEmpty()) View.VISIBLE else View.GONE
                mNoFavButtonLayoutRv!!.visibility = if (eventList == null || eventList.isEmpty()) View.GONE else View.VISIBLE

            }
            return
        }

        // Example: [live, finished, upcoming] with ended matches hidden gives the adapter 2 items;
        // if every entry is finished, the no-data view appears even though mEventList is not
        // empty.
        if (Parameters.isHiddenMatchEnd(context)) {
            val newList: MutableList<EventFav> =
                ArrayList()
            for (eventFav in eventList) {
                if (eventFav!!.event?.state != Event.State.FINISHED) {
                    newList.add(eventFav)
                }
            }
            mSettingsFavEventAdapter.setEventList(newList)
            if (mNoData != null) {
                mNoData!!.visibility = if (newList.size == 0) View.VISIBLE else View.GONE
                mNoFavButtonLayout!!.visibility = if (newList.size == 0) View.VISIBLE else View.GONE
                mNoFavButtonLayoutRv!!.visibility = if (newList.size == 0) View.GONE else View.VISIBLE
            }
        } else {
            mSettingsFavEventAdapter.setEventList(eventList)
            if (mNoData != null) {
                mNoData!!.visibility = if (eventList.isEmpty()) View.VISIBLE else View.GONE
                mNoFavButtonLayout!!.visibility = if (eventList.isEmpty()) View.VISIBLE else View.GONE
                mNoFavButtonLayoutRv!!.visibility = if (eventList.isEmpty()) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * Only stores the reference, and the adapter is not updated here. The list is shown at the
     * next setEventAdapterList call, such as the one in onActivityCreated.
     */
    fun setEventList(context: Context?, eventList: ArrayList<EventFav?>?) {
        mEventList = eventList

    }

    /**
     * Scans the full list, not the filtered one, so it stays true while finished events are
     * hidden.
     */
    private fun haveEndMatchInList(): Boolean {
        if (mEventList != null) {
            for (eventFav in mEventList!!) {
                if (eventFav!!.event?.state == Event.State.FINISHED) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds a new list without every entry whose event id equals idEvent, so duplicates go too,
     * and replaces mEventList with it. Entries that are null or lack an id are kept.
     */
    private fun removeEvent(idEvent: Int) {
        val newListEvent = ArrayList<EventFav?>()
        newListEvent.addAll(mEventList!!)
        for (fav in mEventList!!) {
            var haveMatchCard = false
            if (fav != null && fav.event != null && fav.event!!.id != null && fav.event!!.id!! == idEvent) haveMatchCard = true
            if (haveMatchCard) {
                newListEvent.remove(fav)
            }
        }
        mEventList = newListEvent
    }

    companion object {
        const val TAG = "SettingsFavEventFragment"

        /**
         * Returns a new fragment with no list; the caller must supply one through setEventList
         * before onActivityCreated for it to appear.
         */
        fun getInstance(): SettingsFavEventFragment {
            return SettingsFavEventFragment()
        }
    }
}
