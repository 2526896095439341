/*
 * Shows the user's saved favourites in three tabs (events, teams, competitions), each hosted as a
 * child fragment in one shared container. On every resume it asks FavLoader for data with this
 * fragment as the callback. onSuccess stores the result in mFavContainer and pushes the matching
 * list into whichever tab fragment is attached. display() then chooses between the spinner, the
 * empty state and the tab highlights. mFavContainer being null means loading, and mTab being 0
 * means no tab has been chosen yet. The first result with any list makes display() pick the event
 * tab.
 */
package com.dralenix.livefootball.navigation.menu.settings.fav

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.navigation.menu.settings.fav.competition.SettingsFavCompetitionFragment
import com.dralenix.livefootball.navigation.menu.settings.fav.event.SettingsFavEventFragment
import com.dralenix.livefootball.navigation.menu.settings.fav.team.SettingsFavTeamFragment
import com.dralenix.livefootball.utils.EditableTitleDelegate
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.FavLoader

class SettingsFavFragment : Fragment(), FavLoader.Listener {

    /**
     * Implemented by the host activity and called when the user taps the empty-state button.
     */
    interface Listener {
        fun settingsFavFragmentMatchList()
    }

    companion object {
        const val TAG = "SettingsFavFragment"

        /**
         * Stored in mTab, where 0 means no tab is selected, so none of these may be 0.
         */
        private const val EVENT_TAB       = 1
        private const val TEAM_TAB        = 2
        private const val COMPETITION_TAB = 3

        fun getInstance() = SettingsFavFragment()
    }

    init {
        Tracker.log(TAG)
    }

    private var mListener: Listener?     = null
    private var mEditableTitleDelegate: EditableTitleDelegate? = null

    private var mProgressContainer: View? = null
    private var mNoFavContainer: View?    = null
    private var mNoFavButton: View?       = null
    private var mNoFavSubtitle: TextView? = null
    private var mEventTab: TextView?      = null
    private var mTeamTab: TextView?       = null
    private var mCompetitionTab: TextView? = null

    /**
     * Stays 0 until the first selectTab call; display() reads 0 as the signal to open the event
     * tab.
     */
    private var mTab: Int = 0
    /**
     * Null until FavLoader answers; display() shows the progress container for as long as it is
     * null.
     */
    private var mFavContainer: FavLoader.FavContainer? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host missing either interface is logged to Crashlytics and then rethrown with a
        // clearer message; later code reads both fields with !!, so the fragment cannot work
        // without them.
        try {
            mListener = context as Listener
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement SettingsFavFragment.Listener")
        }
        try {
            mEditableTitleDelegate = context as EditableTitleDelegate
        } catch (e: ClassCastException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            throw ClassCastException("$context must implement EditableTitleDelegate")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so favourites changed on other screens are reloaded; the answer
        // arrives through onSuccess.
        FavLoader.getData(context, 0, 1, this@SettingsFavFragment)
        mEditableTitleDelegate!!.setTitle(getString(R.string.SETTINGS_FAV_TITLE))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view =
            inflater.inflate(R.layout.settings_fav_fragment, container, false)
        // The views are cached in nullable fields that later code reads with !!, so any method
        // that touches them must run after onCreateView.
        mProgressContainer = view.findViewById(R.id.settings_fav_fragment_progress_container)
        mNoFavContainer    = view.findViewById(R.id.settings_fav_fragment_no_fav_container)
        mNoFavButton       = view.findViewById(R.id.settings_fav_fragment_no_fav_button)
        mNoFavSubtitle     = view.findViewById(R.id.settings_fav_fragment_no_fav_subtitle)

        mEventTab       = view.findViewById(R.id.settings_fav_fragment_event_tab)
        mTeamTab        = view.findViewById(R.id.settings_fav_fragment_team_tab)
        mCompetitionTab = view.findViewById(R.id.settings_fav_fragment_competition_tab)

        // Without this call, onPrepareOptionsMenu would not be invoked for this fragment.
        setHasOptionsMenu(true)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            // ImageSpan draws the drawable within its bounds, so explicit bounds from the star
            // dimensions are needed or nothing would be drawn.
            ContextCompat.getDrawable(requireContext(), R.drawable.star_empty_green)?.apply {
                setBounds(
                    0,
                    0,
                    requireContext().resources.getDimensionPixelSize(R.dimen.event_list_star_width),
                    requireContext().resources.getDimensionPixelSize(R.dimen.event_list_star_height)
                )

                // Two spaces are appended and the span covers only the last one, so one space
                // stays as a gap before the star; for a subtitle of length 3 the string has length
                // 5 and the span covers index 4 to 5.
                val string = getString(R.string.EVENT_LIST_FAV_NO_FAV_SUBTITLE) + "  "
                val spannable: Spannable = SpannableString(string)
                spannable.setSpan(
                    ImageSpan(this, DynamicDrawableSpan.ALIGN_BOTTOM),
                    string.length-1,
                    string.length,
                    0
                )

                mNoFavSubtitle!!.text = spannable
            }
        }
        mNoFavButton!!.setOnClickListener {
            mListener!!.settingsFavFragmentMatchList()
        }
        mEventTab!!.setOnClickListener {
            selectTab(EVENT_TAB)
        }
        mTeamTab!!.setOnClickListener {
            selectTab(TEAM_TAB)
        }
        mCompetitionTab!!.setOnClickListener {
            selectTab(COMPETITION_TAB)
        }

        // Shows the spinner while no data has loaded; if mFavContainer was filled by an earlier
        // load, it restores the tab state instead.
        display()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the search action on this screen; the safe call skips menus that have no such
        // item.
        menu.findItem(R.id.menu_search)?.let {
            it.isVisible = false
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * The id argument is ignored; every result replaces the current container.
     */
    override fun onSuccess(id: Int, data: FavLoader.FavContainer) {
        setFavContainer(data)
    }

    /**
     * Each lookup uses the tag that selectTab gave the fragment, so only the tab currently shown
     * is found and the other two casts give null. Each update has its own try, so an exception in
     * one tab does not stop the others, and display() runs after each step.
     */
    private fun setFavContainer(favContainer: FavLoader.FavContainer?) {
        mFavContainer = favContainer
        try {
            (childFragmentManager.findFragmentByTag("SettingsFavEventFragment") as? SettingsFavEventFragment)?.apply {
                setEventList(activity, mFavContainer?.eventList)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.i(TAG, "setFavContainer: ${e.message}")
        } finally {
            display()
        }
        try {
            (childFragmentManager.findFragmentByTag("SettingsFavTeamFragment") as? SettingsFavTeamFragment)?.apply {
                setTeamList(mFavContainer?.teamList)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.i(TAG, "setFavContainer: ${e.message}")
        } finally {
            display()
        }
        try {
            (childFragmentManager.findFragmentByTag("SettingsFavCompetitionFragment") as? SettingsFavCompetitionFragment)?.apply {
                setCompetitionList(mFavContainer?.competitionList)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.i(TAG, "setFavContainer: ${e.message}")
        } finally {
            display()
        }
    }

    /**
     * Ignores taps on the tab already shown, and ignores calls while the fragment is not added,
     * since childFragmentManager would throw then. A new child fragment is created on each switch;
     * if data is already loaded its list is passed at once, otherwise setFavContainer supplies it
     * later through the tag.
     */
    private fun selectTab(tab: Int) {
        if (isAdded) {
            if (mTab != tab) {
                when (tab) {
                    COMPETITION_TAB -> {
                        val competitionFragment = SettingsFavCompetitionFragment.getInstance()

                        // commit is asynchronous, so findFragmentByTag may not return this
                        // fragment until the transaction has run.
                        childFragmentManager
                            .beginTransaction()
                            .replace(
                                R.id.settings_fav_fragment_container,
                                competitionFragment,
                                "SettingsFavCompetitionFragment"
                            )
                            .commit()

                        mFavContainer?.apply {
                            competitionFragment.setCompetitionList(competitionList)
                        }
                    }
                    TEAM_TAB        -> {
                        val teamFragment = SettingsFavTeamFragment.getInstance()

                        childFragmentManager
                            .beginTransaction()
                            .replace(
                                R.id.settings_fav_fragment_container,
                                teamFragment,
                                "SettingsFavTeamFragment"
                            )
                            .commit()

                        mFavContainer?.apply {
                            teamFragment.setTeamList(teamList)
                        }

                    }
                    EVENT_TAB       -> {
                        val eventFragment = SettingsFavEventFragment.getInstance()

                        // Unlike the other two tabs, this one uses commitAllowingStateLoss, so it
                        // does not throw when reached after the host has saved its state. This can
                        // happen because display() selects this tab as soon as data arrives, and
                        // the transaction may then be lost on restore.
                        childFragmentManager
                            .beginTransaction()
                            .replace(
                                R.id.settings_fav_fragment_container,
                                eventFragment,
                                "SettingsFavEventFragment"
                            )
                            .commitAllowingStateLoss()

                        mFavContainer?.apply {
                            eventFragment.setEventList(activity, eventList)
                        }
                    }
                }

                // mTab is set before display() so the highlight code matches the new tab, and so
                // display() does not call selectTab again.
                mTab = tab
                display()
            }
        }
    }

    /**
     * Only three lists that are all null count as having no favourites; lists that are non-null
     * but empty still show the tabs. All tabs are dimmed to alpha 0.5 first, then the tab in mTab
     * is set to selected with alpha 1.
     */
    private fun display() {
        if (mFavContainer == null) {
            mProgressContainer!!.visibility = View.VISIBLE
        } else {
            mProgressContainer!!.visibility = View.GONE
            if (mFavContainer!!.eventList == null && mFavContainer!!.teamList == null && mFavContainer!!.competitionList == null) {
                mNoFavContainer!!.visibility = View.VISIBLE
            } else {
                mNoFavContainer!!.visibility = View.GONE

                // Update tab UI to reflect selection
                mEventTab!!.isSelected = false
                mEventTab!!.alpha = .5f
                mTeamTab!!.isSelected = false
                mTeamTab!!.alpha = .5f
                mCompetitionTab!!.isSelected = false
                mCompetitionTab!!.alpha = .5f

                // Select Event Tab on first load or what was selected previously
                if (mTab == 0) {
                    selectTab(EVENT_TAB)
                }
                when (mTab) {
                    EVENT_TAB -> {
                        mEventTab!!.isSelected = true
                        mEventTab!!.alpha = 1f
                    }
                    TEAM_TAB -> {
                        mTeamTab!!.isSelected = true
                        mTeamTab!!.alpha = 1f
                    }
                    COMPETITION_TAB -> {
                        mCompetitionTab!!.isSelected = true
                        mCompetitionTab!!.alpha = 1f
                    }
                }
            }
        }
    }
}
