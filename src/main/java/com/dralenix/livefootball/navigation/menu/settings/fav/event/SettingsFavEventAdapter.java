/*
 * Shows favourite events as RecyclerView rows, each with date, time, the two team names, a
 * competition label and a country flag loaded with Picasso. setEventList sorts the given list in
 * place, keeps it and rebinds every row. setSelectedEventList switches a checkbox selection mode
 * on (non-null list) or off (null) and also rebinds everything. Row clicks go to the Listener, and
 * in selection mode a plain click is sent to the long-click callback. The adapter keeps the
 * caller's list objects themselves, so outside changes to them appear on the next rebind.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.fav.event;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.EventFav;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class SettingsFavEventAdapter extends RecyclerView.Adapter<SettingsFavEventAdapter.ViewHolder> {

    /**
     * Callbacks for row taps. In selection mode both a tap and a long press reach
     * onEventLongClick, so the listener toggles selection there.
     */
    public interface Listener {
        void onEventClick(EventFav eventFav);

        void onEventLongClick(EventFav eventFav);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final View checkboxContainer;
        final ImageView checkbox;

        final TextView date;
        final TextView time;
        final TextView event;
        final TextView competitionName;
        final ImageView competitionFlag;

        ViewHolder(View view) {
            super(view);

            checkboxContainer = view.findViewById(R.id.settings_fav_event_cell_checkbox_container);
            checkbox = view.findViewById(R.id.settings_fav_event_cell_checkbox);

            date = view.findViewById(R.id.settings_fav_event_cell_date);
            time = view.findViewById(R.id.settings_fav_event_cell_time);
            event = view.findViewById(R.id.settings_fav_event_cell_event);
            competitionName = view.findViewById(R.id.settings_fav_event_cell_competition_name);
            competitionFlag = view.findViewById(R.id.settings_fav_event_cell_competition_flag);
        }
    }

    private List<EventFav> mEventList;
    /**
     * Null means selection mode is off. Non-null shows a checkbox on every row, ticked when the
     * list contains that row's EventFav by equals.
     */
    private List<EventFav> mSelectedEventList;

    private Listener mListener;

    public SettingsFavEventAdapter() {
        Tracker.log("SettingsFavEventAdapter");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_fav_event_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {

        // Captured as final so the click lambdas below report the favourite bound at this moment,
        // not whatever the recycled holder shows later.
        final EventFav eventFav = mEventList.get(i);
        Event event = mEventList.get(i).getEvent();

        viewHolder.date.setText(event.getDateTime().toString("dd/MM"));
        viewHolder.time.setText(event.getDateTime().toString("HH:mm"));
        viewHolder.event.setText(String.format("%s - %s", event.getHomeTeam().getName(), event.getAwayTeam().getName()));

        if (event.getCompetitionDetail() != null) {
            // The label is the competition name plus the detail name when there is one, e.g. "Cup"
            // and "Final" give "Cup Final".
            String competition = event.getCompetitionDetail().getSeason().getCompetition().getName();

            if (event.getCompetitionDetail().getName() != null) {
                competition += " " + event.getCompetitionDetail().getName();
            }
            viewHolder.competitionName.setText(competition);

            Country country = event.getCompetitionDetail().getSeason().getCompetition().getCountry();

            if (country.getImageURL() != null) {
                // The flag URL joins the country image name with the screen density suffix. A
                // failed load falls back to the grey default icon.
                Picasso.get().load("http://www.logos-host.example/meas/logos/pays_rectangle/" + country.getImageURL() + LiveFootball.DENSITY + ".png").error(R.drawable.icon_team_default_grey).into(viewHolder.competitionFlag);
            } else {
                Picasso.get().load(R.drawable.icon_team_default_grey).into(viewHolder.competitionFlag);
            }
        } else {
            viewHolder.competitionName.setText("");
            // Holders are recycled, so a pending flag request from a previous row is cancelled and
            // the image cleared. Otherwise an old flag could land on a row with no competition.
            Picasso.get().cancelRequest(viewHolder.competitionFlag);
            viewHolder.competitionFlag.setImageDrawable(null);
        }

        viewHolder.itemView.setOnLongClickListener(view -> {
            if (mListener != null) {
                mListener.onEventLongClick(eventFav);
            }
            // Returning true consumes the long press, so the normal click listener does not also
            // fire.
            return true;
        });
        viewHolder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onEventClick(eventFav);
            }
        });

        if (mSelectedEventList != null) {
            viewHolder.checkboxContainer.setVisibility(View.VISIBLE);

            if (mSelectedEventList.indexOf(eventFav) > -1) {
                viewHolder.checkbox.setImageResource(R.drawable.checkbox_full_green);
            } else {
                viewHolder.checkbox.setImageResource(R.drawable.checkbox_empty_green);
            }

            // In selection mode a simple click toggles the selection like a long click
            viewHolder.itemView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onEventLongClick(eventFav);
                }
            });
        } else {
            viewHolder.checkboxContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // No list yet means an empty view rather than a NullPointerException.
        if (mEventList == null) {
            return 0;
        }
        return mEventList.size();
    }

    /**
     * Collections.sort reorders the caller's own list. Example: running on day 3, incoming on day
     * 5, finished on days 1 and 2 gives day 3, day 5, day 2, day 1.
     */
    public void setEventList(List<EventFav> eventList) {

        mEventList = eventList;

        if (mEventList != null) {
            // Upcoming and running events first by ascending date, then the others by descending date
            Collections.sort(mEventList, (eventFav1, eventFav2) -> {

                if (eventFav1.getEvent().getState() == Event.State.INCOMMING || eventFav1.getEvent().getState() == Event.State.RUNNING) {

                    if (eventFav2.getEvent().getState() == Event.State.INCOMMING || eventFav2.getEvent().getState() == Event.State.RUNNING) {
                        return eventFav1.getEvent().getDate().compareTo(eventFav2.getEvent().getDate());
                    } else {
                        return -1;
                    }
                } else {

                    if (eventFav2.getEvent().getState() == Event.State.INCOMMING || eventFav2.getEvent().getState() == Event.State.RUNNING) {
                        return 1;
                    } else {
                        // The arguments are swapped relative to the branch above, which makes
                        // finished and other events descending by date.
                        return eventFav2.getEvent().getDate().compareTo(eventFav1.getEvent().getDate());
                    }
                }
            });
        }
        // Called even for a null list so the view empties.
        notifyDataSetChanged();
    }

    public List<EventFav> getEventList() {
        // Returns the same sorted list object the adapter holds, not a copy.
        return mEventList;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setSelectedEventList(List<EventFav> selectedEventList) {
        // Passing null leaves selection mode. A full rebind updates every checkbox and click
        // listener.
        mSelectedEventList = selectedEventList;
        notifyDataSetChanged();
    }
}
