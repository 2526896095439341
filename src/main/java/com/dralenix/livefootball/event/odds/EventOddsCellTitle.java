/*
 * A non-clickable header cell that shows one odds-type label in the app's standard text color.
 */
package com.dralenix.livefootball.event.odds;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventOddsCellTitle extends LinearLayout {
    @InjectView(R.id.event_detail_odds_cell_title) private TextView mTextView;

    public EventOddsCellTitle(Context context, String title) {
        super(context);

        // The same title layout is also used by the bonus header cell.
        inflate(context, R.layout.event_detail_odds_cell_title, this);

        // Injection follows inflate so that mTextView resolves to the layout's title view.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        mTextView.setText(title);
        mTextView.setTextColor(ContextCompat.getColor(context, R.color.colorText));
    }
}
