/*
 * Shows a list of teams, one row each with a remotely loaded team image, the team name and the
 * country name. It also passes taps on each row's favourite area to a listener. setTeamFavList
 * swaps in a new list and redraws every row. The listener is read when a tap happens, so it can be
 * set before or after the list.
 */
package com.dralenix.livefootball.navigation.menu.result.eventList

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Team
import com.squareup.picasso.Picasso

class ResultEventFavListAdapter: RecyclerView.Adapter<ResultEventFavListAdapter.ViewHolder>() {

    /**
     * Held as given; while null, getItemCount reports 0, so no row is bound.
     */
    private var mTeamFavList: List<Team>? = null
    private var mListenerFav: FavListener? = null

    init {
        Tracker.log("ResultEventFavListAdapter")
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {

        val context = parent.context
        val layoutIdForListItem = R.layout.result_event_fav_cell
        val layoutInflater = LayoutInflater.from(context)
        val shouldAttachToParentImmediately = false

        val view = layoutInflater.inflate(layoutIdForListItem, parent, shouldAttachToParentImmediately)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions come from getItemCount, which is 0 while the list is null, so binding only
        // happens after a list has been set.
        val team = mTeamFavList!![position]
        Picasso.get().load(ImageHelper.getTeamImageURL(team.imageURL))
            .error(R.drawable.icon_country_default)
            .into(holder.flagIv)

        holder.nameTv?.text = team.name
        holder.countryTv?.text = team.country?.name
        // Each bind replaces the previous click listener, so a recycled row always reports the
        // team it currently shows; the listener field is read at tap time.
        holder.favContainer?.setOnClickListener {
            // The star ImageView is passed along so the receiver can update that icon directly.
            mListenerFav?.onFavClick(team.id, holder.favIv!!)
        }
    }

    override fun getItemCount(): Int {
        return mTeamFavList?.size ?: 0
    }

    fun setTeamFavList(teamFavList: List<Team>?) {
        mTeamFavList = teamFavList
        // Redraws the whole list; no per-item change is computed.
        notifyDataSetChanged()
    }

    fun setFavListener(listener: FavListener?) {
        mListenerFav = listener
    }

    interface FavListener {
        fun onFavClick(teamId: Int, fav: ImageView)
    }

    interface ResultEventFavListAdapterListener {
        fun onTeamClick(team: Team)
    }

    /**
     * Views are looked up once per holder; each is null if the inflated layout lacks that id.
     */
    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var flagIv: ImageView? = itemView.findViewById(R.id.result_event_list_fav_team_flag)
        var nameTv: TextView? = itemView.findViewById(R.id.result_event_list_fav_team_name)
        var countryTv: TextView? = itemView.findViewById(R.id.result_event_list_fav_team_country)
        var favIv: ImageView? = itemView.findViewById(R.id.result_event_list_fav_team_fav)
        var favContainer: FrameLayout? = itemView.findViewById(R.id.result_event_list_fav_team_fav_container)
    }
}
