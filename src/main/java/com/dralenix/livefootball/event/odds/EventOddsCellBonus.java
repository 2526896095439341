/*
 * Shows a bookmaker's bonus offer as a clickable table cell. A positive bonus is formatted with
 * the currency symbol of the default locale. Zero or a negative value shows a separate no-bonus
 * string. A null value sets no text at all. Like the odds cell, a tap is tracked and opens the
 * bookmaker's URL through an ACTION_VIEW intent when a bookmaker is set.
 */
package com.dralenix.livefootball.event.odds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.TrackerManager;

import java.util.Currency;
import java.util.Locale;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventOddsCellBonus extends LinearLayout implements View.OnClickListener {
    @InjectView(R.id.event_detail_odds_cell) private TextView mTextView;

    private final Bookmaker mBookmaker;

    public EventOddsCellBonus(Context context, Integer bonusValue, Bookmaker bookmaker) {
        super(context);

        inflate(context, R.layout.event_detail_odds_cell_bonus, this);

        // Runs after inflate so that mTextView can be found in the inflated layout.
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);

        mBookmaker = bookmaker;

        // A null bonus leaves the text as the inflated layout defines it.
        if (bonusValue != null) {
            if (bonusValue > 0) {
                try {
                    // Currency.getInstance throws IllegalArgumentException when the default locale
                    // has no country, or one with no supported currency. The catch below handles
                    // that case. Example: a bonus of 100 in a locale with a currency fills the
                    // format string with 100 and that currency's symbol.
                    mTextView.setText(getContext().getString(R.string.EVENT_DETAIL_ODDS_BONUS_CELL, bonusValue, Currency.getInstance(Locale.getDefault()).getSymbol()));
                } catch (IllegalArgumentException e) {
                    // Falls back to the euro symbol when the locale has no usable currency.
                    mTextView.setText(getContext().getString(R.string.EVENT_DETAIL_ODDS_BONUS_CELL, bonusValue, "€"));

                    // The failure is still reported to Crashlytics, even though the cell renders
                    // with the fallback symbol.
                    Crashlytics.logException(e);
                }
            } else {
                // Covers a bonus of 0 or below, which uses a string that takes no arguments.
                mTextView.setText(getContext().getString(R.string.EVENT_DETAIL_ODDS_BONUS_0_CELL));
            }
        }

        setOnClickListener(this);

        // The plain background is applied whatever the bonus value is.
        Compat.setBackgroundDrawable(mTextView, R.drawable.odds_cell_background);
    }

    @Override
    public void onClick(View view) {
        if (mBookmaker != null) {
            // Uses the same tracking key as the bookmaker logo cell.
            TrackerManager.track("bookmaker-banner");

            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(mBookmaker.getUrl()));
            getContext().startActivity(browserIntent);
        }
    }
}
