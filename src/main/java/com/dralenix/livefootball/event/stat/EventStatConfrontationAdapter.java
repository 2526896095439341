/*
 * Lists past matches as rows, each showing a dated competition line, both team names and the final
 * score, with the winning side's name set in a heavier font and a highlight color. Every getView
 * call inflates a new confrontation cell and ignores convertView, then fills it from the
 * EventSoccer at that position. A tap opens the match through the hosting activity: MainActivity
 * receives the event object and SearchActivity receives its identifier. The separator is hidden on
 * the last row so the list has no trailing line.
 */
package com.dralenix.livefootball.event.stat;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.search.SearchActivity;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Parameter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class EventStatConfrontationAdapter extends ArrayAdapter<EventSoccer> {

    private Context context;
    private List<EventSoccer> list;

    public EventStatConfrontationAdapter(Context context, int resource, List<EventSoccer> list) {
        super(context, resource, list);

        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.event_detail_stat_confrontation_cell, null);

        TextView competitionNameTV = (TextView) customView.findViewById(R.id.event_detail_stat_confrontation_cell_competition_name);

        TextView homeNameTV = (TextView) customView.findViewById(R.id.event_detail_stat_confrontation_cell_home_name);
        TextView homeScoreTV = (TextView) customView.findViewById(R.id.event_detail_stat_confrontation_cell_home_score);

        TextView awayNameTV = (TextView) customView.findViewById(R.id.event_detail_stat_confrontation_cell_away_name);
        TextView awayScoreTV = (TextView) customView.findViewById(R.id.event_detail_stat_confrontation_cell_away_score);

        View separatorV = customView.findViewById(R.id.event_detail_stat_confrontation_cell_separator);

        final EventSoccer event = list.get(position);

        // Short date pattern using the app's language code as locale; 5 March 2017 prints as
        // 05/03/17.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", new Locale(Parameter.getLanguageCode(context)));

        // The listener captures the final event. A context that is neither MainActivity nor
        // SearchActivity makes the tap do nothing.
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

        // When the entry is null, the cell keeps the layout's default texts, and only the
        // separator rule below still applies.
        if (event != null) {

            // The competition line is written only when the whole chain from competition detail to
            // competition exists. The event date is dereferenced here without a check, so it must
            // be non-null.
            if (event.getCompetitionDetail() != null && event.getCompetitionDetail().getSeason() != null && event.getCompetitionDetail().getSeason().getCompetition() != null) {
                competitionNameTV.setText(String.format(context.getString(R.string.EVENT_DETAIL_STAT_CONFRONTATION_COMPETITION), sdf.format(event.getDate().toDate()), event.getCompetitionDetail().getSeason().getCompetition().getName()));
            }

            // The score is looked up under key 106 and cast to ScoreSoccer. A null result means
            // only the names are filled and the score views keep their layout text.
            ScoreSoccer score = (ScoreSoccer) event.getScore(106);

            if (score != null) {

                // If HomeTeam > AwayTeam
                if (score.getHomeScore() > score.getAwayScore()) {
                    // The Medium typeface and the selected color go to a side only when it scored
                    // strictly more. In a draw, both names use the regular style. The typeface is
                    // loaded from assets on every call.
                    homeNameTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
                    homeNameTV.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM_SELECTED));
                } else {
                    homeNameTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    homeNameTV.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM));
                }

                if (event.getHomeTeam() != null) {
                    homeNameTV.setText(event.getHomeTeam().getName());
                }

                // If AwayTeam > HomeTeam
                if (score.getAwayScore() > score.getHomeScore()) {
                    awayNameTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf"));
                    awayNameTV.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM_SELECTED));
                } else {
                    awayNameTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                    awayNameTV.setTextColor(ContextCompat.getColor(context, R.color.EVENT_DETAIL_STAT_CONFRONTATION_CELL_TEAM));
                }

                if (event.getAwayTeam() != null) {
                    awayNameTV.setText(event.getAwayTeam().getName());
                }

                homeScoreTV.setText(String.valueOf(score.getHomeScore()));
                awayScoreTV.setText(String.valueOf(score.getAwayScore()));

            } else {
                if (event.getHomeTeam() != null) {
                    homeNameTV.setText(event.getHomeTeam().getName());
                }

                if (event.getAwayTeam() != null) {
                    awayNameTV.setText(event.getAwayTeam().getName());
                }
            }
        }

        // Compares against the list size, so only the final row loses its separator.
        if (position == list.size() - 1) {
            separatorV.setVisibility(View.GONE);
        }

        return customView;
    }
}
