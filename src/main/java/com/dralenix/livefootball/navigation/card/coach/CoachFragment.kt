/*
 * Shows a coach's profile inside a dialog. The coach id comes from the fragment arguments,
 * CoachLoader is asked for the data, and onSuccess hides the loading overlay and calls display.
 * display fills the header, builds an identity list shown in a two-column grid and a club history
 * list sorted by arrival_2, then reveals the current club and national team rows. View fields are
 * set in onCreateView and later dereferenced with !!, so display relies on the view already being
 * created.
 */
package com.dralenix.livefootball.navigation.card.coach

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.ItemDecorationSpace
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.navigation.card.player.bio.BioPlayerFragment.BioMap
import com.dralenix.livefootball.navigation.card.player.bio.IdentityAdapter
import com.dralenix.livefootball.navigation.card.team.TeamFragment
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.CoachLoader
import com.dralenix.livefootball.webServices.models.Coach
import com.dralenix.livefootball.webServices.models.Team
import com.dralenix.livefootball.webServices.models.TeamList
import com.squareup.picasso.Picasso
import org.joda.time.LocalDateTime
import org.joda.time.ReadablePartial
import org.joda.time.Years
import java.util.ArrayList
import java.util.Collections

class CoachFragment : Fragment(), CoachLoader.Listener, CoachClubHistoryAdapter.HistoryTeamListener {

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private var mCoachId = 0
    private var mLoading: FrameLayout? = null
    private var mCoachName: TextView? = null
    private var mCoachCountryName: TextView? = null
    private var mCoachCountryFlag: ImageView? = null
    private var mCurrentClubT: LinearLayout? = null
    private var mCurrentClubContainer: LinearLayout? = null
    private var mCurrentClub: TextView? = null
    private var mCurrentNationalClubContainer: LinearLayout? = null
    private var mCurrentNationalClub: TextView? = null
    private var mCoachClubHistoryTitle: LinearLayout? = null
    private var mIdentityRecyclerView: RecyclerView? = null
    private var mCoachClubHistoryRecyclerView: RecyclerView? = null
    private var mIdentityAdapter: IdentityAdapter? = null
    private var mTopData: MutableList<BioMap>? = null
    private var mTeamList: MutableList<TeamList>? = null
    /**
     * Set by makeTopData and read later by the grid span lookup when the grid lays out, so it must
     * be set before the identity adapter is attached.
     */
    private var mShowFullName = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getInt returns 0 if the bundle has no COACH_ID entry.
            mCoachId = requireArguments().getInt(COACH_ID)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The request is issued here, after onCreateView has filled the view fields that display
        // uses.
        CoachLoader.getData(context, COACH_LOADER_ID, mCoachId, 1, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.coach_fragment, container, false)
        val backButton = view.findViewById<ImageView>(R.id.coach_img_back)
        mLoading = view.findViewById(R.id.coach_loading)
        mCoachName = view.findViewById(R.id.coach_name)
        mCoachCountryName = view.findViewById(R.id.coach_country)
        mCoachCountryFlag = view.findViewById(R.id.coach_country_picture)
        mCurrentClubT = view.findViewById(R.id.coach_current_club_title)
        mCurrentClubContainer = view.findViewById(R.id.coach_curr_club)
        mCurrentClub = view.findViewById(R.id.coach_current_club_value)
        mCurrentNationalClubContainer = view.findViewById(R.id.coach_curr_national_club)
        mCurrentNationalClub = view.findViewById(R.id.coach_current_national_club_title_value)
        mIdentityRecyclerView = view.findViewById(R.id.rv_coach_identity)
        // Lets the enclosing scroll container do the scrolling instead of this list.
        mIdentityRecyclerView?.setNestedScrollingEnabled(false)
        mCoachClubHistoryTitle = view.findViewById(R.id.coach_teams_history_title)
        mCoachClubHistoryRecyclerView = view.findViewById(R.id.rv_coach_club_history)
        mCoachClubHistoryRecyclerView?.setNestedScrollingEnabled(false)
        mCoachClubHistoryRecyclerView?.setLayoutManager(LinearLayoutManager(context))
        // Dialog dismiss
        backButton.setOnClickListener {
            // A null parent gives null here, and then the click does nothing; the dialog is closed
            // through its own back handling.
            val dialogFragment = parentFragment as RecordDialogFragment?
            if (dialogFragment != null && dialogFragment.dialog != null) {
                dialogFragment.dialog!!.onBackPressed()
            }
        }
        return view
    }

    private fun display(data: Coach) {
        val context = context
        // Two spans per row: HALF_SPAN items sit side by side, FULL_SPAN items take the whole row.
        val manager = GridLayoutManager(context, FULL_SPAN)
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // With mShowFullName set and four items, the LAST_POSITION item gets FULL_SPAN because
            // 4 is even; with three items it gets HALF_SPAN. Without a full-name row the parity
            // test is reversed, so a lone trailing item can stretch across the row.
            override fun getSpanSize(position: Int): Int {
                // If no adapter is attached yet or it is empty, every position gets the full
                // width.
                return if (mIdentityAdapter != null && mIdentityAdapter!!.itemCount > 0) {
                    if (mIdentityAdapter!!.getItemViewType(position) == FIRST_POSITION && mShowFullName) FULL_SPAN
                    else if (mIdentityAdapter!!.getItemViewType(position) == FIRST_POSITION) HALF_SPAN
                    else if (mIdentityAdapter!!.getItemViewType(position) == LAST_POSITION && mShowFullName) {
                        if (mIdentityAdapter!!.itemCount % 2 != 0) HALF_SPAN else FULL_SPAN
                    } else if (mIdentityAdapter!!.getItemViewType(position) == LAST_POSITION) {
                        if (mIdentityAdapter!!.itemCount % 2 == 0) HALF_SPAN else FULL_SPAN
                    } else HALF_SPAN
                } else FULL_SPAN
            }
        })
        // A new layout manager and item decoration are attached on each call to display.
        mIdentityRecyclerView!!.layoutManager = manager
        // Add custom separator
        if (context != null) mIdentityRecyclerView!!.addItemDecoration(ItemDecorationSpace(requireContext()))
        // Display
        if (data.name != null) mCoachName!!.text = data.name
        if (data.countryCoach != null) mCoachCountryName!!.text = data.countryCoach!!.name
        // The flag is loaded only when the country has a non-empty image path, which ImageHelper
        // turns into a full URL.
        if (data.countryCoach != null && !Strings.isNullOrEmpty(data.countryCoach!!.imageURL)) Picasso.get().load(ImageHelper.getCountryImageURL(data.countryCoach!!.imageURL)).into(mCoachCountryFlag)
        // FIRST RECYCLERVIEW
        makeTopData(data)
        // SECOND RECYCLERVIEW
        makeHistoryData(data)
        // SET ADAPTERS
        mIdentityAdapter = IdentityAdapter(mTopData)
        mIdentityRecyclerView!!.adapter = mIdentityAdapter
        val historyAdapter = CoachClubHistoryAdapter(mTeamList, this)
        mCoachClubHistoryRecyclerView!!.adapter = historyAdapter
        // SETUP CURRENT CLUB
        setupCurrentClub(data)
    }

    // FIRST SECTION ==> Full name, birth date, age ...
    private fun makeTopData(data: Coach) {
        // The list is replaced on each call. The full-name row uses lastname if present and falls
        // back to name.
        mTopData = ArrayList()
        // Full name
        if (!Strings.isNullOrEmpty(data.lastname)) {
            mShowFullName = true
            // Rows are added only while the fragment is not detached, because requireContext and
            // getString need a context.
            if (!isDetached) mTopData!!.add(BioMap(requireContext().getString(R.string.TEAM_BIO_FULLNAME), data.lastname!!))
        } else if (!Strings.isNullOrEmpty(data.name)) {
            mShowFullName = true
            if (!isDetached) mTopData!!.add(BioMap(requireContext().getString(R.string.TEAM_BIO_FULLNAME), data.name!!))
        } else mShowFullName = false
        // Birthdate
        if (data.birthDate > 0) {
            val birthDate = data.birthDateDateTime
            // Produces text such as "05 March 1962", with the month name in the device locale.
            val birthDateStr = DateFormat.format("dd MMMM yyyy", birthDate.toDate()).toString()
            if (!Strings.isNullOrEmpty(birthDateStr) && !isDetached) mTopData!!.add(BioMap(getString(R.string.BIO_PLAYER_IDENTITY_BIRTH), birthDateStr))
            // Age
            val now = LocalDateTime()
            // Counts whole years, so someone born on 15 June 1970 is 49 on 14 June 2020. Both
            // values are cast to ReadablePartial for this overload.
            val age: Years = Years.yearsBetween(birthDate as ReadablePartial, now as ReadablePartial)
            // An age of 0 years adds no row.
            if (age.years > 0 && !isDetached) mTopData!!.add(BioMap(getString(R.string.BIO_PLAYER_IDENTITY_AGE), age.years.toString() + " " + getString(R.string.PLAYER_AGE_INDIC)))
        }
    }

    /**
     * Only entries with current == 1 and a non-empty team name are used. isNationalTeam decides
     * whether the club row or the national row is filled.
     */
    private fun setupCurrentClub(data: Coach) {
        if (data.teamList != null) {
            for (teamList in data.teamList!!) {
                // Current entraineur {1/0}
                if (teamList.team != null && !Strings.isNullOrEmpty(teamList.team!!.name) && teamList.current == 1 && !teamList.team!!.isNationalTeam) {
                    mCurrentClubT!!.visibility = View.VISIBLE
                    mCurrentClubContainer!!.visibility = View.VISIBLE
                    mCurrentClub!!.text = teamList.team!!.name
                    mCurrentClubContainer!!.setOnClickListener {
                        // The listener captures this loop entry. It opens the team only while the
                        // fragment is still attached to an activity and a fragment manager.
                        if (activity != null && fragmentManager != null && teamList.team != null) {
                            val fragment = TeamFragment.getInstance(teamList.team!!)
                            val manager = requireFragmentManager()
                            RecordDialogFragment.showFragment(manager, fragment)
                        }
                    }
                }
                // The shared current-club title becomes visible if either a club or a national
                // team is current.
                if (teamList.team != null && !Strings.isNullOrEmpty(teamList.team!!.name) && teamList.current == 1 && teamList.team!!.isNationalTeam) {
                    mCurrentClubT!!.visibility = View.VISIBLE
                    mCurrentNationalClubContainer!!.visibility = View.VISIBLE
                    mCurrentNationalClub!!.text = teamList.team!!.name
                    mCurrentNationalClubContainer!!.setOnClickListener {
                        if (activity != null && fragmentManager != null && teamList.team != null) {
                            val fragment = TeamFragment.getInstance(teamList.team!!)
                            val manager = requireFragmentManager()
                            RecordDialogFragment.showFragment(manager, fragment)
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps every entry that has a team. The history title is shown only if at least one such
     * entry exists.
     */
    private fun makeHistoryData(data: Coach) {
        mTeamList = ArrayList()
        if (data.teamList != null) {
            for (teamList in data.teamList!!) {
                if (teamList.team != null) {
                    mTeamList!!.add(teamList)
                    mCoachClubHistoryTitle!!.visibility = View.VISIBLE
                }
            }
            // Sorts in descending order, so the entry with the largest arrival_2 comes first.
            Collections.sort(mTeamList) { t1: TeamList, t2: TeamList -> t2.arrival_2.compareTo(t1.arrival_2) }
        }
    }

    /**
     * Called by CoachClubHistoryAdapter when a history row is tapped. It opens that team in the
     * same dialog host as the current-club rows.
     */
    override fun onTeamClick(team: Team) {
        if (fragmentManager != null) {
            val fragment = TeamFragment.getInstance(team)
            val manager = requireFragmentManager()
            RecordDialogFragment.showFragment(manager, fragment)
        }
    }

    /**
     * The loader id is not checked; every successful load is displayed.
     */
    override fun onSuccess(id: Int, data: Coach) {
        if (mLoading != null) mLoading!!.visibility = View.GONE
        display(data)
    }

    companion object {
        private const val COACH_ID = "coach_id"
        /**
         * Passed to CoachLoader.getData as the loader id for this request.
         */
        private const val COACH_LOADER_ID = 11111111
        private const val HALF_SPAN = 1
        private const val FULL_SPAN = 2
        // RecyclerView adapter
        private const val FIRST_POSITION = 1
        private const val LAST_POSITION = 2

        /**
         * Stores the id under COACH_ID, the key onCreate reads it back from.
         */
        @JvmStatic
        fun newInstance(coachId: Int): CoachFragment {
            val args = Bundle()
            args.putInt(COACH_ID, coachId)
            val fragment = CoachFragment()
            fragment.arguments = args
            return fragment
        }
    }

    init {
        // Logs once for each instance that is constructed, including instances the framework
        // recreates.
        Tracker.log("CoachFragment")
    }
}
