/*
 * Turns a list of competition details into a RecyclerView of football matches. The matches are
 * flattened into three date-ordered lists: all events, running events and favourites. The list can
 * be headed by a rotating bookmaker ad row. The setters for data and filters rerun calculate(),
 * which rebuilds the three Container lists and notifies the whole adapter, and mFilter picks which
 * list getItemCount and getContainer read. When an ad is shown, every event row sits one position
 * lower. Binding fills a recycled card cell with names, red-card and qualification icons, scores,
 * a state-dependent clock or status label, a favourite star and a competition header, and taps go
 * back through ResultEventListListener or the event bus.
 */
package com.dralenix.livefootball.result.eventList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.SimpleAnimationUtils;
import com.dralenix.livefootball.utils.TrackerManager;
import com.dralenix.livefootball.utils.UIHelper;
import com.dralenix.livefootball.utils.loader.InfoDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class ResultEventOrderTimeListAdapter extends RecyclerView.Adapter<ResultEventOrderTimeListAdapter.ViewHolder> {

    /**
     * Competition filter read by calculate(). A value of 0 keeps every competition, and any other
     * value keeps only the detail whose identifier matches. setCompetitionDetailId sets it and
     * clears mCountryId at the same time.
     */
    int mCompetitionDetailId = 0;
    private final Context mContext;
    private ResultEventListListener mListener;
    /**
     * Identifier of the event whose row is drawn selected. It starts at 0.
     */
    private int mSelectedEvent = 0;
    /**
     * Which list is shown: 1 is all events, 2 is running events and 3 is favourites. Any other
     * value gives an empty adapter in getItemCount, getContainer and isEmpty.
     */
    private int mFilter = 1;
    /**
     * Country filter read by calculate(). A value of 0 keeps every country, and setCountryId
     * clears mCompetitionDetailId when it sets this.
     */
    private int mCountryId = 0;
    /**
     * Source data for calculate(), which tolerates null here. setCompetitionDetailList stores the
     * caller's list reference as passed.
     */
    private List<CompetitionDetail> mCompetitionDetailList = new ArrayList<>();
    /**
     * Flattened, date-sorted rows for filter 1. This list and the live and favourite lists are
     * final and are only cleared and refilled, never replaced.
     */
    private final List<Container> mContainerAllList = new ArrayList<>();
    private final List<Container> mContainerLiveList = new ArrayList<>();
    private final List<Container> mContainerFavList = new ArrayList<>();
    private String mAdURL;
    /**
     * Bookmaker chosen by setBookmark. While it is null, or not flagged for the list banner,
     * hasAd() is false and no ad row exists.
     */
    private Bookmaker mBookmaker;
    /**
     * Texts rotated in the ad row, rebuilt on each bindAd call. They belong to the adapter rather
     * than to a holder, so a rebind replaces what any running rotation reads.
     */
    private final List<SpannableStringBuilder> mAdTexts = new ArrayList<>();


    /**
     * View types. TYPE_TOP, TYPE_MIDDLE and TYPE_BOTTOM show the same event cell, each inside a
     * different card frame layout.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_BOTTOM = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_EMPTY = 5;

    /**
     * The context is kept for colours, strings, favourite lookups and the first-favourite dialog,
     * which casts it to FragmentActivity.
     */
    public ResultEventOrderTimeListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Picks the first bookmaker, in the order of the configured ids, whose getBannerInList() is 1.
     * If no ids are configured or none qualifies, mBookmaker keeps its previous value. No notify
     * is issued, so a change in whether the ad row exists shows only after a later call that
     * notifies, such as calculate() or setSelectedEvent().
     */
    public void setBookmark(IBookmakerManager bookmakerManager) {
        if (Parameter.getInstance().bookmakersFromParams != null && Parameter.getInstance().bookmakersFromParams.ids != null && Parameter.getInstance().bookmakersFromParams.ids.size() > 0) {
            List<Bookmaker> byIds = new ArrayList<>();
            for (Integer id : Parameter.getInstance().bookmakersFromParams.ids) {
                // Each configured id is looked up with a null second argument, and the loop below
                // reads getBannerInList on every result.
                byIds.add(bookmakerManager.getById(id, null));
            }
            for (Bookmaker bookmaker : byIds) {
                if (bookmaker.getBannerInList() == 1) {
                    mBookmaker = bookmaker;
                    break;
                }
            }
        }
    }

    /**
     * Inflates the card frame for the row type. For event rows it then inflates the shared event
     * cell into card_cell_container with attach set to true, so the cell becomes a child of the
     * frame. The frame itself is returned unattached for RecyclerView to add.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_TOP: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top_with_separator, parent, false);
                FrameLayout frame = (FrameLayout) view.findViewById(R.id.card_cell_container);
                LayoutInflater.from(view.getContext()).inflate(R.layout.result_event_list_event_with_country_cell, frame, true);
                break;
            }
            case TYPE_MIDDLE: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
                FrameLayout frame = (FrameLayout) view.findViewById(R.id.card_cell_container);
                LayoutInflater.from(view.getContext()).inflate(R.layout.result_event_list_event_with_country_cell, frame, true);
                break;
            }
            case TYPE_BOTTOM: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
                FrameLayout frame = (FrameLayout) view.findViewById(R.id.card_cell_container);
                LayoutInflater.from(view.getContext()).inflate(R.layout.result_event_list_event_with_country_cell, frame, true);
                break;
            }
            case TYPE_AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell, parent, false);
                break;
            case TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty, parent, false);
                break;
        }
        return new ViewHolder(view, viewType);
    }

    /**
     * Applies the bookmaker's text and logo colours to a TextView. It falls back to
     * colorBackground and colorPrimary when there is no bookmaker, no text colour or an empty
     * colour string. Color.parseColor throws IllegalArgumentException for a colour string it
     * cannot parse.
     */
    private void changeColorOfBtn(TextView textView) {
        if (mBookmaker == null || mBookmaker.getTextColor() == null) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBackground));
            textView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            textView.setTextColor(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorBackground) : Color.parseColor(mBookmaker.getTextColor()));
            textView.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Position 0 is the ad when hasAd() is true, so each event index is then the adapter
        // position minus one. For example, with an ad, position 3 reads container 2 of the current
        // filter's list. getContainer returns null past the list end, and such a row is left
        // unbound.
        if (hasAd() && position == 0) {
            bindAd(holder, position);
        } else {
            Container container = getContainer(position - (hasAd() ? 1 : 0));
            if (container != null) {
                bindEvent(holder, container.competitionDetail, (AllFootballEventSoccer) container.event);
            }
        }
    }

    /**
     * Binds the ad row from mBookmaker, so it assumes a non-null bookmaker; hasAd() requires one
     * for position 0 to be an ad. Any rotation still scheduled for this holder is cancelled first,
     * so two runnables never update the same TextView.
     */
    private void bindAd(final ViewHolder holder, int position) {
        if (holder.adRunnable != null) {
            holder.adHandler.removeCallbacks(holder.adRunnable);
            holder.adRunnable = null;
        }

        // Clears any fade left from a previous rotation before new text is set.
        holder.adText.clearAnimation();
        // The wrapper background uses the bookmaker logo colour, or colorPrimary when that colour
        // is empty.
        holder.mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));

        // The bookmaker image is shown only when an image name exists. The name is placed into a
        // fixed path with an "@2x.png" suffix and loaded by Picasso; otherwise the image view is
        // removed from the layout.
        if (mBookmaker.getImageURL() != null) {
            holder.mBonusImage.setVisibility(View.VISIBLE);
            Picasso.with(holder.itemView.getContext()).load("http://www.media-cdn.example/meas/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png").into(holder.mBonusImage);
        } else {
            holder.mBonusImage.setVisibility(View.GONE);
        }

        // GESTION DES BONUS TEXTS
        mAdTexts.clear();
        // mAdTexts was just cleared, so each bind rebuilds the rotation from the current
        // bookmaker. This first entry starts with the bonus label followed by a space.
        SpannableStringBuilder sb = new SpannableStringBuilder();
        String buttonText = mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS).concat(" ");
        sb.append(buttonText);

        // The value is the bonus amount followed by the bookmaker's currency, or "€" when the
        // currency is empty. For example, an amount of 100 with no currency gives "100€".
        String valueText = Strings.isNullOrEmpty(String.valueOf(mBookmaker.getBonusAmount())) ? "null" :
                String.valueOf(mBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(mBookmaker.getDevise()) ? "€" : mBookmaker.getDevise());
        SpannableString spannableString = SpannableString.valueOf(valueText);

        // Only the value part is coloured, with the bookmaker text colour or colorText, so the
        // label before it keeps the TextView's own colour.
        spannableString.setSpan(
                new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(mBookmaker.getTextColor())), 0, spannableString.length(), 0);
        sb.append(spannableString);
        // On ne montre pas la PUB si y a pas de montant
        if (!valueText.contains("null")) {
            mAdTexts.add(sb);
        }
        // GESTION BONUS CODE
        SpannableStringBuilder builderBonusCode = new SpannableStringBuilder();
        String bonusCodeText = mContext.getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" ");
        builderBonusCode.append(bonusCodeText);

        // A missing or empty bonus code becomes the text "null", which the check below uses to
        // leave the code line out of the rotation.
        String bonusCodeValue = Strings.isNullOrEmpty(mBookmaker.getBonusCode()) ? "null" : mBookmaker.getBonusCode();

        SpannableString spannableStringBonusCodeValue = SpannableString.valueOf(bonusCodeValue);

        spannableStringBonusCodeValue.setSpan(
                new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(mBookmaker.getTextColor())), 0, spannableStringBonusCodeValue.length(), 0);

        builderBonusCode.append(spannableStringBonusCodeValue);
        // On ne montre pas le BONUS CODE si y a pas de Bonus Code
        if (!bonusCodeValue.contains("null")) {
            // Like the amount, the code line joins the rotation only when a code exists, and it is
            // placed after the amount.
            mAdTexts.add(builderBonusCode);
        }

        // GESTION DU CTA GENERAL
        String matchBonusCTA = Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? mContext.getString(R.string.CTA_MATCH_BONUS) : mBookmaker.getMobileCtaBonus();
        // The call-to-action line is always added, using the bookmaker's mobile CTA or a default
        // string. This gives mAdTexts one to three entries in the order amount, code, CTA. The
        // legal text is then shown only while the ODDS_WARNINGS string is non-empty.
        SpannableStringBuilder builderctaEventText = new SpannableStringBuilder(matchBonusCTA);
        mAdTexts.add(builderctaEventText);
        // PRECAUTIONS LEGALES
        holder.mLegatTxt.setVisibility(!Strings.isNullOrEmpty(mContext.getString(R.string.ODDS_WARNINGS)) ? View.VISIBLE : View.GONE);

        // The fade_up animation is loaded once per bind and reused by every tick. Calling reset()
        // before each start makes it replay from the beginning.
        final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_up);
        if (mAdTexts.size() > 0) {
            // The first text is shown at once, and the runnable advances from it.
            holder.adText.setText(mAdTexts.get(0));

            // Rotates the ad texts every 5 seconds
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Each tick advances adIndex and wraps to 0 at the end; with three texts it
                    // shows 0, 1, 2, 0. adIndex is not reset on rebind, and the >= test also
                    // restarts an index left over from a longer earlier list.
                    try {
                        holder.adIndex++;
                        if (holder.adIndex >= mAdTexts.size()) {
                            holder.adIndex = 0;
                        }
                        anim.reset();
                        holder.adText.clearAnimation();
                        holder.adText.startAnimation(anim);
                        holder.adText.setText(mAdTexts.get(holder.adIndex));
                    } finally {
                        // The next tick is scheduled in 5000 ms only while the row is attached to
                        // a window. Otherwise the loop stops and, if this is still the holder's
                        // current runnable, clears adRunnable so onViewAttachedToWindow binds the
                        // ad again.
                        if (holder.itemView.getWindowToken() != null) {
                            holder.adHandler.postDelayed(this, 5000);
                        } else if (holder.adRunnable == this) {
                            holder.adRunnable = null;
                        }
                    }
                }
            };
            holder.adRunnable = r;
            // The first rotation comes 1000 ms after binding and later ones every 5000 ms. The
            // runnable is stored on the holder so later binds and detaches can cancel it.
            holder.adHandler.postDelayed(r, 1000);

        }
        // Tapping the ad opens the bookmaker URL with ACTION_VIEW. Any exception, such as no app
        // able to handle the intent, is logged together with the URL and reported to Crashlytics
        // instead of propagating.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view.getContext() != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(mBookmaker.getUrl()));
                        view.getContext().startActivity(i);
                    }
                } catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    Crashlytics.log("url bookmaker : " + mBookmaker.getUrl());
                    Crashlytics.logException(e);
                }
            }
        });
    }

    /**
     * Restarts the rotation for an ad row that comes back on screen, because detach or the
     * runnable itself clears adRunnable. A holder whose runnable is still scheduled is left alone,
     * so it never gets a second loop.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == TYPE_AD && holder.adRunnable == null) {
            bindAd(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only ad holders run a rotation. Cancelling it here stops the handler from updating a
        // view that is off screen. The text and animation are cleared, and a reattached holder
        // is bound again.
        if (holder.getItemViewType() == TYPE_AD) {
            if (holder.adHandler != null) {
                holder.adHandler.removeCallbacks(holder.adRunnable);
                holder.adRunnable = null;
                holder.adText.setText("");
                holder.adText.clearAnimation();
            }
        }
    }

    /**
     * Fills an event cell. Each view that varies between events is set on every bind because
     * holders are recycled. The event block runs only for a non-null event, and the header block
     * only for a non-null competition detail.
     */
    private void bindEvent(final ViewHolder holder, final CompetitionDetail competitionDetail, final AllFootballEventSoccer event) {
        final Context context = holder.itemView.getContext();

        if (event != null) {
            // Resets to the plain name views, since the FINISHED branch may have swapped one side
            // to its Win view on an earlier bind.
            holder.eventHomeName.setVisibility(View.VISIBLE);
            holder.eventAwayName.setVisibility(View.VISIBLE);
            holder.eventHomeNameWin.setVisibility(View.GONE);
            holder.eventAwayNameWin.setVisibility(View.GONE);

            //RED CARDS
            Drawable rCard = ContextCompat.getDrawable(context, R.drawable.event_list_red_card);
            // Both icons get explicit bounds from dimension resources, because an ImageSpan draws
            // its drawable at the drawable's bounds. The same two drawable instances back every
            // span in this cell.
            rCard.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.event_list_card_width), context.getResources().getDimensionPixelSize(R.dimen.event_list_card_height));
            Drawable qualif = ContextCompat.getDrawable(context, R.drawable.icon_qualif_list_match);
            qualif.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.event_list_qualif_width), context.getResources().getDimensionPixelSize(R.dimen.event_list_qualif_height));

            // Builds the home name with trailing spaces that image spans later cover. There is one
            // space per red card, one more after any cards, and one for the qualification icon
            // when home is the aggregate winner.
            String hameName = event.getHomeTeam().getName();
            int numberRedCard = event.getNbHomeRedCards() == null ? 0 : event.getNbHomeRedCards();
            for (int i = 0; i < numberRedCard; i++) {
                hameName += " ";
            }
            if (numberRedCard > 0)
                hameName += " ";

            // The aggregate winner is compared with == against the team identifier. A match adds
            // the last space, which the qualification icon replaces.
            if (event.getAggregateWinner() != null && event.getHomeTeam().getIdentifier() == event.getAggregateWinner()) {
                hameName += " ";
            }

            if (hameName != null) {
                SpannableString spanString = new SpannableString(hameName);
                if (event.getAggregateWinner() != null && event.getHomeTeam().getIdentifier() == event.getAggregateWinner()) {
                    ImageSpan span = new ImageSpan(qualif, ImageSpan.ALIGN_BASELINE);
                    spanString.setSpan(span, hameName.length() - 1, hameName.length(), 0);
                }

                // Card spans cover characters counted back from the end of the padded name. For
                // "Lyon" with 2 red cards and no aggregate win, the text has 7 characters, cards
                // sit on indices 5 and 4, and index 6 stays a plain space. If home also won on
                // aggregate, the text has 8 characters, the icon takes index 7, cards take 6 and
                // 5, and index 4 is a gap.
                for (int i = 0; i < numberRedCard; i++) {
                    ImageSpan span = new ImageSpan(rCard, ImageSpan.ALIGN_BASELINE);
                    spanString.setSpan(span, (hameName.length() - i) - 2, (hameName.length() - i) - 1, 0);
                }
                holder.eventHomeName.setText(spanString);
            }

            // The away name uses the same padding and span layout as the home name. numberRedCard
            // is reused here for the away count.
            String awayName = event.getAwayTeam().getName();
            numberRedCard = event.getNbAwayRedCards() == null ? 0 : event.getNbAwayRedCards();
            for (int i = 0; i < numberRedCard; i++) {
                awayName += " ";
            }
            if (numberRedCard > 0)
                awayName += " ";

            if (event.getAggregateWinner() != null && event.getAwayTeam().getIdentifier() == event.getAggregateWinner()) {
                awayName += " ";
            }

            if (awayName != null) {
                SpannableString spanString = new SpannableString(awayName);
                if (event.getAggregateWinner() != null && event.getAwayTeam().getIdentifier() == event.getAggregateWinner()) {
                    ImageSpan span = new ImageSpan(qualif, ImageSpan.ALIGN_BASELINE);
                    spanString.setSpan(span, awayName.length() - 1, awayName.length(), 0);
                }

                for (int i = 0; i < numberRedCard; i++) {
                    ImageSpan span = new ImageSpan(rCard, ImageSpan.ALIGN_BASELINE);
                    spanString.setSpan(span, (awayName.length() - i) - 2, (awayName.length() - i) - 1, 0);
                }
                holder.eventAwayName.setText(spanString);
            }

            // Both scores show "-" until a score keyed 106 exists. That same score later decides
            // the winner in the FINISHED branch.
            String scoreHome = "-", scoreAway = "-";
            ScoreSoccer score = (ScoreSoccer) event.getScore(106);
            if (score != null) {
                scoreHome = String.valueOf(score.getHomeScore());
                scoreAway = String.valueOf(score.getAwayScore());
            }
            holder.eventHomeScore.setText(scoreHome);
            holder.eventAwayScore.setText(scoreAway);
            // A null state is replaced with Unknown on the event itself, so neither state switch
            // below sees null.
            if (event.getState() == null) {
                event.setState(Event.State.Unknown);
            }

            // selected starts false but is set true after the state switch, so only the
            // mSelectedEvent match decides the row's selected look.
            boolean selected = false;
            // Gravity and the postponed logo are reset here because only some states change them.
            holder.eventTimeHolder.setGravity(Gravity.TOP);
            holder.postponedMatch.setVisibility(View.GONE);
            switch (event.getState()) {
                case INCOMMING:
                    selected = true;
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.indicatorLive.setVisibility(View.GONE);
                    // Upcoming matches show their start as hours and minutes from getDate(), in
                    // the secondary text colour.
                    holder.eventTime.setText(event.getDate().toString("HH:mm"));
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                    break;
                case RUNNING:
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.indicatorLive.setVisibility(View.VISIBLE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                    // When both a period and its start time exist, periods 101, 103 and 104 show a
                    // running minute computed from now, and periods 102, 105 and 106 show fixed
                    // labels.
                    if (event.getPeriod() != null && event.getDatePeriod() != null) {
                        switch (event.getPeriod()) {
                            case 101:
                                // Minutes since the period began: milliseconds to seconds, plus
                                // Parameter.getOffsetGMT() in seconds, then integer division by
                                // 60. A period that began 30 min 20 s ago with offset 0 gives 1820
                                // / 60 = 30. At 47 min 10 s it gives 47, so the label becomes the
                                // 45 format plus "+" in the extra-time colour, and the live dot is
                                // hidden.
                                long time = ((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000 + Parameter.getOffsetGMT()) / 60;
                                if (time >= 45) {

                                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                    holder.eventTime.setText((String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45)).concat("+"));
                                    holder.indicatorLive.setVisibility(View.GONE);
                                } else {
                                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                    holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), time));
                                }
                                break;
                            case 102:
                                holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                                break;
                            case 103:
                                // For period 103 the minute is 45 plus the elapsed minutes, so 12
                                // elapsed shows 57. From 45 elapsed minutes it shows the 90 format
                                // plus "+".
                                time = ((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000 + Parameter.getOffsetGMT()) / 60;
                                if (time >= 45) {
                                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                    holder.eventTime.setText((String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90)).concat("+"));
                                    holder.indicatorLive.setVisibility(View.GONE);
                                } else {
                                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                    holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45 + time));
                                }
                                break;
                            case 104:
                                // For period 104 the limit is 30 elapsed minutes. Below it the
                                // label is 90 plus the elapsed minutes, so 10 shows 100, and from
                                // 30 it shows the 120 format plus "+".
                                time = ((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000 + Parameter.getOffsetGMT()) / 60;
                                if (time >= 30) {
                                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                    holder.eventTime.setText((String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 120)).concat("+"));
                                    holder.indicatorLive.setVisibility(View.GONE);
                                } else {
                                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                    holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90 + time));
                                }
                                break;
                            case 105:
                                holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                                break;
                            case 106:
                                // The end label depends on which extra scores exist. A score keyed
                                // 105 gives the penalty end text, otherwise one keyed 104 gives
                                // the extra-time end text, otherwise the plain end text is used.
                                if (event.getScore(105) != null) {
                                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                                } else if (event.getScore(104) != null) {

                                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                                } else {
                                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                                }
                                break;
                        }
                    } else if (event.getPeriod() != null) {
                        // Without a period start time each period gets a fixed label, and no
                        // minute is computed.
                        switch (event.getPeriod()) {
                            case 101:

                                selected = true;
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));
                                break;
                            case 102:
                                holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                                break;
                            case 103:
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                                break;
                            case 104:

                                selected = true;
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                                break;
                            case 105:
                                holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                                break;
                            case 106:
                                if (event.getScore(105) != null) {
                                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                                } else if (event.getScore(104) != null) {

                                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                                } else {
                                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                                }
                                break;
                        }
                    } else {
                        // A running match with no period at all shows the 90 format.
                        selected = true;
                        holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                    }
                    break;
                case FINISHED:
                    // Finished matches centre the label and choose the end text with the same
                    // 105-then-104 precedence as period 106.
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                    if (event.getScore(105) != null) {
                        holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                    } else if (event.getScore(104) != null) {
                        holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                    } else {
                        holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                    }
                    // The winner's name moves to its Win view, copying the already spanned text so
                    // card and qualification icons carry over. On a draw, the score keyed 105
                    // decides: 1-1 with 4-3 there marks home. A draw in both leaves both names
                    // plain.
                    if (score != null) {
                        if (score.getHomeScore() > score.getAwayScore()) {
                            holder.eventHomeName.setVisibility(View.GONE);
                            holder.eventHomeNameWin.setVisibility(View.VISIBLE);
                            holder.eventHomeNameWin.setText(holder.eventHomeName.getText());
                        } else if (score.getHomeScore() < score.getAwayScore()) {
                            holder.eventAwayName.setVisibility(View.GONE);
                            holder.eventAwayNameWin.setVisibility(View.VISIBLE);
                            holder.eventAwayNameWin.setText(holder.eventAwayName.getText());
                        } else {
                            // Éventuellement TB
                            if (event.getScore(105) != null) {
                                ScoreSoccer scrTB = (ScoreSoccer) event.getScore(105);
                                if (scrTB.getHomeScore() > scrTB.getAwayScore()) {
                                    holder.eventHomeName.setVisibility(View.GONE);
                                    holder.eventHomeNameWin.setVisibility(View.VISIBLE);
                                    holder.eventHomeNameWin.setText(holder.eventHomeName.getText());
                                } else if (scrTB.getHomeScore() < scrTB.getAwayScore()) {
                                    holder.eventAwayName.setVisibility(View.GONE);
                                    holder.eventAwayNameWin.setVisibility(View.VISIBLE);
                                    holder.eventAwayNameWin.setText(holder.eventAwayName.getText());
                                }
                            }
                        }
                    }
                    break;
                case DELAYED:
                    // Postponed matches show the logo in place of the time label, which is hidden.
                    holder.postponedMatch.setVisibility(View.VISIBLE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setVisibility(View.GONE);
                    break;
                case ABORT_1:
                    // The two abort states, the general abort, cancel and both withdraw states
                    // share one layout and differ only in their string. INTERUPT uses the same
                    // layout with the live colour.
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1));
                    break;
                case ABORT_2:
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2));
                    break;
                case INTERUPT:
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT));
                    break;
                case ABORT:
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT));
                    break;
                case CANCELED:
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED));
                    break;
                case WITHDRAW_1:
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1));
                    break;
                case WITHDRAW_2:
                    holder.eventTime.setVisibility(View.VISIBLE);
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                    holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2));
                    break;
                case Unknown:
                    holder.postponedMatch.setVisibility(View.GONE);
                    holder.eventTimeHolder.setGravity(Gravity.CENTER);
                    holder.indicatorLive.setVisibility(View.GONE);
                    // Unknown states show "-" as the label.
                    holder.eventTime.setText("-");
                    break;
            }
            // From here on, whether the row is selected depends only on mSelectedEvent.
            selected = true;

            // hasVideo() returns a Boolean that may be null, and null counts as no video.
            if (event.hasVideo() != null && event.hasVideo() == true) {
                holder.eventVideo.setVisibility(View.VISIBLE);
            } else {
                holder.eventVideo.setVisibility(View.GONE);
            }

            //CONTAINER : eventFavorisContainer
            switch (event.getState()) {
                // Only upcoming and running matches get a favourite star. The default branch hides
                // it and drops both listeners, so a recycled holder cannot toggle a match in
                // another state.
                case INCOMMING:
                case RUNNING:

                    holder.eventFavorisContainer.setVisibility(View.VISIBLE);
                    // The star reflects the stored favourite state at bind time, and the callbacks
                    // below update it after a toggle.
                    if (Favoris.isEventFavoris(holder.itemView.getContext(), event.getIdentifier())) {
                        holder.eventFavoris.setImageResource(R.drawable.star_full);
                    } else {
                        holder.eventFavoris.setImageResource(R.drawable.star_empty_dark);
                    }
                    // A long press never removes a favourite. If the match is already one, it only
                    // posts a FavEventNotification with the id, both team names and 702. Otherwise
                    // it toggles the match on and posts the same notification in add(). Returning
                    // true consumes the press, so the short click does not also fire.
                    holder.eventFavorisClickZone.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (Favoris.isEventFavoris(view.getContext(), event.getIdentifier())) {
                                EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(),
                                        event.getHomeTeam().getName(), event.getAwayTeam().getName(), 702));
                            } else {
                                Favoris.toggleEvent(view.getContext(), event.getIdentifier(), new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        // The first time any favourite is added, an InfoDialog
                                        // with the energy-saver text is shown and a flag is
                                        // stored, so it appears once. The cast requires mContext
                                        // to be a FragmentActivity.
                                        if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                            InfoDialog infoDialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                            infoDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                            Parameter.setFirstClickOnFav(mContext);
                                        }
                                        holder.eventFavoris.setImageResource(R.drawable.star_full);
                                        EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(),
                                                event.getHomeTeam().getName(), event.getAwayTeam().getName(), 702));

                                    }

                                    @Override
                                    public void remove() {
                                        holder.eventFavoris.setImageResource(R.drawable.star_empty_dark);
                                        // Removing a favourite also deletes the event's key from
                                        // the "pref_single_f_e" preferences.
                                        holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(event.getIdentifier())).apply();
                                    }

                                    @Override
                                    public void error(String errorMessage) {
                                        Toast.makeText(holder.itemView.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            return true;
                        }
                    });

                    // A short click first posts an empty FavEventNotification and asks the
                    // listener to refresh, then toggles the favourite. The star changes in the
                    // callbacks, not here.
                    holder.eventFavorisClickZone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                            if (mListener != null) {
                                mListener.onNeedToRefresh();
                            }

                            Favoris.toggleEvent(view.getContext(), event.getIdentifier(), new Favoris.FavoriteListener() {
                                @Override
                                public void add() {
                                    if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                        InfoDialog infoDialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                        infoDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                        Parameter.setFirstClickOnFav(mContext);
                                    }
                                    holder.eventFavoris.setImageResource(R.drawable.star_full);
                                }

                                @Override
                                public void remove() {
                                    holder.eventFavoris.setImageResource(R.drawable.star_empty_dark);
                                    holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(event.getIdentifier())).apply();
                                }

                                @Override
                                public void error(String errorMessage) {
                                    Toast.makeText(holder.itemView.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });
                    break;
                default:
                    holder.eventFavorisContainer.setVisibility(View.GONE);
                    holder.eventFavorisClickZone.setOnClickListener(null);
                    holder.eventFavorisClickZone.setOnLongClickListener(null);
                    break;
            }
            // END FAVORIS

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row reports its event to the listener, and nothing happens
                    // without one.
                    if (mListener != null) {
                        mListener.onEventSelected(event);
                    }
                }
            });

            // The row is selected only when its event id equals mSelectedEvent. setSelectedEvent
            // rebinds all rows to move the highlight.
            holder.itemView.setSelected(mSelectedEvent == event.getIdentifier() && selected);
            // Detaches the observer from the previous event before the holder takes the new one,
            // so a recycled holder does not stay registered on an event it no longer shows.
            if (holder.event != null && holder.eventObserver != null) {
                holder.event.deleteObserver(holder.eventObserver);
                holder.event = null;
                holder.eventObserver = null;
            }

            holder.event = event;

            // Each score background is a layer drawable whose score_background layer gets a one-dp
            // stroke, with density truncated to whole pixels, in the primary colour at alpha 0.
            // Setting it on every bind gives a recycled cell a known starting stroke.
            int c = ContextCompat.getColor(context, R.color.colorPrimary);
            float dpi = context.getResources().getDisplayMetrics().density;

            holder.eventHomeScore.setTextColor(ContextCompat.getColor(context, R.color.EVENT_LIST_SCORE));
            LayerDrawable bd = (LayerDrawable) holder.eventHomeScore.getBackground();
            GradientDrawable drawable = (GradientDrawable) bd.findDrawableByLayerId(R.id.score_background);
            drawable.setStroke((int) dpi, Color.argb(0, Color.red(c), Color.green(c), Color.blue(c)));
            holder.eventAwayScore.setTextColor(ContextCompat.getColor(context, R.color.EVENT_LIST_SCORE));
            bd = (LayerDrawable) holder.eventAwayScore.getBackground();
            drawable = (GradientDrawable) bd.findDrawableByLayerId(R.id.score_background);
            drawable.setStroke((int) dpi, Color.argb(0, Color.red(c), Color.green(c), Color.blue(c)));

            // A score whose change timestamp is later than the current time in milliseconds minus
            // 600 starts the blink animation from SimpleAnimationUtils.
            if (event.getHomeScoreModifiedTimestamp() > new Date().getTime() - 600) {
                holder.eventHomeScore.startAnimation(SimpleAnimationUtils.animateBlinkScoreBackground(holder.eventHomeScore));
            }
            if (event.getAwayScoreModifiedTimestamp() > new Date().getTime() - 600) {
                holder.eventAwayScore.startAnimation(SimpleAnimationUtils.animateBlinkScoreBackground(holder.eventAwayScore));
            }

            // The ranking button exists only in layouts that contain it. A tap tracks
            // "results-ranking" and passes the event's competition id and call id to the listener.
            if (holder.mSeeRanking != null) {
                holder.mSeeRanking.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TrackerManager.track("results-ranking");
                        mListener.onCompetitionMore(event.getCompetitionIdForEvent(), event.getCompetitionCallIdForEvent());
                    }
                });
            }

        }

        // The flag is loaded only when season, competition and country are all present. The image
        // name and LiveFootball.DENSITY form the file name, and Picasso falls back to the default
        // icon on error. A country without an image name gets the default icon directly, and the
        // competition name is set whenever a detail exists.
        if (competitionDetail != null) {
            if (competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null && competitionDetail.getSeason().getCompetition().getCountry() != null) {
                Country country = competitionDetail.getSeason().getCompetition().getCountry();
                if (country.getImageURL() != null) {
                    Picasso.with(holder.itemView.getContext()).load("http://www.media-cdn.example/meas/logos/pays_rectangle/" + country.getImageURL() + "_" + LiveFootball.DENSITY + ".png").error(R.drawable.icon_country_default).into(holder.countryFlag);
                } else {
                    holder.countryFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
                }
            }
            holder.countryName.setText(UIHelper.createCompetitionName(competitionDetail));
        }
    }


    /**
     * Counts the rows of the list chosen by mFilter, plus one for the ad. An empty list gives 0,
     * so the ad never shows alone; 5 live events with an ad give 6 rows.
     */
    @Override
    public int getItemCount() {
        switch (mFilter) {
            case 1:
                return mContainerAllList.size() > 0 ? mContainerAllList.size() + (hasAd() ? 1 : 0) : 0;
            case 3:
                return mContainerFavList.size() > 0 ? mContainerFavList.size() + (hasAd() ? 1 : 0) : 0;
            case 2:
                return mContainerLiveList.size() > 0 ? mContainerLiveList.size() + (hasAd() ? 1 : 0) : 0;
            default:
                return 0;
        }
    }


    /**
     * The ad comes first when it is shown, the first event row is TYPE_TOP, and the rest are
     * TYPE_MIDDLE except a closing TYPE_BOTTOM. With an ad and 4 events in the all list, positions
     * 0 to 4 give AD, TOP, MIDDLE, MIDDLE, BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {

        if (hasAd() && position == 0) {
            return TYPE_AD;
        } else if ((hasAd() && position == 1)||(!hasAd() && position == 0)) {
            return TYPE_TOP;
        } else if ( (hasAd() && position == mContainerAllList.size() )|| (!hasAd() && position+1 == mContainerAllList.size())) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_MIDDLE;
        }
    }

    /**
     * Takes an event index with the ad already subtracted and returns that row from the list
     * mFilter selects. It returns null when the index is past the end or mFilter is not 1, 2 or 3.
     */
    private Container getContainer(int position) {
        switch (mFilter) {
            case 1:
                if (position < mContainerAllList.size()) {
                    return mContainerAllList.get(position);
                }
                break;
            case 2:
                if (position < mContainerLiveList.size()) {
                    return mContainerLiveList.get(position);
                }
                break;
            case 3:
                if (position < mContainerFavList.size()) {
                    return mContainerFavList.get(position);
                }
                break;
        }
        return null;
    }

    /**
     * Stores the list reference as given and rebuilds at once.
     */
    public void setCompetitionDetailList(List<CompetitionDetail> competitionDetailList) {
        mCompetitionDetailList = competitionDetailList;
        calculate();
    }

    /**
     * Rebuilds all three lists from mCompetitionDetailList with the current country and competition
     * filters, where 0 means every country or competition. It then refreshes the whole list.
     */
    public void calculate() {
        // Events are first grouped per competition in LinkedHashMaps, so competitions keep the
        // order of mCompetitionDetailList, and a competition with no kept events gets no entry.
        LinkedHashMap<CompetitionDetail, List<Event>> mapAll = new LinkedHashMap<>();
        LinkedHashMap<CompetitionDetail, List<Event>> mapLive = new LinkedHashMap<>();
        LinkedHashMap<CompetitionDetail, List<Event>> mapFav = new LinkedHashMap<>();
        if (mCompetitionDetailList != null) {
            for (CompetitionDetail competitionDetail : mCompetitionDetailList) {
                // A detail without an event list is skipped entirely. A country filter also drops
                // details whose season, competition or country is missing.
                if (competitionDetail.getEventList() != null) {
                    //COUNTRY
                    if (mCountryId == 0 || (competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null && competitionDetail.getSeason().getCompetition().getCountry() != null && competitionDetail.getSeason().getCompetition().getCountry().getIdentifier() == mCountryId)) {
                        //COMPETITION
                        if (mCompetitionDetailId != 0 && competitionDetail.getIdentifier() != mCompetitionDetailId) {
                            continue;
                        }
                        for (int j = 0; j < competitionDetail.getEventList().size(); j++) {
                            // Every event is cast to EventSoccer, so any other event type here
                            // throws ClassCastException.
                            EventSoccer event = (EventSoccer) competitionDetail.getEventList().get(j);
                            //---- ALL ------------------------------------
                            if (!mapAll.containsKey(competitionDetail)) {
                                mapAll.put(competitionDetail, new ArrayList<Event>());
                            }
                            mapAll.get(competitionDetail).add(event);

                            //---- LIVE ------------------------------------
                            if (event.getState() == Event.State.RUNNING) {
                                // Only RUNNING matches go into the live map.
                                if (!mapLive.containsKey(competitionDetail)) {
                                    mapLive.put(competitionDetail, new ArrayList<Event>());
                                }
                                mapLive.get(competitionDetail).add(event);
                            }

                            //---- FAV ------------------------------------
                            if (Favoris.isCompetitionFavoris(mContext, competitionDetail.getCommonId()) ||
                                    Favoris.isEventFavoris(mContext, event.getIdentifier()) ||
                                    (event.getHomeTeam() != null && Favoris.isTeamFavoris(mContext, event.getHomeTeam().getIdentifier())) ||
                                    (event.getAwayTeam() != null && Favoris.isTeamFavoris(mContext, event.getAwayTeam().getIdentifier()))) {
                                // An event counts as a favourite if its competition (by common
                                // id), the event itself or either team is a favourite. It is added
                                // once however many of these hold.
                                if (!mapFav.containsKey(competitionDetail)) {
                                    mapFav.put(competitionDetail, new ArrayList<Event>());
                                }
                                mapFav.get(competitionDetail).add(event);
                            }
                        }
                    }
                }
            }
        }

        // ---- ALL  :
        {
            // Each map is flattened into Container rows and sorted by date. Collections.sort is
            // stable, so events with equal dates keep the competition order.
            mContainerAllList.clear();
            for (CompetitionDetail competitionDetail : mapAll.keySet()) {
                for (Event event : mapAll.get(competitionDetail)) {
                    mContainerAllList.add(new Container(competitionDetail, event));
                }
            }
            sortByLocalDate(mContainerAllList);
        }
        // ---- LIVE :
        {
            mContainerLiveList.clear();
            for (CompetitionDetail competitionDetail : mapLive.keySet()) {
                for (Event event : mapLive.get(competitionDetail)) {
                    mContainerLiveList.add(new Container(competitionDetail, event));
                }
            }
            sortByLocalDate(mContainerLiveList);
        }
        // ---- FAV :
        {
            mContainerFavList.clear();
            for (CompetitionDetail competitionDetail : mapFav.keySet()) {
                for (Event event : mapFav.get(competitionDetail)) {
                    mContainerFavList.add(new Container(competitionDetail, event));
                }
            }
            sortByLocalDate(mContainerFavList);
        }

        // onNoEvent fires when the all list is empty, whatever mFilter is.
        if (mContainerAllList.isEmpty() && mListener != null) {
            mListener.onNoEvent();
        }

        Log.i("LLLOOOOOKYYT", "calculate: "+mContainerFavList.size());
        // notifyDataSetChanged is used because a rebuild can move rows to any position.
        this.notifyDataSetChanged();
    }

    /**
     * Orders by event date ascending, and any pair with a null date compares as equal.
     */
    private void sortByLocalDate(List<Container> list) {
        Collections.sort(list, new Comparator<Container>() {
            @Override
            public int compare(Container o1, Container o2) {
                if (o1.event.getDate() != null && o2.event.getDate() != null) {
                    return o1.event.getDate().compareTo(o2.event.getDate());
                } else {
                    return 0;
                }
            }
        });
    }

    public void setListener(ResultEventListListener listener) {
        mListener = listener;
    }

    /**
     * This changes only the highlight, so there is no rebuild, just a full rebind.
     */
    public void setSelectedEvent(int selectedEvent) {
        mSelectedEvent = selectedEvent;
        this.notifyDataSetChanged();
    }

    /**
     * Switches the shown list and rebuilds all three lists.
     */
    public void setFilter(int filter) {
        mFilter = filter;
        calculate();
    }

    /**
     * Setting a country clears the competition filter, and setCompetitionDetailId does the
     * reverse, so each of these setters leaves at most one filter active.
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
     * Selects one competition, clears the country filter and rebuilds.
     */
    public void setCompetitionDetailId(Context context, int id) {
        mCountryId = 0;
        mCompetitionDetailId = id;
        calculate();
    }

    /**
     * Checks the live list whatever mFilter is.
     */
    public boolean hasLive() {
        return !mContainerLiveList.isEmpty();
    }

    /**
     * Holds views for either an event cell or an ad cell, and the fields of the other kind stay
     * null. An id missing from the inflated layout also gives null, which is why mSeeRanking is
     * checked before use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Event event;
        public Observer eventObserver;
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
        public View eventVideo;
        public ImageView countryFlag;
        public TextView countryName;
        public TextView adText;
        /**
         * adIndex, adHandler and adRunnable are the rotation state of one ad holder. bindAd and
         * the attach and detach callbacks read and reset them.
         */
        public int adIndex;
        public Handler adHandler;
        public Runnable adRunnable;
        public TextView mAdTextWS;
        public LinearLayout mAdWrapper;
        private View mSeeRanking;
        private TextView mLegatTxt;
        private RelativeLayout eventTimeHolder;
        public ImageView mBonusImage;
        private ImageView postponedMatch;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_TOP:
                case TYPE_MIDDLE:
                case TYPE_BOTTOM:
                    indicatorLive = (ImageView) itemView.findViewById(R.id.event_list_event_cell_indicator);
                    eventTime = (TextView) itemView.findViewById(R.id.event_list_event_cell_time);
                    eventHomeName = (TextView) itemView.findViewById(R.id.event_list_event_cell_home_name);
                    eventHomeNameWin = (TextView) itemView.findViewById(R.id.event_list_event_cell_home_name_win);
                    eventHomeScore = (TextView) itemView.findViewById(R.id.event_list_event_cell_home_score);
                    eventAwayScore = (TextView) itemView.findViewById(R.id.event_list_event_cell_away_score);
                    eventAwayName = (TextView) itemView.findViewById(R.id.event_list_event_cell_away_name);
                    eventAwayNameWin = (TextView) itemView.findViewById(R.id.event_list_event_cell_away_name_win);
                    eventFavorisContainer = itemView.findViewById(R.id.event_list_event_cell_favoris_container);
                    eventFavorisClickZone = itemView.findViewById(R.id.event_list_event_cell_favoris_click_zone);
                    eventFavoris = (ImageView) itemView.findViewById(R.id.event_list_event_cell_favoris);
                    eventVideo = itemView.findViewById(R.id.event_list_event_cell_video);
                    mSeeRanking = itemView.findViewById(R.id.ranking_button);
                    eventTimeHolder = (RelativeLayout) itemView.findViewById(R.id.event_time_holder);
                    postponedMatch = (ImageView) itemView.findViewById(R.id.postponed_match_logo);
                    countryFlag = (ImageView) itemView.findViewById(R.id.event_list_event_cell_country_flag);
                    countryName = (TextView) itemView.findViewById(R.id.event_list_event_cell_country_name);
                    break;
                case TYPE_EMPTY:
                    break;
                case TYPE_AD:
                    adText = (TextView) itemView.findViewById(R.id.result_event_list_ad_cell_text);
                    mLegatTxt = (TextView) itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt);
                    mAdWrapper = (LinearLayout) itemView.findViewById(R.id.bonus_logo_txt_wrapper);
                    mBonusImage = (ImageView) itemView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
                    // The Handler posts to the looper of the thread that builds the holder, so
                    // rotation ticks run on the same thread as the views.
                    adHandler = new Handler();
                    adIndex = 0;
                    break;
            }

        }
    }

    /**
     * The ad row needs a bookmaker flagged for the list banner and isShowAd() true. This is read
     * on every count, type and bind call, so a change takes effect on the next notify.
     */
    private boolean hasAd() {
        return (mBookmaker != null && mBookmaker.getBannerInList() == 1 && Parameter.getInstance().isShowAd());
    }

    /**
     * Mirrors getItemCount without the ad row. It returns true when the chosen list is empty or
     * mFilter is unknown.
     */
    public boolean isEmpty() {
        switch (mFilter) {
            case 1:
                return mContainerAllList.isEmpty();
            case 3:
                return mContainerFavList.isEmpty();
            case 2:
                return mContainerLiveList.isEmpty();
            default:
                return true;
        }
    }

    /**
     * Pairs one event with its competition detail, so the flat lists can still draw the
     * competition header on every row.
     */
    private static class Container {
        public Event event = null;
        public CompetitionDetail competitionDetail = null;

        public Container(CompetitionDetail competitionDetail, Event event) {
            this.competitionDetail = competitionDetail;
            this.event = event;
        }
    }

}
