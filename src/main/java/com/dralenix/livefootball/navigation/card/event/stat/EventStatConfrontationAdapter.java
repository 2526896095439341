/*
 * Fills a list of past head-to-head matches between two given teams, one row per Event. getView
 * inflates a new row from the confrontation cell layout and writes the competition and date line.
 * It then highlights the winner's name and fills both scores from the event's final score. Team
 * names in scored rows come from the two teams passed to the constructor, not from the event, so
 * the list relies on holding only matches between those two teams. Tapping a row hands the event
 * to the hosting activity.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.Widget.model.IScores;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

class EventStatConfrontationAdapter extends ArrayAdapter<Event> {

    /**
     * Used to find the activity on tap and to load strings, colours, fonts and the date locale.
     */
    private final Context context;
    /**
     * The same list handed to the superclass; rows are read from it by position, and its size
     * marks the last row.
     */
    private final List<Event> list;
    /**
     * The two sides of the confrontation; their names label scored rows whichever way round a
     * match was played.
     */
    private final Team homeTeam;
    private final Team awayTeam;

    public EventStatConfrontationAdapter(@NonNull Context context, int resource, @NonNull List<Event> objects, Team homeTeam, Team awayTeam) {
        super(context, resource, objects);
        Tracker.log("EventStatConfrontationAdapter");

        this.context = context;
        list = objects;
        this.homeTeam = homeTeam;
        this.awayTeam = awayTeam;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call with no parent, so every field below is set from
        // scratch for this position.
        @SuppressLint("ViewHolder") View vue = inflater.inflate(R.layout.event_detail_stat_confrontation_cell, null);

        TextView competitionNameTextView = vue.findViewById(R.id.event_detail_stat_confrontation_cell_competition_name);
        TextView homeNameTextView = vue.findViewById(R.id.event_detail_stat_confrontation_cell_home_name);
        TextView homeScoreTextView = vue.findViewById(R.id.event_detail_stat_confrontation_cell_home_score);
        TextView awayNameTextView = vue.findViewById(R.id.event_detail_stat_confrontation_cell_away_name);
        TextView awayScoreTextView = vue.findViewById(R.id.event_detail_stat_confrontation_cell_away_score);
        View separator = vue.findViewById(R.id.event_detail_stat_confrontation_cell_separator);

        final Event event = list.get(position);

        // Uses a two-digit year, with the locale taken from the app's date language setting; it is
        // used only in the competition line.
        SimpleDateFormat dayDateFormat = new SimpleDateFormat("dd/MM/yy", new Locale(Parameters.getLanguageCodeForDate(context)));

        // Only MainActivity and SearchActivity react to a tap; any other host context leaves the
        // row inert.
        vue.setOnClickListener(v -> {
            if (context instanceof MainActivity) {
                ((MainActivity) context).openEvent(event);
            } else if (context instanceof SearchActivity) {
                ((SearchActivity) context).openEventNew(event);
            }
        });

        if (event != null) {

            // The competition line needs the whole chain of competition detail, season and
            // competition; if any link is null, the text view keeps its layout default.
            if (event.getCompetitionDetail() != null && event.getCompetitionDetail().getSeason() != null && event.getCompetitionDetail().getSeason().getCompetition() != null) {
                // The resource string is a format with two placeholders: the formatted day first,
                // then the competition name.
                competitionNameTextView.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_COMPETITION), dayDateFormat.format(event.getDateTime().toDate()), event.getCompetitionDetail().getSeason().getCompetition().getName()));
            }

            IScores.FinalScore finalScore = event.getScores().getFinalScore();
            if (finalScore != null) {
                // Only a strict winner gets the medium font and the selected colour; in a draw
                // such as 1-1 neither comparison holds, so both names stay regular.
                if (finalScore.getHome() > finalScore.getAway()) {
                    homeNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
                    homeNameTextView.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM_SELECTED));
                } else {
                    homeNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    homeNameTextView.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM));
                }
                if (finalScore.getAway() > finalScore.getHome()) {
                    awayNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
                    awayNameTextView.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM_SELECTED));
                } else {
                    awayNameTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    awayNameTextView.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM));
                }

                // Names are matched by id against the constructor's teams: if the event's home
                // side is not homeTeam, it is taken to be awayTeam, so a match hosted by awayTeam
                // shows awayTeam on the left. A null home team falls into the same branch.
                if (event.getHomeTeam() != null && event.getHomeTeam().getId() == homeTeam.getId()) {
                    homeNameTextView.setText(homeTeam.getName());
                } else {
                    homeNameTextView.setText(awayTeam.getName());
                }

                // The away slot mirrors the home logic, falling back to homeTeam's name when the
                // ids differ or the team is null.
                if (event.getAwayTeam() != null && event.getAwayTeam().getId() == awayTeam.getId()) {
                    awayNameTextView.setText(awayTeam.getName());
                } else {
                    awayNameTextView.setText(homeTeam.getName());
                }

                homeScoreTextView.setText(String.valueOf(finalScore.getHome()));
                awayScoreTextView.setText(String.valueOf(finalScore.getAway()));
            }
            else {
                // Without a final score, no fonts, colours or scores are set, and the names come
                // straight from the event's own teams.
                if (event.getHomeTeam() != null) {
                    homeNameTextView.setText(event.getHomeTeam().getName());
                }
                if (event.getAwayTeam() != null) {
                    awayNameTextView.setText(event.getAwayTeam().getName());
                }
            }
        }
        // Hides the divider under the final row so the list ends without a trailing line.
        if (position == list.size() - 1) {
            separator.setVisibility(View.GONE);
        }
        return vue;
    }

}
