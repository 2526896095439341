/*
 * Builds one row per channel of an event, showing the channel's logo, name and yes/no vote counts,
 * and lets the user cast a single yes or no vote per channel. Each row's vote is kept in the
 * "ChannelsVotes" shared preferences under an event-channel key, where 0 means no vote, 1 means
 * yes and 2 means no. The displayed counts add one on the voted side. A tap on either side sends
 * the vote through TvChannelInfoLoader with this adapter as listener, stores it locally and
 * restyles the row at once; onSuccess then shows a confirmation toast.
 */
package com.dralenix.livefootball.Navigation.Card.Event;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.TvChannelInfoLoader;
import com.dralenix.livefootball.WebServices.Models.Channel;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.squareup.picasso.Picasso;

import java.util.List;

public class EventChannelsAdapter extends ArrayAdapter<Channel> implements TvChannelInfoLoader.Listener {

    private Context mContext;
    private List<Channel> mChannelList;
    private Event mEvent;
    /**
     * Vote state of the row most recently bound or clicked. It is shared by every row and
     * overwritten on each getView, so it only has meaning within one call or one click.
     */
    private int mVote;

    public EventChannelsAdapter(Context context, int resource, Event event, List<Channel> channelList) {
        super(context, resource, channelList);
        Tracker.log("EventChannelsAdapter");
        mChannelList = channelList;
        mContext = context;
        mEvent = event;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.event_channel_cell, null);

        final ImageView channelImage = view.findViewById(R.id.channel_image);
        final TextView channelName = view.findViewById(R.id.channel_name);
        final LinearLayout yesContainer = view.findViewById(R.id.channel_yes_container);
        final TextView nbYes = view.findViewById(R.id.channel_nb_yes);
        final ImageView imgYes = view.findViewById(R.id.channel_img_yes);
        final LinearLayout noContainer = view.findViewById(R.id.channel_no_container);
        final TextView nbNo = view.findViewById(R.id.channel_nb_no);
        final ImageView imgNo = view.findViewById(R.id.channel_img_no);


        Channel channel = mChannelList.get(position);

        if (channel != null) {

            // One key per event and channel pair: event 12 and channel 5 give "12-5", so the same
            // channel in another event keeps its own vote.
            final String channelVoteKey = mEvent.getId() + "-" + channel.getId();

            // A missing key reads as 0, meaning no vote yet.
            mVote = mContext.getSharedPreferences("ChannelsVotes", Context.MODE_PRIVATE).getInt(channelVoteKey, 0);

            Picasso.get().load(ImageHelper.createChannelImage(channel.getImage())).into(channelImage);
            channelName.setText(String.valueOf(channel.getName()));

            // The local vote is added to the channel's count for display only: with getNbYes() 7
            // and a stored vote of 1 the row shows 8, while the Channel object keeps 7.
            nbYes.setText(String.valueOf(mVote == 1 ? channel.getNbYes() + 1 : channel.getNbYes()));
            nbNo.setText(String.valueOf(mVote == 2 ? channel.getNbNo() + 1 : channel.getNbNo()));

            // The voted side gets a filled background with white text and icon, and the other side
            // stays unfilled in its own green or red. Values other than 0, 1 and 2 leave the
            // inflated layout's styling as it is.
            if (mVote == 1) {

                yesContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_channel_green));
                nbYes.setTextColor(Color.WHITE);
                imgYes.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_check_white));

                noContainer.setBackground(null);
                nbNo.setTextColor(Color.rgb(227, 46, 44));
                imgNo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_cross_red));
            }
            else if (mVote == 2) {

                yesContainer.setBackground(null);
                nbYes.setTextColor(Color.rgb(0, 178, 50));
                imgYes.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_check_green));

                noContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_channel_red));
                nbNo.setTextColor(Color.WHITE);
                imgNo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_cross_white));
            }
            else if (mVote == 0) {

                yesContainer.setBackground(null);
                nbYes.setTextColor(Color.rgb(0, 178, 50));
                imgYes.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_check_green));

                noContainer.setBackground(null);
                nbNo.setTextColor(Color.rgb(227, 46, 44));
                imgNo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_cross_red));
            }

            yesContainer.setOnClickListener(v -> {

                if (mContext != null) {

                    // Re-read from preferences because mVote may have been overwritten by another
                    // row's getView since binding; this stored value decides whether a vote is
                    // allowed.
                    mVote = mContext.getSharedPreferences("ChannelsVotes", Context.MODE_PRIVATE).getInt(channelVoteKey, 0);

                    // A vote is accepted only when the event is not FINISHED and this channel has
                    // no stored vote, so later taps on either side do nothing.
                    if (mEvent.getState() != Event.State.FINISHED && mVote == 0) {

                        // true marks a yes vote; passing this adapter routes the loader's success
                        // callback to onSuccess.
                        TvChannelInfoLoader.sendData(mContext, 0, mEvent.getId(), channel.getId(), true, EventChannelsAdapter.this);

                        // Stored right after sendData is called rather than in onSuccess, and this
                        // stored value is what blocks a second vote from this device.
                        getContext().getSharedPreferences("ChannelsVotes", Context.MODE_PRIVATE).edit().putInt(channelVoteKey, 1).apply();

                        // Shows the channel's count plus one, matching what getView shows for a
                        // stored vote of 1.
                        nbYes.setText(String.valueOf(channel.getNbYes() + 1));

                        yesContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_channel_green));
                        nbYes.setTextColor(Color.WHITE);
                        imgYes.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_check_white));

                        noContainer.setBackground(null);
                        nbNo.setTextColor(Color.rgb(227, 46, 44));
                        imgNo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_cross_red));
                    }
                }
            });

            noContainer.setOnClickListener(v -> {

                if (mContext != null) {

                    mVote = mContext.getSharedPreferences("ChannelsVotes", Context.MODE_PRIVATE).getInt(channelVoteKey, 0);

                    if (mEvent.getState() != Event.State.FINISHED && mVote == 0) {

                        // false marks a no vote; the rest follows the yes side, storing 2 instead
                        // of 1.
                        TvChannelInfoLoader.sendData(mContext, 0, mEvent.getId(), channel.getId(), false, EventChannelsAdapter.this);

                        getContext().getSharedPreferences("ChannelsVotes", Context.MODE_PRIVATE).edit().putInt(channelVoteKey, 2).apply();

                        nbNo.setText(String.valueOf(channel.getNbNo() + 1));

                        yesContainer.setBackground(null);
                        nbYes.setTextColor(Color.rgb(0, 178, 50));
                        imgYes.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_check_green));

                        noContainer.setBackground(ContextCompat.getDrawable(mContext, R.drawable.background_channel_red));
                        nbNo.setTextColor(Color.WHITE);
                        imgNo.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_cross_white));
                    }
                }
            });
        }
        return view;
    }

    /**
     * Ignores siteId and only confirms with a toast, skipped when mContext is null.
     */
    @Override
    public void onSuccess(int siteId) {

        if (mContext != null) Toast.makeText(mContext, mContext.getString(R.string.TV_TOAST_CONFIRMATION), Toast.LENGTH_SHORT).show();
    }
}
