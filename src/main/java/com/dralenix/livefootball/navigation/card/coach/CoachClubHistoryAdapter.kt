/*
 * Binds a coach's club history list to timeline rows in a RecyclerView, showing each club's name,
 * logo and date range. The adapter inflates rows, fills them per position and passes a tapped
 * row's team to an optional listener. Rows flagged as current get a distinct marker and an
 * open-ended date range, and they use their own view type.
 */
package com.dralenix.livefootball.navigation.card.coach

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.common.base.Strings
import com.dralenix.livefootball.R
import com.dralenix.livefootball.components.TimelineView
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Team
import com.dralenix.livefootball.webServices.models.TeamList
import com.squareup.picasso.Picasso
import org.joda.time.LocalDate

class CoachClubHistoryAdapter(private val mTeamList: List<TeamList>?,
                             private val mTeamListener: HistoryTeamListener?) : RecyclerView.Adapter<CoachClubHistoryAdapter.ViewHolder>() {

    /**
     * Looks up each view once per holder; a field stays null if the layout lacks that id, which
     * the safe calls below tolerate.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mClubLogo: ImageView? = itemView.findViewById(R.id.club_logo)
        var mDate: TextView? = itemView.findViewById(R.id.date_club)
        var mClubName: TextView? = itemView.findViewById(R.id.club_name)
        var mTimeLine: TimelineView? = itemView.findViewById(R.id.time_marker)
    }

    init {
        Tracker.log("CoachClubHistoryAdapter")
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.bio_history_player,
                        parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The list must be non-null here and in every other member, since each one dereferences it
        // with !!.
        val list = mTeamList!![position]
        // Name, logo, edge lines and click handling are set only when the row has a team; the date
        // text below is set either way.
        list.team?.let {

            // The first and last rows get a background-colour drawable as their start or end line.
            if (position == 0) {
                holder.mTimeLine?.setStartLine(ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.color.colorBackground))
            }
            if (position == mTeamList.size - 1) {
                holder.mTimeLine?.setEndLine(ContextCompat.getDrawable(
                        holder.itemView.context,
                        R.color.colorBackground))
            }

            holder.mClubName?.text = it.name

            // A null or empty URL skips the network load and shows the default icon directly.
            if (!Strings.isNullOrEmpty(it.imageURL)) {
                Picasso.get()
                        .load(ImageHelper.getTeamImageURL(list.team?.imageURL))
                        .error(R.drawable.icon_country_default)
                        .into(holder.mClubLogo)
            } else {
                Picasso.get().load(R.drawable.icon_country_default).into(holder.mClubLogo)
            }
            holder.itemView.setOnClickListener {
                // The listener receives the team captured at bind time, not a value read again on
                // click.
                if (holder.itemView.context != null && list.team != null) {
                    if (mTeamListener != null) mTeamListener.onTeamClick(list.team)
                }
            }
        }
        if (list.current == 1) {
            holder.mTimeLine?.setMarker(ContextCompat.getDrawable(holder.itemView.context, R.drawable.circle_history_current))
            // An arrival of 0 shows "?", so a current row with no arrival reads "? - " followed by
            // the TODAY string.
            holder.mDate?.text = "${if (list.arrival_2 != 0L) convertDateToYear(list.arrival_2) else "?"} - ${holder.itemView.context.getString(R.string.TODAY)}"
        } else {
            holder.mDate?.text = "${if (list.arrival_2 != 0L) convertDateToYear(list.arrival_2) else "?"} - ${if (list.departure != 0L) convertDateToYear(list.departure) else "?"}"
        }
    }

    private fun convertDateToYear(date: Long): String {
        // date is in seconds
        val dateTime = LocalDate(date * 1000)
        // Formats in the device's default time zone, so 86400 seconds gives "02/01/1970" under
        // UTC.
        val date1 = dateTime.toDate()
        return DateFormat.format("dd/MM/yyyy", date1).toString()
    }

    override fun getItemViewType(position: Int): Int {
        // Current and past clubs use separate view types so a highlighted marker is never recycled.
        return if (mTeamList!![position].current == 1) 1 else 0
    }

    override fun getItemCount(): Int {
        return mTeamList!!.size
    }

    /**
     * Called only when a listener was supplied and the row has a team.
     */
    interface HistoryTeamListener {
        fun onTeamClick(team: Team?)
    }

}
