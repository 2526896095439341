/*
 * Lists the TV channels of one event, each with a checkbox the user can tick, and keeps the ticked
 * state per position in channelActivateArray for outside code to read. setChannelList must run
 * before any binding: it sets the list, builds the array from the stored votes and redraws. Stored
 * votes live in the "ChannelsVotes" preferences under keys made from the event id and channel id,
 * and a channel with a nonzero stored value is shown dimmed and cannot be toggled.
 */
package com.dralenix.livefootball.navigation.card.tvChannels

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Channel
import com.dralenix.livefootball.webServices.models.Event
import com.squareup.picasso.Picasso

class TvChannelsAdapter(private val mEvent: Event?) : RecyclerView.Adapter<TvChannelsAdapter.ViewHolder>() {
    /**
     * One flag per channel position, sized to the list in setChannelList; true means the checkbox
     * is drawn full.
     */
    var channelActivateArray: BooleanArray? = null

    init {
        Tracker.log("TvChannelsAdapter")
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var channelName: TextView? = itemView.findViewById(R.id.tv_channel_name)
        var channelFlag: ImageView? = itemView.findViewById(R.id.tv_channel_image)
        var checkbox: ImageView? = itemView.findViewById(R.id.tv_channel_checkbox)

    }

    private var mChannelList: List<Channel>? = null



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.tv_channels_cell, parent, false)

        return ViewHolder(v)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val channelInfo = mChannelList!![position]

        // The icon follows the array, not the stored vote, so a toggled state survives rebinding
        // while scrolling.
        if (channelActivateArray?.get(position) == true ) {
            holder.checkbox?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context,R.drawable.checkbox_full_green))
        }else{
            holder.checkbox?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context,R.drawable.checkbox_empty_grey))
        }

        if(channelInfo != null) {
            // The key is the event id, a dash, then the channel id, e.g. event 10 and channel 3
            // give "10-3"; mode 0 is private mode, and a missing key reads as 0.
            val channelId = mEvent!!.id.toString() + "-" + channelInfo.id.toString()
            val votes = holder.itemView.context.getSharedPreferences(
                    "ChannelsVotes", 0)?.getInt(channelId,0)

            holder.channelName?.text = channelInfo?.name
            Picasso.get().load(ImageHelper.getChannelImageURL(channelInfo.image)).into(holder?.channelFlag)

            // A channel already voted for is dimmed and can no longer be toggled
            if( votes != 0){
                holder?.checkbox?.alpha = 0.4f
            }  else {
                holder?.checkbox?.alpha = 1f
            }

            holder?.checkbox?.setOnClickListener {
                // votes and position are captured at bind time, so the check uses the vote read
                // when this row was last bound.
                if (votes == 0) {
                    if (channelActivateArray?.get(position) == true ) {
                        holder.checkbox?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context,R.drawable.checkbox_empty_grey))
                    }else{
                        holder.checkbox?.setImageDrawable(ContextCompat.getDrawable(holder.itemView.context,R.drawable.checkbox_full_green))
                    }

                    // The flag is flipped after the icon is swapped, so the icon and the array
                    // stay in step.
                    channelActivateArray?.set(position, !channelActivateArray?.get(position)!!)
                }
            }
        }


    }

    override fun getItemCount(): Int { return mChannelList?.size ?: 0 }

    fun setChannelList(context: Context?, channelList: List<Channel>?) {
        mChannelList = channelList
        channelActivateArray = BooleanArray(mChannelList!!.size)

        for( position in 0..mChannelList!!.size - 1) {
            val channelId = mEvent!!.id.toString() + "-" + mChannelList!![position].id.toString()
            val votes = context?.getSharedPreferences(
                    "ChannelsVotes", 0)?.getInt(channelId,0)

            // Only a stored value of exactly 1 starts ticked; other nonzero values start unticked
            // yet are still locked by the bind step.
            channelActivateArray?.set(position, votes == 1)
        }

        notifyDataSetChanged()
    }
}
