/*
 * Builds one list row per StatContainer, showing its title, the home and away values rounded to
 * whole numbers, and a progress bar placed at the home side's share of the combined total. The
 * adapter keeps the list it was given and reads entries from it by position.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

import java.util.List;

class EventStatAdapter extends ArrayAdapter<EventStatAdapter.StatContainer> {
    /**
     * Same list that was handed to ArrayAdapter. getView reads rows from it by position.
     */
    private final List<StatContainer> list;

    public EventStatAdapter(final Context context, final int textViewResourceId, final List<StatContainer> objects) {
        super(context, textViewResourceId, objects);
        Tracker.log("EventStatAdapter");
        this.list = objects;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.event_detail_stat_cell, null);

        TextView titleTextView = (TextView) row.findViewById(R.id.event_detail_stat_stat_title);
        ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.event_detail_stat_stat_progress_bar);
        TextView homeValueTextView = (TextView) row.findViewById(R.id.event_detail_stat_stat_home_value);
        TextView awayValueTextView = (TextView) row.findViewById(R.id.event_detail_stat_stat_away_value);

        StatContainer statContainer = list.get(position);
        titleTextView.setText(statContainer.title);
        // Math.round unboxes the Float values, so both must be non-null. For example, 2.6 shows as
        // 3.
        homeValueTextView.setText(String.valueOf(Math.round(statContainer.homeValue)));
        awayValueTextView.setText(String.valueOf(Math.round(statContainer.awayValue)));

        float total = statContainer.homeValue + statContainer.awayValue;

        // Home share on a 200-step bar; the extremes 0 and 200 get fixed values
        // so neither side fills the whole bar.
        int rounded = Math.round(statContainer.homeValue / total * 200);
        // Home 3 and away 1 give 3/4*200 = 150, so progress is 149 and secondary progress is 151.
        // With both values 0 the division is 0/0, which is NaN, and Math.round turns NaN into 0,
        // so the bar takes the 3 and 5 values.
        if (rounded == 0) {
            progressBar.setProgress(3);
            progressBar.setSecondaryProgress(5);
        } else if(rounded == 200) {
            progressBar.setProgress(195);
            progressBar.setSecondaryProgress(197);
        } else {
            progressBar.setProgress(rounded - 1);
            progressBar.setSecondaryProgress(rounded + 1);
        }

        return row;
    }

    /**
     * Plain holder filled by the caller. All fields start null, and homeValue and awayValue must
     * be set before getView reads the entry.
     */
    static class StatContainer {
        public String title = null;
        public Float homeValue = null;
        public Float awayValue = null;
    }
}
