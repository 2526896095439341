/*
 * A RecyclerView adapter that lists a team's matches, newest first, optionally narrowed to one
 * competition. setData, setCompetition and setEventList each store their input and then call
 * calculate, which rebuilds mFilteredEventList, sorts it and refreshes the whole list.
 * onBindViewHolder reads only that filtered list, looking up each row's competition detail through
 * the TeamEventContainer and falling back to the current team's name when a side has none. setData
 * must be called before binding or filtering any event that has a competitionDetail, because the
 * container is dereferenced with !! in those paths. Row taps go to the optional Listener.
 */
package com.dralenix.livefootball.navigation.card.team.eventList

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.loaders.TeamEventLoader
import com.dralenix.livefootball.webServices.models.Competition
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.webServices.models.Team

import java.text.SimpleDateFormat
import java.util.Locale

import org.joda.time.LocalDateTime

class TeamEventListEventAdapter: RecyclerView.Adapter<TeamEventListEventAdapter.ViewHolder>()
{
    /**
     * Receives the Event of a tapped row. When no listener is set, taps do nothing.
     */
    interface Listener
    {
        fun onEventClicked(event: Event)

    }

    companion object
    {
        private const val TIME_GREEN_LEVEL: Int = 1

        private const val TIME_GREY_LEVEL: Int = 2

        private const val TIME_RED_LEVEL: Int = 3

    }

    /**
     * Optional and replaceable at any time. Each click reads it when the click happens, so rows
     * already bound use the new listener.
     */
    private var mListener: TeamEventListEventAdapter.Listener? = null

    // DATA
    private var mCurrentTeam: Team? = null

    /**
     * Competition filter used by calculate, where null keeps every event. It is compared with ===,
     * so it must be the same instance the container's season holds.
     */
    private var mCompetition: Competition? = null

    /**
     * Unfiltered input as given. calculate reads it but never changes it.
     */
    private var mEventList: List<Event>? = null

    /**
     * Resolves an event's competitionDetail id to a full detail carrying season and competition.
     */
    private var data: TeamEventLoader.TeamEventContainer? = null

    /**
     * Filtered and sorted rows, rebuilt by calculate. It stays null until the first setter call,
     * so getItemCount returns 0 before then.
     */
    private var mFilteredEventList: MutableList<Event>? = null

    init
    {
        Tracker.log("TeamEventListEventAdapter")
    }

    /**
     * Every row uses one layout and there is a single view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamEventListEventAdapter.ViewHolder
    {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.team_eventlist_event_cell, parent, false)
        val viewHolder = ViewHolder(view)
        return viewHolder
    }

    override fun onBindViewHolder(holder: TeamEventListEventAdapter.ViewHolder, position: Int)
    {
        // The position is always below getItemCount, so the list is non-null here.
        val event = this.mFilteredEventList!![position]
        var winnerTeam: Team? = null

        val finalScore = event.scores?.finalScore
        if(finalScore != null)
        {
            // Example: a 2-1 final gives the home team, 0-3 gives the away team, and 1-1 leaves
            // winnerTeam null.
            if(finalScore.home > finalScore.away)
            {
                winnerTeam = event.homeTeam
            }
            else if(finalScore.home < finalScore.away)
            {
                winnerTeam = event.awayTeam
            }
        }

        // Winner on the score only, used for the score background
        val scoreWinnerTeam = winnerTeam

        // No winner on the score: resolve it from the penalty shoot-out
        if(event.scores != null && winnerTeam == null)
        {
            // Example: a 1-1 final with penalties 4-3 makes home the winner for name highlighting
            // only. scoreWinnerTeam stays null, so the score background uses the draw style.
            event.scores?.penalty?.let {

                if(it.home > it.away)
                {
                    winnerTeam = event.homeTeam
                }
                else if(it.home < it.away)
                {
                    winnerTeam = event.awayTeam
                }
                else
                {
                    // Level penalties leave the match without a winner.
                    winnerTeam = null
                }

            }
        }


        // Teams are matched by id, not by reference. Both views get their visibility set on every
        // bind because recycled holders keep the previous row's state.
        if(winnerTeam != null && event.homeTeam != null && winnerTeam!!.id == event.homeTeam!!.id)
        {
            holder.homeNameTV?.visibility = View.GONE
            holder.homeNameWinTV?.visibility = View.VISIBLE
            if(event.homeTeam?.name != null)
            {
                holder.homeNameWinTV?.text = event.homeTeam!!.name
            }
            else
            {
                // Falls back to the current team's name, so mCurrentTeam must be set whenever a
                // side's name is null.
                holder.homeNameWinTV?.text = this.mCurrentTeam!!.name
            }
        }
        else
        {
            holder.homeNameWinTV?.visibility = View.GONE
            holder.homeNameTV?.visibility = View.VISIBLE
            if(event.homeTeam?.name != null)
            {
                holder.homeNameTV?.text = event.homeTeam!!.name
            }
            else
            {
                holder.homeNameTV?.text = this.mCurrentTeam!!.name
            }
        }

        // Same rules as the home side: the highlighted view is shown only when that side won on
        // score or on penalties.
        if(winnerTeam != null && event.awayTeam != null && winnerTeam!!.id == event.awayTeam!!.id)
        {
            holder.awayNameTV?.visibility = View.GONE
            holder.awayNameWinTV?.visibility = View.VISIBLE
            if(event.awayTeam?.name != null)
            {
                holder.awayNameWinTV?.text = event.awayTeam!!.name
            }
            else
            {
                holder.awayNameWinTV?.text = this.mCurrentTeam!!.name
            }
        }
        else
        {
            holder.awayNameWinTV?.visibility = View.GONE
            holder.awayNameTV?.visibility = View.VISIBLE
            if(event.awayTeam?.name != null)
            {
                holder.awayNameTV?.text = event.awayTeam!!.name
            }
            else
            {
                holder.awayNameTV?.text = this.mCurrentTeam!!.name
            }
        }

        // ended match
        if(event.state.ordinal == 2)
        {
            // The check depends on the declaration order of the state enum. A win needs the
            // current team to be the score-only winner; penalties never count here.
            if(mCurrentTeam != null && scoreWinnerTeam != null && scoreWinnerTeam.id == mCurrentTeam!!.id)
            {
                Compat.setBackgroundDrawable(holder.scoreContainerV!!, R.drawable.event_list_score_background_win)
            }
            else if(mCurrentTeam != null && scoreWinnerTeam != null)
            {
                // The other side won on score.
                Compat.setBackgroundDrawable(holder.scoreContainerV!!, R.drawable.event_list_score_background_loose)
            }
            else
            {
                // Used for a level score, including shoot-out results, and whenever the current
                // team is unknown.
                Compat.setBackgroundDrawable(holder.scoreContainerV!!, R.drawable.event_list_score_background_draw)
            }
            holder.scoreSeparatorV?.setBackgroundColor(Color.parseColor("#FFFFFF"))
            holder.homeScoreTV?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.EVENT_LIST_SCORE_ENDED))
            holder.awayScoreTV?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.EVENT_LIST_SCORE_ENDED))
        }
        else
        {
            // Every style is reset for matches that have not ended, so a recycled ended-match row
            // does not keep its colours.
            Compat.setBackgroundDrawable(holder.scoreContainerV!!, R.drawable.event_list_score_background)
            holder.scoreSeparatorV?.setBackgroundColor(Color.parseColor("#6B6B6B"))
            holder.homeScoreTV?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.EVENT_LIST_SCORE))
            holder.awayScoreTV?.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.EVENT_LIST_SCORE))
        }

        if(finalScore != null)
        {
            holder.homeScoreTV?.text = finalScore.home.toString()
            holder.awayScoreTV?.text = finalScore.away.toString()
        }
        else
        {
            // Without a final score, both score fields show the separator string.
            holder.homeScoreTV?.text = holder.itemView.context.resources.getString(R.string.EVENT_SCORE_SEPARATOR)
            holder.awayScoreTV?.text = holder.itemView.context.resources.getString(R.string.EVENT_SCORE_SEPARATOR)
        }

        var competitionText: String? = null
        // Throws if data is unset while the event carries a competitionDetail.
        val competitionDetail = if(event.competitionDetail != null) this.data!!.getCompetitionDetailById(event.competitionDetail!!.id) else null
        if(competitionDetail?.season?.competition != null)
        {
            // Prefers the competition name and falls back to its country name. It stays null when
            // the detail, season or competition is missing.
            competitionText =
                if(competitionDetail.season!!.competition?.name == null) competitionDetail.season!!.competition!!.country?.name
                else competitionDetail.season!!.competition!!.name
        }

        // Uses the locale from Parameters and is rebuilt on each bind.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale(Parameters.getLanguageCodeForDate(holder.itemView.context)))
        // Handles two layout variants: when the cell has a separate competition view, the date and
        // competition go into separate views.
        if(holder.competitionNameTV != null)
        {
            holder.dateTV?.text = dateFormat.format(event.dateTime.toDate())
            holder.competitionNameTV?.text = competitionText
        }
        else
        {
            holder.dateTV?.text = dateFormat.format(event.dateTime.toDate())
            // Replaces the previous line, putting the date and competition on one line joined by a
            // bullet.
            holder.dateTV?.text = String.format("%s \u2022 %s", dateFormat.format(event.dateTime.toDate()), competitionText)
        }

        // Set again on each bind so the lambda captures this row's current event.
        holder.itemView.setOnClickListener()
        {
            this.mListener?.onEventClicked(event)
        }
    }

    /*
	 * setter
	 */


    fun setListener(listener: Listener?)
    {
        mListener = listener
    }

    fun setCompetition(competition: Competition?)
    {
        this.mCompetition = competition
        // Every setter calls calculate right away, so calling several setters in a row filters and
        // refreshes once per call.
        calculate()
    }

    fun setData(data: TeamEventLoader.TeamEventContainer?)
    {
        this.data = data
        // A null container also clears the current team.
        this.mCurrentTeam = data?.team
        calculate()
    }

    fun setEventList(eventList: List<Event>?)
    {
        this.mEventList = eventList
        calculate()
    }

    /*
	 * getter
	 */

    override fun getItemCount(): Int
    {
        return this.mFilteredEventList?.size ?: 0
    }

    /**
     * Relies on the newest-first order, so the first index whose dateTime is in the past is the
     * most recent played match. Example: [future, future, past, past] gives 2.
     */
    fun getLastEventPosition(): Int
    {
        if(this.mFilteredEventList != null)
        {
            val initialListSize = mFilteredEventList!!.size
            for(i in 0 until initialListSize)
            {
                if(this.mFilteredEventList!![i].dateTime.isBefore(LocalDateTime.now()))
                {
                    return i
                }
            }

            // When every event is in the future, returns the last index, the earliest match. An
            // empty list gives 0.
            return Math.max(this.mFilteredEventList!!.size - 1, 0)
        }
        else
        {
            return 0
        }
    }

    /*
	 * util
	 */

    private fun calculate()
    {
        // Filtering
        this.mFilteredEventList = ArrayList()
        // An event is kept only if its detail resolves through data to a season whose competition
        // is the selected instance. Events without a competitionDetail are dropped whenever a
        // filter is active.
        if(this.mEventList != null)
        {
            for(e in mEventList!!)
            {
                if(this.mCompetition != null)
                {
                    if(e.competitionDetail != null)
                    {
                        val competitionDetail = this.data!!.getCompetitionDetailById(e.competitionDetail!!.id)
                        if(competitionDetail?.season != null)
                        {
                            if(competitionDetail.season!!.competition === this.mCompetition)
                            {
                                this.mFilteredEventList!!.add(e)
                            }
                        }
                    }
                }
                else
                {
                    // With no competition selected, every event passes.
                    this.mFilteredEventList!!.add(e)
                }
            }
        }

        // sorting
        this.mFilteredEventList!!.sortWith(Comparator({ o1, o2 -> o2.date!!.compareTo(o1.date!!) }))

        // refresh
        this.notifyDataSetChanged()
    }

    /*
	 * View Holder
	 */

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
    {
        /**
         * The views are looked up once per holder. They are nullable because a layout variant may
         * not contain some of them.
         */
        var dateTV: TextView? = null

        /**
         * When this is null, onBindViewHolder writes the combined date-and-competition text into
         * dateTV.
         */
        var competitionNameTV: TextView? = null

        var homeNameTV: TextView? = null

        var homeNameWinTV: TextView? = null

        var scoreContainerV: View? = null

        var scoreSeparatorV: View? = null

        var homeScoreTV: TextView? = null

        var awayScoreTV: TextView? = null

        var awayNameTV: TextView? = null

        var awayNameWinTV: TextView? = null

        init
        {
            this.dateTV = itemView.findViewById(R.id.team_eventlist_event_cell_date)
            this.competitionNameTV = itemView.findViewById(R.id.team_eventlist_event_cell_competition)
            this.homeNameTV = itemView.findViewById(R.id.team_eventlist_event_cell_home_name)
            this.homeNameWinTV = itemView.findViewById(R.id.team_eventlist_event_cell_home_name_win)
            this.scoreContainerV = itemView.findViewById(R.id.team_eventlist_event_cell_score_container)
            this.scoreSeparatorV = itemView.findViewById(R.id.team_eventlist_event_cell_score_separator)
            this.homeScoreTV = itemView.findViewById(R.id.team_eventlist_event_cell_home_score)
            this.awayScoreTV = itemView.findViewById(R.id.team_eventlist_event_cell_away_score)
            this.awayNameTV = itemView.findViewById(R.id.team_eventlist_event_cell_away_name)
            this.awayNameWinTV = itemView.findViewById(R.id.team_eventlist_event_cell_away_name_win)
        }

    }
}
