/*
 * Shows a player's biography taken from a Player passed in the fragment arguments. onCreate reads
 * that Player and, before any view exists, builds the state the views need: identity rows with the
 * full-name flag, the contract end date, the non-national club list and a rebuilt transfer list.
 * onCreateView then binds this state to two RecyclerViews, the social links, the current-club and
 * national-team rows and the national-team stats. Team taps from those rows, and from
 * ClubHistoryAdapter through onTeamClick, open a TeamFragment through RecordDialogFragment.
 * makeTopData has to run before the views are built, because mShowFullName and mContractDate are
 * read there.
 */
package com.dralenix.livefootball.navigation.card.player.bio

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.dralenix.livefootball.navigation.card.team.TeamFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Player
import com.dralenix.livefootball.webServices.models.Team
import com.dralenix.livefootball.webServices.models.TeamList
import com.dralenix.livefootball.webServices.models.TeamTransfers

import org.joda.time.LocalDate
import org.joda.time.Years

/**
 * Implements HistoryTeamListener so ClubHistoryAdapter can pass club taps back to onTeamClick.
 */
class BioPlayerFragment : Fragment(), ClubHistoryAdapter.HistoryTeamListener {
    /**
     * Read by the grid's span lookup. Until onCreateView assigns it, the lookup gives every cell
     * FULL_SPAN.
     */
    private var mIdentityAdapter: IdentityAdapter? = null
    /**
     * Label/value rows in a fixed order (full name, birth, birth place, weight, height,
     * nationality, foot), with only the fields that have data.
     */
    private var mTopData: MutableList<BioMap>? = null
    /**
     * Club entries whose team is not a national team. The club-history title is shown only when
     * this list has at least one entry.
     */
    private var mTeamList: MutableList<TeamList>? = null
    /**
     * Transfers as shown by the history adapter: the API list plus the rows added in
     * makeHistoryData.
     */
    private var mTeamTransfersList: List<TeamTransfers>? = null

    //view
    private var mViewWrapper: LinearLayout? = null
    /**
     * Shown, and the wrapper hidden, when the player has no team list.
     */
    private var mNoData: View? = null
    private var mBioData: Player? = null
    /**
     * End of contract as formatted text. It stays null when endContract is not positive, and the
     * contract row is then hidden.
     */
    private var mContractDate: String? = null
    /**
     * True when the first identity row is the full name. The span lookup uses it to decide which
     * cells fill both columns.
     */
    private var mShowFullName = false

    /**
     * Runs on every construction, including when the system recreates the fragment from its
     * arguments.
     */
    init {
        Tracker.log("BioPlayerFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments or no Player, every derived list stays null and the adapters are given
        // null data.
        if (arguments != null) {
            mBioData = requireArguments().getParcelable(BIO_DATA)
            if (mBioData != null) {
                makeTopData(mBioData!!)
                makeHistoryData(mBioData!!)
            }
        }
    }

    /**
     * Builds both inputs of ClubHistoryAdapter. Each current team that differs from the first
     * transfer's destination gets a row, dated by its arrival, ahead of the API transfers. A final
     * row names the club that the last listed transfer left. Example: the current team id is 7 and
     * the first transfer goes to id 5, so a row for team 7 is added first. If the ids match, no
     * row is added.
     */
    private fun makeHistoryData(data: Player) {
        mTeamList = ArrayList()
        mTeamTransfersList = ArrayList()
        if (data.teamList != null) {
            for (teams in data.teamList!!) {
                if (teams != null && teams.team != null) {
                    if (!teams.team!!.isNationalTeam) {
                        mTeamList!!.add(teams)
                    }
                }
            }
        }
        // When transfers is null, mTeamTransfersList stays the empty list set above.
        if (data.transfers != null) {
            val temp: MutableList<TeamTransfers> = ArrayList()
            if (data.teamList != null) {
                for (teams in data.teamList!!) {
                    // Every entry marked current is checked, so two current entries can add two
                    // rows.
                    if (teams != null && teams.current == 1) {
                        val id = teams.team?.id
                        // On an empty transfer list this is null, so any current team counts as
                        // different. Those rows are then dropped by the empty check below.
                        val teamId: Int? = data.transfers!!.firstOrNull()?.teamTo?.id
                        if (id != teamId) {
                            val teamTransfers = TeamTransfers()
                            teamTransfers.date = teams.arrival
                            teamTransfers.teamTo = teams.team
                            temp.add(teamTransfers)
                        }
                    }
                }
            }

            // add all api transfers
            temp.addAll(data.transfers!!)
            // The rebuilt list is kept apart from data.transfers on the Player itself. With no transfers,
            // mTeamTransfersList stays the empty list set above and the synthetic rows are
            // dropped.
            if (data.transfers!!.isNotEmpty()) {
                // The club this last transfer came from becomes a destination row of its own, so
                // the club is listed in the history.
                val lastTransfer = data.transfers!![data.transfers!!.size - 1]
                // The departure club may be known only by name. The row then carries just
                // teamToName and has no Team object.
                if (lastTransfer.teamFrom != null) {
                    val teamTransfers = TeamTransfers()
                    teamTransfers.teamTo = lastTransfer.teamFrom!!
                    temp.add(teamTransfers)
                } else {
                    val teamTransfers = TeamTransfers()
                    teamTransfers.teamToName = lastTransfer.teamFromName
                    temp.add(teamTransfers)
                }

                mTeamTransfersList = temp
            }
        }
    }

    /**
     * Builds the views from state prepared in onCreate. mNoData and mViewWrapper must be found
     * before setupCurrentClub runs, because it may toggle them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_bio_player, container, false)
        mNoData = view.findViewById(R.id.no_data)
        mViewWrapper = view.findViewById(R.id.linear_wrapper)
        val clubTitle = view.findViewById<View>(R.id.view_club_history)
        if (mTeamList != null && mTeamList!!.isNotEmpty()) {
            clubTitle.visibility = View.VISIBLE
        } else {
            clubTitle.visibility = View.GONE
        }
        val histoList = view.findViewById<RecyclerView>(R.id.rv_club_history)
        histoList.isNestedScrollingEnabled = false
        histoList.layoutManager = LinearLayoutManager(context)
        // The lists may be null when the fragment had no Player.
        histoList.adapter = ClubHistoryAdapter(mTeamList, mTeamTransfersList, this)
        val detailsList = view.findViewById<RecyclerView>(R.id.rv_identity)
        detailsList.isNestedScrollingEnabled = false
        // Two-column grid. Most identity cells take one column, and the first and last cells may
        // take both so that no cell sits alone in a row.
        val layoutManager = GridLayoutManager(context, FULL_SPAN)
        // Example with a full name and 5 items: the full name takes both columns and the other 4
        // pair up, so the last cell, with an odd count, gets HALF_SPAN. With 4 items the last cell
        // would be alone and gets FULL_SPAN. Without a full name the rule reverses: an even count
        // gives HALF_SPAN and an odd count FULL_SPAN. Positions are matched by the view type the
        // adapter reports.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (mIdentityAdapter != null) {
                    if (mIdentityAdapter!!.itemCount > 0) {
                        return if (mIdentityAdapter!!.getItemViewType(position) == FIRST_POSITION && mShowFullName) {
                            FULL_SPAN
                        } else if (mIdentityAdapter!!.getItemViewType(position) == FIRST_POSITION) {
                            HALF_SPAN
                        } else if (mIdentityAdapter!!.getItemViewType(position) == LAST_POSITION && mShowFullName) {
                            if ((mIdentityAdapter!!.itemCount % 2 != 0)) HALF_SPAN else FULL_SPAN
                        } else if (mIdentityAdapter!!.getItemViewType(position) == LAST_POSITION) {
                            if ((mIdentityAdapter!!.itemCount % 2 == 0)) HALF_SPAN else FULL_SPAN
                        } else HALF_SPAN
                    }
                }
                // Used when the adapter is not set yet or is empty.
                return FULL_SPAN
            }
        }
        detailsList.layoutManager = layoutManager
        if (context != null) {
            detailsList.addItemDecoration(ItemDecorationSpace(requireContext()))
        }
        // Assigned to the field so the span lookup, which runs during layout, can reach it.
        mIdentityAdapter = IdentityAdapter(mTopData)
        detailsList.adapter = mIdentityAdapter
        setupSocialNetwork(view)
        setupCurrentClub(view)
        val titleInter = view.findViewById<View>(R.id.national_team_title)
        val wrapperInter = view.findViewById<View>(R.id.national_team_wrapper)
        val titleSelec = view.findViewById<TextView>(R.id.team_selection_title)
        val valueSelec = view.findViewById<TextView>(R.id.team_selection_value)
        val wrapperGoal = view.findViewById<View>(R.id.team_goal_wrapper)
        val titleGoal = view.findViewById<TextView>(R.id.team_goal_title)
        val valueGoal = view.findViewById<TextView>(R.id.team_goal_value)
        // Games and goals both non-zero show both rows. Games alone hide the goal row. Zero games
        // hide the whole section, even when goals is non-zero.
        if (mBioData != null && mBioData!!.selectionGames != 0 && mBioData!!.selectionGoals != 0) {
            titleInter.visibility = View.VISIBLE
            wrapperInter.visibility = View.VISIBLE
            wrapperGoal.visibility = View.VISIBLE
            titleSelec.text = getString(R.string.BIO_PLAYER_NATIONAL_TEAM_SELECTION)
            valueSelec.text = mBioData!!.selectionGames.toString()
            titleGoal.text = getString(R.string.BIO_PLAYER_NATIONAL_TEAM_GOAL)
            valueGoal.text = mBioData!!.selectionGoals.toString()
        } else if (mBioData != null && mBioData!!.selectionGames != 0) {
            titleInter.visibility = View.VISIBLE
            wrapperInter.visibility = View.VISIBLE
            wrapperGoal.visibility = View.GONE
            titleSelec.text = getString(R.string.BIO_PLAYER_NATIONAL_TEAM_SELECTION)
            valueSelec.text = mBioData!!.selectionGames.toString()
        } else {
            titleInter.visibility = View.GONE
            wrapperInter.visibility = View.GONE
            wrapperGoal.visibility = View.GONE
        }
        return view
    }

    /**
     * Hides the whole section when there is no activity, no Player or no link at all. Otherwise
     * each button whose link is null is hidden. A tap opens its link with an ACTION_VIEW intent,
     * parsed as a Uri.
     */
    private fun setupSocialNetwork(view: View) {
        val titleSocial = view.findViewById<View>(R.id.social_network_title)
        val containerSocial = view.findViewById<View>(R.id.social_network_container)
        val facebookSocial = view.findViewById<View>(R.id.social_network_facebook)
        val twitterSocial = view.findViewById<View>(R.id.social_network_twitter)
        val istagramSocial = view.findViewById<View>(R.id.social_network_instagram)
        if (activity == null || mBioData == null || mBioData!!.linkFacebook == null && mBioData!!.linkTwitter == null && mBioData!!.linkInstagram == null) {
            titleSocial.visibility = View.GONE
            containerSocial.visibility = View.GONE
        } else {
            titleSocial.visibility = View.VISIBLE
            containerSocial.visibility = View.VISIBLE
            if (mBioData!!.linkFacebook != null) {
                facebookSocial.setOnClickListener {
                    // The link is read again at tap time from mBioData rather than captured when
                    // the listener was set.
                    if (mBioData!!.linkFacebook != null) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(mBioData!!.linkFacebook)
                        requireActivity().startActivity(intent)
                    }
                }
            } else {
                facebookSocial.visibility = View.GONE
            }
            if (mBioData!!.linkTwitter != null) {
                twitterSocial.setOnClickListener {
                    if (mBioData!!.linkTwitter != null) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(mBioData!!.linkTwitter)
                        requireActivity().startActivity(intent)
                    }
                }
            } else {
                twitterSocial.visibility = View.GONE
            }
            if (mBioData!!.linkInstagram != null) {
                istagramSocial.setOnClickListener {
                    if (mBioData!!.linkInstagram != null) {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(mBioData!!.linkInstagram)
                        requireActivity().startActivity(intent)
                    }
                }
            } else {
                istagramSocial.visibility = View.GONE
            }
        }
    }

    /**
     * Fills the contract, current-club and national-team rows from mBioData and mContractDate. A
     * player with no team list switches the screen to the no-data view.
     */
    @SuppressLint("SetTextI18n")
    private fun setupCurrentClub(view: View) {
        val matchClubWrapper = view.findViewById<LinearLayout>(R.id.curr_club)
        val matchClubTitle = view.findViewById<LinearLayout>(R.id.current_club_title)
        matchClubTitle.visibility = View.VISIBLE
        val playerNumber = view.findViewById<LinearLayout>(R.id.player_number_wrapper)
        val currTeam = view.findViewById<LinearLayout>(R.id.curr_team)
        val playerPos = view.findViewById<LinearLayout>(R.id.player_pos_wrapper)
        val currClub = view.findViewById<LinearLayout>(R.id.current_club_wrapper)
        currClub.visibility = View.VISIBLE
        val titleClub = view.findViewById<TextView>(R.id.player_current_club_title)
        val valueClub = view.findViewById<TextView>(R.id.player_current_club_value)
        val titleTeam = view.findViewById<TextView>(R.id.player_current_team_title)
        val valueTeam = view.findViewById<TextView>(R.id.player_current_team_value)
        val contractWrapper = view.findViewById<LinearLayout>(R.id.player_contract)
        val titleContract = view.findViewById<TextView>(R.id.player_contract_title)
        val valueContract = view.findViewById<TextView>(R.id.player_contract_value)
        val titleNumber = view.findViewById<TextView>(R.id.player_number_title)
        val valueNumber = view.findViewById<TextView>(R.id.player_number_value)
        val titlePos = view.findViewById<TextView>(R.id.player_pos_title)
        val valuePos = view.findViewById<TextView>(R.id.player_pos_value)
        val separator2 = view.findViewById<View>(R.id.sep_2)
        if (mContractDate != null) {
            contractWrapper.visibility = View.VISIBLE
            titleContract.text = getString(R.string.BIO_PLAYER_END_CONTRACT)
            valueContract.text = mContractDate
        } else {
            contractWrapper.visibility = View.GONE
        }
        // mBioData is dereferenced here without a null check.
        if (mBioData!!.teamList != null) {

            // The first entry that is current and has a named team fills the club row, and the
            // loop stops. Entries before it hide the row, so the row stays hidden only when no
            // entry matches.
            for (teamList in mBioData!!.teamList!!) {
                if (teamList?.team != null && !Strings.isNullOrEmpty(teamList.team!!.name) && teamList.current == 1) {
                    matchClubTitle.visibility = View.VISIBLE
                    currClub.visibility = View.VISIBLE
                    titleClub.text = getString(R.string.BIO_PLAYER_IDENTITY_CURRENT_TEAM)
                    valueClub.text = teamList.team!!.name
                    // A tap opens this team's page, captured from the matching entry.
                    matchClubWrapper.setOnClickListener {
                        if (fragmentManager != null && teamList.team != null) {
                            RecordDialogFragment.showFragment(
                                requireFragmentManager(),
                                TeamFragment.getInstance(teamList.team)
                            )
                        }
                    }
                    // A jersey number of zero or less hides the number cell. Either missing value
                    // also hides the shared separator.
                    if (teamList.number > 0) {
                        titleNumber.text = getString(R.string.BIO_PLAYER_JERSEY_NUMBER)
                        valueNumber.text = teamList.number.toString()
                    } else {
                        playerNumber.visibility = View.GONE
                        separator2.visibility = View.GONE
                    }
                    if (!Strings.isNullOrEmpty(teamList.role)) {
                        titlePos.text = getString(R.string.BIO_PLAYER_POSITION)
                        valuePos.text = teamList.role
                    } else {
                        playerPos.visibility = View.GONE
                        separator2.visibility = View.GONE
                    }
                    break
                } else {
                    matchClubTitle.visibility = View.GONE
                    currClub.visibility = View.GONE
                }
            }
            // National team names are joined with ", ", and a name already contained in the text
            // is skipped. Each match replaces the click listener, so a tap opens the last national
            // team in the list. A non-national entry sets the row to GONE only while no national
            // team name has been added.
            for (teamList in mBioData!!.teamList!!) {
                if (teamList?.team != null && teamList.team!!.isNationalTeam) {
                    currTeam.visibility = View.VISIBLE
                    titleTeam.text = getString(R.string.BIO__PLAYER_NATIONAL_TEAM)
                    if (!Strings.isNullOrEmpty(valueTeam.text.toString())) {
                        if (teamList.team!!.name != null
                            && !valueTeam.text.contains(teamList.team!!.name!!)
                        ) {
                            valueTeam.append(", ${teamList.team!!.name}")
                        }
                    } else {
                        // Adds the first national team name to an empty field. Later names are
                        // appended above with a comma.
                        valueTeam.append("" + teamList.team!!.name)
                    }
                    currTeam.setOnClickListener {
                        if (fragmentManager != null && teamList.team != null) {
                            RecordDialogFragment.showFragment(
                                requireFragmentManager(),
                                TeamFragment.getInstance(teamList.team)
                            )
                        }
                    }
                } else if (Strings.isNullOrEmpty(valueTeam.text.toString())) {
                    currTeam.visibility = View.GONE
                }
            }
        } else {
            // A null team list hides the whole bio wrapper and shows the no-data view.
            mNoData!!.visibility = View.VISIBLE
            mViewWrapper!!.visibility = View.GONE
            matchClubTitle.visibility = View.GONE
            currClub.visibility = View.GONE
        }
    }

    /**
     * Builds the identity rows and the contract date. It calls getString, so it needs the fragment
     * attached, which holds in onCreate.
     */
    private fun makeTopData(data: Player) {
        mTopData = ArrayList()
        if (!Strings.isNullOrEmpty(data.fullName)) {
            mShowFullName = true
            mTopData!!.add(BioMap(getString(R.string.TEAM_BIO_FULLNAME), data.fullName!!))
        } else {
            mShowFullName = false
        }
        if (data.birthDate > 0) {
            // birthDate is in seconds and is multiplied by 1000 to get milliseconds. Joda turns
            // the instant into a local date in the default time zone.
            val date = LocalDate(data.birthDate * 1000)
            // The pattern gives a two-digit day, the full month name and a four-digit year, all in
            // the device locale.
            val format = DateFormat.format("dd MMMM yyyy", date.toDate()).toString()
            if (!Strings.isNullOrEmpty(format)) {
                val now = LocalDate()
                // Counts whole years between birth and today. An age of 0 leaves only the date,
                // with no age suffix.
                val age = Years.yearsBetween(date, now)
                if (age.years > 0) {
                    mTopData!!.add(
                        BioMap(
                            getString(R.string.BIO_PLAYER_IDENTITY_BIRTH),
                            "$format, ${age.years} ${getString(R.string.PLAYER_AGE_INDIC)}"
                        )
                    )
                } else {
                    mTopData!!.add(BioMap(getString(R.string.BIO_PLAYER_IDENTITY_BIRTH), format))
                }
            }
            // The birth place is added only when a birth date is present.
            if (data.birthPlace != null) {
                mTopData!!.add(
                    BioMap(
                        getString(R.string.BIO_PLAYER_IDENTITY_BIRTH_PLACE),
                        data.birthPlace!!
                    )
                )
            }
        }
        // Formatted the same way as the birth date, but kept for the contract row instead of added
        // to the identity rows.
        if (data.endContract > 0) {
            val date = LocalDate(data.endContract * 1000)
            mContractDate = DateFormat.format("dd MMMM yyyy", date.toDate()).toString()
        }
        if (data.weight > 0) mTopData!!.add(
            BioMap(
                getString(R.string.BIO_PLAYER_IDENTITY_WEIGHT),
                "${data.weight}kg"
            )
        )
        // Height is in centimetres. For example, 183 becomes "1.83m". Weight is shown as is, with
        // "kg" appended.
        if (data.height > 0) mTopData!!.add(
            BioMap(
                getString(R.string.BIO_PLAYER_IDENTITY_HEIGHT),
                "${data.height.toFloat() / 100}m"
            )
        )
        if (data.country != null && !Strings.isNullOrEmpty(data.country!!.name)) mTopData!!.add(
            BioMap(getString(R.string.BIO_PLAYER_SPORT_NATIONALITY), data.country!!.name!!)
        )
        if (!Strings.isNullOrEmpty(data.foot)) mTopData!!.add(
            BioMap(
                getString(R.string.BIO_PLAYER_IDENTITY_FOOT),
                data.foot!!
            )
        )
    }

    /**
     * One identity cell: a label and the value shown under it.
     */
    class BioMap(val title: String, val value: String)

    companion object {
        private const val BIO_DATA = "bio_data"
        /**
         * View types compared in the span lookup with what IdentityAdapter reports for a position.
         */
        const val FIRST_POSITION = 1
        const val LAST_POSITION = 2
        const val NORMAL_POSITION = 3
        /**
         * Column count of the identity grid. HALF_SPAN fills one column.
         */
        private const val FULL_SPAN = 2
        private const val HALF_SPAN = 1
        /**
         * Stores the Player, which may be null, under BIO_DATA so onCreate can read it back,
         * including after the system recreates the fragment.
         */
        fun newInstance(data: Player?): BioPlayerFragment {
            val bundle = Bundle()
            bundle.putParcelable(BIO_DATA, data)
            val fragment = BioPlayerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Called by ClubHistoryAdapter when a club is tapped. Nothing opens while the fragment has no
     * fragment manager.
     */
    override fun onTeamClick(team: Team?) {
        if (fragmentManager != null) {
            RecordDialogFragment.showFragment(requireFragmentManager(), TeamFragment.getInstance(team))
        }
    }
}
