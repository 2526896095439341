/*
 * Feeds a RecyclerView of ranking rows, one per competition detail found across all competitions
 * and seasons, headed by an "all competitions" row when there is more than one detail.
 * setCompetitionList flattens the data into Container rows and fills the open/closed flags in
 * isOpenList. onBindViewHolder then renders names, participants, an expandable nested league list
 * and the selected state from those rows. Clicks on rows without leagues go to the
 * OnCompetitionDetailClickedListener, and rows with leagues toggle their nested list instead. A
 * null context or listener at bind time leaves chevrons hidden or clicks without effect, so both
 * are set before data is shown.
 */
package com.dralenix.livefootball.navigation.menu.ranking.competitionList

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.CardRecyclerViewAdapter
import com.dralenix.livefootball.components.ScrollDisabledListView
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Competition
import com.dralenix.livefootball.webServices.models.CompetitionDetail
import com.dralenix.livefootball.webServices.models.League

class RankingCompetitionListAdapter(context: Context?) : CardRecyclerViewAdapter<RankingCompetitionListAdapter.ViewHolder?>() {
    interface OnCompetitionDetailClickedListener {
        /**
         * Receives the clicked detail, the row's league id (0 when the row has no league), and the
         * grouped detail list, which is non-null only for the "all competitions" row.
         */
        fun onCompetitionDetailClicked(competitionDetail: CompetitionDetail?, leagueId: Int, competitionDetailIdsList: ArrayList<CompetitionDetail>?)
    }

    override fun onInflateView(parent: ViewGroup?, viewType: Int): View {
        return LayoutInflater.from(parent!!.context).inflate(R.layout.ranking_competition_list_cell, parent, false)
    }

    override fun onCreateViewHolder(viewType: Int, view: View?): ViewHolder {
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions come straight from RecyclerView, so they index mCompetitionDetailList,
        // including the grouped row at 0.
        val container = mCompetitionDetailList!![position]
        holder.competitionName?.setText(container.name)
        if (container.competitionDetail != null) {
            val participants = container.competitionDetail.participantList
            // Grouped entries and details without participants show the container name instead
            if (participants != null && participants.isNotEmpty() && !(container.competitionDetailList != null && container.competitionDetailList!!.size > 1)) {
                // Builds "A, B, " from participant names, skipping null names, then trims the
                // trailing separator.
                val list = StringBuilder()
                for (participant in participants) {
                    if (participant.name != null) {
                        list.append(participant.name)
                        list.append(", ")
                    }
                }
                if (list.length > 0) {
                    // The last two characters are the final ", ", so "A, B, " becomes "A, B".
                    val participantsToString = StringBuilder(list.substring(0, list.length - 2))
                    holder.participants?.setText(participantsToString.toString())
                    checkParticipants(holder)
                } else {
                    holder.participants?.visibility = View.GONE
                }
            } else {
                // checkParticipants will see the same text as the title here and hide the
                // participants line.
                holder.participants?.setText(container.name)
                checkParticipants(holder)
            }
            val leagues = container.competitionDetail.leagues
            // Row 0 never gets a chevron or nested list, and no nested list is built without a
            // context to inflate it.
            if (position == 0 || mContext == null || leagues == null || leagues.isEmpty()) {
                holder.chevronContainer?.visibility = View.INVISIBLE
            } else {
                holder.chevronContainer?.visibility = View.VISIBLE
                // The nested adapter gets the same listener, so league clicks inside a row reach
                // the same callback as row clicks.
                val lAdapter = RankingLeagueListAdapter(mContext, R.layout.ranking_league_list_cell, container, leagues)
                lAdapter.setMOnCompetitionDetailClickedListener(mOnCompetitionDetailClickedListener)
                holder.mLeaguesLV?.setAdapter(lAdapter)
            }
            // isOpenList is only filled when the grouped row exists, so with a single detail every
            // row is drawn collapsed.
            if (isOpenList.isNotEmpty() && isOpenList[position]) {
                holder.chevronIcon?.rotation = 0.0f
                holder.mLeaguesLV?.visibility = View.VISIBLE
            } else {
                holder.chevronIcon?.rotation = 180.0f
                holder.mLeaguesLV?.visibility = View.GONE
            }
            // The lambda captures the position and leagues from this bind, and setting a new
            // listener on each bind replaces the previous one.
            holder.itemView.setOnClickListener {
                if (position == 0 || leagues == null || leagues.isEmpty()) {
                    if (mOnCompetitionDetailClickedListener != null) {
                        // mLeagueId and mTitle are updated before the callback so later binds
                        // highlight the clicked league row.
                        if (container.league != null) {
                            mLeagueId = container.league.id
                            if (!TextUtils.isEmpty(container.name)) {
                                mTitle = container.name
                            }
                            mOnCompetitionDetailClickedListener!!.onCompetitionDetailClicked(container.competitionDetail, mLeagueId, container.competitionDetailList)
                        } else {
                            mLeagueId = 0
                            mTitle = ""
                            mOnCompetitionDetailClickedListener!!.onCompetitionDetailClicked(container.competitionDetail, 0, container.competitionDetailList)
                        }
                    }
                } else {
                    // Rows with leagues expand or collapse their league list
                    isOpenList[position] = !isOpenList[position]
                    // Visibility is changed on the holder directly, so the row updates without a
                    // rebind.
                    if (isOpenList[position]) {
                        holder.chevronIcon?.rotation = 0.0f
                        holder.mLeaguesLV?.visibility = View.VISIBLE
                    } else {
                        holder.chevronIcon?.rotation = 180.0f
                        holder.mLeaguesLV?.visibility = View.GONE
                    }
                }
            }
            // League rows are matched by id, others by reference identity of the detail object,
            // not by equality.
            if (container.league != null && container.league.id > 0) {
                holder.itemView.isSelected = container.league.id == mLeagueId
            } else {
                holder.itemView.isSelected = container.competitionDetail === mCompetitionDetailSelected
            }
        }
    }

    /**
     * Returns 0 before setCompetitionList has run.
     */
    override fun getItemCount(): Int {
        return if (mCompetitionDetailList != null) mCompetitionDetailList!!.size else 0
    }

    /**
     * Every view lookup may yield null if the layout lacks that id, and all uses guard with ?.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var container: View? = itemView!!.findViewById(R.id.ranking_competition_list_cell_container)
        var competitionName: TextView? = itemView!!.findViewById(R.id.ranking_competition_list_cell_competition_name)
        var participants: TextView? = itemView!!.findViewById(R.id.ranking_competition_list_cell_participants)
        var chevronContainer: LinearLayout? = itemView!!.findViewById(R.id.arrow_container)
        var chevronIcon: ImageView? = itemView!!.findViewById(R.id.arrow_icon)
        var mLeaguesLV: ScrollDisabledListView? = itemView!!.findViewById(R.id.ranking_competition_list_cell_leagues_list)
    }

    /**
     * One adapter row: the detail it opens, the title shown, an optional league, and for the
     * grouped row the full list of details.
     */
    class Container(competitionDetail: CompetitionDetail?, name: String, league: League?) {
        val competitionDetail: CompetitionDetail? = competitionDetail
        val name: String = name
        val league: League? = league
        var competitionDetailList: ArrayList<CompetitionDetail>? = null

        constructor(competitionDetail: CompetitionDetail?, name: String, league: League?, competitionDetailList: ArrayList<CompetitionDetail>?) : this(competitionDetail, name, league) {
            this.competitionDetailList = competitionDetailList
        }
    }

    /**
     * Null until setCompetitionList runs; afterwards replaced, never cleared in place.
     */
    private var mCompetitionDetailList: MutableList<Container>? = null
    /**
     * Shared by both selection paths: set by setCompetitionDetailSelected and by row clicks, and
     * compared against each row's league id.
     */
    private var mLeagueId = 0
    private var mContext: Context? = context
    private var mOnCompetitionDetailClickedListener: OnCompetitionDetailClickedListener? = null
    private var mCompetitionDetailSelected: CompetitionDetail? = null
    /**
     * One flag per row, true meaning the nested league list is expanded.
     */
    private var isOpenList = ArrayList<Boolean>()

    fun setCompetitionList(competitionList: List<Competition>?) {
        // A fresh list is made on every call, even when competitionList is null, which leaves the
        // adapter empty.
        mCompetitionDetailList = ArrayList()
        if (competitionList != null) {
            val competitionDetailList = ArrayList<CompetitionDetail>()
            for (competition in competitionList) {
                if (competition.seasonList != null) {
                    for (season in competition.seasonList!!) {
                        if (season.competitionDetailList != null) {
                            for (competitionDetail in season.competitionDetailList!!) {
                                // For competitions whose country is flagged as a competition, the
                                // detail name is used, falling back to the country name when it is
                                // empty.
                                val name = if (competition.country != null && competition.country!!.isCompetition() != null && competition.country!!.isCompetition()!!) {
                                    if (!TextUtils.isEmpty(competitionDetail.name)) {
                                        competitionDetail.name!!
                                    } else {
                                        competition.country!!.name!!
                                    }
                                } else {
                                    // Otherwise the competition name prefixes the detail name
                                    // unless already included: "Liga" with "Apertura" gives
                                    // "Liga-Apertura", with "Liga Apertura" keeps "Liga Apertura",
                                    // and with a null name gives "Liga".
                                    if (competitionDetail.name != null && !competitionDetail.name!!.contains(competition.name!!)) {
                                        competition.name + "-" + competitionDetail.name
                                    } else if (competitionDetail.name != null && competitionDetail.name!!.contains(competition.name!!)) {
                                        competitionDetail.name!!
                                    } else {
                                        competition.name!!
                                    }
                                }
                                mCompetitionDetailList?.add(Container(competitionDetail, name, null))
                                competitionDetailList.add(competitionDetail)
                            }
                        }
                    }
                }
            }
            // Holds the first detail, which the grouped row opens when clicked.
            var intentCompetitionDetail: CompetitionDetail? = null
            try {
                // On an empty list this index throws, which is logged and leaves the value null so
                // no grouped row is added.
                intentCompetitionDetail = mCompetitionDetailList!![0].competitionDetail!!
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }
            // With several details, an "all competitions" entry grouping them is put first
            if (intentCompetitionDetail != null && mCompetitionDetailList!!.size > 1) {
                // The grouped row reuses the first detail object, so it opens that detail while
                // passing the full list to the listener.
                mCompetitionDetailList?.add(0, Container(intentCompetitionDetail, mContext!!.resources.getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION),
                        null, competitionDetailList))
                // Runs after the insert, so three details give four rows and four false flags.
                for (container in mCompetitionDetailList!!) {
                    isOpenList.add(false)
                }
            }
        }
        // Always redraws, including after a null or empty input.
        notifyDataSetChanged()
    }

    fun setContext(context: Context?) {
        mContext = context
    }

    fun setOnCompetitionClickedListener(onCompetitionDetailClickedListener: OnCompetitionDetailClickedListener?) {
        mOnCompetitionDetailClickedListener = onCompetitionDetailClickedListener
    }

    /**
     * Lets callers mark the current selection from outside; both values feed the identity and id
     * checks in onBindViewHolder.
     */
    fun setCompetitionDetailSelected(competitionDetailSelected: CompetitionDetail?, leagueId: Int) {
        mCompetitionDetailSelected = competitionDetailSelected
        mLeagueId = leagueId
        notifyDataSetChanged()
    }

    /**
     * Compares displayed texts, so a participants line identical to the title is hidden and any
     * other text is shown.
     */
    private fun checkParticipants(holder: ViewHolder) {
        if (holder.competitionName?.text.toString() == holder.participants?.text.toString()) {
            holder.participants?.visibility = View.GONE
        } else {
            holder.participants?.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Held in the companion, so its value is shared by every adapter instance and outlives any
         * single one.
         */
        private var mTitle: String? = null
    }

    /**
     * Logs the adapter's creation once per instance.
     */
    init {
        Tracker.log("RankingCompetitionListAdapter")
    }
}
