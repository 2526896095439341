/*
 * Renders one row of a referee's match list per item, where each item carries a competition name,
 * a flag image key and an event. getView inflates a fresh cell and fills in the competition
 * header, team names, final score, kickoff date and hour, and card counts. It then switches on the
 * event state to pick the time label, its colour and alignment, and whether the favourite star is
 * shown. For running matches it works out the live minute from the clock, the period start and a
 * GMT offset. It also wires click and long-click handlers that toggle the event through Favoris,
 * update the star and clear a per-event preference on removal. Two private helpers turn epoch
 * milliseconds into local date and hour strings.
 */
package com.dralenix.livefootball.Navigation.Card.Referee;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Adapter whose rows are built entirely in getView; items are looked up by position in the list
 * given to the constructor.
 */
class RefereeMatchAdapter extends ArrayAdapter<RefereeMatchsFragment.EventCompetitionNameAndFlag> {

    /**
     * Holds the list passed to the constructor; getView reads the item for each position from it,
     * so the list must contain at least getCount() entries.
     */
    private final List<RefereeMatchsFragment.EventCompetitionNameAndFlag> list;

    public RefereeMatchAdapter(Context context, int resource, List<RefereeMatchsFragment.EventCompetitionNameAndFlag> objects) {
        super(context, resource, objects);
        // Logs through Tracker each time an adapter is constructed.
        Tracker.log("RefereeMatchAdapter");
        list = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a new row and ignores convertView, so all views start from the
        // layout's own defaults. That is why the branches below only set the views they need to
        // change and never reset the others.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout_* attributes on the cell's root element are not applied to
        // a parent; the list supplies its own layout params instead.
        View rowView = inflater.inflate(R.layout.referee_match_cell, null);

        ImageView countryFlg = rowView.findViewById(R.id.referee_match_cell_country_flag);
        TextView countryName = rowView.findViewById(R.id.referee_match_cell_country_name);

        TextView matchDate = rowView.findViewById(R.id.referee_match_date);
        TextView matchHour = rowView.findViewById(R.id.referee_match_hour);

        TextView homeName = rowView.findViewById(R.id.referee_match_cell_home_name);
        TextView awayName = rowView.findViewById(R.id.referee_match_cell_away_name);

        TextView homeScore = rowView.findViewById(R.id.referee_match_cell_home_score);
        TextView awayScore = rowView.findViewById(R.id.referee_match_cell_away_score);

        ImageView redHomeCard = rowView.findViewById(R.id.home_red_card);
        TextView redHomeNb = rowView.findViewById(R.id.home_nb_red_card);

        ImageView yellowHomeCard = rowView.findViewById(R.id.home_yellow_card);
        TextView yellowHomeNb = rowView.findViewById(R.id.home_nb_yellow_card);

        ImageView redAwayCard = rowView.findViewById(R.id.away_red_card);
        TextView redAwayNb = rowView.findViewById(R.id.away_nb_red_card);

        ImageView yellowAwayCard = rowView.findViewById(R.id.away_yellow_card);
        TextView yellowAwayNb = rowView.findViewById(R.id.away_nb_yellow_card);

        RelativeLayout redHomeCardLayout = rowView.findViewById(R.id.home_red_card_layout);
        RelativeLayout yellowHomeCardLayout = rowView.findViewById(R.id.home_yellow_card_layout);
        RelativeLayout redAwayCardLayout = rowView.findViewById(R.id.away_red_card_layout);
        RelativeLayout yellowAwayCardLayout = rowView.findViewById(R.id.away_yellow_card_layout);
        LinearLayout matchDateLayout = rowView.findViewById(R.id.referee_match_cell_date_hour);

        View favorisClickZone = rowView.findViewById(R.id.referee_match_cell_favoris_click_zone);
        View favorisContainer = rowView.findViewById(R.id.referee_match_cell_favoris_container);
        ImageView favorisImg = rowView.findViewById(R.id.referee_match_cell_favoris);

        RelativeLayout eventTimeHolder = rowView.findViewById(R.id.event_time_holder);
        ImageView postponedMatchLogo = rowView.findViewById(R.id.postponed_match_logo);

        TextView timeTxv = rowView.findViewById(R.id.referee_match_cell_time);
        ImageView indicatorTxv = rowView.findViewById(R.id.referee_match_cell_indicator);

        // Item for this row; the listeners below capture this final reference, so they act on this
        // row's event even after the row scrolls.
        final RefereeMatchsFragment.EventCompetitionNameAndFlag eventCompetitionNameAndFlag = list.get(position);

        // A null competition name leaves the header text as the layout defines it.
        if (eventCompetitionNameAndFlag.getCompetitionName() != null){
            countryName.setText(eventCompetitionNameAndFlag.getCompetitionName());
        }
        // The flag URL is the item's image key followed by the LiveFootball.DENSITY suffix and
        // ".png". Picasso falls back to the default country icon on a failed load, and a null key
        // sets that icon straight away without a request.
        if (eventCompetitionNameAndFlag.getImageUrlCompetition() != null)
            Picasso.get()
                    .load("http://www.sportdata.example/meas/logos/pays_rectangle/" + eventCompetitionNameAndFlag.getImageUrlCompetition() + LiveFootball.DENSITY + ".png")
                    .error(R.drawable.icon_country_default)
                    .into(countryFlg);
        else countryFlg.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_country_default));

        // Every team, score, date and card field depends on the event. A null event skips this
        // whole block, and the early return further down then leaves the row with only its
        // competition header.
        if (eventCompetitionNameAndFlag.getEvent() != null){

            // Both the team object and its name must be non-null; otherwise the layout's
            // placeholder text stays in place.
            if (eventCompetitionNameAndFlag.getEvent().getHomeTeam() != null && eventCompetitionNameAndFlag.getEvent().getHomeTeam().getName() != null) {
                homeName.setText(eventCompetitionNameAndFlag.getEvent().getHomeTeam().getName());
            }

            if (eventCompetitionNameAndFlag.getEvent().getAwayTeam() != null && eventCompetitionNameAndFlag.getEvent().getAwayTeam().getName() != null) {
                awayName.setText(eventCompetitionNameAndFlag.getEvent().getAwayTeam().getName());
            }

            // Scores are written only when a final score object exists, so a match without one
            // keeps the layout's default score text.
            if (eventCompetitionNameAndFlag.getEvent().getScores() != null && eventCompetitionNameAndFlag.getEvent().getScores().getFinalScore() != null) {
                homeScore.setText(String.valueOf(eventCompetitionNameAndFlag.getEvent().getScores().getFinalScore().getHome()));
                awayScore.setText(String.valueOf(eventCompetitionNameAndFlag.getEvent().getScores().getFinalScore().getAway()));
            }

            // getDate() holds seconds since the epoch and the helpers expect milliseconds, so it
            // is multiplied by 1000L in long arithmetic. For example, 1,600,000,000 seconds
            // becomes 1,600,000,000,000 ms. The date is shown in the device's default time zone.
            matchDate.setText(convertLongToDate(eventCompetitionNameAndFlag.getEvent().getDate().longValue() * 1000L));
            matchHour.setText(convertLongToHours(eventCompetitionNameAndFlag.getEvent().getDate().longValue() * 1000L));

            // Each of the four card counts follows the same rule. Null leaves the layout
            // untouched, 1 shows the icon with the layout's default count text, more than 1 also
            // writes the number, and 0 or a negative value hides the layout, icon and count.
            if (eventCompetitionNameAndFlag.getEvent().getNbHomeRedCards() != null) {
                // Exactly one card: the holder is made visible, but the count TextView is not
                // written, so it keeps whatever the layout defines.
                if (eventCompetitionNameAndFlag.getEvent().getNbHomeRedCards() == 1) {
                    redHomeCardLayout.setVisibility(View.VISIBLE);
                    redHomeCard.setImageDrawable(getContext().getResources().getDrawable(R.drawable.event_list_red_card));
                }
                else if (eventCompetitionNameAndFlag.getEvent().getNbHomeRedCards() > 1) {
                    redHomeCardLayout.setVisibility(View.VISIBLE);
                    redHomeCard.setImageDrawable(getContext().getResources().getDrawable(R.drawable.event_list_red_card));
                    redHomeNb.setText(String.valueOf(eventCompetitionNameAndFlag.getEvent().getNbHomeRedCards()));
                }
                else {
                    redHomeCardLayout.setVisibility(View.GONE);
                    redHomeCard.setVisibility(View.GONE);
                    redHomeNb.setVisibility(View.GONE);
                }
            }

            // Away red cards, using the same null, 1, more-than-1 and otherwise rule as the home
            // red cards above.
            if (eventCompetitionNameAndFlag.getEvent().getNbAwayRedCards() != null) {
                if (eventCompetitionNameAndFlag.getEvent().getNbAwayRedCards() == 1) {
                    redAwayCardLayout.setVisibility(View.VISIBLE);
                    redAwayCard.setImageDrawable(getContext().getResources().getDrawable(R.drawable.event_list_red_card));
                }
                else if (eventCompetitionNameAndFlag.getEvent().getNbAwayRedCards() > 1) {
                    redAwayCardLayout.setVisibility(View.VISIBLE);
                    redAwayCard.setImageDrawable(getContext().getResources().getDrawable(R.drawable.event_list_red_card));
                    redAwayNb.setText(String.valueOf(eventCompetitionNameAndFlag.getEvent().getNbAwayRedCards()));
                }
                else {
                    redAwayCardLayout.setVisibility(View.GONE);
                    redAwayCard.setVisibility(View.GONE);
                    redAwayNb.setVisibility(View.GONE);
                }
            }

            // Home yellow cards, using the same rule with the yellow card drawable.
            if (eventCompetitionNameAndFlag.getEvent().getNbHomeYellowCards() != null) {
                if (eventCompetitionNameAndFlag.getEvent().getNbHomeYellowCards() == 1) {
                    yellowHomeCardLayout.setVisibility(View.VISIBLE);
                    yellowHomeCard.setImageDrawable(getContext().getResources().getDrawable(R.drawable.event_list_yellow_card));
                }
                else if (eventCompetitionNameAndFlag.getEvent().getNbHomeYellowCards() > 1) {
                    yellowHomeCardLayout.setVisibility(View.VISIBLE);
                    yellowHomeCard.setImageDrawable(getContext().getResources().getDrawable(R.drawable.event_list_yellow_card));
                    yellowHomeNb.setText(String.valueOf(eventCompetitionNameAndFlag.getEvent().getNbHomeYellowCards()));
                }
                else {
                    yellowHomeCardLayout.setVisibility(View.GONE);
                    yellowHomeCard.setVisibility(View.GONE);
                    yellowHomeNb.setVisibility(View.GONE);
                }
            }

            // Away yellow cards, using the same rule with the yellow card drawable.
            if (eventCompetitionNameAndFlag.getEvent().getNbAwayYellowCards() != null) {
                if (eventCompetitionNameAndFlag.getEvent().getNbAwayYellowCards() == 1) {
                    yellowAwayCardLayout.setVisibility(View.VISIBLE);
                    yellowAwayCard.setImageDrawable(getContext().getResources().getDrawable(R.drawable.event_list_yellow_card));
                }
                else if (eventCompetitionNameAndFlag.getEvent().getNbAwayYellowCards() > 1) {
                    yellowAwayCardLayout.setVisibility(View.VISIBLE);
                    yellowAwayCard.setImageDrawable(getContext().getResources().getDrawable(R.drawable.event_list_yellow_card));
                    yellowAwayNb.setText(String.valueOf(eventCompetitionNameAndFlag.getEvent().getNbAwayYellowCards()));
                }
                else {
                    yellowAwayCardLayout.setVisibility(View.GONE);
                    yellowAwayCard.setVisibility(View.GONE);
                    yellowAwayNb.setVisibility(View.GONE);
                }
            }
        }
        // TOP is the default alignment for the time block. It is set before the null check, so
        // even an event-less row gets it, and the terminal states below switch it to CENTER.
        eventTimeHolder.setGravity(Gravity.TOP);
        if (eventCompetitionNameAndFlag.getEvent() == null) return rowView;
        // The event state decides the time label, its colour, the alignment, and whether the date
        // block or the favourite star is visible.
        switch (eventCompetitionNameAndFlag.getEvent().getState()) {
            // A live match hides the kickoff date and shows the star, the live indicator and the
            // time text in the live colour. Later branches may override that colour.
            case RUNNING:
                matchDateLayout.setVisibility(View.GONE);
                favorisContainer.setVisibility(View.VISIBLE);
                favorisClickZone.setVisibility(View.VISIBLE);
                timeTxv.setVisibility(View.VISIBLE);
                postponedMatchLogo.setVisibility(View.GONE);
                indicatorTxv.setVisibility(View.VISIBLE);
                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));

                // There are three cases. With both the period and its start time, the minute is
                // computed live. With only the period, a fixed label is shown. With neither, "90"
                // is shown.
                if (eventCompetitionNameAndFlag.getEvent().getPeriod() != null
                    && eventCompetitionNameAndFlag.getEvent().getDatePeriod() != null) {
                    switch (eventCompetitionNameAndFlag.getEvent().getPeriod()) {
                        case SECOND_HALF_TIME:
                            // Elapsed minutes are (now minus period start in ms) / 1000, plus the
                            // GMT offset in seconds, then / 60, using integer division. For
                            // example, a second half that began 1,200 s ago with an offset of 0
                            // gives 20.
                            int minutes2 = (int) ((((new Date().getTime()) - eventCompetitionNameAndFlag.getEvent().getDateTimePeriod().toDateTime().getMillis()) / 1000 + Parameters.getOffsetGMT()) / 60);
                            // At 45 or more elapsed minutes in the second half, the label is
                            // capped at 90 with a "+", drawn in the extra-time colour, and the
                            // live indicator is hidden.
                            if (minutes2 >= 45) {
                                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.extraTime));
                                timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90).concat("+"));
                                indicatorTxv.setVisibility(View.GONE);
                            } else {
                                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                // Below the cap, the second-half minute is shifted by 45, so 20
                                // elapsed minutes shows as 65.
                                timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minutes2 + 45));
                            }
                            break;
                        case FIRST_HALF_TIME:
                            // Same elapsed-minute formula as for the second half. For example, 600
                            // s since the first half began, with offset 0, gives 10 and shows 10
                            // unchanged.
                            int minutes = (int) ((((new Date().getTime()) - eventCompetitionNameAndFlag.getEvent().getDateTimePeriod().toDateTime().getMillis()) / 1000 + Parameters.getOffsetGMT()) / 60);
                            // At 45 or more, the first half shows "45+" in the extra-time colour
                            // without the indicator.
                            if (minutes >= 45) {
                                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.extraTime));
                                timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45).concat("+"));
                                indicatorTxv.setVisibility(View.GONE);
                            } else {
                                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minutes));
                            }
                            break;
                        case HALF_TIME:
                            timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        case PENALTY:
                            timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        // A finished period prefers the penalty-shootout label, then the
                        // extra-time label, and otherwise the plain end label. The label depends
                        // on which score objects are non-null.
                        case END:
                            if (eventCompetitionNameAndFlag.getEvent().getScores() != null && eventCompetitionNameAndFlag.getEvent().getScores().getPenalty() != null) {
                                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (eventCompetitionNameAndFlag.getEvent().getScores() != null && eventCompetitionNameAndFlag.getEvent().getScores().getExtraTime() != null) {
                                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                        case EXTRA_TIME:
                            // Extra time uses the same formula, capped at 30 minutes and shifted
                            // by 90. For example, 12 elapsed minutes shows 102, and 30 or more
                            // shows "120+".
                            int minutes3 = (int) ((((new Date().getTime()) - eventCompetitionNameAndFlag.getEvent().getDateTimePeriod().toDateTime().getMillis()) / 1000 + Parameters.getOffsetGMT()) / 60);
                            if (minutes3 >= 30) {
                                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.extraTime));
                                timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 120).concat("+"));
                                indicatorTxv.setVisibility(View.GONE);
                            } else {
                                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                                timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minutes3 + 90));
                            }
                            break;
                    }
                } else if (eventCompetitionNameAndFlag.getEvent().getPeriod() != null) {
                    switch (eventCompetitionNameAndFlag.getEvent().getPeriod()) {
                        case FIRST_HALF_TIME:
                            timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));
                            break;
                        case SECOND_HALF_TIME:
                            timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            break;
                        case EXTRA_TIME:
                            timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            break;
                        case HALF_TIME:
                            timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        case PENALTY:
                            timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        case END:
                            if (eventCompetitionNameAndFlag.getEvent().getScores() != null && eventCompetitionNameAndFlag.getEvent().getScores().getPenalty() != null) {
                                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (eventCompetitionNameAndFlag.getEvent().getScores() != null && eventCompetitionNameAndFlag.getEvent().getScores().getExtraTime() != null) {
                                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                    }
                } else {
                    // Neither the period nor its start is known, so the label falls back to 90.
                    timeTxv.setText(String.format(getContext().getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                }

                // The star reflects whether the event is a favourite at the moment the row is
                // built; the listeners update it when the state changes.
                if (Favoris.isEventFavoris(getContext(), eventCompetitionNameAndFlag.getEvent().getId()))
                    favorisImg.setImageResource(R.drawable.star_full);
                else
                    favorisImg.setImageResource(R.drawable.star_empty_dark);

                // Final copy of the star view so the anonymous listeners can capture it and redraw
                // this row's star from the Favoris callbacks.
                final ImageView eventFavoris = favorisImg;
                // A long press only ever adds. If the event is already a favourite, nothing is
                // toggled, but the press is still consumed.
                favorisClickZone.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (!Favoris.isEventFavoris(view.getContext(), eventCompetitionNameAndFlag.getEvent().getId())) {
                            Favoris.toggleEvent(view.getContext(), eventCompetitionNameAndFlag.getEvent().getId(), new Favoris.FavoriteListener() {
                                @Override
                                public void add() {
                                    // Only on the first favourite ever added, an info dialog is
                                    // shown and the flag is then set, so later adds skip it. The
                                    // cast requires the adapter's context to be a
                                    // FragmentActivity.
                                    if (Parameters.isFirstClickOnFav(RefereeMatchAdapter.this.getContext())) {
                                        InfoDialog.newInstance(RefereeMatchAdapter.this.getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) RefereeMatchAdapter.this.getContext()).getSupportFragmentManager(), "InfoDialog");
                                        Parameters.setFirstClickOnFav(RefereeMatchAdapter.this.getContext());
                                    }
                                    eventFavoris.setImageResource(R.drawable.star_full);
                                }

                                @Override
                                public void remove() {
                                    eventFavoris.setImageResource(R.drawable.star_empty_dark);
                                    // On removal, the key equal to the event id is deleted from
                                    // the "pref_single_f_e" preferences. Mode 0 is
                                    // Context.MODE_PRIVATE.
                                    RefereeMatchAdapter.this.getContext().getSharedPreferences("pref_single_f_e", 0).edit().remove(String.valueOf(eventCompetitionNameAndFlag.getEvent().getId())).apply();
                                }

                                @Override
                                public void error(String error) {
                                    // Favoris reports a failure as a string, which is shown
                                    // unchanged in a long toast.
                                    Toast.makeText(RefereeMatchAdapter.this.getContext(), error, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        // Returning true consumes the long press, so the short-click toggle below
                        // does not also fire after it.
                        return true;
                    }
                });

                // A short click toggles in both directions. Favoris decides whether to add or
                // remove and calls add, remove or error; those callbacks match the long-press
                // ones.
                favorisClickZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Favoris.toggleEvent(view.getContext(), eventCompetitionNameAndFlag.getEvent().getId(), new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                if (Parameters.isFirstClickOnFav(RefereeMatchAdapter.this.getContext())) {
                                    InfoDialog.newInstance(RefereeMatchAdapter.this.getContext().getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) RefereeMatchAdapter.this.getContext()).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(RefereeMatchAdapter.this.getContext());
                                }
                                eventFavoris.setImageResource(R.drawable.star_full);
                            }

                            @Override
                            public void remove() {
                                eventFavoris.setImageResource(R.drawable.star_empty_dark);
                                RefereeMatchAdapter.this.getContext().getSharedPreferences("pref_single_f_e", 0).edit().remove(String.valueOf(eventCompetitionNameAndFlag.getEvent().getId())).apply();
                            }

                            @Override
                            public void error(String error) {
                                Toast.makeText(RefereeMatchAdapter.this.getContext(), error, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;
            // An upcoming match shows its kickoff date and hides the star. No listeners are
            // attached, because the row was freshly inflated.
            case INCOMMING:
                favorisClickZone.setVisibility(View.GONE);
                favorisContainer.setVisibility(View.GONE);
                matchDateLayout.setVisibility(View.VISIBLE);
                break;
            // A finished match shows its date and hides the star. The click listeners are cleared
            // explicitly, even though this fresh row never received any.
            case FINISHED:
                matchDateLayout.setVisibility(View.VISIBLE);
                favorisClickZone.setVisibility(View.GONE);
                favorisContainer.setVisibility(View.GONE);
                favorisClickZone.setOnClickListener(null);
                favorisClickZone.setOnLongClickListener(null);
                break;
            // Abandoned, interrupted, cancelled and withdrawn states all centre a fixed status
            // label and hide the indicator. All use the secondary text colour except INTERUPT,
            // which uses the live colour.
            case ABORT:
                timeTxv.setVisibility(View.VISIBLE);
                postponedMatchLogo.setVisibility(View.GONE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT));
                break;
            case ABORT_1:
                timeTxv.setVisibility(View.VISIBLE);
                postponedMatchLogo.setVisibility(View.GONE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1));
                break;
            case ABORT_2:
                timeTxv.setVisibility(View.VISIBLE);
                postponedMatchLogo.setVisibility(View.GONE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2));
                break;
            case INTERUPT:
                timeTxv.setVisibility(View.VISIBLE);
                postponedMatchLogo.setVisibility(View.GONE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorLive));
                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT));
                break;
            case CANCELED:
                timeTxv.setVisibility(View.VISIBLE);
                postponedMatchLogo.setVisibility(View.GONE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED));
                break;
            case WITHDRAW_1:
                timeTxv.setVisibility(View.VISIBLE);
                postponedMatchLogo.setVisibility(View.GONE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1));
                break;
            case WITHDRAW_2:
                timeTxv.setVisibility(View.VISIBLE);
                postponedMatchLogo.setVisibility(View.GONE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorTextSecondary));
                timeTxv.setText(getContext().getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2));
                break;
            // A delayed match shows only the postponed logo, centred, with the time text and
            // indicator hidden.
            case DELAYED:
                postponedMatchLogo.setVisibility(View.VISIBLE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setVisibility(View.GONE);
                break;
            // An unknown state centres a "-" placeholder in the time text.
            case Unknown:
                postponedMatchLogo.setVisibility(View.GONE);
                eventTimeHolder.setGravity(Gravity.CENTER);
                indicatorTxv.setVisibility(View.GONE);
                timeTxv.setText("-");
                break;
            // Any other state is treated like FINISHED: the date is visible, the star is hidden
            // and the listeners are cleared.
            default:
                matchDateLayout.setVisibility(View.VISIBLE);
                favorisClickZone.setVisibility(View.GONE);
                favorisContainer.setVisibility(View.GONE);
                favorisClickZone.setOnClickListener(null);
                favorisClickZone.setOnLongClickListener(null);
                break;
        }
        return rowView;
    }

    /**
     * Formats epoch milliseconds as a two-digit day, month and year separated by slashes.
     * Calendar.getInstance uses the device's default time zone, so the same instant can show a
     * different day on another device.
     */
    private String convertLongToDate(Long date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(date);
        return DateFormat.format("dd/MM/yy", calendar).toString();
    }

    /**
     * Formats epoch milliseconds as a 24-hour time in the default time zone; for example, 9:05 in
     * the evening becomes "21:05".
     */
    private String convertLongToHours(Long date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(date);
        return DateFormat.format("HH:mm", calendar).toString();
    }
}
