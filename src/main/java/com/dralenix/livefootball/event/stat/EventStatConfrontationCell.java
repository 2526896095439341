/*
 * Builds one standalone row for a previous meeting between two teams. The current match supplies
 * the team names and the competition, and a PreviousEvents record supplies the date, the team ids
 * and the final score. The constructor inflates the layout into itself, then asks RoboGuice to
 * inject members and the @InjectView fields. That injection must finish before any of those fields
 * are touched. Team names come from matching the previous match's home and away ids against the
 * current match's teams, so a meeting with sides swapped still shows the correct names.
 */
package com.dralenix.livefootball.event.stat;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.structure.entity.PreviousEvents;
import com.dralenix.livefootball.utils.Parameter;

import java.text.SimpleDateFormat;
import java.util.Locale;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventStatConfrontationCell extends LinearLayout {

    /**
     * View fields are bound by id from the layout inflated into this cell. They stay null until
     * injectViewMembers runs in the constructor.
     */
    @InjectView(R.id.event_detail_stat_confrontation_cell_competition_name)
    private TextView mCompetitionNameTV;

    @InjectView(R.id.event_detail_stat_confrontation_cell_home_name)
    private TextView mHomeNameTV;

    @InjectView(R.id.event_detail_stat_confrontation_cell_home_score)
    private TextView mHomeScoreTV;

    @InjectView(R.id.event_detail_stat_confrontation_cell_away_name)
    private TextView mAwayNameTV;

    @InjectView(R.id.event_detail_stat_confrontation_cell_away_score)
    private TextView mAwayScoreTV;

    @InjectView(R.id.event_detail_stat_confrontation_cell_separator)
    private View mSeparatorV;

    public EventStatConfrontationCell(final Context context, AllFootballEventSoccer event, final PreviousEvents previousEvents, boolean isLast) {
        super(context);

        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // which is what makes the ids visible to injection.
        inflate(context, R.layout.event_detail_stat_confrontation_cell, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        // Only a MainActivity context reacts to a tap, and it opens the previous match by its id,
        // not the current event.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).openEvent(previousEvents.getId());
                }
            }
        });

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", new Locale(Parameter.getLanguageCode(context)));

        if (event != null) {

            if (event.getCompetitionDetail() != null && event.getCompetitionDetail().getSeason() != null && event.getCompetitionDetail().getSeason().getCompetition() != null) {
                // The date comes from the previous match, but the competition name comes from the
                // current event.
                mCompetitionNameTV.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_COMPETITION), sdf.format(previousEvents.getDate().toDate()), event.getCompetitionDetail().getSeason().getCompetition().getName()));
            }

            PreviousEvents.Score score = previousEvents.getScoreFinal();

            String homeTeamName = null;
            String awayTeamName = null;

            // For example, if the current home id is 10, the away id is 20 and the previous home
            // id is 20, homeTeamName becomes the current away team's name. If no id matches, the
            // name stays null and the view keeps its layout text.
            if (event.getHomeTeam() != null && previousEvents.getIdHomeTeam() == event.getHomeTeam().getIdentifier()) {
                homeTeamName = event.getHomeTeam().getName();
            } else if (event.getAwayTeam() != null && previousEvents.getIdHomeTeam() == event.getAwayTeam().getIdentifier()) {
                homeTeamName = event.getAwayTeam().getName();
            }

            if (event.getAwayTeam() != null && previousEvents.getIdAwayTeam() == event.getAwayTeam().getIdentifier()) {
                awayTeamName = event.getAwayTeam().getName();
            } else if (event.getHomeTeam() != null && previousEvents.getIdAwayTeam() == event.getHomeTeam().getIdentifier()) {
                awayTeamName = event.getHomeTeam().getName();
            }

            // A missing final score leaves the score views untouched and skips the winner styling.
            if (score != null) {

                // If HomeTeam > AwayTeam
                if (score.getScoreHomeTeam() > score.getScoreAwayTeam()) {
                    mHomeNameTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
                    mHomeNameTV.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM_SELECTED));
                } else {
                    mHomeNameTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    mHomeNameTV.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM));
                }

                if (homeTeamName != null) {
                    mHomeNameTV.setText(homeTeamName);
                }

                // If AwayTeam > HomeTeam
                if (score.getScoreAwayTeam() > score.getScoreHomeTeam()) {
                    mAwayNameTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
                    mAwayNameTV.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM_SELECTED));
                } else {
                    mAwayNameTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    mAwayNameTV.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM));
                }

                if (awayTeamName != null) {
                    mAwayNameTV.setText(awayTeamName);
                }

                mHomeScoreTV.setText(String.valueOf(score.getScoreHomeTeam()));
                mAwayScoreTV.setText(String.valueOf(score.getScoreAwayTeam()));
            } else {
                if (homeTeamName != null) {
                    mHomeNameTV.setText(homeTeamName);
                }

                if (awayTeamName != null) {
                    mAwayNameTV.setText(awayTeamName);
                }
            }
        }

        // The caller decides which row is last, because this cell has no view of the list.
        if (isLast) {
            mSeparatorV.setVisibility(View.GONE);
        }
    }
}
