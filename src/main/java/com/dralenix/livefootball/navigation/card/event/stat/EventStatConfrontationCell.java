/*
 * Builds one head-to-head row as a self-contained view rather than through an adapter. The
 * competition name and team names come from eventReference, the match being viewed, while the date
 * and final score come from event, the past meeting shown in this row. Team names are matched by
 * id against both sides of eventReference, so a meeting played with the sides swapped still gets
 * the right names in the right slots. Tapping opens the event only when the host is MainActivity.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.Widget.model.IScores;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class EventStatConfrontationCell extends LinearLayout {

    /**
     * isLast comes from the caller because the cell cannot see its siblings. eventReference may be
     * null, in which case only the click listener and the separator are set.
     */
    public EventStatConfrontationCell(Context context, Event eventReference, final Event event, boolean isLast) {
        super(context);
        Tracker.log("EventStatConfrontationCell");

        // Inflates into this LinearLayout itself, so the findViewById calls below search the
        // cell's own children.
        inflate(context, R.layout.event_detail_stat_confrontation_cell, this);

        TextView competitionNameTextView = findViewById(R.id.event_detail_stat_confrontation_cell_competition_name);
        TextView homeNameTextView = findViewById(R.id.event_detail_stat_confrontation_cell_home_name);
        TextView homeScoreTextView = findViewById(R.id.event_detail_stat_confrontation_cell_home_score);
        TextView awayNameTextView = findViewById(R.id.event_detail_stat_confrontation_cell_away_name);
        TextView awayScoreTextView = findViewById(R.id.event_detail_stat_confrontation_cell_away_score);
        View separator = findViewById(R.id.event_detail_stat_confrontation_cell_separator);

        setOnClickListener(v -> {
            if (context instanceof MainActivity) {
                ((MainActivity) context).openEvent(event);
            }
        });

        // Uses a two-digit year, localised with the app's date language setting.
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd/MM/yy", new Locale(Parameters.getLanguageCodeForDate(context)));

        if (eventReference != null) {
            if (eventReference.getCompetitionDetail() != null && eventReference.getCompetitionDetail().getSeason() != null && eventReference.getCompetitionDetail().getSeason().getCompetition() != null) {
                // The date comes from the shown event while the competition name comes from
                // eventReference, so every row carries the reference match's competition.
                competitionNameTextView.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_COMPETITION), dayDateFormat.format(event.getDate()), eventReference.getCompetitionDetail().getSeason().getCompetition().getName()));
            }

            // Left null when no id matches, which keeps the layout's default text in that slot.
            String homeName = null;
            String awayName = null;
            IScores.FinalScore finalScore = null;

            if (event.getScores() != null) {
                finalScore = event.getScores().getFinalScore();
            }

            // Example: the reference match has A at home and B away, and a past meeting had B at
            // home and A away. The else branch matches, so homeName becomes B's name from
            // eventReference, and awayName below becomes A's.
            if (event.getHomeTeam() != null && eventReference.getHomeTeam() != null && event.getHomeTeam().getId() == eventReference.getHomeTeam().getId()) {
                homeName = eventReference.getHomeTeam().getName();
            } else if (event.getHomeTeam() != null && eventReference.getAwayTeam() != null && event.getHomeTeam().getId() == eventReference.getAwayTeam().getId()){
                homeName = eventReference.getAwayTeam().getName();
            }

            if (event.getAwayTeam() != null && eventReference.getAwayTeam() != null && event.getAwayTeam().getId() == eventReference.getAwayTeam().getId()) {
                awayName = eventReference.getAwayTeam().getName();
            } else if (event.getAwayTeam() != null && eventReference.getHomeTeam() != null && event.getAwayTeam().getId() == eventReference.getHomeTeam().getId()){
                awayName = eventReference.getHomeTeam().getName();
            }


            if (finalScore != null) {

                // The comparison is strict, so in a draw neither name is highlighted; the fonts
                // are loaded from the app's assets on each call.
                if (finalScore.getHome() > finalScore.getAway()) {
                    homeNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
                    homeNameTextView.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM_SELECTED));
                } else {
                    homeNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    homeNameTextView.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM));
                }

                if (homeName != null) {
                    homeNameTextView.setText(homeName);
                }

                if (finalScore.getAway() > finalScore.getHome()) {
                    awayNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
                    awayNameTextView.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM_SELECTED));
                } else {
                    awayNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    awayNameTextView.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM));
                }

                if (awayName != null) {
                    awayNameTextView.setText(awayName);
                }

                // Scores are written as plain integers in event order, so they line up with the
                // names chosen from the event's own home and away sides.
                homeScoreTextView.setText(String.valueOf(finalScore.getHome()));
                awayScoreTextView.setText(String.valueOf(finalScore.getAway()));

            } else {
                if (homeName != null) {
                    homeNameTextView.setText(homeName);
                }
                if (awayName != null) {
                    awayNameTextView.setText(awayName);
                }
            }
        }


        // Drops the divider for the last cell so the stacked list ends cleanly.
        if (isLast) {
            separator.setVisibility(View.GONE);
        }
    }
}
