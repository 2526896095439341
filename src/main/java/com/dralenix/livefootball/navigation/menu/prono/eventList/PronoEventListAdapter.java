/*
 * Shows a prediction list in a RecyclerView: competition header rows, each followed by its events,
 * with an optional bookmaker ad row at position 0. setCompetitionDetailList flattens the
 * competitions into Container entries, and getItemViewType turns each entry into a top, middle or
 * bottom card cell. onCreateViewHolder inflates that cell and ViewHolder looks up only the views
 * of its type. hasAd, which depends on mBookmaker from setBookmark and on the Parameters
 * singleton, decides whether position 0 is the ad and shifts every other position by one. The ad
 * row shows either up to three ranked bookmakers, a banner image, or texts rotated by a Handler
 * that stops and restarts as the row leaves and rejoins the window. Event rows show a status or
 * live minute, highlight the tipped outcome and toggle favorites through Favoris.
 */
package com.dralenix.livefootball.Navigation.Menu.Prono.eventList;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * notifyDataSetChanged is the only change notification this adapter sends, so a new list or any
 * favorite change made by a click rebinds every visible row.
 */
public class PronoEventListAdapter extends RecyclerView.Adapter<PronoEventListAdapter.ViewHolder> {

    /**
     * TYPE_TOP is a competition header and opens a card. TYPE_MIDDLE and TYPE_BOTTOM are both
     * event rows and differ only in the card background they are inflated into. TYPE_AD and
     * TYPE_AD_WITH_BOOKMAKERS are used only at position 0.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_BOTTOM = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_AD_WITH_BOOKMAKERS = 5;

    /**
     * Flat list of headers and events in display order. An adapter position maps to an index here
     * after subtracting one when hasAd is true.
     */
    private final List<Container> mContainerList = new ArrayList<>();
    /**
     * Holds the texts rotated by the ad row. It belongs to the adapter rather than to a holder, so
     * it is cleared and refilled on each text-mode bindAd, and a running rotation reads whatever
     * the last bind put here.
     */
    private final List<SpannableStringBuilder> mAdTexts = new ArrayList<>();

    /**
     * When true, event rows show a short date before the kick-off time, joined by " • ".
     */
    private boolean mAllPronosActivate = false;
    /**
     * Used for strings, colors and the first-favorite dialog. That dialog casts this context to
     * FragmentActivity, so the cast throws ClassCastException if it is any other kind of Context.
     */
    private final Context mContext;
    /**
     * Stays null until setBookmark finds a bookmaker with bannerInList equal to 1. While it is
     * null, hasAd is false and no ad row exists.
     */
    private Bookmaker mBookmaker;

    /**
     * Optional. Event row clicks do nothing while it is null.
     */
    private PronoEventListListener mListener;

    // region Constructors

    public PronoEventListAdapter(boolean allPronosActivate, Context c) {
        Tracker.log("PronoEventListAdapter");
        mAllPronosActivate = allPronosActivate;

        mContext = c;
    }

    // endregion

    public void setAllPronosActivate(boolean allPronosActivate) {
        // Only stores the flag. Rows already on screen keep their date text until they are bound
        // again, for example after setCompetitionDetailList calls notifyDataSetChanged.
        mAllPronosActivate = allPronosActivate;
    }

    /**
     * Keeps the first non-null bookmaker whose bannerInList is 1. If the list is null or empty, or
     * no entry matches, mBookmaker keeps its previous value. It sends no notification, so call it
     * before setCompetitionDetailList so that the following notifyDataSetChanged includes the ad
     * row in the count.
     */
    public void setBookmark() {
        if (Parameters.getInstance().getBookmakersList() == null || Parameters.getInstance().getBookmakersList().size() <= 0) {
            return;
        }

        // Select the first bookmaker with banner

        for (Bookmaker bookmaker : new ArrayList<>(Parameters.getInstance().getBookmakersList())) {
            if (bookmaker == null) {
                continue;
            }
            // getBannerInList returns a boxed Integer, so it is checked for null before == 1
            // unboxes it.
            if (bookmaker.getBannerInList() != null && bookmaker.getBannerInList() == 1) {
                mBookmaker = bookmaker;
                break;
            }
        }
    }

    // region ViewHolder

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The three ranked bookmaker slots, filled only for TYPE_AD_WITH_BOOKMAKERS holders. In
         * holders of other types these fields stay null.
         */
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
         * The fields from here to mLegalTxtImage belong to TYPE_AD holders, which use either the
         * rotating text views or the banner image views.
         */
        TextView adText;
        private TextView mLegatTxt;
        LinearLayout mAdWrapper;
        ImageView mBonusImage;
        /**
         * adRunnable is the rotation task posted on adHandler. adIndex is the index in mAdTexts of
         * the text currently shown, and it survives rebinds of the same holder.
         */
        Handler adHandler;
        Runnable adRunnable;
        int adIndex;
        public ImageView adImage;
        private LinearLayout adLayout;
        TextView mLegalTxtImage;

        // region Competition Views

        ImageView competitionFlag;
        /**
         * Header views, set only for TYPE_TOP holders.
         */
        TextView competionCountryName;
        TextView mSeperator;
        TextView competitionCompetitionName;
        View competitionFavContainer;

        // endregion

        // region Event Views

        TextView eventDate;
        /**
         * Event views, shared by TYPE_MIDDLE and TYPE_BOTTOM. Each of the three outcomes has an
         * unselected and a selected view, and exactly one of the pair is shown after a bind.
         */
        TextView eventHomeName;
        TextView eventAwayName;
        View eventProno1Unselected;
        View eventProno1Selected;
        View eventPronoXUnselected;
        View eventPronoXSelected;
        View eventProno2Unselected;
        View eventProno2Selected;
        ImageView eventFavImage;

        // endregion

        ImageView competitionFavImage;

        /**
         * Looks up only the views that exist in the layout of viewType and leaves the rest null. A
         * bind method must therefore receive a holder created for the type getItemViewType reports
         * at that position.
         */
        ViewHolder(View itemView, int viewType) {
            super(itemView);

            switch (viewType) {
                case TYPE_TOP: {
                    competitionFlag = itemView.findViewById(R.id.prono_event_list_competition_cell_flag);
                    competionCountryName = itemView.findViewById(R.id.prono_event_list_competition_cell_country_name);
                    mSeperator = itemView.findViewById(R.id.prono_event_separator);
                    competitionCompetitionName = itemView.findViewById(R.id.prono_event_list_competition_cell_competition_name);
                    competitionFavContainer = itemView.findViewById(R.id.prono_event_list_competition_cell_favoris_container);
                    competitionFavImage = itemView.findViewById(R.id.prono_event_list_competition_cell_favoris);
                    break;
                }
                case TYPE_MIDDLE:
                case TYPE_BOTTOM: {
                    eventDate = itemView.findViewById(R.id.prono_event_list_event_cell_date);
                    eventHomeName = itemView.findViewById(R.id.prono_event_list_event_cell_home_name);
                    eventAwayName = itemView.findViewById(R.id.prono_event_list_event_cell_away_name);
                    eventProno1Unselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_1_unselected);
                    eventProno1Selected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_1_selected);
                    eventPronoXUnselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_X_unselected);
                    eventPronoXSelected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_X_selected);
                    eventProno2Unselected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_2_unselected);
                    eventProno2Selected = itemView.findViewById(R.id.prono_event_list_event_cell_prono_2_selected);
                    eventFavImage = itemView.findViewById(R.id.prono_event_list_event_cell_favoris);
                    break;
                }
                case TYPE_AD: {
                    adText = itemView.findViewById(R.id.result_event_list_ad_cell_text);
                    mLegatTxt = itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt);
                    mAdWrapper = itemView.findViewById(R.id.bonus_logo_txt_wrapper);
                    mBonusImage = itemView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
                    // The Handler attaches to the Looper of the thread creating the holder, which
                    // is the thread that later runs the posted rotation.
                    adHandler = new Handler();
                    // Starts at 0 to match the first text, which bindAd shows before rotation
                    // begins.
                    adIndex = 0;
                    adImage = itemView.findViewById(R.id.event_detail_image_ad);
                    adLayout = itemView.findViewById(R.id.event_detail_bonus1);
                    mLegalTxtImage = itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt_image);
                    break;
                }
                case TYPE_AD_WITH_BOOKMAKERS: {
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

    // endregion

    // region Inherited

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Card cells are built in two steps: the card background layout is inflated, then the row
        // content is inflated with attachToRoot false and added to its card_cell_container. Ad
        // layouts are inflated directly.
        View itemView = null;
        switch (viewType) {
            case TYPE_TOP: {
                // A header always uses the top card shape, so it visually opens the group of
                // events below it.
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top, parent, false);
                FrameLayout frameLayout = itemView.findViewById(R.id.card_cell_container);
                frameLayout.addView(LayoutInflater.from(itemView.getContext()).inflate(R.layout.prono_event_list_competition_cell, frameLayout, false));
                break;
            }
            case TYPE_MIDDLE: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
                FrameLayout frameLayout = itemView.findViewById(R.id.card_cell_container);
                frameLayout.addView(LayoutInflater.from(itemView.getContext()).inflate(R.layout.prono_event_list_event_cell, frameLayout, false));
                break;
            }
            case TYPE_BOTTOM: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
                FrameLayout frameLayout = itemView.findViewById(R.id.card_cell_container);
                frameLayout.addView(LayoutInflater.from(itemView.getContext()).inflate(R.layout.prono_event_list_event_cell, frameLayout, false));
                break;
            }
            case TYPE_AD: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell, parent, false);
                break;
            }
            case TYPE_AD_WITH_BOOKMAKERS:{
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell_bookmakers, parent, false);
                break;
            }
            default: {
                break;
            }

        }

        // An unknown viewType leaves itemView null here.
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Same test as getItemViewType, so position 0 is bound as the same kind of ad the holder
        // was created for. Both read Parameters on every call and must agree between the two
        // calls.
        if (hasAd() && position == 0) {
            if(Parameters.getInstance().isMoreBookmakersInList()){
                this.bindAdBookmakers(holder, position);
            } else {
                this.bindAd(holder);
            }

        } else {
            // Skips the ad slot. For example, with an ad, position 3 reads mContainerList index 2;
            // without one it reads index 3.
            Container container = mContainerList.get(position - (hasAd() ? 1 : 0));
            // Header containers carry competitionDetail, and event containers leave it null and
            // carry event.
            if (container.competitionDetail != null) {
                bindCompetitionDetail(holder, container.competitionDetail);
            } else {
                bindEvent(holder, container.event);
            }
        }
    }

    /**
     * getItemCount, getItemViewType and onBindViewHolder all depend on this value, so a change in
     * mBookmaker or in Parameters must be followed by a notification.
     */
    private boolean hasAd(){
        return mBookmaker != null && mBookmaker.getBannerInList() == 1 && Parameters.getInstance().isShowAd();
    }

    /**
     * Sorts a copy of the bookmakers by their top rank and fills slot n only when the n-th sorted
     * bookmaker has rank exactly n. For example, ranks [1, 3] sort to [1, 3]: slot 1 shows, slot 2
     * is hidden because its rank is 3, and slot 3 is hidden because only two entries exist.
     */
    private void bindAdBookmakers(ViewHolder holder, int position) {

        // Sorting a copy leaves the order of the shared Parameters list untouched.
        List<Bookmaker> bookmakersList = new ArrayList<Bookmaker>();
        bookmakersList.addAll(Parameters.getInstance().getBookmakersList());

        Collections.sort(bookmakersList, (o1, o2) -> {
            // A rank of 0 counts as Integer.MAX_VALUE, so unranked bookmakers sort last. For
            // example, ranks 2 and 0 give 2 - MAX_VALUE, which is negative, so rank 2 comes first.
            int top1 = o1.getTop() != 0 ? o1.getTop() : Integer.MAX_VALUE;
            int top2 = o2.getTop() != 0 ? o2.getTop() : Integer.MAX_VALUE;
            return top1 - top2;
        });

        if (bookmakersList.size() > 0 && bookmakersList.get(0).getTop() == 1) {
            displayBookmaker(bookmakersList.get(0), holder.adLayout1, holder.adImage1, holder.adText1, holder.adTextMount1);
        } else {
            holder.adLayout1.setVisibility(View.GONE);
        }

        if (bookmakersList.size() > 1 && bookmakersList.get(1).getTop() == 2) {
            displayBookmaker(bookmakersList.get(1), holder.adLayout2, holder.adImage2, holder.adText2, holder.adTextMount2);
        } else {
            holder.adLayout2.setVisibility(View.GONE);
        }

        if (bookmakersList.size() > 2 && bookmakersList.get(2).getTop() == 3) {
            displayBookmaker(bookmakersList.get(2), holder.adLayout3, holder.adImage3, holder.adText3, holder.adTextMount3);
        } else {
            holder.adLayout3.setVisibility(View.GONE);
        }

        String legalTxt = Parameters.getInstance().getLegalMessage();
        // A null or empty legal message shows as empty text, not as the word null.
        holder.adLegalText.setText(Strings.isNullOrEmpty(legalTxt) ? "" : legalTxt);
        // The link is read from Parameters at click time rather than at bind time. Nothing happens
        // when it is empty.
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
     * Fills one ranked slot: the logo, the bonus line or a plain call to action tinted with the
     * bookmaker color, and a click that opens the bookmaker URL.
     */
    private void displayBookmaker(Bookmaker bookmaker, View adLayout, ImageView adImage, TextView adText, TextView adTextMount){

            // The logo address is built from getImageURL followed by "@2x.png". A null image URL
            // hides the logo view instead.
            if (bookmaker.getImageURL() != null) {
                adImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load("http://www.logos-cdn.example/meas/logos/bookmakers/" + bookmaker.getImageURL() + "@2x.png")
                        .into(adImage);
            } else {
                adImage.setVisibility(View.GONE);
            }

            // A bookmaker whose bonusEmpty is 1 gets both texts cleared, so only the logo and the
            // click remain.
            if (bookmaker.getBonusEmpty() != 1) {

                // Shows the generic call to action when the amount is missing, empty or hidden.
                // Otherwise it shows the bonus label and the amount with its currency, defaulting
                // to "€": an amount of 100 with no currency gives "100€".
                if (bookmaker.getBonusAmount() == null || Strings.isNullOrEmpty(String.valueOf(bookmaker.getBonusAmount())) || bookmaker.getBonusHidden() == 1) {
                    adText.setText(mContext.getResources().getString(R.string.CTA_MATCH_BONUS));
                    adTextMount.setVisibility(View.GONE);
                } else {
                    adText.setText(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS));
                    adTextMount.setText(String.valueOf(bookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(bookmaker.getDevise()) ? "€" : bookmaker.getDevise()));
                    adTextMount.setVisibility(View.VISIBLE);
                }

                // The label and the amount share one tint: the logo color when set, otherwise
                // colorPrimary. Color.parseColor throws IllegalArgumentException for a string it
                // cannot parse.
                int tintLogo;
                if (Strings.isNullOrEmpty(bookmaker.getLogoColor())) {
                    tintLogo = ContextCompat.getColor(mContext, R.color.colorPrimary);
                } else {
                    tintLogo = Color.parseColor(bookmaker.getLogoColor());
                }
                adText.setTextColor(tintLogo);
                adTextMount.setTextColor(tintLogo);
            } else {
                adText.setText("");
                adTextMount.setText("");
            }


            // The click is tracked as "bookmaker-text" and opens the URL through ACTION_VIEW. Any
            // exception from parsing the URL or starting the activity is logged and recorded in
            // Crashlytics with the URL, not rethrown.
            adLayout.setOnClickListener(v -> {
                try {
                    if (v.getContext() != null) {
                        TrackerManager.track(v.getContext(), "bookmaker-text");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(bookmaker.getUrl()));
                        v.getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().log("url bookmaker : " + bookmaker.getUrl());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
    }

    /**
     * Chooses the ad mode from getBannerImage. Without a banner image it builds up to three
     * rotating texts beside the logo; with one it shows the banner image only. In both modes a
     * click on the whole row opens the bookmaker URL.
     */
    private void bindAd(ViewHolder holder) {

        if (mBookmaker.getBannerImage() == null || mBookmaker.getBannerImage().isEmpty()) {
            // A rebind of the same holder stops the earlier rotation first. Without this, two
            // runnables would keep posting on one Handler and the text would change twice as
            // often.
            if (holder.adRunnable != null) {
                holder.adHandler.removeCallbacks(holder.adRunnable);
                holder.adRunnable = null;
            }

            holder.adText.clearAnimation();
            // The shared text list is rebuilt from scratch on each bind, in the order bonus, code,
            // call to action.
            mAdTexts.clear();

            // Display image bookmaker ad view
            holder.mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(mContext, R.color.colorPrimary): Color.parseColor(mBookmaker.getLogoColor()));
            // The wrapper takes the logo color, or colorPrimary when none is set, behind the logo
            // loaded from the same address pattern as the ranked slots.
            if (mBookmaker.getImageURL() != null) {
                holder.mBonusImage.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load("http://www.logos-cdn.example/meas/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png")
                        .into(holder.mBonusImage);
            } else {
                holder.mBonusImage.setVisibility(View.GONE);
            }

            // bonus
            SpannableStringBuilder spb1 = new SpannableStringBuilder();
            // Builds the label with a trailing space, then appends the amount in its own color.
            spb1.append(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS).concat(" "));
            // String.valueOf turns a null amount into "null", as the empty case does, and the
            // contains check below then leaves the line out. For example, 50 with currency "$"
            // gives "50$", while a null amount adds nothing.
            String bonusString =
                    String.valueOf(mBookmaker.getBonusAmount()).isEmpty()
                            ? "null"
                            : String.valueOf(mBookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(mBookmaker.getDevise()) ? "€" : mBookmaker.getDevise());
            Spannable spannableBonus = SpannableString.valueOf(bonusString);
            // Le texte de mount est mis en couleur
            spannableBonus.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText): Color.parseColor(mBookmaker.getTextColor())), 0, bonusString.length(), 0);
            spb1.append(spannableBonus);
            if (!bonusString.contains("null")) {
                mAdTexts.add(spb1);
            }

            // Code
            SpannableStringBuilder spb2 = new SpannableStringBuilder();
            // Same pattern as the bonus line: a missing code becomes "null" and that line is left
            // out of mAdTexts.
            spb2.append(mContext.getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" "));
            String codeString =
                    Strings.isNullOrEmpty(mBookmaker.getBonusCode())
                            ? "null"
                            : mBookmaker.getBonusCode();

            Spannable spannableCode = SpannableString.valueOf(codeString);
            // Le texte du code est mis en couleur
            spannableCode.setSpan(new ForegroundColorSpan(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(mContext, R.color.colorText): Color.parseColor(mBookmaker.getTextColor())), 0, codeString.length(), 0);
            spb2.append(spannableCode);
            if (!codeString.contains("null")) {
                mAdTexts.add(spb2);
            }

            // cta
            String mobileCtaBonus = Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? mContext.getString(R.string.CTA_MATCH_BONUS) : mBookmaker.getMobileCtaBonus();
            SpannableStringBuilder spb3 = new SpannableStringBuilder(mobileCtaBonus);
            mAdTexts.add(spb3);

            String legalTxt = Parameters.getInstance().getLegalMessage();
            holder.mLegatTxt.setText(Strings.isNullOrEmpty(legalTxt) ? "" : legalTxt);
            holder.mLegatTxt.setOnClickListener(view -> {
                String legalLink = Parameters.getInstance().getLegalLink();
                if (!Strings.isNullOrEmpty(legalLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(legalLink));
                    holder.itemView.getContext().startActivity(intent);
                }
            });

            // Loaded once per bind and shared by every run of the runnable below, which resets it
            // before each start.
            final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_up);

            // Rotation only runs when the bonus is not hidden. Otherwise the first text stays
            // fixed, with no Handler activity.
            if (mAdTexts.size() > 0 && !mBookmaker.isBonusHidden()) {
                holder.adText.setText(mAdTexts.get(0));

                // Each run moves adIndex forward, wrapping to 0 at the end of the list, and shows
                // that text with a fade. With three texts, text 0 appears at bind, text 1 about
                // one second later, then 2, 0, 1 every five seconds. adIndex is not reset on
                // rebind, and the wrap check keeps it in range when the new list is shorter.
                holder.adRunnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            holder.adIndex++;
                            if (holder.adIndex >= mAdTexts.size()) {
                                holder.adIndex = 0;
                            }

                            // Reset and clearAnimation make the shared animation play from its
                            // start each time instead of continuing a previous run.
                            anim.reset();
                            holder.adText.clearAnimation();
                            holder.adText.startAnimation(anim);
                            holder.adText.setText(mAdTexts.get(holder.adIndex));
                        } finally {
                            // The repost sits in finally so a failure in one run does not end the
                            // rotation. It only reposts while the row still has a window token, so
                            // a detached row stops itself, and onViewAttachedToWindow restarts it.
                            if (holder.itemView.getWindowToken() != null) {
                                holder.adHandler.postDelayed(this, 5000);
                            }
                        }
                    }
                };
                holder.adHandler.postDelayed(holder.adRunnable, 1000);
            } else {
                if (mAdTexts.size() > 0) {
                    holder.adText.setText(mAdTexts.get(0));
                }
            }

            // Clicking the text block behaves like clicking the whole row, and additionally tracks
            // "bookmaker-text".
            holder.adLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (v.getContext() != null) {
                            TrackerManager.track(v.getContext(), "bookmaker-text");
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(mBookmaker.getUrl()));
                            v.getContext().startActivity(intent);
                        }
                    } catch (Exception e) {
                        Log.e("ZALVOTIX", "", e);
                        FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker.getUrl());
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });


        } else {
            // Display banner bookmaker ad view
            holder.adImage.setVisibility(View.VISIBLE);
            // Banner mode shows only the image and its own legal text, and hides every text-mode
            // view.
            holder.mLegalTxtImage.setVisibility(View.VISIBLE);
            holder.adText.setVisibility(View.GONE);
            holder.mAdWrapper.setVisibility(View.GONE);
            holder.mBonusImage.setVisibility(View.GONE);
            holder.mLegatTxt.setVisibility(View.GONE);

            try {
                // Inserts LiveFootball.DENSITY before the extension, splitting the name at its
                // first dot: "promo.jpg" becomes "promo" + DENSITY + ".jpg". A name with no dot
                // makes substring throw, and that exception is recorded instead of propagated.
                String extension = mBookmaker.getBannerImage().substring(mBookmaker.getBannerImage().indexOf("."));
                String imgUrl = "http://www.logos-cdn.example/meas/logos/bookmakers/bannieres/"
                        + mBookmaker.getBannerImage().substring(0, mBookmaker.getBannerImage().indexOf("."))
                        + LiveFootball.DENSITY
                        + extension;
                Picasso.get().load(imgUrl).into(holder.adImage);
            } catch (Exception e) {
                Log.e("ZALVOTIX", "", e);
                FirebaseCrashlytics.getInstance().log("banner image : " + mBookmaker.getBannerImage());
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            String legalTxt = Parameters.getInstance().getLegalMessage();
            holder.mLegalTxtImage.setText(Strings.isNullOrEmpty(legalTxt) ? "" : legalTxt);
            holder.mLegalTxtImage.setOnClickListener(view -> {
                String legalLink = Parameters.getInstance().getLegalLink();
                if (!Strings.isNullOrEmpty(legalLink)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(legalLink));
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }

        // Applies in both modes. The URL is read from mBookmaker at click time, and failures are
        // logged and recorded in Crashlytics.
        holder.itemView.setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mBookmaker.getUrl()));
                if (v.getContext() != null) {
                    v.getContext().startActivity(intent);
                }
            } catch (Exception e) {
                Log.e("ZALVOTIX", "", e);
                FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker.getUrl());
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The pending post is removed before the new one so that repeated attaches never leave two
        // copies of the runnable queued. The rotation resumes one second after the row reappears.
        if (holder.getItemViewType() == TYPE_AD && holder.adHandler != null && holder.adRunnable != null) {
            holder.adHandler.removeCallbacks(holder.adRunnable);
            holder.adHandler.postDelayed(holder.adRunnable, 1000);
        }
    }

    /**
     * Rotation is stopped when the ad row leaves the window, so the Handler stops posting to a
     * view that is no longer shown. The animation is cleared, and the text and runnable are kept
     * so rotation can restart when the row is attached again.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        if (holder.getItemViewType() == TYPE_AD) {
            if (holder.adHandler != null) {
                holder.adHandler.removeCallbacks(holder.adRunnable);
                holder.adText.clearAnimation();
            }
        }
    }

    /**
     * Binds a header: the country flag, the competition name split on dashes, and the favorite
     * star for the competition id from getCallId.
     */
    private void bindCompetitionDetail(ViewHolder holder, final CompetitionDetail competitionDetail) {

        // Expects getSeason and getCompetition to be non-null. Only the country and its image URL
        // have a fallback.
        final Country country = competitionDetail.getSeason().getCompetition().getCountry();
        if (country == null || country.getImageURL() == null) {
            // A missing country or image uses the default flag; a failed download of an existing
            // URL falls back to the same drawable through error().
            Picasso.get().load(R.drawable.icon_country_default).into(holder.competitionFlag);
        } else {
            Picasso.get().
                    load("http://www.logos-cdn.example/meas/logos/pays_rectangle/" + country.getImageURL() + LiveFootball.DENSITY + ".png")
                    .error(R.drawable.icon_country_default)
                    .into(holder.competitionFlag);
        }

        String competitionName = UIHelper.createCompetitionName(competitionDetail);

        // The first part becomes the country, and the separator is shown only when there are at
        // least two parts. For example, "France - Ligue 1" gives "France" and "Ligue 1", while
        // "A-B-C-D" gives "A" and "B - C", and parts after the third are dropped.
        String[] split = TextUtils.split(competitionName, "-");

        switch (split.length) {
            case 1: {
                holder.mSeperator.setText("");
                holder.competionCountryName.setText(split[0].trim());
                holder.competitionCompetitionName.setText("");
                break;
            }
            case 2: {
                holder.mSeperator.setText("-");
                holder.competionCountryName.setText(split[0].trim());
                holder.competitionCompetitionName.setText(split[1].trim());
                break;
            }
            default: {
                holder.mSeperator.setText("-");
                holder.competionCountryName.setText(split[0].trim());
                holder.competitionCompetitionName.setText(split[1].trim().concat(" - ").concat(split[2].trim()));
                break;
            }
        }

        // Header rows take no row clicks; only the star container reacts.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setEnabled(false);

        // Long press can only add: it toggles when the competition is not yet a favorite and does
        // nothing otherwise. Returning true consumes the event, so the click listener does not
        // also fire after a long press.
        holder.competitionFavContainer
                .setOnLongClickListener(v -> {
                    if (!Favoris.isCompetitionFavoris(v.getContext(), competitionDetail.getCallId())) {
                        Favoris.toggleCompetition(v.getContext(), competitionDetail.getCallId(), new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                // The info dialog appears on the first favorite only, and the flag
                                // is then saved in Parameters. Showing it needs mContext to be a
                                // FragmentActivity.
                                if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                                    InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(mContext);
                                }
                                holder.competitionFavImage.setImageResource(R.drawable.star_full);
                            }

                            @Override
                            public void remove() {
                                holder.competitionFavImage.setImageResource(R.drawable.star_empty_dark);
                                // Removing also deletes the competition key from the
                                // "pref_single_f_c" preferences. The following
                                // notifyDataSetChanged rebinds every row, so other stars read the
                                // new state.
                                SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                edit.remove(String.valueOf(competitionDetail.getCallId()))
                                        .apply();
                                notifyDataSetChanged();
                            }

                            @Override
                            public void error(String pErrorMessage) {
                                Toast.makeText(holder.itemView.getContext(), pErrorMessage, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    return true;
                });

        holder.competitionFavContainer
                .setOnClickListener(v -> {
                    // Unlike the long press, a click toggles both ways, and both add and remove
                    // rebind all rows.
                    Favoris.toggleCompetition(v.getContext(), competitionDetail.getCallId(), new Favoris.FavoriteListener() {
                        @Override
                        public void add() {
                            if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                                InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                Parameters.setFirstClickOnFav(mContext);
                            }
                            holder.competitionFavImage.setImageResource(R.drawable.star_full);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void remove() {
                            holder.competitionFavImage.setImageResource(R.drawable.star_empty_dark);
                            SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.remove(String.valueOf(competitionDetail.getCallId())).apply();
                            notifyDataSetChanged();
                        }

                        @Override
                        public void error(String pErrorMessage) {
                            Toast.makeText(holder.itemView.getContext(), pErrorMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                });

        // A recycled holder may still show another competition's star, so the star is set from the
        // stored state on every bind.
        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), competitionDetail.getCallId())) {
            holder.competitionFavImage.setImageResource(R.drawable.star_full);
        } else {
            holder.competitionFavImage.setImageResource(R.drawable.star_empty_dark);
        }

    }

    /**
     * Binds an event row: team names, a date and status line whose text and color depend on state
     * and period, the tipped outcome, the favorite star and the row click.
     */
    private void bindEvent(final ViewHolder holder, final Event event) {

        final Context context = holder.itemView.getContext();

        // Teams
        holder.eventHomeName.setText(event.getHomeTeam().getName());
        holder.eventAwayName.setText(event.getAwayTeam().getName());

        // Event date
        holder.eventDate.setVisibility(View.VISIBLE);
        // Starts the line as a short date in the user's language, or as empty text. The state
        // switch below then appends to it or replaces it.
        if (mAllPronosActivate && event.getDate() != null) {
            DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.SHORT, new Locale(Parameters.getLanguageCode(mContext)));
            holder.eventDate.setText(dateInstance.format(event.getDateTime().toDate()));
        } else {
            holder.eventDate.setText("");
        }

        // A null state is replaced on the Event object itself, so the switch never sees null and
        // such rows show "-".
        if (event.getState() == null) {
            event.setState(Event.State.Unknown);
        }
        // Each case sets its own text and usually its own color, because a recycled TextView keeps
        // the color and text of its previous row. Visibility is reset to VISIBLE before the switch
        // for the same reason.
        switch (event.getState()) {
            case INCOMMING: {
                // Upcoming matches append the kick-off time: "12/03/24 • 20:45" with the date flag
                // set, or "20:45" alone since the text was cleared without it.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", new Locale(Parameters.getLanguageCodeForDate(holder.itemView.getContext())));
                String dateMatch = simpleDateFormat.format(event.getDateTime().toDate());
                if (mAllPronosActivate) {
                    holder.eventDate.append(" • ".concat(dateMatch));
                } else {
                    holder.eventDate.append(dateMatch);
                }
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                break;
            }
            case RUNNING: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                // The live minute is the elapsed time since the period started: milliseconds are
                // divided by 1000, the GMT offset is added in seconds, and the total is divided by
                // 60. A first half that started 30 minutes ago shows 30, and 45 or more shows
                // "45+" in the extraTime color.
                if (event.getPeriod() != null && event.getDatePeriod() != null) {
                    switch (event.getPeriod()) {
                        case FIRST_HALF_TIME: {
                            int minutesSincePeriod = (int) ((((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60);
                            if (minutesSincePeriod >= 45) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45).concat("+"));
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minutesSincePeriod));
                            }
                            break;
                        }
                        case HALF_TIME: {
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        }
                        case SECOND_HALF_TIME: {
                            // The second half adds 45, so 20 minutes in shows 65, and 45 or more
                            // minutes shows "90+".
                            int minutesSincePeriod = (int) ((((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60);
                            if (minutesSincePeriod >= 45) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90).concat("+"));
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minutesSincePeriod + 45));
                            }
                            break;
                        }
                        case EXTRA_TIME: {
                            // Extra time adds 90 and caps at 30 minutes, so 10 minutes in shows
                            // 100, and 30 or more shows "120+".
                            int minutesSincePeriod = (int) ((((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60);
                            if (minutesSincePeriod >= 30) {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 120).concat("+"));
                            } else {
                                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), minutesSincePeriod + 90));
                            }
                            break;
                        }
                        case PENALTY: {
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        }
                        case END: {
                            // A penalty score takes priority over an extra-time score when
                            // choosing the end label. With neither, the plain end label is shown.
                            if (event.getScores() != null && event.getScores().getPenalty() != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                } else if (event.getPeriod() != null) {
                    switch (event.getPeriod()) {
                        case FIRST_HALF_TIME: {
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));
                            break;
                        }
                        case HALF_TIME: {
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        }
                        case SECOND_HALF_TIME: {
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            break;
                        }
                        case EXTRA_TIME: {
                            holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            break;
                        }
                        case PENALTY: {
                            holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        }
                        case END: {
                            if (event.getScores() != null && event.getScores().getPenalty() != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                } else {
                    // A running match with no period at all shows 90.
                    holder.eventDate.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                }
                break;
            }
            case FINISHED: {
                // Finished matches hide the line entirely. The next bind makes it visible again.
                holder.eventDate.setVisibility(View.GONE);
                break;
            }
            case DELAYED: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_DELAYED));
                break;
            }
            case ABORT_1: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1));
                break;
            }
            case ABORT_2: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2));
                break;
            }
            case INTERUPT: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT));
                break;
            }
            case ABORT: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT));
                break;
            }
            case CANCELED: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED));
                break;
            }
            case WITHDRAW_1: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1));
                break;
            }
            case WITHDRAW_2: {
                holder.eventDate.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
                holder.eventDate.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2));
                break;
            }
            case Unknown: {
                holder.eventDate.setText("-");
                break;
            }
            default: {
                break;
            }
        }


        // Every outcome starts unselected, so a recycled holder does not keep the previous event's
        // tip, and an event without odds shows no tip.
        holder.eventProno1Unselected.setVisibility(View.VISIBLE);
        holder.eventProno1Selected.setVisibility(View.GONE);
        holder.eventPronoXUnselected.setVisibility(View.VISIBLE);
        holder.eventPronoXSelected.setVisibility(View.GONE);
        holder.eventProno2Unselected.setVisibility(View.VISIBLE);
        holder.eventProno2Selected.setVisibility(View.GONE);
        if (event.getOddsCategory() != null) {
            // Type "1" drives the first pair, "N" the X pair and "2" the second pair. Other types
            // are ignored, and a null isOurTip counts as not tipped.
            for (OddsType oddsType : event.getOddsCategory().getOddsTypeList()) {
                switch (oddsType.getType()) {
                    case "1": {
                        if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                            holder.eventProno1Unselected.setVisibility(View.GONE);
                            holder.eventProno1Selected.setVisibility(View.VISIBLE);
                        } else {
                            holder.eventProno1Unselected.setVisibility(View.VISIBLE);
                            holder.eventProno1Selected.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case "N": {
                        if (oddsType.isOurTip() != null && oddsType.isOurTip()) {
                            holder.eventPronoXUnselected.setVisibility(View.GONE);
                            holder.eventPronoXSelected.setVisibility(View.VISIBLE);
                        } else {
                            holder.eventPronoXUnselected.setVisibility(View.VISIBLE);
                            holder.eventPronoXSelected.setVisibility(View.GONE);
                        }
                        break;
                    }
                    case "2": {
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
        }

        // Long press only adds a favorite that is not already one, as for competitions, and
        // consumes the event. The remove callback clears the event id key in "pref_single_f_e"
        // without rebinding other rows.
        holder.eventFavImage.setOnLongClickListener(v -> {
            if (!Favoris.isEventFavoris(v.getContext(), event.getId())) {
                Favoris.toggleEvent(v.getContext(), event.getId(), new Favoris.FavoriteListener() {
                    @Override
                    public void add() {
                        if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                            InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                            Parameters.setFirstClickOnFav(mContext);
                        }
                        holder.eventFavImage.setImageResource(R.drawable.star_full);
                    }

                    @Override
                    public void remove() {
                        holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
                        SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.remove(String.valueOf(event.getId())).apply();
                    }

                    @Override
                    public void error(String pErrorMessage) {
                        if (holder.itemView.getContext() != null) {
                            Toast.makeText(holder.itemView.getContext(), pErrorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            return true;
        });

        // A click toggles both ways, and each result rebinds every row with notifyDataSetChanged
        // so duplicate stars stay in step.
        holder.eventFavImage.setOnClickListener(v -> {
            Favoris.toggleEvent(v.getContext(), event.getId(), new Favoris.FavoriteListener() {
                @Override
                public void add() {
                    if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                        InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                        Parameters.setFirstClickOnFav(mContext);
                    }
                    holder.eventFavImage.setImageResource(R.drawable.star_full);
                    notifyDataSetChanged();
                }

                @Override
                public void remove() {
                    holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
                    if (holder.itemView.getContext() != null) {
                        SharedPreferences sharedPreferences = holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.remove(String.valueOf(event.getId())).apply();
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void error(String pErrorMessage) {
                    if (holder.itemView.getContext() != null) {
                        Toast.makeText(holder.itemView.getContext(), pErrorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            });
        });

        // Sets the star from the stored state on every bind, overriding anything left from a
        // recycled row.
        if (Favoris.isEventFavoris(holder.itemView.getContext(), event.getId())) {
            holder.eventFavImage.setImageResource(R.drawable.star_full);
        } else {
            holder.eventFavImage.setImageResource(R.drawable.star_empty_dark);
        }

        // Hands the bound Event to the listener; the click is ignored when none is set.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onEventClicked(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra row for the ad; otherwise exactly one row per container.
        return mContainerList.size() + (hasAd() ? 1 : 0);
    }

    /**
     * Must agree with onBindViewHolder on position 0 and on the index shift. An event flagged
     * isLast closes its card with the bottom shape, and the other events use the middle shape.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasAd() && position == 0) {
            if(Parameters.getInstance().isMoreBookmakersInList()){
                return TYPE_AD_WITH_BOOKMAKERS;
            }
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

    // endregion


    // region Public method

    public void setCompetitionDetailList(List<CompetitionDetail> competitionDetails) {
        // Rebuilds the whole list: a competition with a null event list is skipped together with
        // its header, and one with an empty list adds a header alone. For example, a competition
        // with events e1 and e2 adds header, e1 (not last), e2 (last). A null argument leaves the
        // adapter empty.
        mContainerList.clear();
        if (competitionDetails != null) {
            for (CompetitionDetail competitionDetail : competitionDetails) {
                if (competitionDetail.getEventList() == null) {
                    continue;
                }
                mContainerList.add(new Container(competitionDetail));

                Iterator<Event> it = competitionDetail.getEventList().iterator();
                while (it.hasNext()) {
                    // !hasNext is evaluated after next(), so it is true only for the final event
                    // of the competition.
                    mContainerList.add(new Container(it.next(), !it.hasNext()));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setListener(PronoEventListListener listener) {
        // Replaces any earlier listener. Rows read the field at click time, so the new listener
        // applies without a rebind.
        mListener = listener;
    }

    // endregion

    // region Container

    private static class Container {

        /**
         * Each of the two constructors sets exactly one of competitionDetail and event, which is
         * how the binding code tells headers from events. isLast is only set for events.
         */
        CompetitionDetail competitionDetail = null;
        Event event = null;
        boolean isLast = false;

        Container(CompetitionDetail competitionDetail) {
            this.competitionDetail = competitionDetail;
        }

        Container(Event event, boolean isLast) {
            this.event = event;
            this.isLast = isLast;
        }

    }

    // endregion

}
