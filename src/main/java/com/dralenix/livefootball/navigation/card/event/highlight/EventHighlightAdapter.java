/*
 * Feeds a RecyclerView with a match's timeline of highlights (goals, cards, substitutions),
 * optionally preceded by one advertising row at position 0. getItemCount and getItemViewType ask
 * hasAd whether position 0 is an ad row; onCreateViewHolder inflates the matching layout, the
 * ViewHolder looks up only that layout's views, and onBindViewHolder routes to one of three
 * binders, shifting highlight indices down by one when the ad row exists. State comes from
 * setEvent and setBookmark plus the shared Parameters singleton, which is read again at every
 * bind. Player taps go back through the PlayerClick listener, while video and bookmaker taps open
 * a dialog fragment or an ACTION_VIEW intent.
 */
package com.dralenix.livefootball.Navigation.Card.Event.highlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Event.video.VideoIntermediateFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Bookmaker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Highlight;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows are an optional ad at index 0 followed by one row per Highlight in list order; with an ad
 * and three highlights getItemCount returns 4 and adapter position 2 binds highlight index 1.
 */
public class EventHighlightAdapter extends RecyclerView.Adapter<EventHighlightAdapter.ViewHolder> {

    /**
     * Passed to Tracker.log when the adapter is built.
     */
    private static final String TAG = "EventHighlightAdapter";

    /**
     * Null until setEvent is called; while null, hasAd is false and getItemCount returns 0.
     */
    private Event mEvent;
    /**
     * Set by setBookmark to the first bookmaker of the Parameters list; stays null when that list
     * is null or empty or setBookmark is never called, and a null value keeps the ad row out of
     * the list.
     */
    private Bookmaker mBookmaker;

    /**
     * Returned by getItemViewType and switched on both in onCreateViewHolder and in the ViewHolder
     * constructor, so the three values must stay distinct and in step across those places.
     */
    private static final int TYPE_AD = 0;
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_AD_WITH_BOOKMAKERS = 2;

    /**
     * Receives the player id when a player name, an assist line or a substituted player's name is
     * tapped.
     */
    private final EventHighlightFragment.PlayerClick mPlayerListener;

    /**
     * The listener is kept for the adapter's lifetime and shared by every bound row.
     */
    public EventHighlightAdapter(EventHighlightFragment.PlayerClick playerListener) {
        Tracker.log(TAG);
        mPlayerListener = playerListener;
    }

    /**
     * Does not call notifyDataSetChanged, so when it runs after setEvent the ad row appears only
     * on the next refresh, for example the next setEvent.
     */
    public void setBookmark() {
        if (Parameters.getInstance().getBookmakersList() != null && Parameters.getInstance().getBookmakersList().size() > 0)
            mBookmaker = Parameters.getInstance().getBookmakersList().get(0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Unknown view types fall through to the highlight cell layout, matching the default
        // branch of the ViewHolder constructor.
        switch (viewType) {
            case TYPE_AD_WITH_BOOKMAKERS:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell_bookmakers, parent, false);
                break;
            case TYPE_AD:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell, parent, false);
                break;
            case TYPE_NORMAL:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_detail_highlight_cell, parent, false);
                break;
        }
        // The view type goes into the holder so it looks up only the views that exist in the
        // inflated layout; the fields of the other layouts stay null.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Same test as getItemViewType, so the holder here was built for an ad layout;
        // isMoreBookmakersInMatch is read again and must give the same answer as at creation time,
        // or the binder would use fields the holder never filled.
        if (hasAd() && position == 0) {
            if (Parameters.getInstance().isMoreBookmakersInMatch()) {
                bindAdBookmakers(holder, position);
            } else {
                bindAd(holder);
            }
        } else {
            // Removes the ad row from the index: with an ad, position 3 binds highlight 2; without
            // one, position 3 binds highlight 3. The same shifted index goes to bindHighLight, so
            // the first highlight gets the top padding whether or not an ad sits above it.
            final Highlight highlight = mEvent.getHighlightList().get(position - (hasAd() ? 1 : 0));
            bindHighLight(holder, highlight, position - (hasAd() ? 1 : 0));
        }
    }

    /**
     * Each cell has a home half and an away half, and only one is shown. Holders are recycled, so
     * every optional view, the colours, the background and the row click are reset here before the
     * highlight type turns on what it needs.
     */
    private void bindHighLight(final ViewHolder holder, final Highlight highlight, int i) {

        final Context context = holder.itemView.getContext();

        final ViewHolder.ViewHolderContainer container;

        // only highlights known to belong to the home team go on the home side
        boolean dom = highlight != null && highlight.getTeam() != null && mEvent.getHomeTeam() != null && highlight.getTeam() == mEvent.getHomeTeam().getId();

        // Both halves lose their video labels first, because the holder may have shown a video on
        // the other side in an earlier bind.
        holder.home.videoHoster.setVisibility(View.GONE);
        holder.home.videoHosterImage.setVisibility(View.GONE);
        holder.away.videoHoster.setVisibility(View.GONE);
        holder.away.videoHosterImage.setVisibility(View.GONE);

        // The half not used by this highlight is hidden and the other is picked as the target of
        // every later step.
        if (!dom) {
            holder.home.container.setVisibility(View.GONE);
            container = holder.away;
        } else {
            holder.away.container.setVisibility(View.GONE);
            container = holder.home;
        }

        // Re-shown because an earlier bind of this holder may have hidden this half.
        container.container.setVisibility(View.VISIBLE);

        // All optional views of the chosen half start hidden; each type branch below makes visible
        // only its own views.
        container.playerDetail.setVisibility(View.GONE);
        container.replacementIn.setVisibility(View.GONE);
        container.replacementOut.setVisibility(View.GONE);
        container.playerOut.setVisibility(View.GONE);
        container.videoHoster.setVisibility(View.GONE);
        container.videoHosterImage.setVisibility(View.GONE);
        container.score.setVisibility(View.GONE);

        // The minute is formatted through a string resource pattern, so the layout of the time
        // text lives in the resources.
        container.time.setText(String.format(context.getResources().getString(R.string.EVENT_DETAIL_HIGHLIGHT_TIME), highlight.getMinutes()));

        // An empty string is written when there is no name so a recycled row does not keep the
        // previous player's name.
        if (highlight.getPlayer() != null && !TextUtils.isEmpty(highlight.getPlayer().getName())) {
            container.player.setText(highlight.getPlayer().getName());
        } else {
            container.player.setText("");
        }

        // Default text colour and no background, since the goal branch changes both and a recycled
        // row may still carry them.
        container.player.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        Compat.setBackgroundDrawable(container.player, null);

        // Picks the icon and extra lines per highlight type; the player name, time and click
        // handling after the switch apply to every type.
        switch (highlight.getType()) {
            // goal
            case Highlight.TYPE_GOAL:
                container.icon.setImageResource(R.drawable.highlight_icon_goal);
                container.player.setTextColor(Color.WHITE);

                // The goal badge background is drawn only behind a non-empty name, so a goal
                // without a player shows no empty badge.
                if (container.player.getText() != null && !container.player.getText().equals("")) {
                    Compat.setBackgroundDrawable(container.player, ContextCompat.getDrawable(context, R.drawable.event_detail_highlight_goal));
                }

                container.score.setVisibility(View.VISIBLE);

                // The first sub-player, when present and named, is shown as the assist line;
                // playerOut turns INVISIBLE rather than GONE, which keeps its space in the layout.
                if (highlight.getSubPlayer() != null && !highlight.getSubPlayer().isEmpty() && highlight.getSubPlayer().get(0) != null && !TextUtils.isEmpty(highlight.getSubPlayer().get(0).getName())) {
                    container.playerOut.setVisibility(View.INVISIBLE);
                    container.playerDetail.setVisibility(View.VISIBLE);
                    container.playerDetail.setText(context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_ASSIST) + " : " + highlight.getSubPlayer().get(0).getName());
                    // The tap re-checks the sub-player list before reading index 0 and sends that
                    // player's id to the listener.
                    container.playerDetail.setOnClickListener(view -> {
                        if (holder.itemView.getContext() != null && highlight.getSubPlayer() != null && highlight.getSubPlayer().get(0) != null) {
                            mPlayerListener.onPlayerClick(highlight.getSubPlayer().get(0).getId());
                        }
                    });
                }

                // Penalty and own goal overwrite the detail text, so a penalty with an assist
                // shows only the penalty label; a header leaves any assist text as it is.
                if (highlight.getSubType() != null) {
                    container.playerOut.setVisibility(View.INVISIBLE);
                    switch (highlight.getSubType()) {
                        // penalty
                        case Highlight.SUBTYPE_PENALTY:
                            container.playerDetail.setVisibility(View.VISIBLE);
                            container.playerDetail.setText(context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_PENALTY));
                            break;
                        case Highlight.SUBTYPE_HEAD:
                            container.playerOut.setVisibility(View.INVISIBLE);
                            break;
                        // own goal
                        case Highlight.SUBTYPE_OWN_GOAL:
                            container.playerDetail.setVisibility(View.VISIBLE);
                            container.playerDetail.setText(context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_OWN_GOAL));
                            break;
                    }
                }
                break;
            // cards
            case Highlight.TYPE_YELLOW_CARD:
            // The three card types share this branch and the inner switch picks only the icon;
            // cards show no detail or substitution lines.
            case Highlight.TYPE_RED_CARD:
            case Highlight.TYPE_DOUBLE_YELLOW_CARD:
                switch (highlight.getType()) {
                    case Highlight.TYPE_YELLOW_CARD:
                        container.icon.setImageResource(R.drawable.highlight_icon_card_yellow);
                        break;
                    case Highlight.TYPE_DOUBLE_YELLOW_CARD:
                        container.icon.setImageResource(R.drawable.highlight_icon_card_yellow_red);
                        break;
                    case Highlight.TYPE_RED_CARD:
                        container.icon.setImageResource(R.drawable.highlight_icon_card_red);
                        break;

                }

                break;
            // replacement
            case Highlight.TYPE_REPLACEMENT:
                // The substitution icon differs by side so its arrows match the half it is drawn
                // on.
                if (dom) {
                    container.icon.setImageResource(R.drawable.highlight_icon_replacement_home);
                } else {
                    container.icon.setImageResource(R.drawable.highlight_icon_replacement_away);
                }
                // The first sub-player's name fills playerOut, and tapping it opens that player's
                // details through the listener.
                if (highlight.getSubPlayer() != null && !highlight.getSubPlayer().isEmpty() && highlight.getSubPlayer().get(0) != null) {
                    container.playerOut.setText(highlight.getSubPlayer().get(0).getName());
                    container.playerOut.setVisibility(View.VISIBLE);
                    container.playerOut.setOnClickListener(view -> {
                        if (holder.itemView.getContext() != null && highlight.getSubPlayer() != null && highlight.getSubPlayer().get(0) != null) {
                            mPlayerListener.onPlayerClick(highlight.getSubPlayer().get(0).getId());
                        }
                    });
                }
                // Both substitution markers show even when no sub-player is known.
                container.replacementIn.setVisibility(View.VISIBLE);
                container.replacementOut.setVisibility(View.VISIBLE);
                break;
        }
        // The hoster name is resolved from its id through Parameters; tapping anywhere on the row
        // then opens VideoIntermediateFragment with the video and that name, which requires the
        // row's context to be a FragmentActivity.
        if (highlight.getVideo() != null && highlight.getVideo().getVideoHoster() != null) {
            final String hoster = Parameters.getInstance().getVideoHostById(highlight.getVideo().getVideoHoster()).getHostName();
            container.videoHoster.setVisibility(View.VISIBLE);
            container.videoHosterImage.setVisibility(View.VISIBLE);
            container.videoHoster.setText(hoster);

            holder.itemView.setOnClickListener(view -> VideoIntermediateFragment.show(((FragmentActivity) holder.itemView.getContext())
                    .getSupportFragmentManager(),
                    highlight.getVideo(),
                    hoster));
        } else {
            // Cleared so a recycled row that once held a video does not keep opening it.
            holder.itemView.setOnClickListener(null);
        }

        // Only the first highlight gets top padding equal to activity_vertical_margin; every other
        // row is set back to zero so recycled rows lose it.
        if (i == 0) {
            holder.itemView.setPadding(0, holder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin), 0, 0);
        } else {
            holder.itemView.setPadding(0, 0, 0, 0);
        }

        // A tap opens player details only when getDetails() is non-zero; otherwise, or with no
        // player, a toast says no information is available.
        container.player.setOnClickListener(view -> {
            if (holder.itemView.getContext() != null && highlight.getPlayer() != null && highlight.getPlayer().getDetails() != 0) {
                mPlayerListener.onPlayerClick(highlight.getPlayer().getId());
            } else {
                if (holder.itemView.getContext() != null) {
                    Toast.makeText(holder.itemView.getContext(), holder.itemView.getContext().getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks at only the first three bookmakers and drops any whose getBonusEmpty() is 1, without
     * reaching further into the list: for five bookmakers where the second is flagged, slots 1 and
     * 2 show bookmakers 0 and 2 and slot 3 is hidden.
     */
    private void bindAdBookmakers(ViewHolder holder, int position) {
        List<Bookmaker> liste = Parameters.getInstance().getBookmakersList();
        List<Bookmaker> listWithoutBonus = new ArrayList<>();

        for (int u = 0; u < 3; u++) {
            // The size check lets lists shorter than three fill fewer slots.
            if (u < liste.size() && liste.get(u).getBonusEmpty() != 1) {
                listWithoutBonus.add(liste.get(u));
            }
        }

        // All three slots get the grey background again on each bind.
        holder.adLayout1.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_bookmaker_grey));
        holder.adLayout2.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_bookmaker_grey));
        holder.adLayout3.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_bookmaker_grey));

        // Slots are filled in order, and those beyond the number of kept bookmakers are hidden.
        if (listWithoutBonus.size() > 0) {
            displayBookmaker(holder.itemView.getContext(), listWithoutBonus.get(0), holder.adLayout1, holder.adImage1, holder.adText1, holder.adTextMount1);
        } else {
            holder.adLayout1.setVisibility(View.GONE);
        }
        if (listWithoutBonus.size() > 1) {
            displayBookmaker(holder.itemView.getContext(), listWithoutBonus.get(1), holder.adLayout2, holder.adImage2, holder.adText2, holder.adTextMount2);
        } else {
            holder.adLayout2.setVisibility(View.GONE);
        }
        if (listWithoutBonus.size() > 2) {
            displayBookmaker(holder.itemView.getContext(), listWithoutBonus.get(2), holder.adLayout3, holder.adImage3, holder.adText3, holder.adTextMount3);
        } else {
            holder.adLayout3.setVisibility(View.GONE);
        }

        // The legal message is shown as empty text when none is set.
        String legal = Parameters.getInstance().getLegalMessage();
        holder.adLegalText.setText(Strings.isNullOrEmpty(legal) ? "" : legal);

        // The link is read from Parameters at tap time, and nothing happens when it is null or
        // empty.
        holder.adLegalText.setOnClickListener(v -> {
            String url = Parameters.getInstance().getLegalLink();
            if (!Strings.isNullOrEmpty(url)) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                holder.itemView.getContext().startActivity(i);
            }
        });
    }

    /**
     * Fills one bookmaker slot: logo, bonus or call-to-action text, colour from the bookmaker's
     * logo colour, and a tap that opens the bookmaker's URL.
     */
    private void displayBookmaker(Context context, final Bookmaker bookmaker, View layout, ImageView icon, TextView bonus, TextView mount) {

        // The logo address is built from a fixed base path, the bookmaker's image name and an
        // "@2x.png" suffix; without an image name the icon is hidden.
        if (bookmaker.getImageURL() != null) {
            icon.setVisibility(View.VISIBLE);
            Picasso.get().load("http://www.logos.example/meas/logos/bookmakers/" + bookmaker.getImageURL() + "@2x.png").into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        // The amount shows only when it exists and getBonusHidden() is not 1; the currency comes
        // from getDevise and defaults to the euro sign, so an amount of 100 with no devise reads
        // "100€".
        if (bookmaker.getBonusAmount() != null && !Strings.isNullOrEmpty(String.valueOf(bookmaker.getBonusAmount())) && bookmaker.getBonusHidden() != 1) {
            bonus.setText(context.getString(R.string.EVENT_DETAIL_ODDS_BONUS));
            mount.setText(String.valueOf(bookmaker.getBonusAmount()).concat(Strings.isNullOrEmpty(bookmaker.getDevise()) ? "€" : bookmaker.getDevise()));
            mount.setVisibility(View.VISIBLE);
        } else {
            bonus.setText(context.getResources().getString(R.string.CTA_MATCH_BONUS));
            mount.setVisibility(View.GONE);
        }
        // Without a logo colour the theme's colorPrimary is used; a set value must be a string
        // Color.parseColor accepts, such as #RRGGBB.
        int logoColor;
        if (Strings.isNullOrEmpty(bookmaker.getLogoColor())) {
            logoColor = ContextCompat.getColor(context, R.color.colorPrimary);
        } else {
            logoColor = Color.parseColor(bookmaker.getLogoColor());
        }
        bonus.setTextColor(logoColor);
        mount.setTextColor(logoColor);

        // The tap records "bookmaker-text" with TrackerManager before opening the URL; any
        // exception, such as no app handling the intent, is logged and sent to Crashlytics with
        // the URL instead of ending the app.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (view.getContext() != null) {
                        TrackerManager.track(view.getContext(), "bookmaker-text");
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(bookmaker.getUrl()));
                        view.getContext().startActivity(i);
                    }
                } catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().log("url bookmaker : " + bookmaker.getUrl());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Shows the single bookmaker from setBookmark either as a banner image or, without one, as a
     * coloured text call to action. mBookmaker is non-null here because hasAd, checked before
     * binding, requires it.
     */
    private void bindAd(ViewHolder holder) {
        if (mBookmaker.getBannerImage() != null && !mBookmaker.getBannerImage().isEmpty()) {
            holder.adImage.setVisibility(View.VISIBLE);
            holder.mLegalTxtImage.setVisibility(View.VISIBLE);

            holder.mAdWrapper.setVisibility(View.GONE);
            holder.adText.setVisibility(View.GONE);
            holder.mBonusImage.setVisibility(View.GONE);
            holder.mLegalTxt.setVisibility(View.GONE);


            try {
                // The banner name is split at its first dot and the density suffix inserted before
                // the extension: "promo.png" becomes base path, "promo", LiveFootball.DENSITY,
                // ".png". A name without a dot makes substring throw, which the catch reports
                // while the image stays empty.
                String ext = mBookmaker.getBannerImage().substring(mBookmaker.getBannerImage().indexOf("."));
                String url = "http://www.logos.example/meas/logos/bookmakers/bannieres/"
                        + mBookmaker.getBannerImage().substring(0, mBookmaker.getBannerImage().indexOf("."))
                        + LiveFootball.DENSITY
                        + ext;
                Picasso.get().load(url).into(holder.adImage);

            } catch (Exception e) {
                Log.e("ZALVOTIX", "", e);
                FirebaseCrashlytics.getInstance().log("banner image : " + mBookmaker.getBannerImage());
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            String legal = Parameters.getInstance().getLegalMessage();
            holder.mLegalTxtImage.setText(Strings.isNullOrEmpty(legal) ? "" : legal);

            holder.mLegalTxtImage.setOnClickListener(v -> {
                String url = Parameters.getInstance().getLegalLink();
                if (!Strings.isNullOrEmpty(url)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    holder.itemView.getContext().startActivity(i);
                }
            });
        } else {
            // Text mode: the banner views are hidden and the logo, text and legal views are shown
            // instead.
            holder.adImage.setVisibility(View.GONE);
            holder.mLegalTxtImage.setVisibility(View.GONE);

            holder.mAdWrapper.setVisibility(View.VISIBLE);
            holder.adText.setVisibility(View.VISIBLE);
            holder.mBonusImage.setVisibility(View.VISIBLE);
            holder.mLegalTxt.setVisibility(View.VISIBLE);

            // The wrapper and the text share the logo colour, defaulting to white, while the text
            // colour defaults to black.
            holder.mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? Color.WHITE : Color.parseColor(mBookmaker.getLogoColor()));
            holder.adText.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? Color.WHITE : Color.parseColor(mBookmaker.getLogoColor()));
            holder.adText.setTextColor(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? Color.BLACK : Color.parseColor(mBookmaker.getTextColor()));

            // The bookmaker's own mobile call to action is used when set, otherwise the generic
            // bonus string.
            holder.adText.setText(Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? holder.itemView.getContext().getString(R.string.CTA_MATCH_BONUS) : mBookmaker.getMobileCtaBonus());

            if (mBookmaker.getImageURL() != null) {
                holder.mBonusImage.setVisibility(View.VISIBLE);
                Picasso.get().load("http://www.logos.example/meas/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png").into(holder.mBonusImage);
            } else {
                holder.mBonusImage.setVisibility(View.GONE);
            }

            String legal = Parameters.getInstance().getLegalMessage();
            holder.mLegalTxt.setText(Strings.isNullOrEmpty(legal) ? "" : legal);

            holder.mLegalTxt.setOnClickListener(v -> {
                String url = Parameters.getInstance().getLegalLink();
                if (!Strings.isNullOrEmpty(url)) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    holder.itemView.getContext().startActivity(i);
                }
            });


            // In text mode the inner layout also opens the bookmaker URL, and a failing start is
            // reported to Crashlytics.
            holder.mAdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(mBookmaker.getUrl()));
                    if (view.getContext() != null) {
                        try {
                            view.getContext().startActivity(i);
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker.getUrl());
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }
            });
        }
        // In both modes a tap anywhere on the row opens the bookmaker URL, with failures reported
        // to Crashlytics.
        holder.itemView.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(mBookmaker.getUrl()));
            if (v.getContext() != null) {
                try {
                    v.getContext().startActivity(i);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("url bookmaker : " + mBookmaker.getUrl());
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is an ad row only while hasAd holds; the isMoreBookmakersInMatch flag then
        // chooses between the three-slot layout and the single-bookmaker one.
        if (hasAd() && position == 0) {
            return Parameters.getInstance().isMoreBookmakersInMatch() ? TYPE_AD_WITH_BOOKMAKERS : TYPE_AD;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * All three must hold: a bookmaker chosen by setBookmark, ads enabled in Parameters, and an
     * event set.
     */
    public boolean hasAd() {
        return mBookmaker != null && Parameters.getInstance().isShowAd() && mEvent != null;
    }

    @Override
    public int getItemCount() {
        // With no event or no highlight list the count is just the ad row, if any; five highlights
        // with an ad give 6, without one 5.
        return mEvent == null || mEvent.getHighlightList() == null ? (hasAd() ? 1 : 0) : mEvent.getHighlightList().size() + (hasAd() ? 1 : 0);
    }

    /**
     * Refreshes the whole list, since the row count and the ad row both depend on the event.
     */
    public void setEvent(Event event) {
        mEvent = event;
        notifyDataSetChanged();
    }

    /**
     * One holder class serves all three layouts; only the fields for its view type are looked up
     * and the rest stay null, so a holder must be bound by the binder of the type it was built
     * for.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled only for highlight rows; in ad rows their views stay null.
         */
        final ViewHolderContainer home = new ViewHolderContainer();
        final ViewHolderContainer away = new ViewHolderContainer();

        // bonus bookmaker

        public View adLayout1;
        public View adLayout2;
        public View adLayout3;
        public ImageView adImage1;
        public ImageView adImage2;
        public ImageView adImage3;
        public TextView adText1;
        public TextView adTextMount1;
        public TextView adText2;
        public TextView adTextMount2;
        public TextView adText3;
        public TextView adTextMount3;
        public TextView adLegalText;

        // single bookmaker ad

        TextView adText;
        ImageView adImage;
        TextView mLegalTxt;
        TextView mLegalTxtImage;
        LinearLayout mAdLayout;
        LinearLayout mAdWrapper;
        ImageView mBonusImage;

        /**
         * Looks up the views of the layout matching viewType; the ids must exist in that layout or
         * the fields stay null.
         */
        ViewHolder(View view, int viewType) {
            super(view);
            switch (viewType) {
                case TYPE_AD:
                    adText = view.findViewById(R.id.result_event_list_ad_cell_text);
                    mLegalTxt = view.findViewById(R.id.result_event_list_ad_cell_legal_txt);
                    mAdWrapper = view.findViewById(R.id.bonus_logo_txt_wrapper);
                    mBonusImage = view.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
                    adImage = view.findViewById(R.id.event_detail_image_ad);
                    mLegalTxtImage = view.findViewById(R.id.result_event_list_ad_cell_legal_txt_image);
                    mAdLayout = view.findViewById(R.id.event_detail_bonus1);
                    break;
                case TYPE_AD_WITH_BOOKMAKERS:
                    adLayout1 = view.findViewById(R.id.layout_image_ad_1);
                    adImage1 = view.findViewById(R.id.result_event_list_ad_cell_image_1);
                    adText1 = view.findViewById(R.id.result_event_list_ad_cell_text_1);
                    adTextMount1 = view.findViewById(R.id.result_event_list_ad_cell_text_mount_1);

                    adLayout2 = view.findViewById(R.id.layout_image_ad_2);
                    adImage2 = view.findViewById(R.id.result_event_list_ad_cell_image_2);
                    adText2 = view.findViewById(R.id.result_event_list_ad_cell_text_2);
                    adTextMount2 = view.findViewById(R.id.result_event_list_ad_cell_text_mount_2);

                    adLayout3 = view.findViewById(R.id.layout_image_ad_3);
                    adImage3 = view.findViewById(R.id.result_event_list_ad_cell_image_3);
                    adText3 = view.findViewById(R.id.result_event_list_ad_cell_text_3);
                    adTextMount3 = view.findViewById(R.id.result_event_list_ad_cell_text_mount_3);

                    adLegalText = view.findViewById(R.id.result_event_list_ad_legal_text);

                    break;
                case TYPE_NORMAL:
                default:
                    home.container = view.findViewById(R.id.event_detail_highlight_cell_home_container);
                    home.time = view.findViewById(R.id.event_detail_highlight_cell_home_time);
                    home.player = view.findViewById(R.id.event_detail_highlight_cell_home_player);
                    home.replacementIn = view.findViewById(R.id.event_detail_highlight_cell_home_replacement_in);
                    home.replacementOut = view.findViewById(R.id.event_detail_highlight_cell_home_replacement_out);
                    home.playerOut = view.findViewById(R.id.event_detail_highlight_cell_home_player_out);
                    home.playerDetail = view.findViewById(R.id.event_detail_highlight_cell_home_detail);
                    home.videoHoster = view.findViewById(R.id.event_detail_highlight_cell_home_video_hoster);
                    home.videoHosterImage = view.findViewById(R.id.event_detail_highlight_cell_home_video_hoster_image);
                    home.icon = view.findViewById(R.id.event_detail_highlight_cell_home_icon);
                    home.score = view.findViewById(R.id.event_detail_highlight_cell_home_score);

                    away.container = view.findViewById(R.id.event_detail_highlight_cell_away_container);
                    away.time = view.findViewById(R.id.event_detail_highlight_cell_away_time);
                    away.player = view.findViewById(R.id.event_detail_highlight_cell_away_player);
                    away.replacementIn = view.findViewById(R.id.event_detail_highlight_cell_away_replacement_in);
                    away.replacementOut = view.findViewById(R.id.event_detail_highlight_cell_away_replacement_out);
                    away.playerOut = view.findViewById(R.id.event_detail_highlight_cell_away_player_out);
                    away.playerDetail = view.findViewById(R.id.event_detail_highlight_cell_away_detail);
                    away.videoHoster = view.findViewById(R.id.event_detail_highlight_cell_away_video_hoster);
                    away.videoHosterImage = view.findViewById(R.id.event_detail_highlight_cell_away_video_hoster_image);
                    away.icon = view.findViewById(R.id.event_detail_highlight_cell_away_icon);
                    away.score = view.findViewById(R.id.event_detail_highlight_cell_away_score);
                    break;
            }
        }

        /**
         * The views of one half of a highlight cell; home and away use the same set so
         * bindHighLight can work on either through one reference.
         */
        static class ViewHolderContainer {
            View container;
            ImageView icon;
            TextView score;
            TextView time;
            TextView player;
            View replacementIn;
            View replacementOut;
            TextView playerOut;
            TextView playerDetail;
            TextView videoHoster;
            ImageView videoHosterImage;
        }
    }
}
