/*
 * Shows a football match list sorted by date, with an optional bookmaker ad row at the top.
 * setCompetitionDetailList flattens competitions into Container rows and sorts them by event date.
 * getItemViewType picks a view type for each position, onCreateViewHolder inflates the matching
 * card, and ViewHolder looks up only that type's views. onBindViewHolder then fills event rows, or
 * the ad row, in one of two styles. The ad row's presence is tied to mBookmaker, which setBookmark
 * fills, and to the global Parameters singleton, so setBookmark must run before the list is shown
 * for an ad to appear. The single-banner style rotates its texts with a Handler loop that the
 * attach and detach callbacks stop and restart.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.eventList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Utils.UIHelper;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.OddsType;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PronoEventOrderTimeListAdapter extends RecyclerView.Adapter<PronoEventOrderTimeListAdapter.ViewHolder> {

    /**
     * View type codes. An ad type can only occur at position 0. TOP, MIDDLE and BOTTOM pick the
     * card shape (first, inner, last) around the same event cell.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_BOTTOM = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_AD_WITH_BOOKMAKERS = 5;

    /**
     * One entry per displayed event, in date order. Adapter position maps to an index here minus
     * one when the ad row is present.
     */
    private final List<Container> mContainerList = new ArrayList<>();
    /**
     * Texts the single-banner ad rotates through. The list is owned by the adapter, not the
     * holder, and bindAd clears and rebuilds it on each bind, so the running Runnable always reads
     * the latest set.
     */
    private final List<SpannableStringBuilder> mAdTexts = new ArrayList<>();

    private boolean mAllPronosActivate = false;
    private PronoEventListListener mListener;
    /**
     * Only setBookmark assigns this, and only with a bookmaker whose banner flag is 1. It stays
     * null until one is found, and a later call that finds none leaves the earlier value in place.
     */
    private Bookmaker mBookmaker;
    /**
     * Used for strings, colors, the fade animation and the favourite info dialog. That dialog
     * casts it to FragmentActivity.
     */
    private final Context mContext;


    public void setAllPronosActivate(boolean activate) {
        mAllPronosActivate = activate;
    }

    /**
     * Takes the first bookmaker in the global list whose banner-in-list flag equals 1. Null
     * entries and null flags are skipped. On an empty or null list nothing changes.
     */
    public void setBookmark() {
        if (Parameters.getInstance().getBookmakersList() != null && Parameters.getInstance().getBookmakersList().size() > 0){
            // Iterates a copy so the loop does not walk the shared Parameters list itself.
            List<Bookmaker> bookmakerList = new ArrayList<>(Parameters.getInstance().getBookmakersList());

            for (Bookmaker b : bookmakerList) {
                if (b != null && b.getBannerInList() != null && b.getBannerInList() == 1) {
                    mBookmaker = b;
                    return;
                }
            }
        }
    }

    /**
     * Evaluated on every call, so getItemCount, getItemViewType and onBindViewHolder all follow
     * the current Parameters show-ad flag. All three must agree for positions to line up.
     */
    private boolean hasAd() {
        return mBookmaker != null && mBookmaker.getBannerInList() == 1 && Parameters.getInstance().isShowAd();
    }

    /**
     * Only stores the flags and context; the list stays empty until setCompetitionDetailList is
     * called.
     */
    public PronoEventOrderTimeListAdapter(boolean mAllPronoActivate, Context applicationContext) {

        Tracker.log("PronoEventOrderTimeListAdapter");

        mAllPronosActivate = mAllPronoActivate;
        mContext = applicationContext;
    }

    /**
     * Event types build a card shell and add the shared event-with-country cell into its
     * card_cell_container frame; only the outer layout differs between TOP, MIDDLE and BOTTOM. Ad
     * types inflate their own complete layout.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        switch (viewType) {
            case TYPE_TOP: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_cell_top_with_separator, parent, false);
                FrameLayout baseContainer = v.findViewById(R.id.card_cell_container);
                LayoutInflater inflater = LayoutInflater.from(v.getContext());
                final View eventLayout = inflater.inflate(R.layout.prono_event_list_event_with_country_cell, baseContainer, false);
                // The cell is inflated with attachToRoot false so it gets the frame's layout
                // params, then added by hand.
                baseContainer.addView(eventLayout);
                break;
            }
            case TYPE_MIDDLE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_cell_middle, parent, false);
                FrameLayout baseContainer = v.findViewById(R.id.card_cell_container);
                LayoutInflater inflater = LayoutInflater.from(v.getContext());
                final View eventLayout = inflater.inflate(R.layout.prono_event_list_event_with_country_cell, baseContainer, false);
                baseContainer.addView(eventLayout);
                break;
            case TYPE_BOTTOM:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_cell_bottom, parent, false);
                FrameLayout baseContainer2 = v.findViewById(R.id.card_cell_container);
                LayoutInflater inflater2 = LayoutInflater.from(v.getContext());
                final View eventLayout2 = inflater2.inflate(R.layout.prono_event_list_event_with_country_cell, baseContainer2, false);
                baseContainer2.addView(eventLayout2);
                break;
            // Single-banner ad with rotating text; its views and Handler are set up in the
            // ViewHolder constructor.
            case TYPE_AD:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.result_event_list_ad_cell, parent, false);
                break;
            case TYPE_AD_WITH_BOOKMAKERS: {
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.result_event_list_ad_cell_bookmakers, parent, false);
                break;
            }
        }


        // The view type is passed on so the holder only looks up the ids that exist in the
        // inflated layout.
        return new ViewHolder(v,
                viewType);
    }

    /**
     * Position 0 is the ad when hasAd is true. The style again depends on isMoreBookmakersInList,
     * matching the choice made in getItemViewType.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (hasAd() && position == 0) {

            if (Parameters.getInstance().isMoreBookmakersInList()){
                bindAdBookmakers(holder, position);
            } else  {
                bindAd(holder);
            }

        } else {
            // Removes the ad offset. With an ad and three events, positions 1 to 3 map to indexes
            // 0 to 2.
            final Container container = mContainerList.get(position - (hasAd() ? 1 : 0));
            bindEvent(holder, container.competitionDetail, container.event);
        }
    }

    /**
     * Fills up to three bookmaker slots from the global list, ranked by their top value, plus the
     * legal text that opens the legal link when tapped.
     */
    private void bindAdBookmakers(ViewHolder holder, int position){

        List<Bookmaker> bookmakerList = new ArrayList<>();
        bookmakerList.addAll(Parameters.getInstance().getBookmakersList());

        // A top of 0 counts as unranked and is replaced by Integer.MAX_VALUE so it sorts last.
        // Tops 2, 0, 1 sort to 1, 2, 0.
        Collections.sort(bookmakerList, (o1, o2) -> {
            return ((o1.getTop() != 0) ? o1.getTop() : Integer.MAX_VALUE) - ((o2.getTop() != 0) ? o2.getTop() : Integer.MAX_VALUE);
        });

        // A slot is filled only when the bookmaker at that rank holds exactly that top number.
        // With tops 1 and 3, slot 1 shows, slot 2 hides (index 1 has top 3), and slot 3 hides
        // (only two entries).
        if(bookmakerList.size() > 0 && bookmakerList.get(0).getTop() == 1){
            displayBookmaker(bookmakerList.get(0),holder.adLayout1 ,holder.adImage1, holder.adText1, holder.adTextMount1);
        } else {
            holder.adLayout1.setVisibility(View.GONE);
        }


        if(bookmakerList.size() > 1 && bookmakerList.get(1).getTop() == 2){
            displayBookmaker(bookmakerList.get(1),holder.adLayout2 ,holder.adImage2, holder.adText2, holder.adTextMount2);

        } else {
            holder.adLayout2.setVisibility(View.GONE);
        }


        if(bookmakerList.size() > 2 && bookmakerList.get(2).getTop() == 3){
            displayBookmaker(bookmakerList.get(2),holder.adLayout3 ,holder.adImage3, holder.adText3, holder.adTextMount3);
        } else {
            holder.adLayout3.setVisibility(View.GONE);
        }


        // A null or empty legal message is shown as empty text; the click does nothing without a
        // legal link.
        String legalTxt =Parameters.getInstance().getLegalMessage();
        holder.adLegalText.setText(Strings.isNullOrEmpty(legalTxt) ? "" : legalTxt);
        holder.adLegalText.setOnClickListener(view -> {
            String legalLink = Parameters.getInstance().getLegalLink();
            if (!Strings.isNullOrEmpty(legalLink)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(legalLink));
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Loads the logo, sets the bonus or call-to-action texts, and makes the whole slot open the
     * bookmaker URL.
     */
    private void displayBookmaker(final Bookmaker bookmaker,final View layoutBookmaker, final ImageView adImage, TextView adText, TextView adTextMount) {
        String imageURL = bookmaker.getImageURL();

        if (null != imageURL) {
            adImage.setVisibility(View.VISIBLE);
            Picasso.get().load("http://assets.example/meas/logos/bookmakers/" + imageURL +
                    "@2x.png").into(adImage);


        } else {
            adImage.setVisibility(View.GONE);
        }



        // A bonus-empty flag of 1 blanks both texts and leaves their color unchanged.
        if (bookmaker.getBonusEmpty() != 1) {
            // The amount is shown only when present and the bonus-hidden flag is not 1. Otherwise
            // the generic CTA string replaces it and the amount view is hidden.
            if (bookmaker.getBonusAmount() != null && !Strings.isNullOrEmpty(String.valueOf(bookmaker.getBonusAmount())) && bookmaker.getBonusHidden() != 1){
                adText.setText(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS));
                adTextMount.setVisibility(View.VISIBLE);
                String devise = bookmaker.getDevise();
                // The amount is followed by the devise, or the euro sign when the devise is null
                // or empty. An amount of 100 with no devise reads "100€".
                String mount = String.valueOf(bookmaker.getBonusAmount()) + (Strings.isNullOrEmpty(devise) ? "€" : devise);
                adTextMount.setText(mount);
            } else {
                adText.setText(mContext.getResources().getString(R.string.CTA_MATCH_BONUS));
                adTextMount.setVisibility(View.GONE);
            }

            int textColor;
            String colorText = bookmaker.getLogoColor();
            if (Strings.isNullOrEmpty(colorText)) {
                textColor = ContextCompat.getColor(mContext, R.color.colorPrimary);
            } else {
                // The logo color must be a string Color.parseColor accepts; empty falls back to
                // colorPrimary. Both texts share the one color.
                textColor = Color.parseColor(colorText);
            }

            adText.setTextColor(textColor);
            adTextMount.setTextColor(textColor);
        } else {
            adText.setText("");
            adTextMount.setText("");
        }


        // Tracks the tap under "bookmaker-text" before opening the URL.
        layoutBookmaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view.getContext() != null) {
                        TrackerManager.track(view.getContext(), "bookmaker-text");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bookmaker.getUrl()));
                        view.getContext().startActivity(intent);
                    }
                } catch (java.lang.Exception e) {
                    // Any failure to parse or open the URL is logged and sent to Crashlytics, but
                    // not rethrown, so the tap simply does nothing visible.
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().log("url bookmaker : " + bookmaker.getUrl());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Builds the single-banner ad: background color, logo, and a list of one to three texts. It
     * then starts a loop that cycles the texts every five seconds while the row stays attached.
     */
    private void bindAd(ViewHolder holder) {
        final Animation anim;

        // A recycled holder may still have a pending tick from an earlier bind; removing it first
        // stops two loops from running on one view.
        if (holder.adRunnable != null) {
            holder.adHandler.removeCallbacks(holder.adRunnable);
            holder.adRunnable = null;
        }
        holder.adText.clearAnimation();
        // mAdTexts is shared, so clearing it also changes what any still-running loop would read.
        // That is why the old callback is removed first.
        mAdTexts.clear();

        String color = mBookmaker.getLogoColor();
        if (Strings.isNullOrEmpty(color)) {
            holder.mAdWrapper.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            holder.mAdWrapper.setBackgroundColor(Color.parseColor(color));
        }

        if (null != mBookmaker.getImageURL()) {
            holder.mBonusImage.setVisibility(View.VISIBLE);
            Picasso.get().load("http://assets.example/meas/logos/bookmakers/" + mBookmaker.getImageURL() +
                    "@2x.png").into(holder.mBonusImage);

        } else {
            holder.mBonusImage.setVisibility(View.GONE);
        }

        // First text: the bonus label followed by the amount, colored with the bookmaker text
        // color or colorText.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS).concat(" "));
        // The literal "null" marks a missing amount. String.valueOf of a null reference also gives
        // "null", and any amount text containing "null" keeps this line out of the rotation.
        String mount = Strings.isNullOrEmpty(String.valueOf(mBookmaker.getBonusAmount())) ? "null" :
                String.valueOf(mBookmaker.getBonusAmount()) + (Strings.isNullOrEmpty(mBookmaker.getDevise()) ? "€" : mBookmaker.getDevise());
        SpannableString spannable = SpannableString.valueOf(mount);
        String textColor = mBookmaker.getTextColor();
        int amountColor = Strings.isNullOrEmpty(textColor)
                ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(textColor);
        spannable.setSpan(new ForegroundColorSpan(amountColor), 0, mount.length(), 0);
        builder.append(spannable);
        // The check is on the amount text alone, not on the whole built line.
        if (!mount.contains("null")) {
            mAdTexts.add(builder);
        }

        // Second text: the CTA-with-code label followed by the bonus code, with the same "null"
        // placeholder rule when the code is empty.
        SpannableStringBuilder builder2 = new SpannableStringBuilder();
        builder2.append(mContext.getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" "));
        String bonusCode = Strings.isNullOrEmpty(mBookmaker.getBonusCode()) ? "null" : mBookmaker.getBonusCode();
        SpannableString spannable2 = SpannableString.valueOf(bonusCode);
        int codeColor = Strings.isNullOrEmpty(textColor)
                ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(textColor);
        spannable2.setSpan(new ForegroundColorSpan(codeColor), 0, bonusCode.length(), 0);
        builder2.append(spannable2);
        if (!bonusCode.contains("null")) {
            mAdTexts.add(builder2);
        }

        // Third text is always added: the bookmaker's mobile CTA, or the default CTA string when
        // that is empty. After this the list always holds at least one entry.
        String ctaBonus = Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? mContext.getString(R.string.CTA_MATCH_BONUS) :
                mBookmaker.getMobileCtaBonus();
        mAdTexts.add(new SpannableStringBuilder(ctaBonus));

        String legalTxt =Parameters.getInstance().getLegalMessage();
        holder.mLegatTxt.setText(Strings.isNullOrEmpty(legalTxt) ? "" : legalTxt);
        holder.mLegatTxt.setOnClickListener(view -> {
            String legalLink = Parameters.getInstance().getLegalLink();
            if (!Strings.isNullOrEmpty(legalLink)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(legalLink));
                holder.itemView.getContext().startActivity(intent);
            }
        });

        // Loaded once per bind and reused on every tick; reset lets the same Animation instance
        // replay.
        anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_up);
        // Rotation runs only when the bonus is not hidden; otherwise the first text is shown and
        // stays.
        if (mAdTexts.size() > 0 && !mBookmaker.isBonusHidden()) {
            holder.adText.setText(mAdTexts.get(0));

            // Each tick moves to the next text, wrapping at the list size, and replays the fade.
            // With texts [bonus, CTA] the view goes bonus, then CTA after 1 s, then bonus after 5
            // s more, and so on.
            holder.adRunnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // adIndex is not reset on rebind, so the wrap check also covers an index
                        // left over from a longer list.
                        holder.adIndex++;
                        if (holder.adIndex >= mAdTexts.size()) {
                            holder.adIndex = 0;
                        }

                        anim.reset();
                        holder.adText.clearAnimation();
                        holder.adText.startAnimation(anim);
                        holder.adText.setText(mAdTexts.get(holder.adIndex));
                    } finally {
                        // Reposts only while the row has a window token. Once detached the loop
                        // ends, and adRunnable is cleared if it still points to this loop, which
                        // lets onViewAttachedToWindow restart it.
                        if (holder.itemView.getWindowToken() != null) {
                            holder.adHandler.postDelayed(this, 5000);
                        } else if (holder.adRunnable == this) {
                            holder.adRunnable = null;
                        }
                    }
                }
            };

            // The first change comes after one second; later ones come five seconds apart.
            holder.adHandler.postDelayed(holder.adRunnable, 1000);
        } else if (mAdTexts.size() > 0) {
            // Static case when the bonus is hidden: the first text stays in place.
            holder.adText.setText(mAdTexts.get(0));
        }

        // The whole ad row opens the bookmaker URL. Errors are logged to Crashlytics and
        // swallowed, as in displayBookmaker.
        holder.itemView.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mBookmaker.getUrl()));
                if (v.getContext() != null) {
                    v.getContext().startActivity(intent);
                }
            } catch (java.lang.Exception e) {
                Log.e("ZALVOTIX", "", e);
                FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker.getUrl());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    /**
     * Stops the rotation when a single-banner ad row leaves the window, so no ticks keep firing
     * for an off-screen view.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // Only TYPE_AD holders have a Handler; the multi-bookmaker ad has no loop to stop.
        if (holder.getItemViewType() == TYPE_AD) {
            if (holder.adHandler != null) {
                holder.adHandler.removeCallbacks(holder.adRunnable);
                holder.adRunnable = null;
                holder.adText.setText("");
                holder.adText.clearAnimation();
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // A banner reattached without a rebind had its rotation stopped on detach, so it is
        // bound again here.
        if (holder.getItemViewType() == TYPE_AD && holder.adHandler != null
                && holder.adRunnable == null && hasAd()) {
            // Rebuilds the texts and restarts the loop with its one-second first delay.
            bindAd(holder);
        }
    }

    /**
     * Fills an event row: team names, a date or live-time label chosen by state and period, the
     * three tip markers, the favourite star, the click listener and the country row.
     */
    private void bindEvent(final PronoEventOrderTimeListAdapter.ViewHolder holder
            , final CompetitionDetail competitionDetail, final Event event) {

        final Context context = holder.itemView.getContext();

        holder.eventHomeName.setText(event.getHomeTeam().getName());

        holder.eventAwayName.setText(event.getAwayTeam().getName());

        // The short date is written first so the INCOMMING case can append the time to it. Most
        // other states overwrite it with a state label.
        if (event.getDate() != null) {
            holder.eventDate.setVisibility(View.VISIBLE);

            DateFormat monthDayFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            holder.eventDate.setText(monthDayFormat.format(event.getDateTime().toDate()));

        } else {
            holder.eventDate.setVisibility(View.GONE);
        }

        // A null state is replaced on the Event itself, so the switch never sees null and the row
        // shows "-".
        if (event.getState() == null) {
            event.setState(Event.State.Unknown);
        }

        // Each state sets both text and color, except FINISHED (hidden), Unknown (text only) and
        // RUNNING's own sub-cases.
        switch (event.getState()) {
            case INCOMMING: {

                DateFormat format = new SimpleDateFormat("HH:mm"
                        , new Locale(Parameters.getLanguageCodeForDate(holder.itemView.getContext())));
                String timeOfEvent = format.format(event.getDateTime().toDate());

                // Produces text such as "12/05/24 • 20:45", with the time formatted in the locale
                // from Parameters.getLanguageCodeForDate.
                holder.eventDate.append(" • ".concat(timeOfEvent));
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));

                break;
            }
            case DELAYED:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_DELAYED));
                break;
            case ABORT_1:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1));
                break;
            case ABORT_2:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2));
                break;
            case INTERUPT:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT));
                break;
            case ABORT:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT));
                break;
            case CANCELED:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED));
                break;
            case WITHDRAW_1:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1));
                break;
            case WITHDRAW_2:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2));
                break;
            // A finished match shows no date or time at all.
            case FINISHED:
                holder.eventDate.setVisibility(View.GONE);
                break;
            case RUNNING: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));

                // With a period start time the live minute is computed from the clock. With only a
                // period, fixed minute labels are shown, and with neither the label reads 90.
                if (event.getPeriod() != null && event.getDatePeriod() != null) {
                    long diffMinute = 0;
                    switch (event.getPeriod()) {
                        // Minute = (now − period start in ms) / 1000, plus
                        // Parameters.getOffsetGMT(), then / 60. Thirty minutes after kickoff with
                        // a zero offset gives 1800 s, which shows as 30. From 45 on, the label
                        // reads "45+" in the extraTime color.
                        case FIRST_HALF_TIME:
                            // Diff Sec
                            diffMinute = (new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000;
                            // The offset is added to the second count before dividing, so it is in
                            // the same unit as the seconds.
                            diffMinute = (diffMinute + Parameters.getOffsetGMT()) / 60;
                            // The period length is capped at 45 minutes: from then on the label
                            // becomes the period's end minute with a plus sign.
                            if(diffMinute >= 45) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (45)) + "+");
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (int) (diffMinute)));
                            }
                            break;
                        // Same sum, counted from the second-half start and shifted by 45. Ten
                        // minutes in shows 55, and 45 or more shows "90+".
                        case SECOND_HALF_TIME:
                            diffMinute = ((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000) ;
                            diffMinute = (diffMinute + Parameters.getOffsetGMT()) / 60;
                            if(diffMinute >= 45) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (90)) + "+");
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                // The cast to int happens after adding the 45-minute base.
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (int)(45 + (diffMinute))));
                            }
                            break;
                        case HALF_TIME:
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        // Extra time uses a 30-minute cap on a base of 90. Twelve minutes in shows
                        // 102, and 30 or more shows "120+".
                        case EXTRA_TIME:
                            diffMinute = ((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000);
                            diffMinute = (diffMinute + Parameters.getOffsetGMT()) / 60;
                            if(diffMinute >= 30) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (120)) + "+");
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (int)(90 + (diffMinute))));
                            }
                            break;
                        case PENALTY:
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        case END:
                            if (event.getScores() != null && event.getScores().getPenalty() != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                    }

                } else if (event.getPeriod() != null) {
                    // Without a period start time no live minute can be computed, so each running
                    // period shows its period's fixed end minute or a label.
                    switch (event.getPeriod()) {
                        case FIRST_HALF_TIME:
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (45)));
                            break;
                        case SECOND_HALF_TIME:
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (90)));
                            break;
                        case HALF_TIME:
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        case EXTRA_TIME:
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (90)));
                            break;
                        case PENALTY:
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        case END:
                            if (event.getScores() != null && event.getScores().getPenalty() != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                    }
                } else {
                    // A running match with no period at all falls back to the 90 label.
                    holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (90)));
                }
                break;
            }
            case Unknown:
                holder.eventDate.setText("-");
                break;
        }

        // Resets all three tip markers to unselected first because recycled rows keep the previous
        // event's state.
        holder.eventProno1Unselected.setVisibility(View.VISIBLE);
        holder.eventProno1Selected.setVisibility(View.GONE);
        holder.eventPronoXUnselected.setVisibility(View.VISIBLE);
        holder.eventPronoXSelected.setVisibility(View.GONE);
        holder.eventProno2Unselected.setVisibility(View.VISIBLE);
        holder.eventProno2Selected.setVisibility(View.GONE);

        // Each odds type "1", "N" or "2" whose our-tip flag is true switches its marker to
        // selected. A null flag counts as false, and other types are ignored.
        if (event.getOddsCategory() != null) {
            for (OddsType oddsType : event.getOddsCategory().getOddsTypeList()) {
                switch (oddsType.getType()) {
                    case "N":
                        // Uses a null check before unboxing, since isOurTip returns a Boolean that
                        // may be null.
                        if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                            holder.eventPronoXUnselected.setVisibility(View.GONE);
                            holder.eventPronoXSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.eventPronoXUnselected.setVisibility(View.VISIBLE);
                            holder.eventPronoXSelected.setVisibility(View.GONE);
                        }
                        break;
                    case "1":
                        if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                            holder.eventProno1Unselected.setVisibility(View.GONE);
                            holder.eventProno1Selected.setVisibility(View.VISIBLE);
                        } else {
                            holder.eventProno1Unselected.setVisibility(View.VISIBLE);
                            holder.eventProno1Selected.setVisibility(View.GONE);
                        }
                        break;
                    case "2":
                        if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                            holder.eventProno2Unselected.setVisibility(View.GONE);
                            holder.eventProno2Selected.setVisibility(View.VISIBLE);
                        } else {
                            holder.eventProno2Unselected.setVisibility(View.VISIBLE);
                            holder.eventProno2Selected.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }

        // A long press only adds: when the event is already a favourite nothing happens. The
        // listener returns true so the press is consumed either way.
        holder.eventFavImage.setOnLongClickListener(v -> {
            if (!Favoris.isEventFavoris(v.getContext(), event.getId())) {
                // On add, the one-time info dialog is shown on the first favourite click ever, and
                // the star turns full. On remove, the star empties and the event's key is removed
                // from the "pref_single_f_e" preferences.
                Favoris.toggleEvent(v.getContext(), event.getId(), new Favoris.FavoriteListener() {
                    @Override
                    public void add() {
                        if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                            InfoDialog dialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                            // Requires mContext to be a FragmentActivity; any other context throws
                            // ClassCastException here.
                            dialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "InfoDialog");
                            Parameters.setFirstClickOnFav(mContext);
                        }
                        holder.eventFavImage.setImageResource(R.drawable.star_full);
                    }

                    @Override
                    public void remove() {
                        holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);

                        // The key is the event id as a string; this preferences entry is cleared
                        // on unfavourite but not set by this adapter.
                        if (holder.itemView.getContext() != null) {
                            holder.itemView.getContext()
                                    .getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE)
                                    .edit()
                                    .remove(String.valueOf(event.getId()))
                                    .apply();
                        }
                    }

                    @Override
                    public void error(String msg) {
                        if (holder.itemView.getContext() != null) {
                            Toast.makeText(holder.itemView.getContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            return true;
        });

        // A tap toggles the favourite both ways. It uses the same add and remove steps as the long
        // press, plus a full refresh.
        holder.eventFavImage.setOnClickListener(view -> Favoris.toggleEvent(view.getContext(), event.getId(), new Favoris.FavoriteListener() {
            @Override
            public void add() {
                if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                    InfoDialog dialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                    dialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "InfoDialog");
                    Parameters.setFirstClickOnFav(mContext);
                }
                holder.eventFavImage.setImageResource(R.drawable.star_full);
                // The full refresh rebinds every row, so stars on other rows for the same event
                // stay in sync.
                notifyDataSetChanged();
            }

            @Override
            public void remove() {
                holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);

                if (holder.itemView.getContext() != null) {
                    holder.itemView.getContext()
                            .getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE)
                            .edit()
                            .remove(String.valueOf(event.getId()))
                            .apply();
                }
                notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                if (holder.itemView.getContext() != null) {
                    Toast.makeText(holder.itemView.getContext(), msg, Toast.LENGTH_LONG).show();
                }
            }
        }));

        // Sets the initial star from stored favourites; the listeners above only change it after a
        // toggle.
        if (Favoris.isEventFavoris(holder.itemView.getContext(), event.getId())) {
            holder.eventFavImage.setImageResource(R.drawable.star_full);
        } else {
            holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
        }

        // Row taps go to the listener set through setListener; with none set they are ignored.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEventClicked(event);
            }
        });

        // The flag is loaded only when the season, competition and country chain is all non-null.
        // The competition name is set whenever competitionDetail exists.
        if (competitionDetail != null) {

            if (competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null &&
                    competitionDetail.getSeason().getCompetition().getCountry() != null) {
                Country country = competitionDetail.getSeason().getCompetition().getCountry();
                if (country.getImageURL() != null) {
                    // The file name joins the country image name with LiveFootball.DENSITY; a
                    // failed load shows the default country icon.
                    Picasso.get().load("http://assets.example/meas/logos/pays_rectangle/" + country.getImageURL() +
                            LiveFootball.DENSITY + ".png")
                            .error(R.drawable.icon_country_default)
                            .into(holder.countryFlag);
                } else {
                    holder.countryFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
                }
            }

            // Because each Container keeps its own competition, rows from different competitions
            // stay correctly labelled after the date sort.
            holder.countryName.setText(UIHelper.createCompetitionName(competitionDetail));
        }
    }

    /**
     * Counts one extra row for the ad, so an empty event list with an ad still shows the ad row.
     */
    @Override
    public int getItemCount() {
        return mContainerList.size() + (hasAd() ? 1 : 0);
    }

    /**
     * With an ad and three events: 0 ad, 1 top, 2 middle, 3 bottom (3 equals the list size).
     * Without an ad: 0 top, 1 middle, 2 bottom (2 + 1 equals 3). A single event is checked as TOP
     * first, so it never gets BOTTOM.
     */
    @Override
    public int getItemViewType(final int position) {
        if (hasAd() && position == 0) {
            if (Parameters.getInstance().isMoreBookmakersInList()){
                return TYPE_AD_WITH_BOOKMAKERS;
            } else {
                return TYPE_AD;
            }
        } else if ((hasAd() && position == 1) || (!hasAd() && position == 0)) {
            // The first event row, right after the ad or at position 0.
            return TYPE_TOP;
        } else if ((hasAd() && position == mContainerList.size()) || (!hasAd() && position + 1 == mContainerList.size())) {
            // The last event row, whose position equals the list size with an ad, or size − 1
            // without.
            return TYPE_BOTTOM;
        } else {
            return TYPE_MIDDLE;
        }
    }

    /**
     * Replaces all rows. A null list yields no events, and competitions with a null event list are
     * skipped. Each event becomes one Container, then all are sorted and the whole list refreshes.
     */
    public void setCompetitionDetailList(final List<CompetitionDetail> competitionDetailList) {
        mContainerList.clear();
        if (null != competitionDetailList) {
            for (CompetitionDetail cd : competitionDetailList) {
                // An event that appears in two competitions is added twice, once per competition.
                if (cd.getEventList() != null) {
                    for (Event e : cd.getEventList()) {
                        mContainerList.add(new Container(cd, e));
                    }
                }
            }
        }

        // Sorts across all competitions, so events from different competitions interleave by date.
        sortByLocalDate(mContainerList);

        notifyDataSetChanged();
    }

    /**
     * Sorts the list in place with Collections.sort.
     */
    private void sortByLocalDate(List<Container> containerList) {
        //Sort
        Collections.sort(containerList, (o1, o2) -> {
            // An event lacking a date sorts after every dated event. Collections.sort is stable,
            // so equal entries keep their input order.
            if(o1.event.getDate() != null && o2.event.getDate() != null) {
                return  o1.event.getDate().compareTo(o2.event.getDate());
            }
            // When only o1 lacks a date, Boolean.compare(true, false) is positive so o1 goes
            // later; when both lack one, it returns 0.
            return Boolean.compare(o1.event.getDate() == null, o2.event.getDate() == null);
        });
    }

    public void setListener(PronoEventListListener onEvent) {
        mListener = onEvent;
    }

    /**
     * Pairs an event with the competition it came from, so the row can show the competition name
     * and country once events are mixed by date.
     */
    private static class Container {
        CompetitionDetail competitionDetail = null;
        Event event = null;

        Container(final CompetitionDetail competitionDetail, final Event event) {
            super();
            this.competitionDetail = competitionDetail;
            this.event = event;
        }
    }

    /**
     * Holds the views for whichever row type it was built for. Fields for the other types stay
     * null, so each bind method must only see its own type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //event
        TextView eventDate;

        TextView eventHomeName;

        TextView eventAwayName;

        View eventProno1Unselected;

        View eventProno1Selected;

        View eventPronoXUnselected;

        View eventPronoXSelected;

        View eventProno2Unselected;

        View eventProno2Selected;

        ImageView eventFavImage;

        //Country
        ImageView countryFlag;

        TextView countryName;

        //ad
        TextView adText;

        LinearLayout mAdWrapper;
        private TextView mLegatTxt;
        ImageView mBonusImage;

        /**
         * Used only by TYPE_AD holders: adHandler runs the rotation, adRunnable is the pending
         * tick or null when stopped, and adIndex is the text now shown.
         */
        Handler adHandler;
        Runnable adRunnable;
        int adIndex;

        //Image bookmakers
        public View adLayout1;
        public ImageView adImage1;
        public TextView adText1;
        public TextView adTextMount1;

        public View adLayout2;
        public ImageView adImage2;
        public TextView adText2;
        public TextView adTextMount2;

        public View adLayout3;
        public ImageView adImage3;
        public TextView adText3;
        public TextView adTextMount3;

        public TextView adLegalText;



        /**
         * Looks up only the ids in the layout inflated for this type; the three event types share
         * one cell layout and one set of ids.
         */
        ViewHolder(View v, int type) {
            super(v);
            switch (type) {
                case TYPE_AD_WITH_BOOKMAKERS: {

                    adLayout1 = v.findViewById(R.id.layout_image_ad_1);
                    adImage1 = v.findViewById(R.id.result_event_list_ad_cell_image_1);
                    adText1 = v.findViewById(R.id.result_event_list_ad_cell_text_1);
                    adTextMount1 = v.findViewById(R.id.result_event_list_ad_cell_text_mount_1);

                    adLayout2 = v.findViewById(R.id.layout_image_ad_2);
                    adImage2 = v.findViewById(R.id.result_event_list_ad_cell_image_2);
                    adText2 = v.findViewById(R.id.result_event_list_ad_cell_text_2);
                    adTextMount2 = v.findViewById(R.id.result_event_list_ad_cell_text_mount_2);

                    adLayout3 = v.findViewById(R.id.layout_image_ad_3);
                    adImage3 = v.findViewById(R.id.result_event_list_ad_cell_image_3);
                    adText3 = v.findViewById(R.id.result_event_list_ad_cell_text_3);
                    adTextMount3 = v.findViewById(R.id.result_event_list_ad_cell_text_mount_3);
                    adLegalText = v.findViewById(R.id.result_event_list_ad_legal_text);

                    break;
                }
                case TYPE_AD:
                    adText = v.findViewById(R.id.result_event_list_ad_cell_text);
                    mLegatTxt = v.findViewById(R.id.result_event_list_ad_cell_legal_txt);
                    mAdWrapper = v.findViewById(R.id.bonus_logo_txt_wrapper);
                    mBonusImage = v.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
                    // The no-argument Handler binds to the calling thread's Looper. Holders are
                    // built on the UI thread, so ticks run there too.
                    adHandler = new Handler();
                    adIndex = 0;

                    break;
                case TYPE_TOP:
                case TYPE_MIDDLE:
                case TYPE_BOTTOM:
                    eventDate = v.findViewById(R.id.prono_event_list_event_cell_date);

                    eventHomeName = v.findViewById(R.id.prono_event_list_event_cell_home_name);

                    eventAwayName = v.findViewById(R.id.prono_event_list_event_cell_away_name);

                    eventProno1Unselected = v.findViewById(R.id.prono_event_list_event_cell_prono_1_unselected);

                    eventProno1Selected = v.findViewById(R.id.prono_event_list_event_cell_prono_1_selected);

                    eventPronoXUnselected = v.findViewById(R.id.prono_event_list_event_cell_prono_X_unselected);

                    eventPronoXSelected = v.findViewById(R.id.prono_event_list_event_cell_prono_X_selected);

                    eventProno2Unselected = v.findViewById(R.id.prono_event_list_event_cell_prono_2_unselected);

                    eventProno2Selected = v.findViewById(R.id.prono_event_list_event_cell_prono_2_selected);

                    eventFavImage = v.findViewById(R.id.prono_event_list_event_cell_favoris);

                    //Country
                    countryFlag = v.findViewById(R.id.prono_list_event_cell_country_flag);

                    countryName = v.findViewById(R.id.prono_list_event_cell_country_name);

                    break;
            }
        }
    }
}
