/*
 * Turns competition details into a flat list of rows for a RecyclerView: a competition name row
 * with a favorite star, group headers by matchday number, calendar date or cup round, and one row
 * per match. addEvent groups a CompetitionDetail's events and appends Container rows to
 * mEventList; getItemViewType picks a layout from whichever Container fields are set, and
 * onBindViewHolder fills it. A header carrying a spinner rewrites the match rows beneath it when
 * another group is picked. Favorite taps go through Favoris and post FavEventNotification on the
 * EventBus, and a scroll listener asks for more data near the end until setLoaded clears its flag.
 */
package com.dralenix.livefootball.ranking.rankingList.event;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.ranking.OnLoadMoreListener;
import com.dralenix.livefootball.structure.entity.Competition;
import com.dralenix.livefootball.structure.entity.CompetitionDetail;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.structure.generic.versus.EventTeamVersus;
import com.dralenix.livefootball.structure.soccer.data.score.ScoreSoccer;
import com.dralenix.livefootball.structure.soccer.entity.EventSoccer;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.InfoDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.LocalDate;

/**
 * Each row is a Container in mEventList; view holders keep the view type they were created with so
 * binding follows the inflated layout, and mListener receives taps on match rows.
 */
public class RankingRankingEventlistAdapter extends RecyclerView.Adapter<RankingRankingEventlistAdapter.ViewHolder> {

    /**
     * View type ids produced by getItemViewType; onCreateViewHolder, onBindViewHolder and the
     * ViewHolder constructor all switch on these same constants, so a new type needs a case in all
     * three.
     */
    private static final int TYPE_COMPETITION = 0;
    private static final int TYPE_EVENT = 1;
    private static final int TYPE_LOADER = 3;
    private static final int TYPE_TITLE = 4;
    private static final int TYPE_COMPETITION_WITH_SPINNER = 5;

    private static final int TIME_GREEN_LEVEL = 1;
    private static final int TIME_GREY_LEVEL = 2;
    private static final int TIME_RED_LEVEL = 3;

    /**
     * Receives the EventSoccer of a tapped match row; while it is null, taps on match rows do
     * nothing.
     */
    private Listener mListener;

    /**
     * Row model shared by every method here: name rows, group headers and match rows in display
     * order, plus null entries that render as the loading spinner. Spinner handlers remove and
     * insert rows in this list directly, so an index captured earlier can go stale after a
     * selection.
     */
    private ArrayList<Container> mEventList = new ArrayList<>();

    /**
     * Context given to the constructor; the favorite callbacks cast it to FragmentActivity to show
     * the first-favorite dialog, so it has to be such an activity whenever a favorite is added.
     */
    private Context mContext;

    /**
     * True from the moment the scroll listener fires until the caller calls setLoaded, so one
     * approach to the end of the list triggers a single load request.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Scratch values refreshed on every scroll callback; they are fields so the anonymous listener
     * can write them.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * How close, in rows, the last visible row may come to the end of the list before more data is
     * requested.
     */
    private int visibleThreshold = 5;

    /**
     * The list starts empty; rows arrive through addEvent or through direct edits of the list
     * returned by getEventList.
     */
    public RankingRankingEventlistAdapter(Context context) {
        super();
        mContext = context;
    }

    /**
     * Attaches load-more detection to the given list; it does nothing unless the layout manager is
     * a LinearLayoutManager (GridLayoutManager included, as a subclass), so it has to be called
     * after the layout manager is set.
     */
    public void addScrollListener(RecyclerView recyclerView){
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Read on every scroll, because rows may have been appended or removed since
                    // the previous callback.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Example: with 40 rows and the last visible at index 35, 40 <= 35 + 5 so a
                    // load is requested; at index 34, 40 > 39 and nothing happens. The flag is set
                    // before the callback, so later scroll events are ignored even when no
                    // listener is attached yet.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached, ask for more items
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * Callback used by the scroll listener when the end is near; it can be set before or after
     * addScrollListener, since the listener reads the field each time it fires.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Has to be called when a load-more request ends; until then the scroll listener requests
     * nothing further.
     */
    public void setLoaded(){
        loading = false;
    }

    /**
     * Inflates one of five layouts by view type; the ViewHolder then looks up only the child views
     * that layout is expected to hold.
     */
    @Override
    public RankingRankingEventlistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        switch (viewType) {
            case TYPE_COMPETITION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_event_list_competition_cell, parent, false);
                break;
            case TYPE_EVENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_event_list_event_cell, parent, false);
                break;
            case TYPE_LOADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                break;
            case TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_ranking_list_title, parent, false);
                break;
            case TYPE_COMPETITION_WITH_SPINNER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_event_list_competition_spinner_cell, parent, false);
                break;
        }

        // getItemViewType only produces the five handled values, so view is assigned for every
        // type it returns.
        return new ViewHolder(view, viewType);
    }

    /**
     * Dispatches on the holder's stored type rather than recomputing it; the two agree because
     * RecyclerView creates the holder for a position from getItemViewType.
     */
    @Override
    public void onBindViewHolder(final RankingRankingEventlistAdapter.ViewHolder holder, int position) {
        final Container container = mEventList.get(position);

        switch (holder.viewType) {
            case TYPE_COMPETITION:
                bindCompetition(holder, container.title, container.subTitle);
                break;
            case TYPE_EVENT:
                bindEvent(holder, container.event);
                break;
            case TYPE_LOADER:
                // Loader rows come from null entries in mEventList, so container is null here and
                // must not be read.
                holder.progressBar.setIndeterminate(true);
                break;
            case TYPE_TITLE:

                // Copied into effectively final locals so the long-press listener below can
                // capture the values this row had at bind time.
                String competitionName = container.competitionName;
                Integer commonIdCompetition = container.commonId;

                if (container.competitionName != null) {
                    holder.mTitle.setText(container.competitionName);
                }

                // The favorite star is wired only when the row carries a competition commonId.
                if (container.commonId != null) {

                    // Stays null when the item view has no context, in which case setImageDrawable
                    // below clears the star image.
                    Drawable imageFav = null;

                    //Favoris
                    if (holder.itemView.getContext() != null) {
                        // Filled star when Favoris already lists this competition, empty dark star
                        // otherwise; the choice is remade on every bind, so it follows toggles
                        // once notifyDataSetChanged runs.
                        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), container.commonId)) {
                            imageFav = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_full);
                        } else {
                            imageFav = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_empty_dark);
                        }
                        imageFav.setBounds(0, 0, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_width), (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_height));
                    }

                    if (holder.mFavorite != null) {

                        holder.mFavorite.setVisibility(View.VISIBLE);

                        holder.mFavorite.setImageDrawable(imageFav);

                        // Long press: an existing favorite only posts a FavEventNotification with
                        // its first flag true and refreshes; otherwise the competition is added
                        // through Favoris.toggleCompetition and the same notification is posted
                        // from the add callback. Returning true consumes the press, so the click
                        // listener does not also fire.
                        holder.mFavorite.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                String name = competitionName;
                                if (Favoris.isCompetitionFavoris(v.getContext(), commonIdCompetition)) {
                                    EventBus.getDefault().post(new FavEventNotification(true, commonIdCompetition, name, null, 703));
                                    RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                                } else {
                                    Favoris.toggleCompetition(v.getContext(), commonIdCompetition, new Favoris.FavoriteListener() {
                                        @Override
                                        public void add() {
                                            // The info dialog appears only while
                                            // Parameter.isFirstClickOnFav returns true, and
                                            // setFirstClickOnFav is called right after showing it.
                                            if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                                InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                                Parameter.setFirstClickOnFav(mContext);
                                            }
                                            EventBus.getDefault().post(new FavEventNotification(true, commonIdCompetition, name, null, 703));
                                            RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void remove() {
                                            // On removal the competition id key is also deleted
                                            // from the pref_single_f_c preferences before the list
                                            // is redrawn.
                                            holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(commonIdCompetition)).apply();
                                            RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void error(String message) {
                                            // Failures reported by Favoris are shown as a long
                                            // toast; the list is left as it was.
                                            Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                                return true;
                            }
                        });

                        // Short tap: first posts a FavEventNotification with false, zero and
                        // nulls, then toggles the favorite without the long-press notification.
                        holder.mFavorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getContext() != null) {
                                    EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));

                                    // The holder may be detached or its row gone when the tap
                                    // arrives, and get(NO_POSITION) would throw, so the toggle is
                                    // skipped then. The id comes from the row at the holder's
                                    // current position, not from the value captured at bind time.
                                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                        Favoris.toggleCompetition(v.getContext(), mEventList.get(holder.getAdapterPosition()).commonId, new Favoris.FavoriteListener() {
                                            @Override
                                            public void add() {
                                                if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                                    InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                                    Parameter.setFirstClickOnFav(mContext);
                                                }
                                                RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void remove() {
                                                // Deletes the key for commonIdCompetition, the id
                                                // captured when this row was bound.
                                                holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(commonIdCompetition)).apply();
                                                RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                                            }

                                            @Override
                                            public void error(String message) {
                                                // Errors from a short tap are only logged, whereas
                                                // the long press shows a toast.
                                                Log.e("ZALVOTIX", message);
                                            }
                                        });
                                    }
                                }
                            }
                        });

                    }
                }
                break;
            case TYPE_COMPETITION_WITH_SPINNER:
                bindCompetitionWithSpinner(holder, container);
                break;
        }
    }

    /**
     * Fills a match row: kick-off date and time, team names with red-card icons, score, a line
     * with the earlier meeting, a status area chosen by event state, a favorite star for upcoming
     * and running matches, and the row tap. Views whose state varies are reset first because
     * holders are recycled between matches.
     */
    private void bindEvent(final ViewHolder holder, final EventTeamVersus event) {
        final Context context = holder.itemView.getContext();
        // Every event passed here has to be an EventSoccer; the cast throws for any other
        // EventTeamVersus.
        final EventSoccer eventSoccer = (EventSoccer) event;
        // bind data
        if (event.getDate() != null) {
            holder.eventDate.setVisibility(View.VISIBLE);
            holder.eventTime.setVisibility(View.VISIBLE);

            // Formatters are built per bind with the app's language code, giving day/month for the
            // date and 24-hour hour:minute for the time.
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM", new Locale(Parameter.getLanguageCode(holder.itemView.getContext())));
            SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm", new Locale(Parameter.getLanguageCode(holder.itemView.getContext())));

            holder.eventDate.setText(sdfDate.format(event.getDate().toDate()));
            holder.eventTime.setText(sdfHour.format(event.getDate().toDate()));
        } else {
            holder.eventDate.setVisibility(View.INVISIBLE);
            holder.eventTime.setVisibility(View.INVISIBLE);
        }

        // Plain name views are shown and the winner variants hidden by default; only the FINISHED
        // branch swaps them.
        holder.eventHomeName.setVisibility(View.VISIBLE);
        holder.eventAwayName.setVisibility(View.VISIBLE);

        holder.eventHomeNameWin.setVisibility(View.GONE);
        holder.eventAwayNameWin.setVisibility(View.GONE);

        // Red card icon shown after the team names
        Drawable d = ContextCompat.getDrawable(context, R.drawable.event_list_red_card);
        // One drawable, sized from the card dimensions, is shared by all card spans of this row.
        d.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.event_list_card_width), context.getResources().getDimensionPixelSize(R.dimen.event_list_card_height));

        // The name gets one space per red card plus a trailing space, and each card space is later
        // covered by an icon. Example: "Team" with 2 cards becomes "Team   " of length 7; the
        // spans cover index 5 for i = 0 and index 4 for i = 1, leaving index 6 as the gap after
        // the last icon.
        String nameHomeWithSpace = event.getHomeTeam().getName();
        int nbRedHome = eventSoccer.getNbHomeRedCards() == null ? 0 : eventSoccer.getNbHomeRedCards();
        for (int i = 0; i < nbRedHome; i++) {
            nameHomeWithSpace = nameHomeWithSpace + " ";
        }
        if (nbRedHome > 0) nameHomeWithSpace = nameHomeWithSpace + " ";

        if (nameHomeWithSpace != null) {
            // Span bounds length - i - 2 to length - i - 1 walk backward over the card spaces;
            // with zero cards the loop adds nothing and the plain name is set.
            SpannableString ss = new SpannableString(nameHomeWithSpace);
            for (int i = 0; i < nbRedHome; i++) {
                ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE),
                        (nameHomeWithSpace.length() - i - 2),
                        (nameHomeWithSpace.length() - i - 1),
                        0);
            }
            holder.eventHomeName.setText(ss);
        }

        // Same padding and icon spans as the home name, using the away red-card count.
        String nameAwayWithSpace = event.getAwayTeam().getName();
        int nbRedAway = eventSoccer.getNbAwayRedCards() == null ? 0 : eventSoccer.getNbAwayRedCards();
        for (int i = 0; i < nbRedAway; i++) {
            nameAwayWithSpace = nameAwayWithSpace + " ";
        }
        if (nbRedAway > 0) nameAwayWithSpace = nameAwayWithSpace + " ";

        if (nameAwayWithSpace != null) {
            SpannableString ss = new SpannableString(nameAwayWithSpace);
            for (int i = 0; i < nbRedAway; i++) {
                ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE),
                        (nameAwayWithSpace.length() - i - 2),
                        (nameAwayWithSpace.length() - i - 1),
                        0);

            }
            holder.eventAwayName.setText(ss);
        }

        // A dash stands for each side's score until a score under key 106 is found.
        String scoreHome = "-";

        String scoreAway = "-";

        // The score stored under key 106 feeds the score columns and, for finished matches, the
        // winner highlight; when it is null the dashes stay.
        ScoreSoccer scoreSoccerFinal = (ScoreSoccer) event.getScore(106);

        // When previous events exist, the first one's final score is shown under the match;
        // otherwise the line is emptied so a recycled row shows none.
        if (event.getPreviousEvent() != null && !event.getPreviousEvent().isEmpty()) {
            String scoreHomePrevious = String.valueOf(event.getPreviousEvent().get(0).getScoreFinal().getScoreHomeTeam());
            String scoreAwayPrevious = String.valueOf(event.getPreviousEvent().get(0).getScoreFinal().getScoreAwayTeam());

            // The line reads the label, a colon, the away name, the earlier home-away score and
            // then the home name; it uses the padded plain names, so card spaces appear here as
            // blanks rather than icons.
            String firstScoreText = holder.eventFirstScore.getResources().getString(R.string.EVENT_FIRST_SCORE) +
                    " : " +
                    nameAwayWithSpace +
                    " " +
                    scoreHomePrevious +
                    "-" +
                    scoreAwayPrevious +
                    " " +
                    nameHomeWithSpace;

            holder.eventFirstScore.setText(firstScoreText);
        } else {
            holder.eventFirstScore.setText("");
        }

        if (scoreSoccerFinal != null) {
            scoreHome = String.valueOf(scoreSoccerFinal.getHomeScore());
            scoreAway = String.valueOf(scoreSoccerFinal.getAwayScore());
        }

        holder.eventHomeScore.setText(scoreHome);
        holder.eventAwayScore.setText(scoreAway);

        // Baseline for every state: secondary text colour, indicator hidden, top gravity,
        // postponed icon hidden; the branches below set only what differs.
        holder.eventTimeLive.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextSecondary));
        holder.eventTimeIndicator.setVisibility(View.GONE);
        holder.eventTimeContainer.setGravity(Gravity.TOP);
        holder.postponedMatch.setVisibility(View.GONE);
        // set time and indicator
        switch (event.getState()) {
            case INCOMMING:
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.GONE);
                ((FrameLayout.LayoutParams) holder.eventFav.getLayoutParams()).gravity = Gravity.CENTER;
                break;

            // Live matches show the time in the live colour with the indicator visible; the text
            // comes from the period code when both a period and its start date are known.
            case RUNNING:
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeLive.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorLive));
                holder.eventTimeIndicator.setVisibility(View.VISIBLE);

                if (event.getPeriod() != null && event.getDatePeriod() != null) {
                    switch (event.getPeriod()) {
                        case 101:
                            // Whole minutes since the period started: milliseconds to seconds,
                            // plus Parameter.getOffsetGMT(), then integer division by 60. Example:
                            // 1,230,000 ms elapsed with a zero offset gives 1230 s and 20 minutes.
                            holder.eventTimeLive.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (int) (((((new Date()).getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000) + Parameter.getOffsetGMT()) / 60)));
                            break;
                        case 102:
                            holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        case 103:
                            // Same elapsed count plus 45, so 20 minutes into this period displays
                            // 65.
                            holder.eventTimeLive.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45 + (int) (((((new Date()).getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000) + Parameter.getOffsetGMT()) / 60)));
                            break;
                        case 104:
                            // Same elapsed count plus 90, so 20 minutes into this period displays
                            // 110.
                            holder.eventTimeLive.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90 + (int) (((((new Date()).getTime() - event.getDatePeriod().toDateTime().getMillis()) / 1000) + Parameter.getOffsetGMT()) / 60)));
                            break;
                        case 105:
                            holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        // For this period code the label depends on which extra score keys exist:
                        // key 105 first, then key 104, else the plain end label.
                        case 106:
                            if (event.getScore(105) != null) {
                                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (event.getScore(104) != null) {
                                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                    }
                } else {
                    // With no period data the minutes are counted from the kick-off date instead,
                    // using the same seconds-plus-offset formula.
                    holder.eventTimeLive.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (int) (((((new Date()).getTime() - event.getDate().toDateTime().getMillis()) / 1000) + Parameter.getOffsetGMT()) / 60)));
                }
                break;

            // Finished matches get a centred end label chosen the same way as period 106, then the
            // winning side's name moves to its win view.
            case FINISHED:
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                if (event.getScore(105) != null) {
                    holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                } else if (event.getScore(104) != null) {
                    holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                } else {
                    holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                }
                // A higher score under key 106 picks that side, and copying getText() keeps the
                // red-card spans. On a level score the key 105 score decides, e.g. 1-1 with 4-3
                // under key 105 highlights the home name; if that is also level or absent, neither
                // name is highlighted.
                if (scoreSoccerFinal != null) {
                    if (scoreSoccerFinal.getHomeScore() > scoreSoccerFinal.getAwayScore()) {
                        holder.eventHomeName.setVisibility(View.GONE);
                        holder.eventHomeNameWin.setVisibility(View.VISIBLE);
                        holder.eventHomeNameWin.setText(holder.eventHomeName.getText());
                    } else if (scoreSoccerFinal.getHomeScore() < scoreSoccerFinal.getAwayScore()) {
                        holder.eventAwayName.setVisibility(View.GONE);
                        holder.eventAwayNameWin.setVisibility(View.VISIBLE);
                        holder.eventAwayNameWin.setText(holder.eventAwayName.getText());
                    } else if (event.getScore(105) != null) {
                        ScoreSoccer scoreSoccerPenalty = (ScoreSoccer) event.getScore(105);
                        if (scoreSoccerPenalty.getHomeScore() > scoreSoccerPenalty.getAwayScore()) {
                            holder.eventHomeName.setVisibility(View.GONE);
                            holder.eventHomeNameWin.setVisibility(View.VISIBLE);
                            holder.eventHomeNameWin.setText(holder.eventHomeName.getText());
                        } else if (scoreSoccerPenalty.getHomeScore() < scoreSoccerPenalty.getAwayScore()) {
                            holder.eventAwayName.setVisibility(View.GONE);
                            holder.eventAwayNameWin.setVisibility(View.VISIBLE);
                            holder.eventAwayNameWin.setText(holder.eventAwayName.getText());
                        }
                    }
                }
                break;

            // Postponed: the centred time container shows only the postponed icon, with the live
            // text and indicator hidden.
            case DELAYED:
                holder.postponedMatch.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setVisibility(View.GONE);
                break;
            // This and the states that follow share one pattern and differ only in the string
            // resource shown.
            case ABORT_1:
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT1));
                break;
            case ABORT_2:
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT2));
                break;
            case INTERUPT:
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_INTERUPT));
                break;
            case ABORT:

                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_ABORT));

                break;
            case CANCELED:
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_CANCELED));
                break;
            case WITHDRAW_1:
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW1));
                break;
            case WITHDRAW_2:
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_WITHDRAW2));
                break;
            // Any other state keeps the baseline set before the switch.
            default:
                break;

        }

        // The favorite star is offered only for upcoming and running matches; other states hide it
        // and drop both listeners, so a recycled holder cannot toggle the match it showed before.
        switch (event.getState()) {
            case INCOMMING:
            case RUNNING:
                holder.eventFavContainer.setVisibility(View.VISIBLE);
                // The star is set from the stored favorite state on every bind.
                if (Favoris.isEventFavoris(holder.itemView.getContext(), event.getIdentifier())) {
                    ((ImageView) holder.eventFav).setImageResource(R.drawable.star_full);
                } else {
                    ((ImageView) holder.eventFav).setImageResource(R.drawable.ic_star_outline);
                }


                // Long press mirrors the competition star: an existing favorite only reposts the
                // notification with the match id and both team names; a new one is added, its star
                // filled and the notification posted. The icon is updated directly here instead of
                // redrawing the list.
                holder.eventFavClickZone.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (Favoris.isEventFavoris(v.getContext(), event.getIdentifier())) {
                            EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(), event.getHomeTeam().getName(), event.getAwayTeam().getName(), 702));
                        } else {
                            Favoris.toggleEvent(v.getContext(), event.getIdentifier(), new Favoris.FavoriteListener() {
                                @Override
                                public void add() {
                                    // Shows the first-favorite dialog under the same Parameter
                                    // flag as the competition star.
                                    if (Parameter.isFirstClickOnFav(mContext)) {
                                        InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                        Parameter.setFirstClickOnFav(mContext);
                                    }
                                    ((ImageView) holder.eventFav).setImageResource(R.drawable.star_full);
                                    EventBus.getDefault().post(new FavEventNotification(true, event.getIdentifier(), event.getHomeTeam().getName(), event.getAwayTeam().getName(), 702));
                                }

                                @Override
                                public void remove() {
                                    ((ImageView) holder.eventFav).setImageResource(R.drawable.ic_star_outline);
                                    // Removal also deletes the match id key from the
                                    // pref_single_f_e preferences.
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
                });

                // Short tap posts the same empty notification as the competition star, then
                // toggles the match and redraws the list after either an add or a removal.
                holder.eventFavClickZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));

                        Favoris.toggleEvent(v.getContext(), event.getIdentifier(), new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                if (Parameter.isFirstClickOnFav(mContext)) {
                                    InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                    Parameter.setFirstClickOnFav(mContext);
                                }
                                ((ImageView) holder.eventFav).setImageResource(R.drawable.star_full);
                                RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void remove() {
                                ((ImageView) holder.eventFav).setImageResource(R.drawable.ic_star_outline);
                                holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(event.getIdentifier())).apply();
                                RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void error(String message) {
                                Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
                break;

            // Clearing both listeners here matters because the click zone keeps listeners from the
            // last upcoming or running match this holder showed.
            default:
                holder.eventFavContainer.setVisibility(View.GONE);
                holder.eventFavClickZone.setOnClickListener(null);
                holder.eventFavClickZone.setOnLongClickListener(null);
                break;
        }

        // Replaced on every match bind, so the tap always forwards the match this holder currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.onEventSelected(eventSoccer);
            }
        });
    }

    /**
     * Fills a plain header; the subtitle view is hidden when there is no subtitle and made visible
     * again otherwise, since holders are recycled.
     */
    private void bindCompetition(final ViewHolder holder, String title, String subTitle) {
        // bind data
        holder.competitionTitle.setText(title);
        if (subTitle == null) {
            holder.competitionSubTitle.setVisibility(View.GONE);
        } else {
            holder.competitionSubTitle.setVisibility(View.VISIBLE);
            holder.competitionSubTitle.setText(subTitle);
        }

        holder.itemView.setSelected(true);
    }

    /**
     * Fills the spinner header: regroups the detail's events as addEvent did, lists the group
     * labels, preselects the container's current group and, on selection, replaces the match rows
     * following this header with the chosen group's matches. Nothing is bound when the detail or
     * its type is missing.
     */
    private void bindCompetitionWithSpinner(final ViewHolder holder, final Container container) {

        if (container.competitionDetail != null && container.competitionDetail.getType() != null)
            switch (container.competitionDetail.getType()) {
                case DAY:
                    if (container.competitionDetail.getEventList() != null) {

                        // Labels are this prefix plus the day number; the comparator and the
                        // selection handler strip it off again to recover the number.
                        final String textDay = holder.itemView.getContext().getResources().getString(R.string.COMPETITION_EVENT_LIST_DAY) + " ";

                        // Maps day number to its matches; a label is added the first time a day is
                        // seen, so each day appears once.
                        final Map<Integer, List<EventTeamVersus>> map = new HashMap<>();
                        ArrayList<String> listString = new ArrayList<>();

                        for (Event event : container.competitionDetail.getEventList()) {
                            if (!map.containsKey(event.getDay())) {
                                map.put(event.getDay(), new ArrayList<EventTeamVersus>());
                                listString.add(textDay + event.getDay());
                            }
                            map.get(event.getDay()).add((EventTeamVersus) event);
                        }

                        // Sorts on the stripped number, so with a prefix "Day " the label "Day 10"
                        // follows "Day 9", where plain string order would put it between "Day 1"
                        // and "Day 2".
                        Collections.sort(listString, new Comparator<String>() {
                            @Override
                            public int compare(String o1, String o2) {
                                String o1Str = o1.replace(textDay, "");
                                String o2Str = o2.replace(textDay, "");
                                return Integer.valueOf(o1Str).compareTo(Integer.valueOf(o2Str));
                            }
                        });

                        // The simple_spinner_dropdown_item layout is used both for the closed
                        // spinner and for its drop-down.
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(holder.itemView.getContext(), android.R.layout.simple_spinner_dropdown_item, listString);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        holder.competitionSpinner.setAdapter(adapter);

                        // Finds the label for the container's current day;
                        // ArrayAdapter.getPosition returns -1 when no label matches.
                        int currentDay = adapter.getPosition(textDay + container.day);
                        holder.competitionSpinner.setSelection(currentDay);

                        // The spinner calls this after the initial setSelection as well as on user
                        // picks, so the body checks for a real change before touching the list.
                        holder.competitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                // Looks the header up by competition id on each call, giving the
                                // index just after it, because rows above may have been added or
                                // removed since binding.
                                int competitionIndex = getIndexFromCompetitionId(container.competitionId);
                                int sizeListEvents = container.sizeListEvents;
                                // The picked label is turned back into a day number by removing
                                // the prefix.
                                Integer newDay = Integer.valueOf(((String) adapterView.getItemAtPosition(i)).replace(textDay, ""));

                                // Rebuilds when the day changed or the header moved since the last
                                // rebuild. indexStart starts at 0 while a found index is at least
                                // 1, so the first callback after the header is found always
                                // rebuilds once and records that index.
                                if (container.day != newDay || (competitionIndex != -1 && container.indexStart != competitionIndex)) {

                                    container.indexStart = competitionIndex;
                                    // Removes the previous group's sizeListEvents rows one at a
                                    // time at the same index, as each removal shifts the next row
                                    // into that slot. Example: header at 3, so index 4; with 5 old
                                    // matches, rows 4 to 8 go and the old row 9 becomes row 4.
                                    for (int day = 0; day < sizeListEvents; day++) {
                                        if (competitionIndex < mEventList.size())
                                            mEventList.remove(competitionIndex);
                                    }

                                    // Inserts the new group's matches in order starting right
                                    // after the header, marking the final one with isLast.
                                    int position = competitionIndex;
                                    for (Iterator<EventTeamVersus> iterator = map.get(newDay).iterator(); iterator.hasNext(); ) {
                                        EventTeamVersus event = iterator.next();

                                        Container containerEvent = new RankingRankingEventlistAdapter.Container();
                                        containerEvent.event = event;
                                        containerEvent.isLast = !iterator.hasNext();
                                        mEventList.add(position, containerEvent);
                                        position++;
                                    }

                                    // Records the new day and row count so the next selection
                                    // removes exactly these rows.
                                    container.day = newDay;
                                    container.sizeListEvents = map.get(newDay).size();
                                    RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    break;
                // Same flow keyed by LocalDate; the spinner lists dates in the order their first
                // match appears, with no sorting.
                case DATE:
                    if (container.competitionDetail.getEventList() != null) {

                        final Map<LocalDate, List<EventTeamVersus>> map = new HashMap<>();
                        ArrayList<LocalDate> listString = new ArrayList<>();
                        for (Event event : container.competitionDetail.getEventList()) {
                            if (!map.containsKey(event.getDate().toLocalDate())) {
                                map.put(event.getDate().toLocalDate(), new ArrayList<EventTeamVersus>());
                                listString.add(event.getDate().toLocalDate());
                            }
                            map.get(event.getDate().toLocalDate()).add((EventTeamVersus) event);
                        }

                        // ArrayAdapter shows each LocalDate through toString, which for Joda-Time
                        // is the ISO year-month-day form.
                        ArrayAdapter<LocalDate> adapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_spinner_dropdown_item, listString);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        holder.competitionSpinner.setAdapter(adapter);

                        int currentDate = adapter.getPosition(container.date);
                        holder.competitionSpinner.setSelection(currentDate);

                        holder.competitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                int competitionIndex = getIndexFromCompetitionId(container.competitionId);
                                int sizeListEvents = container.sizeListEvents;

                                LocalDate newDate = (LocalDate) adapterView.getItemAtPosition(i);

                                // Dates are compared with equals; addEvent sets container.date on
                                // every DATE header it builds.
                                if (!container.date.equals(newDate) || (competitionIndex != -1 && container.indexStart != competitionIndex)) {

                                    container.indexStart = competitionIndex;
                                    for (int day = 0; day < sizeListEvents; day++) {
                                        if (competitionIndex < mEventList.size())
                                            mEventList.remove(competitionIndex);
                                    }

                                    int position = competitionIndex;
                                    for (Iterator<EventTeamVersus> iterator = map.get(newDate).iterator(); iterator.hasNext(); ) {
                                        EventTeamVersus event = iterator.next();

                                        Container containerEvent = new RankingRankingEventlistAdapter.Container();
                                        containerEvent.event = event;
                                        containerEvent.isLast = !iterator.hasNext();
                                        mEventList.add(position, containerEvent);
                                        position++;
                                    }

                                    container.date = newDate;
                                    container.sizeListEvents = map.get(newDate).size();
                                    RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    break;
                // Same flow keyed by cup round name.
                case CUP:
                    if (container.competitionDetail.getEventList() != null) {


                        // LinkedHashMap and the label list both keep rounds in the order their
                        // first match appears in the event list.
                        final Map<String, List<EventTeamVersus>> map = new LinkedHashMap<>();
                        ArrayList<String> listString = new ArrayList<>();
                        for (Event event : container.competitionDetail.getEventList()) {
                            if (!map.containsKey(event.getCupRoundName())) {
                                map.put(event.getCupRoundName(), new ArrayList<EventTeamVersus>());
                                listString.add(event.getCupRoundName());
                            }
                            map.get(event.getCupRoundName()).add((EventTeamVersus) event);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_spinner_dropdown_item, listString);

                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        holder.competitionSpinner.setAdapter(adapter);

                        int currentRound = adapter.getPosition(container.round);
                        holder.competitionSpinner.setSelection(currentRound);

                        holder.competitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                int competitionIndex = getIndexFromCompetitionId(container.competitionId);
                                int sizeListEvents = container.sizeListEvents;
                                String newRound = (String) adapterView.getItemAtPosition(i);

                                // Rebuilds when the round changed or the header moved, with the
                                // same first-callback behaviour as the day spinner.
                                if (!container.round.equals(newRound) || (competitionIndex != -1 && container.indexStart != competitionIndex)) {

                                    container.indexStart = competitionIndex;
                                    for (int day = 0; day < sizeListEvents; day++) {
                                        if (competitionIndex < mEventList.size())
                                            mEventList.remove(competitionIndex);
                                    }

                                    int position = competitionIndex;
                                    for (Iterator<EventTeamVersus> iterator = map.get(newRound).iterator(); iterator.hasNext(); ) {
                                        EventTeamVersus event = iterator.next();

                                        Container containerEvent = new RankingRankingEventlistAdapter.Container();
                                        containerEvent.event = event;
                                        containerEvent.isLast = !iterator.hasNext();
                                        mEventList.add(position, containerEvent);
                                        position++;
                                    }

                                    container.round = newRound;
                                    container.sizeListEvents = map.get(newRound).size();
                                    RankingRankingEventlistAdapter.this.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });
                    }
                    break;
            }
    }

    /**
     * Returns the index just after the header whose competitionId matches, which is where its
     * first match row sits, or -1 when no such header is in the list. Rows with competitionId 0
     * are skipped; only headers built with the competition name shown receive an id.
     */
    private int getIndexFromCompetitionId(int competitionId) {
        for (int i = 0; i < mEventList.size(); i++) {
            if (mEventList.get(i).competitionId != 0) {
                if (mEventList.get(i).competitionId == competitionId) {
                    return i + 1;
                }
            }
        }

        return -1;
    }

    /**
     * Counts every row, null loader entries included.
     */
    @Override
    public int getItemCount() {
        if (mEventList != null)
            return mEventList.size();
        else
            return 0;
    }

    /**
     * The type follows which Container fields are set: a null entry is a loader, an event makes a
     * match row, a title or subtitle makes a header, and anything else is a competition name row.
     */
    @Override
    public int getItemViewType(int position) {
        Container container = mEventList.get(position);

        if (container == null)
            return TYPE_LOADER;
        if (container.event != null)
            return TYPE_EVENT;
        else if (container.title != null || container.subTitle != null) {
            // hasSpinner defaults to true in Container, so a header that never sets it gets the
            // spinner layout; addEvent sets it on every header it builds.
            if (container.hasSpinner) {
                return TYPE_COMPETITION_WITH_SPINNER;
            }
            return TYPE_COMPETITION;
        } else return TYPE_TITLE;
    }

    /**
     * Appends rows for one competition detail without clearing existing ones, then refreshes the
     * whole list. Events are grouped by day number, by the LocalDate of their date, or by cup
     * round name according to the detail type; a missing detail, type or event list adds nothing
     * but still notifies.
     */
    public void addEvent(Context context, CompetitionDetail competitionDetail, boolean showCompetitonName) {

        if (competitionDetail != null && competitionDetail.getType() != null)
            switch (competitionDetail.getType()) {
                case DAY:
                    if (competitionDetail.getEventList() != null) {
                        // Day number to matches, keeping event-list order within each day.
                        Map<Integer, List<EventTeamVersus>> map = new HashMap<>();

                        for (Event event : competitionDetail.getEventList()) {
                            if (!map.containsKey(event.getDay())) {
                                map.put(event.getDay(), new ArrayList<EventTeamVersus>());
                            }
                            map.get(event.getDay()).add((EventTeamVersus) event);
                        }

                        // With the name shown, a single group is listed: the name row, one header
                        // for the detail's own day (or the first map key) and its matches, the
                        // header becoming a spinner when there is more than one day to pick.
                        // Without it, every day is listed in full under plain headers.
                        if (showCompetitonName) {
                            // A Container with only competitionName and commonId set, which
                            // getItemViewType maps to the title layout.
                            Container name = new Container();
                            if (competitionDetail.getSeason() != null) {
                                name.competitionName = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);
                            } else {
                                name.competitionName = competitionDetail.getName();
                            }
                            name.commonId = competitionDetail.getCommonId();

                            mEventList.add(name);

                            if (competitionDetail.getDay() != null) {


                                Integer day = competitionDetail.getDay();

                                Container container = new Container();
                                container.title = context.getString(R.string.COMPETITION_EVENT_LIST_DAY) + " " + day;
                                container.day = day;
                                // With a single day there is nothing to switch to, so the header
                                // stays a plain competition row.
                                container.hasSpinner = map.size() > 1;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getIdentifier();
                                // Counts the matches inserted below so the spinner knows how many
                                // rows to remove later; 0 when the chosen day has no matches in
                                // the list.
                                container.sizeListEvents = map.get(day) != null ? map.get(day).size() : 0;

                                mEventList.add(container);

                                if (map.get(day) != null) {
                                    // isLast is true only for the final match of the group.
                                    for (Iterator<EventTeamVersus> iterator = map.get(day).iterator(); iterator.hasNext(); ) {
                                        EventTeamVersus event = iterator.next();

                                        Container containerEvent = new Container();
                                        containerEvent.event = event;
                                        containerEvent.isLast = !iterator.hasNext();
                                        mEventList.add(containerEvent);

                                    }
                                }
                            } else {
                                // Falls back to the first key in HashMap iteration order, which is
                                // not guaranteed to be the lowest day.
                                Integer day = getFirstKeyMapDay(map);

                                Container container = new Container();
                                container.title = context.getString(R.string.COMPETITION_EVENT_LIST_DAY) + " " + day;
                                container.day = day;
                                container.hasSpinner = map.size() > 1;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getIdentifier();
                                container.sizeListEvents = map.get(day) != null ? map.get(day).size() : 0;
                                mEventList.add(container);

                                if (map.get(day) != null) {
                                    for (Iterator<EventTeamVersus> iterator = map.get(day).iterator(); iterator.hasNext(); ) {
                                        EventTeamVersus event = iterator.next();

                                        Container containerEvent = new Container();
                                        containerEvent.event = event;
                                        containerEvent.isLast = !iterator.hasNext();
                                        mEventList.add(containerEvent);
                                    }
                                }
                            }
                        } else {
                            // TreeSet sorts the days ascending so headers appear in numeric order.
                            Set<Integer> set = new TreeSet<>(map.keySet());
                            for (Integer day : set) {
                                Container container = new Container();
                                container.title = context.getString(R.string.COMPETITION_EVENT_LIST_DAY) + " " + day;
                                container.day = day;
                                // These headers get no competitionId or competitionDetail, so
                                // getIndexFromCompetitionId never matches them.
                                container.hasSpinner = false;
                                mEventList.add(container);

                                if (map.get(day) != null) {
                                    for (Iterator<EventTeamVersus> iterator = map.get(day).iterator(); iterator.hasNext(); ) {
                                        EventTeamVersus event = iterator.next();

                                        Container containerEvent = new Container();
                                        containerEvent.event = event;
                                        containerEvent.isLast = !iterator.hasNext();
                                        mEventList.add(containerEvent);
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Same three layouts keyed by LocalDate; header titles are the ISO text from
                // LocalDate.toString.
                case DATE:
                    if (competitionDetail.getEventList() != null) {
                        Map<LocalDate, List<EventTeamVersus>> map = new HashMap<>();
                        for (Event event : competitionDetail.getEventList()) {
                            if (!map.containsKey(event.getDate().toLocalDate())) {
                                map.put(event.getDate().toLocalDate(), new ArrayList<EventTeamVersus>());
                            }
                            map.get(event.getDate().toLocalDate()).add((EventTeamVersus) event);
                        }

                        if (showCompetitonName) {
                            Container name = new Container();
                            if (competitionDetail.getSeason() != null) {
                                name.competitionName = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);
                            } else {
                                name.competitionName = competitionDetail.getName();
                            }
                            name.commonId = competitionDetail.getCommonId();

                            mEventList.add(name);

                            if (competitionDetail.getDate() != null) {
                                LocalDate date = competitionDetail.getDate();

                                Container container = new Container();
                                container.title = date.toString();
                                container.date = date;
                                container.hasSpinner = map.size() > 1 ? true : false;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getIdentifier();
                                if (map.get(date) != null)
                                    container.sizeListEvents = map.get(date).size();
                                mEventList.add(container);

                                if (map.get(date) != null) {
                                    for (Iterator<EventTeamVersus> iterator = map.get(date).iterator(); iterator.hasNext(); ) {
                                        EventTeamVersus event = iterator.next();

                                        Container containerEvent = new Container();
                                        containerEvent.event = event;
                                        containerEvent.isLast = !iterator.hasNext();
                                        mEventList.add(containerEvent);

                                    }
                                }
                            } else {
                                // First key in HashMap iteration order, not necessarily the
                                // earliest date.
                                LocalDate date = getFirstKeyMapDate(map);

                                Container container = new Container();
                                container.title = date.toString();
                                container.date = date;
                                container.hasSpinner = map.size() > 1 ? true : false;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getIdentifier();
                                container.sizeListEvents = map.get(date).size();
                                mEventList.add(container);

                                for (Iterator<EventTeamVersus> iterator = map.get(date).iterator(); iterator.hasNext(); ) {
                                    EventTeamVersus event = iterator.next();

                                    Container containerEvent = new Container();
                                    containerEvent.event = event;
                                    containerEvent.isLast = !iterator.hasNext();
                                    mEventList.add(containerEvent);
                                }
                            }
                        } else {
                            // TreeSet orders the dates chronologically, since LocalDate is
                            // comparable.
                            Set<LocalDate> set = new TreeSet<>(map.keySet());
                            for (LocalDate date : set) {
                                Container container = new Container();
                                container.title = date.toString();
                                container.date = date;
                                container.hasSpinner = false;
                                mEventList.add(container);

                                for (Iterator<EventTeamVersus> iterator = map.get(date).iterator(); iterator.hasNext(); ) {
                                    EventTeamVersus event = iterator.next();

                                    Container containerEvent = new Container();
                                    containerEvent.event = event;
                                    containerEvent.isLast = !iterator.hasNext();
                                    mEventList.add(containerEvent);
                                }
                            }
                        }
                    }
                    break;
                // Cup rounds: the LinkedHashMap keeps rounds in first-appearance order, and that
                // order serves both the first-round fallback and the full listing.
                case CUP:
                    if (competitionDetail.getEventList() != null) {


                        Map<String, List<EventTeamVersus>> map = new LinkedHashMap<>();

                        for (Event event : competitionDetail.getEventList()) {
                            if (!map.containsKey(event.getCupRoundName())) {
                                map.put(event.getCupRoundName(), new ArrayList<EventTeamVersus>());
                            }
                            map.get(event.getCupRoundName()).add((EventTeamVersus) event);
                        }


                        if (showCompetitonName) {
                            Container name = new Container();
                            if (competitionDetail.getSeason() != null) {
                                name.competitionName = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);
                            } else {
                                name.competitionName = competitionDetail.getName();
                            }
                            name.commonId = competitionDetail.getCommonId();


                            mEventList.add(name);

                            // The detail's current round name picks the group, and its matches are
                            // looked up by that exact name.
                            if (competitionDetail.getActualCupRoundName() != null) {

                                String cupRoundName = competitionDetail.getActualCupRoundName();

                                Container container = new Container();
                                container.title = cupRoundName;
                                container.round = cupRoundName;
                                container.hasSpinner = map.size() > 1 ? true : false;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getIdentifier();
                                container.sizeListEvents = map.get(cupRoundName).size();

                                mEventList.add(container);

                                for (Iterator<EventTeamVersus> iterator = map.get(cupRoundName).iterator(); iterator.hasNext(); ) {
                                    EventTeamVersus event = iterator.next();

                                    Container containerEvent = new Container();
                                    containerEvent.event = event;
                                    containerEvent.isLast = !iterator.hasNext();
                                    mEventList.add(containerEvent);
                                }
                            } else {
                                // With no current round, the first round to appear in the event
                                // list is used.
                                String cupRoundName = getFirstKeyMapCup(map);

                                Container container = new Container();
                                container.title = cupRoundName;
                                container.round = cupRoundName;
                                container.hasSpinner = map.size() > 1 ? true : false;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getIdentifier();
                                container.sizeListEvents = map.get(cupRoundName).size();

                                mEventList.add(container);

                                for (Iterator<EventTeamVersus> iterator = map.get(cupRoundName).iterator(); iterator.hasNext(); ) {
                                    EventTeamVersus event = iterator.next();

                                    Container containerEvent = new Container();
                                    containerEvent.event = event;
                                    containerEvent.isLast = !iterator.hasNext();
                                    mEventList.add(containerEvent);
                                }
                            }
                        } else {
                            // Rounds are not sorted; they are listed in first-appearance order.
                            for (String cupRoundName : map.keySet()) {
                                Container container = new Container();
                                container.title = cupRoundName;
                                container.round = cupRoundName;
                                container.hasSpinner = false;
                                mEventList.add(container);

                                for (Iterator<EventTeamVersus> iterator = map.get(cupRoundName).iterator(); iterator.hasNext(); ) {
                                    EventTeamVersus event = iterator.next();

                                    Container containerEvent = new Container();
                                    containerEvent.event = event;
                                    containerEvent.isLast = !iterator.hasNext();
                                    mEventList.add(containerEvent);
                                }
                            }
                        }
                    }
                    break;
            }

        // One full refresh covers every row appended above.
        notifyDataSetChanged();
    }

    /**
     * Returns the first key the map iterates, or null for an empty map; for a HashMap that order
     * is not by value.
     */
    private Integer getFirstKeyMapDay(Map<Integer, List<EventTeamVersus>> map) {
        for (Integer key : map.keySet()) {
            return key;
        }
        return null;
    }

    /**
     * Same as getFirstKeyMapDay, for date keys.
     */
    private LocalDate getFirstKeyMapDate(Map<LocalDate, List<EventTeamVersus>> map) {
        for (LocalDate key : map.keySet()) {
            return key;
        }
        return null;
    }

    /**
     * With the LinkedHashMap built in addEvent, this is the first round name seen in the event
     * list.
     */
    private String getFirstKeyMapCup(Map<String, List<EventTeamVersus>> map) {
        for (String key : map.keySet()) {
            return key;
        }
        return null;
    }

    /**
     * Returns the backing list itself, not a copy; callers that change it have to call a notify
     * method themselves.
     */
    public List<Container> getEventList() {
        return mEventList;
    }

    /**
     * Empties the rows and redraws; since addEvent only appends, this is how a new set replaces
     * the old rows.
     */
    public void clearList() {
        mEventList.clear();
        notifyDataSetChanged();
    }

    /**
     * Index of the first row whose day equals the argument. Rows that never set day hold 0, so
     * asking for day 0 returns the first row of any kind, and 0 is also the answer when nothing
     * matches.
     */
    public int getDayPosition(int day) {
        for (int i = 0; i < mEventList.size(); i++) {
            if (mEventList.get(i).day == day) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Index of the first row with this round name, or 0 for a null name or no match.
     */
    public int getCupRoundNamePosition(String roundName) {
        if (roundName == null) return 0;
        for (int i = 0; i < mEventList.size(); i++) {
            if (roundName.equals(mEventList.get(i).round)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Index of the first row with this date, or 0 when none; date must not be null, since equals
     * is called on it.
     */
    public int getDatePosition(LocalDate date) {
        for (int i = 0; i < mEventList.size(); i++) {
            if (date.equals(mEventList.get(i).date)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Replaces the receiver of match taps; passing null stops forwarding them.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Builds a competition's display name. A country flagged as a competition gives the detail's
     * name, or the country name when that is empty. Otherwise a detail name that differs from the
     * competition name is used alone when it already contains it, e.g. "League" and "League Cup"
     * gives "League Cup", or is joined as "League - Group A" when it does not; a null or equal
     * detail name gives the competition name.
     */
    private String checkName(Competition competition, CompetitionDetail competitionDetail) {
        String name;
        if (competition.getCountry() != null && competition.getCountry().getIsCompetition() != null && competition.getCountry().getIsCompetition()) {
            name = competitionDetail.getName();
            if (TextUtils.isEmpty(name)) {
                name = competition.getCountry().getName();
            }
        } else if (competitionDetail.getName() != null && !competitionDetail.getName().equals(competition.getName())) {
            if (competitionDetail.getName().contains(competition.getName())) {
                name = competitionDetail.getName();
            } else {
                name = competition.getName() + " - " + competitionDetail.getName();
            }
        } else {
            name = competition.getName();
        }
        return name;
    }

    /**
     * One row of the list. Which fields are set decides its view type, and spinner headers also
     * hold the grouping state their selection handler reads and updates.
     */
    public static class Container {

        /**
         * Detail whose events a spinner header regroups; set only on headers built with the
         * competition name shown.
         */
        CompetitionDetail competitionDetail;

        /**
         * Header text; a non-null title or subtitle makes the row a header.
         */
        String title = null;
        String subTitle = null;

        /**
         * Current matchday of a DAY header; stays 0 on other rows, and getDayPosition compares
         * against it.
         */
        int day;
        /**
         * Current date of a DATE header, compared by the date spinner and getDatePosition.
         */
        LocalDate date = null;
        /**
         * Current round name of a CUP header, compared by the cup spinner and
         * getCupRoundNamePosition.
         */
        String round = null;
        /**
         * Match shown by a match row; when non-null the row is a match row whatever the other
         * fields hold.
         */
        EventTeamVersus event = null;

        /**
         * True for the final match row of a group.
         */
        boolean isLast = false;

        /**
         * Name shown by a competition name row.
         */
        public String competitionName = null;
        /**
         * Competition id used by the favorite star; when null the star is not wired.
         */
        public Integer commonId = null;

        /**
         * Detail identifier, set on headers built with the name shown so getIndexFromCompetitionId
         * can find them; 0 means none.
         */
        public int competitionId = 0;

        /**
         * Defaults to true; addEvent overrides it on every header it builds.
         */
        boolean hasSpinner = true;
        /**
         * How many match rows currently follow this header; the spinner removes this many before
         * inserting a new group.
         */
        int sizeListEvents = 0;
        /**
         * Index just after the header at the last rebuild; a mismatch with the current index also
         * triggers a rebuild.
         */
        int indexStart = 0;
    }

    /**
     * Holds the child views of one row; only the fields for its viewType are looked up, the rest
     * stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView competitionTitle;
        TextView competitionSubTitle;
        TextView eventDate;
        TextView eventTime;
        TextView eventTimeLive;
        View eventTimeIndicator;
        RelativeLayout eventTimeContainer;
        TextView eventHomeName;
        TextView eventHomeNameWin;
        TextView eventHomeScore;
        TextView eventAwayName;
        TextView eventAwayNameWin;
        TextView eventAwayScore;
        private ImageView postponedMatch;

        /**
         * Type the holder was created for, fixed for its lifetime and read by onBindViewHolder.
         */
        final int viewType;
        public ProgressBar progressBar;
        Spinner competitionSpinner;
        View eventFavClickZone;
        View eventFavContainer;
        View eventFav;

        private TextView mTitle;
        private ImageView mFavorite;
        TextView eventFirstScore;

        /**
         * Looks up child views by id in the inflated layout; a field belonging to another type's
         * layout stays null and must not be bound.
         */
        public ViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;

            switch (this.viewType) {
                case TYPE_COMPETITION:
                    competitionTitle = (TextView) view.findViewById(R.id.ranking_ranking_event_list_competition_cell_title);
                    competitionSubTitle = (TextView) view.findViewById(R.id.ranking_ranking_event_list_competition_cell_subtitle);
                    break;
                case TYPE_EVENT:
                    eventFavClickZone = view.findViewById(R.id.ranking_ranking_event_list_event_cell_fav_click_container);
                    eventFavContainer = view.findViewById(R.id.ranking_ranking_event_list_event_cell_fav_container);
                    eventFav = view.findViewById(R.id.ranking_ranking_event_list_event_cell_fav);
                    eventTimeContainer = (RelativeLayout) view.findViewById(R.id.ranking_ranking_event_list_event_cell_time_container);
                    eventTimeIndicator = view.findViewById(R.id.ranking_ranking_event_list_event_cell_indicator);
                    eventTime = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_time);
                    eventTimeLive = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_live_time);
                    eventDate = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_date);
                    eventHomeName = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_home_name);
                    eventHomeNameWin = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_home_name_win);
                    eventHomeScore = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_home_score);
                    eventAwayName = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_away_name);
                    eventAwayNameWin = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_away_name_win);
                    eventAwayScore = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_away_score);
                    postponedMatch = (ImageView) view.findViewById(R.id.postponed_match_logo);
                    eventFirstScore = (TextView) view.findViewById(R.id.ranking_ranking_event_list_event_cell_tv_first_score);
                    break;
                case TYPE_LOADER:
                    progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
                    break;
                case TYPE_TITLE:
                    mTitle = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_title_competition);
                    mFavorite = (ImageView) view.findViewById(R.id.ranking_ranking_ranking_list_title_favorite);
                    break;
                case TYPE_COMPETITION_WITH_SPINNER:
                    competitionSpinner = (Spinner) view.findViewById(R.id.ranking_ranking_event_list_competition_cell_spinner);
                    break;
            }
        }
    }

    /**
     * Receiver for taps on match rows, registered through setListener.
     */
    public interface Listener {

        void onEventSelected(EventSoccer event);
    }

}
