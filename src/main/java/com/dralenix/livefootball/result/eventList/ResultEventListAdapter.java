/*
 * Feeds a RecyclerView with a football results list: an optional bookmaker ad row on top, then one
 * block per competition, each made of a header row followed by its event rows. calculate() turns
 * the competition list into three flat row lists (all events, running events, favourite-linked
 * events) under the country or competition filter. mFilter picks which list getItemCount,
 * getItemViewType and onBindViewHolder read. Every displayed position is shifted by one whenever
 * hasAd() is true, so the ad row takes position 0. Setters that change the data or a filter call
 * calculate(), which ends with notifyDataSetChanged().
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
import android.text.TextUtils;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

public class ResultEventListAdapter extends RecyclerView.Adapter<ResultEventListAdapter.ViewHolder> {

    /**
     * Competition detail identifier to keep. setCountryId zeroes it and setCompetitionDetailId
     * zeroes mCountryId, so after either setter at most one of the two filters is non-zero.
     */
    int mCompetitionDetailId = 0;
    /**
     * Source data, replaced by setCompetitionDetailList. It may be null, in which case calculate()
     * builds three empty lists.
     */
    private List<CompetitionDetail> mCompetitionDetailList = new ArrayList<>();
    /**
     * Rows for filter 1. Each competition block is a header Container followed by its event
     * Containers, and a null entry marks a closing ad slot. Rebuilt from scratch by every
     * calculate().
     */
    private final List<Container> mContainerAllList = new ArrayList<>();
    /**
     * Rows for filter 2. Same block layout, but only RUNNING events are kept and competitions
     * without any are absent. No null entries are added here.
     */
    private final List<Container> mContainerLiveList = new ArrayList<>();
    /**
     * Rows for filter 3: events whose competition, own identifier, home team or away team is a
     * favourite, grouped in blocks the same way.
     */
    private final List<Container> mContainerFavList = new ArrayList<>();
    /**
     * Texts rotated in the ad row. The list belongs to the adapter, so every ad holder reads it.
     * bindAd appends the bonus amount line, the bonus code line and the call-to-action line.
     */
    private final List<SpannableStringBuilder> mAdTexts = new ArrayList<>();
    private final Context mContext;
    /**
     * Receives row selection, refresh, empty-list and ranking callbacks. Set through setListener.
     */
    private ResultEventListListener mListener;
    /**
     * Positions recorded by calculate() for ads between blocks of the All list. Cleared at the
     * start of every recalculation and read from outside through getAdsIndexList.
     */
    private List<Integer> mAdsIndexList = new ArrayList<>();
    /**
     * Identifier of the highlighted event. Rows whose event identifier equals it are drawn as
     * selected.
     */
    private int mSelectedEvent = 0;
    /**
     * 1 shows the All list, 2 the running list and 3 the favourites list. Any other value makes
     * getItemCount report no rows.
     */
    private int mFilter = 1;
    /**
     * Country identifier to keep. setCompetitionDetailId resets it to 0.
     */
    private int mCountryId = 0;
    private String mAdURL;
    /**
     * Bookmaker shown in the ad row, chosen by setBookmark. hasAd() requires it to be non-null,
     * which is what keeps bindAd from being reached without one.
     */
    private Bookmaker mBookmaker;

    /**
     * The context is kept for resources, favourites lookups and dialogs. The favourite handlers
     * cast it to FragmentActivity to show InfoDialog, so it must be one when those paths run.
     */
    public ResultEventListAdapter(Context context) {
        super();
        this.mContext = context;
    }

    /**
     * View types returned by getItemViewType. onCreateViewHolder uses them to pick the layout to
     * inflate, and the ViewHolder constructor uses them to pick the views to look up.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_BOTTOM = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_EMPTY = 5;
    private static final int TIME_GREEN_LEVEL = 1;
    private static final int TIME_GREY_LEVEL = 2;
    private static final int TIME_RED_LEVEL = 3;


    /**
     * Resolves each configured bookmaker id through the manager, in the configured order, and
     * keeps the first one flagged with bannerInList == 1. When no id list is configured or no
     * bookmaker is flagged, mBookmaker keeps its previous value and hasAd() stays as it was. The
     * adapter is not notified, so a new ad row appears only after the next notify, such as the one
     * at the end of calculate().
     */
    public void setBookmark(IBookmakerManager bookmakerManager) {
        if (Parameter.getInstance().bookmakersFromParams != null && Parameter.getInstance().bookmakersFromParams.ids != null
                && Parameter.getInstance().bookmakersFromParams.ids.size() > 0) {
            List<Bookmaker> mainBookmakers = new ArrayList<>();
            for (Integer id : Parameter.getInstance().bookmakersFromParams.ids) {
                Bookmaker bookmaker = bookmakerManager.getById(id, null);
                mainBookmakers.add(bookmaker);
            }
            for (Bookmaker bookmaker : mainBookmakers) {
                if (bookmaker.getBannerInList() == 1) {
                    this.mBookmaker = bookmaker;
                    return;
                }
            }
        }
    }

    /**
     * Each card type wraps a content layout inside a card frame. Top cells hold the competition
     * header, middle and bottom cells hold an event cell, and bottom cells also get the ranking
     * button in their button holder. Ad and empty rows inflate a single layout. getItemViewType
     * only yields these five types.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_TOP:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_top, parent, false);
                FrameLayout cellContainerTop = (FrameLayout) view.findViewById(R.id.card_cell_container);
                cellContainerTop.addView(LayoutInflater.from(view.getContext()).inflate(R.layout.result_event_list_competition_cell, cellContainerTop, false));
                break;
            case TYPE_MIDDLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_middle, parent, false);
                FrameLayout cellContainerMiddle = (FrameLayout) view.findViewById(R.id.card_cell_container);
                cellContainerMiddle.addView(LayoutInflater.from(view.getContext()).inflate(R.layout.result_event_list_event_cell, cellContainerMiddle, false));
                break;
            case TYPE_BOTTOM:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell_bottom, parent, false);
                FrameLayout cellContainerBot = (FrameLayout) view.findViewById(R.id.card_cell_container);
                FrameLayout buttonHolder = (FrameLayout) view.findViewById(R.id.button_holder);
                cellContainerBot.addView(LayoutInflater.from(view.getContext()).inflate(R.layout.result_event_list_event_cell, cellContainerBot, false));
                buttonHolder.addView(LayoutInflater.from(view.getContext()).inflate(R.layout.ranking_button, cellContainerBot, false));
                break;
            case TYPE_AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell, parent, false);
                break;
            case TYPE_EMPTY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty, parent, false);
                break;
            default:
                break;
        }
        // The type is passed on so the holder looks up only the views its layout has. Fields for
        // other types stay null.
        return new ViewHolder(view, viewType);
    }

    /**
     * With an ad, position 0 is the ad and every other position maps to list index position - 1,
     * so position 3 reads container 2. A null container, the closing ad slot, binds nothing. Event
     * rows are cast to AllFootballEventSoccer, so every event in the competition lists must be of
     * that type.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (hasAd() && position == 0) {
            bindAd(holder, position);
        } else {
            Container container = getContainer(position - (hasAd() ? 1 : 0));
            if (container != null) {
                if (container.competitionDetail != null) {
                    bindCompetitionDetail(holder, container.competitionDetail);
                } else {
                    AllFootballEventSoccer event = (AllFootballEventSoccer) container.event;
                    bindEvent(holder, event);
                }
            }
        }
    }

    private void changeColorOfBtn(TextView tv) {
        if (mBookmaker != null && mBookmaker.getTextColor() != null) {
            String textColor = mBookmaker.getTextColor();
            tv.setTextColor(Strings.isNullOrEmpty(textColor) ? ContextCompat.getColor(mContext, R.color.colorBackground) : Color.parseColor(textColor));
            String bgColor = mBookmaker.getLogoColor();
            tv.setBackgroundColor(Strings.isNullOrEmpty(bgColor) ? ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(bgColor));
        } else {
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.colorBackground));
            tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }
    }

    /**
     * Only reached when hasAd() is true, so mBookmaker is non-null here. Sets the colours and the
     * logo, builds the texts, then starts a rotation loop on the holder's Handler.
     */
    private void bindAd(final ViewHolder holder, int position) {
        // A reused ad holder may still have a loop posted. It is removed first so that two loops
        // never update the same TextView.
        if (holder.adRunnable != null) {
            holder.adHandler.removeCallbacks(holder.adRunnable);
            holder.adRunnable = null;
        }
        holder.adText.clearAnimation();
        String bgCOlor = mBookmaker.getLogoColor();
        // Bookmaker colours go through Color.parseColor, which throws IllegalArgumentException on
        // a malformed string. A null or empty value falls back to colorPrimary instead.
        holder.mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(bgCOlor) ?
                ContextCompat.getColor(mContext, R.color.colorPrimary) : Color.parseColor(bgCOlor));
        String logoImageUrl = mBookmaker.getImageURL();
        int textColor;
        // The logo is shown only when the bookmaker has an image name. The name is placed in a
        // fixed logo path with an @2x suffix and loaded by Picasso. Without a name the image view
        // is hidden.
        if(logoImageUrl != null){
            holder.mBonusImage.setVisibility(View.VISIBLE);
            String logoURL;
            logoURL =  "http://www.scores-cdn.example/meas/logos/bookmakers/" + mBookmaker.getImageURL()+"@2x.png";
            Picasso.with(holder.itemView.getContext()).load(logoURL).into(holder.mBonusImage);

        } else {
            holder.mBonusImage.setVisibility(View.GONE);
        }

        // First text: the EVENT_DETAIL_ODDS_BONUS label followed by amount and currency. For
        // example, amount 100 with no devise gives the label plus "100€". The value part is
        // coloured with the bookmaker text colour, or colorText when the bookmaker has none.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(mContext.getString(R.string.EVENT_DETAIL_ODDS_BONUS).concat(" "));
        String bonusText = String.valueOf(mBookmaker.getBonusAmount())
                .concat(Strings.isNullOrEmpty(mBookmaker.getDevise()) ? "\u20ac" : mBookmaker.getDevise());
        SpannableString spb = Strings.isNullOrEmpty(String.valueOf(mBookmaker.getBonusAmount())) ? SpannableString.valueOf("null") : SpannableString.valueOf(bonusText);
        textColor = Strings.isNullOrEmpty(mBookmaker.getTextColor()) ?
                ContextCompat.getColor(mContext, R.color.colorText) :
                Color.parseColor(mBookmaker.getTextColor());
        spb.setSpan(new ForegroundColorSpan(textColor), 0, spb.toString().length(), 0);
        ssb.append(spb);
        // The string "null" marks a missing part. A text whose coloured part contains it is not
        // added to the rotation.
        if (!spb.toString().contains("null")) {
            mAdTexts.add(ssb);
        }
        // Second text: the CTA_MATCH_BONUS_WITH_CODE label plus the bonus code. It is dropped
        // through the "null" marker when the bookmaker has no code.
        ssb = new SpannableStringBuilder();
        ssb.append(mContext.getString(R.string.CTA_MATCH_BONUS_WITH_CODE).concat(" "));
        spb = Strings.isNullOrEmpty(mBookmaker.getBonusCode()) ?
                SpannableString.valueOf("null") : SpannableString.valueOf(mBookmaker.getBonusCode());
        textColor = Strings.isNullOrEmpty(mBookmaker.getTextColor()) ?
                ContextCompat.getColor(mContext, R.color.colorText) :
                Color.parseColor(mBookmaker.getTextColor());
        spb.setSpan(new ForegroundColorSpan(textColor), 0, spb.toString().length(), 0);
        ssb.append(spb);
        if (!spb.toString().contains("null")) {
            mAdTexts.add(ssb);
        }
        // The third text is always added: the bookmaker's mobile call-to-action, or
        // CTA_MATCH_BONUS when it has none.
        String s = Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? mContext.getString(R.string.CTA_MATCH_BONUS) : mBookmaker.getMobileCtaBonus();
        mAdTexts.add(new SpannableStringBuilder(s));
        // The legal line is shown only when the ODDS_WARNINGS resource is non-empty, so a locale
        // can hide it by leaving that string empty.
        int visibility = Strings.isNullOrEmpty(mContext.getString(R.string.ODDS_WARNINGS)) ? View.GONE : View.VISIBLE;
        holder.mLegatTxt.setVisibility(visibility);
        // Loaded once per bind and shared by every tick of the loop. reset() lets the same
        // Animation run again.
        final Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_up);
        // The first text appears at once. After 1 s the loop moves to the next index, wrapping to
        // 0 past the end, then repeats every 5 s. With three texts and adIndex 0, text 1 shows at
        // 1 s, text 2 at 6 s and text 0 at 11 s. adIndex lives on the holder and is not reset
        // here.
        if (mAdTexts.size() > 0) {
            holder.adText.setText(mAdTexts.get(0));
            holder.adRunnable = new Runnable() {
                @Override
                public void run() {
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
                        // Rescheduled in finally so that one failing tick does not stop the
                        // rotation. The loop ends only through removeCallbacks, in bindAd or in
                        // onViewDetachedFromWindow.
                        holder.adHandler.postDelayed(this, 5000L);
                    }
                }
            };
            holder.adHandler.postDelayed(holder.adRunnable, 1000L);
        }
        // A tap anywhere on the ad row records the bookmaker-text tracking event, then opens the
        // bookmaker URL with ACTION_VIEW. Failures, such as an unparsable URL or no app to handle
        // it, are logged to Log and to Crashlytics along with the URL instead of propagating.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (v.getContext() != null) {
                        TrackerManager.track("bookmaker-text");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(mBookmaker.getUrl()));
                        v.getContext().startActivity(intent);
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
     * Stops the ad rotation when the ad row leaves the window, so no Handler callback keeps
     * posting for an off-screen view. It also clears the text and animation. bindAd restarts the
     * loop on the next bind. Only ad holders create adHandler, hence the type and null checks.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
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
     * Fills a header row: flag, split competition name, favourite star and the star's click
     * handlers. Season, competition and country are dereferenced at once, so all three must be
     * non-null.
     */
    private void bindCompetitionDetail(final ViewHolder holder, final CompetitionDetail competitionDetail) {
        final Country country = competitionDetail.getSeason().getCompetition().getCountry();
        if (country.getImageURL() != null) {
            // The flag is loaded into a detached ImageView and copied to competitionFlag only from
            // the callback. The visible flag keeps its current image until Picasso finishes, then
            // shows the result or the default icon. The file name joins the country image name
            // with LiveFootball.DENSITY.
            final ImageView temp = new ImageView(holder.itemView.getContext());
            Picasso.with(holder.itemView.getContext())
                    .load("http://www.scores-cdn.example/meas/logos/pays_rectangle/" + country.getImageURL() + "_" + LiveFootball.DENSITY + ".png")
                    .error(R.drawable.icon_country_default)
                    .into(temp, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.competitionFlag.setImageDrawable(temp.getDrawable());
                        }

                        @Override
                        public void onError() {
                            holder.competitionFlag.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_country_default));
                        }
                    });
        } else {
            // Without a country image name, the default icon is loaded straight into the flag.
            Picasso.with(holder.itemView.getContext())
                    .load(R.drawable.icon_country_default)
                    .into(holder.competitionFlag);
        }

        // The name is split on '-'. "Spain - Cup" gives country "Spain" and competition "Cup".
        // "Spain - Cup - Group A" gives "Spain" and "Cup - Group A". A name without a dash fills
        // only the country field and blanks the separator and competition fields. Parts past the
        // third are dropped.
        String comp = UIHelper.createCompetitionName(competitionDetail);
        String[] ss = TextUtils.split(comp, "-");
        switch (ss.length) {
            case 1:

                holder.competionCountryName.setText(ss[0].trim());
                holder.mSeperator.setText("");
                holder.competitionCompetitionName.setText("");
                break;
            case 2:
                holder.mSeperator.setText("-");
                holder.competionCountryName.setText(ss[0].trim());
                holder.competitionCompetitionName.setText(ss[1].trim());
                break;
            default:
                holder.mSeperator.setText("-");
                holder.competionCountryName.setText(ss[0].trim());
                holder.competitionCompetitionName.setText(ss[1].trim()
                        .concat(" - ")
                        .concat(ss[2].trim()));
                break;
        }
        // Header rows do not react to taps on the row itself; only the star area does.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setEnabled(false);

        // The star shows the stored favourite state at bind time. The handlers below update it
        // after toggling.
        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), competitionDetail.getCommonId())) {
            holder.competitionFavoris.setImageResource(R.drawable.star_full);
        } else {
            holder.competitionFavoris.setImageResource(R.drawable.star_empty_dark);
        }

        // A long press on a competition that is already a favourite only posts a
        // FavEventNotification with its display name and does not toggle. Otherwise it adds the
        // favourite and posts the same notification from add().
        holder.competitionFavorisContainer.setOnLongClickListener(new View.OnLongClickListener() {
                                                                      @Override
                                                                      public boolean onLongClick(View v) {
                                                                          String compName = competitionDetail.getSeason().getCompetition().getName();
                                                                          String cname = country.getName();
                                                                          // The display name is "Country - Competition" unless
                                                                          // the competition name is empty or equals the
                                                                          // country name ignoring case. For example, country
                                                                          // "Spain" with competition "SPAIN" gives just
                                                                          // "Spain".
                                                                          final String compDetailNam = !Strings.isNullOrEmpty(compName) && !compName.equalsIgnoreCase(cname) ? cname.concat(" - ").concat(compName) : cname;
                                                                          if (Favoris.isCompetitionFavoris(v.getContext(), competitionDetail.getCommonId())) {
                                                                              EventBus.getDefault().post(new FavEventNotification(true, competitionDetail.getCommonId(), compDetailNam, null, 703));
                                                                          } else {
                                                                              Favoris.toggleCompetition(v.getContext(), competitionDetail.getCommonId(), new Favoris.FavoriteListener() {
                                                                                  @Override
                                                                                  public void add() {
                                                                                      // The energy-saver InfoDialog is shown only on the
                                                                                      // first favourite add. Parameter records that first
                                                                                      // click so later adds skip the dialog. Showing it
                                                                                      // needs mContext to be a FragmentActivity.
                                                                                      if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                                                                          InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                                                                                  .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                                                                          Parameter.setFirstClickOnFav(mContext);
                                                                                      }
                                                                                      holder.competitionFavoris.setImageResource(R.drawable.star_full);
                                                                                      EventBus.getDefault().post(new FavEventNotification(true, competitionDetail.getCommonId(), compDetailNam, null, 703));
                                                                                  }

                                                                                  @Override
                                                                                  public void remove() {
                                                                                      holder.competitionFavoris.setImageResource(R.drawable.star_empty_dark);
                                                                                      // Removing the favourite also deletes the
                                                                                      // competition's entry, keyed by its common id as a
                                                                                      // string, from the pref_single_f_c preferences.
                                                                                      holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(competitionDetail.getCommonId())).apply();
                                                                                  }

                                                                                  @Override
                                                                                  public void error(String message) {
                                                                                      Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                                                                                  }
                                                                              });
                                                                          }
                                                                          return true;
                                                                      }
                                                                  }

        );

        // A tap first posts a FavEventNotification with the false flag and empty values, then asks
        // the listener to refresh, then toggles the favourite. Unlike the long press, adding here
        // does not post the named notification.
        holder.competitionFavorisContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                if (mListener != null) {
                    mListener.onNeedToRefresh();
                }
                Favoris.toggleCompetition(v.getContext(), competitionDetail.getCommonId(), new Favoris.FavoriteListener() {
                    @Override
                    public void add() {
                        if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                            InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                    .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                            Parameter.setFirstClickOnFav(mContext);
                        }
                        holder.competitionFavoris.setImageResource(R.drawable.star_full);
                    }

                    @Override
                    public void remove() {
                        holder.competitionFavoris.setImageResource(R.drawable.star_empty_dark);
                        holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(competitionDetail.getCommonId())).apply();
                    }

                    @Override
                    public void error(String message) {
                        Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Fills an event row for every state. Holders are reused, so each visibility, text, colour and
     * listener that some branch changes is set again here. It starts from visible plain names and
     * hidden winner names.
     */
    private void bindEvent(final ViewHolder holder, final AllFootballEventSoccer event) {

        Context context = holder.itemView.getContext();


        holder.eventHomeName.setVisibility(View.VISIBLE);
        holder.eventAwayName.setVisibility(View.VISIBLE);

        holder.eventHomeNameWin.setVisibility(View.GONE);
        holder.eventAwayNameWin.setVisibility(View.GONE);

        // ImageSpan needs drawables with bounds, so the card and qualifier icons are sized from
        // dimension resources before use.
        Drawable redCard = ContextCompat.getDrawable(context, R.drawable.event_list_red_card);
        redCard.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.event_list_card_width),
                context.getResources().getDimensionPixelSize(R.dimen.event_list_card_height));

        Drawable qualif = ContextCompat.getDrawable(context, R.drawable.icon_qualif_list_match);
        qualif.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.event_list_qualif_width),
                context.getResources().getDimensionPixelSize(R.dimen.event_list_qualif_height));

        int nbRedCards;
        // The name gets one padding space per red card, one more after the cards when there are
        // any, and one for the qualifier icon when this team is the aggregate winner. Spans then
        // replace the padding from the end. "ABC" with 2 red cards and the qualifier has length 7:
        // qualifier on index 6, cards on 5 and 4, index 3 left as a gap. Without the qualifier, at
        // length 6, the cards sit on 4 and 3 and index 5 stays blank.
        String txt = event.getHomeTeam().getName();
        if (event.getNbHomeRedCards() == null) {
            nbRedCards = 0;
        } else {
            nbRedCards = event.getNbHomeRedCards();
        }
        for (int i = 0; i < nbRedCards; i++) {
            txt = txt + " ";
        }
        if (nbRedCards > 0)
            txt = txt + " ";
        // A null aggregate winner puts a qualifier icon on neither side.
        if (event.getAggregateWinner() != null && event.getHomeTeam().getIdentifier() == event.getAggregateWinner())
            txt = txt + " ";
        if (txt != null) {
            SpannableString spannable = new SpannableString(txt);
            if (event.getAggregateWinner() != null && event.getHomeTeam().getIdentifier() == event.getAggregateWinner())
                spannable.setSpan(new ImageSpan(qualif, ImageSpan.ALIGN_BOTTOM), txt.length() - 1, txt.length(), 0);
            for (int i = 0; i < nbRedCards; i++)
                spannable.setSpan(new ImageSpan(redCard, ImageSpan.ALIGN_BOTTOM), txt.length() - i - 2, txt.length() - i - 1, 0);
            holder.eventHomeName.setText(spannable);
        }
        // The padded home text is kept for the previous-event line built below.
        String homeTxt = txt;

        // The away name gets the same padding and spans as the home name.
        txt = event.getAwayTeam().getName();
        if (event.getNbAwayRedCards() == null) {
            nbRedCards = 0;
        } else {
            nbRedCards = event.getNbAwayRedCards();
        }
        for (int i = 0; i < nbRedCards; i++) {
            txt = txt + " ";
        }
        if (nbRedCards > 0)
            txt = txt + " ";
        if (event.getAggregateWinner() != null && event.getAwayTeam().getIdentifier() == event.getAggregateWinner())
            txt = txt + " ";
        if (txt != null) {
            SpannableString spannable = new SpannableString(txt);
            if (event.getAggregateWinner() != null && event.getAwayTeam().getIdentifier() == event.getAggregateWinner())
                spannable.setSpan(new ImageSpan(qualif, ImageSpan.ALIGN_BOTTOM), txt.length() - 1, txt.length(), 0);
            for (int i = 0; i < nbRedCards; i++)
                spannable.setSpan(new ImageSpan(redCard, ImageSpan.ALIGN_BOTTOM), txt.length() - i - 2, txt.length() - i - 1, 0);
            holder.eventAwayName.setText(spannable);
        }

        String homeScore = "-";
        String awayScore = "-";
        // The displayed score is the one stored under key 106. Without it, both sides show "-".
        ScoreSoccer score = (ScoreSoccer) event.getScore(106);
        // When a previous event exists, only the first one is read. Its final score goes into a
        // line made of EVENT_FIRST_SCORE, " : ", the padded away name, that event's home score "-"
        // away score, and the padded home name.
        if (event.getPreviousEvent() != null && !event.getPreviousEvent().isEmpty()) {
            holder.mFirstScoreContainer.setVisibility(View.VISIBLE);
            String localfirstscore = String.valueOf(event.getPreviousEvent().get(0).getScoreFinal().getScoreHomeTeam());
            String visitfirstscore = String.valueOf(event.getPreviousEvent().get(0).getScoreFinal().getScoreAwayTeam());
            String first = holder.eventFirstScore.getResources().getString(R.string.EVENT_FIRST_SCORE);
            String visitor = txt;
            String local = homeTxt;
            holder.eventFirstScore.setText(first + " : " + visitor + " " + localfirstscore + "-" + visitfirstscore + " " + local);
        } else {
            holder.mFirstScoreContainer.setVisibility(View.GONE);
        }
        if (score != null) {
            homeScore = String.valueOf(score.getHomeScore());
            awayScore = String.valueOf(score.getAwayScore());
        }
        holder.eventHomeScore.setText(homeScore);
        holder.eventAwayScore.setText(awayScore);

        // A missing state is written back to the event as Unknown, so the switches below never see
        // null.
        if (event.getState() == null) {
            event.setState(Event.State.Unknown);
        }
        // Defaults for a reused row: time aligned to the top and postponed logo hidden. Finished
        // and most non-running states re-centre the time.
        holder.eventTimeHolder.setGravity(Gravity.TOP);

        holder.postponedMatch.setVisibility(View.GONE);

        // Each state sets the time view's visibility, colour and text and the live indicator.
        // DELAYED hides the time and shows the postponed logo instead.
        switch (event.getState()) {
            case INCOMMING:

                holder.eventTime.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.indicatorLive.setVisibility(View.GONE);

                // Upcoming matches show their start time as HH:mm in the secondary text colour.
                String dateTime = event.getDate().toString("HH:mm");

                holder.eventTime.setText(dateTime);
                holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));

                break;

            case RUNNING:
                holder.eventTime.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.indicatorLive.setVisibility(View.VISIBLE);
                holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                // When both period and period start date are known, the minute is computed live:
                // (now minus period start, in ms) / 1000, plus Parameter.getOffsetGMT() seconds,
                // then divided by 60. Periods 101, 103 and 104 add 0, 45 and 90. They cap at 45+,
                // 90+ and 120+ once the elapsed part reaches 45, 45 and 30. A capped value uses
                // the extraTime colour and hides the live indicator.
                if (event.getPeriod() != null && event.getDatePeriod() != null) {
                    switch (event.getPeriod()) {
                        case 101:
                            // Example: a period start 1,500 s ago with offset 0 gives 25. That
                            // shows as 25 here, 70 for period 103, and 115 for period 104, since
                            // 25 is under 30.
                            int elapsed = (int) ((((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000) + Parameter.getOffsetGMT()) / 60);
                            if (elapsed >= 45) {
                                holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45).concat("+"));
                                holder.indicatorLive.setVisibility(View.GONE);
                            } else {
                                holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), elapsed));
                            }
                            break;
                        case 103:
                            elapsed = (int) ((((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000) + Parameter.getOffsetGMT()) / 60);
                            if (elapsed >= 45) {
                                holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90).concat("+"));
                                holder.indicatorLive.setVisibility(View.GONE);
                            } else {
                                holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45 + elapsed));
                            }
                            break;
                        case 104:
                            elapsed = (int) ((((new Date().getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000) + Parameter.getOffsetGMT()) / 60);
                            if (elapsed >= 30) {
                                holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.extraTime));
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 120).concat("+"));
                                holder.indicatorLive.setVisibility(View.GONE);
                            } else {
                                holder.eventTime.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                                holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90 + elapsed));
                            }
                            break;
                        // Periods 102 and 105 show fixed labels. Period 106 shows END_PENALTY if a
                        // score exists under key 105, else END_EXTRA if one exists under 104, else
                        // END.
                        case 102:
                            holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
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
                        default:
                            break;
                    }
                } else if (event.getPeriod() == null) {
                    // Without a period, the running minute falls back to a fixed 90.
                    holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                } else {
                    // With a period but no start date there is no live count, so the period's base
                    // value is shown: 45 for 101, and 90 for 103 and 104. The other periods use
                    // the same labels as above.
                    switch (event.getPeriod()) {
                        case 101:
                            holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45));
                            break;
                        case 103:
                            holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            break;
                        case 104:
                            holder.eventTime.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90));
                            break;
                        case 102:
                            holder.eventTime.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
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
                        default:
                            break;
                    }
                }
                break;
            // Finished rows pick their end label the same way as period 106, then mark the winner.
            case FINISHED:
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

                // The winner's name switches to its Win view, which copies the already spanned
                // text so the icons stay. A level score under key 106 falls back to the score
                // under key 105. If that is also level or missing, no name is highlighted. For
                // example, 1-1 with 4-3 under key 105 highlights the home team.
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
                        if (event.getScore(105) != null) {
                            ScoreSoccer scoreSoccer = (ScoreSoccer) event.getScore(105);
                            if (scoreSoccer.getHomeScore() > scoreSoccer.getAwayScore()) {
                                holder.eventHomeName.setVisibility(View.GONE);
                                holder.eventHomeNameWin.setVisibility(View.VISIBLE);
                                holder.eventHomeNameWin.setText(holder.eventHomeName.getText());

                            } else if (scoreSoccer.getHomeScore() < scoreSoccer.getAwayScore()) {
                                holder.eventAwayName.setVisibility(View.GONE);
                                holder.eventAwayNameWin.setVisibility(View.VISIBLE);
                                holder.eventAwayNameWin.setText(holder.eventAwayName.getText());

                            }
                        }
                    }
                }
                break;
            case DELAYED:
                holder.postponedMatch.setVisibility(View.VISIBLE);
                holder.eventTimeHolder.setGravity(Gravity.CENTER);
                holder.indicatorLive.setVisibility(View.GONE);
                holder.eventTime.setVisibility(View.GONE);
                break;
            // The abort, interrupt, cancel and withdraw states each show their own label, centred
            // and without the live indicator. Of these, only INTERUPT uses the live colour.
            case ABORT_1:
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
            // Unknown shows "-" as its time text, centred, with no live indicator.
            case Unknown:
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeHolder.setGravity(Gravity.CENTER);
                holder.indicatorLive.setVisibility(View.GONE);
                holder.eventTime.setText("-");
                break;
        }

        // Coverage 1 shows the ic_no_live icon in place of the score, except on FINISHED and
        // RUNNING rows, which keep the score and hide the icon. Other rows always show the score,
        // plus the video icon when hasVideo() is true. A null hasVideo() counts as false.
        if (event.getCoverage() != null && event.getCoverage().coverage == 1) {
            holder.eventIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_no_live));
            if (event.getState() == Event.State.FINISHED || event.getState() == Event.State.RUNNING) {
                holder.scoreContainer.setVisibility(View.VISIBLE);
                holder.eventIcon.setVisibility(View.GONE);
            } else {
                holder.scoreContainer.setVisibility(View.GONE);
                holder.eventIcon.setVisibility(View.VISIBLE);
            }
        } else {
            if (event.hasVideo() != null && event.hasVideo()) {
                holder.eventIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.event_list_video));
                holder.eventIcon.setVisibility(View.VISIBLE);
                holder.scoreContainer.setVisibility(View.VISIBLE);
            } else {
                holder.eventIcon.setVisibility(View.GONE);
                holder.scoreContainer.setVisibility(View.VISIBLE);
            }
        }


        // Favoris
        switch (event.getState()) {
            // Only upcoming and running events can be starred. Every other state hides the star
            // and removes both listeners, so a reused holder does not keep an earlier event's
            // handlers.
            case INCOMMING:
            case RUNNING:
                holder.eventFavorisContainer.setVisibility(View.VISIBLE);
                if (Favoris.isEventFavoris(holder.itemView.getContext(), event.getIdentifier())) {
                    holder.eventFavoris.setImageResource(R.drawable.star_full);
                } else {
                    holder.eventFavoris.setImageResource(R.drawable.star_empty_dark);
                }
                // Same pattern as the competition star. For an existing favourite, a long press
                // only posts the notification with the home and away names. Otherwise the event is
                // added and the notification is posted from add(). remove() clears the event's key
                // in pref_single_f_e.
                holder.eventFavorisClickZone.setOnLongClickListener(new View.OnLongClickListener() {
                                                                        @Override
                                                                        public boolean onLongClick(View v) {
                                                                            if (Favoris.isEventFavoris(v.getContext(), event.getIdentifier())) {
                                                                                EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(), event.getHomeTeam().getName(), event.getAwayTeam().getName(), 702));
                                                                            } else {
                                                                                Favoris.toggleEvent(v.getContext(), event.getIdentifier(), new Favoris.FavoriteListener() {
                                                                                    @Override
                                                                                    public void add() {
                                                                                        if (Parameter.isFirstClickOnFav(mContext)) {
                                                                                            InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                                                                                    .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                                                                            Parameter.setFirstClickOnFav(mContext);
                                                                                        }
                                                                                        holder.eventFavoris.setImageResource(R.drawable.star_full);
                                                                                        EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(), event.getHomeTeam().getName(), event.getAwayTeam().getName(), 702));
                                                                                    }

                                                                                    @Override
                                                                                    public void remove() {
                                                                                        holder.eventFavoris.setImageResource(R.drawable.star_empty_dark);
                                                                                        holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(event.getIdentifier())).apply();
                                                                                    }

                                                                                    @Override
                                                                                    public void error(String message) {
                                                                                        Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                                                                                    }
                                                                                });
                                                                            }
                                                                            return true;
                                                                        }
                                                                    }

                );
                // As with competitions, a tap posts the empty notification and asks for a refresh
                // before toggling, and add() posts nothing further.
                holder.eventFavorisClickZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                        if (mListener != null) {
                            mListener.onNeedToRefresh();
                        }
                        Favoris.toggleEvent(v.getContext(), event.getIdentifier(), new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                if (Parameter.isFirstClickOnFav(mContext)) {
                                    InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                            .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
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
                            public void error(String message) {
                                Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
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
        // Listener

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // Tapping the row hands the bound event to the listener; without a listener nothing
            // happens.
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEventSelected(event);
                }
            }
        });

        // Selection is matched by event identifier against mSelectedEvent. With the default 0, no
        // row is selected unless an event has identifier 0.
        holder.itemView.setSelected(mSelectedEvent == event.getIdentifier());
        // An observer left over from an earlier bind is removed from its old event before the
        // holder takes the new one. Updates to the old event then no longer reach this reused
        // holder.
        if (holder.event != null && holder.eventObserver != null) {
            holder.event.deleteObserver(holder.eventObserver);
            holder.event = null;
            holder.eventObserver = null;
        }
        holder.event = event;

        // Score Animation
        int colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
        // Each bind resets the score cells to the normal colour and a stroke one density pixel
        // wide with zero alpha. Both score backgrounds must be LayerDrawables with a
        // score_background GradientDrawable layer, or the casts throw.
        float density = context.getResources().getDisplayMetrics().density;
        holder.eventHomeScore.setTextColor(ContextCompat.getColor(context, R.color.EVENT_LIST_SCORE));
        LayerDrawable layerHomeDrawable = (LayerDrawable) holder.eventHomeScore.getBackground();
        GradientDrawable shapeHome = (GradientDrawable) layerHomeDrawable.findDrawableByLayerId(R.id.score_background);
        shapeHome.setStroke((int) density, Color.argb(0, Color.red(colorPrimary), Color.green(colorPrimary), Color.blue(colorPrimary)));
        holder.eventAwayScore.setTextColor(ContextCompat.getColor(context, R.color.EVENT_LIST_SCORE));
        LayerDrawable layerAwayDrawable = (LayerDrawable) holder.eventAwayScore.getBackground();
        GradientDrawable shapeAway = (GradientDrawable) layerAwayDrawable.findDrawableByLayerId(R.id.score_background);
        shapeAway.setStroke((int) density, Color.argb(0, Color.red(colorPrimary), Color.green(colorPrimary), Color.blue(colorPrimary)));
        // A score whose modified timestamp is within 600 of Date.getTime()'s milliseconds before
        // this bind blinks its background. The home and away cells are checked separately.
        if (event.getHomeScoreModifiedTimestamp() > new Date().getTime() - (600L)) {
            Animation anim = SimpleAnimationUtils.animateBlinkScoreBackground(holder.eventHomeScore);
            holder.eventHomeScore.startAnimation(anim);
        }
        if (event.getAwayScoreModifiedTimestamp() > new Date().getTime() - (600L)) {
            Animation anim = SimpleAnimationUtils.animateBlinkScoreBackground(holder.eventAwayScore);
            holder.eventAwayScore.startAnimation(anim);
        }
        // The ranking button exists only where the inflated layout contains one, and TYPE_BOTTOM
        // cells add it in onCreateViewHolder. A tap records results-ranking, then passes the
        // event's competition id and call id to onCompetitionMore.
        if (holder.mSeeRanking != null) {
            holder.mSeeRanking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerManager.track("results-ranking");
                    mListener.onCompetitionMore(event.getCompetitionIdForEvent(), event.getCompetitionCallIdForEvent());
                }
            });
        }
    }

    /**
     * Counts the rows of the selected list plus one for the ad, so 10 rows with an ad gives 11. An
     * empty list reports 0 even when an ad exists, so the ad never shows on its own. Unknown
     * filters give 0.
     */
    @Override
    public int getItemCount() {
        switch (mFilter) {
            case 1:
                if (mContainerAllList.size() > 0) {
                    return mContainerAllList.size() + (hasAd() ? 1 : 0);
                } else {
                    return 0;
                }
            case 2:
                if (mContainerLiveList.size() > 0) {
                    return mContainerLiveList.size() + (hasAd() ? 1 : 0);
                } else {
                    return 0;
                }
            case 3:
                if (mContainerFavList.size() > 0) {
                    return mContainerFavList.size() + (hasAd() ? 1 : 0);
                } else {
                    return 0;
                }
        }
        return 0;
    }

    /**
     * Uses the same position mapping as onBindViewHolder. The ad is at 0 and headers are TYPE_TOP.
     * A block's last event is TYPE_BOTTOM, so its card closes and gets the ranking button. Other
     * events are TYPE_MIDDLE and null slots are TYPE_EMPTY.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasAd() && position == 0) {
            return TYPE_AD;
        } else {
            Container container = getContainer(position - (hasAd() ? 1 : 0));
            if (container != null) {
                if (container.competitionDetail != null) {
                    return TYPE_TOP;
                } else if (container.isLast) {
                    return TYPE_BOTTOM;
                } else {
                    return TYPE_MIDDLE;
                }
            } else {
                return TYPE_EMPTY;
            }
        }
    }

    /**
     * The index points into the selected list, without the ad offset. An index outside the list
     * throws from List.get. Unknown filters give null.
     */
    private Container getContainer(int position) {
        Container container = null;
        switch (mFilter) {
            case 1:
                container = mContainerAllList.get(position);
                break;
            case 2:
                container = mContainerLiveList.get(position);
                break;
            case 3:
                container = mContainerFavList.get(position);
                break;
        }
        return container;
    }

    /**
     * Replaces the data and rebuilds all three lists at once.
     */
    public void setCompetitionDetailList(List<CompetitionDetail> competitionDetailList) {
        this.mCompetitionDetailList = competitionDetailList;
        calculate();
    }

    /**
     * Rebuilds the three row lists from mCompetitionDetailList under the current filters. Blocks
     * follow the input order because LinkedHashMap keeps insertion order. A competition with no
     * matching events gets no header. Ad positions are computed for the All list only.
     */
    public void calculate() {
        Map<CompetitionDetail, List<Event>> eventMap = new LinkedHashMap<>();
        Map<CompetitionDetail, List<Event>> eventLiveMap = new LinkedHashMap<>();
        Map<CompetitionDetail, List<Event>> eventFavMap = new LinkedHashMap<>();
        if (mCompetitionDetailList != null) {
            for (CompetitionDetail competitionDetail : mCompetitionDetailList) {
                // A country id of 0 means no country filter. With a non-zero id, any competition
                // whose season, competition or country is missing is left out. A competition
                // detail id of 0 means no competition filter.
                if (competitionDetail.getEventList() != null &&
                        (mCompetitionDetailId == 0 || competitionDetail.getIdentifier() == mCompetitionDetailId) &&
                        (mCountryId == 0 ||
                                (competitionDetail.getSeason() != null &&
                                        competitionDetail.getSeason().getCompetition() != null &&
                                        competitionDetail.getSeason().getCompetition().getCountry() != null &&
                                        competitionDetail.getSeason().getCompetition().getCountry().getIdentifier() == mCountryId))) {
                    for (int j = 0; j < competitionDetail.getEventList().size(); j++) {
                        // Events are cast to EventSoccer here, so any other Event subtype throws
                        // ClassCastException.
                        EventSoccer event = (EventSoccer) competitionDetail.getEventList().get(j);
                        if (!eventMap.containsKey(competitionDetail)) {
                            eventMap.put(competitionDetail, new ArrayList<Event>());
                        }
                        eventMap.get(competitionDetail).add(event);

                        // Only RUNNING events enter the live list.
                        if (event.getState() == Event.State.RUNNING) {
                            if (!eventLiveMap.containsKey(competitionDetail)) {
                                eventLiveMap.put(competitionDetail, new ArrayList<Event>());
                            }
                            eventLiveMap.get(competitionDetail).add(event);
                        }
                        // An event enters the favourites list when its competition, the event
                        // itself or either non-null team is a favourite. The stored favourites are
                        // read at calculation time, so later toggles show only after the next
                        // calculate().
                        if (Favoris.isCompetitionFavoris(mContext, competitionDetail.getCommonId())
                                || Favoris.isEventFavoris(mContext, event.getIdentifier())
                                || ((event.getHomeTeam() != null) && Favoris.isTeamFavoris(mContext, event.getHomeTeam().getIdentifier()))
                                || ((event.getAwayTeam()) != null && Favoris.isTeamFavoris(mContext, event.getAwayTeam().getIdentifier()))) {
                            if (!eventFavMap.containsKey(competitionDetail)) {
                                eventFavMap.put(competitionDetail, new ArrayList<Event>());
                            }
                            eventFavMap.get(competitionDetail).add(event);
                        }
                    }
                }
            }
        }
        // Old ad positions are dropped before the All list is rebuilt.
        mAdsIndexList.clear();

        mContainerAllList.clear();
        // count tracks blocks toward the next ad. It is set to ADS_FREQUENCY_BLOC whenever an ad
        // is placed, so the next ad comes ADS_FREQUENCY_BLOC blocks later, when count again
        // reaches a multiple of it.
        int count = 0;
        Iterator i = eventMap.keySet().iterator();
        while (i.hasNext()) {
            CompetitionDetail key = (CompetitionDetail) i.next();
            mContainerAllList.add(new Container(key));
            List<Event> events = eventMap.get(key);
            Iterator j = events.iterator();
            // Checked after a block's header is added and before its events. At the second block,
            // size - 2 is the first block's event count. If that reaches
            // ADS_NB_MATCH_IN_FIRST_BLOC, an ad index is recorded. If not, count is set one short
            // of ADS_FREQUENCY_BLOC, so the first ad comes one block later. With a frequency of 4,
            // for example, a long first block gives ads at blocks 2, 6 and 10, a short one at
            // blocks 3 and 7.
            if ((count == 1 && mContainerAllList.size() - 2 >= Parameter.ADS_NB_MATCH_IN_FIRST_BLOC) || (count != 0 && count % Parameter.ADS_FREQUENCY_BLOC == 0)) {
                // add ads
                mAdsIndexList.add(mContainerAllList.size() + mAdsIndexList.size());
                // The index just stored is the All list size after this header plus the number of
                // ads already recorded. A first block of 5 events followed by the second header
                // gives 7.
                count = Parameter.ADS_FREQUENCY_BLOC;
            } else if (count == 1 && mContainerAllList.size() - 2 < Parameter.ADS_NB_MATCH_IN_FIRST_BLOC) {
                count = Parameter.ADS_FREQUENCY_BLOC - 1;
            }
            while (j.hasNext()) {
                // !j.hasNext() is read after next(), so it is true only for the block's last
                // event, which getItemViewType turns into TYPE_BOTTOM.
                mContainerAllList.add(new Container((Event) j.next(), !j.hasNext()));
            }
            count++;
        }
        // count only ends at or below ADS_FREQUENCY_BLOC when few blocks were placed: one, or two
        // with a short first block. In that case a null row is appended as a closing ad
        // slot. getItemViewType turns that null into TYPE_EMPTY, and onBindViewHolder skips it.
        // With no block at all, nothing is appended, so onNoEvent below is called.
        if (count > 0 && count <= Parameter.ADS_FREQUENCY_BLOC) {
            mContainerAllList.add(null);
            // The closing slot's index is computed like the others and counts the null row just
            // added.
            mAdsIndexList.add(mContainerAllList.size() + mAdsIndexList.size());
        }

        // The live and favourites lists are built the same way, but they get no ad positions and
        // no null rows.
        mContainerLiveList.clear();
        i = eventLiveMap.keySet().iterator();
        while (i.hasNext()) {
            CompetitionDetail key = (CompetitionDetail) i.next();
            mContainerLiveList.add(new Container(key));
            List<Event> events = eventLiveMap.get(key);
            Iterator j = events.iterator();
            while (j.hasNext()) {
                mContainerLiveList.add(new Container((Event) j.next(), !j.hasNext()));
            }
        }
        mContainerFavList.clear();
        i = eventFavMap.keySet().iterator();
        while (i.hasNext()) {
            CompetitionDetail key = (CompetitionDetail) i.next();
            mContainerFavList.add(new Container(key));
            List<Event> events = eventFavMap.get(key);
            Iterator j = events.iterator();

            while (j.hasNext()) {
                mContainerFavList.add(new Container((Event) j.next(), !j.hasNext()));
            }
        }
        // This is checked on the All list whatever the filter.
        if (mContainerAllList.isEmpty()) {
            if (mListener != null) {
                mListener.onNoEvent();
            }
        }
        // calculate() always ends with a full refresh, so every setter that calls it redraws the
        // list.
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, which calculate() clears and refills.
     */
    public List<Integer> getAdsIndexList() {
        return mAdsIndexList;
    }

    public void setListener(ResultEventListListener listener) {
        this.mListener = listener;
    }

    /**
     * Redraws all rows so that both the old and the new selected row update.
     */
    public void setSelectedEvent(int mSelectedEvent) {
        this.mSelectedEvent = mSelectedEvent;
        notifyDataSetChanged();
    }

    /**
     * Switching the filter rebuilds every list, not just the selected one, and re-reads the
     * favourites.
     */
    public void setFilter(int filter) {
        this.mFilter = filter;
        calculate();
    }

    /**
     * The country and competition filters exclude each other: setting a country clears the
     * competition id.
     */
    public void setCountryId(int countryId) {
        mCountryId = countryId;
        mCompetitionDetailId = 0;
        calculate();
    }

    /**
     * Reads the favourites list whatever the current filter.
     */
    public boolean isFavListEmpty() {
        return mContainerFavList.isEmpty();
    }

    /**
     * Reads the All list whatever the current filter, like isFavListEmpty.
     */
    public boolean isEventListEmpty() {
        return mContainerAllList.isEmpty();
    }

    /**
     * Setting a competition clears the country filter before rebuilding.
     */
    public void setCompetitionDetailId(Context c, int competitionDetailId) {
        this.mCountryId = 0;
        this.mCompetitionDetailId = competitionDetailId;
        calculate();
    }

    /**
     * True when at least one RUNNING event passed the current filters.
     */
    public boolean hasLive() {
        return !mContainerLiveList.isEmpty();
    }

    /**
     * An ad row needs a chosen bookmaker flagged for the list and ads enabled in Parameter. It is
     * evaluated on each call rather than stored, so every position mapping reads the current
     * values.
     */
    private boolean hasAd() {
        return mBookmaker != null && mBookmaker.getBannerInList() == 1 && Parameter.getInstance().isShowAd();
    }


    /**
     * Empty state of the list the current filter shows. Unknown filters count as empty.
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
     * One row. It is a header when competitionDetail is set, otherwise an event row whose isLast
     * marks the block's final event. A null Container in the All list is the closing ad slot.
     */
    private static class Container {
        public CompetitionDetail competitionDetail = null;
        public Event event = null;
        public boolean isLast = false;

        public Container(CompetitionDetail competitionDetail) {
            this.competitionDetail = competitionDetail;
        }

        public Container(Event event, boolean isLast) {
            this.event = event;
            this.isLast = isLast;
        }
    }

    /**
     * Holds the views of one row type. Only the fields for the type given to the constructor are
     * looked up; the rest stay null. Ad holders also own the Handler, runnable and index that
     * bindAd uses for the rotation.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        // Competition View
        public ImageView competitionFlag, competitionFavoris;
        public View competitionFavorisContainer;
        public TextView competionCountryName, competitionCompetitionName;
        /**
         * Event currently bound. Kept so its observer can be removed when the holder is reused.
         */
        public Event event;
        public Observer eventObserver;
        // Event View
        public ImageView indicatorLive, eventFavoris, eventIcon;
        public TextView mAdTextWS;
        /**
         * Index into the adapter's ad texts of the text now shown. The rotation runnable advances
         * it.
         */
        public int adIndex;
        public TextView eventHomeName, mSeperator;
        public TextView eventAwayName, eventHomeNameWin, eventAwayNameWin;
        public TextView eventTime;
        public TextView eventHomeScore, eventAwayScore;
        public View eventFavorisContainer, eventFavorisClickZone, scoreContainer;
        private View mSeeRanking;
        private RelativeLayout eventTimeHolder;
        private ImageView postponedMatch;
        private TextView eventFirstScore;
        private LinearLayout mFirstScoreContainer;
        public TextView adText;
        /**
         * Pending rotation callback, or null when none is posted.
         */
        public Runnable adRunnable;
        public Handler adHandler;
        private TextView mLegatTxt;
        public android.widget.LinearLayout mAdWrapper;
        public ImageView mBonusImage;

        /**
         * Each id looked up must exist in the layout inflated for that type, or the casts and
         * later calls on the fields fail.
         */
        public ViewHolder(View itemView, int itemType) {
            super(itemView);


            switch (itemType) {
                case TYPE_AD:
                    adText = (TextView) itemView.findViewById(R.id.result_event_list_ad_cell_text);
                    mLegatTxt = (TextView) itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt);
                    mAdWrapper = (android.widget.LinearLayout) itemView.findViewById(R.id.bonus_logo_txt_wrapper);
                    mBonusImage = (ImageView) itemView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);

                    // Created with the no-argument constructor, so it posts to the Looper of the
                    // thread that builds the holder.
                    adHandler = new Handler();
                    adIndex = 0;
                    break;
                case TYPE_TOP:
                    competitionFlag = (ImageView) itemView.findViewById(R.id.result_event_list_competition_cell_flag);
                    competionCountryName = (TextView) itemView.findViewById(R.id.result_event_list_competition_cell_country_name);
                    competitionCompetitionName = (TextView) itemView.findViewById(R.id.result_event_list_competition_cell_competition_name);
                    mSeperator = (TextView) itemView.findViewById(R.id.result_event_separator);
                    competitionFavorisContainer = itemView.findViewById(R.id.result_event_list_competition_cell_favoris_container);
                    competitionFavoris = (ImageView) itemView.findViewById(R.id.result_event_list_competition_cell_favoris);
                    break;
                // Middle and bottom cells share the event lookups. mSeeRanking is set only where
                // the layout contains ranking_button.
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
                    eventIcon = (ImageView) itemView.findViewById(R.id.event_list_event_cell_icon);
                    mSeeRanking = itemView.findViewById(R.id.ranking_button);
                    eventTimeHolder = (RelativeLayout) itemView.findViewById(R.id.event_time_holder);
                    postponedMatch = (ImageView) itemView.findViewById(R.id.postponed_match_logo);
                    scoreContainer = itemView.findViewById(R.id.event_list_event_cell_score_container);
                    eventFirstScore = (TextView) itemView.findViewById(R.id.event_list_event_cell_tv_first_score);
                    mFirstScoreContainer = (LinearLayout) itemView.findViewById(R.id.event_list_event_cell_first_score_container);
                    break;
            }
        }
    }
}
