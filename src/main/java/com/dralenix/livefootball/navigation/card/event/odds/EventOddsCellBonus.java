/*
 * Builds a clickable odds-table cell that shows a bookmaker's bonus amount with a currency symbol,
 * a zero-bonus message, or nothing, and opens the bookmaker's page when tapped.
 */
package com.dralenix.livefootball.Navigation.Card.Event.odds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;

import java.util.Currency;
import java.util.Locale;

public class EventOddsCellBonus extends LinearLayout implements View.OnClickListener {

    private final Bookmaker mBookmaker;

    public EventOddsCellBonus(Context context, String bonus, Bookmaker bookmaker) {
        super(context);

        Tracker.log("EventOddsCellBonus");

        inflate(context, R.layout.event_detail_odds_cell_bonus, this);
        final TextView textView = (TextView) findViewById(R.id.event_detail_odds_cell);
        mBookmaker = bookmaker;

        // Bonus text that cannot be parsed leaves bonusInt at 0, which leads to the zero-bonus
        // message. "100" shows 100 with a symbol, while "abc" or "0" shows the zero text.
        int bonusInt = 0;
        // The text is empty when there is no bonus string or getBonusEmpty() returns 1. The
        // bookmaker must be non-null here because it is read directly.
        if (bonus != null && mBookmaker.getBonusEmpty() != 1) {

            try {
                bonusInt = Integer.parseInt(bonus);
            } catch (Exception ignored) {}

            // A hidden bonus also gives empty text, whatever its value.
            if (!mBookmaker.isBonusHidden()) {
                if (bonusInt > 0) {
                    // si la currency n'existe pas dans la lib des téléphones, ca leve une exception
                    try {
                        // The currency symbol comes from the device's default locale, not from the
                        // bookmaker.
                        textView.setText(getContext().getString(R.string.EVENT_DETAIL_ODDS_BONUS_CELL, bonusInt, Currency.getInstance(Locale.getDefault()).getSymbol()));
                    } catch (IllegalArgumentException e) {
                        // Falls back to the euro sign and reports the exception to Crashlytics
                        // instead of letting it escape.
                        textView.setText(getContext().getString(R.string.EVENT_DETAIL_ODDS_BONUS_CELL, bonusInt, "€"));
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else {
                    textView.setText(getContext().getString(R.string.EVENT_DETAIL_ODDS_BONUS_0_CELL));
                }
            } else {
                textView.setText("");
            }
        } else {
            textView.setText("");
        }

        setOnClickListener(this);

        Compat.setBackgroundDrawable(textView, R.drawable.odds_cell_background);
    }

    @Override
    public void onClick(View v) {

        // Same handling as the other odds cells: a null bookmaker ignores the tap, otherwise the
        // tap is tracked as a banner click and the bookmaker URL opens through ACTION_VIEW.
        if (mBookmaker != null) {
            TrackerManager.track(getContext(), "bookmaker-banner");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mBookmaker.getUrl()));
            getContext().startActivity(intent);
        }
    }
}
