/*
 * Builds one odds row for a match. It inflates its layout into itself and lets RoboGuice fill the
 * @InjectView fields, then fills a call-to-action label, a bookmaker logo and three odds values
 * (1, X, 2), each taken from its own OddsBookmaker. Each clickable part records a tracking event
 * and then opens its bookmaker's URL through an ACTION_VIEW intent. All of this happens in the
 * constructor, and the injected fields can only be read after the two injection calls.
 */
package com.dralenix.livefootball.event.stat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.odds.OddsBookmaker;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.utils.TrackerManager;
import com.squareup.picasso.Picasso;

import roboguice.RoboGuice;
import roboguice.inject.InjectView;

public class EventStatOdds extends LinearLayout {

    /**
     * These fields stay null until injectViewMembers binds them to children of the inflated
     * layout; the constructor null-checks the label and the three value views before using them.
     */
    @InjectView(R.id.event_detail_stat_odd_value1)
    private TextView mOddsValue1TV;
    @InjectView(R.id.event_detail_stat_odd_valueX)
    private TextView mOddsValueXTV;
    @InjectView(R.id.event_detail_stat_odd_value2)
    private TextView mOddsValue2TV;
    @InjectView(R.id.event_detail_stat_odd_txt)
    private TextView mOddsTextTV;
    @InjectView(R.id.event_detail_stat_odd_bookmaker_image)
    private ImageView mOddsBookmakerIV;

    /**
     * `bet` only supplies the first label text. `oddsBookmaker` supplies the home value, the label
     * styling, the logo and the label link; `oddsX` and `odds2` supply the draw and away values.
     * Any argument may be null, and the part it feeds then keeps its layout default or is hidden.
     */
    public EventStatOdds(
            final Context context,
            final Bookmaker bet,
            final OddsBookmaker oddsBookmaker,
            final OddsBookmaker oddsX,
            final OddsBookmaker odds2) {
        super(context);
        // Inflation has to come first so the child views exist when view injection resolves the
        // @InjectView ids.
        inflate(context, R.layout.event_detail_stat_odds, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
        if (mOddsTextTV != null) {
            // This first text is always replaced or hidden by the branch below: the label is
            // either re-texted when a bookmaker is present or set to GONE.
            if (bet != null && !Strings.isNullOrEmpty(bet.getMobileCtaOdds())) {
                mOddsTextTV.setText(bet.getMobileCtaOdds());
            } else {
                mOddsTextTV.setText(context.getString(R.string.CTA_MATCH_ODDS));
            }
            // The label is shown only when there is a bookmaker to link to; without one it is
            // removed from layout entirely.
            if (oddsBookmaker != null && oddsBookmaker.getBookmaker() != null) {
                mOddsTextTV.setVisibility(VISIBLE);
                if (bet != null && !Strings.isNullOrEmpty(oddsBookmaker.getBookmaker().getMobileCtaOdds())) {
                    mOddsTextTV.setText(oddsBookmaker.getBookmaker().getMobileCtaOdds());
                } else {
                    mOddsTextTV.setText(context.getString(R.string.CTA_MATCH_ODDS));
                }
                // An empty or null colour string falls back to colorBackground for text and
                // colorPrimary for the background. Otherwise Color.parseColor is used, which
                // accepts forms like "#RRGGBB" (for example "#FF0000" gives red) and throws
                // IllegalArgumentException on text it cannot parse.
                mOddsTextTV.setTextColor(Strings.isNullOrEmpty(oddsBookmaker.getBookmaker().getTextColor())
                        ? ContextCompat.getColor(getContext(), R.color.colorBackground)
                        : Color.parseColor(oddsBookmaker.getBookmaker().getTextColor()));
                mOddsTextTV.setBackgroundColor(Strings.isNullOrEmpty(oddsBookmaker.getBookmaker().getLogoColor())
                        ? ContextCompat.getColor(getContext(), R.color.colorPrimary)
                        : Color.parseColor(oddsBookmaker.getBookmaker().getLogoColor()));
                // Label taps are tracked as "bookmaker-banner", separately from taps on the odds
                // values, which use "bookmaker-banner-odds".
                mOddsTextTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null) {
                            TrackerManager.track("bookmaker-banner");
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The URL is read when the tap happens, not when the view is built.
                            i.setData(Uri.parse(oddsBookmaker.getBookmaker().getUrl()));
                            context.startActivity(i);
                        }
                    }
                });
            } else {
                mOddsTextTV.setVisibility(GONE);
            }
        }
        if (oddsBookmaker != null && oddsBookmaker.getBookmaker() != null
                && oddsBookmaker.getBookmaker().getImageURL() != null) {
            mOddsBookmakerIV.setVisibility(VISIBLE);
            Picasso.with(getContext())
                    .load("http://www.bookmaker-logos.example/meas/logos/bookmakers/"
                            + oddsBookmaker.getBookmaker().getImageURL() + "@2x.png")
                    .into(mOddsBookmakerIV);
        } else {
            mOddsBookmakerIV.setVisibility(GONE);
        }
        // A null value leaves the layout's default text in place. The bookmaker is copied into a
        // final local so the listener keeps that instance.
        if (oddsBookmaker != null && mOddsValue1TV != null) {
            if (oddsBookmaker.getValue() != null) {
                mOddsValue1TV.setText(String.valueOf(oddsBookmaker.getValue()));
            }
            if (oddsBookmaker.getBookmaker() != null) {
                final Bookmaker bookmaker = oddsBookmaker.getBookmaker();
                mOddsValue1TV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null) {
                            TrackerManager.track("bookmaker-banner-odds");
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(bookmaker.getUrl()));
                            context.startActivity(i);
                        }
                    }
                });
            }
        }
        // This is the draw column, and it follows the same rules as the home value.
        if (oddsX != null && mOddsValueXTV != null) {
            if (oddsX.getValue() != null) {
                mOddsValueXTV.setText(String.valueOf(oddsX.getValue()));
            }
            if (oddsX.getBookmaker() != null) {
                final Bookmaker bookmaker = oddsX.getBookmaker();
                mOddsValueXTV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null) {
                            TrackerManager.track("bookmaker-banner-odds");
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(bookmaker.getUrl()));
                            context.startActivity(i);
                        }
                    }
                });
            }
        }
        // This is the away column, and it follows the same rules as the home value.
        if (odds2 != null && mOddsValue2TV != null) {
            if (odds2.getValue() != null) {
                mOddsValue2TV.setText(String.valueOf(odds2.getValue()));
            }
            if (odds2.getBookmaker() != null) {
                final Bookmaker bookmaker = odds2.getBookmaker();
                mOddsValue2TV.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context != null) {
                            TrackerManager.track("bookmaker-banner-odds");
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(bookmaker.getUrl()));
                            context.startActivity(i);
                        }
                    }
                });
            }
        }
    }

}
