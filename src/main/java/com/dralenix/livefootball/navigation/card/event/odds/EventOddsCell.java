/*
 * Builds one clickable cell of the odds table that shows a label, styled as selected or not, and
 * opens the bookmaker's page when tapped if a bookmaker is set.
 */
package com.dralenix.livefootball.Navigation.Card.Event.odds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;

public class EventOddsCell extends LinearLayout implements View.OnClickListener {

    private final Bookmaker mBookmaker;

    /**
     * Inflates the cell layout into itself, then sets the label and style. Selected cells use the
     * selected text color, a bold font and the selected background; others use the regular font
     * and the normal background. The font is loaded from assets each time a cell is constructed.
     */
    public EventOddsCell(Context context, String playerName, boolean selected, Bookmaker bookmaker) {
        super(context);

        Tracker.log("EventOddsCell");

        inflate(context, R.layout.event_detail_odds_cell, this);
        final TextView textView = (TextView) findViewById(R.id.event_detail_odds_cell);
        mBookmaker = bookmaker;

        textView.setText(playerName);

        setOnClickListener(this);

        if (selected) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_ODDS_CELL_SELECTED_TEXT));
        }

        if (selected) {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf"));
            Compat.setBackgroundDrawable(textView, R.drawable.odds_cell_background_selected);
        } else {
            textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
            Compat.setBackgroundDrawable(textView, R.drawable.odds_cell_background);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a bookmaker the tap is ignored. Otherwise it logs a tracking event and passes
        // the bookmaker URL to whatever app handles ACTION_VIEW.
        if (mBookmaker != null) {
            TrackerManager.track(getContext(), "bookmaker-odds");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mBookmaker.getUrl()));
            getContext().startActivity(intent);
        }
    }
}
