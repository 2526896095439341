/*
 * Shows football matches as a date-sorted RecyclerView list, optionally headed by one bookmaker ad
 * row. Callers set the competitions and the filters: country, competition, and mFilter for all,
 * live or favorite matches. setCompetitionDetailList and the filter setters run calculate, which
 * rebuilds three Container lists and notifies. getItemCount and getItemViewType read the active
 * list and hasAd to place an ad at position 0 and top, middle and bottom card rows after it.
 * onBindViewHolder then hands each row to bindEvent or to one of three ad binders. setBookmark
 * must choose a bookmaker before any ad row appears, and the attach and detach hooks pause and
 * resume the plain ad's text rotation.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.eventList;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalReferenceResult;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.Utils.UIHelper;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.Widget.model.IScores;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.Random;

/**
 * Row mapping: when hasAd is true, position 0 is the ad and position p shows container p minus 1
 * of the active list; otherwise position p shows container p.
 */
public class ResultEventOrderTimeListAdapter extends RecyclerView.Adapter<ResultEventOrderTimeListAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and the
     * ViewHolder constructor; top, middle and bottom all hold the same event cell and differ only
     * in the card frame around it.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_BOTTOM = 3;
    private static final int TYPE_EMPTY = 5;

    /**
     * Plain bookmaker ad row at position 0. It is the only type whose holder gets a Handler, and
     * the attach and detach hooks act only on it.
     */
    private static final int TYPE_AD = 4;

    /**
     * Ad row with up to three ranked bookmakers, chosen when Parameters reports more bookmakers in
     * the list.
     */
    private static final int TYPE_AD_WITH_BOOKMAKERS = 7;

    private static final String ODDS_1 = "1";
    private static final String ODDS_2 = "2";
    private static final String ODDS_N = "N";

    /**
     * Competition filter read by calculate, where 0 means no filter. setCountryId resets it to 0
     * and setCompetitionDetailId resets mCountryId, so the setters never leave both filters active
     * at once.
     */
    int mCompetitionDetailId = 0;

    /**
     * Day keys built by getDate for days on which the tips ad was closed. It is reloaded from
     * Parameters whenever the ad row's type or content is worked out, and the close button adds to
     * it.
     */
    private List<Long> dateList;
    /**
     * Events offered as tips. The day of its first element decides between the plain ad and the
     * tips ad, and calculate hands this reference to every Container it builds.
     */
    private List<Event> listEvent;
    /**
     * Tip event last picked by bindTipsAd. The close and click listeners read this field when they
     * fire, so they see whatever event the most recent bind picked.
     */
    private Event event;
    private static final int TYPE_AD_WITH_TIPS = 6;

    /**
     * Unfiltered competitions, scanned only in the custom-country branch of calculate to add
     * favorites from any country.
     */
    private List<CompetitionDetail> mCompetitionDetailAllList = new ArrayList<>();
    /**
     * Competitions that calculate filters and shows; setCompetitionDetailList replaces it and
     * recomputes at once.
     */
    private List<CompetitionDetail> mCompetitionDetailList = new ArrayList<>();
    /**
     * Flattened, date-sorted rows for the three filters. calculate clears and refills each one,
     * and mFilter decides which one counting and binding read.
     */
    private final List<Container> mContainerAllList = new ArrayList<>();
    private final List<Container> mContainerLiveList = new ArrayList<>();
    private final List<Container> mContainerFavList = new ArrayList<>();
    /**
     * Texts that the plain ad row cycles through. The adapter shares one list across holders, and
     * every bindAd on the text layout clears and rebuilds it.
     */
    private final List<SpannableStringBuilder> mAdTexts = new ArrayList<>();
    /**
     * Competition-to-events map from the last calculate. Insertion order keeps each competition's
     * events grouped until the date sort.
     */
    private LinkedHashMap<CompetitionDetail, List<Event>> filteredAllList;
    private ResultEventListListener mListener;
    private final Context mContext;
    /**
     * Id of the highlighted event; each bound event's id is compared with it to set the row's
     * selected state.
     */
    private int mSelectedEvent = 0;
    /**
     * 1 shows all events, 2 live events only, 3 favorites; any other value gives an empty list.
     */
    private int mFilter = 1;
    /**
     * Country filter for the default branch of calculate; 0 means every country.
     */
    private int mCountryId = 0;
    /**
     * Bookmaker behind the single-bookmaker ad rows, chosen by setBookmark. While it is null,
     * hasAd is false and no ad row exists.
     */
    private Bookmaker mBookmaker;
    private String mAdURL;

    /**
     * mContext is used for resources, Parameters and favorite lookups. The first-favorite popup
     * casts it to FragmentActivity, so on that path it must be one.
     */
    public ResultEventOrderTimeListAdapter(Context context) {
        Tracker.log("ResultEventOrderTimeListAdapter");
        mContext = context;
    }


    /**
     * Iterates a copy of the Parameters list and picks the first bookmaker whose bannerInList is
     * 1. If none matches, or the list is null or empty, mBookmaker keeps its earlier value.
     * Nothing is notified here, so the ad row appears only after a later refresh such as
     * calculate.
     */
    public void setBookmark() {
        if (Parameters.getInstance().getBookmakersList() != null && Parameters.getInstance().getBookmakersList().size() > 0) {

            List<Bookmaker> bookmakers = new ArrayList<>();
            for (Bookmaker b : Parameters.getInstance().getBookmakersList()) {
                bookmakers.add(b);
            }
            for (Bookmaker bookmaker : bookmakers) {
                if (bookmaker.getBannerInList() != null && bookmaker.getBannerInList() == 1) {
                    mBookmaker = bookmaker;
                    break;
                }
            }
        }
    }

    /**
     * Event rows nest result_event_list_event_with_country_cell inside a card frame: the frame is
     * inflated first, the cell is added to its card_cell_container, and the frame becomes the item
     * view. Ad and empty types inflate a single layout directly. viewType is passed on so
     * ViewHolder looks up only that layout's views.
     */
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = null;
        View cellView;
        FrameLayout cellContainer = null;

        switch (viewType) {
            case TYPE_TOP:
                cellView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_cell_top_with_separator, viewGroup, false);
                cellContainer = cellView.findViewById(R.id.card_cell_container);
                view = LayoutInflater.from(cellContainer.getContext()).inflate(R.layout.result_event_list_event_with_country_cell, cellContainer, false);
                cellContainer.addView(view);
                // Swap to the outer frame, because the holder's itemView must be the root view
                // that RecyclerView attaches.
                view = cellView;
                break;
            case TYPE_MIDDLE:
                cellView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_cell_middle, viewGroup, false);
                cellContainer = cellView.findViewById(R.id.card_cell_container);
                view = LayoutInflater.from(cellContainer.getContext()).inflate(R.layout.result_event_list_event_with_country_cell, cellContainer, false);
                cellContainer.addView(view);
                view = cellView;
                break;
            case TYPE_BOTTOM:
                cellView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_cell_bottom, viewGroup, false);
                cellContainer = cellView.findViewById(R.id.card_cell_container);
                view = LayoutInflater.from(cellContainer.getContext()).inflate(R.layout.result_event_list_event_with_country_cell, cellContainer, false);
                cellContainer.addView(view);
                view = cellView;
                break;

            case TYPE_EMPTY:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_empty, viewGroup, false);
                break;
            case TYPE_AD:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.result_event_list_ad_cell, viewGroup, false);
                break;
            case TYPE_AD_WITH_TIPS:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.result_event_list_ad_tips_cell, viewGroup, false);
                break;
            case TYPE_AD_WITH_BOOKMAKERS:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.result_event_list_ad_cell_bookmakers, viewGroup, false);
                break;
        }

        return new ViewHolder(view, viewType);
    }

    /**
     * When hasAd holds, position 0 is the ad row. It repeats the test from getItemViewType so the
     * bind matches the holder type chosen there. Every other position moves down by one when the
     * ad is shown and is mapped through getContainer to the current filter's list.
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {

        if (hasAd() && position == 0) {

            if (Parameters.getInstance().isMoreBookmakersInList()) {
                bindAdBookmakers(viewHolder, position);
                return;
            }
            else {
                // Reloaded on each bind so a day dismissed through the close button is seen. A
                // null or empty listEvent leaves date null, which picks the plain ad.
                dateList = Parameters.getDateList(mContext);
                Long date = null;
                if (listEvent != null && !listEvent.isEmpty()) {
                    Event event = listEvent.get(0);
                    date = getDate(event.getDateTime().getYear(), event.getDateTime().getMonthOfYear(), event.getDateTime().getDayOfMonth());
                }

                // Same rule as in getItemViewType: no day, or a day already dismissed, means
                // TYPE_AD; any other day means the tips ad.
                if (date == null || dateList.contains(date)) {
                    bindAd(viewHolder, position);
                    return;
                }
                else {
                    if (date != null && !dateList.contains(date) && hasAd()) {
                        // A recycled tips holder may have been hidden by its close button, so the
                        // layout is shown again before binding.
                        viewHolder.adTipsLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        viewHolder.adTipsLayout.setVisibility(View.GONE);
                    }

                    // The tips list is taken from the first container, since calculate gives every
                    // container the same listEvent reference. An empty filter list returns without
                    // binding.
                    Container container = getContainer(0);
                    if (container == null) {
                        return;
                    }
                    bindTipsAd(viewHolder, position, container.listEventTips);
                    return;
                }
            }
        }

        // Example: with the ad shown, position 3 reads container 2; without it, container 3.
        // getContainer returns null past the end, and the row is then left as it was.
        Container container = getContainer(position - (hasAd() ? 1 : 0));
        if (container == null) {
            return;
        }

        bindEvent(viewHolder, container.competitionDetail, container.event);
    }

    /**
     * Applies the bookmaker's text and logo colors to a button. When the bookmaker or its text
     * color is null, it falls back to colorBackground text on colorPrimary. Color.parseColor
     * throws IllegalArgumentException on a color string it cannot parse.
     */
    private void changeColorOfBtn(TextView btnTextView) {

        if (mBookmaker != null && mBookmaker.getTextColor() != null) {
            btnTextView.setTextColor(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorBackground) : Color.parseColor(mBookmaker.getTextColor()));
            btnTextView.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));
        }
        else {
            btnTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBackground));
            btnTextView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }
    }


    /**
     * Fills the tips ad: bookmaker logo and promotion, legal text, then one tip event from
     * listEventTips with its team names and logos. The close button stores the event's day, so
     * getItemViewType turns this row into the plain ad next time. Tapping the row opens the
     * bookmaker URL.
     */
    private void bindTipsAd(@NonNull final ViewHolder viewHolder, int position, List<Event> listEventTips) {

        if (mBookmaker != null && mBookmaker.getLogoColor() != null) {
            viewHolder.adTipsTextButton.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));
        }

        if (mBookmaker != null && mBookmaker.getImageURL() != null) {
            Picasso.get()
                    .load("http://media.example/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png")
                    .into(viewHolder.adTipsLogo);
        }

        if (viewHolder.adTipsText != null) {

            // Text precedence: the promotion string first, else bonus amount plus currency with
            // the bonus label, else cleared so a recycled holder shows no stale text.
            if (mBookmaker != null && mBookmaker.getPromotion() != null) {
                viewHolder.adTipsText.setText(mBookmaker.getPromotion());
            }
            else if (mBookmaker != null && mBookmaker.getBonusAmount() != null) {
                String bonusText = mBookmaker.getBonusAmount() + mBookmaker.getDevise() + " " + mContext.getResources().getString(R.string.RESULT_EVENT_LIST_AD_PROMOTION_BONUS);
                SpannableString ss = new SpannableString(bonusText + " " + mContext.getResources().getString(R.string.RESULT_EVENT_LIST_AD_PROMOTION));
                // The bold span covers the amount, the currency and the bonus label; the promotion
                // string appended after the space stays regular.
                ss.setSpan(new StyleSpan(Typeface.BOLD), 0, bonusText.length(), 0);

                viewHolder.adTipsText.setText(ss);
            }
            else {
                viewHolder.adTipsText.setText(null);
            }
        }

        String legalMsg = Parameters.getInstance().getLegalMessage();
        viewHolder.adTipsLegalText.setText(Strings.isNullOrEmpty(legalMsg) ? "" : legalMsg);
        // Opens the legal link only when Parameters holds a non-empty one; the text itself is
        // blank when no message is set.
        viewHolder.adTipsLegalText.setOnClickListener(view -> {
            String url = Parameters.getInstance().getLegalLink();
            if (!Strings.isNullOrEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                viewHolder.itemView.getContext().startActivity(intent);
            }
        });

        // the chosen tip event is kept in the adapter field, so the last one stays when the list is empty
        if (listEventTips != null && !listEventTips.isEmpty()) {
            if (listEventTips.size() == 1) {
                event = listEventTips.get(0);
            } else if (listEventTips.size() > 1) {
                // nextInt(n) returns 0 to n-1, so with 4 tips any index from 0 to 3 can be shown,
                // and a fresh pick is made on every bind.
                int random = new Random().nextInt(listEventTips.size());
                event = listEventTips.get(random);
            }
        }

        // With no tip event, the team views and the listeners are left as they were.
        if (event != null) {
            viewHolder.adTipsHomeName.setText(event.getHomeTeam().getName());
            viewHolder.adTipsAwayName.setText(event.getAwayTeam().getName());

            // Team logos fall back to icon_team_default when loading fails.
            Picasso.get()
                    .load("http://media.example/logos/foot/fiches/" + event.getHomeTeam().getImageURL() + "@2x.png")
                    .error(R.drawable.icon_team_default)
                    .into(viewHolder.adTipsHomeLogo);

            Picasso.get()
                    .load("http://media.example/logos/foot/fiches/" + event.getAwayTeam().getImageURL() + "@2x.png")
                    .error(R.drawable.icon_team_default)
                    .into(viewHolder.adTipsAwayLogo);

            viewHolder.adTipsCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The key is built the same way as in onBindViewHolder and getItemViewType, so
                    // this day matches the first listEvent day whenever the two events share a
                    // day.
                    Long date = getDate(event.getDateTime().getYear(), event.getDateTime().getMonthOfYear(), event.getDateTime().getDayOfMonth());
                    if (!dateList.contains(date)) {
                        dateList.add(date);
                        // Saving through Parameters keeps the dismissal for later reloads of
                        // dateList.
                        Parameters.setDateList(mContext, dateList);
                    }

                    // Only the inner layout is hidden; the row keeps its slot at position 0 until
                    // the next rebind.
                    viewHolder.adTipsLayout.setVisibility(View.GONE);
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {

                    // An exception from parsing the URL or starting the intent is caught, logged
                    // and sent to Crashlytics with the URL, so it does not reach the click
                    // dispatcher.
                    try {
                        if (v.getContext() != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(mBookmaker.getUrl()));
                            v.getContext().startActivity(intent);
                        }
                    }
                    catch (Exception e) {
                        Log.e("ZALVOTIX", "", e);
                        FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker.getUrl());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        }
    }

    /**
     * Shows up to three bookmakers ranked by getTop in fixed slots, then the legal text. A slot is
     * filled only when the bookmaker at that sorted index has a top equal to the slot number;
     * otherwise the slot is hidden.
     */
    private void bindAdBookmakers(@NonNull final ViewHolder viewHolder, int position) {


        List<Bookmaker> displayBookmakers = new ArrayList<>();
        displayBookmakers.addAll(Parameters.getInstance().getBookmakersList());

        // A top of 0 means unranked and maps to Integer.MAX_VALUE, so it sorts last. Example: tops
        // 0, 2, 1 sort to 1, 2, 0; slots one and two are filled, and slot three is hidden because
        // its entry has top 0.
        Collections.sort(displayBookmakers, (o1, o2) -> {
            int topValue = o1.getTop() != 0 ? o1.getTop() : Integer.MAX_VALUE;
            int lastValue = o2.getTop() != 0 ? o2.getTop() : Integer.MAX_VALUE;
            return topValue - lastValue;
        });

        // A gap shifts every later slot. With only tops 2 and 3, index 0 holds top 2, so slot one
        // hides. Index 1 holds top 3, so slot two hides, and slot three has no entry.
        if (displayBookmakers.size() > 0 && displayBookmakers.get(0).getTop() == 1) {
            displayBookmaker(displayBookmakers.get(0), viewHolder.adLayout1, viewHolder.adImage1, viewHolder.adText1, viewHolder.adTextMount1);
        }
        else {
            viewHolder.adLayout1.setVisibility(View.GONE);
        }

        if (displayBookmakers.size() > 1 && displayBookmakers.get(1).getTop() == 2) {
            displayBookmaker(displayBookmakers.get(1), viewHolder.adLayout2, viewHolder.adImage2, viewHolder.adText2, viewHolder.adTextMount2);
        }
        else {
            viewHolder.adLayout2.setVisibility(View.GONE);
        }

        if (displayBookmakers.size() > 2 && displayBookmakers.get(2).getTop() == 3) {
            displayBookmaker(displayBookmakers.get(2), viewHolder.adLayout3, viewHolder.adImage3, viewHolder.adText3, viewHolder.adTextMount3);
        }
        else {
            viewHolder.adLayout3.setVisibility(View.GONE);
        }


        String legalMsg = Parameters.getInstance().getLegalMessage();
        viewHolder.adLegalText.setText(Strings.isNullOrEmpty(legalMsg) ? "" : legalMsg);
        viewHolder.adLegalText.setOnClickListener(view -> {
            String url = Parameters.getInstance().getLegalLink();
            if (!Strings.isNullOrEmpty(url)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                viewHolder.itemView.getContext().startActivity(intent);
            }
        });

    }

    /**
     * Binds one bookmaker slot: the logo, the bonus text in the bookmaker's logo color, and a
     * click that records a tracking event and opens the bookmaker's URL.
     */
    private void displayBookmaker(Bookmaker bookmaker, View view, ImageView adImage, TextView adText, TextView adTextMount) {

        if (bookmaker.getImageURL() != null) {
            adImage.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load("http://media.example/logos/bookmakers/" + bookmaker.getImageURL() + "@2x.png")
                    .into(adImage);
        }
        else {
            adImage.setVisibility(View.GONE);
        }

        // A bonusEmpty of 1 blanks both texts. Otherwise a null or hidden bonus shows the generic
        // call to action and hides the amount. A set bonus shows the bonus label and the amount
        // plus currency, using € when the currency is empty.
        if (bookmaker.getBonusEmpty() != 1) {
            if (bookmaker.getBonusAmount() == null || Strings.isNullOrEmpty(String.valueOf(bookmaker.getBonusAmount())) || bookmaker.getBonusHidden() == 1) {
                adText.setText(mContext.getResources().getString(R.string.CTA_MATCH_BONUS));
                adTextMount.setVisibility(View.GONE);
            }
            else {
                adText.setText(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS));
                adTextMount.setText(String.valueOf(bookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(bookmaker.getDevise()) ? "€" : bookmaker.getDevise()));
                adTextMount.setVisibility(View.VISIBLE);
            }

            int color;

            // An empty logo color falls back to colorPrimary; a color string that cannot be parsed
            // makes Color.parseColor throw.
            if (Strings.isNullOrEmpty(bookmaker.getLogoColor())) {
                color = ContextCompat.getColor(mContext, R.color.colorPrimary);
            }
            else {
                color = Color.parseColor(bookmaker.getLogoColor());
            }

            adText.setTextColor(color);
            adTextMount.setTextColor(color);
        }
        else {
            adText.setText("");
            adTextMount.setText("");
        }


        // The listener captures this slot's bookmaker, so each slot opens its own URL.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull android.view.View v) {

                try {
                    if (v.getContext() != null) {
                        TrackerManager.track(v.getContext(), "bookmaker-text");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bookmaker.getUrl()));
                        v.getContext().startActivity(intent);
                    }
                }
                catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().log("url bookmaker : " + bookmaker.getUrl());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Two layouts share the TYPE_AD cell. Without a banner image it shows the bookmaker logo on
     * its color and a text line rotating through bonus, bonus code and call to action. With a
     * banner it shows the image and its own legal text. Both paths set every view's visibility,
     * since the holder may last have been bound in the other mode.
     */
    private void bindAd(@NonNull final ViewHolder viewHolder, int position) {

        if (mBookmaker.getBannerImage() == null || mBookmaker.getBannerImage().isEmpty()) {

            viewHolder.adImage.setVisibility(View.GONE);
            viewHolder.mLegalTxtImage.setVisibility(View.GONE);
            viewHolder.adText.setVisibility(View.VISIBLE);
            viewHolder.mAdWrapper.setVisibility(View.VISIBLE);
            viewHolder.mBonusImage.setVisibility(View.VISIBLE);
            viewHolder.mLegatTxt.setVisibility(View.VISIBLE);

            // A rotation left from an earlier bind of this holder is cancelled first, so the old
            // loop does not keep running beside the new one.
            if (viewHolder.adRunnable != null) {
                viewHolder.adHandler.removeCallbacks(viewHolder.adRunnable);
                viewHolder.adRunnable = null;
            }

            viewHolder.adText.clearAnimation();
            // The list is rebuilt for the current bookmaker. A runnable of another TYPE_AD holder
            // would read this same list.
            mAdTexts.clear();

            viewHolder.mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));

            if (mBookmaker.getImageURL() != null) {
                viewHolder.mBonusImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load("http://media.example/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png")
                        .into(viewHolder.mBonusImage);
            }
            else {
                viewHolder.mBonusImage.setVisibility(View.GONE);
            }

            SpannableStringBuilder mAdTextBonus = new SpannableStringBuilder();
            mAdTextBonus.append((mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS)).concat(" "));
            // String.valueOf turns a null bonus amount into the text null, and isNullOrEmpty is
            // false for that text, so the amount contains null and the line is dropped below.
            // Example: amount 50 with an empty currency gives 50€.
            String mBonusAmountText = Strings.isNullOrEmpty(String.valueOf(mBookmaker.getBonusAmount())) ? "null" : String.valueOf(mBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(mBookmaker.getDevise()) ? "€" : mBookmaker.getDevise());
            SpannableString mBonusAmountString = SpannableString.valueOf(mBonusAmountText);
            mBonusAmountString.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(mBookmaker.getTextColor())), 0, mBonusAmountText.length(), 0);
            mAdTextBonus.append(mBonusAmountString);

            if (!mBonusAmountText.contains("null")) {
                mAdTexts.add(mAdTextBonus);
            }

            SpannableStringBuilder mAdTextBonusCode = new SpannableStringBuilder();
            mAdTextBonusCode.append((mContext.getString(R.string.CTA_MATCH_BONUS_WITH_CODE)).concat(" "));
            // A null or empty bonus code becomes the marker null, which keeps the code line out of
            // mAdTexts.
            String mBonusCodeText = Strings.isNullOrEmpty(mBookmaker.getBonusCode()) ? "null" : mBookmaker.getBonusCode();
            SpannableString mBonusCodeTextString = SpannableString.valueOf(mBonusCodeText);
            mBonusCodeTextString.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(mBookmaker.getTextColor())), 0, mBonusCodeText.length(), 0);
            mAdTextBonusCode.append(mBonusCodeTextString);


            if (!mBonusCodeText.contains("null")) {
                mAdTexts.add(mAdTextBonusCode);
            }

            // The call to action is always added, so after the clear mAdTexts holds one to three
            // entries.
            String mCtaBonusText = Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? mContext.getString(R.string.CTA_MATCH_BONUS) : mBookmaker.getMobileCtaBonus();
            mAdTexts.add(new SpannableStringBuilder(mCtaBonusText));


            String legalMsg = Parameters.getInstance().getLegalMessage();
            viewHolder.mLegatTxt.setText(Strings.isNullOrEmpty(legalMsg) ? "" : legalMsg);
            viewHolder.mLegatTxt.setOnClickListener(view -> {
                String url = Parameters.getInstance().getLegalLink();
                if (!Strings.isNullOrEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    viewHolder.itemView.getContext().startActivity(intent);
                }
            });

            // One animation instance is reset and restarted on each swap.
            final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_up);


            // With the bonus hidden, only the first text is shown and no rotation is scheduled.
            if (mAdTexts.size() > 0 && !mBookmaker.isBonusHidden()) {

                viewHolder.adText.setText(mAdTexts.get(0));

                // rotate through the ad texts every 5 seconds
                viewHolder.adRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // adIndex lives on the holder and is not reset on rebind, so the wrap
                            // test also covers a list that got shorter. A stored 2 with a single
                            // text becomes 3 and wraps to 0.
                            viewHolder.adIndex++;
                            if (viewHolder.adIndex >= mAdTexts.size())
                                viewHolder.adIndex = 0;
                            anim.reset();
                            viewHolder.adText.clearAnimation();
                            viewHolder.adText.startAnimation(anim);
                            viewHolder.adText.setText(mAdTexts.get(viewHolder.adIndex));
                        }
                        finally {
                            // A null window token means the row is detached, so nothing more is
                            // posted; onViewAttachedToWindow restarts the loop.
                            if (viewHolder.itemView.getWindowToken() != null) {
                                viewHolder.adHandler.postDelayed(this, 5000);
                            }
                        }
                    }
                };
                // The first switch comes after one second, then one every five. The reschedule
                // sits in finally, so an exception during a swap does not end the loop. It stops on
                // rebind or detach, or once the row is out of the window. With three texts the
                // index runs 1, 2, 0, 1 and so on.
                viewHolder.adHandler.postDelayed(viewHolder.adRunnable, 1000);
            }
            else if (mAdTexts.size() > 0) {
                viewHolder.adText.setText(mAdTexts.get(0));
            }

            // Tapping the text layout opens the bookmaker URL without a tracking call, unlike the
            // banner layout below.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(@NonNull android.view.View v) {
                    try {
                        if (v.getContext() != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(mBookmaker.getUrl()));
                            v.getContext().startActivity(intent);
                        }
                    }
                    catch (Exception e) {
                        Log.e("ZALVOTIX", "", e);
                        FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker.getUrl());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        }
        else {
            viewHolder.adImage.setVisibility(View.VISIBLE);
            viewHolder.mLegalTxtImage.setVisibility(View.VISIBLE);
            viewHolder.adText.setVisibility(View.GONE);
            viewHolder.mAdWrapper.setVisibility(View.GONE);
            viewHolder.mBonusImage.setVisibility(View.GONE);
            viewHolder.mLegatTxt.setVisibility(View.GONE);

            // banner file name gets the screen density inserted before its extension
            try {
                // The first dot splits name and extension, and LiveFootball.DENSITY goes between
                // them: banner.png becomes banner, then DENSITY, then .png. A name without a dot
                // makes indexOf return -1, so substring throws; the catch logs it with the image
                // name and the image stays unset.
                String extension = mBookmaker.getBannerImage().substring(mBookmaker.getBannerImage().indexOf("."));
                String bannerUrl = "http://media.example/logos/bookmakers/bannieres/"
                        + mBookmaker.getBannerImage().substring(0, mBookmaker.getBannerImage().indexOf("."))
                        + LiveFootball.DENSITY + extension;
                Picasso.get().load(bannerUrl).into(viewHolder.adImage);
            }
            catch (Exception e) {
                Log.e("ZALVOTIX", "", e);
                FirebaseCrashlytics.getInstance().log("banner image : " + mBookmaker.getBannerImage());
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            String legalMsg = Parameters.getInstance().getLegalMessage();
            viewHolder.mLegalTxtImage.setText(Strings.isNullOrEmpty(legalMsg) ? "" : legalMsg);
            viewHolder.mLegalTxtImage.setOnClickListener(view -> {
                String url = Parameters.getInstance().getLegalLink();
                if (!Strings.isNullOrEmpty(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    viewHolder.itemView.getContext().startActivity(intent);
                }
            });

            // The banner click records bookmaker-text with TrackerManager before opening the URL.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {

                    try {
                        if (v.getContext() != null) {
                            TrackerManager.track(v.getContext(), "bookmaker-text");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(mBookmaker.getUrl()));
                            v.getContext().startActivity(intent);
                        }
                    }
                    catch (Exception e) {
                        Log.e("ZALVOTIX", "", e);
                        FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker.getUrl());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
        }
    }

    /**
     * Restarts the text rotation of a plain ad row when it comes back on screen. Removing first
     * leaves a single pending post, and the first swap comes after one second. Holders bound on
     * the banner path or the hidden-bonus path have no runnable and are skipped.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull final ViewHolder viewHolder) {
        super.onViewAttachedToWindow(viewHolder);
        if (viewHolder.getItemViewType() == TYPE_AD && viewHolder.adHandler != null && viewHolder.adRunnable != null) {
            viewHolder.adHandler.removeCallbacks(viewHolder.adRunnable);
            viewHolder.adHandler.postDelayed(viewHolder.adRunnable, 1000);
        }
    }

    /**
     * Drops the pending swap and any running fade when the ad row leaves the window; the
     * runnable's own window-token check also ends a tick already in progress.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull final ViewHolder viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        if (viewHolder.getItemViewType() == TYPE_AD) {
            if (viewHolder.adHandler != null) {
                viewHolder.adHandler.removeCallbacks(viewHolder.adRunnable);
                viewHolder.adText.clearAnimation();
            }
        }
    }

    /**
     * Binds a match row: team names with red card and qualification icons, the score, a time or
     * status text chosen from state and period, the coverage or video icon, the favorite star,
     * selection and click, then the country flag and competition name. Holders are recycled across
     * events, so views are reset at the start or set in each branch.
     */
    private void bindEvent(@NonNull final ViewHolder viewHolder, CompetitionDetail competitionDetail, final Event event) {

        final Context context = viewHolder.itemView.getContext();

        if (event != null) {


            // Resets what a previous FINISHED bind may have changed by swapping in the winner
            // views.
            viewHolder.eventHomeName.setVisibility(View.VISIBLE);
            viewHolder.eventAwayName.setVisibility(View.VISIBLE);
            viewHolder.eventHomeNameWin.setVisibility(View.GONE);
            viewHolder.eventAwayNameWin.setVisibility(View.GONE);

            Drawable cardDrawable = ContextCompat.getDrawable(context, R.drawable.event_list_red_card);
            // ImageSpan draws with the drawable's bounds, so the size is set here; one instance
            // backs every red card span of this row.
            cardDrawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.event_list_card_width), context.getResources().getDimensionPixelSize(R.dimen.event_list_card_height));

            Drawable qualifDrawable = ContextCompat.getDrawable(context, R.drawable.icon_qualif_list_match);
            qualifDrawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.event_list_qualif_width), context.getResources().getDimensionPixelSize(R.dimen.event_list_qualif_height));

            // trailing spaces are placeholders replaced by the red card and qualification icons
            String homeName = "";
            if (event.getHomeTeam() != null) {
                homeName = event.getHomeTeam().getName();
            }

            int nbHomeRedCards = 0;
            if (event.getNbHomeRedCards() != null) {
                nbHomeRedCards = event.getNbHomeRedCards();
            }
            // Example: the name Home with 2 red cards and the aggregate win becomes Home plus 4
            // spaces, length 8. The qualification icon takes index 7, the cards take 6 and 5, and
            // index 4 stays a plain gap after the name.
            for (int j = 0; j < nbHomeRedCards; j++) {
                homeName = homeName + " ";
            }
            // This extra space exists because card spans are placed counting back from length
            // minus 2. Without a qualification icon it stays the last character: Home with one
            // card has length 6, and the card sits at index 4.
            if (nbHomeRedCards > 0) {
                homeName = homeName + " ";
            }

            if (event.getAggregatedWinner() != null) {
                // The aggregate winner is held as a team id and compared with the home team's id.
                if (event.getHomeTeam().getId() == event.getAggregatedWinner().intValue()) {
                    homeName = homeName + " ";
                }
            }
            if (homeName != null) {
                SpannableString homeStr = new SpannableString(homeName);

                if (event.getAggregatedWinner() != null) {
                    if (event.getHomeTeam().getId() == event.getAggregatedWinner().intValue()) {
                        homeStr.setSpan(new ImageSpan(qualifDrawable, ImageSpan.ALIGN_BASELINE), homeName.length() - 1, homeName.length(), 0);
                    }
                }

                for (int i = 0; i < nbHomeRedCards; i++) {
                    homeStr.setSpan(new ImageSpan(cardDrawable, ImageSpan.ALIGN_BASELINE), homeName.length() - i - 2, homeName.length() - i - 1, 0);
                }
                viewHolder.eventHomeName.setText(homeStr);
            }

            String awayName = "";
            if (event.getAwayTeam() != null) {
                awayName = event.getAwayTeam().getName();
            }

            int nbAwayRedCards = 0;
            if (event.getNbAwayRedCards() != null) {
                nbAwayRedCards = event.getNbAwayRedCards();
            }
            for (int j = 0; j < nbAwayRedCards; j++) {
                awayName = awayName + " ";
            }
            if (nbAwayRedCards > 0) {
                awayName = awayName + " ";
            }

            if (event.getAggregatedWinner() != null) {
                if (event.getAwayTeam().getId() == event.getAggregatedWinner().intValue()) {
                    awayName = awayName + " ";
                }
            }
            if (awayName != null) {
                SpannableString awayStr = new SpannableString(awayName);

                if (event.getAggregatedWinner() != null) {
                    if (event.getAwayTeam().getId() == event.getAggregatedWinner().intValue()) {
                        awayStr.setSpan(new ImageSpan(qualifDrawable, ImageSpan.ALIGN_BASELINE), awayName.length() - 1, awayName.length(), 0);
                    }
                }

                for (int i = 0; i < nbAwayRedCards; i++) {
                    awayStr.setSpan(new ImageSpan(cardDrawable, ImageSpan.ALIGN_BASELINE), awayName.length() - i - 2, awayName.length() - i - 1, 0);
                }
                viewHolder.eventAwayName.setText(awayStr);
            }


            String homeScore;
            String awayScore;
            IScores.FinalScore finalScore = null;

            // Without scores, or without a final score, both sides show a dash.
            if (event.getScores() != null) {
                finalScore = event.getScores().getFinalScore();
                homeScore = "-";
                awayScore = "-";

                if (finalScore != null) {
                    homeScore = String.valueOf(finalScore.getHome());
                    awayScore = String.valueOf(finalScore.getAway());
                }
                viewHolder.eventHomeScore.setText(homeScore);
                viewHolder.eventAwayScore.setText(awayScore);
            }
            else {
                viewHolder.eventHomeScore.setText("-");
                viewHolder.eventAwayScore.setText("-");
            }

            // A null state is written back into the event as Unknown, so both switches below get a
            // value.
            if (event.getState() == null) {
                event.setState(Event.State.Unknown);
            }

            // Defaults for the time cell. Terminal states below switch gravity to CENTER, and only
            // DELAYED shows the postponed logo.
            viewHolder.eventTimeHolder.setGravity(Gravity.TOP);
            viewHolder.postponedMatch.setVisibility(View.GONE);
            switch (event.getState()) {
                case INCOMMING:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setText(event.getDateTime().toString("HH:mm"));
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextSecondary));
                    break;

                case RUNNING:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.indicatorLive.setVisibility(View.VISIBLE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorLive));

                    // Elapsed minutes are counted from the period start. The millisecond
                    // difference is turned into seconds, Parameters.getOffsetGMT is added in those
                    // seconds, and the sum is divided by 60. Example with a zero offset: a start
                    // 1,200,000 ms ago gives 20, shown as 20 in the first half and 65 in the
                    // second.
                    if (event.getPeriod() != null && event.getDatePeriod() != null) {
                        int minute;
                        switch (event.getPeriod()) {

                            case FIRST_HALF_TIME:
                                minute = (int) (((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000 + (Parameters.getOffsetGMT())) / 60);

                                // From 45 minutes on, the clock stays at 45+ in the extraTime
                                // color and the live indicator is hidden.
                                if (minute >= 45) {
                                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.extraTime));
                                    viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45).concat("+"));
                                    viewHolder.indicatorLive.setVisibility(View.GONE);
                                }
                                else {
                                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorLive));
                                    viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minute));
                                }
                                break;
                            case HALF_TIME:
                                viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                                break;
                            case SECOND_HALF_TIME:
                                minute = (int) (((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000 + (Parameters.getOffsetGMT())) / 60);

                                // Second-half minutes are shifted by 45 and capped as 90+ once 45
                                // minutes have run.
                                if (minute >= 45) {
                                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.extraTime));
                                    viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90).concat("+"));
                                    viewHolder.indicatorLive.setVisibility(View.GONE);
                                }
                                else {
                                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorLive));
                                    viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minute + 45));
                                }
                                break;
                            case EXTRA_TIME:
                                minute = (int) (((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000 + (Parameters.getOffsetGMT())) / 60);

                                // Extra time caps at 30 minutes, shown as 120+; before that,
                                // minute 10 reads 100.
                                if (minute >= 30) {
                                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.extraTime));
                                    viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 120).concat("+"));
                                    viewHolder.indicatorLive.setVisibility(View.GONE);
                                }
                                else {
                                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorLive));
                                    viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minute + 90));
                                }
                                break;
                            case PENALTY:
                                viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                                break;
                            case END:
                                // For period END while the state is still RUNNING, the label
                                // follows what scores hold: penalties first, then extra time, else
                                // the plain end label.
                                if (event.getScores() != null && event.getScores().getPenalty() != null) {
                                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                                }
                                else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                                }
                                else {
                                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                                }
                                break;
                        }
                    }
                    else if (event.getPeriod() != null) {
                        // Without a period start time no clock can be computed, so halves show
                        // their nominal end minute, 45 or 90.
                        switch (event.getPeriod()) {

                            case FIRST_HALF_TIME:
                                viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));
                                break;
                            case HALF_TIME:
                                viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                                break;
                            case SECOND_HALF_TIME:
                                viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                                break;
                            case EXTRA_TIME:
                                viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                                break;
                            case PENALTY:
                                viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                                break;
                            case END:
                                if (event.getScores() != null && event.getScores().getPenalty() != null) {
                                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                                }
                                else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                                }
                                else {
                                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                                }
                                break;
                        }
                    }
                    else {
                        // RUNNING with no period at all shows 90.
                        viewHolder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                    }
                    break;

                case FINISHED:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextSecondary));

                    // Same order as the running END case: penalties, then extra time, then the
                    // plain end label.
                    if (event.getScores() != null && event.getScores().getPenalty() != null) {
                        viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                    }
                    else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                        viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                    }
                    else {
                        viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                    }

                    // The winner highlight swaps the plain name for the win view with the same
                    // spanned text. A higher final score decides; on a tie penalties decide; equal
                    // or missing penalties leave both names plain. getScores is non-null here
                    // because finalScore is only ever set from it.
                    if (finalScore != null) {
                        if (finalScore.getHome() > finalScore.getAway()) {
                            viewHolder.eventHomeName.setVisibility(View.GONE);
                            viewHolder.eventHomeNameWin.setVisibility(View.VISIBLE);
                            viewHolder.eventHomeNameWin.setText(viewHolder.eventHomeName.getText());
                        }
                        else if (finalScore.getHome() < finalScore.getAway()) {
                            viewHolder.eventAwayName.setVisibility(View.GONE);
                            viewHolder.eventAwayNameWin.setVisibility(View.VISIBLE);
                            viewHolder.eventAwayNameWin.setText(viewHolder.eventAwayName.getText());
                        }
                        else {
                            if (event.getScores().getPenalty() != null) {
                                IScores.Penalty penalty = event.getScores().getPenalty();
                                if (penalty.getHome() > penalty.getAway()) {
                                    viewHolder.eventHomeName.setVisibility(View.GONE);
                                    viewHolder.eventHomeNameWin.setVisibility(View.VISIBLE);
                                    viewHolder.eventHomeNameWin.setText(viewHolder.eventHomeName.getText());
                                }
                                else if (penalty.getHome() < penalty.getAway()) {
                                    viewHolder.eventAwayName.setVisibility(View.GONE);
                                    viewHolder.eventAwayNameWin.setVisibility(View.VISIBLE);
                                    viewHolder.eventAwayNameWin.setText(viewHolder.eventAwayName.getText());
                                }
                            }
                        }
                    }
                    break;
                // Postponed matches show the logo in place of the time, and eventTime is hidden.
                case DELAYED:
                    viewHolder.postponedMatch.setVisibility(View.VISIBLE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setVisibility(View.GONE);
                    break;

                case ABORT_1:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextSecondary));
                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1));
                    break;

                case ABORT_2:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextSecondary));
                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2));
                    break;

                case INTERUPT:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorLive));
                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT));
                    break;

                case ABORT:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextSecondary));
                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT));
                    break;

                case CANCELED:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextSecondary));
                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED));
                    break;

                case WITHDRAW_1:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextSecondary));
                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1));
                    break;

                case WITHDRAW_2:
                    viewHolder.eventTime.setVisibility(View.VISIBLE);
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setTextColor(ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextSecondary));
                    viewHolder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2));
                    break;

                // Reached for events whose state was null before the write-back above.
                case Unknown:
                    viewHolder.postponedMatch.setVisibility(View.GONE);
                    viewHolder.eventTimeHolder.setGravity(Gravity.CENTER);
                    viewHolder.indicatorLive.setVisibility(View.GONE);
                    viewHolder.eventTime.setText("-");
                    break;
            }

            // Coverage 1 shows the no-live pictogram in place of the score, except for running or
            // finished matches, which keep the score. Otherwise a video flag adds the video icon
            // beside the score.
            if (event.getCoverage() != null && event.getCoverage() == 1) {
                viewHolder.eventIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_live_picto));
                if (event.getState() == Event.State.FINISHED || event.getState() == Event.State.RUNNING) {
                    viewHolder.scoreContainer.setVisibility(View.VISIBLE);
                    viewHolder.eventIcon.setVisibility(View.GONE);
                }
                else {
                    viewHolder.scoreContainer.setVisibility(View.GONE);
                    viewHolder.eventIcon.setVisibility(View.VISIBLE);
                }
            }
            else if (event.hasVideo() != null && event.hasVideo()) {
                viewHolder.eventIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.event_list_video));
                viewHolder.eventIcon.setVisibility(View.VISIBLE);
                viewHolder.scoreContainer.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.eventIcon.setVisibility(View.GONE);
                viewHolder.scoreContainer.setVisibility(View.VISIBLE);
            }


            // The star appears only for upcoming and running matches. Other states hide it and
            // drop both listeners, so a recycled row cannot toggle a match in another state.
            switch (event.getState()) {
                case INCOMMING:
                case RUNNING:

                    viewHolder.eventFavorisContainer.setVisibility(View.VISIBLE);
                    if (Favoris.isEventFavoris(viewHolder.itemView.getContext(), event.getId())) {
                        viewHolder.eventFavoris.setImageResource(R.drawable.star_full);
                    }
                    else {
                        viewHolder.eventFavoris.setImageResource(R.drawable.star_empty_dark);
                    }
                    // A long press only adds: if the event is already a favorite nothing is
                    // called, and the press is still consumed by returning true.
                    viewHolder.eventFavorisClickZone.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {

                            if (!Favoris.isEventFavoris(view.getContext(), event.getId())) {
                                Favoris.toggleEvent(view.getContext(), event.getId(), new Favoris.FavoriteListener() {

                                    @Override
                                    public void add() {

                                        // first favorite: show the energy saver info popup
                                        if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                                            final InfoDialog info = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                            // The cast needs mContext to be a FragmentActivity;
                                            // setFirstClickOnFav makes the popup show only once.
                                            info.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");

                                            Parameters.setFirstClickOnFav(mContext);
                                        }
                                        viewHolder.eventFavoris.setImageResource(R.drawable.star_full);
                                    }

                                    @Override
                                    public void remove() {
                                        viewHolder.eventFavoris.setImageResource(R.drawable.star_empty_dark);

                                        // drop the stored entry for this event
                                        viewHolder.itemView.getContext()
                                                .getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE)
                                                .edit()
                                                .remove(String.valueOf(event.getId()))
                                                .apply();

                                        // calculate rebuilds the three lists and notifies, so
                                        // under the favorites filter the match drops out before
                                        // onRemoveFav is called.
                                        calculate();
                                        notifyDataSetChanged();

                                        mListener.onRemoveFav();
                                    }

                                    @Override
                                    public void error(String error) {

                                        Toast.makeText(viewHolder.itemView.getContext(), error, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            return true;
                        }
                    });
                    // A plain tap toggles in both directions, and Favoris reports the result
                    // through add, remove or error.
                    viewHolder.eventFavorisClickZone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Favoris.toggleEvent(v.getContext(), event.getId(), new Favoris.FavoriteListener() {

                                @Override
                                public void add() {

                                    // first favorite: show the energy saver info popup
                                    if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                                        final InfoDialog info = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                        info.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");

                                        Parameters.setFirstClickOnFav(mContext);
                                    }
                                    viewHolder.eventFavoris.setImageResource(R.drawable.star_full);
                                }

                                @Override
                                public void remove() {
                                    viewHolder.eventFavoris.setImageResource(R.drawable.star_empty_dark);

                                    // drop the stored entry for this event
                                    viewHolder.itemView.getContext()
                                            .getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE)
                                            .edit()
                                            .remove(String.valueOf(event.getId()))
                                            .apply();

                                    calculate();
                                    notifyDataSetChanged();

                                    mListener.onRemoveFav();
                                }

                                @Override
                                public void error(String error) {

                                    Toast.makeText(viewHolder.itemView.getContext(), error, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    break;

                default:
                    viewHolder.eventFavorisContainer.setVisibility(View.GONE);

                    viewHolder.eventFavorisClickZone.setOnClickListener(null);
                    viewHolder.eventFavorisClickZone.setOnLongClickListener(null);
                    break;
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEventSelected(event);
                    }
                }
            });
            // The selected state is set on every bind, so setSelectedEvent, which notifies, moves
            // the highlight.
            viewHolder.itemView.setSelected(mSelectedEvent == event.getId());

            viewHolder.event = event;

            int color = ContextCompat.getColor(context, R.color.colorPrimary);
            float density = context.getResources().getDisplayMetrics().density;

            int colorScore = ContextCompat.getColor(context, R.color.EVENT_LIST_SCORE);
            viewHolder.eventHomeScore.setTextColor(colorScore);

            // The score background must be a LayerDrawable holding a GradientDrawable under
            // score_background, or the casts fail. The stroke is density pixels wide, one dp, with
            // alpha 0, so it draws fully transparent.
            GradientDrawable backDrawableR = (GradientDrawable) ((LayerDrawable) viewHolder.eventHomeScore.getBackground()).findDrawableByLayerId(R.id.score_background);
            backDrawableR.setStroke((int) (density), Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)));


            viewHolder.eventAwayScore.setTextColor(colorScore);

            GradientDrawable backDrawableL = (GradientDrawable) ((LayerDrawable) viewHolder.eventAwayScore.getBackground()).findDrawableByLayerId(R.id.score_background);
            backDrawableL.setStroke((int) (density), Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)));


            // The ranking button is optional in the layout, and its tap only records a tracking
            // event.
            if (viewHolder.mSeeRanking != null) {

                viewHolder.mSeeRanking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(@NonNull android.view.View v) {
                        TrackerManager.track(v.getContext(), "results-ranking");

                    }
                });
            }
        }

        // Country flag and competition name are bound even when event is null. The flag URL
        // carries the density suffix, and a missing image URL or a failed load shows
        // icon_country_default.
        if (competitionDetail != null) {

            if (competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null && competitionDetail.getSeason().getCompetition().getCountry() != null) {

                Country country = competitionDetail.getSeason().getCompetition().getCountry();

                if (country.getImageURL() != null) {
                    Picasso.get()
                            .load("http://media.example/logos/pays_rectangle/" + country.getImageURL() + LiveFootball.DENSITY + ".png")
                            .error(R.drawable.icon_country_default)
                            .into(viewHolder.countryFlag);
                }
                else {
                    viewHolder.countryFlag.setImageDrawable(ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.drawable.icon_country_default));
                }
            }

            viewHolder.countryName.setText(UIHelper.createCompetitionName(competitionDetail));
        }
    }

    /**
     * Counts the active filter's rows plus one for the ad. An empty filter list gives 0, so the ad
     * row never shows alone. Example: 5 live matches with the ad under filter 2 give 6.
     */
    @Override
    public int getItemCount() {
        switch (mFilter) {

            case 2:
                return mContainerLiveList.size() > 0 ? mContainerLiveList.size() + (hasAd() ? 1 : 0) : 0;

            case 1:
                return mContainerAllList.size() > 0 ? mContainerAllList.size() + (hasAd() ? 1 : 0) : 0;

            case 3:
                return mContainerFavList.size() > 0 ? mContainerFavList.size() + (hasAd() ? 1 : 0) : 0;
        }
        return 0;
    }

    /**
     * Position 0 is an ad type when hasAd holds, the first event row is TYPE_TOP and the last is
     * TYPE_BOTTOM. Example under filter 1 with the ad and three events: 1 top, 2 middle, 3 bottom.
     * A single event is TOP, because that test comes first.
     */
    @Override
    public int getItemViewType(int position) {

        if (hasAd() && position == 0) {

            // Must choose the same branch as onBindViewHolder, since the holder looks up the views
            // for the type returned here.
            if (Parameters.getInstance().isMoreBookmakersInList()) {
                return TYPE_AD_WITH_BOOKMAKERS;
            }
            else {

                dateList = Parameters.getDateList(mContext);
                Long date = null;
                if (listEvent != null && !listEvent.isEmpty()) {
                    Event event = listEvent.get(0);
                    date = getDate(event.getDateTime().getYear(), event.getDateTime().getMonthOfYear(), event.getDateTime().getDayOfMonth());
                }

                if (date == null || dateList.contains(date)) {
                    return TYPE_AD;
                }
                else {
                    return TYPE_AD_WITH_TIPS;
                }
            }

        }
        else if ((hasAd() && position == 1) || (!hasAd() && position == 0)) {
            return TYPE_TOP;
        }
        else if ((hasAd() && position == mContainerAllList.size()) || (!hasAd() && position + 1 == mContainerAllList.size())) {
            return TYPE_BOTTOM;
        }
        else {
            return TYPE_MIDDLE;
        }
    }


    /**
     * The index is already shifted for the ad row. Returns null past the end of the list or for an
     * unknown filter.
     */
    private Container getContainer(int position) {

        switch (mFilter) {

            case 2:
                return position < mContainerLiveList.size() ? mContainerLiveList.get(position) : null;

            case 1:
                return position < mContainerAllList.size() ? mContainerAllList.get(position) : null;

            case 3:
                return position < mContainerFavList.size() ? mContainerFavList.get(position) : null;
        }
        return null;
    }

    /**
     * Stores the list without recomputing; the next calculate reads it.
     */
    public void setCompetitionDetailAllList(List<CompetitionDetail> competitionDetailAllList) {
        mCompetitionDetailAllList = competitionDetailAllList;
    }

    public void setCompetitionDetailList(List<CompetitionDetail> competitionDetailList) {

        mCompetitionDetailList = competitionDetailList;

        calculate();
    }

    /**
     * Rebuilds the all, live and favorite rows, then notifies. The custom-country branch walks
     * countries in stored order, so competitions group in that order, and then adds favorites from
     * mCompetitionDetailAllList whose id is not yet present. Otherwise mCountryId and
     * mCompetitionDetailId filter mCompetitionDetailList. Running events also go to live, and
     * events matching a favorite competition, event or team go to favorites.
     */
    public void calculate() {

        filteredAllList = new LinkedHashMap<>();

        LinkedHashMap<CompetitionDetail, List<Event>> filteredLiveList = new LinkedHashMap<>();
        LinkedHashMap<CompetitionDetail, List<Event>> filteredFavList = new LinkedHashMap<>();

        if (mCompetitionDetailList != null) {

            // Custom mode applies when no country is picked in CalReferenceResult and the user has
            // a custom, non-empty country list; mCountryId is not read in this branch.
            if (CalReferenceResult.getInstance().getCountry() == null && !Parameters.getMyCountryList(mContext).isEmpty() && Parameters.hasCustomCountryList(mContext)) {

                List<String> countries = Parameters.getMyCountryList(mContext);
                if (countries != null && countries.size() != 0) {

                    for (String country : countries) {
                        for (CompetitionDetail detail : mCompetitionDetailList) {

                            if (detail.getEventList() == null || (mCompetitionDetailId != 0 && detail.getId() != mCompetitionDetailId)) {
                                continue;
                            }

                            if (detail.getSeason() != null && detail.getSeason().getCompetition() != null && detail.getSeason().getCompetition().getCountry() != null) {
                                // Stored country ids are strings, and Integer.parseInt throws
                                // NumberFormatException on one that is not a number.
                                if (detail.getSeason().getCompetition().getCountry().getId() == Integer.parseInt(country)) {
                                    for (int j = 0; j < detail.getEventList().size(); j++) {

                                        final Event event = detail.getEventList().get(j);

                                        // show all event of the country
                                        if (!filteredAllList.containsKey(detail)) {
                                            filteredAllList.put(detail, new ArrayList<Event>());
                                        }
                                        filteredAllList.get(detail).add(event);

                                        // if running, add it to the live matches
                                        if (event.getState() == Event.State.RUNNING) {
                                            if (!filteredLiveList.containsKey(detail)) {
                                                filteredLiveList.put(detail, new ArrayList<Event>());
                                            }
                                            filteredLiveList.get(detail).add(event);
                                        }

                                        // An event counts as a favorite if its competition (by
                                        // call id), the event itself or either team is a favorite;
                                        // null teams are skipped.
                                        if (Favoris.isCompetitionFavoris(mContext, detail.getCallId()) || Favoris.isEventFavoris(mContext, event.getId())
                                                || (event.getHomeTeam() != null && Favoris.isTeamFavoris(mContext, event.getHomeTeam().getId()))
                                                || (event.getAwayTeam() != null && Favoris.isTeamFavoris(mContext, event.getAwayTeam().getId()))) {
                                            if (!filteredFavList.containsKey(detail)) {
                                                filteredFavList.put(detail, new ArrayList<Event>());
                                            }
                                            filteredFavList.get(detail).add(event);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // include all favorite
                for (CompetitionDetail detail : mCompetitionDetailAllList) {
                    for (int j = 0; j < detail.getEventList().size(); j++) {
                        final Event event = detail.getEventList().get(j);
                        // containsEventId compares ids across all competitions, so a favorite
                        // already added in the country pass is not added twice.
                        if (containsEventId(filteredFavList, event)) {
                            continue;
                        }
                        if (Favoris.isCompetitionFavoris(mContext, detail.getCallId()) || Favoris.isEventFavoris(mContext, event.getId())
                                || (event.getHomeTeam() != null && Favoris.isTeamFavoris(mContext, event.getHomeTeam().getId()))
                                || (event.getAwayTeam() != null && Favoris.isTeamFavoris(mContext, event.getAwayTeam().getId()))) {
                            if (!filteredFavList.containsKey(detail)) {
                                filteredFavList.put(detail, new ArrayList<Event>());
                            }
                            filteredFavList.get(detail).add(event);
                        }
                    }
                }
            }
            else {

                for (CompetitionDetail detail : mCompetitionDetailList) {

                    if (detail.getEventList() == null) {
                        continue;
                    }

                    // When a country filter is set, a detail missing its season, competition or
                    // country is dropped.
                    if (mCountryId != 0 && (detail.getSeason() == null || detail.getSeason().getCompetition() == null || detail.getSeason().getCompetition().getCountry() == null || detail.getSeason().getCompetition().getCountry().getId() != mCountryId)) {
                        continue;
                    }

                    // An mCompetitionDetailId of 0 means no competition filter.
                    if (mCompetitionDetailId != 0 && detail.getId() != mCompetitionDetailId) {
                        continue;
                    }

                    for (int j = 0; j < detail.getEventList().size(); j++) {

                        final Event event = detail.getEventList().get(j);

                        // show all event of the country
                        if (!filteredAllList.containsKey(detail)) {
                            filteredAllList.put(detail, new ArrayList<Event>());
                        }
                        filteredAllList.get(detail).add(event);

                        // if running, add it to the live matches
                        if (event.getState() == Event.State.RUNNING) {
                            if (!filteredLiveList.containsKey(detail)) {
                                filteredLiveList.put(detail, new ArrayList<Event>());
                            }
                            filteredLiveList.get(detail).add(event);
                        }

                        if (Favoris.isCompetitionFavoris(mContext, detail.getCallId()) || Favoris.isEventFavoris(mContext, event.getId())
                                || (event.getHomeTeam() != null && Favoris.isTeamFavoris(mContext, event.getHomeTeam().getId()))
                                || (event.getAwayTeam() != null && Favoris.isTeamFavoris(mContext, event.getAwayTeam().getId()))) {
                            if (!filteredFavList.containsKey(detail)) {
                                filteredFavList.put(detail, new ArrayList<Event>());
                            }
                            filteredFavList.get(detail).add(event);
                        }
                    }
                }
            }
        }

        // Each map is flattened in insertion order and then sorted by date; each Container gets
        // the current listEvent for the tips ad.
        mContainerAllList.clear();
        for (CompetitionDetail detail : filteredAllList.keySet()) {
            for (Event event : filteredAllList.get(detail)) {
                mContainerAllList.add(new Container(detail, event, listEvent));
            }
        }

        sortByLocalDate(mContainerAllList);

        mContainerLiveList.clear();
        for (CompetitionDetail detail : filteredLiveList.keySet()) {
            for (Event event : filteredLiveList.get(detail)) {
                mContainerLiveList.add(new Container(detail, event, listEvent));
            }
        }

        sortByLocalDate(mContainerLiveList);

        mContainerFavList.clear();
        for (CompetitionDetail detail : filteredFavList.keySet()) {
            for (Event event : filteredFavList.get(detail)) {
                mContainerFavList.add(new Container(detail, event, listEvent));
            }
        }

        sortByLocalDate(mContainerFavList);

        Log.i("LLLOOOOOKYYT", "calculate: " + mContainerFavList.size());

        // Because calculate notifies, every setter that calls it refreshes the list.
        notifyDataSetChanged();
    }

    /**
     * Returns the container-list index of the first running match if any is running, else of the
     * first upcoming match whose coverage is not 1. The index leaves out the ad row. Filter 2, or
     * no match found, gives 0.
     */
    public int getPositionScrollNextMatch() {
        switch (mFilter) {

            case 1:
                if (hasRunningEvent()) {
                    for (int i = 0; i < mContainerAllList.size(); i++) {
                        if (mContainerAllList.get(i).event.getState() == Event.State.RUNNING) {
                            return i;
                        }
                    }
                }
                else {
                    for (int i = 0; i < mContainerAllList.size(); i++) {
                        if (mContainerAllList.get(i).event.getState() == Event.State.RUNNING || (mContainerAllList.get(i).event.getState() == Event.State.INCOMMING && mContainerAllList.get(i).event.getCoverage() != 1)) {
                            return i;
                        }
                    }
                }
                break;

            case 3:
                if (hasRunningEvent()) {
                    for (int i = 0; i < mContainerFavList.size(); i++) {
                        if (mContainerFavList.get(i).event.getState() == Event.State.RUNNING) {
                            return i;
                        }
                    }
                }
                else {
                    for (int i = 0; i < mContainerFavList.size(); i++) {
                        if (mContainerFavList.get(i).event.getState() == Event.State.RUNNING || (mContainerFavList.get(i).event.getState() == Event.State.INCOMMING && mContainerFavList.get(i).event.getCoverage() != 1)) {
                            return i;
                        }
                    }
                }
                break;
        }

        return 0;
    }

    /**
     * Only filters 1 and 3 are checked; any other filter returns false.
     */
    private boolean hasRunningEvent() {

        switch (mFilter) {

            case 1:
                for (int i = 0; i < mContainerAllList.size(); i++) {
                    if (mContainerAllList.get(i).event.getState() == Event.State.RUNNING) {
                        return true;
                    }
                }
                break;

            case 3:
                for (int i = 0; i < mContainerFavList.size(); i++) {
                    if (mContainerFavList.get(i).event.getState() == Event.State.RUNNING) {
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Collections.sort is stable, so events with equal dates keep the competition grouping built
     * in calculate. An event without a date sorts after every dated event.
     */
    private void sortByLocalDate(List<Container> containerList) {

        Collections.sort(containerList, new Comparator<Container>() {
            @Override
            public int compare(Container con1, Container con2) {
                if (con1.event.getDate() != null && con2.event.getDate() != null) {
                    return con1.event.getDate().compareTo(con2.event.getDate());
                }
                // Example: con1 without a date and con2 with one give Boolean.compare(true, false)
                // = 1, so con1 goes after. Two undated events compare equal and keep their order.
                return Boolean.compare(con1.event.getDate() == null, con2.event.getDate() == null);
            }
        });
    }

    /**
     * Scans every event of every competition; Objects.equals compares the ids by value.
     */
    private static boolean containsEventId(LinkedHashMap<CompetitionDetail, List<Event>> map, Event event) {
        for (List<Event> events : map.values()) {
            for (Event e : events) {
                if (Objects.equals(e.getId(), event.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setListener(ResultEventListListener listener) {
        mListener = listener;
    }

    /**
     * Rebinds every row so the old highlight is cleared and the new one is set.
     */
    public void setSelectedEvent(int eventId) {
        mSelectedEvent = eventId;

        notifyDataSetChanged();
    }

    /**
     * Recomputing is needed because getItemCount and getContainer read the list that matches
     * mFilter.
     */
    public void setFilter(int filter) {
        mFilter = filter;
        calculate();
    }

    /**
     * Picking a country clears the competition filter before recomputing.
     */
    public void setCountryId(int countryId) {
        mCountryId = countryId;
        mCompetitionDetailId = 0;
        calculate();
    }

    public boolean isFavListEmpty() {

        return mContainerFavList.isEmpty();
    }

    public boolean isEventListEmpty() {

        return mContainerAllList.isEmpty();
    }

    /**
     * Picking a competition clears the country filter; the context argument is not read.
     */
    public void setCompetitionDetailId(@SuppressWarnings("UnusedParameters") Context context, int competitionIdL) {
        mCountryId = 0;
        mCompetitionDetailId = competitionIdL;
        calculate();
    }

    public boolean hasLive() {
        return !mContainerLiveList.isEmpty();
    }

    /**
     * One row: an event and its competition, plus the tips list read when the row feeds the tips
     * ad.
     */
    private static class Container {

        public CompetitionDetail competitionDetail = null;
        public Event event = null;
        public List<Event> listEventTips;

        public Container(CompetitionDetail competitionDetail, Event event, List<Event> listEventTips) {
            this.competitionDetail = competitionDetail;
            this.event = event;
            this.listEventTips = listEventTips;
        }
    }

    /**
     * True only when a bookmaker was picked, its bannerInList is 1 and Parameters allows ads. It
     * adds the extra row in getItemCount and the position shift in binding.
     */
    private boolean hasAd() {
        return mBookmaker != null && mBookmaker.getBannerInList() == 1 && Parameters.getInstance().isShowAd();
    }

    /**
     * Same filter mapping as getItemCount; an unknown filter counts as empty.
     */
    public boolean isEmpty() {
        switch (mFilter) {

            case 1:
                return mContainerAllList.isEmpty();

            case 2:
                return mContainerLiveList.isEmpty();

            case 3:
                return mContainerFavList.isEmpty();
        }
        return true;
    }

    /**
     * Builds a day key. A Calendar in the default time zone is set to the given fields with the
     * time of day zeroed, and its epoch milliseconds are returned. Two events on the same day give
     * the same key, which is what dateList stores and checks.
     */
    public static Long getDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }

    /**
     * Looks up only the views of its own view type, and fields for other types stay null, so each
     * bind method must be used with its matching type.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public Observer eventObserver;
        public Event event;

        public ImageView indicatorLive;
        public TextView eventTime;
        public TextView eventHomeName;
        public TextView eventHomeNameWin;
        public TextView eventHomeScore;
        public TextView eventAwayScore;
        public TextView eventAwayName;
        public TextView eventAwayNameWin;
        public View eventFavorisContainer;
        public View eventFavorisClickZone;
        public ImageView eventFavoris;
        public ImageView eventIcon;
        private View mSeeRanking;
        private RelativeLayout eventTimeHolder;
        private ImageView postponedMatch;
        public ImageView countryFlag;
        public TextView countryName;
        public LinearLayout scoreContainer;

        public TextView mAdTextWS;
        public TextView adText;
        private TextView mLegatTxt;
        public LinearLayout mAdWrapper;
        public ImageView mBonusImage;
        public ImageView adImage;
        TextView mLegalTxtImage;
        /**
         * adRunnable and adHandler drive the TYPE_AD text rotation, and adIndex is the index of
         * the text now shown.
         */
        public Runnable adRunnable;
        public Handler adHandler;
        public int adIndex;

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

        public LinearLayout adTipsLayout;
        public ImageView adTipsLogo;
        public TextView adTipsText;
        public TextView adTipsTextButton;
        public TextView adTipsLegalText;

        public TextView adTipsHomeName;
        public TextView adTipsAwayName;
        public ImageView adTipsHomeLogo;
        public ImageView adTipsAwayLogo;

        public TextView adTipsCote1;
        public TextView adTipsCoteX;
        public TextView adTipsCote2;

        public ImageView adTipsCloseButton;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);

            // An unknown view type binds no fields.
            switch (viewType) {

                case TYPE_TOP:
                case TYPE_MIDDLE:
                case TYPE_BOTTOM:
                    indicatorLive = itemView.findViewById(R.id.event_list_event_cell_indicator);
                    eventTime = itemView.findViewById(R.id.event_list_event_cell_time);
                    eventHomeName = itemView.findViewById(R.id.event_list_event_cell_home_name);
                    eventHomeNameWin = itemView.findViewById(R.id.event_list_event_cell_home_name_win);
                    eventHomeScore = itemView.findViewById(R.id.event_list_event_cell_home_score);
                    eventAwayScore = itemView.findViewById(R.id.event_list_event_cell_away_score);
                    eventAwayName = itemView.findViewById(R.id.event_list_event_cell_away_name);
                    eventAwayNameWin = itemView.findViewById(R.id.event_list_event_cell_away_name_win);
                    eventFavorisContainer = itemView.findViewById(R.id.event_list_event_cell_favoris_container);
                    eventFavorisClickZone = itemView.findViewById(R.id.event_list_event_cell_favoris_click_zone);
                    eventFavoris = itemView.findViewById(R.id.event_list_event_cell_favoris);
                    eventIcon = itemView.findViewById(R.id.event_list_event_cell_video);
                    mSeeRanking = itemView.findViewById(R.id.ranking_button);
                    eventTimeHolder = itemView.findViewById(R.id.event_time_holder);
                    postponedMatch = itemView.findViewById(R.id.postponed_match_logo);
                    countryFlag = itemView.findViewById(R.id.event_list_event_cell_country_flag);
                    countryName = itemView.findViewById(R.id.event_list_event_cell_country_name);
                    scoreContainer = itemView.findViewById(R.id.score_container);
                    break;

                case TYPE_AD:
                    adText = itemView.findViewById(R.id.result_event_list_ad_cell_text);
                    mLegatTxt = itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt);
                    mAdWrapper = itemView.findViewById(R.id.bonus_logo_txt_wrapper);
                    mBonusImage = itemView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
                    adImage = itemView.findViewById(R.id.event_detail_image_ad);
                    mLegalTxtImage = itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt_image);
                    // new Handler() takes the looper of the creating thread; RecyclerView creates
                    // holders on the main thread, so posted swaps run there.
                    adHandler = new Handler();
                    adIndex = 0;
                    break;

                case TYPE_AD_WITH_TIPS:
                    adTipsLogo = itemView.findViewById(R.id.result_event_logo_ad);
                    adTipsTextButton = itemView.findViewById(R.id.result_event_ad_button_text);
                    adTipsLegalText = itemView.findViewById(R.id.result_event_list_ad_legal_txt);

                    adTipsHomeName = itemView.findViewById(R.id.result_event_list_fragment_ad_home_name);
                    adTipsAwayName = itemView.findViewById(R.id.result_event_list_fragment_ad_away_name);
                    adTipsHomeLogo = itemView.findViewById(R.id.result_event_list_fragment_ad_home_logo);
                    adTipsAwayLogo = itemView.findViewById(R.id.result_event_list_fragment_ad_away_logo);

                    adTipsCote1 = itemView.findViewById(R.id.result_event_prono_cote1);
                    adTipsCoteX = itemView.findViewById(R.id.result_event_prono_coteX);
                    adTipsCote2 = itemView.findViewById(R.id.result_event_prono_cote2);

                    adTipsCloseButton = itemView.findViewById(R.id.result_event_list_fragment_ad_close);
                    adTipsLayout = itemView.findViewById(R.id.result_event_list_fragment_ad);
                    break;

                case TYPE_AD_WITH_BOOKMAKERS:

                    adLayout1 = itemView.findViewById(R.id.layout_image_ad_1);
                    adImage1 = itemView.findViewById(R.id.result_event_list_ad_cell_image_1);
                    adText1 = itemView.findViewById(R.id.result_event_list_ad_cell_text_1);
                    adTextMount1 = itemView.findViewById(R.id.result_event_list_ad_cell_text_mount_1);

                    adLayout2 = itemView.findViewById(R.id.layout_image_ad_2);
                    adImage2 = itemView.findViewById(R.id.result_event_list_ad_cell_image_2);
                    adText2 = itemView.findViewById(R.id.result_event_list_ad_cell_text_2);
                    adTextMount2 = itemView.findViewById(R.id.result_event_list_ad_cell_text_mount_2);

                    adLayout3 = itemView.findViewById(R.id.layout_image_ad_3);
                    adImage3 = itemView.findViewById(R.id.result_event_list_ad_cell_image_3);
                    adText3 = itemView.findViewById(R.id.result_event_list_ad_cell_text_3);
                    adTextMount3 = itemView.findViewById(R.id.result_event_list_ad_cell_text_mount_3);
                    adLegalText = itemView.findViewById(R.id.result_event_list_ad_legal_text);

                    break;
            }


        }
    }
}
