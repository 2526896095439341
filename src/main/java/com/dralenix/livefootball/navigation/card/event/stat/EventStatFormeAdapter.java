/*
 * Lists a team's recent matches in a ListView, one row per Event, judged from the side of the
 * single team given to the constructor. getView inflates a fresh row, writes both scores and
 * colours the score zone as a win, loss or draw for that team. It also puts the team's name in
 * whichever slot the team played in. Finally it writes a date line, which getCompetitionName
 * extends with the competition name when one is available. Tapping a row hands the event to
 * MainActivity or SearchActivity.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.Widget.model.IScores;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Display in a ListView the forme of a team
 */

class EventStatFormeAdapter extends ArrayAdapter<Event> {

    /*************************************** INSTANCE VARIABLE  **********************************/

    private final Context context;
    /**
     * The team whose form is shown; its id decides which side counts as its own for the result
     * colour, and which slot gets its name.
     */
    private final Team team;
    /**
     * The same list given to the superclass, indexed by position; its size marks the last row.
     */
    private final List<Event> list;
    /**
     * When true, the last row keeps its separator; only the list built with false hides it.
     */
    private final boolean isHome;

    /********************************************* CONSTRUCTOR  ***********************************/

    public EventStatFormeAdapter(@NonNull Context context, int resource, Team team, @NonNull List<Event> objects, boolean isHome) {
        super(context, resource, objects);
        Tracker.log("EventStatFormeAdapter");

        this.context = context;
        this.team = team;
        this.list = objects;
        this.isHome = isHome;
    }

    /*************************************** GETVIEW  *************************************/

    /***
     * Create a cell for the event
     * @return The event cell
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call with no parent, so all content is set from this
        // position's event.
        @SuppressLint("ViewHolder") View vue = inflater.inflate(R.layout.event_detail_stat_forme_cell, null);

        LinearLayout scoreZoneLayout =  vue.findViewById(R.id.score_holder);
        TextView homeScoreTextView = vue.findViewById(R.id.event_list_event_cell_home_score);
        TextView awayScoreTextView = vue.findViewById(R.id.event_list_event_cell_away_score);
        TextView homeTeamTextView = vue.findViewById(R.id.event_detail_stat_forme_cell_home_team);
        TextView awayTeamTextView = vue.findViewById(R.id.event_detail_stat_forme_cell_away_team);
        TextView dateTextView = vue.findViewById(R.id.event_detail_stat_forme_cell_date);
        View separator = vue.findViewById(R.id.event_detail_stat_forme_cell_separator);

        // Uses a four-digit year here, localised with the app's date language setting.
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale(Parameters.getLanguageCodeForDate(context)));

        final Event event = list.get(position);
        // An event without a scores object shows no score, like one without a final score.
        IScores.FinalScore finalScore = event.getScores() != null ? event.getScores().getFinalScore() : null;

        vue.setOnClickListener(v -> {
            if (context instanceof MainActivity) {
                ((MainActivity) context).openEvent(event);
            } else if (context instanceof SearchActivity) {
                ((SearchActivity) context).openEventNew(event);
            }
        });

        // With no final score, the score views and the background keep their layout defaults.
        if (finalScore != null) {
            homeScoreTextView.setText(String.valueOf(finalScore.getHome()));
            awayScoreTextView.setText(String.valueOf(finalScore.getAway()));

            /* Set Background */
            if (event.getHomeTeam() != null) {
                // If the team played at home, a higher home score is a win: 2-1 gives the win
                // background, 1-2 the loss background and 1-1 the draw background.
                if (event.getHomeTeam().getId() == team.getId()) {
                    if (finalScore.getHome() > finalScore.getAway()) {
                        Compat.setBackgroundDrawable(scoreZoneLayout, R.drawable.event_list_score_background_win);
                    } else if (finalScore.getHome() < finalScore.getAway()){
                        Compat.setBackgroundDrawable(scoreZoneLayout, R.drawable.event_list_score_background_loose);
                    } else {
                        Compat.setBackgroundDrawable(scoreZoneLayout, R.drawable.event_list_score_background_draw);
                    }
                } else {
                    // Here the team is taken to be the away side, so the outcomes flip: a 2-1 home
                    // result is a loss for the team. A null home team skips the background
                    // entirely.
                    if (finalScore.getHome() > finalScore.getAway()) {
                        Compat.setBackgroundDrawable(scoreZoneLayout, R.drawable.event_list_score_background_loose);
                    } else if (finalScore.getHome() < finalScore.getAway()){
                        Compat.setBackgroundDrawable(scoreZoneLayout, R.drawable.event_list_score_background_win);
                    } else {
                        Compat.setBackgroundDrawable(scoreZoneLayout, R.drawable.event_list_score_background_draw);
                    }
                }
            }
        }

        /* Set Team name */
        if (event.getHomeTeam() != null && event.getAwayTeam() != null && event.getDate() != null && team != null) {
            // Names and the date line are set only when both teams, the event date and the team
            // are present. In both branches the tracked team's name comes from the constructor's
            // Team and the opponent's name from the event.
            if (event.getHomeTeam().getId() == team.getId()) {
                awayTeamTextView.setText(event.getAwayTeam().getName());
                homeTeamTextView.setText(team.getName());
                // getCompetitionName needs a non-null competition detail; without one, the line
                // shows only the date.
                if (event.getCompetitionDetail() != null) {
                    getCompetitionName(event, context, dateTextView, dayDateFormat);
                } else {
                    String homeDateText = dayDateFormat.format(event.getDateTime().toDate());
                    dateTextView.setText(homeDateText);
                }
            } else {
                homeTeamTextView.setText(event.getHomeTeam().getName());
                awayTeamTextView.setText(team.getName());
                if (event.getCompetitionDetail() != null) {
                    getCompetitionName(event, context, dateTextView, dayDateFormat);
                } else {
                    String homeDateText = dayDateFormat.format(event.getDateTime().toDate());
                    dateTextView.setText(homeDateText);
                }
            }
        }

        // The divider is hidden on the last row only when isHome is false, so the list built with
        // true keeps a separator after its final row.
        if (position == list.size() - 1 && !isHome) {
            separator.setVisibility(View.GONE);
        }
        return vue;

    }

    /**
     * Writes the date line rather than returning a name. It shows the date alone, or the date, a
     * bullet and the competition name when the season, its competition and a non-empty name all
     * exist. Callers must ensure getCompetitionDetail() is non-null.
     */
    private void getCompetitionName(@NonNull Event event, Context context, TextView dateTextView, SimpleDateFormat dayDateFormat) {
        Season season = event.getCompetitionDetail().getSeason();
        if (season != null) {
            Competition competition = season.getCompetition();
            if (competition != null && !TextUtils.isEmpty(competition.getName())) {
                // The result takes the form of the day in dd/MM/yyyy, then a space, a bullet, a
                // space and the competition name.
                String homeDateText = dayDateFormat.format(event.getDateTime().toDate())
                        .concat(" \u2022 ")
                        .concat(competition.getName());
                dateTextView.setText(homeDateText);
            } else {
                String homeDateText = dayDateFormat.format(event.getDateTime().toDate());
                dateTextView.setText(homeDateText);
            }
        } else {
            String homeDateText = dayDateFormat.format(event.getDateTime().toDate());
            dateTextView.setText(homeDateText);
        }
    }
}
