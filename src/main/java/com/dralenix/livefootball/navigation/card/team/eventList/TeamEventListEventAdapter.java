/*
 * Shows a team's matches as rows with team names, score, date and competition, optionally filtered
 * to one competition and sorted newest first. setEventList, setData and setCompetition each store
 * their input and then rebuild the shown list through calculate. Filtering needs the container
 * from setData to resolve each event's competition, so with a competition set, no event passes
 * until data arrives. Binding highlights the winner's name, with penalties settling a drawn result
 * for names only, and colours the score box as a win, loss or draw for the viewed team.
 * getLastEventPosition lets the owner scroll near the most recent past match.
 */
package com.dralenix.livefootball.Navigation.Card.Team.eventList;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.TeamEventLoader;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.Widget.model.IScores;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDateTime;

public class TeamEventListEventAdapter extends RecyclerView.Adapter<TeamEventListEventAdapter.ViewHolder> {

    public interface Listener {
        void onEventClicked (Event event);
    }

    protected static final int TIME_GREEN_LEVEL = 1;
    private static final int TIME_GREY_LEVEL = 2;
    private static final int TIME_RED_LEVEL = 3;

    private Listener mListener;
    private Competition mCompetition;
    private Team mCurrentTeam;

    /**
     * mEventList keeps the unfiltered input so calculate can re-run when the competition or data
     * changes. mFilteredEventList is what the rows show.
     */
    private List<Event> mEventList, mFilteredEventList;

    /**
     * Resolves an event's competition detail by id, and supplies mCurrentTeam.
     */
    private TeamEventLoader.TeamEventContainer data;

    public TeamEventListEventAdapter() {
        Tracker.log("TeamEventListEventAdapter");
    }

    @Override
    public TeamEventListEventAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_eventlist_event_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TeamEventListEventAdapter.ViewHolder holder, int position) {
        final Event event = mFilteredEventList.get(position);

        IScores.Scores scores = event.getScores();
        IScores.FinalScore finalScore = scores != null ? event.getScores().getFinalScore() : null;

        // Winner by final score: 2-1 gives the home team, 1-2 the away team, and 1-1 or no final
        // score gives null.
        Team winnerTeam = finalScore != null && finalScore.getHome() > finalScore.getAway() ? event.getHomeTeam() : finalScore != null && finalScore.getHome() < finalScore.getAway() ? event.getAwayTeam() : null;

        // Penalties only decide the highlighted name, not the score background
        Team nameWinnerTeam = winnerTeam;
        if (event.getScores() != null && winnerTeam == null && event.getScores().getPenalty() != null) {
            final IScores.Penalty penalty = event.getScores().getPenalty();
            // For example, 1-1 with penalties 4-3 highlights the home name, but winnerTeam stays
            // null, so the score box still gets the draw background. Equal penalties keep
            // winnerTeam.
            nameWinnerTeam = penalty.getHome() > penalty.getAway() ? event.getHomeTeam() : penalty.getHome() < penalty.getAway() ? event.getAwayTeam() : winnerTeam;
        }

        // Set data to views
        // Names
        if (nameWinnerTeam != null && nameWinnerTeam.getId() == event.getHomeTeam().getId()) {
            holder.homeNameTV.setVisibility(View.GONE);
            holder.homeNameWinTV.setVisibility(View.VISIBLE);
            if (event.getHomeTeam().getName() != null) {
                holder.homeNameWinTV.setText(event.getHomeTeam().getName());
            } else {
                // A home team with no name shows the viewed team's name instead. The same rule
                // applies to the three branches below.
                holder.homeNameWinTV.setText(mCurrentTeam.getName());
            }
        } else {
            holder.homeNameWinTV.setVisibility(View.GONE);
            holder.homeNameTV.setVisibility(View.VISIBLE);
            if (event.getHomeTeam().getName() != null) {
                holder.homeNameTV.setText(event.getHomeTeam().getName());
            } else {
                holder.homeNameTV.setText(mCurrentTeam.getName());
            }
        }

        if (nameWinnerTeam != null && nameWinnerTeam.getId() == event.getAwayTeam().getId()) {
            holder.awayNameTV.setVisibility(View.GONE);
            holder.awayNameWinTV.setVisibility(View.VISIBLE);
            if (event.getAwayTeam().getName() != null) {
                holder.awayNameWinTV.setText(event.getAwayTeam().getName());
            } else {
                holder.awayNameWinTV.setText(mCurrentTeam.getName());
            }
        } else {
            holder.awayNameWinTV.setVisibility(View.GONE);
            holder.awayNameTV.setVisibility(View.VISIBLE);
            if (event.getAwayTeam().getName() != null) {
                holder.awayNameTV.setText(event.getAwayTeam().getName());
            } else {
                holder.awayNameTV.setText(mCurrentTeam.getName());
            }
        }

        // Score colors
        if (event.getState().ordinal() == 2) {

            // Win when the viewed team won, loss when another team won, and draw when there is no
            // winner or no current team.
            if (mCurrentTeam != null && winnerTeam != null && winnerTeam.getId() == mCurrentTeam.getId()) {
                Compat.setBackgroundDrawable(holder.scoreContainerV, R.drawable.event_list_score_background_win);
            } else if (mCurrentTeam != null && winnerTeam != null) {
                Compat.setBackgroundDrawable(holder.scoreContainerV, R.drawable.event_list_score_background_loose);
            } else {
                Compat.setBackgroundDrawable(holder.scoreContainerV, R.drawable.event_list_score_background_draw);
            }

            // Each branch sets the background, separator and both text colours, so no colour from
            // a recycled row survives.
            holder.scoreSeparatorV.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.homeScoreTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.EVENT_LIST_SCORE_ENDED));
            holder.awayScoreTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.EVENT_LIST_SCORE_ENDED));

        } else {
            Compat.setBackgroundDrawable(holder.scoreContainerV, R.drawable.event_list_score_background);

            holder.scoreSeparatorV.setBackgroundColor(Color.parseColor("#6B6B6B"));
            holder.homeScoreTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.EVENT_LIST_SCORE));
            holder.awayScoreTV.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.EVENT_LIST_SCORE));
        }

        // Scores
        if (finalScore != null) {
            holder.homeScoreTV.setText(String.valueOf(finalScore.getHome()));
            holder.awayScoreTV.setText(String.valueOf(finalScore.getAway()));
        } else {
            // With no final score, both score fields show the separator string.
            holder.homeScoreTV.setText(holder.itemView.getContext().getResources().getString(R.string.EVENT_SCORE_SEPARATOR));
            holder.awayScoreTV.setText(holder.itemView.getContext().getResources().getString(R.string.EVENT_SCORE_SEPARATOR));
        }

        // Date and competition
        final CompetitionDetail competitionDetail = event.getCompetitionDetail() != null ? data.getCompetitionDetailById(event.getCompetitionDetail().getId()) : null;
        String competitionName = "";
        if (competitionDetail != null && competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null) {
            if (competitionDetail.getSeason().getCompetition().getName() == null) {
                competitionName = competitionDetail.getSeason().getCompetition().getCountry() !=null?
                        competitionDetail.getSeason().getCompetition().getCountry().getName() : "";
            } else {
                competitionName = competitionDetail.getSeason().getCompetition().getName();
            }

        }
        // Some layouts have no competition TextView. In that case the date view shows "dd/MM/yyyy
        // • competition" instead of the bare date.
        if (holder.competitionNameTV!= null) {
            final Date date = event.getDateTime().toDate();
            // Date text uses the locale built from the language code in Parameters.
            String monthDay = new SimpleDateFormat("dd/MM/yyyy", new Locale(Parameters.getLanguageCodeForDate(holder.itemView.getContext()))).format(date);
            holder.dateTV.setText(monthDay);
            holder.competitionNameTV.setText(competitionName);
        } else {
            final Date date = event.getDateTime().toDate();
            String monthDay = new SimpleDateFormat("dd/MM/yyyy", new Locale(Parameters.getLanguageCodeForDate(holder.itemView.getContext()))).format(date);
            holder.dateTV.setText(monthDay);
            holder.dateTV.setText(String.format("%s • %s",monthDay,competitionName));
        }

        // Setting listener
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEventClicked(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until calculate has produced a list.
        return mFilteredEventList != null ? mFilteredEventList.size() : 0;
    }

    public void setEventList(final List<Event> eventList) {
        mEventList = eventList;
        calculate();
    }

    /**
     * Rebuilds the list from scratch. With a competition set, it keeps events whose resolved
     * season competition is the same object as mCompetition. Without one, it keeps every event. It
     * then sorts and redraws.
     */
    private void calculate() {

        mFilteredEventList = new ArrayList<>();

        if (mEventList != null) {
            for (Event event : mEventList) {
                if (mCompetition != null) {

                    final CompetitionDetail competitionDetail = event.getCompetitionDetail() != null && data != null ? data.getCompetitionDetailById(event.getCompetitionDetail().getId()) : null;

                    if (competitionDetail != null && competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() == mCompetition) {
                        mFilteredEventList.add(event);
                    }

                } else {
                    mFilteredEventList.add(event);
                }
            }
        }

        // o2 is compared with o1, so the order is descending: latest date first.
        Collections.sort(mFilteredEventList, (o1, o2) -> o2.getDate().compareTo(o1.getDate()));

        notifyDataSetChanged();
    }

    /**
     * Because the list is newest first, the first event whose date-time is before now is the most
     * recent past match. For example, two future matches followed by a past one return 2.
     */
    public int getLastEventPosition() {
        if (mFilteredEventList != null) {
            for (int i = 0; i < mFilteredEventList.size(); i++) {
                if (mFilteredEventList.get(i).getDateTime().isBefore(LocalDateTime.now())) {
                    return i;
                }
            }

            // With no past match, this returns the last index (the earliest future one). An empty
            // list gives 0.
            return Math.max(mFilteredEventList.size() - 1, 0);
        } else {
            return 0;
        }
    }

    public void setData(TeamEventLoader.TeamEventContainer data) {
        this.data = data;
        // A null container clears the current team, so score backgrounds fall back to draw.
        mCurrentTeam = data != null ? data.team : null;
        calculate();
    }

    public void setCompetition(final Competition competition) {
        mCompetition = competition;
        calculate();
    }


    public void setListener(final TeamEventListEventAdapter.Listener listener) {
        mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View scoreContainerV, scoreSeparatorV;
        final TextView dateTV, competitionNameTV, homeNameTV, homeNameWinTV, homeScoreTV, awayScoreTV, awayNameTV, awayNameWinTV;

        ViewHolder(View v) {
            super(v);
            dateTV = (TextView) v.findViewById(R.id.team_eventlist_event_cell_date);
            competitionNameTV = (TextView) v.findViewById(R.id.team_eventlist_event_cell_competition);

            homeNameTV = (TextView) v.findViewById(R.id.team_eventlist_event_cell_home_name);
            homeNameWinTV = (TextView) v.findViewById(R.id.team_eventlist_event_cell_home_name_win);
            scoreContainerV = v.findViewById(R.id.team_eventlist_event_cell_score_container);
            scoreSeparatorV = v.findViewById(R.id.team_eventlist_event_cell_score_separator);
            homeScoreTV = (TextView) v.findViewById(R.id.team_eventlist_event_cell_home_score);
            awayScoreTV = (TextView) v.findViewById(R.id.team_eventlist_event_cell_away_score);
            awayNameTV = (TextView) v.findViewById(R.id.team_eventlist_event_cell_away_name);
            awayNameWinTV = (TextView) v.findViewById(R.id.team_eventlist_event_cell_away_name_win);
        }
    }

}
