/*
 * Shows one bookmaker's odds value as a clickable table cell. A highlighted cell gets the selected
 * text color, a bold font and the selected background. Any other cell gets a regular font and the
 * plain background. A tap is tracked and opens the bookmaker's URL through an ACTION_VIEW intent,
 * but only when a bookmaker was given.
 */
package com.dralenix.livefootball.event.odds;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.TrackerManager;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventOddsCell extends LinearLayout implements View.OnClickListener {
    /**
     * Bookmaker whose URL a tap opens. It may be null, and then clicks do nothing.
     */
    private final Bookmaker mBookmaker;

    @InjectView(R.id.event_detail_odds_cell)
    private TextView mTextView;

    public EventOddsCell(Context context, String title, boolean highlightFlag,
                  Bookmaker bookmaker) {
        super(context);

        inflate(context, R.layout.event_detail_odds_cell, this);

        // Injection must come after inflate, so that the view with id event_detail_odds_cell
        // exists when @InjectView resolves mTextView. Before this call the field is still null.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        mBookmaker = bookmaker;

        mTextView.setText(title);
        setOnClickListener(this);
        if (highlightFlag) {
            // The color change and the font/background choice are tested separately but use the
            // same flag. Every visual change happens only when highlightFlag is true.
            mTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.EVENT_DETAIL_ODDS_CELL_SELECTED_TEXT));
        }

        if (highlightFlag) {
            // The font is read from the app's assets each time a cell is built.
            mTextView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "Roboto-Bold.ttf"));
            Compat.setBackgroundDrawable(mTextView, R.drawable.odds_cell_background_selected);
        } else {
            mTextView.setTypeface(Typeface.createFromAsset(context.getAssets(),
                    "Roboto-Regular.ttf"));
            Compat.setBackgroundDrawable(mTextView, R.drawable.odds_cell_background);
        }
    }

    @Override
    public void onClick(View view) {
        // With no bookmaker the whole click is skipped, tracking included.
        if (mBookmaker != null) {
            // Odds value cells use the "bookmaker-odds" key. The logo and bonus cells use
            // "bookmaker-banner".
            TrackerManager.track("bookmaker-odds");

            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            // The bookmaker's URL string is parsed as is and handed to whatever app handles
            // ACTION_VIEW for it.
            browserIntent.setData(Uri.parse(mBookmaker.getUrl()));
            getContext().startActivity(browserIntent);
        }
    }
}
