/*
 * Lists a player's identity details as title and value rows in a RecyclerView, one row per BioMap
 * entry, inflating the same layout for each.
 */
package com.dralenix.livefootball.navigation.card.player.bio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.Tracker

/**
 * The list must be non-null, since count, binding and view types all dereference it with !!.
 */
class IdentityAdapter(private val mTopData: List<BioPlayerFragment.BioMap>?) : RecyclerView.Adapter<IdentityAdapter.ViewHolder>() {

    init {
        Tracker.log("IdentityAdapter")
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.bio_stat_player, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bioMap = mTopData!![position]
        if (holder.mTitle != null) {
            holder.mTitle!!.text = bioMap.title
        }
        if (holder.mValue != null) {
            holder.mValue!!.text = bioMap.value
        }
    }

    override fun getItemCount(): Int {
        return mTopData!!.size
    }


    /**
     * The first row is type 1, the last is 2 and the rest are 3. With a single entry, position 0
     * matches the first check and gets 1, so type 2 needs at least two rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if(position==0){
            1
        } else if(position==mTopData!!.size-1){
            2
        } else{
            3
        }
    }

    /**
     * Holds the title and value views, found once when the row is created.
     */
    class ViewHolder : RecyclerView.ViewHolder {

        var mTitle: TextView? = null
        var mValue: TextView? = null

        constructor(itemView: View) : super(itemView) {

            mTitle = itemView.findViewById<View>(R.id.player_title_stat) as TextView?
            mValue = itemView.findViewById<View>(R.id.player_value_stat) as TextView?
        }
    }

}
