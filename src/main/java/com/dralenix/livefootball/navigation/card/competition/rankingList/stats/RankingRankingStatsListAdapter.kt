/*
 * Shows a competition's statistics as one flat RecyclerView list, where each category name is a
 * title row followed by that category's stat rows. setStatsList flattens the category list into
 * mDataList. getItemViewType then picks the row kind from each element's runtime type (String or
 * StatList). onCreateViewHolder uses that kind to inflate a layout, and ViewHolder looks up only
 * that layout's views for onBindViewHolder to fill. Until setStatsList runs, getItemCount reports
 * 0, so no row is bound.
 */
package com.dralenix.livefootball.navigation.card.competition.rankingList.stats

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.Utils.Tracker
import com.dralenix.livefootball.WebServices.Models.StatCats
import com.dralenix.livefootball.WebServices.Models.StatList
import com.dralenix.livefootball.R

class RankingRankingStatsListAdapter : RecyclerView.Adapter<RankingRankingStatsListAdapter.ViewHolder>() {

    /**
     * Holds String title rows and StatList stat rows in display order; it is null until
     * setStatsList is first called.
     */
    private var mDataList: ArrayList<Any>? = null

    init {
        Tracker.log("RankingRankingStatsListAdapter")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var v: View? = null
        when (viewType) {
            TYPE_TITLE -> v = LayoutInflater.from(parent.context).inflate(R.layout.ranking_ranking_stats_title_cell, parent, false)
            TYPE_STAT -> v = LayoutInflater.from(parent.context).inflate(R.layout.ranking_ranking_stats_stat_cell, parent, false)
        }
        return ViewHolder(v, viewType)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder.viewType) {
            TYPE_TITLE -> if (mDataList!![position] is String)
                holder.title?.text = mDataList!![position] as String?
            TYPE_STAT -> if (mDataList!![position] is StatList) {
                val data = mDataList!![position] as StatList
                holder.statTitle?.text = data.name
                // A show value of "percent" appends a percent sign, so value "45" is shown as
                // "45%"; any other show value leaves the text as is.
                if (data.show == "percent") {
                    holder.statValue?.text = data.value + "%"
                } else {
                    holder.statValue?.text = data.value
                }
                // Only the last row of the whole list hides its separator, not the last row of
                // each category: for ["A", s1, s2, "B", s3] (size 5) only s3 at position 4 loses
                // it, and s2 keeps its separator above title "B".
                if (position == mDataList!!.size - 1) {
                    holder.statSeparator?.visibility = View.GONE
                } else {
                    holder.statSeparator?.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mDataList == null) 0 else mDataList!!.size
    }

    override fun getItemViewType(position: Int): Int {

        if (mDataList!![position] is String) {
            return TYPE_TITLE
        } else if (mDataList!![position] is StatList) {
            return TYPE_STAT
        }

        // An element that is neither String nor StatList falls back to the title type, and
        // onBindViewHolder then leaves its view unfilled because the String check fails.
        return TYPE_TITLE
    }


    /**
     * Methods to set the data
     */
    fun setStatsList(statsList: List<StatCats>) {

        // Each call replaces the previous rows rather than appending to them.
        mDataList = ArrayList()

        for (statCats in statsList) {

            // A null category name still adds a title row with empty text, so its stats stay under
            // a header.
            mDataList!!.add(if (statCats.statName == null) "" else statCats.statName!!)
            if (statCats.statList != null) {
                for (statList in statCats.statList!!) {
                    mDataList!!.add(statList)
                }
            }
        }

        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View?, val viewType: Int) : RecyclerView.ViewHolder(itemView!!) {
        var title: TextView? = null
        var statTitle: TextView? = null
        var statValue: TextView? = null
        var statSeparator: View? = null

        /**
         * Only the views of the inflated layout are looked up and the rest stay null, which is why
         * binding uses safe calls.
         */
        init {
            when (viewType) {
                TYPE_TITLE -> title = itemView!!.findViewById(R.id.title)
                TYPE_STAT -> {
                    statTitle = itemView!!.findViewById(R.id.stat_title)
                    statValue = itemView.findViewById(R.id.stat_value)
                    statSeparator = itemView.findViewById(R.id.stat_separator)
                }
            }
        }
    }

    companion object {

        private const val TYPE_TITLE = 1
        private const val TYPE_STAT = 2
    }

}
