/*
 * Shows a list of national-team ranking entries in a RecyclerView, one row per TeamFifa. The owner
 * hands in the data with setTeamFifaList, and the adapter keeps that list object, so clearList
 * empties the caller's list too. On each bind, a row is filled with position, country name,
 * current and previous points, an evolution arrow and a flag. Clicking a row passes the entry's
 * team to the RankingFifaAdapterListener set through setListener.
 */
package com.dralenix.livefootball.navigation.menu.ranking.countryList.fifa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Team
import com.dralenix.livefootball.webServices.models.TeamFifa
import com.squareup.picasso.Picasso

class RankingFifaAdapter :
    RecyclerView.Adapter<RankingFifaAdapter.ViewHolder>() {

    interface FavListener {
        fun onFavClick(teamId: Int, fav: ImageView)
    }

    interface RankingFifaAdapterListener {
        fun onTeamClick(team: Team?)
    }

    /**
     * Looks up the row's child views once per inflated row. Any of them may be null if the layout
     * lacks that id, so binding checks each one before use.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var number: TextView?
        var name: TextView?
        var points: TextView?
        var previousPoints: TextView?
        var evolution: ImageView? // ranking evolution arrow
        var flag: ImageView? // flag

        init {
            evolution = itemView.findViewById(R.id.ranking_fifa_evolution)
            number = itemView.findViewById(R.id.ranking_fifa_list_cell_number)
            name = itemView.findViewById(R.id.ranking_fifa_list_cell_name)
            points = itemView.findViewById(R.id.ranking_fifa_list_cell_points)
            previousPoints =
                itemView.findViewById(R.id.ranking_fifa_list_cell_previous_points)
            flag = itemView.findViewById(R.id.ranking_fifa_list_cell_flag)
        }
    }

    /**
     * Stays null until setTeamFifaList is called. getItemCount reports 0 in that state, so
     * onBindViewHolder is never reached with a null list.
     */
    private var mTeamFifaList: MutableList<TeamFifa>? = null
    private var mListener: RankingFifaAdapterListener? = null

    init {
        Tracker.log("RankingFifaAdapter")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.ranking_fifa_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fifa: TeamFifa = mTeamFifaList!![position]
        if (holder.number != null) {
            holder.number!!.text = fifa.position.toString()
        }
        if (holder.name != null) {
            holder.name!!.text = fifa.country?.name
        }
        if (holder.points != null) {
            // toInt drops any fractional part before display, so 1734.9 shows as "1734".
            holder.points!!.text = fifa.points.toInt().toString() + ""
        }
        if (holder.previousPoints != null) {
            holder.previousPoints!!.text = fifa.previousPts.toInt().toString() + ""
        }
        // A positive evolution shows an up arrow and a negative one shows a down arrow. Null or
        // zero clears the image, which also removes an arrow left over from a recycled row.
        if (fifa.evolution != null && fifa.evolution!! > 0) {
            if (holder.evolution != null) {
                holder.evolution!!.setImageResource(R.drawable.arrow_up)
            }
        } else if (fifa.evolution != null && fifa.evolution!! < 0) {
            if (holder.evolution != null) {
                holder.evolution!!.setImageResource(R.drawable.arrow_down)
            }
        } else {
            if (holder.evolution != null) {
                holder.evolution!!.setImageDrawable(null)
            }
        }
        // With no country or no image URL, the default flag is loaded directly. With a URL, the
        // same default is used through error() if the load fails.
        if (fifa.country != null && fifa.country!!.imageURL != null) {
            Picasso.get().load(ImageHelper.getCountryImageURL(fifa.country!!.imageURL)).error(
                R.drawable.icon_country_default
            ).into(holder.flag)
        } else {
            Picasso.get().load(R.drawable.icon_country_default).into(holder.flag)
        }
        // The listener is set again on every bind, so a recycled row reports the entry it
        // currently shows, not the one it was first bound to.
        holder.itemView.setOnClickListener {
            if (mListener != null) {
                mListener!!.onTeamClick(fifa.team)
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mTeamFifaList == null) 0 else mTeamFifaList!!.size
    }

    fun setTeamFifaList(teamFifaList: MutableList<TeamFifa>) {
        mTeamFifaList = teamFifaList
        notifyDataSetChanged()
    }

    /**
     * Does nothing when no list has been set yet.
     */
    fun clearList() {
        if (mTeamFifaList != null) {
            mTeamFifaList!!.clear()
            notifyDataSetChanged()
        }
    }

    fun setFavListener(favListener: FavListener?) {
    }

    fun setListener(listener: RankingFifaAdapterListener) {
        mListener = listener
    }
}
