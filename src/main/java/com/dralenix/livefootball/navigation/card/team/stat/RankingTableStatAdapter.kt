/*
 * Displays one ranking table as a list of rows, each showing a team's standing numbers, and
 * highlights one chosen team. setStatTeam supplies the rows and redraws the list, while
 * setSelectedTeamInTable only stores the team id, so the highlight appears at the next bind;
 * calling it before setStatTeam makes the first drawing correct.
 */
package com.dralenix.livefootball.navigation.card.team.stat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.RankingTeam

class RankingTableStatAdapter : RecyclerView.Adapter<RankingTableStatAdapter.ViewHolder>() {
    /**
     * Null until setStatTeam is called; getItemCount then reports zero, so no row is bound.
     */
    private var mRankingInTeams: List<RankingTeam>? = null
    private var mTeamId: Int = 0

    init {
        Tracker.log("RankingTableStatAdapter")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var number: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_number)
        var name: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_name)
        var points: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_points)
        var day: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_day)
        var victory: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_victory)
        var draw: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_draw)
        var defeat: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_defeat)
        var goal: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_goal)
        var diff: TextView? = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_diff)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.ranking_stat_team, parent, false)

        return RankingTableStatAdapter.ViewHolder(v)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val shown = mRankingInTeams!![position]

        // Background level 1 highlights the selected team's row
        holder.itemView.background.level = 0
        // Rows without a team never match, so they keep the level 0 set just above, which matters
        // because a reused holder may still carry level 1 from a highlighted row.
        if (shown?.team != null && mTeamId == shown?.team?.id)
            holder.itemView.background.level = 1

        holder.number?.text = shown?.ranks?.rank1
        holder.name?.text = shown?.team?.name
        holder.points?.text = shown?.ranks?.rank2
        holder.day?.text = shown?.ranks?.rank3
        holder.victory?.text = shown?.ranks?.rank4
        holder.draw?.text = shown?.ranks?.rank5
        holder.defeat?.text = shown?.ranks?.rank6
        // rank7 and rank8 are joined as text, e.g. "12" and "7" show as "12:7".
        holder?.goal?.text = String.format("%s:%s", shown?.ranks?.rank7, shown?.ranks?.rank8)
        // The same two values are parsed and subtracted, so "12" and "7" give "5"; a null value or
        // one that is not an integer throws here.
        holder?.diff?.text = ((shown?.ranks?.rank7!!.toInt()) - (shown?.ranks?.rank8!!.toInt())).toString()

    }

    override fun getItemCount(): Int {
        return if (mRankingInTeams == null || mRankingInTeams!!.isEmpty()) 0 else mRankingInTeams!!.size

    }
    fun setSelectedTeamInTable(identifier: Int) {
        mTeamId = identifier
    }

    fun setStatTeam(rankingInTeams: List<RankingTeam>?) {
        mRankingInTeams = rankingInTeams
        notifyDataSetChanged()
    }
}
