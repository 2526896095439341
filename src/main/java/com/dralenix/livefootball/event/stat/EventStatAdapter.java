/*
 * Renders each statistic row as a title, the home and away values rounded to whole numbers, and a
 * progress bar that marks the home side's share of the combined total. Every getView call inflates
 * a new event_detail_stat_cell and ignores convertView. It then reads the StatContainer at that
 * position from the list kept by the constructor and places a two-unit window on the bar around
 * the home share.
 */
package com.dralenix.livefootball.event.stat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.livefootball.R;

import java.util.List;

public class EventStatAdapter extends ArrayAdapter<EventStatAdapter.StatContainer> {
    public EventStatAdapter(Context context, int resource, List<StatContainer> list) {
        super(context, resource, list);
        this.list = list;
    }

    /**
     * Row model with all fields null at first; the caller must set homeValue and awayValue before
     * the row is shown, because getView unboxes both.
     */
    static class StatContainer {
        public StatContainer() {
            title = null;
            homeValue = null;
            awayValue = null;
        }

        public String title;
        public Float homeValue;
        public Float awayValue;
    }

    private List<StatContainer> list;

    @Override
    public int getCount() {
        return super.getCount();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.event_detail_stat_cell, null);

        // Get views
        TextView titleTV = (TextView) customView.findViewById(R.id.event_detail_stat_stat_title);
        ProgressBar progressBar = (ProgressBar) customView.findViewById(R.id.event_detail_stat_stat_progress_bar);
        TextView homeValueTV = (TextView) customView.findViewById(R.id.event_detail_stat_stat_home_value);
        TextView awayValueTV = (TextView) customView.findViewById(R.id.event_detail_stat_stat_away_value);

        // Get stat data
        StatContainer statContainer = list.get(position);

        // Each value is rounded for display, so 2.6 shows as 3.
        titleTV.setText(statContainer.title);
        homeValueTV.setText(String.valueOf(Math.round(statContainer.homeValue)));
        awayValueTV.setText(String.valueOf(Math.round(statContainer.awayValue)));

        float total = statContainer.homeValue + statContainer.awayValue;
        // Maps the home share onto 0..200. For example, home 3 and away 1 give a total of 4, then
        // 3/4*200 = 150, so the bar gets progress 149 and secondary progress 151.
        int value = Math.round((statContainer.homeValue / total) * 200);

        // At the two ends the window is shifted inward to 0..2 or 198..200, so it never drops
        // below 0 or rises above 200.
        if (value == 0) {
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(2);
        } else if (value == 200) {
            progressBar.setProgress(198);
            progressBar.setSecondaryProgress(200);
        } else {
            progressBar.setProgress(value - 1);
            progressBar.setSecondaryProgress(value + 1);
        }

        return customView;
    }
}
