/*
 * Builds the 1X2 odds block for a match: three odds values, a bookmaker logo, a call-to-action
 * banner and a legal notice. The bookmaker for the logo and the banner is looked up through the
 * Parameters singleton by the id on valueHome, while each odds value looks up its own bookmaker.
 * Every tappable part opens a URL with an ACTION_VIEW intent. The bookmaker taps also record an
 * event through TrackerManager: "bookmaker-banner" for the banner and "bookmaker-banner-odds" for
 * the odds.
 */
package com.dralenix.livefootball.Navigation.Card.Event.stat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.OddsBookmaker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

public class EventStatOdds extends LinearLayout {

    /**
     * cta and the three values may each be null; the matching part then keeps its layout default
     * or is hidden, as described below.
     */
    public EventStatOdds(Context context, Bookmaker cta, OddsBookmaker valueHome, OddsBookmaker valueTie, OddsBookmaker valueAway) {
        super(context);
        Tracker.log("EventStatOdds");

        inflate(context, R.layout.event_detail_stat_odds, this);

        TextView homeNameTextView = findViewById(R.id.event_detail_stat_odd_value1);
        TextView tieNameTextView = findViewById(R.id.event_detail_stat_odd_valueX);
        TextView awayNameTextView = findViewById(R.id.event_detail_stat_odd_value2);
        ImageView bookmakerImageView = findViewById(R.id.event_detail_stat_odd_bookmaker_image);
        TextView ctaTextTV = findViewById(R.id.event_detail_stat_odd_txt);
        TextView bonusLegalTextTV = findViewById(R.id.bonus_legal_text);
        String legalMessage = Parameters.getInstance().getLegalMessage();
        // Null or empty legal text is shown as an empty string rather than left at the layout
        // default.
        bonusLegalTextTV.setText(Strings.isNullOrEmpty(legalMessage) ? "" : legalMessage);

        bonusLegalTextTV.setOnClickListener(v -> {
            // The link is read at tap time, so a later change in Parameters is picked up; without
            // a link, the tap does nothing.
            String legalLink = Parameters.getInstance().getLegalLink();
            if (getContext() != null && !Strings.isNullOrEmpty(legalLink)) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(legalLink));
                getContext().startActivity(i);
            }
        });

        // findViewById returns null when the layout has no view with this id, in which case the
        // whole banner setup is skipped.
        if (ctaTextTV != null) {
            // The starting banner text comes from cta, or else from the string resource; it may be
            // replaced below by the home bookmaker's own text.
            if (cta != null && !Strings.isNullOrEmpty(cta.getMobileCtaOdds())) {
                ctaTextTV.setText(cta.getMobileCtaOdds());
            } else {
                ctaTextTV.setText(context.getString(R.string.CTA_MATCH_ODDS));
            }
            // The banner is shown and styled only when valueHome names a bookmaker that Parameters
            // knows. If the id is set but the lookup returns null, the banner keeps the text set
            // above and its visibility is left as it was; with no id at all, it is hidden.
            if ((valueHome != null && valueHome.getBookmaker() != null)) {
                Bookmaker bookmakerByKey = Parameters.getInstance().getBookmakerById(valueHome.getBookmaker());
                if (bookmakerByKey != null) {
                    ctaTextTV.setVisibility(VISIBLE);
                    // The bookmaker's own text is used only when cta is also non-null; otherwise
                    // the string resource is used.
                    if ((cta != null && !Strings.isNullOrEmpty(bookmakerByKey.getMobileCtaOdds()))) {
                        ctaTextTV.setText(bookmakerByKey.getMobileCtaOdds());
                    } else {
                        ctaTextTV.setText(context.getString(R.string.CTA_MATCH_ODDS));
                    }
                    if (!Strings.isNullOrEmpty(bookmakerByKey.getTextColor())) {
                        // Color.parseColor throws IllegalArgumentException on a string it cannot
                        // parse, such as one without the leading #.
                        ctaTextTV.setTextColor(Color.parseColor(bookmakerByKey.getTextColor()));
                    } else {
                        ctaTextTV.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBackground));
                    }
                    if (!Strings.isNullOrEmpty(bookmakerByKey.getLogoColor())) {
                        ctaTextTV.setBackgroundColor(Color.parseColor(bookmakerByKey.getLogoColor()));
                    } else {
                        ctaTextTV.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    }
                    ctaTextTV.setOnClickListener(v -> {
                        if (context != null) {
                            TrackerManager.track(getContext(), "bookmaker-banner");

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            // The bookmaker is looked up again on each tap using valueHome's id,
                            // rather than reusing bookmakerByKey.
                            i.setData(Uri.parse(Parameters.getInstance().getBookmakerById(valueHome.getBookmaker()).getUrl()));
                            context.startActivity(i);
                        }
                    });
                }
            } else {
                ctaTextTV.setVisibility(GONE);
            }
        }

        /* Set The odds image and link */
        if (valueHome != null && valueHome.getBookmaker() != null) {
            Bookmaker bookmakerByKey = Parameters.getInstance().getBookmakerById(valueHome.getBookmaker());
            // The logo is shown only when the bookmaker has an image name. Its URL is a fixed base
            // plus that name and an @2x.png suffix, and Picasso loads it asynchronously.
            if (bookmakerByKey != null && bookmakerByKey.getImageURL() != null) {
                bookmakerImageView.setVisibility(VISIBLE);
                Picasso.get().load("http://www.logos.example/meas/logos/bookmakers/" + bookmakerByKey.getImageURL() + "@2x.png").into(bookmakerImageView);
            } else {
                bookmakerImageView.setVisibility(GONE);
            }
        } else {
            bookmakerImageView.setVisibility(GONE);
        }

        if (valueHome != null && homeNameTextView != null) {
            // A null value leaves the layout's default text; otherwise the value is shown through
            // String.valueOf.
            if (valueHome.getValue() != null) {
                homeNameTextView.setText(String.valueOf(valueHome.getValue()));
            }
            if (valueHome.getBookmaker() != null) {
                // The bookmaker is captured now; if the lookup returned null, the listener is
                // still attached but a tap does nothing.
                final Bookmaker bookmaker = Parameters.getInstance().getBookmakerById(valueHome.getBookmaker());
                homeNameTextView.setOnClickListener(v -> {
                    if (context != null && bookmaker != null) {
                        TrackerManager.track(getContext(), "bookmaker-banner-odds");

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(bookmaker.getUrl()));
                        context.startActivity(i);
                    }
                });
            }
        }
        // The draw and away odds repeat the home pattern, each using the bookmaker named on its
        // own value, which may differ from the one on the banner.
        if (valueTie != null && tieNameTextView != null) {
            if (valueTie.getValue() != null) {
                tieNameTextView.setText(String.valueOf(valueTie.getValue()));
            }
            if (valueTie.getBookmaker() != null) {
                final Bookmaker bookmaker = Parameters.getInstance().getBookmakerById(valueTie.getBookmaker());
                tieNameTextView.setOnClickListener(v -> {
                    if (context != null && bookmaker != null) {
                        TrackerManager.track(getContext(), "bookmaker-banner-odds");

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(bookmaker.getUrl()));
                        context.startActivity(i);
                    }
                });
            }
        }
        if (valueAway != null && awayNameTextView != null) {
            if (valueAway.getValue() != null) {
                awayNameTextView.setText(String.valueOf(valueAway.getValue()));
            }
            if (valueAway.getBookmaker() != null) {
                final Bookmaker bookmaker = Parameters.getInstance().getBookmakerById(valueAway.getBookmaker());
                awayNameTextView.setOnClickListener(v -> {
                    if (context != null && bookmaker != null) {
                        TrackerManager.track(getContext(), "bookmaker-banner-odds");

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(bookmaker.getUrl()));
                        context.startActivity(i);
                    }
                });
            }
        }
    }
}
