/*
 * Turns a list of competitions, each with its matches, into flat row lists. calculate groups the
 * matches by competition into three maps (all, running, favourites), and fill turns each map into
 * header and match rows. The adapter shows the list picked by the filter, shifted down one row
 * when the ad is on. Binding reads the row's kind from getItemViewType, so a header gets the
 * competition header and a match row gets its teams, score, time and stars. Favourite taps go
 * through Favoris, whose answer updates the star and may rebuild the lists.
 */
package com.dralenix.livefootball.Navigation.Menu.Result.eventList;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Matches of the day grouped by competition, in the order of the competition list: one card per
 * competition, its header first, then its matches; the last match of a card carries the ranking
 * button. The filter picks all matches (1), live matches (2) or favourites (3). When a bookmaker
 * is flagged for the list banner, row 0 is its ad.
 */
public class ResultEventListAdapter extends RecyclerView.Adapter<ResultEventListAdapter.ViewHolder> {

    /**
     * View types: a competition header, a match inside a card, the last match of a card, and the
     * ad row. The type also decides the card shape and which views the holder looks up.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_MIDDLE = 2;
    private static final int TYPE_BOTTOM = 3;
    private static final int TYPE_AD = 4;

    /**
     * Every competition of the day, read only when the favourites must come from outside the
     * narrowed list; changing it rebuilds nothing until calculate runs.
     */
    private List<CompetitionDetail> mCompetitionDetailAllList = new ArrayList<>();
    /**
     * Competitions to show, already narrowed by the fragment; each rebuild of the rows starts from
     * it, and null leaves all three row lists empty.
     */
    private List<CompetitionDetail> mCompetitionDetailList = new ArrayList<>();
    /**
     * The three row lists are rebuilt together by calculate; the filter only picks which one is
     * shown.
     */
    private final List<Container> mContainerAllList = new ArrayList<>();
    private final List<Container> mContainerLiveList = new ArrayList<>();
    private final List<Container> mContainerFavList = new ArrayList<>();
    private ResultEventListListener mListener;
    private final Context mContext;
    /**
     * Id of the selected match, compared with each match id during binding to mark that row as
     * selected.
     */
    private int mSelectedEvent = 0;
    /**
     * 1 for all matches; 2 and 3 pick the live and favourite lists, and any other value falls back
     * to all.
     */
    private int mFilter = 1;
    /**
     * Null until setBookmark finds a flagged bookmaker; while it is null, hasAd is false and no ad
     * row exists.
     */
    private Bookmaker mBookmaker;

    public ResultEventListAdapter(Context context) {
        Tracker.log("ResultEventListAdapter");
        mContext = context;
    }

    /**
     * Picks the first bookmaker flagged for the list banner. If none is flagged the previous choice
     * is kept.
     */
    public void setBookmark() {
        // A list that is not yet loaded counts the same as a list with no flagged bookmaker.
        if (Parameters.getInstance().getBookmakersList() != null) {
            for (Bookmaker bookmaker : Parameters.getInstance().getBookmakersList()) {
                // The null check comes first because getBannerInList returns a boxed value, and
                // comparing a null box with 1 would throw.
                if (bookmaker.getBannerInList() != null && bookmaker.getBannerInList() == 1) {
                    mBookmaker = bookmaker;
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // The default branch serves TYPE_MIDDLE, a match row whose card continues below.
        switch (viewType) {
            case TYPE_AD:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.result_event_list_ad_cell, parent, false);
                break;
            case TYPE_TOP:
                itemView = inflateCard(parent, R.layout.card_cell_top, R.layout.result_event_list_competition_cell);
                break;
            case TYPE_BOTTOM:
                itemView = inflateCard(parent, R.layout.card_cell_bottom, R.layout.result_event_list_event_cell);
                break;
            default:
                itemView = inflateCard(parent, R.layout.card_cell_middle, R.layout.result_event_list_event_cell);
                break;
        }
        return new ViewHolder(itemView, viewType);
    }

    /**
     * The content layout is added to the card frame, whose shape depends on the row's place in the
     * card.
     */
    private View inflateCard(ViewGroup parent, int cardLayout, int contentLayout) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(cardLayout, parent, false);
        FrameLayout frameLayout = itemView.findViewById(R.id.card_cell_container);
        // The content is inflated with the frame as parent but not attached, then added by hand,
        // so it keeps its own layout parameters inside the frame.
        frameLayout.addView(LayoutInflater.from(itemView.getContext()).inflate(contentLayout, frameLayout, false));
        return itemView;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Row 0 is the ad only when hasAd holds; every other position maps to a row list index one
        // lower.
        if (hasAd() && position == 0) {
            bindAd(holder);
            return;
        }
        // Example: with the ad on, position 3 reads row 2 of the current list; with it off, it
        // reads row 3.
        Container container = getContainer(position - (hasAd() ? 1 : 0));
        // A position past the end of the list leaves the recycled view as it was.
        if (container == null) {
            return;
        }
        // Header rows are the ones built with a null event.
        if (container.event == null) {
            bindCompetitionDetail(holder, container.competitionDetail);
        } else {
            bindEvent(holder, container.competitionDetail, container.event);
        }
    }

    /**
     * The bookmaker's banner image when it has one, otherwise its logo with its call to action. A
     * tap opens the bookmaker's site.
     */
    private void bindAd(ViewHolder holder) {
        // The dot check also protects the substrings below, which cut at the first dot; a name
        // without a dot would make substring(0, -1) throw.
        boolean hasBanner = !Strings.isNullOrEmpty(mBookmaker.getBannerImage()) && mBookmaker.getBannerImage().contains(".");
        // All three views are set on each bind because a recycled ad row may have shown the other
        // form.
        holder.adImage.setVisibility(hasBanner ? View.VISIBLE : View.GONE);
        holder.mBonusImage.setVisibility(hasBanner ? View.GONE : View.VISIBLE);
        holder.adText.setVisibility(hasBanner ? View.GONE : View.VISIBLE);

        if (hasBanner) {
            // The screen density goes before the extension: "banner.png" becomes "banner@2x.png".
            String image = mBookmaker.getBannerImage();
            Picasso.get().load("http://media.example/logos/bookmakers/bannieres/" + image.substring(0, image.indexOf("."))
                    + LiveFootball.DENSITY + image.substring(image.indexOf("."))).into(holder.adImage);
        } else {
            if (mBookmaker.getImageURL() != null) {
                // The logo always gets the "@2x.png" suffix, whatever the screen density.
                Picasso.get().load("http://media.example/logos/bookmakers/" + mBookmaker.getImageURL() + "@2x.png").into(holder.mBonusImage);
            }
            // The bookmaker's own call to action is used when present; an empty or missing one
            // gives the default text.
            holder.adText.setText(Strings.isNullOrEmpty(mBookmaker.getMobileCtaBonus()) ? mContext.getString(R.string.CTA_MATCH_BONUS) : mBookmaker.getMobileCtaBonus());
        }

        String legalMsg = Parameters.getInstance().getLegalMessage();
        // A missing legal message leaves the text empty, replacing any text from an earlier bind.
        holder.mLegalTxt.setText(Strings.isNullOrEmpty(legalMsg) ? "" : legalMsg);

        holder.itemView.setOnClickListener(v -> {
            // Any failure to open the site, such as no app able to show the link, is logged and
            // the tap does nothing.
            try {
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBookmaker.getUrl())));
            } catch (Exception e) {
                Log.e("ZALVOTIX", "", e);
            }
        });
    }

    /**
     * Header of a competition card: country flag, "country - competition" and the favourite star
     * of the competition.
     */
    private void bindCompetitionDetail(final ViewHolder holder, final CompetitionDetail competitionDetail) {
        Country country = null;
        // Both links are checked because a competition may come without a season, or the season
        // without a competition; in either case the default flag is shown.
        if (competitionDetail.getSeason() != null && competitionDetail.getSeason().getCompetition() != null) {
            country = competitionDetail.getSeason().getCompetition().getCountry();
        }
        if (country == null || country.getImageURL() == null) {
            Picasso.get().load(R.drawable.icon_country_default).into(holder.competitionFlag);
        } else {
            // A flag that fails to load also falls back to the default image.
            Picasso.get()
                    .load("http://media.example/logos/pays_rectangle/" + country.getImageURL() + LiveFootball.DENSITY + ".png")
                    .error(R.drawable.icon_country_default)
                    .into(holder.competitionFlag);
        }

        // "France - Ligue 1" shows "France" and "Ligue 1"; a third part is kept with the second.
        String[] split = TextUtils.split(UIHelper.createCompetitionName(competitionDetail), "-");
        // Without a dash the whole name goes to the country text, and the separator and
        // competition texts stay empty; parts after the third are not shown.
        holder.competitionCountryName.setText(split.length > 0 ? split[0].trim() : "");
        holder.mSeparator.setText(split.length > 1 ? "-" : "");
        if (split.length > 2) {
            holder.competitionCompetitionName.setText(split[1].trim().concat(" - ").concat(split[2].trim()));
        } else {
            holder.competitionCompetitionName.setText(split.length > 1 ? split[1].trim() : "");
        }

        // Headers don't react to taps: the listener is cleared and the view is disabled.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setEnabled(false);

        // The star shows the stored favourite state at bind time; favoriteListener updates it
        // later.
        holder.competitionFavImage.setImageResource(Favoris.isCompetitionFavoris(mContext, competitionDetail.getCallId()) ? R.drawable.star_full : R.drawable.star_empty_dark);
        // calculateOnAdd is true for a competition because adding it turns all its matches into
        // favourites, so the rows must be rebuilt.
        holder.competitionFavContainer.setOnClickListener(v -> Favoris.toggleCompetition(v.getContext(), competitionDetail.getCallId(),
                favoriteListener(holder, holder.competitionFavImage, true)));
    }

    /**
     * A match row: team names (the winner's in the win view), score, the time or state label and,
     * for upcoming and running matches, the favourite star.
     */
    private void bindEvent(final ViewHolder holder, final CompetitionDetail competitionDetail, final Event event) {
        final Context context = holder.itemView.getContext();

        // Every view is reset first, because a recycled row may still show another match's winner,
        // icon or star.
        holder.eventHomeName.setVisibility(View.VISIBLE);
        holder.eventAwayName.setVisibility(View.VISIBLE);
        holder.eventHomeNameWin.setVisibility(View.GONE);
        holder.eventAwayNameWin.setVisibility(View.GONE);
        holder.eventHomeName.setText(event.getHomeTeam() != null ? event.getHomeTeam().getName() : "");
        holder.eventAwayName.setText(event.getAwayTeam() != null ? event.getAwayTeam().getName() : "");

        IScores.FinalScore finalScore = event.getScores() != null ? event.getScores().getFinalScore() : null;
        // A match with no final score shows "-" on both sides.
        holder.eventHomeScore.setText(finalScore != null ? String.valueOf(finalScore.getHome()) : "-");
        holder.eventAwayScore.setText(finalScore != null ? String.valueOf(finalScore.getAway()) : "-");

        // A null state is replaced on the event itself, so the switch in bindTime, which would
        // throw on null, uses its default label instead.
        if (event.getState() == null) {
            event.setState(Event.State.Unknown);
        }
        bindTime(holder, event);

        if (event.getState() == Event.State.FINISHED && finalScore != null) {
            int home = finalScore.getHome();
            int away = finalScore.getAway();
            // A draw is decided by the penalty shoot-out when there was one.
            if (home == away && event.getScores().getPenalty() != null) {
                home = event.getScores().getPenalty().getHome();
                away = event.getScores().getPenalty().getAway();
            }
            if (home > away) {
                holder.eventHomeName.setVisibility(View.GONE);
                holder.eventHomeNameWin.setVisibility(View.VISIBLE);
                holder.eventHomeNameWin.setText(holder.eventHomeName.getText());
            } else if (home < away) {
                holder.eventAwayName.setVisibility(View.GONE);
                holder.eventAwayNameWin.setVisibility(View.VISIBLE);
                holder.eventAwayNameWin.setText(holder.eventAwayName.getText());
            }
        }

        // Coverage 1 means no live data: its picto replaces the score until the match runs.
        boolean noLive = event.getCoverage() != null && event.getCoverage() == 1;
        boolean started = event.getState() == Event.State.RUNNING || event.getState() == Event.State.FINISHED;
        // A no-live match that has started or finished falls through to the last branch: no icon,
        // and the score is shown.
        if (noLive && !started) {
            holder.eventIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.no_live_picto));
            holder.eventIcon.setVisibility(View.VISIBLE);
            holder.scoreContainer.setVisibility(View.GONE);
        } else if (!noLive && event.hasVideo() != null && event.hasVideo()) {
            holder.eventIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.event_list_video));
            holder.eventIcon.setVisibility(View.VISIBLE);
            holder.scoreContainer.setVisibility(View.VISIBLE);
        } else {
            holder.eventIcon.setVisibility(View.GONE);
            holder.scoreContainer.setVisibility(View.VISIBLE);
        }

        // Only upcoming and running matches can be starred. For the others the click zone is
        // cleared, so a recycled row can't toggle another match.
        if (event.getState() == Event.State.INCOMMING || event.getState() == Event.State.RUNNING) {
            holder.eventFavorisContainer.setVisibility(View.VISIBLE);
            holder.eventFavoris.setImageResource(Favoris.isEventFavoris(context, event.getId()) ? R.drawable.star_full : R.drawable.star_empty_dark);
            // calculateOnAdd is false here, so a newly starred match joins the favourites list
            // only at the next calculate, while removing one rebuilds the lists at once.
            holder.eventFavorisClickZone.setOnClickListener(v -> Favoris.toggleEvent(v.getContext(), event.getId(),
                    favoriteListener(holder, holder.eventFavoris, false)));
        } else {
            holder.eventFavorisContainer.setVisibility(View.GONE);
            holder.eventFavorisClickZone.setOnClickListener(null);
        }

        holder.itemView.setEnabled(true);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onEventSelected(event);
            }
        });
        // A match with a null id is never shown as selected; otherwise its id is unboxed and
        // compared with mSelectedEvent.
        holder.itemView.setSelected(event.getId() != null && mSelectedEvent == event.getId());

        // Only the last match of a card shows the ranking button.
        if (holder.mSeeRanking != null) {
            // The holder's own view type tells whether this row closes its card.
            holder.mSeeRanking.setVisibility(holder.getItemViewType() == TYPE_BOTTOM ? View.VISIBLE : View.GONE);
            holder.mSeeRanking.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onCompetitionMore(competitionDetail);
                }
            });
        }
    }

    /**
     * Kick-off time for an upcoming match; for a running one the minute played, counted from the
     * start of the current period ("45+", "90+" and "120+" once the period's time is up); a label
     * for the other states.
     */
    private void bindTime(ViewHolder holder, Event event) {
        Context context = holder.itemView.getContext();
        // Defaults are restored first, since the same views may have shown another state before
        // being recycled.
        holder.eventTime.setVisibility(View.VISIBLE);
        holder.postponedMatch.setVisibility(View.GONE);
        holder.indicatorLive.setVisibility(View.GONE);
        holder.eventTimeHolder.setGravity(Gravity.CENTER);
        holder.eventTime.setTextColor(ContextCompat.getColor(context, R.color.colorTextSecondary));

        switch (event.getState()) {
            case INCOMMING:
                holder.eventTimeHolder.setGravity(Gravity.TOP);
                // Kick-off time from getDateTime, as hours and minutes on a 24-hour clock.
                holder.eventTime.setText(event.getDateTime().toString("HH:mm"));
                break;
            case RUNNING:
                holder.eventTimeHolder.setGravity(Gravity.TOP);
                holder.indicatorLive.setVisibility(View.VISIBLE);
                holder.eventTime.setTextColor(ContextCompat.getColor(context, R.color.colorLive));
                Event.Period period = event.getPeriod();
                // Half-time, penalties and end of play show labels instead of a minute.
                if (period == Event.Period.HALF_TIME) {
                    holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                } else if (period == Event.Period.PENALTY) {
                    holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                } else if (period == Event.Period.END) {
                    holder.eventTime.setText(endLabel(context, event));
                } else {
                    // Minutes before the period and the length of the period.
                    int offset = period == Event.Period.SECOND_HALF_TIME ? 45 : period == Event.Period.EXTRA_TIME ? 90 : 0;
                    int length = period == Event.Period.EXTRA_TIME ? 30 : 45;
                    // Without a period the label shows 90. With a period but no start time it
                    // shows the end of that period, for example 90 in the second half.
                    if (period == null || event.getDatePeriod() == null) {
                        holder.eventTime.setText(String.format(context.getString(R.string.EVENT_LIST_EVENT_TIME), period == null ? 90 : offset + length));
                    } else {
                        // Minutes since the period began: milliseconds become seconds, the value
                        // from Parameters.getOffsetGMT is added as seconds, and the sum is divided
                        // by 60. Example: a period that began 1,230,000 ms ago with offset 0 gives
                        // 1,230 s, so minute 20, and in the second half the label shows 65.
                        int minute = (int) (((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000 + Parameters.getOffsetGMT()) / 60);
                        // Once the period's length is reached, the live dot goes and the time
                        // turns to the extra-time colour; for example, a second-half minute of 47
                        // shows 90 with a plus.
                        if (minute >= length) {
                            holder.indicatorLive.setVisibility(View.GONE);
                            holder.eventTime.setTextColor(ContextCompat.getColor(context, R.color.extraTime));
                            holder.eventTime.setText(String.format(context.getString(R.string.EVENT_LIST_EVENT_TIME), offset + length).concat("+"));
                        } else {
                            holder.eventTime.setText(String.format(context.getString(R.string.EVENT_LIST_EVENT_TIME), offset + minute));
                        }
                    }
                }
                break;
            case FINISHED:
                holder.eventTime.setText(endLabel(context, event));
                break;
            case DELAYED:
                // A delayed match shows the postponed logo in place of the time text.
                holder.eventTime.setVisibility(View.GONE);
                holder.postponedMatch.setVisibility(View.VISIBLE);
                break;
            case ABORT_1:
                holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1));
                break;
            case ABORT_2:
                holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2));
                break;
            case INTERUPT:
                holder.eventTime.setTextColor(ContextCompat.getColor(context, R.color.colorLive));
                holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT));
                break;
            case ABORT:
                holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_ABORT));
                break;
            case CANCELED:
                holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED));
                break;
            case WITHDRAW_1:
                holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1));
                break;
            case WITHDRAW_2:
                holder.eventTime.setText(context.getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2));
                break;
            // Also reached by Unknown, which bindEvent sets when the state is missing.
            default:
                holder.eventTime.setText("-");
                break;
        }
    }

    private CharSequence endLabel(Context context, Event event) {
        // Penalties are checked before extra time, so a match decided on penalties after extra
        // time gets the penalty label.
        if (event.getScores() != null && event.getScores().getPenalty() != null) {
            return context.getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY);
        } else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
            return context.getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA);
        }
        return context.getText(R.string.EVENT_LIST_EVENT_TIME_END);
    }

    /**
     * The energy-saver information is shown once, on the first favourite ever added.
     */
    private void showFirstFavInfo() {
        // A context that is not a FragmentActivity can't show the dialog; the first-click flag is
        // then left unset, so the next add tries again.
        if (mContext instanceof FragmentActivity && Parameters.isFirstClickOnFav(mContext)) {
            InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                    .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
            // The flag is set only after the dialog is shown, so it appears on the first add that
            // can show it, and only then.
            Parameters.setFirstClickOnFav(mContext);
        }
    }

    /**
     * Sets the star of a competition or match as the server answers; a removed favourite leaves the
     * favourites list at once.
     */
    private Favoris.FavoriteListener favoriteListener(ViewHolder holder, ImageView star, boolean calculateOnAdd) {
        // Each tap makes a new listener, tied to that row's star and holder.
        return new Favoris.FavoriteListener() {
            @Override
            public void add() {
                showFirstFavInfo();
                star.setImageResource(R.drawable.star_full);
                if (calculateOnAdd) {
                    calculate();
                }
            }

            @Override
            public void remove() {
                // A removal always rebuilds the lists, so the row leaves the favourites filter at
                // once, and the listener is told after the rebuild.
                star.setImageResource(R.drawable.star_empty_dark);
                calculate();
                if (mListener != null) {
                    mListener.onRemoveFav();
                }
            }

            @Override
            public void error(String msg) {
                // Errors are only shown; the star keeps its previous image.
                Toast.makeText(holder.itemView.getContext(), msg, Toast.LENGTH_LONG).show();
            }
        };
    }

    @Override
    public int getItemCount() {
        List<Container> containers = getContainerList();
        // There are no rows at all when the list is empty, so the ad never shows on its own;
        // otherwise there is one extra row when the ad is on. Example: two competitions with three
        // matches in all give five rows, or six with the ad.
        return containers.isEmpty() ? 0 : containers.size() + (hasAd() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasAd() && position == 0) {
            return TYPE_AD;
        }
        Container container = getContainer(position - (hasAd() ? 1 : 0));
        // A position outside the list counts as a header, so a view type is always returned.
        if (container == null || container.event == null) {
            return TYPE_TOP;
        }
        return container.isLast ? TYPE_BOTTOM : TYPE_MIDDLE;
    }

    private List<Container> getContainerList() {
        switch (mFilter) {
            case 2:
                return mContainerLiveList;
            case 3:
                return mContainerFavList;
            default:
                return mContainerAllList;
        }
    }

    private Container getContainer(int position) {
        List<Container> containers = getContainerList();
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < containers.size() ? containers.get(position) : null;
    }

    /**
     * Read only for the favourites when the user has chosen their own countries.
     */
    public void setCompetitionDetailAllList(List<CompetitionDetail> competitionDetailAllList) {
        // This takes no effect until calculate runs, so it must be set before
        // setCompetitionDetailList, which calculates.
        mCompetitionDetailAllList = competitionDetailAllList;
    }

    public void setCompetitionDetailList(List<CompetitionDetail> competitionDetailList) {
        mCompetitionDetailList = competitionDetailList;
        // The list is kept by reference, so later changes the caller makes to it appear at the
        // next calculate.
        calculate();
    }

    /**
     * Rebuilds the three lists from the competition list, which the fragment has already narrowed to
     * the chosen country or to the user's own countries. With the user's own countries the
     * favourites come from every competition of the day.
     */
    public void calculate() {
        // LinkedHashMap keeps competitions in the order they are first met, which keeps the cards
        // in the order of the competition list.
        LinkedHashMap<CompetitionDetail, List<Event>> allMap = new LinkedHashMap<>();
        LinkedHashMap<CompetitionDetail, List<Event>> liveMap = new LinkedHashMap<>();
        LinkedHashMap<CompetitionDetail, List<Event>> favMap = new LinkedHashMap<>();

        if (mCompetitionDetailList != null) {
            // Own countries apply only when no single country is chosen, the user's list is not
            // empty and it is marked as custom; all three must hold.
            boolean customCountries = CalReferenceResult.getInstance().getCountry() == null
                    && !Parameters.getMyCountryList(mContext).isEmpty() && Parameters.hasCustomCountryList(mContext);
            for (CompetitionDetail detail : mCompetitionDetailList) {
                if (detail.getEventList() != null) {
                    // With own countries, a null favourites map makes addEvents skip favourites
                    // here, so they are taken from every competition below instead.
                    addEvents(detail, allMap, liveMap, customCountries ? null : favMap);
                }
            }
            // If the full list was set to null, the favourites list stays empty in this case.
            if (customCountries && mCompetitionDetailAllList != null) {
                for (CompetitionDetail detail : mCompetitionDetailAllList) {
                    if (detail.getEventList() != null) {
                        addEvents(detail, null, null, favMap);
                    }
                }
            }
        }

        fill(mContainerAllList, allMap);
        fill(mContainerLiveList, liveMap);
        fill(mContainerFavList, favMap);
        // One full notify after all three lists are rebuilt, since rows may have moved anywhere.
        notifyDataSetChanged();
    }

    /**
     * Adds the competition's matches to each map given (a null map is skipped): all of them, the
     * running ones, and the favourites (the competition, the match or one of its teams).
     */
    private void addEvents(CompetitionDetail detail, LinkedHashMap<CompetitionDetail, List<Event>> allMap,
                           LinkedHashMap<CompetitionDetail, List<Event>> liveMap, LinkedHashMap<CompetitionDetail, List<Event>> favMap) {
        for (Event event : detail.getEventList()) {
            if (allMap != null) {
                add(allMap, detail, event);
            }
            // Live means state RUNNING only, so an interrupted match (INTERUPT) is not counted.
            if (liveMap != null && event.getState() == Event.State.RUNNING) {
                add(liveMap, detail, event);
            }
            // A match joins the favourites once even when several rules match, since the checks
            // are joined with or.
            if (favMap != null && (Favoris.isCompetitionFavoris(mContext, detail.getCallId()) || Favoris.isEventFavoris(mContext, event.getId())
                    || (event.getHomeTeam() != null && Favoris.isTeamFavoris(mContext, event.getHomeTeam().getId()))
                    || (event.getAwayTeam() != null && Favoris.isTeamFavoris(mContext, event.getAwayTeam().getId())))) {
                add(favMap, detail, event);
            }
        }
    }

    private static void add(LinkedHashMap<CompetitionDetail, List<Event>> map, CompetitionDetail detail, Event event) {
        // Keys are compared with CompetitionDetail's equals, so two equal details share one card.
        if (!map.containsKey(detail)) {
            map.put(detail, new ArrayList<>());
        }
        map.get(detail).add(event);
    }

    /**
     * One header row per competition followed by its matches; the last match closes the card.
     */
    private static void fill(List<Container> containers, LinkedHashMap<CompetitionDetail, List<Event>> map) {
        // The list is cleared first, so a rebuild never keeps rows from an earlier calculate.
        containers.clear();
        for (CompetitionDetail detail : map.keySet()) {
            containers.add(new Container(detail, null, false));
            List<Event> events = map.get(detail);
            for (int i = 0; i < events.size(); i++) {
                // Example: a competition with two matches gives a header, a middle row and a
                // bottom row; with one match it gives a header and a bottom row. A map holds a
                // competition only once a match was added, so every header has at least one match.
                containers.add(new Container(detail, events.get(i), i == events.size() - 1));
            }
        }
    }

    public void setListener(ResultEventListListener listener) {
        mListener = listener;
    }

    public void setSelectedEvent(int eventId) {
        mSelectedEvent = eventId;
        // Rebinds every row, so the previous selection is cleared too.
        notifyDataSetChanged();
    }

    public void setFilter(int filter) {
        mFilter = filter;
        // Switching filters rebuilds all three lists, so favourite changes made in the meantime
        // show up.
        calculate();
    }

    public boolean isFavListEmpty() {
        // These checks read the lists as the last calculate left them.
        return mContainerFavList.isEmpty();
    }

    public boolean isEventListEmpty() {
        return mContainerAllList.isEmpty();
    }

    public boolean hasLive() {
        return !mContainerLiveList.isEmpty();
    }

    private boolean hasAd() {
        // Checked on each call, re-reading the flag and the show-ad setting from Parameters, so
        // row counting and binding follow the current setting.
        return mBookmaker != null && mBookmaker.getBannerInList() != null && mBookmaker.getBannerInList() == 1 && Parameters.getInstance().isShowAd();
    }

    /**
     * A header row (event null) or a match row of the competition.
     */
    private static class Container {
        final CompetitionDetail competitionDetail;
        final Event event;
        /**
         * True for the last match of a competition; false for headers and for the other matches.
         */
        final boolean isLast;

        Container(CompetitionDetail competitionDetail, Event event, boolean isLast) {
            this.competitionDetail = competitionDetail;
            this.event = event;
            this.isLast = isLast;
        }
    }

    /**
     * Only the views of the holder's type are looked up; the others stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView adImage;
        ImageView mBonusImage;
        TextView adText;
        TextView mLegalTxt;

        ImageView competitionFlag;
        TextView competitionCountryName;
        TextView mSeparator;
        TextView competitionCompetitionName;
        View competitionFavContainer;
        ImageView competitionFavImage;

        ImageView indicatorLive;
        TextView eventTime;
        RelativeLayout eventTimeHolder;
        ImageView postponedMatch;
        TextView eventHomeName;
        TextView eventHomeNameWin;
        TextView eventHomeScore;
        TextView eventAwayScore;
        TextView eventAwayName;
        TextView eventAwayNameWin;
        View scoreContainer;
        ImageView eventIcon;
        View eventFavorisContainer;
        View eventFavorisClickZone;
        ImageView eventFavoris;
        View mSeeRanking;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Holders are made per view type, so these lookups match the inflated layout; the
            // default branch serves both kinds of match row.
            switch (viewType) {
                case TYPE_AD:
                    adImage = itemView.findViewById(R.id.event_detail_image_ad);
                    mBonusImage = itemView.findViewById(R.id.event_detail_stat_bonus_bookmaker_image);
                    adText = itemView.findViewById(R.id.result_event_list_ad_cell_text);
                    mLegalTxt = itemView.findViewById(R.id.result_event_list_ad_cell_legal_txt);
                    break;
                case TYPE_TOP:
                    competitionFlag = itemView.findViewById(R.id.result_event_list_competition_cell_flag);
                    competitionCountryName = itemView.findViewById(R.id.result_event_list_competition_cell_country_name);
                    mSeparator = itemView.findViewById(R.id.result_event_separator);
                    competitionCompetitionName = itemView.findViewById(R.id.result_event_list_competition_cell_competition_name);
                    competitionFavContainer = itemView.findViewById(R.id.result_event_list_competition_cell_favoris_container);
                    competitionFavImage = itemView.findViewById(R.id.result_event_list_competition_cell_favoris);
                    break;
                default:
                    indicatorLive = itemView.findViewById(R.id.event_list_event_cell_indicator);
                    eventTime = itemView.findViewById(R.id.event_list_event_cell_time);
                    eventTimeHolder = itemView.findViewById(R.id.event_time_holder);
                    postponedMatch = itemView.findViewById(R.id.postponed_match_logo);
                    eventHomeName = itemView.findViewById(R.id.event_list_event_cell_home_name);
                    eventHomeNameWin = itemView.findViewById(R.id.event_list_event_cell_home_name_win);
                    eventHomeScore = itemView.findViewById(R.id.event_list_event_cell_home_score);
                    eventAwayScore = itemView.findViewById(R.id.event_list_event_cell_away_score);
                    eventAwayName = itemView.findViewById(R.id.event_list_event_cell_away_name);
                    eventAwayNameWin = itemView.findViewById(R.id.event_list_event_cell_away_name_win);
                    scoreContainer = itemView.findViewById(R.id.score_container);
                    eventIcon = itemView.findViewById(R.id.event_list_event_cell_video);
                    eventFavorisContainer = itemView.findViewById(R.id.event_list_event_cell_favoris_container);
                    eventFavorisClickZone = itemView.findViewById(R.id.event_list_event_cell_favoris_click_zone);
                    eventFavoris = itemView.findViewById(R.id.event_list_event_cell_favoris);
                    mSeeRanking = itemView.findViewById(R.id.ranking_button);
                    break;
            }
        }
    }
}
