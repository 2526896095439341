/*
 * Adapter for a RecyclerView that shows a ranking table, one row per RankingTeam, followed by a
 * legend footer listing each distinct state colour. setRankingTeamSoccerList sorts the rows by
 * rank1 and builds the state list, and getItemCount and getItemViewType use both lists to decide
 * whether a footer sits after the last row. onBindViewHolder fills the row views, highlights rows
 * whose team is in mTeams, shows the favourite star and wires the star and row clicks. setTeams
 * and setRankingTeamSoccerList each trigger a full rebind, so they can be called in any order.
 */
package com.dralenix.livefootball.navigation.card.event.ranking

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.navigation.card.popupInfo.InfoDialog
import com.dralenix.livefootball.utils.ColorUtils
import com.dralenix.livefootball.utils.Compat
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Parameters
import com.dralenix.livefootball.webServices.models.RankingTeam
import com.dralenix.livefootball.webServices.models.State
import com.dralenix.livefootball.webServices.models.Team
import java.util.Collections

class EventRankingAdapter : RecyclerView.Adapter<EventRankingAdapter.ViewHolder>() {

    /**
     * View type constants, shared with ViewHolder so it knows which child views to look up.
     */
    companion object {
        private const val TYPE_STANDARD = 1
        private const val TYPE_FOOTER = 2
    }

    /**
     * Listener interface for the adapter.
     */
    interface Listener {
        /**
         * Callback called when an item is selected.
         * @param team the selected team.
         */
        fun onTeamSelected(team: Team?)
    }

    /**
     * Holds the list passed to setRankingTeamSoccerList itself, which is sorted in place there.
     * Null means no table, so getItemCount returns 0.
     */
    private var mRankingTeamSoccerList: List<RankingTeam?>? = null
    /**
     * Teams whose rows get the selected background, matched against each row's team by id.
     */
    private var mTeams: ArrayList<Team?>? = null
    /**
     * Distinct states, one per colorIdentifier, in the order they first appear in the sorted
     * ranking. It is built in setRankingTeamSoccerList, and the footer is shown only when it is
     * non-empty.
     */
    private var mRankingStateList: MutableList<State>? = null
    private var mListener: Listener? = null

    init {
        Tracker.log("EventRankingAdapter")
    }

    /**
     * Set the listener of the adapter.
     * @param listener the listener to set.
     */
    fun setListener(listener: Listener?) {
        mListener = listener
    }

    /**
     * The footer gets the legend layout; every other type gets a ranking cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = if (viewType == TYPE_FOOTER) {
            LayoutInflater.from(parent.context).inflate(R.layout.event_detail_ranking_legend, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.event_detail_ranking_cell, parent, false)
        }
        return ViewHolder(view, viewType)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // The legend is rebuilt on each bind. The old children must be removed first, or a
        // recycled footer would show every state twice.
        if (holder.viewType == TYPE_FOOTER) {
            //remove all the views
            holder.legendContainer!!.removeAllViews()
            // Non-null here because getItemCount only counts the footer when the state list is
            // non-empty.
            for (state in mRankingStateList!!) {
                val view = LayoutInflater.from(holder.legendContainer!!.context)
                    .inflate(R.layout.event_detail_ranking_legend_cell, holder.legendContainer, false)
                val color = view.findViewById<View>(R.id.event_detail_ranking_legend_cell_color)
                state.color?.let { color.setBackgroundColor(ColorUtils.parseColor(it)) }
                val name = view.findViewById<View>(R.id.event_detail_ranking_legend_cell_name) as TextView
                name.text = state.name
                holder.legendContainer!!.addView(view)
            }
        } else {

            // Standard rows only occupy positions below the list size, so this index is within
            // range.
            val rankingTeam = mRankingTeamSoccerList!![position]
            //Initialisation of the background to default value
            holder.itemView.background =
                ContextCompat.getDrawable(holder.itemView.context, R.color.colorBackground)
            // Every team in mTeams is checked without stopping early. Any id match turns the reset
            // background into the selected one.
            if (mTeams != null && null != rankingTeam?.team) {
                for (team in mTeams!!) {
                    if (team != null && team.id == rankingTeam?.team?.id) {
                        holder.itemView.background = ContextCompat.getDrawable(
                            holder.itemView.context, R.color.colorBackgroundSelected
                        )
                    }
                }
            }

            when {
                // Rows without a state colour have their stripe cleared, so a recycled row does
                // not keep the previous team's colour.
                rankingTeam?.state?.color != null -> {
                    holder.color!!.setBackgroundColor(ColorUtils.parseColor(rankingTeam.state!!.color!!))
                }
                else -> {
                    Compat.setBackgroundDrawable(holder.color!!, null)
                }
            }

            //set the image fav
            if (Favoris.isTeamFavoris(holder.itemView.context, rankingTeam?.team?.id ?: 0)) {
                // The star reflects the stored favourite state at bind time. A team with no id is
                // checked as id 0.
                holder.mFav!!.setImageResource(R.drawable.ic_star_inline)

            } else {
                holder.mFav!!.setImageResource(R.drawable.ic_star_outline)

            }
            // we have to display the popup No Energy Save
            val context = holder.itemView.context
            // The click calls toggleTeam only when the team is not yet a favourite, and a row with
            // no team id is ignored. The callbacks update this holder's star directly, without a
            // rebind.
            holder.mImageFavContainer!!.setOnClickListener{v ->
                val integer = rankingTeam?.team?.id ?: return@setOnClickListener
                if(!Favoris.isTeamFavoris(v.context,integer)) {
                    Favoris.toggleTeam(v.context, integer, object : Favoris.FavoriteListener {
                        override fun add() {
                            // The energy-saver popup is shown only on the first favourite ever
                            // added. The flag is then stored so it does not appear again. The
                            // context must be a FragmentActivity for the cast to work.
                            if (null != context && Parameters.isFirstClickOnFav(context)) {
                                val dialogFragment = InfoDialog.newInstance(
                                    context.resources.getString(R.string.POPUP_ENERGY_SAVER),
                                    null
                                )
                                dialogFragment.show((context as FragmentActivity).supportFragmentManager, "InfoDialog")
                                Parameters.setFirstClickOnFav(context)
                            }
                            holder.mFav!!.setImageResource(R.drawable.ic_star_inline)

                        }

                        override fun remove() {
                            holder.mFav!!.setImageResource(R.drawable.ic_star_outline)

                            // On removal, the entry keyed by the team id is also deleted from the
                            // "pref_single_f_t" preferences.
                            holder.itemView.context.getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE)
                                .edit().remove(integer.toString())
                                .apply()
                        }

                        // A failed toggle shows the returned message as a long toast, and the star
                        // is left unchanged.
                        override fun error(message: String) {
                            Toast.makeText(holder.itemView.context, message, Toast.LENGTH_LONG).show()
                        }
                    })
                }

            }
            when {
                // A positive evolution shows an up arrow and a negative one a down arrow. Zero or
                // null clears the image.
                rankingTeam?.evolution != null && rankingTeam.evolution!! > 0 -> holder.evolution!!.setImageResource(R.drawable.arrow_up)
                rankingTeam?.evolution != null && rankingTeam.evolution!! < 0 -> holder.evolution!!.setImageResource(R.drawable.arrow_down)
                else -> {
                    //No arrow.
                    holder.evolution!!.setImageDrawable(null)
                }
            }
            // The ranks fields map to the columns in order: rank1 position, rank2 points, rank3
            // days, rank4 wins, rank5 draws and rank6 defeats.
            holder.number!!.text = rankingTeam?.ranks?.rank1
            if (rankingTeam?.team != null) {
                holder.name!!.text = rankingTeam.team!!.name
            }
            holder.points!!.text = rankingTeam?.ranks?.rank2
            holder.day!!.text = rankingTeam?.ranks?.rank3
            holder.victory!!.text = rankingTeam?.ranks?.rank4
            holder.draw!!.text = rankingTeam?.ranks?.rank5
            holder.defeat!!.text = rankingTeam?.ranks?.rank6
            // The goal view is optional in the cell layout. It shows rank7 and rank8 as
            // "for:against", for example "45:30".
            if (holder.goal != null) {
                holder.goal!!.text = String.format("%s:%s", rankingTeam?.ranks?.rank7, rankingTeam?.ranks?.rank8)
            }
            // The goal difference is rank7 minus rank8, so 45 and 30 give "15". Both must be
            // non-null integer strings, or the parse or the !! throws.
            holder.diff!!.text = ((Integer.parseInt((rankingTeam?.ranks?.rank7)!!)
                    - Integer.parseInt((rankingTeam!!.ranks?.rank8)!!)).toString())
            // The listener receives the row's team, which may be null. No listener means the click
            // is ignored.
            holder.itemView.setOnClickListener { mListener?.onTeamSelected(rankingTeam.team) }
        }
    }

    /**
     * The count is the row count, plus one footer when there is at least one state. For example,
     * 20 teams with 3 states give 21, and no ranking list gives 0.
     */
    override fun getItemCount(): Int {
        var count = 0
        mRankingTeamSoccerList?.let {
            count = when {
                mRankingStateList == null || mRankingStateList!!.isEmpty() -> {
                    it.size
                }
                else -> it.size + 1
            }
        }
        return count
    }

    /**
     * Set the teams list of the event.
     * @param teams the list of the teams.
     */
    fun setTeams(teams: ArrayList<Team?>) {
        // Only the row highlighting depends on this list, but every row is rebound.
        mTeams = teams
        notifyDataSetChanged()
    }

    /**
     * Set the ranking list coming from the server.
     * @param rankingTeamSoccerList the data list.
     */
    fun setRankingTeamSoccerList(rankingTeamSoccerList: List<RankingTeam?>?) {
        // The caller's list is reordered by the sort below, because it is kept by reference.
        mRankingTeamSoccerList = rankingTeamSoccerList
        mRankingTeamSoccerList?.let {
            // Sorts numerically by rank1 by subtracting the parsed values, so "2" comes before
            // "10". Each ranks field and its rank1 must be non-null and numeric.
            Collections.sort(it)
            { lhs, rhs ->
                Integer.valueOf(lhs?.ranks!!.rank1) - Integer.valueOf(rhs?.ranks!!.rank1)
            }
            // The state list is rebuilt from scratch, so states from an earlier ranking do not
            // linger.
            mRankingStateList = ArrayList()
            for (rankingTeam in mRankingTeamSoccerList!!) {
                val state = rankingTeam?.state
                var bFound = false
                var index = 0
                // Linear scan for a state with the same colorIdentifier already in the list, so
                // each colour appears once in the legend.
                while (index < mRankingStateList!!.size && !bFound) {
                    bFound = state?.colorIdentifier == mRankingStateList!![index].colorIdentifier
                    index++
                }
                // Null states are skipped, and only the first state seen for each colorIdentifier
                // is kept.
                if (state != null && !bFound) {
                    mRankingStateList!!.add(state)
                }
            }
        }
        // Notifies even when the list is null, which empties the table.
        notifyDataSetChanged()
    }

    /**
     * Returns the view type of the item at the given position.
     *
     * @param position the position of the view to return the type for
     * @see .TYPE_STANDARD
     *
     * @see .TYPE_FOOTER
     */
    override fun getItemViewType(position: Int): Int {
        // The footer occupies the index just past the last row. It is only reached when
        // getItemCount has counted it.
        var viewType = TYPE_STANDARD
        mRankingTeamSoccerList?.let {
            if( position == it.size){
                viewType = TYPE_FOOTER
            }
        }
        return viewType
    }

    /**
     * Holder view of the items.
     */
    class ViewHolder(itemView: View, val viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var mFav: ImageView? = null
        var mImageFavContainer: View? = null
        var color: View? = null
        var evolution: ImageView? = null
        var number: TextView? = null
        var name: TextView? = null
        var points: TextView? = null
        var day: TextView? = null
        var victory: TextView? = null
        var draw: TextView? = null
        var defeat: TextView? = null
        /**
         * May stay null if the cell layout has no goal view, which is why binding checks it first.
         */
        var goal: TextView? = null
        var diff: TextView? = null
        var legendContainer: ViewGroup? = null

        init {
            // An unknown view type leaves every view null.
            when (viewType) {
                TYPE_STANDARD -> {
                    color = itemView.findViewById(R.id.event_detail_ranking_cell_color)
                    evolution = itemView.findViewById(R.id.event_detail_ranking_cell_evolution)
                    number = itemView.findViewById(R.id.event_detail_ranking_cell_number)
                    name = itemView.findViewById(R.id.event_detail_ranking_cell_name)
                    points = itemView.findViewById(R.id.event_detail_ranking_cell_pts)
                    day = itemView.findViewById(R.id.event_detail_ranking_cell_day)
                    victory = itemView.findViewById(R.id.event_detail_ranking_cell_victory)
                    draw = itemView.findViewById(R.id.event_detail_ranking_cell_draw)
                    defeat = itemView.findViewById(R.id.event_detail_ranking_cell_defeat)
                    goal = itemView.findViewById(R.id.event_detail_ranking_cell_goal)
                    diff = itemView.findViewById(R.id.event_detail_ranking_cell_diff)
                    mFav = itemView.findViewById(R.id.event_detail_image_fav)
                    mImageFavContainer = itemView.findViewById(R.id.event_detail_image_fav_container)
                }
                TYPE_FOOTER -> {
                    legendContainer = itemView.findViewById(R.id.event_detail_ranking_legend_container)
                }
                else -> {
                    //Do nothing
                }
            }
        }
    }
}
