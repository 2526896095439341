/*
 * Dialog that shows the TV channels for one match and sends each channel the user newly ticks as a
 * "yes" vote. newInstance passes the event in the arguments bundle. onCreateView builds the
 * adapter, and onActivityCreated fills it from the shared Parameters.CHANNELS_LIST. The validate
 * button runs sendChannels, which checks each tick against the stored vote under
 * "eventId-channelId" in the ChannelsVotes preferences. Each newly ticked channel triggers
 * TvChannelInfoLoader.sendData and stores VOTE_YES. If nothing was sent the dialog closes at once;
 * otherwise onSuccess shows a toast and closes it.
 */
package com.dralenix.livefootball.Navigation.Card.TvChannels;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.TvChannelInfoLoader;
import com.dralenix.livefootball.WebServices.Models.Channel;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.List;

public class TvChannelsFragment extends DialogFragment implements TvChannelInfoLoader.Listener
{
    // tag
    public static final String TAG = "TvChannelsFragment";

    // constants
    public static final String PREFS_VOTE_CHANNEL = "ChannelsVotes";
    private static final String MATCH_EVENT_KEY = "MATCH_EVENT_KEY";

    /**
     * Values stored per vote key; NOT_VOTED_YET is also the default returned when no key exists.
     */
    public static final int NOT_VOTED_YET = 0;
    public static final int VOTE_YES = 1;
    public static final int VOTE_NO = 2;


    // The reference of the event
    private Event mEvent;
    private TvChannelsAdapter mTvChannelsAdapter;

    public TvChannelsFragment()
    {
        Tracker.log("TvChannelsFragment");
    }

    public static TvChannelsFragment newInstance(Event event)
    {
        Bundle args = new Bundle();
        // The event travels as a Parcelable argument, so the framework restores it when the
        // fragment is recreated.
        args.putParcelable(MATCH_EVENT_KEY, event);
        TvChannelsFragment fragment = new TvChannelsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        if (getArguments() != null)
        {
            // mEvent is only set when arguments exist, as newInstance provides them.
            mEvent = getArguments().getParcelable(MATCH_EVENT_KEY);
        }
    }

    @Override
    public void onResume()
    {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        if (getResources().getBoolean(R.bool.is_phone))
        {
            // Example: a 1080-pixel-wide display gives 972 pixels on phones, or 702 pixels at the
            // 0.65 factor otherwise; height follows the content.
            window.setLayout((int) (0.90 * (double) size.x), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        else
        {
            window.setLayout((int) (0.65 * (double) size.x), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // A transparent window background lets the inflated layout draw the dialog's visible
        // shape.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.tv_channels_fragment, container, false);

        TextView matchText = view.findViewById(R.id.tv_channels_match);
        View cancelButton = view.findViewById(R.id.tv_channels_cancel);
        View validateButton = view.findViewById(R.id.tv_channels_validate);

        RecyclerView recyclerView = view.findViewById(R.id.tv_channels_fragment_recycler_view);
        mTvChannelsAdapter = new TvChannelsAdapter(mEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mTvChannelsAdapter);

        // set informations in views
        matchText.setText(mEvent.getHomeTeam().getName() + "\n" + mEvent.getAwayTeam().getName());

        // on clicks
        cancelButton.setOnClickListener(v -> dismiss());
        // Cancel closes without sending; validate sends the new votes.
        validateButton.setOnClickListener(v -> sendChannels());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // recycler is OK
        // now if data are available, let's add them
        if (Parameters.CHANNELS_LIST != null)
        {
            // With no loaded list, the adapter stays empty and its tick array stays null.
            mTvChannelsAdapter.setChannelList(getContext(), Parameters.CHANNELS_LIST);
        }
    }

    // SEND CHANNELS HERE
    private void sendChannels()
    {
        // Tracks whether any request went out; a sent request leaves closing to onSuccess.
        boolean networkCallPerformed = false;

        if (mTvChannelsAdapter != null)
        {
            // Tick i is matched to CHANNELS_LIST entry i, so the list must still be the one given
            // to the adapter in onActivityCreated.
            boolean[] activateArray = mTvChannelsAdapter.getChannelActivateArray();
            List<Channel> channelList = Parameters.CHANNELS_LIST;

            // control the list and find channels to send (no list loaded means nothing to send)
            for (int i = 0; activateArray != null && i < activateArray.length; i++)
            {
                if (getContext() != null)
                {
                    Channel channel = channelList.get(i);
                    String key = mEvent.getId() + "-" + channel.getId();
                    int isVotedYes = getContext().getSharedPreferences(PREFS_VOTE_CHANNEL, Context.MODE_PRIVATE).getInt(key, NOT_VOTED_YET);

                    // if the user has checked this channel
                    if (activateArray[i])
                    {
                        // and if user hasn't yet voted yet, we send it !
                        if (isVotedYes == NOT_VOTED_YET)
                        {
                            networkCallPerformed = true;
                            // Only ticked channels with no stored vote are sent; pre-ticked ones
                            // already hold VOTE_YES and are skipped. The vote is stored at once,
                            // without waiting for onSuccess.
                            TvChannelInfoLoader.sendData(getContext(), 0, mEvent.getId(), channel.getId(), true, this);
                            // and we save it into shared prefs
                            getContext().getSharedPreferences(PREFS_VOTE_CHANNEL, Context.MODE_PRIVATE).edit().putInt(key, VOTE_YES).apply();
                        }
                    }
                }
            }
            // if there is no network call performed (for example, no changements have been made on channels, we just close the fragment)
            if (!networkCallPerformed)
            {
                // Example: no new ticks, or no list loaded, closes the dialog straight away.
                dismiss();
            }
        }
    }

    /******************************************************sendData() callbacks **************************************************************/

    @Override
    public void onSuccess(int eventId)
    {
        if (getContext() != null)
        {
            // A detached fragment has no Context, so the toast is skipped then.
            Toast.makeText(getContext(), getContext().getString(R.string.TV_TOAST_CONFIRMATION), Toast.LENGTH_SHORT).show();
        }

        // Several sent channels may each report success; once the first call has closed the
        // dialog, later ones skip dismiss.
        if (isAdded())
        {
            dismiss();
        }
    }
}
