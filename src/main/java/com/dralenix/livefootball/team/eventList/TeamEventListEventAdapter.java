/*
 * Filters a team's events by an optional competition, sorts them newest first and binds each to a
 * row showing date, competition, team names and score, styling the winner's name and the score
 * background from the result. Every setter except setListener reruns calculate(), which rebuilds
 * the displayed copy from the full list and redraws everything, so the event list, competition and
 * current team can be set in any order. getLastEventPosition reads the same sorted copy so a
 * caller can scroll to where past events begin. Row taps are forwarded to the listener with that
 * row's event.
 */
package com.dralenix.livefootball.team.eventList;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Compat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.LocalDateTime;

public class TeamEventListEventAdapter extends RecyclerView.Adapter<TeamEventListEventAdapter.ViewHolder>
{

    /**
     * Unfiltered input as given to setEventList; it is only read here, never sorted or changed.
     */
    private List<Event> mEventList;
    /**
     * The sorted, filtered list that is actually shown; adapter positions index into it, and
     * calculate() replaces it with a new list each time.
     */
    private List<Event> mFilteredEventList;

    /**
     * Team whose point of view picks the win or loss background; while it is null, finished
     * matches get the draw background.
     */
    private Team mCurrentTeam;
    /**
     * Optional filter; null shows events from every competition.
     */
    private Competition mCompetition;

    private Listener mListener;

    private static final int TIME_GREY_LEVEL = 2;
    private static final int TIME_RED_LEVEL = 3;
    protected static final int TIME_GREEN_LEVEL = 1;
    


    public interface Listener
    {
        void onEventClicked(Event event);
    }


    public class ViewHolder extends RecyclerView.ViewHolder
    {
        final TextView dateTV;
        final TextView competitionNameTV;
        final TextView homeNameTV;
        final TextView homeNameWinTV;
        final View scoreContainerV;
        final View scoreSeparatorV;
        final TextView homeScoreTV;
        final TextView awayScoreTV;
        final TextView awayNameTV;
        final TextView awayNameWinTV;


        public ViewHolder(View itemView)
        {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.team_eventlist_event_cell_date);
            competitionNameTV = (TextView) itemView.findViewById(R.id.team_eventlist_event_cell_competition);

            homeNameTV = (TextView) itemView.findViewById(R.id.team_eventlist_event_cell_home_name);
            homeNameWinTV = (TextView) itemView.findViewById(R.id.team_eventlist_event_cell_home_name_win);
            scoreContainerV = itemView.findViewById(R.id.team_eventlist_event_cell_score_container);
            scoreSeparatorV = itemView.findViewById(R.id.team_eventlist_event_cell_score_separator);
            homeScoreTV = (TextView) itemView.findViewById(R.id.team_eventlist_event_cell_home_score);
            awayScoreTV = (TextView) itemView.findViewById(R.id.team_eventlist_event_cell_away_score);
            awayNameTV = (TextView) itemView.findViewById(R.id.team_eventlist_event_cell_away_name);
            awayNameWinTV = (TextView) itemView.findViewById(R.id.team_eventlist_event_cell_away_name_win);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_eventlist_event_cell, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Every event is expected to be an EventSoccer, since the cast fails for any other Event
        // type.
        final EventSoccer eventSoccer = (EventSoccer) mFilteredEventList.get(position);


        // The winner that drives the background comes only from the score under key 106; a tie or
        // a missing score leaves it null.
        Team winner = null;

        ScoreSoccer score = (ScoreSoccer) eventSoccer.getScore(106);
        if (score != null && score.getHomeScore() > score.getAwayScore())
            winner = eventSoccer.getHomeTeam();
        else if (score != null && score.getHomeScore() < score.getAwayScore())
            winner = eventSoccer.getAwayTeam();

        // Names are highlighted from score 106, falling back to score 105; the background only uses score 106
        Team nameWinner = winner;
        // The fallback is read only when key 106 gives no winner, including a tie there; e.g. 1-1
        // under 106 and 4-3 under 105 highlights the home name while winner stays null for the
        // background.
        if(nameWinner == null && eventSoccer.getScore(105)!=null){
            ScoreSoccer scoreHRA = (ScoreSoccer) eventSoccer.getScore(105);
            if (scoreHRA.getHomeScore() > scoreHRA.getAwayScore())
                nameWinner = eventSoccer.getHomeTeam();
            else if (scoreHRA.getHomeScore() < scoreHRA.getAwayScore())
                nameWinner = eventSoccer.getAwayTeam();
        }

        // Each side shows exactly one of its two name views, the win variant only for the name
        // winner; both visibilities are set on every bind because reused holders would otherwise
        // keep the previous row's state.
        if (nameWinner != null && nameWinner.getIdentifier() == eventSoccer.getHomeTeam().getIdentifier())
        {
            holder.homeNameTV.setVisibility(View.GONE);
            holder.homeNameWinTV.setVisibility(View.VISIBLE);
            holder.homeNameWinTV.setText(eventSoccer.getHomeTeam().getName());
        }
        else
        {
            holder.homeNameWinTV.setVisibility(View.GONE);
            holder.homeNameTV.setVisibility(View.VISIBLE);
            holder.homeNameTV.setText(eventSoccer.getHomeTeam().getName());
        }

        if (nameWinner != null && nameWinner.getIdentifier() == eventSoccer.getAwayTeam().getIdentifier())
        {
            holder.awayNameTV.setVisibility(View.GONE);
            holder.awayNameWinTV.setVisibility(View.VISIBLE);

            holder.awayNameWinTV.setText(eventSoccer.getAwayTeam().getName());
        }
        else
        {
            holder.awayNameWinTV.setVisibility(View.GONE);
            holder.awayNameTV.setVisibility(View.VISIBLE);
            holder.awayNameTV.setText(eventSoccer.getAwayTeam().getName());
        }

        // Only finished events get result backgrounds: win when the current team won, loss when
        // another team won, draw when key 106 gives no winner or no current team is set. Other
        // events get the neutral background and colours.
        if (eventSoccer.getState() == Event.State.FINISHED)
        {
            if (mCurrentTeam != null && winner != null && winner.getIdentifier() == mCurrentTeam.getIdentifier())
            {
                Compat.setBackgroundDrawable(holder.scoreContainerV, R.drawable.event_list_score_background_win);
            }
            else if (mCurrentTeam != null && winner != null)
            {
                Compat.setBackgroundDrawable(holder.scoreContainerV, R.drawable.event_list_score_background_loose);
            }
            else
            {
                Compat.setBackgroundDrawable(holder.scoreContainerV, R.drawable.event_list_score_background_draw);
            }
            holder.scoreSeparatorV.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.homeScoreTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.EVENT_LIST_SCORE_ENDED));
            holder.awayScoreTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.EVENT_LIST_SCORE_ENDED));
        }
        else
        {
            Compat.setBackgroundDrawable(holder.scoreContainerV, R.drawable.event_list_score_background);
            holder.scoreSeparatorV.setBackgroundColor(Color.parseColor("#6B6B6B"));
            holder.homeScoreTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.EVENT_LIST_SCORE));
            holder.awayScoreTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.EVENT_LIST_SCORE));
        }

        // Without a score under key 106 both sides show the separator string instead of numbers.
        if(score!=null){
            holder.homeScoreTV.setText(String.valueOf(score.getHomeScore()));
            holder.awayScoreTV.setText(String.valueOf(score.getAwayScore()));
        }
        else{
            holder.homeScoreTV.setText(holder.itemView.getContext().getResources().getString(R.string.EVENT_SCORE_SEPARATOR));
            holder.awayScoreTV.setText(holder.itemView.getContext().getResources().getString(R.string.EVENT_SCORE_SEPARATOR));
        }

        String competitionName = null;
        // The competition name follows the same rule as the competition list, its own name or else
        // its country's name, and stays null when any link of the detail-season-competition chain
        // is missing.
        if (eventSoccer.getCompetitionDetail() != null && eventSoccer.getCompetitionDetail().getSeason() != null && eventSoccer.getCompetitionDetail().getSeason().getCompetition() != null)
        {
            if (eventSoccer.getCompetitionDetail().getSeason().getCompetition().getName() == null)
            {
                if (eventSoccer.getCompetitionDetail().getSeason().getCompetition().getCountry() != null)
                    competitionName = eventSoccer.getCompetitionDetail().getSeason().getCompetition().getCountry().getName();
            }
            else
                competitionName = eventSoccer.getCompetitionDetail().getSeason().getCompetition().getName();
        }

        // Layouts without a separate competition view get the date and the competition name joined
        // by a bullet in the date view.
        if (holder.competitionNameTV != null){
            holder.dateTV.setText(eventSoccer.getDate().toString("d/M/Y"));
            holder.competitionNameTV.setText(competitionName);
        }
        else {
            holder.dateTV.setText(String.format("%s \u2022 %s", eventSoccer.getDate().toString("d/M/Y"), competitionName));
        }

       

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                    mListener.onEventClicked(eventSoccer);
            }
        });
    }


    @Override
    public int getItemCount()
    {
        return mFilteredEventList != null ? mFilteredEventList.size() : 0;
    }


    public void setEventList(List<Event> eventList)
    {
        mEventList = eventList;
        calculate();

    }


    /**
     * Keeps every event when no competition is set, otherwise only events whose season competition
     * is the very same object as mCompetition, then sorts and redraws. An unset event list gives
     * an empty display.
     */
    private void calculate()
    {
        mFilteredEventList = new ArrayList<>();
        if (mEventList != null)
            for (Event event : mEventList)
            {
                if (mCompetition != null)
                {
                    if (event.getCompetitionDetail() != null && event.getCompetitionDetail().getSeason() != null && event.getCompetitionDetail().getSeason().getCompetition() == mCompetition)
                        mFilteredEventList.add(event);
                }
                else
                {
                    mFilteredEventList.add(event);
                }

            }

        // Comparing event2 to event puts later dates first, so index 0 is the most recent or
        // furthest future event.
        Collections.sort(mFilteredEventList, new Comparator<Event>()
        {

            @Override
            public int compare(Event event, Event event2)
            {
                return event2.getDate().compareTo(event.getDate());
            }
        });

        notifyDataSetChanged();
    }


    /**
     * Because the list runs newest first, the first index dated before now is the most recent past
     * event; e.g. three future events followed by past ones give 3. With no past events it returns
     * the last index, and it returns 0 for an empty or unset list.
     */
    public int getLastEventPosition()
    {

        if (mFilteredEventList != null)
        {
            for (int i = 0; i < mFilteredEventList.size(); i++)
            {
                if (mFilteredEventList.get(i).getDate().isBefore(LocalDateTime.now()))
                {
                    return i;
                }
            }
            return Math.max(mFilteredEventList.size() - 1, 0);
        }
        else
        {
            return 0;
        }
    }


    /**
     * Rerunning calculate() redraws the rows so that the win and loss backgrounds follow the new
     * team.
     */
    public void setCurrentTeam(Team currentTeam)
    {
        this.mCurrentTeam = currentTeam;
        calculate();
    }


    public void setCompetition(Competition mCompetition)
    {
        this.mCompetition = mCompetition;
        calculate();
    }


    public void setListener(Listener mListener){
        this.mListener = mListener;
    }
}
