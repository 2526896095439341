/*
 * Binds one event's channels to checkbox rows and tracks the user's ticks in a boolean array
 * parallel to the list. setChannelList must run before rows can bind: it stores the list, sizes
 * the array and pre-ticks each channel whose stored vote equals VOTE_YES. Votes are read from the
 * ChannelsVotes preferences under the key "eventId-channelId". A tap toggles a row only while no
 * vote is stored for that channel, and the owning fragment reads the final ticks through
 * getChannelActivateArray.
 */
package com.dralenix.livefootball.Navigation.Card.TvChannels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Channel;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TvChannelsAdapter extends RecyclerView.Adapter<TvChannelsAdapter.ViewHolder>
{
    // variables
    private List<Channel> mChannelList;
    /**
     * Supplies the event id that prefixes every vote key.
     */
    private Event mEvent;
    /**
     * Index i matches index i of mChannelList; it stays null until setChannelList runs.
     */
    private boolean[] mChannelActivateArray;

    public TvChannelsAdapter(Event event)
    {
        Tracker.log("TvChannelsAdapter");
        mEvent = event;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int pos)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_channels_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos)
    {
        // The checkbox image is set from the array even when the channel entry is null; name,
        // image and click handling are then skipped.
        final Channel channel = mChannelList.get(pos);

        // checkbox state follows the activation array
        if (mChannelActivateArray[pos])
        {
            // Both branches set the image because row views are recycled, and a reused row would
            // otherwise keep the previous row's checkbox.
            holder.checkbox.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.checkbox_full_green));
        }
        else
        {
            holder.checkbox.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.checkbox_empty_grey));
        }

        if (channel != null)
        {
            // user is getting its vote from SharedPrefs
            // 0 = NOT YET VOTED
            // 1 = YES
            // 2 = NO
            String voteKey = mEvent.getId() + "-" + channel.getId();
            // Example key: event 12 and channel 7 give "12-7"; a missing key reads as
            // NOT_VOTED_YET (0).
            final int vote = holder.itemView.getContext().getSharedPreferences(TvChannelsFragment.PREFS_VOTE_CHANNEL, Context.MODE_PRIVATE).getInt(voteKey, TvChannelsFragment.NOT_VOTED_YET);

            holder.channelName.setText(channel.getName());
            Picasso.get().load(ImageHelper.createChannelImage(channel.getImage())).into(holder.channelFlag);

            // user has already voted about this channel
            if (vote != TvChannelsFragment.NOT_VOTED_YET)
            {
                // Already voted rows are dimmed and, through the click check below, locked. The
                // else branch resets alpha for recycled views.
                holder.checkbox.setAlpha(0.4f);
            }
            // user hasn't voted yet
            else
            {
                holder.checkbox.setAlpha(1.0f);
            }

            // The lambda captures vote and pos as they were at bind time, so a vote stored after
            // binding does not lock this row until it is bound again.
            holder.checkbox.setOnClickListener(view -> {
                if (vote == TvChannelsFragment.NOT_VOTED_YET)
                {
                    // The image is chosen from the old value, which is then flipped, so image and
                    // array end up in agreement.
                    if (mChannelActivateArray[pos])
                    {
                        holder.checkbox.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.checkbox_empty_grey));
                    }
                    else
                    {
                        holder.checkbox.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.checkbox_full_green));
                    }

                    // toggle it
                    mChannelActivateArray[pos] = !mChannelActivateArray[pos];
                }
            });

        }
    }

    @Override
    public int getItemCount()
    {
        int count = 0;
        // Reports zero rows until a list is set, so onBindViewHolder never reads the null array.
        if (mChannelList != null)
        {
            count = mChannelList.size();
        }

        return count;
    }

    // set the list of channels
    public void setChannelList(Context context, List<Channel> channelList)
    {
        this.mChannelList = channelList;
        // The list must be non-null. A fresh array discards any earlier ticks.
        mChannelActivateArray = new boolean[channelList.size()];

        // we load if the channel has been sent (0 = Nothing performed yet, 1 = YES, 2 = NO) (set in shared prefs)
        for (int i = 0; i < mChannelList.size(); i++)
        {
            // Only a stored VOTE_YES pre-ticks a row; VOTE_NO (2) and no vote (0) both leave it
            // unticked.
            String key = mEvent.getId() + "-" + mChannelList.get(i).getId();
            // getting user vote for this channel (if exists)
            int isVotedYes = context.getSharedPreferences(TvChannelsFragment.PREFS_VOTE_CHANNEL, Context.MODE_PRIVATE).getInt(key, TvChannelsFragment.NOT_VOTED_YET);
            // activate the channel if user has voted yes, false otherwise
            mChannelActivateArray[i] = isVotedYes == TvChannelsFragment.VOTE_YES;
        }

        // Rebinds every row so the checkboxes show the newly loaded state.
        notifyDataSetChanged();
    }

    public boolean[] getChannelActivateArray()
    {
        // Returns the live array rather than a copy, so the caller sees every toggle made before
        // it reads.
        return mChannelActivateArray;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        // views
        final ImageView checkbox;
        final ImageView channelFlag;
        final TextView channelName;

        ViewHolder(View itemView)
        {
            super(itemView);
            checkbox = itemView.findViewById(R.id.tv_channel_checkbox);
            channelFlag = itemView.findViewById(R.id.tv_channel_image);
            channelName= itemView.findViewById(R.id.tv_channel_name);
        }
    }
}
