/*
 * A header cell for the bonus column. It reuses the odds-type title layout but paints its label in
 * a fixed RGB color.
 */
package com.dralenix.livefootball.event.odds;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventOddsCellTitleBonus extends LinearLayout {
    @InjectView(R.id.event_detail_odds_cell_title) private TextView mTextView;

    public EventOddsCellTitleBonus(Context context, String title) {
        super(context);

        // Same layout and view id as the plain title cell, so both header kinds line up alike in a
        // row.
        inflate(context, R.layout.event_detail_odds_cell_title, this);

        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        mTextView.setText(title);
        // The color is built in code and not read from a color resource, so it does not follow
        // resource overrides.
        mTextView.setTextColor(Color.rgb(0, 178, 50));
    }
}
