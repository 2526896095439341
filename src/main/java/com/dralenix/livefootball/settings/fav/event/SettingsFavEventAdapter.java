/*
 * Shows favourite soccer events as rows with date, time, teams, competition name and country flag,
 * and can add a selection checkbox to each row. The owner passes in the event list through
 * setEventList, which sorts it in place, and a selection list through setSelectedEventList; each
 * call redraws every row. A non-null selection list puts the rows into selection mode, where a tap
 * is reported as onEventLongClick instead of onEventClick so the listener can toggle that row.
 * Clicks are forwarded only after a listener has been set.
 */
package com.dralenix.livefootball.settings.fav.event;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SettingsFavEventAdapter extends RecyclerView.Adapter<SettingsFavEventAdapter.ViewHolder> {

   /**
    * Holds the row's child views. They are looked up once when the row is inflated and reused on
    * each later bind of that recycled row.
    */
   public static class ViewHolder extends RecyclerView.ViewHolder {

      public final View checkboxContainer;
      public final ImageView checkbox;
      public final TextView date;
      public final TextView time;
      public final TextView event;
      public final TextView competitionName;
      public final ImageView competitionFlag;

      public ViewHolder(View view) {
         super(view);

         checkboxContainer = view.findViewById(R.id.settings_fav_event_cell_checkbox_container);
         checkbox = (ImageView)view.findViewById(R.id.settings_fav_event_cell_checkbox);
         date = (TextView)view.findViewById(R.id.settings_fav_event_cell_date);
         time = (TextView)view.findViewById(R.id.settings_fav_event_cell_time);
         event = (TextView)view.findViewById(R.id.settings_fav_event_cell_event);
         competitionName = (TextView)view.findViewById(R.id.settings_fav_event_cell_competition_name);
         competitionFlag = (ImageView)view.findViewById(R.id.settings_fav_event_cell_competition_flag);
      }
   }

   /**
    * Receives row taps. In selection mode, both taps and long presses arrive as onEventLongClick.
    */
   public interface Listener {

      void    onEventClick(Event event);
      void    onEventLongClick(Event event);
   }

   /**
    * Rows to show; null gives zero rows. The field keeps the caller's list object, so later
    * changes to that list show up on the next redraw.
    */
   private List<Event> mEventList;
   /**
    * Null means selection mode is off and checkboxes are hidden; otherwise a row is checked when
    * its event equals an entry.
    */
   private List<Event> mSelectedEventList;
   private Listener    mListener;

   @Override
   public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_fav_event_cell, parent, false));
   }

   @Override
   public void onBindViewHolder(ViewHolder holder, int position) {
      // Every entry must be an EventSoccer, or this cast throws ClassCastException.
      final EventSoccer event = (EventSoccer)mEventList.get(position);

      holder.date.setText(event.getDate().toString("dd/MM"));
      holder.time.setText(event.getDate().toString("HH:mm"));
      holder.event.setText(String.format("%s - %s", event.getHomeTeam().getName(), event.getAwayTeam().getName()));

      String competitionName = event.getCompetitionDetail().getSeason().getCompetition().getName();
      // The detail name is added after a space when present, so competition "Cup" with detail
      // "Group A" shows "Cup Group A".
      if (event.getCompetitionDetail().getName() != null)
         competitionName += " " + event.getCompetitionDetail().getName();
      holder.competitionName.setText(competitionName);

      Country country = event.getCompetitionDetail().getSeason().getCompetition().getCountry();

      // Competition country flag
      if (country.getImageURL() != null)
         Picasso.with(holder.itemView.getContext())
               .load("http://www.sportlogos.example/meas/logos/pays_rectangle/" + country.getImageURL() + "_" + LiveFootball.DENSITY + ".png")
               .error(R.drawable.icon_team_default_grey)
               .into(holder.competitionFlag);
      else
         Picasso.with(holder.itemView.getContext())
               .load(R.drawable.icon_team_default_grey)
               .into(holder.competitionFlag);

      // Listeners are set again on each bind because the holder may now show another event.
      // Returning true consumes the long press, so no click follows it.
      holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View v) {
            if (mListener != null)
               mListener.onEventLongClick(event);
            return true;
         }
      });

      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (mListener != null)
               mListener.onEventClick(event);
         }
      });

      if (mSelectedEventList != null) {
         holder.checkboxContainer.setVisibility(View.VISIBLE);
         // indexOf matches by equals, so an equal but different instance still shows as checked.
         if (mSelectedEventList.indexOf(event) > -1) {
            holder.checkbox.setImageResource(R.drawable.checkbox_full_green);
         }
         else {
            holder.checkbox.setImageResource(R.drawable.checkbox_empty_green);
         }

         // Replaces the click listener set just above, so in selection mode a tap toggles the
         // selection instead of opening the event.
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mListener != null)
                  mListener.onEventLongClick(event);
            }
         });
      }
      else {
         holder.checkboxContainer.setVisibility(View.GONE);
      }
   }

   @Override
   public int getItemCount() {
      return mEventList == null ? 0 : mEventList.size();
   }

   /**
    * Sorts the given list in place, so the caller's list is reordered too. Incoming and running
    * events come first in ascending date order, then all other states in descending date order.
    * E.g. running 18:00, incoming 20:00, finished yesterday and finished last week come out in
    * that order.
    */
   public void setEventList(List<Event> eventList) {
      mEventList = eventList;
      if (mEventList != null) {
         Collections.sort(mEventList, new Comparator<Event>() {
            public int compare(Event left, Event right) {
               if (left.getState() == Event.State.INCOMMING || left.getState() == Event.State.RUNNING) {
                  if (right.getState() == Event.State.INCOMMING || right.getState() == Event.State.RUNNING)
                     return left.getDate().compareTo(right.getDate());
                  else
                     return -1;
               }
               else {
                  if (right.getState() == Event.State.INCOMMING || right.getState() == Event.State.RUNNING)
                     return 1;
                  else
                     return right.getDate().compareTo(left.getDate());
               }
            }
         });
      }
      notifyDataSetChanged();
   }

   public void setListener(Listener listener) {
      mListener = listener;
   }

   public void setSelectedEventList(List<Event> eventList) {
      // Passing null hides the checkboxes on every row at the redraw.
      mSelectedEventList = eventList;
      notifyDataSetChanged();
   }
}
