/*
 * Shows a player's club history as a vertical timeline in a RecyclerView, one row per entry of the
 * transfers list. Each row shows the destination club's name and logo, a loan or fee label, and a
 * date range. The range ends at the date of the row above, so position 0 is the most recent move
 * and runs until today. The first and last rows also redraw their timeline ends, and
 * getItemViewType keeps them in separate view types. A tap on a row hands the destination team to
 * the HistoryTeamListener.
 */
package com.dralenix.livefootball.navigation.card.player.bio

import android.content.Context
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
import com.dralenix.livefootball.webServices.models.TeamTransfers
import com.squareup.picasso.Picasso
import org.joda.time.LocalDate

/**
 * Only the transfers list drives the rows, and it must be non-null because item count, view type
 * and binding all dereference it with !!. The listener may be null, in which case taps do nothing.
 */
class ClubHistoryAdapter(private val mTeamList: List<TeamList>?,
                         private val mTeamTransfersList: List<TeamTransfers>?,
                         private val mTeamListener: HistoryTeamListener?) : RecyclerView.Adapter<ClubHistoryAdapter.ViewHolder>() {

    /**
     * Captured from the parent in onCreateViewHolder and read with !! when building loan and fee
     * labels, so binding relies on a holder having been created first.
     */
    private var mContext: Context?=null

    init {
        Tracker.log("ClubHistoryAdapter")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.bio_history_player, parent, false)
        mContext=parent.context
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val teamTransfers = mTeamTransfersList?.get(position)

        if (teamTransfers != null) {

            //Set name
            if (teamTransfers.teamTo != null) {
                if(holder.mClubName != null) {
                    holder.mClubName!!.text = teamTransfers.teamTo?.name
                }
            } else {
                // Used when the transfer carries only a club name and no team object.
                if(teamTransfers.teamToName!=null) {
                    if (holder.mClubName != null) {
                            holder.mClubName!!.text = teamTransfers.teamToName
                    }
                }
            }

            //Set amount
            if (teamTransfers.onLoan == 1) {
                holder.mAmountTransfers?.visibility=View.VISIBLE

                // A loan with a fee shows the loan label plus the amount; with comma grouping,
                // 15000000 formats as 15,000,000 and, after the commas are replaced, reads 15 000
                // 000€.
                if (teamTransfers.amount != 0L) {
                    holder.mAmountTransfers?.let { amountTransfer ->
                        amountTransfer.text = StringBuilder(
                                mContext!!.resources.getString(R.string.PLAYER_LOAN) +
                                        " : " +
                                        String.format("%,d", teamTransfers.amount).replace(',', ' ') +
                                        "€")
                    }
                } else {
                    holder.mAmountTransfers?.let { amountTransfer ->
                        amountTransfer.text =mContext!!.resources.getString(R.string.PLAYER_LOAN)
                    }
                }
            } else if (teamTransfers.onLoan == 2) {
                // An onLoan value of 2 marks a return from loan, shown without any amount.
                holder.mAmountTransfers?.visibility=View.VISIBLE
                holder.mAmountTransfers?.let { amountTransfer ->
                    amountTransfer.text = mContext!!.resources.getString(R.string.PLAYER_BACK_LOAN)
                }

            } else if (teamTransfers.amount != 0L) {
                // Outside loans, a non-zero fee gets the transfer label and the same number
                // formatting as loan fees.
                holder.mAmountTransfers?.visibility=View.VISIBLE
                holder.mAmountTransfers?.let { amountTransfer ->
                    amountTransfer.text = StringBuilder(
                            mContext!!.resources.getString(R.string.PLAYER_TRANSFERT_AMOUNT) +
                                    " : " +
                                    String.format("%,d", teamTransfers.amount).replace(',', ' ') +
                                    "€")
                }
            } else {
                //WITHOUT AMOUNT
                holder.mAmountTransfers?.let { amountTransfer ->
                    amountTransfer.text = ""
                }
            }
            //Set date
            val dateStart: String?
            if (teamTransfers.date != null) {
                // The transfer date is in seconds and becomes the start of this club's period.
                dateStart = convertDateToYear(teamTransfers.date!!)
            } else {
                dateStart = null
            }

            val dateEnd: String?
            if (position != 0) {
                // The period ends when the next move happened, and that move is the row above, one
                // position earlier.
                val nextItemPosition = position - 1
                val teamTransfersOfNextItem = mTeamTransfersList?.get(nextItemPosition)
                if (teamTransfersOfNextItem?.date != null) {
                    dateEnd = convertDateToYear(teamTransfersOfNextItem.date!!)
                } else {
                    dateEnd = null
                }
            } else {
                // Row 0 has no later move, so its period is shown as running until today.
                dateEnd = null
            }

            if (dateStart != null && dateEnd != null) {
                if (holder.mDate != null) {
                    holder.mDate!!.text = StringBuilder("$dateStart - $dateEnd")
                }
            } else if (dateStart != null && dateEnd == null) {
                if (holder.mDate != null) {
                    holder.mDate!!.text = StringBuilder().append(dateStart).append(" - ").append(holder.itemView.context.getString(R.string.TODAY))
                }
            } else if (dateStart == null && dateEnd != null) {
                if (holder.mDate != null) {
                    holder.mDate!!.text = StringBuilder().append("? - ").append(dateEnd)
                }
            } else {
                if (holder.mDate != null) {
                    holder.mDate!!.text = ""
                }
            }

            //Set Timeline
            if(position==0){
                // The background-coloured start line hides the segment above the newest entry, and
                // the marker flags it as the current club.
                holder.mTimeLine?.setStartLine(ContextCompat.getDrawable(holder.itemView.context,R.color.colorBackground))
                holder.mTimeLine?.setMarker(ContextCompat.getDrawable(holder.itemView.context,R.drawable.circle_history_current))
            }
            if(position== mTeamTransfersList!!.size-1){
                // Likewise hides the line below the oldest entry.
                holder.mTimeLine?.setEndLine(ContextCompat.getDrawable(holder.itemView.context,R.color.colorBackground))
            }

            //Set logo
            if (!Strings.isNullOrEmpty(if (teamTransfers.teamTo?.imageURL != null) teamTransfers.teamTo?.imageURL else null)) {
                // Picasso loads the team image through ImageHelper's URL builder and falls back to
                // the default drawable if the load fails. Rows without an image URL get that
                // drawable directly, which replaces any logo left from recycling.
                Picasso.get().load(ImageHelper.getTeamImageURL(teamTransfers.teamTo!!.imageURL)).error(R.drawable.app_notif_bw).into(holder.mClubLogo)
            } else {
                Picasso.get().load(R.drawable.app_notif_bw).into(holder.mClubLogo)
            }

            holder.itemView.setOnClickListener {
                // Uses the entry captured at bind time, and sends nothing unless there is a
                // destination team and a listener.
                if(holder.itemView.context!=null && teamTransfers.teamTo!=null && mTeamListener!=null) {
                    mTeamListener.onTeamClick(teamTransfers.teamTo)
                }
            }

        }
    }

    /**
     * Despite its name, it returns the full day/month/year text. Seconds become milliseconds and
     * LocalDate reads them in the default time zone, so 86400 gives 02/01/1970 in a UTC zone.
     */
    private fun convertDateToYear(date:Long): String {
        val dateTime = LocalDate(date * 1000)
        return DateFormat.format("dd/MM/yyyy", dateTime.toDate()).toString()
    }

    /**
     * Middle rows are type 0, the first is 1 and the last is 2. A single-row list gets 1 + 2 = 3,
     * so a holder whose timeline ends were altered is only reused at the same kind of position.
     */
    override fun getItemViewType(position: Int): Int {
        // The first and last rows use their own view types so their timeline parts are never recycled.
        return (if (position == 0) 1 else 0) + (if (position == mTeamTransfersList!!.size - 1) 2 else 0)
    }

    override fun getItemCount(): Int {
        return mTeamTransfersList!!.size
    }

    /**
     * Receives the destination team of a tapped row.
     */
    interface HistoryTeamListener{
        fun onTeamClick(team: Team?)
    }

    /**
     * Looks up the row's views once at creation so binding does not search the layout again.
     */
    class ViewHolder : RecyclerView.ViewHolder {

        var mDate: TextView? = null
        var mClubName: TextView? = null
        var mAmountTransfers: TextView? = null
        var mTimeLine: TimelineView? = null
        var mClubLogo: ImageView? = null

        constructor(itemView: View) : super(itemView) {

            mClubLogo = itemView.findViewById<View>(R.id.club_logo) as ImageView?
            mDate = itemView.findViewById<View>(R.id.date_club) as TextView?
            mClubName = itemView.findViewById<View>(R.id.club_name) as TextView?
            mTimeLine = itemView.findViewById(R.id.time_marker)
            mAmountTransfers = itemView.findViewById<View>(R.id.amount_transfers) as TextView?

        }
    }
}
