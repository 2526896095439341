/*
 * Builds a non-clickable header cell of the odds table that shows a team name in the app's normal
 * text color.
 */
package com.dralenix.livefootball.Navigation.Card.Event.odds;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

public class EventOddsCellTitle extends LinearLayout {

    /**
     * Inflates the shared title layout and sets the text and color once; nothing about the cell
     * changes after construction.
     */
    public EventOddsCellTitle(Context context, String team) {

        super(context);

        Tracker.log("EventOddsCellTitle");

        inflate(context, R.layout.event_detail_odds_cell_title, this);
        final TextView textView = findViewById(R.id.event_detail_odds_cell_title);

        textView.setText(team);

        textView.setTextColor(ContextCompat.getColor(context, R.color.colorText));
    }
}
