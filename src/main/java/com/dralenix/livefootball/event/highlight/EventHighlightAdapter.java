/*
 * Drives a list of one football match's highlights (goals, cards, substitutions), with an optional
 * bookmaker ad row at position 0. setBookmark picks the bookmaker, and setEvent stores the match
 * and refreshes the list. hasAd is re-evaluated on every call, and getItemCount, getItemViewType
 * and onBindViewHolder all use it to decide whether adapter positions are shifted by one against
 * the highlight list. Each highlight row is drawn on the home or away half of a shared layout.
 * Taps on player names pass the player identifier to the PlayerClick listener.
 */
package com.dralenix.livefootball.event.highlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballEventSoccer;
import com.dralenix.livefootball.structure.entity.Bookmaker;
import com.dralenix.livefootball.structure.manager.IBookmakerManager;
import com.dralenix.livefootball.structure.soccer.data.highlight.HighlightSoccer;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.Parameter;
import com.squareup.picasso.Picasso;

public class EventHighlightAdapter extends RecyclerView.Adapter<EventHighlightAdapter.ViewHolder> {
    /**
     * Null until setEvent is called; while null there is no ad and no rows.
     */
    private AllFootballEventSoccer mEvent;
    /**
     * Stays null unless setBookmark finds a configured id; hasAd needs it to be non-null, so
     * bindAd can rely on it.
     */
    private Bookmaker mBookmaker;

    /**
     * View type codes returned by getItemViewType and passed back into onCreateViewHolder and the
     * ViewHolder constructor.
     */
    private static final int TYPE_AD = 0, TYPE_NORMAL = 1;

    /**
     * Receives player identifiers from the click handlers set up in bindHighLight; it is called
     * without a null check.
     */
    private EventHighlightFragment.PlayerClick mPlayerListener;

    public EventHighlightAdapter(EventHighlightFragment.PlayerClick playerClick) {
        mPlayerListener = playerClick;
    }

    /**
     * Only the first configured bookmaker id is used, and mBookmaker is left unchanged when the
     * list is null or empty. No refresh is triggered here, so the ad row appears only on the next
     * refresh, for example the one in setEvent.
     */
    public void setBookmark(IBookmakerManager bookmarker) {
        if (Parameter.getInstance().bookmakersFromParams != null
            && Parameter.getInstance().bookmakersFromParams.ids != null && Parameter.getInstance().bookmakersFromParams.ids.size() > 0)
            mBookmaker = bookmarker.getById(Parameter.getInstance().bookmakersFromParams.ids.get(0), null);
    }

    /**
     * One holder class serves both row types. For the ad type the home and away containers keep
     * null fields, and for the normal type the ad fields stay null. A holder must therefore only
     * be bound with the method that matches the type it was built for.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView adText;
        TextView mLegalTxt;
        public LinearLayout mAdWrapper;
        ImageView mBonusImage;

        /**
         * Groups the views of one side of a highlight row, so bindHighLight can draw either side
         * through a single reference.
         */
        public static class ViewHolderContainer {
            public View container;
            public TextView time;
            public TextView player;
            public View replacementIn;
            public View replacementOut;
            public TextView playerOut;
            public TextView playerDetail;
            public TextView videoHoster;
            public ImageView videoHosterImage;
            public ImageView icon;
            public TextView score;
        }

        public final ViewHolderContainer home = new ViewHolderContainer();
        public final ViewHolderContainer away = new ViewHolderContainer();

        public ViewHolder(View view, int type) {
            super(view);
            // The type decides which set of ids is looked up, matching the layout inflated in
            // onCreateViewHolder.
            if (type != TYPE_AD) {
                home.container = view.findViewById(R.id.event_detail_highlight_cell_home_container);
                home.time = (TextView) view.findViewById(R.id.event_detail_highlight_cell_home_time);
                home.player = (TextView) view.findViewById(R.id.event_detail_highlight_cell_home_player);
                home.replacementIn = view.findViewById(R.id.event_detail_highlight_cell_home_replacement_in);
                home.replacementOut = view.findViewById(R.id.event_detail_highlight_cell_home_replacement_out);
                home.playerOut = (TextView) view.findViewById(R.id.event_detail_highlight_cell_home_player_out);
                home.playerDetail = (TextView) view.findViewById(R.id.event_detail_highlight_cell_home_detail);
                home.videoHoster = (TextView) view.findViewById(R.id.event_detail_highlight_cell_home_video_hoster);
                home.videoHosterImage = (ImageView) view.findViewById(R.id.event_detail_highlight_cell_home_video_hoster_image);
                home.icon = (ImageView) view.findViewById(R.id.event_detail_highlight_cell_home_icon);
                home.score = (TextView) view.findViewById(R.id.event_detail_highlight_cell_home_score);
                away.container = view.findViewById(R.id.event_detail_highlight_cell_away_container);
                away.time = (TextView) view.findViewById(R.id.event_detail_highlight_cell_away_time);
                away.player = (TextView) view.findViewById(R.id.event_detail_highlight_cell_away_player);
                away.replacementIn = view.findViewById(R.id.event_detail_highlight_cell_away_replacement_in);
                away.replacementOut = view.findViewById(R.id.event_detail_highlight_cell_away_replacement_out);
                away.playerOut = (TextView) view.findViewById(R.id.event_detail_highlight_cell_away_player_out);
                away.playerDetail = (TextView) view.findViewById(R.id.event_detail_highlight_cell_away_detail);
                away.videoHoster = (TextView) view.findViewById(R.id.event_detail_highlight_cell_away_video_hoster);
                away.videoHosterImage = (ImageView) view.findViewById(R.id.event_detail_highlight_cell_away_video_hoster_image);
                away.icon = (ImageView) view.findViewById(R.id.event_detail_highlight_cell_away_icon);
                away.score = (TextView) view.findViewById(R.id.event_detail_highlight_cell_away_score);
            } else {
                adText = (TextView) view.findViewById(R.id.result_event_list_ad_cell_text);
                mLegalTxt = (TextView) view.findViewById(R.id.result_event_list_ad_cell_legal_txt);
                mAdWrapper = (LinearLayout) view.findViewById(R.id.bonus_logo_txt_wrapper);
                mBonusImage = (ImageView) view.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v;
        // Uses the same ad or normal split as the ViewHolder constructor, so the ids it looks up
        // exist in the inflated layout.
        if (type == TYPE_AD) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.result_event_list_ad_cell, viewGroup, false);
        } else {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.event_detail_highlight_cell, viewGroup, false);
        }
        return new ViewHolder(v, type);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Must match getItemViewType: the ad-only holder has no home or away views. With an ad and
        // 3 highlights, adapter position 2 binds highlight index 1, and that index is also passed
        // on as the row's list position.
        if (hasAd() && position == 0) {
            bindAd(viewHolder);
        } else {
            bindHighLight(viewHolder, mEvent.getHighlightList().get(position - (hasAd() ? 1 : 0)), position - (hasAd() ? 1 : 0));
        }
    }

    /**
     * The position parameter is the index in the highlight list, not the adapter position. It
     * drives the extra top padding of the first highlight, so the first highlight gets it whether
     * or not an ad row comes before it.
     */
    private void bindHighLight(final ViewHolder viewHolder, final HighlightSoccer highlight, int position) {
        final Context context = viewHolder.itemView.getContext();
        // Recycled holders keep the visibilities of their previous highlight, so the video views
        // on both sides are hidden before anything is drawn.
        viewHolder.home.videoHoster.setVisibility(View.GONE);
        viewHolder.home.videoHosterImage.setVisibility(View.GONE);
        viewHolder.away.videoHoster.setVisibility(View.GONE);
        viewHolder.away.videoHosterImage.setVisibility(View.GONE);
        ViewHolder.ViewHolderContainer containerToDraw;
        boolean isHome;
        // A highlight whose team id matches the home team is drawn on the home half. Any other id,
        // including the away team, is drawn on the away half, and the unused half is hidden.
        if (highlight.getTeamId() == mEvent.getHomeTeam().getIdentifier()) {
            isHome = true;
            viewHolder.away.container.setVisibility(View.GONE);
            containerToDraw = viewHolder.home;
        } else {
            isHome = false;
            viewHolder.home.container.setVisibility(View.GONE);
            containerToDraw = viewHolder.away;
        }
        containerToDraw.container.setVisibility(View.VISIBLE);
        // These optional views are hidden first; the type-specific cases below turn back on only
        // the ones they need.
        containerToDraw.playerDetail.setVisibility(View.GONE);
        containerToDraw.replacementIn.setVisibility(View.GONE);
        containerToDraw.replacementOut.setVisibility(View.GONE);
        containerToDraw.playerOut.setVisibility(View.GONE);
        containerToDraw.videoHoster.setVisibility(View.GONE);
        containerToDraw.videoHosterImage.setVisibility(View.GONE);
        containerToDraw.score.setVisibility(View.GONE);
        // The highlight's minutes are passed into the localized time format string.
        containerToDraw.time.setText(String.format(context.getResources().getString(R.string.EVENT_DETAIL_HIGHLIGHT_TIME), highlight.getMinutes()));
        if (highlight.getPlayer() != null && !TextUtils.isEmpty(highlight.getPlayer().getName())) {
            containerToDraw.player.setText(highlight.getPlayer().getName());
        }
        // The goal case changes the text colour and background, so both are reset here for every
        // other highlight type.
        containerToDraw.player.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        Compat.setBackgroundDrawable(containerToDraw.player, null);
        switch (highlight.getType()) {
            // goal
            case 1:
                containerToDraw.icon.setImageResource(R.drawable.highlight_icon_goal);
                containerToDraw.player.setTextColor(Color.WHITE);
                // The goal background is applied only when the player view already holds text, so
                // no background is drawn behind an empty name.
                if (containerToDraw.player.getText() != null && !containerToDraw.player.getText().equals("")) {
                    Compat.setBackgroundDrawable(containerToDraw.player, ContextCompat.getDrawable(context, R.drawable.event_detail_highlight_goal));
                }
                containerToDraw.score.setVisibility(View.VISIBLE);
                // The first sub-player of a goal is shown as the assist, and tapping that text
                // opens the assisting player. The list is checked for size and for a null entry or
                // empty name before it is read.
                if (highlight.getSubPlayers() != null && highlight.getSubPlayers().size() > 0 && highlight.getSubPlayers().get(0) != null && !TextUtils.isEmpty(highlight.getSubPlayers().get(0).getName())) {
                    // INVISIBLE keeps the view's space in the layout, unlike the GONE set during
                    // the reset.
                    containerToDraw.playerOut.setVisibility(View.INVISIBLE);
                    containerToDraw.playerDetail.setVisibility(View.VISIBLE);
                    containerToDraw.playerDetail.setText(context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_ASSIST) + " : " + highlight.getSubPlayers().get(0).getName());
                    containerToDraw.playerDetail.setOnClickListener(view -> {
                        if (viewHolder.itemView.getContext() == null) return;
                        if (highlight == null) return;
                        if (highlight.getSubPlayers() == null) return;
                        if (highlight.getSubPlayers().get(0) == null) return;
                        mPlayerListener.onPlayerClick(highlight.getSubPlayers().get(0).getIdentifier());
                    });
                }
                // A sub-type is handled after the assist text, so a penalty or own goal label
                // replaces the assist text in playerDetail. The click listener set for the assist
                // stays attached.
                if (highlight.getSubType() != null) {
                    containerToDraw.playerOut.setVisibility(View.INVISIBLE);
                    switch (highlight.getSubType()) {
                        // penalty
                        case 1:
                            containerToDraw.playerDetail.setVisibility(View.VISIBLE);
                            containerToDraw.playerDetail.setText(context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_PENALTY));
                            break;
                        case 2:
                            containerToDraw.playerOut.setVisibility(View.INVISIBLE);
                            break;
                        // own goal
                        case 3:
                            containerToDraw.playerDetail.setVisibility(View.VISIBLE);
                            containerToDraw.playerDetail.setText(context.getString(R.string.EVENT_DETAIL_HIGHLIGHT_OWN_GOAL));
                            break;
                    }
                }
                break;
            // yellow card
            case 2:
                containerToDraw.icon.setImageResource(R.drawable.highlight_icon_card_yellow);
                break;
            // red card
            case 3:
                containerToDraw.icon.setImageResource(R.drawable.highlight_icon_card_red);
                break;
            // second yellow card
            case 5:
                containerToDraw.icon.setImageResource(R.drawable.highlight_icon_card_yellow_red);
                break;
            // replacement
            case 4:
                // Replacements use a different icon for each side, chosen by the side picked
                // above.
                if (isHome) {
                    containerToDraw.icon.setImageResource(R.drawable.highlight_icon_replacement_home);
                } else {
                    containerToDraw.icon.setImageResource(R.drawable.highlight_icon_replacement_away);
                }
                // For a replacement, the first sub-player is written into the playerOut view and
                // made tappable. The replacementIn and replacementOut views are shown whether or
                // not a sub-player exists.
                if (highlight.getSubPlayers() != null && highlight.getSubPlayers().get(0) != null) {
                    containerToDraw.playerOut.setText(highlight.getSubPlayers().get(0).getName());
                    containerToDraw.playerOut.setVisibility(View.VISIBLE);
                    containerToDraw.playerOut.setOnClickListener(view -> {
                        if (viewHolder.itemView.getContext() == null) return;
                        if (highlight == null) return;
                        if (highlight.getSubPlayers() == null) return;
                        if (highlight.getSubPlayers().get(0) == null) return;
                        mPlayerListener.onPlayerClick(highlight.getSubPlayers().get(0).getIdentifier());
                    });
                }
                containerToDraw.replacementIn.setVisibility(View.VISIBLE);
                containerToDraw.replacementOut.setVisibility(View.VISIBLE);
                break;
        }

        // The host name and its image are shown only when the highlight carries a video with a
        // hoster. Otherwise the row's click listener is cleared so no earlier handler stays
        // attached.
        if (highlight.getVideo() != null && highlight.getVideo().getVideoHoster() != null) {
            containerToDraw.videoHoster.setVisibility(View.VISIBLE);
            containerToDraw.videoHosterImage.setVisibility(View.VISIBLE);
            containerToDraw.videoHoster.setText(highlight.getVideo().getVideoHoster().getHostName());
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }

        // Only the first highlight gets the activity's vertical margin as top padding; every other
        // row gets zero padding, because the holder may have been padded on an earlier bind.
        if (position == 0) {
            viewHolder.itemView.setPadding(0, viewHolder.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin), 0, 0);
        } else {
            viewHolder.itemView.setPadding(0, 0, 0, 0);
        }
        // The name tap is set for every highlight type and reports the main player's identifier.
        containerToDraw.player.setOnClickListener(view -> {
            if (viewHolder.itemView.getContext() == null) return;
            if (highlight == null) return;
            if (highlight.getPlayer() == null) return;
            mPlayerListener.onPlayerClick(highlight.getPlayer().getIdentifier());
        });
    }

    /**
     * Called only when hasAd is true, so mBookmaker is non-null here.
     */
    private void bindAd(final ViewHolder viewHolder) {
        // The bookmaker's colour strings are used when set; when null or empty, the app's primary
        // colour is used for the wrapper and its negative text colour for the label.
        viewHolder.mAdWrapper.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getLogoColor()) ? ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorPrimary) : Color.parseColor(mBookmaker.getLogoColor()));
        viewHolder.adText.setBackgroundColor(Strings.isNullOrEmpty(mBookmaker.getTextColor()) ? ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.colorTextNegative) : Color.parseColor(mBookmaker.getTextColor()));
        // The bookmaker's mobile bonus text is used when present, otherwise the generic match
        // bonus string.
        viewHolder.adText.setText(Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? viewHolder.itemView.getContext().getString(R.string.CTA_MATCH_BONUS) : mBookmaker.getMobileCtaBonus());

        // The logo is built from a fixed logo host plus the bookmaker's image name and a "@2x.png"
        // suffix. With no image name, the image view is hidden so a recycled holder does not show
        // an old logo.
        if (mBookmaker.getImageURL() != null) {
            viewHolder.mBonusImage.setVisibility(View.VISIBLE);
            Picasso.with(viewHolder.itemView.getContext()).load("http://www.logos.example/meas/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png").into(viewHolder.mBonusImage);
        } else {
            viewHolder.mBonusImage.setVisibility(View.GONE);
        }

        // The legal notice is shown only when the odds warning resource is non-empty, so it can be
        // switched off per locale through resources alone.
        viewHolder.mLegalTxt.setVisibility(Strings.isNullOrEmpty(viewHolder.itemView.getContext().getString(R.string.ODDS_WARNINGS)) ? View.GONE : View.VISIBLE);

        // A tap opens the bookmaker URL with ACTION_VIEW. If startActivity throws, for example
        // when no app can handle the URI, the URL and the exception are logged to Crashlytics
        // instead of crashing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(mBookmaker.getUrl()));
                if (v.getContext() != null) {
                    try {
                        v.getContext().startActivity(browserIntent);
                    } catch (Exception e) {
                        Crashlytics.log("url bookmaker : " + mBookmaker.getUrl());
                        Crashlytics.logException(e);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the ad only while hasAd is true; every other position maps to a highlight.
        if (hasAd() && position == 0) {
            return TYPE_AD;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * An ad row needs four things: a bookmaker, ads enabled in Parameter, a loaded event, and no
     * streams (streaming list null or empty).
     */
    public boolean hasAd() {
        return mBookmaker != null && Parameter.getInstance().isShowAd() && mEvent != null && (mEvent.getStreamingList() == null || mEvent.getStreamingList().size() == 0);
    }

    @Override
    public int getItemCount() {
        // With no event the count is 0, because hasAd also needs the event. If the event has a
        // null highlight list, the count is 1 when an ad applies and 0 otherwise. With 3
        // highlights and an ad, the count is 4.
        return mEvent == null || mEvent.getHighlightList() == null ? (hasAd() ? 1 : 0) : mEvent.getHighlightList().size() + (hasAd() ? 1 : 0);
    }

    public void setEvent(AllFootballEventSoccer event) {
        // Replacing the event can change hasAd, through its streaming list, as well as the
        // highlight count, so the whole data set is refreshed.
        mEvent = event;
        notifyDataSetChanged();
    }
}
