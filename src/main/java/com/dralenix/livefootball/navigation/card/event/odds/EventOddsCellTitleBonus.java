/*
 * Builds a header cell for the bonus column that reuses the odds title layout but draws the team
 * text in green.
 */
package com.dralenix.livefootball.Navigation.Card.Event.odds;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

public class EventOddsCellTitleBonus extends LinearLayout {

    public EventOddsCellTitleBonus(Context context, String team) {

        super(context);

        Tracker.log("EventOddsCellTitleBonus");

        inflate(context, R.layout.event_detail_odds_cell_title, this);
        final TextView textView = findViewById(R.id.event_detail_odds_cell_title);

        textView.setText(team);

        // Uses a fixed RGB green instead of a color resource, so this text does not follow the
        // colorText resource used by the plain title cell.
        textView.setTextColor(Color.rgb(0, 178, 50)); // 00 b232
    }
}
