/*
 * Feeds a RecyclerView with a flat list built from competitions and their matches, optionally
 * preceded by a single bookmaker banner row. setCompetitionDetailList flattens each competition
 * into a header entry followed by its events, and getItemViewType derives the card shape from that
 * list, with position 0 reserved for the banner whenever hasAd() holds. Binding fills headers with
 * a flag, a split name and a favourite star, and fills match rows with a status or clock text,
 * three tip markers and a star. The banner shows texts that rotate on a Handler until the row
 * leaves the window. Favourite taps go through Favoris, post FavEventNotification on the EventBus
 * and call the PronoEventListListener set by setListener.
 */
package com.dralenix.livefootball.prono.eventList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.structure.data.odds.OddsType;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Country;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.UIHelper;
import com.dralenix.livefootball.utils.loader.InfoDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Rows depend on mBookmaker, set by setBookmark, and on mContainerList, set by
 * setCompetitionDetailList. getItemCount, getItemViewType and onBindViewHolder each apply the same
 * one-row banner offset from hasAd(), so they must stay in step or every position shifts by one.
 */
public class PronoEventListAdapter extends RecyclerView.Adapter<PronoEventListAdapter.ViewHolder> {


    /**
     * Distinct view-type ids: getItemViewType returns them, and onCreateViewHolder and the
     * ViewHolder constructor switch on them to choose a layout and the child views to look up.
     */
    private static final int TYPE_AD = 4;
    private static final int TYPE_TOP = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_BOTTOM = 3;

    /**
     * Flat row model: a header Container per competition followed by one Container per event, in
     * the order given to setCompetitionDetailList. The banner row is not stored here, which is why
     * its presence offsets the index by one.
     */
    private final List<Container> mContainerList = new ArrayList<>();
    /**
     * When true, match rows show their date; it is read on every bind, so a change shows only
     * after rows are rebound.
     */
    private boolean mAllPronosActivate = false;
    private PronoEventListListener mListener;
    /**
     * Bookmaker behind the banner row; stays null until setBookmark finds one, and null makes
     * hasAd() false.
     */
    private Bookmaker mBookmaker;
    /**
     * Banner texts shared by all banner holders; every bindAd call rebuilds them and the rotation
     * runnable reads them live, so a rebind changes what an already running loop shows.
     */
    private final List<SpannableStringBuilder> mAdTexts = new ArrayList<>();
    /**
     * Used for resources, colours and the info dialog; the dialog code casts it to
     * FragmentActivity, so it must be one whenever a favourite can be added.
     */
    private Context mContext;
    public PronoEventListAdapter(boolean pAllPronosActivate, Context pContext) {
        super();
        mAllPronosActivate = pAllPronosActivate;
        mContext = pContext;
    }

    /**
     * Only stores the flag; the caller has to trigger a rebind for rows already on screen to pick
     * it up.
     */
    public void setAllPronosActivate(boolean allPronosActivate) {
        mAllPronosActivate = allPronosActivate;
    }

    /**
     * Walks the bookmaker ids from Parameter in order, resolves each through the manager and keeps
     * the first whose banner flag is 1. Example: ids [7, 3] where only 3 has the flag selects
     * bookmaker 3. If the id list is null or empty, or no bookmaker has the flag, mBookmaker keeps
     * its previous value. No notify is issued here, so a change in hasAd() reaches the list only
     * with the next data change.
     */
    public void setBookmark(IBookmakerManager mBookmakerManager) {
        if (Parameter.getInstance().bookmakersFromParams != null
                && Parameter.getInstance().bookmakersFromParams.ids != null
                && Parameter.getInstance().bookmakersFromParams.ids.size() > 0) {
            List<Bookmaker> bookmakers = new ArrayList<>();
            for (Integer id : Parameter.getInstance().bookmakersFromParams.ids) {
                bookmakers.add(mBookmakerManager.getById(id.intValue(), null));
            }
            for (Bookmaker bookmaker : bookmakers) {
                if (bookmaker.getBannerInList().intValue() == 1) {
                    mBookmaker = bookmaker;
                    break;
                }
            }
        }
    }

    /**
     * Top, middle and bottom rows inflate a card frame and put the content cell into its
     * card_cell_container; middle and bottom share the event cell and differ only in frame. The
     * banner inflates its own layout directly. getItemViewType returns only these four ids, so
     * result is set for every type it produces.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View result = null;

        switch (viewType) {
            case TYPE_TOP: {
                result = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top, parent, false);
                FrameLayout cellContainerView = (FrameLayout) result.findViewById(R.id.card_cell_container);
                cellContainerView.addView(LayoutInflater.from(result.getContext()).inflate(R.layout.prono_event_list_competition_cell, cellContainerView, false));
                break;
            }
            case TYPE_MIDDLE: {
                result = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
                FrameLayout cellContainerView = (FrameLayout) result.findViewById(R.id.card_cell_container);
                cellContainerView.addView(LayoutInflater.from(result.getContext()).inflate(R.layout.prono_event_list_event_cell, cellContainerView, false));
                break;
            }
            case TYPE_BOTTOM: {
                result = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
                FrameLayout cellContainerView = (FrameLayout) result.findViewById(R.id.card_cell_container);
                cellContainerView.addView(LayoutInflater.from(result.getContext()).inflate(R.layout.prono_event_list_event_cell, cellContainerView, false));
                break;
            }
            case TYPE_AD:
                result = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell, parent, false);
                break;
        }

        return new ViewHolder(result, viewType);
    }

    /**
     * Position 0 is the banner when hasAd() holds; otherwise the container index is the position
     * minus one. Example: with a banner and three containers, position 2 binds container 1.
     * Competition containers go to bindCompetitionDetail; the rest are cast to
     * AllFootballEventSoccer, so every event passed to setCompetitionDetailList must be of that
     * type.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (hasAd() && position == 0) {
            bindAd(holder);
        } else {
            final Container container = mContainerList.get(position - (hasAd() ? 1 : 0));

            if (container.competitionDetail != null) {
                bindCompetitionDetail(holder, container.competitionDetail);
            } else {
                bindEvent(holder, (AllFootballEventSoccer) container.event);
            }
        }
    }

    /**
     * Needs a bookmaker, its banner flag equal to 1 and the global show-ad switch; Parameter is
     * read on each call, so the switch changing between getItemCount and a bind would shift
     * positions.
     */
    private boolean hasAd() {
        return mBookmaker != null && mBookmaker.getBannerInList().intValue() == 1 && Parameter.getInstance().isShowAd();
    }

    /**
     * Resets the holder, rebuilds mAdTexts from the bookmaker and starts the rotation. Called from
     * onBindViewHolder and again from onViewAttachedToWindow when the loop was stopped on detach.
     */
    private void bindAd(final ViewHolder holder) {

        // Cancels a loop left from an earlier bind so a rebound holder never runs two rotations at
        // once.
        if (holder.adRunnable != null) {
            holder.adHandler.removeCallbacks(holder.adRunnable);
            holder.adRunnable = null;
        }
        holder.adText.clearAnimation();
        // Falls back to colorPrimary when no logo colour is set; a non-empty value must be in a
        // format Color.parseColor accepts, since it throws otherwise.
        holder.mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));
        // The bonus image is shown only when the bookmaker has an image name, which is placed in a
        // fixed path with an @2x.png suffix and loaded by Picasso.
        if (mBookmaker.getImageURL() != null) {
            holder.mBonusImage.setVisibility(VISIBLE);
            Picasso.with(holder.itemView.getContext())
                    .load("http://www.logos-host.example/meas/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png")
                    .into(holder.mBonusImage);
        } else {
            holder.mBonusImage.setVisibility(GONE);
        }
        // Texts are added in the order bonus amount, bonus code, call to action, which is the
        // order the rotation shows them.
        mAdTexts.clear();
        // The label comes from resources; only the value part carries the bookmaker text colour
        // span, applied over its full length, with colorText as fallback.
        SpannableStringBuilder adTextBonusBuilder = new SpannableStringBuilder();
        adTextBonusBuilder.append(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS).concat(" "));
        // "null" marks a missing value; such texts are not shown
        String adTextBonus = TextUtils.isEmpty(String.valueOf(mBookmaker.getBonusAmount())) ? "null" : String.valueOf(mBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(mBookmaker.getDevise()) ? "\u20AC" : mBookmaker.getDevise());
        SpannableString adTextSpannableStringBonus = SpannableString.valueOf(adTextBonus);
        adTextSpannableStringBonus.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(mBookmaker.getTextColor())), 0, adTextBonus.length(), 0);
        adTextBonusBuilder.append(adTextSpannableStringBonus);
        if (!adTextBonus.contains("null"))
            mAdTexts.add(adTextBonusBuilder);

        // Same structure as the bonus text: resource label, then the bonus code coloured with the
        // bookmaker text colour.
        SpannableStringBuilder adTextBuilderCode = new SpannableStringBuilder();
        adTextBuilderCode.append(mContext.getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" "));
        String adTextCode = TextUtils.isEmpty(mBookmaker.getBonusCode()) ? "null" : mBookmaker.getBonusCode();
        SpannableString adTextSpannableStringCode = SpannableString.valueOf(adTextCode);
        adTextSpannableStringCode.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText) : Color.parseColor(mBookmaker.getTextColor())), 0, adTextCode.length(), 0);
        adTextBuilderCode.append(adTextSpannableStringCode);
        if (!adTextCode.contains("null"))
            mAdTexts.add(adTextBuilderCode);


        // The call-to-action text is added unconditionally, using the bookmaker's own text when
        // set and the CTA_MATCH_BONUS resource otherwise, so mAdTexts is never empty past this
        // point.
        String adTextNative = Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? mContext.getString(R.string.CTA_MATCH_BONUS) : mBookmaker.getMobileCtaBonus();
        mAdTexts.add(new SpannableStringBuilder(adTextNative));
        // The legal line is shown only when the ODDS_WARNINGS resource resolves to a non-empty
        // string.
        holder.mLegatTxt.setVisibility(!Strings.isNullOrEmpty(mContext.getString(R.string.ODDS_WARNINGS)) ? VISIBLE : GONE);

        // One animation instance is reused; the runnable resets it before each restart so it plays
        // from its beginning.
        final Animation localAnimation = AnimationUtils.loadAnimation(mContext, R.anim.fade_up);

        if (mAdTexts.size() > 0) {
            // The first text shows at once; the first switch comes 1000 ms later and then one
            // every 5000 ms.
            holder.adText.setText(mAdTexts.get(0));
            // Cycles through the ad texts every 5 seconds
            holder.adRunnable = new Runnable() {
                public void run() {
                    try {
                        // adIndex lives on the holder and is not reset on rebind, so it also wraps
                        // here if mAdTexts shrank. Example: with three texts, adIndex 2 becomes 3
                        // and wraps to 0.
                        holder.adIndex++;
                        if (holder.adIndex >= mAdTexts.size()) {
                            holder.adIndex = 0;
                        }
                        localAnimation.reset();
                        holder.adText.clearAnimation();
                        holder.adText.startAnimation(localAnimation);
                        holder.adText.setText(mAdTexts.get(holder.adIndex));
                    } finally {
                        // The finally block runs even if showing the text threw. The loop reposts
                        // only while the row has a window token; once detached it stops and clears
                        // adRunnable, but only if it is still the current runnable, so a newer
                        // loop started by bindAd is left alone.
                        if (holder.itemView.getWindowToken() != null) {
                            holder.adHandler.postDelayed(this, 5000);
                        } else if (holder.adRunnable == this) {
                            holder.adRunnable = null;
                        }
                    }
                }
            };
            holder.adHandler.postDelayed(holder.adRunnable, 1000);

        }


        // Opens the bookmaker URL with an ACTION_VIEW intent. Any failure, such as a URL no
        // installed activity can handle, is logged with the URL and reported to Crashlytics
        // instead of propagating.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    final Intent localIntent = new Intent("android.intent.action.VIEW");
                    localIntent.setData(Uri.parse(mBookmaker.getUrl()));
                    if (v.getContext() != null) {
                        v.getContext().startActivity(localIntent);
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
     * Stops the rotation and clears the text when a banner row leaves the window; adHandler is
     * null on non-banner holders, hence the check.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder.getItemViewType() == TYPE_AD && holder.adHandler != null) {
            holder.adHandler.removeCallbacks(holder.adRunnable);
            holder.adRunnable = null;
            holder.adText.setText("");
            holder.adText.clearAnimation();
        }
    }

    /**
     * Restarts the banner when it comes back without a live loop, covering rows reattached without
     * a fresh onBindViewHolder.
     */
    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder.getItemViewType() == TYPE_AD && holder.adRunnable == null) {
            bindAd(holder);
        }
    }


    /**
     * Fills a competition header; season, competition and country are dereferenced without checks,
     * so all must be set on the detail.
     */
    private void bindCompetitionDetail(final ViewHolder holder, final CompetitionDetail competitionDetail) {
        final Country country = competitionDetail.getSeason().getCompetition().getCountry();
        // The tag records which country this holder was last bound for; the Picasso callbacks
        // compare against it by identity so a recycled holder does not show a flag from an older
        // bind.
        holder.competitionFlag.setTag(country);
        if (country.getImageURL() != null) {
            // The image loads into a throwaway ImageView and is copied into competitionFlag only
            // while the tag still matches, so late results are dropped. The file name combines the
            // country image name with LiveFootball.DENSITY, and failures fall back to the default
            // flag.
            final ImageView img_country = new ImageView(holder.itemView.getContext());
            Picasso.with(holder.itemView.getContext()).load("http://www.logos-host.example/meas/logos/pays_rectangle/" + country.getImageURL() + "_" + LiveFootball.DENSITY + ".png")
                    .error(R.drawable.icon_country_default)
                    .into(img_country, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (holder.competitionFlag.getTag() == country) {
                                holder.competitionFlag.setImageDrawable(img_country.getDrawable());
                            }
                        }

                        @Override
                        public void onError() {
                            if (holder.competitionFlag.getTag() == country) {
                                holder.competitionFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
                            }
                        }
                    });
        } else {
            // Without an image name the default flag is loaded straight into the view.
            Picasso.with(holder.itemView.getContext()).load(R.drawable.icon_country_default).into(holder.competitionFlag);
        }


        String countryAndCompetition = UIHelper.createCompetitionName(competitionDetail);

        // Splits the display name on every "-". One part shows only the country with an empty
        // separator; two parts show country and competition; three or more join the second and
        // third with " - " and drop the rest. Example: "A - B - C - D" shows "A" and "B - C".
        String[] competitionValues = TextUtils.split(countryAndCompetition, "-");
        switch (competitionValues.length) {
            case 1:
                holder.mSeperator.setText("");
                holder.competionCountryName.setText(competitionValues[0].trim());
                holder.competitionCompetitionName.setText("");
                break;
            case 2:
                holder.mSeperator.setText("-");
                holder.competionCountryName.setText(competitionValues[0].trim());
                holder.competitionCompetitionName.setText(competitionValues[1].trim());
                break;
            default:
                holder.mSeperator.setText("-");
                holder.competionCountryName.setText(competitionValues[0].trim());
                holder.competitionCompetitionName.setText(competitionValues[1].trim().concat(" - ").concat(competitionValues[2].trim()));
                break;
        }


        // Header rows themselves are not clickable; only the star area reacts.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setEnabled(false);


        // Long press: if the competition is already a favourite, it only posts a
        // FavEventNotification built from the names; otherwise it toggles through Favoris and
        // posts the same notification once add() reports success.
        holder.competitionFavContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View viewRoot) {

                String competitionName = competitionDetail.getSeason().getCompetition().getName();
                String countryName = country.getName();
                // The label is "country - competition" unless the competition name is empty or
                // equals the country name ignoring case, in which case it is the country alone.
                // Example: country "X" and competition "x" give "X".
                final String competitionAndCountryName = !Strings.isNullOrEmpty(competitionName)
                        && !competitionName.equalsIgnoreCase(countryName)
                        ? countryName.concat(" - ").concat(competitionName) : countryName;

                if (Favoris.isCompetitionFavoris(viewRoot.getContext(), competitionDetail.getCommonId())) {
                    EventBus.getDefault().post(new FavEventNotification(true, competitionDetail.getCommonId(), competitionAndCountryName, null, 703));

                } else {

                    Favoris.toggleCompetition(viewRoot.getContext(), competitionDetail.getCommonId(), new Favoris.FavoriteListener() {
                        @Override
                        public void add() {
                            // The info dialog appears once: Parameter records the first favourite
                            // click right after showing it.
                            if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                InfoDialog dialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                Parameter.setFirstClickOnFav(mContext);
                            }
                            holder.competitionFavImage.setImageResource(R.drawable.star_full);
                            EventBus.getDefault().post(new FavEventNotification(true, competitionDetail.getCommonId(), competitionAndCountryName, null, 703));
                        }

                        @Override
                        public void remove() {
                            holder.competitionFavImage.setImageResource(R.drawable.star_empty_dark);
                            // Removing also deletes this competition's entry from the
                            // pref_single_f_c preferences, keyed by its common id as a string.
                            holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(competitionDetail.getCommonId())).apply();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void error(String message) {
                            Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    });

                }

                return true;
            }
        });


        // Short tap: posts a notification with false and no id, asks the listener to refresh, then
        // toggles the favourite. Both add and remove call notifyDataSetChanged so every star is
        // redrawn from Favoris.
        holder.competitionFavContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewRoot) {


                EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                if (mListener != null) {
                    mListener.onNeedToRefresh();
                }
                Favoris.toggleCompetition(viewRoot.getContext(), competitionDetail.getCommonId(), new Favoris.FavoriteListener() {
                    @Override
                    public void add() {



                        if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                            InfoDialog dialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                            dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                            Parameter.setFirstClickOnFav(mContext);
                        }
                        holder.competitionFavImage.setImageResource(R.drawable.star_full);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void remove() {
                        holder.competitionFavImage.setImageResource(R.drawable.star_empty_dark);
                        holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(competitionDetail.getCommonId())).apply();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(String message) {
                        Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

        // Sets the star from the stored state on every bind; the listeners above change it only
        // after a toggle.
        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), competitionDetail.getCommonId())) {
            holder.competitionFavImage.setImageResource(R.drawable.star_full);
        } else {
            holder.competitionFavImage.setImageResource(R.drawable.star_empty_dark);
        }

    }

    /**
     * Fills a match row: team names, then a date or status text chosen by state and period, then
     * the tip markers, favourite star and row click. Home and away teams are dereferenced without
     * checks.
     */
    private void bindEvent(final ViewHolder holder, final EventSoccer event) {

        Context context = holder.itemView.getContext();

        holder.eventHomeName.setText(event.getHomeTeam().getName());
        holder.eventAwayName.setText(event.getAwayTeam().getName());
        // The short date appears only in all-pronos mode; otherwise the text view is hidden,
        // though later branches still set its text.
        if (mAllPronosActivate && event.getDate() != null) {
            holder.eventDate.setVisibility(VISIBLE);
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
            holder.eventDate.setText(dateFormat.format(event.getDate().toDate()));
        } else {
            holder.eventDate.setVisibility(GONE);
        }

        // A null state is replaced by Unknown on the event itself, because a switch on a null enum
        // value throws NullPointerException.
        if (event.getState() == null) {
            event.setState(Event.State.Unknown);
        }

        switch (event.getState()) {
            case INCOMMING:
                if (event.getDate() != null) {
                    // Appends the kick-off time after whatever the date view holds, formatted with
                    // the language code from Parameter rather than the device locale.
                    String heure = new SimpleDateFormat("HH:mm", new Locale(Parameter.getLanguageCode(context))).format(event.getDate().toDate());
                    holder.eventDate.append(" \u2022 ".concat(heure));
                }
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                break;
            case RUNNING:
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));

                // With a period start time a running clock is computed; with only a period, fixed
                // minutes are shown further down.
                if (event.getPeriod() != null && event.getDatePeriod() != null) {
                    switch (event.getPeriod()) {
                        case 101:
                            // Minutes since the period started: milliseconds to seconds, plus
                            // Parameter.getOffsetGMT() added as seconds, then integer division by
                            // 60. Example: a start 20 minutes ago with offset 0 gives 1200 s and
                            // shows 20; at 45 or more it shows 45 with "+" in the extraTime
                            // colour.
                            int elapsed = (int) ((((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis())) / 1000 + Parameter.getOffsetGMT()) / 60);
                            if (elapsed >= 45) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45).concat("+"));
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), elapsed));
                            }
                            break;
                        case 102:
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        case 103:
                            // Same calculation, shown as 45 plus the minutes. Example: 30 minutes
                            // in shows 75; 50 minutes in reaches the 45 cap and shows 90 with "+".
                            int elapsed2 = (int) ((((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis())) / 1000 + Parameter.getOffsetGMT()) / 60);
                            if (elapsed2 >= 45) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90).concat("+"));
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45 + elapsed2));
                            }
                            break;
                        case 104:
                            // Here the cap is 30 minutes on top of 90: 10 minutes in shows 100,
                            // while 30 or more shows 120 with "+".
                            int elapsed3 = (int) ((((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis())) / 1000 + Parameter.getOffsetGMT()) / 60);
                            if (elapsed3 >= 30) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 120).concat("+"));
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90 + elapsed3));
                            }
                            break;
                        case 105:
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        case 106:
                            // The end text depends on which period scores exist: a score for 105
                            // takes precedence over one for 104, and neither gives the plain end
                            // text.
                            if (event.getScore(105) != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (event.getScore(104) != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                        default:
                            break;
                    }
                } else if (event.getPeriod() != null) {

                    // Without a period start no clock can run, so each period shows a fixed minute
                    // or its status text; 104 shows 90 like 103.
                    switch (event.getPeriod()) {
                        case 101:
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));
                            break;
                        case 102:
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        case 103:
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            break;
                        case 104:
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            break;
                        case 105:
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        case 106:
                            if (event.getScore(105) != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (event.getScore(104) != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                        default:
                            break;

                    }

                } else {
                    // A running match with no period at all falls back to the fixed 90.
                    holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                }
                break;
            // Finished matches hide the date line entirely.
            case FINISHED:
                holder.eventDate.setVisibility(GONE);
                break;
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
            // Also reached by events whose state was null on entry, set to Unknown above.
            case Unknown:
                holder.eventDate.setText("-");
                break;
            default:
                break;
        }

        // All three markers are reset to unselected first because holders are recycled and an
        // event without a tip must not inherit markers.
        holder.eventProno1Unselected.setVisibility(VISIBLE);
        holder.eventProno1Selected.setVisibility(GONE);
        holder.eventPronoXUnselected.setVisibility(VISIBLE);
        holder.eventPronoXSelected.setVisibility(GONE);
        holder.eventProno2Unselected.setVisibility(VISIBLE);
        holder.eventProno2Selected.setVisibility(GONE);

        if (event.getTip() != null) {
            // Only types "1", "N" and "2" affect a marker; other types are ignored, a null
            // isOurTip counts as not chosen, and if a type appears twice the later entry decides.
            for (final OddsType oddsType : event.getTip().getOddsTypeList()) {
                switch (oddsType.getType()) {
                    case "1":
                        if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                            holder.eventProno1Unselected.setVisibility(GONE);
                            holder.eventProno1Selected.setVisibility(VISIBLE);
                        } else {
                            holder.eventProno1Unselected.setVisibility(VISIBLE);
                            holder.eventProno1Selected.setVisibility(GONE);
                        }
                        break;
                    case "N":
                        if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                            holder.eventPronoXUnselected.setVisibility(GONE);
                            holder.eventPronoXSelected.setVisibility(VISIBLE);
                        } else {
                            holder.eventPronoXUnselected.setVisibility(VISIBLE);
                            holder.eventPronoXSelected.setVisibility(GONE);
                        }
                        break;
                    case "2":
                        if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                            holder.eventProno2Unselected.setVisibility(GONE);
                            holder.eventProno2Selected.setVisibility(VISIBLE);
                        } else {
                            holder.eventProno2Unselected.setVisibility(VISIBLE);
                            holder.eventProno2Selected.setVisibility(GONE);
                        }
                        break;

                }
            }

        }

        // Long press on the star mirrors the header: posts the notification if already a
        // favourite, else toggles and posts once added. Its remove branch updates the star and
        // pref_single_f_e without refreshing the list.
        holder.eventFavImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View viewRoot) {
                if (Favoris.isEventFavoris(viewRoot.getContext(), event.getIdentifier())) {

                    EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(), event.getHomeTeam().getName(), event.getAwayTeam().getName(), 702));
                } else {

                    Favoris.toggleEvent(viewRoot.getContext(), event.getIdentifier(), new Favoris.FavoriteListener() {

                        @Override
                        public void add() {
                            if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                InfoDialog dialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                                dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                Parameter.setFirstClickOnFav(mContext);
                            }
                            holder.eventFavImage.setImageResource(R.drawable.star_full);
                            EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(), event.getHomeTeam().getName(), event.getAwayTeam().getName(), 702));
                        }

                        @Override
                        public void remove() {
                            holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
                            holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(event.getIdentifier())).apply();
                        }

                        @Override
                        public void error(String message) {
                            if (holder.itemView.getContext() != null){
                                Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                            }

                        }
                    });


                }

                return true;
            }
        });


        // Short tap posts a notification with false and no id, asks for a refresh, then toggles;
        // both outcomes rebind the whole list.
        holder.eventFavImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewRoot) {

                EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                if (mListener != null) {
                    mListener.onNeedToRefresh();
                }
                Favoris.toggleEvent(viewRoot.getContext(), event.getIdentifier(), new Favoris.FavoriteListener() {
                    @Override
                    public void add() {

                        if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                            InfoDialog dialog = InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null);
                            dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                            Parameter.setFirstClickOnFav(mContext);
                        }

                        holder.eventFavImage.setImageResource(R.drawable.star_full);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void remove() {
                        holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
                        if (holder.itemView.getContext() != null) {
                            holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(event.getIdentifier())).apply();
                        }
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(String message) {
                        if (holder.itemView.getContext() != null){
                            Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                        }

                    }
                });


            }
        });


        // The star reflects the stored favourite state on each bind.
        if (Favoris.isEventFavoris(holder.itemView.getContext(), event.getIdentifier())) {
            holder.eventFavImage.setImageResource(R.drawable.star_full);
        } else {
            holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
        }


        // Tapping the row passes the event to the listener; with no listener set the tap does
        // nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEventClicked(event);
                }
            }
        });


    }


    /**
     * One more than the container count when the banner is shown.
     */
    @Override
    public int getItemCount() {
        return mContainerList.size() + (hasAd() ? 1 : 0);
    }

    /**
     * A competition container gives the top card, the last event of a competition the bottom card,
     * any other event the middle card. Example: a competition with two events yields TOP, MIDDLE,
     * BOTTOM.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasAd() && position == 0) {
            return TYPE_AD;
        }

        Container container = mContainerList.get(position - (hasAd() ? 1 : 0));

        if (container.competitionDetail != null) {
            return TYPE_TOP;
        } else if (container.isLast) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_MIDDLE;
        }
    }


    /**
     * Rebuilds the flat list from scratch. A competition whose event list is null is skipped
     * entirely, while an empty list still adds its header with no event rows. Each event is
     * flagged last when the iterator has nothing after it. A null argument leaves the list empty;
     * the adapter is notified in every case.
     */
    public void setCompetitionDetailList(List<CompetitionDetail> competitionDetailList) {
        mContainerList.clear();
        if (competitionDetailList != null) {
            for (CompetitionDetail competitionDetail : competitionDetailList) {
                if (competitionDetail.getEventList() != null) {
                    mContainerList.add(new Container(competitionDetail));
                    Iterator<Event> eventIterator = competitionDetail.getEventList().iterator();
                    while (eventIterator.hasNext()) {
                        Event event = eventIterator.next();
                        mContainerList.add(new Container(event, !eventIterator.hasNext()));
                    }
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Listener for event taps and refresh requests; may stay null, and every use checks for that.
     */
    public void setListener(PronoEventListListener listner) {
        mListener = listner;
    }

    /**
     * Holds views for one row type: the constructor looks up the fields for its type and leaves
     * the rest null, so each bind method must only receive holders of the matching type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView competitionFlag;
        public TextView competionCountryName;
        TextView mSeperator;
        public TextView competitionCompetitionName;
        public View competitionFavContainer;
        public ImageView competitionFavImage;
        public TextView eventDate;
        public TextView eventHomeName;
        public TextView eventAwayName;
        public View eventProno1Unselected;
        public View eventProno1Selected;
        public View eventPronoXUnselected;
        public View eventPronoXSelected;
        public View eventProno2Unselected;
        public View eventProno2Selected;
        public ImageView eventFavImage;
        public TextView adText;
        /**
         * Banner-only loop state: the scheduled runnable, the Handler it posts to and the index of
         * the text currently shown.
         */
        public Runnable adRunnable;
        public Handler adHandler;
        public int adIndex;
        private TextView mLegatTxt;
        public LinearLayout mAdWrapper;
        public ImageView mBonusImage;


        public ViewHolder(View itemView, int pViewType) {
            super(itemView);

            switch (pViewType) {
                case TYPE_TOP:
                    competitionFlag = (ImageView) itemView.findViewById(R.id.prono_event_list_competition_cell_flag);
                    competionCountryName = (TextView) itemView.findViewById(R.id.prono_event_list_competition_cell_country_name);
                    mSeperator = (TextView) itemView.findViewById(R.id.prono_event_separator);
                    competitionCompetitionName = (TextView) itemView.findViewById(R.id.prono_event_list_competition_cell_competition_name);
                    competitionFavContainer = itemView.findViewById(R.id.prono_event_list_competition_cell_favoris_container);
                    competitionFavImage = (ImageView) itemView.findViewById(R.id.prono_event_list_competition_cell_favoris);
                    break;
                case TYPE_MIDDLE:
                case TYPE_BOTTOM:
                    eventDate = (TextView) itemView.findViewById(R.id.prono_event_list_event_cell_date);
                    eventHomeName = (TextView) itemView.findViewById(R.id.prono_event_list_event_cell_home_name);
                    eventAwayName = (TextView) itemView.findViewById(R.id.prono_event_list_event_cell_away_name);
                    eventProno1Unselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_1_unselected);
                    eventProno1Selected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_1_selected);
                    eventPronoXUnselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_X_unselected);
                    eventPronoXSelected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_X_selected);
                    eventProno2Unselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_2_unselected);
                    eventProno2Selected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_2_selected);
                    eventFavImage = (ImageView) itemView.findViewById(R.id.prono_event_list_event_cell_favoris);
                    break;
                case TYPE_AD: {
                    adText = (TextView) itemView.findViewById(R.id.result_event_list_ad_cell_text);
                    mLegatTxt = ((TextView) itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt));
                    mAdWrapper = (LinearLayout) itemView.findViewById(R.id.bonus_logo_txt_wrapper);
                    mBonusImage = (ImageView) itemView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
                    // The no-argument Handler binds to the looper of the thread creating the
                    // holder, which is the main thread for onCreateViewHolder, so the rotation
                    // updates views there.
                    adHandler = new Handler();
                    adIndex = 0;
                    break;
                }
            }
        }
    }

    /**
     * One list entry: either a competition header with competitionDetail set, or an event; isLast
     * is set only for events and selects the bottom card.
     */
    private static class Container {

        public CompetitionDetail competitionDetail = null;
        public Event event = null;
        public boolean isLast = false;

        public Container(CompetitionDetail competitionDetail) {
            this.competitionDetail = competitionDetail;
        }

        public Container(Event pEvent, boolean pIsLast) {
            event = pEvent;
            isLast = pIsLast;
        }
    }
}
