/*
 * Lists a team's recent matches, each row showing both team names, a date line that may be
 * followed by the competition name, and the score on a background for win, loss or draw. That
 * result is judged from the side of the team given to the constructor. Every getView call inflates
 * a new cell and ignores convertView, then fills it from the EventSoccer at that position. A tap
 * opens the match the same way as in the confrontation list. The last row's separator is hidden
 * only when isHome is false.
 */
package com.dralenix.livefootball.event.stat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.search.SearchActivity;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.entity.Season;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.Parameter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventStatFormeAdapter extends ArrayAdapter<EventSoccer> {

    private Context context;
    /**
     * This is the team whose results are judged, and it is matched by identifier against each
     * match's home team.
     */
    private Team team;
    private List<EventSoccer> list;
    /**
     * Affects only whether the final row keeps its separator.
     */
    private boolean isHome;

    public EventStatFormeAdapter(Context context, int resource, Team team, List<EventSoccer> list, boolean isHome) {
        super(context, resource, list);

        this.context = context;
        this.team = team;
        this.list = list;
        this.isHome = isHome;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView;
        customView = inflater.inflate(R.layout.event_detail_stat_forme_cell, null);

        LinearLayout lScoreHolder = (LinearLayout) customView.findViewById(R.id.score_holder);
        TextView homeScore = (TextView) customView.findViewById(R.id.event_list_event_cell_home_score);
        TextView awayScore = (TextView) customView.findViewById(R.id.event_list_event_cell_away_score);

        TextView homeTeamTV = (TextView) customView.findViewById(R.id.event_detail_stat_forme_cell_home_team);
        TextView awayTeamTV = (TextView) customView.findViewById(R.id.event_detail_stat_forme_cell_away_team);

        TextView dateTV = (TextView) customView.findViewById(R.id.event_detail_stat_forme_cell_date);
        View separatorV = customView.findViewById(R.id.event_detail_stat_forme_cell_separator);

        final EventSoccer event = list.get(position);

        // Uses a four-digit year, so 5 March 2017 prints as 05/03/2017.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale(Parameter.getLanguageCode(context)));

        // Key 106 again selects the score. The entry is dereferenced with no null check, so every
        // list entry must be non-null.
        ScoreSoccer score = (ScoreSoccer) event.getScore(106);

        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    ((MainActivity)context).openEvent(event);
                } else if (context instanceof SearchActivity) {
                    ((SearchActivity) context).openEvent(event.getIdentifier());
                }
            }
        });

        // The background is set only when both a score and a home team exist. Otherwise the
        // layout's default background stays.
        if (score != null) {

            homeScore.setText(String.valueOf(score.getHomeScore()));
            awayScore.setText(String.valueOf(score.getAwayScore()));

            if (event.getHomeTeam() != null) {

                // If home team
                if (event.getHomeTeam().getIdentifier() == team.getIdentifier()) {

                    if (score.getHomeScore() > score.getAwayScore()) {
                        Compat.setBackgroundDrawable(lScoreHolder, R.drawable.event_list_score_background_win);
                    } else if (score.getHomeScore() < score.getAwayScore()) {
                        Compat.setBackgroundDrawable(lScoreHolder, R.drawable.event_list_score_background_loose);
                    } else {
                        Compat.setBackgroundDrawable(lScoreHolder, R.drawable.event_list_score_background_draw);
                    }

                // If away team
                } else {
                    if (score.getHomeScore() > score.getAwayScore()) {
                        Compat.setBackgroundDrawable(lScoreHolder, R.drawable.event_list_score_background_loose);
                    } else if (score.getHomeScore() < score.getAwayScore()) {
                        Compat.setBackgroundDrawable(lScoreHolder, R.drawable.event_list_score_background_win);
                    } else {
                        Compat.setBackgroundDrawable(lScoreHolder, R.drawable.event_list_score_background_draw);
                    }
                }
            }
        }

        // Names and the date line are filled only when both teams, the date and the team are all
        // present.
        if (event.getHomeTeam() != null && event.getAwayTeam() != null && event.getDate() != null && team != null) {

            // If clicked team is home
            if (event.getHomeTeam().getIdentifier() == team.getIdentifier()) {

                awayTeamTV.setText(event.getAwayTeam().getName());
                homeTeamTV.setText(event.getHomeTeam().getName());

                // With competition detail present, the helper may append the competition name.
                // Otherwise only the formatted date is shown.
                if (event.getCompetitionDetail() != null) {
                    getCompetitionName(event, context, dateTV, sdf);
                } else {
                    dateTV.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_FORME_DATE_HOME_SIMPLE), sdf.format(event.getDate().toDate())));
                }

            // If clicked team is away
            } else {

                homeTeamTV.setText(event.getHomeTeam().getName());
                awayTeamTV.setText(event.getAwayTeam().getName());

                if (event.getCompetitionDetail() != null) {
                    getCompetitionName(event, context, dateTV, sdf);
                } else {
                    dateTV.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_FORME_DATE_HOME_SIMPLE), sdf.format(event.getDate().toDate())));
                }
            }
        }

        // When isHome is true, even the last row keeps its separator.
        if (position == list.size() - 1 && !isHome) {
            separatorV.setVisibility(View.GONE);
        }

        return customView;
    }

    /**
     * Formats the date through the EVENT_DETAIL_STAT_FORME_DATE_HOME_SIMPLE string and appends the
     * competition name with concat, adding no separator of its own, so any spacing must come from
     * that resource. It falls back to the date alone when the season or competition is missing or
     * the name is empty. Callers must already have checked that competition detail and date are
     * non-null.
     */
    private void getCompetitionName(Event event, Context context, TextView competitionNameTV, SimpleDateFormat sdf) {
        Season season = event.getCompetitionDetail().getSeason();

        if (season != null) {
            Competition competition = season.getCompetition();

            if (competition != null && !TextUtils.isEmpty(competition.getName())) {
                competitionNameTV.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_FORME_DATE_HOME_SIMPLE), sdf.format(event.getDate().toDate())).concat(competition.getName()));
            } else {
                competitionNameTV.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_FORME_DATE_HOME_SIMPLE), sdf.format(event.getDate().toDate())));
            }
        } else {
            competitionNameTV.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_FORME_DATE_HOME_SIMPLE), sdf.format(event.getDate().toDate())));
        }
    }
}
