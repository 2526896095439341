/*
 * Shows a list of teams in a RecyclerView, each row with a logo loaded by Picasso, the team name
 * and a star. setTeamList supplies the rows and redraws them all. The ids passed to setListTeamId
 * decide at bind time whether a row's star is filled or empty. A tap on the star area hands the
 * team id and the star view to the FavListener.
 */
package com.dralenix.livefootball.navigation.card.popupFavoritesTeam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.WebServices.Models.Team
import com.squareup.picasso.Picasso

import java.util.ArrayList

class PopupFavoritesTeamAdapter(
        ) : RecyclerView.Adapter<PopupFavoritesTeamAdapter.ViewHolder>() {

    /**
     * Null until setTeamList is called; getItemCount then reports 0, so the !! in onBindViewHolder
     * is not reached.
     */
    private var mTeamWCList: List<Team>? = null
    private var mListenerFav: FavListener? = null
    /**
     * Ids of teams whose star is drawn filled; it starts empty, so every row shows the empty star.
     */
    private var listTeamId: List<Int> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.incitation_mondial_cell, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val team = mTeamWCList!![position]
        Picasso.get().load("http://www.media.example/meas/logos/foot/fiches/" + team.imageURL + "@2x.png")
                .error(R.drawable.icon_country_default)
                .into(holder.flagIv)

        // A team with id 12 gets the filled star only if 12 is in listTeamId, otherwise the empty
        // star.
        if (listTeamId.contains(team.id)) {
            holder.favIv?.setImageResource(R.drawable.ic_star_inline)
        } else {
            holder.favIv?.setImageResource(R.drawable.star_empty_dark)
        }

        holder.nameTv?.text = team.name

        // The click listener is set again on every bind, so a recycled row reports the team it now
        // shows and not the one it showed before.
        holder.favContainer?.setOnClickListener {
            // The star view is passed so the listener can change its image directly.
            mListenerFav?.onFavClick(team.id, holder.favIv!!)
        }

    }

    override fun getItemCount(): Int {

        return mTeamWCList?.size ?: 0
    }

    fun setTeamList(teamWCList: List<Team>?) {
        this.mTeamWCList = teamWCList;
        notifyDataSetChanged();
    }

    fun setFavListener(listener: FavListener?) {
        mListenerFav = listener
    }

    fun setIncitationMondialListener(listener: IncitationMondialAdapterListener?){

    }

    /**
     * The list is stored as given, and stars follow it only when rows are next bound.
     */
    fun setListTeamId(listTeamId: List<Int>){
        this.listTeamId = listTeamId
    }

    /**
     * The views are looked up once per holder, and the bind code reaches them through ?. calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var flagIv: ImageView? = null
        var favIv: ImageView? = null
        var nameTv: TextView? = null
        var favContainer: FrameLayout? = null

        init {
            flagIv = itemView.findViewById<View>(R.id.incitation_mondial_team_flag) as ImageView?
            nameTv = itemView.findViewById<View>(R.id.incitation_mondial_team_name) as TextView?
            favIv = itemView.findViewById<View>(R.id.incitation_mondial_team_fav) as ImageView?
            favContainer = itemView.findViewById<View>(R.id.incitation_mondial_team_fav_container) as FrameLayout?
        }

    }

    interface FavListener {
        fun onFavClick(teamId: Int, fav: ImageView)
    }

    interface IncitationMondialAdapterListener {
        fun onTeamClick(teamId: Int)
    }
}
