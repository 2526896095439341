/*
 * Shows a referee's matches as a list that a competition spinner filters, built from the Player
 * passed in through newInstance. newInstance stores the Player in the arguments, onCreate reads it
 * back, and onCreateView wires the list and calls setupDropDownCompetition. That method fills the
 * spinner with an all-competitions entry followed by one name per competition, and records which
 * Country each name came from. Each spinner selection rebuilds listEvent from the Player's
 * country, competition, season and detail tree, sorts it newest first and hands it to a fresh
 * RefereeMatchAdapter. Tapping a row opens an EventFragment for that row's event through
 * RecordDialogFragment.
 */
package com.dralenix.livefootball.navigation.card.referee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.RecordDialogFragment
import com.dralenix.livefootball.navigation.card.event.EventFragment
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Competition
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.Country
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Player
import com.dralenix.livefootball.webServices.models.Season
import java.util.Collections

class RefereeMatchsFragment : Fragment() {
    private var mCompetitionDropDown: Spinner? = null
    /**
     * Rebuilt from scratch on every spinner selection, and the list adapter is given this same
     * list object.
     */
    private var listEvent: MutableList<EventCompetitionNameAndFlag>? = null
    /**
     * Player read from the arguments in onCreate; setupDropDownCompetition dereferences it with
     * !!, so the fragment has to be created through newInstance.
     */
    private var mBioData: Player? = null
    /**
     * Maps each dropdown competition name to the Country it was found under, in traversal order;
     * when two countries hold a competition with the same name, the later country replaces the
     * earlier one.
     */
    private var mMapPlayerCompetitionName: MutableMap<String?, Country>? = null
    private var refereeMatchListView: ListView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Reads back the Player that newInstance stored under the same BIO_DATA key.
            mBioData = requireArguments().getParcelable(BIO_DATA)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.referee_match_fragment, container, false)
        mCompetitionDropDown = view.findViewById(R.id.spinner_competition)
        refereeMatchListView = view.findViewById(R.id.match_referee_lv) as ListView?
        refereeMatchListView?.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                // On vérifie que la vue n'a pas encore été détruite
                if (fragmentManager != null) {
                    // Rows come from the RefereeMatchAdapter built over listEvent, so each item is
                    // an EventCompetitionNameAndFlag and the cast holds.
                    val selectedEvent = refereeMatchListView?.getItemAtPosition(position) as EventCompetitionNameAndFlag
                    val mEventFragment =
                        EventFragment.getInstance(competitionEvent = selectedEvent.event) as Fragment
                    RecordDialogFragment.showFragment(requireFragmentManager(), mEventFragment)
                }
            }

        // Runs only after both views are found, because it sets the spinner's adapter and
        // listener.
        setupDropDownCompetition()
        return view
    }


    private fun setupDropDownCompetition() {
        // A new map on each view creation, so names from an earlier view do not carry over.
        mMapPlayerCompetitionName = LinkedHashMap()
        val listComp: MutableList<DropDownSelectedContainer?> = ArrayList()
        val defaultItem = DropDownSelectedContainer()
        // The first entry is the localized all-competitions label; onItemSelected recognizes it by
        // comparing the selected text with this same string.
        defaultItem.compName = resources.getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION)

        listComp.add(defaultItem)

        if (mBioData!!.countryListPlayers != null) {
            for (country: Country in mBioData!!.countryListPlayers!!) {
                if (country.competitions != null) {
                    for (competition in country.competitions!!) {
                        // Only competitions with a positive id and a non-null seasonList get a
                        // dropdown entry.
                        if (competition.id > 0) {
                            val item: DropDownSelectedContainer = DropDownSelectedContainer()

                            if (competition.seasonList != null) {

                                item.compName = competition.name
                                mMapPlayerCompetitionName!![item.compName] = country

                                for (season: Season in competition.seasonList!!) {

                                    // Overwritten for every season, so seasonId ends as the id of
                                    // the last season in the list; an empty seasonList leaves it
                                    // at 0.
                                    item.seasonId = season.id

                                    if (season.competitionDetailList != null) {
                                        for (compDetail: CompetitionDetail in season.competitionDetailList!!) {
                                            if (!Strings.isNullOrEmpty(compDetail.name)) {
                                                if (!item.compName!!.contains(
                                                        compDetail.name!!
                                                    )
                                                ) {
                                                    item.compName = competition.name
                                                }
                                            }
                                        }
                                    }
                                    mMapPlayerCompetitionName!![item.compName] = country
                                }
                            }
                            // Added once per competition that has a seasonList.
                            if (competition.seasonList != null) {
                                listComp.add(item)
                            }
                        }
                    }
                }
            }
        }

        // On récupere juste les noms des compé
        val listNameCompForCompeDropDown: MutableList<String?> =
            ArrayList()
        // Spinner position i matches listComp[i], with the all-competitions label at position 0.
        for (i in listComp) {
            listNameCompForCompeDropDown.add(i!!.compName)
        }
        if (context != null) {
            // On crée un vue avec le nom des competitions
            val adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_list_item_1,
                listNameCompForCompeDropDown
            )
            adapter.setDropDownViewResource(R.layout.team_event_list_competition_cell)
            // Without a context the spinner gets no adapter, while the listener below is still
            // attached.
            mCompetitionDropDown!!.adapter = adapter
        }

        // The all-competitions label sits at position 0, so the first selection the spinner
        // reports lists every event.
        mCompetitionDropDown!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // On initialise la liste d'events en entrant dans la methode pour qu'elle soit
                // réinitialisée à chaque sélection d'item
                listEvent = ArrayList()

                // Si c'est tout les events
                if (parent?.getItemAtPosition(position).toString() ==
                    resources.getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION)
                ) {
                    // orEmpty turns a Player without countries into an empty list. This pass skips
                    // the positive-id check, so it also collects events from competitions that got
                    // no dropdown entry.
                    for (country: Country in mBioData!!.countryListPlayers.orEmpty()) {
                        if (country.competitions != null) {
                            for (competition: Competition in country.competitions!!) {
                                for (season: Season in competition.seasonList.orEmpty()) {
                                    if (season.competitionDetailList != null) {
                                        for (compDetail: CompetitionDetail in season.competitionDetailList!!) {
                                            for (event: Event in compDetail.eventList.orEmpty()) {
                                                val eventCompetitionNameAndFlag =
                                                    EventCompetitionNameAndFlag(
                                                        event,
                                                        competition.name,
                                                        country.imageURL
                                                    )
                                                listEvent!!.add(eventCompetitionNameAndFlag)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The label is looked up in the map filled during setup; every entry except
                    // the default was put there, which the !! relies on. Only that one country's
                    // competitions whose name equals the label are read.
                    for (competition: Competition in mMapPlayerCompetitionName!![parent?.getItemAtPosition(
                        position
                    ).toString()]!!.competitions!!) {
                        if (competition.name == parent?.getItemAtPosition(position)) {
                            for (season: Season in competition.seasonList!!) {

                                if (season.competitionDetailList != null) {
                                    for (compDetail: CompetitionDetail in season.competitionDetailList!!) {
                                        for (event: Event in compDetail.eventList.orEmpty()) {
                                            val eventCompetitionNameAndFlag =
                                                EventCompetitionNameAndFlag(
                                                    event,
                                                    competition.name,
                                                    mMapPlayerCompetitionName!![parent?.getItemAtPosition(
                                                        position
                                                    ).toString()]!!.imageURL
                                                )
                                            listEvent!!.add(eventCompetitionNameAndFlag)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Trie les events du plus recent au plus tôt
                if (listEvent != null) {
                    // Newest first. Events without a dateTime go after dated ones, and because
                    // Collections.sort is stable, they keep the order in which they were collected.
                    Collections.sort(
                        listEvent!!
                    ) { lhsDateTime: EventCompetitionNameAndFlag, rhsDateTime: EventCompetitionNameAndFlag ->
                        val lhs = lhsDateTime.event?.dateTime
                        val rhs = rhsDateTime.event?.dateTime
                        // If lhs is dated earlier than rhs, rhs.compareTo(lhs) is positive, so lhs
                        // moves after rhs. A single null date returns -1 or 1 to push that event
                        // back, and two nulls return 0.
                        if (lhs != null && rhs != null) rhs.compareTo(lhs) else if (lhs != null) -1 else if (rhs != null) 1 else 0
                    }
                }

                if (context != null) {
                    // A new adapter is built for each selection instead of updating the previous
                    // one.
                    val adapter = RefereeMatchAdapter(
                        requireContext(),
                        R.layout.referee_match_cell,
                        listEvent!!
                    )
                    refereeMatchListView!!.adapter = adapter
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
    }


    /**
     * Dropdown entry built during setup; afterwards only compName is read, to fill the spinner
     * labels.
     */
    private class DropDownSelectedContainer {
        var compName: String? = null
        var seasonId: Long = 0
    }

    /**
     * One list row: the event plus the competition name and the country image URL shown beside it.
     * The click listener passes only event on to EventFragment.
     */
    class EventCompetitionNameAndFlag(

        val event: Event?,
        val competitionName: String?,
        val imageUrlCompetition: String?
    )

    companion object {
        private const val BIO_DATA = "bio_data"
        /**
         * Stores the Player under BIO_DATA so it stays with the fragment's arguments; onCreate
         * reads it back.
         */
        fun newInstance(data: Player): RefereeMatchsFragment {
            // On créé le fragment dans lequel on intègre le bundle du player
            val fragmentRefMatch = RefereeMatchsFragment()
            // On ajoute les paramètres au fragment
            val bundle = Bundle()
            bundle.putParcelable(BIO_DATA, data)
            fragmentRefMatch.arguments = bundle
            return fragmentRefMatch
        }
    }

    init {
        // Logs the class name once for each constructed instance.
        Tracker.log("RefereeMatchsFragment")
    }
}
