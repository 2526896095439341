/*
 * Feeds a RecyclerView with one flat list of rows built from competition event data: a competition
 * title row with a favorite star, group headers (by match day, calendar date or cup round), event
 * rows, and null entries shown as a progress row. addEvent turns a CompetitionDetail into
 * Container rows appended to mEventList. getItemViewType reads which Container fields are filled
 * to pick a row type, and onCreateViewHolder and onBindViewHolder inflate and fill the matching
 * layout. On a first call only one group is listed, under a header whose spinner swaps that
 * group's event rows in place inside mEventList when there are several groups. A scroll listener
 * asks for more data near the end and stays blocked until setLoaded is called, and tapping an
 * event row reports it through Listener.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.event;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Menu.Ranking.OnLoadMoreListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.Widget.model.IScores;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.joda.time.LocalDate;

/**
 * The adapter owns mEventList. getEventList returns that same list object, so rows changed through
 * it reach the screen only after one of the notify calls.
 */
public class RankingRankingEventlistAdapter extends RecyclerView.Adapter<RankingRankingEventlistAdapter.ViewHolder> {

    private static final int TIME_GREEN_LEVEL = 1;
    private static final int TIME_GREY_LEVEL = 2;
    private static final int TIME_RED_LEVEL = 3;
    private static final int TYPE_COMPETITION = 0;
    private static final int TYPE_EVENT = 1;
    private static final int TYPE_LOADER = 3;
    private static final int TYPE_TITLE = 4;
    private static final int TYPE_COMPETITION_WITH_SPINNER = 5;

    /**
     * Row model in display order. A Container with event set is an event row, one with title set
     * is a group header, one with neither is the competition title row, and a null element is the
     * progress row. Spinner handlers remove and insert rows here by index, which shifts the
     * positions of every later row.
     */
    private final ArrayList<Container> mEventList;
    /**
     * Context passed to the constructor. Favorite callbacks read resources and preferences through
     * it and cast it to FragmentActivity to show the info dialog, so it must be a FragmentActivity
     * whenever a first favorite is added.
     */
    private final Context mContext;
    /**
     * Optional receiver for event row taps. While it is null, taps on event rows do nothing.
     */
    private Listener mListener;


    /**
     * Starts with an empty row list. Rows appear only through addEvent, or through direct edits to
     * the list returned by getEventList.
     */
    public RankingRankingEventlistAdapter(Context context) {
        super();
        mEventList = new ArrayList<>();
        Tracker.log("RankingRankingEventlistAdapter");


        this.mContext = context;
    }


    /**
     * For pagination
     */

    private boolean loading;
    /**
     * Called once each time the scroll listener decides the end is near. It may be set before or
     * after addScrollListener, because the scroll callback reads the field when it fires.
     */
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Refreshed from the layout manager on every scroll callback, so they hold the values from the
     * latest scroll.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * How many rows before the end count as reaching it. With 40 items, the load is requested once
     * the last visible position reaches 35, because 40 <= 35 + 5.
     */
    private final int visibleThreshold = 5;

    /**
     * Only a LinearLayoutManager is handled, since the check needs findLastVisibleItemPosition.
     * With any other layout manager, or none, no listener is added and no load is ever requested.
     */
    public void addScrollListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // The loading flag lets only one request go out per batch. Further scrolls
                    // near the end are ignored until setLoaded clears the flag.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        loading = true;
                        // loading is already true at this point even when no listener is set, so
                        // later scrolls request nothing until setLoaded is called.
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops load requests but still lets the loading
     * flag be set.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called once the requested rows have been added. Otherwise the scroll listener stays
     * blocked for the rest of the adapter's life.
     */
    public void setLoaded() {
        loading = false;
    }


    /**
     * Inflates one layout per view type. getItemViewType returns only the five types handled here,
     * so view is never left null for those values. The ViewHolder then looks up only the child
     * views its type's layout holds.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;

        switch (viewType) {
            case TYPE_LOADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item,
                        parent, false);
                break;
            case TYPE_COMPETITION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_event_list_competition_cell,
                        parent, false);
                break;
            case TYPE_COMPETITION_WITH_SPINNER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_event_list_competition_spinner_cell,
                        parent, false);
                break;
            case TYPE_EVENT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_event_list_event_cell,
                        parent, false);
                break;
            case TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_ranking_list_title,
                        parent, false);
                break;
        }

        // The type is stored in the holder, so onBindViewHolder switches on the type the views
        // were built for rather than recomputing it from the Container.
        final ViewHolder viewHolder = new ViewHolder(view, viewType);

        return viewHolder;
    }

    /**
     * Dispatches on the holder's own viewType. For a progress row the fetched Container is null
     * and is never read.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        final Container container = mEventList.get(pos);
        switch (holder.viewType) {
            case TYPE_COMPETITION:
                bindCompetition(holder, container.title, container.subTitle);

                break;
            case TYPE_EVENT:
                Event event = container.event;

                bindEvent(holder, event);

                break;
            case TYPE_LOADER:
                holder.progressBar.setIndeterminate(true);
                break;
            case TYPE_TITLE:
                // Title row: competitionName comes from addEvent's first call, via checkName or
                // the detail name. When it is null, the text left over from a recycled row stays.
                if (container.competitionName != null) {
                    holder.mTitle.setText(container.competitionName);
                }

                // The star is set up only when the row carries a competition id (commonId).
                // Without an id the star view keeps whatever state its recycled view had.
                if (container.commonId != null) {
                    Drawable bitmap = null;
                    // The icon shows whether the competition is currently a favorite: filled star
                    // if so, dark empty star if not.
                    if (holder.itemView.getContext() != null) {
                        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), container.commonId)) {
                            bitmap = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_full);
                        } else {
                            bitmap = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_empty_dark);
                        }

                        if (bitmap != null) {
                            // getDimension returns pixels as a float, and the cast truncates, so
                            // 24.7 becomes 24. The bounds are set explicitly so the drawable has a
                            // size other than its intrinsic one.
                            int width = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_width);
                            int height = (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_height);
                            bitmap.setBounds(0, 0, width, height);
                        }
                    }
                    // The star view is bound only when the title layout contains it. The drawable
                    // may be null here if the context or the resource lookup was missing.
                    if (holder.mFavorite != null) {
                        holder.mFavorite.setVisibility(View.VISIBLE);
                        holder.mFavorite.setImageDrawable(bitmap);
                        // A long press only adds. When the competition is already a favorite
                        // nothing is toggled, yet the press is still consumed by returning true.
                        holder.mFavorite.setOnLongClickListener(v -> {

                            String str = container.competitionName;

                            boolean isFav = Favoris.isCompetitionFavoris(v.getContext(), container.commonId);

                            if (!isFav) {
                                Favoris.toggleCompetition(v.getContext(), container.commonId, new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (mContext != null) {
                                            // The energy saver info dialog is shown only on the
                                            // first favorite ever added; setFirstClickOnFav
                                            // records that it has been shown.
                                            if (Parameters.isFirstClickOnFav(mContext)) {
                                                InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                                        .show(((FragmentActivity) (mContext)).getSupportFragmentManager(), "InfoDialog");
                                                Parameters.setFirstClickOnFav(mContext);
                                            }
                                        }
                                        // All rows are rebound so this star, and any other row
                                        // that shows the same competition, redraws from the new
                                        // favorite state.
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void remove() {
                                        // Removing also deletes this competition's key from the
                                        // "pref_single_f_c" preferences, keyed by the id as text,
                                        // before every row is rebound.
                                        holder.itemView.getContext().getSharedPreferences("pref_single_f_c", 0).edit().remove(String.valueOf(container.commonId)).apply();
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void error(String string) {
                                        Toast.makeText(holder.itemView.getContext(), string, Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            return true;
                        });
                        // A tap toggles in both directions. The id is read from the row at the
                        // holder's current position instead of the captured container, so it
                        // follows the row if the list shifted since binding.
                        holder.mFavorite.setOnClickListener(v -> {

                            // getAdapterPosition returns NO_POSITION while the row is being
                            // removed or the data is changing, and indexing with it would fail, so
                            // the tap is ignored then.
                            if (v.getContext() != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

                                Favoris.toggleCompetition(v.getContext(), mEventList.get(holder.getAdapterPosition()).commonId, new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (mContext != null) {
                                            if (Parameters.isFirstClickOnFav(mContext)) {
                                                InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                                        .show(((FragmentActivity) (mContext)).getSupportFragmentManager(), "InfoDialog");
                                                Parameters.setFirstClickOnFav(mContext);
                                            }
                                        }
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void remove() {
                                        holder.itemView.getContext().getSharedPreferences("pref_single_f_c", 0).edit().remove(String.valueOf(container.commonId)).apply();
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void error(String string) {
                                        // On the tap path an error is only logged under the
                                        // "ZALVOTIX" tag, while the long press path shows the
                                        // message as a toast.
                                        Log.e("ZALVOTIX", string);
                                    }
                                });
                            }
                        });
                    }

                }

                break;
            case TYPE_COMPETITION_WITH_SPINNER:
                // Header rows that have a spinner are bound from the whole Container, because the
                // spinner needs the competition detail, current group and row counts.
                bindCompetitionWithSpinner(holder, container);
                break;
        }
    }

    /**
     * Fills an event row from one Event: date and time, team names with red card icons, scores, a
     * status label that depends on match state, the favorite star, and the row click. Views are
     * recycled, so every visibility and text set here has to be reset for each state.
     */
    private void bindEvent(@NonNull ViewHolder holder, Event event) {
        Context context = holder.itemView.getContext();

        // When the event has no date, the date and time views are hidden with INVISIBLE, so they
        // keep their space and the row layout does not shift.
        if (event.getDate() != null) {
            holder.eventDate.setVisibility(View.VISIBLE);
            holder.eventTime.setVisibility(View.VISIBLE);
            // The locale comes from the app language setting, so an event produces texts like
            // "14/03" and "20:45"; the same DateTime is formatted twice with the two patterns.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM", new Locale(Parameters.getLanguageCodeForDate(holder.itemView.getContext())));
            final SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm", new Locale(Parameters.getLanguageCodeForDate(holder.itemView.getContext())));
            holder.eventDate.setText(sdf.format(event.getDateTime().toDate()));
            holder.eventTime.setText(sdf2.format(event.getDateTime().toDate()));
        } else {
            holder.eventDate.setVisibility(View.INVISIBLE);
            holder.eventTime.setVisibility(View.INVISIBLE);
        }

        // Resets the winner highlight left by a recycled finished row. The FINISHED branch may
        // turn it back on.
        holder.eventHomeName.setVisibility(View.VISIBLE);
        holder.eventAwayName.setVisibility(View.VISIBLE);
        holder.eventHomeNameWin.setVisibility(View.GONE);
        holder.eventAwayNameWin.setVisibility(View.GONE);

        // One drawable instance, with fixed bounds from dimension resources, is shared by every
        // card span on both team names in this row.
        Drawable cardDrawable = ContextCompat.getDrawable(context, R.drawable.event_list_red_card);
        cardDrawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.event_list_card_width), context.getResources().getDimensionPixelSize(R.dimen.event_list_card_height));

        StringBuilder homeName = new StringBuilder();

        // With no home team the name is cleared, and homeName stays empty for the first leg line
        // below.
        if (event.getHomeTeam() != null) {
            homeName = new StringBuilder(event.getHomeTeam().getName());
            // A null card count counts as zero, so the name is shown without padding or icons.
            int nbCards = event.getNbHomeRedCards() == null ? 0 : event.getNbHomeRedCards();
            for (int i = 0; i < nbCards; ++i) {
                homeName.append(" ");
            }
            if (nbCards > 0) {
                homeName.append(" ");
            }
            // For "Team" with 2 cards the text is "Team   " with length 7. Span i=0 covers index 5
            // and span i=1 covers index 4, so the icons replace the first two padding spaces and
            // the last space stays plain.
            SpannableString spannable = new SpannableString(homeName.toString());

            for (int i = 0; i < nbCards; ++i) {
                spannable.setSpan(new ImageSpan(cardDrawable, ImageSpan.ALIGN_BASELINE),
                        homeName.length() - i - 2, homeName.length() - i - 1, 0);
            }

            holder.eventHomeName.setText(spannable);
        } else {
            holder.eventHomeName.setText("");
        }

        StringBuilder awayName = new StringBuilder();

        // Mirrors the home-name logic for the away team, using the away card count and the away
        // name view.
        if (event.getAwayTeam() != null) {
            awayName = new StringBuilder(event.getAwayTeam().getName());
            int nbCards = event.getNbAwayRedCards() == null ? 0 : event.getNbAwayRedCards();
            for (int i = 0; i < nbCards; ++i) {
                awayName.append(" ");
            }
            if (nbCards > 0) {
                awayName.append(" ");
            }
            SpannableString spannable = new SpannableString(awayName.toString());

            for (int i = 0; i < nbCards; ++i) {
                spannable.setSpan(new ImageSpan(cardDrawable, ImageSpan.ALIGN_BASELINE),
                        awayName.length() - i - 2, awayName.length() - i - 1, 0);
            }

            holder.eventAwayName.setText(spannable);
        } else {
            holder.eventAwayName.setText("");
        }

        // finalScore stays null when the event has no scores, and the "-" placeholders are then
        // shown.
        IScores.FinalScore finalScore = null;
        if (event.getScores() != null) {
            finalScore = event.getScores().getFinalScore();
        }

        String homeScoreText = "-";
        String awayScoreText = "-";


        // Only the first element of the previous events list is read. Its scores and final score
        // are dereferenced without checks, so they must be present whenever the list is non-empty.
        if (event.getPreviousEventsList() != null && event.getPreviousEventsList().isEmpty() == false) {
            String firstHomeScore = String.valueOf(event.getPreviousEventsList().get(0).getScores().getFinalScore().getHome());
            String firstAwayScore = String.valueOf(event.getPreviousEventsList().get(0).getScores().getFinalScore().getAway());

            String firstScorePrefix = holder.eventFirstScore.getResources().getString(R.string.EVENT_FIRST_SCORE) + " : ";
            // Joins the away name text, the earlier home score, a dash, the earlier away score and
            // the home name text in that order. The name texts include any red card padding spaces
            // added above.
            String firstScoreResult = String.valueOf(awayName + " " + firstHomeScore + "-" + firstAwayScore + " " + homeName);
            String firstScoreText = firstScorePrefix + firstScoreResult;

            holder.eventFirstScore.setText(firstScoreText);
        } else {
            holder.eventFirstScore.setText("");
        }

        // getHome and getAway are turned into text with String.valueOf, so a 2 to 1 result shows
        // "2" and "1".
        if (finalScore != null) {
            homeScoreText = String.valueOf(finalScore.getHome());
            awayScoreText = String.valueOf(finalScore.getAway());
        }


        holder.eventHomeScore.setText(homeScoreText);
        holder.eventAwayScore.setText(awayScoreText);


        // Resets the live color, live indicator, top gravity and postponed icon for every state,
        // because the branches below change them only for some states.
        holder.eventTimeLive.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                R.color.colorTextSecondary));
        holder.eventTimeIndicator.setVisibility(View.GONE);
        holder.eventTimeContainer.setGravity(Gravity.TOP);
        holder.postponedMatch.setVisibility(View.GONE);

        // Picks the status area by match state. A state with no case here leaves the status views
        // as the resets above and the recycled view left them.
        switch (event.getState()) {
            // An upcoming match hides the whole time area and centers the favorite star by editing
            // its FrameLayout params in place.
            case INCOMMING:
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeContainer.setVisibility(View.GONE);
                ((FrameLayout.LayoutParams) holder.eventFav.getLayoutParams()).gravity = Gravity.CENTER;
                break;
            // A running match shows the live indicator and a minute counter in the live color. The
            // period names the clock, and its start time (DatePeriod) gives the elapsed time.
            case RUNNING:
                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.postponedMatch.setVisibility(View.GONE);
                holder.eventTimeLive.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                        R.color.colorLive));
                holder.eventTimeIndicator.setVisibility(View.VISIBLE);

                // Both the period and its start time are needed; without either, the minute is
                // counted from kickoff below.
                if (event.getPeriod() != null && event.getDatePeriod() != null) {

                    switch (event.getPeriod()) {
                        case FIRST_HALF_TIME:
                            // Minute equals ((now minus period start in ms) / 1000 + getOffsetGMT)
                            // / 60 with integer division, so the offset is added as seconds. A
                            // start 1,230,000 ms ago with offset 0 gives 1230 s, shown as minute
                            // 20.
                            holder.eventTimeLive.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (int) ((((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60)));
                            break;
                        case SECOND_HALF_TIME:
                            // Same formula with 45 added, so 1,230,000 ms into the second half
                            // shows minute 65.
                            holder.eventTimeLive.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 45 + (int) ((((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60)));
                            break;
                        case HALF_TIME:
                            holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_HALF_TIME));
                            break;
                        case EXTRA_TIME:
                            // Same formula with 90 added for extra time, so 300,000 ms in shows
                            // minute 95.
                            holder.eventTimeLive.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), 90 + (int) ((((new Date().getTime() - event.getDateTimePeriod().toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60)));
                            break;
                        case PENALTY:
                            holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_PENALTY));
                            break;
                        // A running event whose period is END shows the same finish labels as the
                        // FINISHED state: penalties first, then extra time, then a plain end.
                        case END:
                            if (event.getScores() != null && event.getScores().getPenalty() != null) {
                                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                            } else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                            } else {
                                holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                            }
                            break;
                        // Any other period sets no text, so the live text keeps whatever the
                        // recycled view last showed.
                        default:

                            break;
                    }
                } else {
                    // Fallback counts from the event's kickoff DateTime with the same
                    // seconds-and-offset formula and no added base minute.
                    holder.eventTimeLive.setText(String.format(context.getResources().getString(R.string.EVENT_LIST_EVENT_TIME), (int) ((((new Date().getTime() - event.getDateTime().toDateTime().getMillis()) / 1000) + Parameters.getOffsetGMT()) / 60)));
                }
                break;
            // A finished match shows a centered end label without the live indicator, and
            // highlights the winner by swapping each name view for its "win" twin.
            case FINISHED:

                holder.eventTimeLive.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.postponedMatch.setVisibility(View.GONE);

                holder.eventTimeIndicator.setVisibility(View.GONE);
                // Penalty takes precedence over extra time.
                if (event.getScores() != null && event.getScores().getPenalty() != null) {
                    holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_PENALTY));
                } else if (event.getScores() != null && event.getScores().getExtraTime() != null) {
                    holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END_EXTRA));
                } else {
                    holder.eventTimeLive.setText(context.getResources().getText(R.string.EVENT_LIST_EVENT_TIME_END));
                }

                // The win view takes the already built text, card icons included, from the plain
                // name view, which is then hidden. With a 2 to 1 result only the home side
                // switches.
                if (finalScore != null) {
                    if (finalScore.getHome() > finalScore.getAway()) {
                        holder.eventHomeName.setVisibility(View.GONE);
                        holder.eventHomeNameWin.setVisibility(View.VISIBLE);
                        holder.eventHomeNameWin.setText(holder.eventHomeName.getText());
                    } else if (finalScore.getHome() < finalScore.getAway()) {
                        holder.eventAwayName.setVisibility(View.GONE);
                        holder.eventAwayNameWin.setVisibility(View.VISIBLE);
                        holder.eventAwayNameWin.setText(holder.eventAwayName.getText());
                    } else {
                        // finalScore is non-null only when getScores returned non-null, so
                        // getScores can be dereferenced here. On a level score, penalties decide
                        // the winner; with no penalties, or level penalties, neither name is
                        // highlighted.
                        if (event.getScores().getPenalty() != null) {
                            IScores.Penalty penalty = event.getScores().getPenalty();
                            if (penalty.getHome() > penalty.getAway()) {
                                holder.eventHomeName.setVisibility(View.GONE);
                                holder.eventHomeNameWin.setVisibility(View.VISIBLE);
                                holder.eventHomeNameWin.setText(holder.eventHomeName.getText());
                            } else if (penalty.getHome() < penalty.getAway()) {
                                holder.eventAwayName.setVisibility(View.GONE);
                                holder.eventAwayNameWin.setVisibility(View.VISIBLE);
                                holder.eventAwayNameWin.setText(holder.eventAwayName.getText());
                            }
                        }
                    }
                }

                break;
            // A delayed match shows the postponed icon in a centered time area and hides the live
            // text and indicator.
            case DELAYED:
                holder.postponedMatch.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setVisibility(View.VISIBLE);
                holder.eventTimeContainer.setGravity(Gravity.CENTER);
                holder.eventTimeIndicator.setVisibility(View.GONE);
                holder.eventTimeLive.setVisibility(View.GONE);
                break;
            // Each stoppage or withdrawal state from here on shows a centered time area with a
            // single status label from its own string resource and no live indicator.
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
        }

        // The favorite star is offered only for upcoming and running matches; every other state
        // hides it and drops its listeners.
        switch (event.getState()) {
            case INCOMMING:
            case RUNNING:
                holder.eventFavContainer.setVisibility(View.VISIBLE);
                // The icon is set from stored favorite state on each bind, so it stays right when
                // the row is recycled.
                if (Favoris.isEventFavoris(holder.itemView.getContext(), event.getId())) {
                    ((ImageView) holder.eventFav).setImageResource(R.drawable.star_full);
                } else {
                    ((ImageView) holder.eventFav).setImageResource(R.drawable.ic_star_outline);
                }

                // A long press only adds an event favorite, consumes the press, and updates this
                // row's icon directly without rebinding the list.
                holder.eventFavClickZone.setOnLongClickListener(view -> {
                    boolean isFav = Favoris.isEventFavoris(view.getContext(), event.getId());

                    if (!isFav) {
                        Favoris.toggleEvent(view.getContext(), event.getId(), new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                // Same first-favorite dialog as the title row, but here mContext
                                // is used without a null check, so it must be set.
                                if (Parameters.isFirstClickOnFav(mContext)) {
                                    InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                            .show(((FragmentActivity) (mContext)).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(mContext);
                                }
                                ((ImageView) holder.eventFav).setImageResource(R.drawable.star_full);
                            }

                            @Override
                            public void remove() {
                                ((ImageView) holder.eventFav).setImageResource(R.drawable.ic_star_outline);
                                // Removing also deletes the event's id key from the
                                // "pref_single_f_e" preferences.
                                holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(event.getId())).apply();
                            }

                            @Override
                            public void error(String string) {
                                Toast.makeText(holder.itemView.getContext(), string, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    return true;
                });

                // A tap toggles in both directions. It captures the Event bound now, so a recycled
                // holder gets a fresh listener on each bind.
                holder.eventFavClickZone.setOnClickListener(v -> Favoris.toggleEvent(v.getContext(), event.getId(), new Favoris.FavoriteListener() {
                    @Override
                    public void add() {
                        if (Parameters.isFirstClickOnFav(mContext)) {
                            InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                    .show(((FragmentActivity) (mContext)).getSupportFragmentManager(), "InfoDialog");
                            Parameters.setFirstClickOnFav(mContext);
                        }
                        ((ImageView) holder.eventFav).setImageResource(R.drawable.star_full);
                        // After a tap, every row is rebound so other rows for the same event
                        // refresh too; the long press path only updates this row.
                        notifyDataSetChanged();
                    }

                    @Override
                    public void remove() {
                        ((ImageView) holder.eventFav).setImageResource(R.drawable.ic_star_outline);
                        holder.itemView.getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(event.getId())).apply();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(String string) {
                        Toast.makeText(holder.itemView.getContext(), string, Toast.LENGTH_LONG).show();
                    }
                }));
                break;
            // Listeners are cleared here, or a recycled view could still toggle the event it
            // showed before.
            default:
                holder.eventFavContainer.setVisibility(View.GONE);
                holder.eventFavClickZone.setOnClickListener(null);
                holder.eventFavClickZone.setOnLongClickListener(null);
                break;
        }

        // The listener is read when the tap happens, so setListener also applies to rows bound
        // earlier.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onEventSelected(event);
            }
        });
    }

    /**
     * Sets the title on a plain group header and hides the subtitle view whenever no subtitle is
     * passed.
     */
    private void bindCompetition(@NonNull ViewHolder holder, String competitionTitle,
                                 String competitionSubTitle) {
        holder.competitionTitle.setText(competitionTitle);

        if (competitionSubTitle == null) {
            holder.competitionSubTitle.setVisibility(View.GONE);
        } else {
            holder.competitionSubTitle.setVisibility(View.VISIBLE);
            holder.competitionSubTitle.setText(competitionSubTitle);
        }

        holder.itemView.setSelected(true);
    }

    /**
     * Binds a header whose spinner lists every group (days, dates or rounds) of the competition.
     * Choosing a group replaces the header's event rows in mEventList with that group's events.
     * Nothing is bound unless the detail and its type are present.
     */
    private void bindCompetitionWithSpinner(@NonNull ViewHolder holder, Container container) {
        if (container.competitionDetail != null && container.competitionDetail.getType() != null) {
            switch (container.competitionDetail.getType()) {
                case DAY:
                    // Groups are rebuilt from the full event list on every bind, so the spinner
                    // always offers every day present in the detail.
                    if (container.competitionDetail.getEventList() != null) {
                        final String dayPrefix = holder.itemView.getContext().getResources().getString(R.string.COMPETITION_EVENT_LIST_DAY) + " ";
                        final Map<Integer, List<Event>> listMap = new HashMap<>();
                        final ArrayList<String> comboItems = new ArrayList<>();
                        for (Event event : container.competitionDetail.getEventList()) {
                            final Integer day = event.getDay();
                            if (!listMap.containsKey(day)) {
                                listMap.put(day, new ArrayList<>());
                                comboItems.add(dayPrefix + day);
                            }
                            listMap.get(day).add(event);
                        }

                        // Labels are sorted by the number after the prefix, so "Day 10" and "Day
                        // 2" come out as 2 then 10 rather than in string order. Every label must
                        // end in an integer once the prefix is removed.
                        Collections.sort(comboItems, (o1, o2) -> {
                            String noPrefixOne = o1.replace(dayPrefix, "");
                            String noPrefixTwo = o2.replace(dayPrefix, "");

                            return Integer.valueOf(noPrefixOne).compareTo(Integer.valueOf(noPrefixTwo));
                        });

                        // The same system dropdown layout is used for the closed spinner and for
                        // its list.
                        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_spinner_dropdown_item, comboItems);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        holder.competitionSpinner.setAdapter(spinnerAdapter);
                        // Preselects the header's current day, so the spinner opens on the group
                        // whose rows are shown.
                        final int selectedPosition = spinnerAdapter.getPosition(dayPrefix + container.day);
                        holder.competitionSpinner.setSelection(selectedPosition);
                        holder.competitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // index is the first event row under this header, the row right
                                // after it, or -1 when no row carries this competition id.
                                int index = getIndexFromCompetitionId(container.competitionId);
                                int sizeListEvents = container.sizeListEvents;
                                Integer spinnerSelectedDay = Integer.valueOf(((String) parent.getItemAtPosition(position)).replace(dayPrefix, ""));
                                // Acts only when another day was chosen or the header moved since
                                // the last swap, so reporting the day already shown changes
                                // nothing. The int day is compared with the unboxed Integer by
                                // value.
                                if (container.day != spinnerSelectedDay || (index != -1 && container.indexStart != index)) {
                                    container.indexStart = index;
                                    // Removes the sizeListEvents rows recorded for the old day,
                                    // starting at index. The size check stops removal at the end
                                    // of the list.
                                    for (int i = 0; i < sizeListEvents; i++) {
                                        if (index < mEventList.size()) {
                                            mEventList.remove(index);
                                        }
                                    }
                                    // Inserts the chosen day's events at increasing positions from
                                    // index, keeping their original order; the last inserted row
                                    // is marked isLast.
                                    List<Event> listEvent = listMap.get(spinnerSelectedDay);
                                    Iterator<Event> iterator = listEvent.iterator();
                                    while (iterator.hasNext()) {
                                        Event event = iterator.next();
                                        final Container eventContainer = new Container();
                                        eventContainer.event = event;
                                        eventContainer.isLast = !iterator.hasNext();
                                        mEventList.add(index, eventContainer);
                                        index++;
                                    }

                                    // Storing the new day and count lets the next selection remove
                                    // exactly the rows inserted here.
                                    container.day = spinnerSelectedDay;
                                    container.sizeListEvents = listMap.get(spinnerSelectedDay).size();
                                    notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }
                    break;
                // Same swap as the day case, with groups keyed by each event's local date.
                case DATE:
                    if (container.competitionDetail.getEventList() != null) {
                        final Map<LocalDate, List<Event>> listMap = new HashMap<>();
                        // Dates are listed in the order they first appear in the event list; they
                        // are not sorted.
                        final ArrayList<LocalDate> comboItems = new ArrayList<>();
                        for (Event event : container.competitionDetail.getEventList()) {
                            final LocalDate date = event.getDateTime().toLocalDate();
                            if (!listMap.containsKey(date)) {
                                listMap.put(date, new ArrayList<>());
                                comboItems.add(date);
                            }
                            listMap.get(date).add(event);
                        }
                        // The adapter shows each LocalDate through toString, which in Joda is the
                        // ISO form yyyy-MM-dd.
                        final ArrayAdapter<LocalDate> spinnerAdapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_spinner_dropdown_item, comboItems);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        holder.competitionSpinner.setAdapter(spinnerAdapter);
                        final int selectedPosition = spinnerAdapter.getPosition(container.date);
                        holder.competitionSpinner.setSelection(selectedPosition);
                        holder.competitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                int index = getIndexFromCompetitionId(container.competitionId);
                                int sizeListEvents = container.sizeListEvents;
                                LocalDate spinnerSelectedDate = (LocalDate) parent.getItemAtPosition(position);
                                // The date is compared with equals, so container.date must be
                                // non-null whenever this listener fires.
                                if (!container.date.equals(spinnerSelectedDate) || (index != -1 && container.indexStart != index)) {
                                    container.indexStart = index;
                                    for (int i = 0; i < sizeListEvents; i++) {
                                        if (index < mEventList.size()) {
                                            mEventList.remove(index);
                                        }
                                    }

                                    List<Event> listEvent = listMap.get(spinnerSelectedDate);
                                    Iterator<Event> iterator = listEvent.iterator();
                                    while (iterator.hasNext()) {
                                        Event event = iterator.next();
                                        final Container eventContainer = new Container();
                                        eventContainer.event = event;
                                        eventContainer.isLast = !iterator.hasNext();
                                        mEventList.add(index, eventContainer);
                                        index++;
                                    }

                                    container.date = spinnerSelectedDate;
                                    container.sizeListEvents = listMap.get(spinnerSelectedDate).size();
                                    notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }
                    break;
                // Same swap again, with groups keyed by round name.
                case CUP:
                    if (container.competitionDetail.getEventList() != null) {
                        // A LinkedHashMap keeps rounds in the order they first appear in the event
                        // list, which is also the spinner order.
                        final Map<String, List<Event>> listMap = new LinkedHashMap<>();
                        final ArrayList<String> comboItems = new ArrayList<>();
                        for (Event event : container.competitionDetail.getEventList()) {
                            final String roundName = event.getRound();
                            if (!listMap.containsKey(roundName)) {
                                listMap.put(roundName, new ArrayList<>());
                                comboItems.add(roundName);
                            }
                            listMap.get(roundName).add(event);
                        }


                        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(holder.itemView.getContext(), android.R.layout.simple_spinner_dropdown_item, comboItems);
                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        holder.competitionSpinner.setAdapter(spinnerAdapter);
                        final int selectedPosition = spinnerAdapter.getPosition(container.round);
                        holder.competitionSpinner.setSelection(selectedPosition);
                        holder.competitionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                int index = getIndexFromCompetitionId(container.competitionId);
                                int sizeListEvents = container.sizeListEvents;
                                String spinnerSelectedRound = (String) parent.getItemAtPosition(position);
                                // The round is compared with equals, so container.round must be
                                // non-null whenever this listener fires.
                                if (!container.round.equals(spinnerSelectedRound) || (index != -1 && container.indexStart != index)) {
                                    container.indexStart = index;
                                    for (int i = 0; i < sizeListEvents; i++) {
                                        if (index < mEventList.size()) {
                                            mEventList.remove(index);
                                        }
                                    }
                                    List<Event> listEvent = listMap.get(spinnerSelectedRound);
                                    Iterator<Event> iterator = listEvent.iterator();
                                    while (iterator.hasNext()) {
                                        Event event = iterator.next();
                                        final Container eventContainer = new Container();
                                        eventContainer.event = event;
                                        eventContainer.isLast = !iterator.hasNext();
                                        mEventList.add(index, eventContainer);
                                        index++;
                                    }


                                    container.round = spinnerSelectedRound;
                                    container.sizeListEvents = listMap.get(spinnerSelectedRound).size();
                                    notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    }

                    break;
            }

        }
    }

    /**
     * Finds the first row whose competitionId matches, skipping rows with id 0, which include the
     * title and event rows. If the header with id 7 is at position 1, this returns 2, the slot of
     * its first event.
     */
    private int getIndexFromCompetitionId(int competitionId) {
        for (int i = 0; i < mEventList.size(); i++) {
            if (mEventList.get(i).competitionId != 0 && mEventList.get(i).competitionId == competitionId) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // The count is the number of rows in mEventList, including progress placeholders.
        return mEventList != null ? mEventList.size() : 0;
    }

    /**
     * The type is chosen from which fields the Container has filled: null means the progress row,
     * an event means an event row, a title or subtitle means a header (with or without a spinner),
     * and anything else is the competition title row.
     */
    @Override
    public int getItemViewType(int position) {
        Container container = mEventList.get(position);
        if (container == null) {
            return TYPE_LOADER;
        } else if (container.event != null) {
            return TYPE_EVENT;
        } else if (container.title != null || container.subTitle != null) {
            return container.hasSpinner ? TYPE_COMPETITION_WITH_SPINNER : TYPE_COMPETITION;
        } else {
            return TYPE_TITLE;
        }
    }

    /**
     * Appends rows for one CompetitionDetail, grouped by its type. With firstCall it adds the
     * title row and one header with only the current group, and that header gets a spinner if
     * there are several groups. Otherwise it adds a plain header and the events for every group.
     * Then it refreshes the whole list.
     */
    public void addEvent(Context context, CompetitionDetail competitionDetail, boolean firstCall) {
        // Nothing is added when the context, the detail or its type is missing, but the list is
        // still refreshed at the end.
        if (context != null && competitionDetail != null && competitionDetail.getType() != null) {

            switch (competitionDetail.getType()) {
                case DAY:
                    if (competitionDetail.getEventList() != null) {
                        // Events are grouped by day number, keeping the order of the event list
                        // within each day.
                        final Map<Integer, List<Event>> listMap = new HashMap<>();
                        for (Event event : competitionDetail.getEventList()) {
                            final Integer day = event.getDay();
                            if (!listMap.containsKey(day)) {
                                listMap.put(day, new ArrayList<>());
                            }
                            listMap.get(day).add(event);
                        }

                        // The first call lists only one day and leaves the switch with break, so
                        // the all-days listing below runs only for later calls.
                        if (firstCall) {

                            final Container container0 = new Container();
                            if (competitionDetail.getSeason() != null) {
                                // With a season, the name comes from checkName, which merges the
                                // season's competition name and the detail name. Without a season,
                                // the detail name is used as it is.
                                container0.competitionName = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);

                            } else {
                                container0.competitionName = competitionDetail.getName();
                            }
                            // The title row gets the call id for the favorite star; the day header
                            // gets the detail id, which getIndexFromCompetitionId later matches.
                            container0.commonId = competitionDetail.getCallId();
                            mEventList.add(container0);

                            // The current day comes from the detail when it provides one, even if
                            // no event falls on that day.
                            if (competitionDetail.getDay() != null) {
                                final Integer day = competitionDetail.getDay();

                                final Container container = new Container();
                                container.title = context.getString(R.string.COMPETITION_EVENT_LIST_DAY) + " " + day;
                                container.day = day;
                                // A spinner appears only when the events cover more than one day;
                                // with one day, a plain header is used.
                                container.hasSpinner = listMap.size() > 1;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getId();
                                // When the current day has no events the count is 0, and the
                                // header is added with no event rows under it.
                                container.sizeListEvents = listMap.get(day) != null ? listMap.get(day).size() : 0;
                                mEventList.add(container);


                                if (listMap.get(day) != null) {
                                    List<Event> listEvent = listMap.get(day);
                                    Iterator<Event> iterator = listEvent.iterator();
                                    while (iterator.hasNext()) {
                                        Event event = iterator.next();
                                        final Container eventContainer = new Container();
                                        eventContainer.event = event;
                                        eventContainer.isLast = !iterator.hasNext();
                                        mEventList.add(eventContainer);
                                    }
                                }
                            } else {
                                // Without a current day, the first key of the HashMap is used. The
                                // map must be non-empty, since the iterator's next would throw on
                                // an empty map.
                                final Integer day = getFirstKeyMapDay(listMap);

                                final Container container = new Container();
                                container.title = context.getString(R.string.COMPETITION_EVENT_LIST_DAY) + " " + day;
                                container.day = day;
                                container.hasSpinner = listMap.size() > 1;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getId();
                                container.sizeListEvents = listMap.get(day) != null ? listMap.get(day).size() : 0;
                                mEventList.add(container);


                                if (listMap.get(day) != null) {
                                    List<Event> listEvent = listMap.get(day);
                                    Iterator<Event> iterator = listEvent.iterator();
                                    while (iterator.hasNext()) {
                                        Event event = iterator.next();
                                        final Container eventContainer = new Container();
                                        eventContainer.event = event;
                                        eventContainer.isLast = !iterator.hasNext();
                                        mEventList.add(eventContainer);
                                    }
                                }
                            }
                            break;
                        }
                        // sort keys

                        final TreeSet<Integer> sortedKeys = new TreeSet<>(listMap.keySet());
                        // Later calls list every day in ascending order through the TreeSet, each
                        // under a plain header with no spinner.
                        for (Integer day : sortedKeys) {
                            final Container container = new Container();
                            container.title = context.getString(R.string.COMPETITION_EVENT_LIST_DAY) + " " + day;
                            container.day = day;
                            container.hasSpinner = false;
                            mEventList.add(container);

                            if (listMap.get(day) != null) {
                                List<Event> listEvent = listMap.get(day);
                                Iterator<Event> iterator = listEvent.iterator();
                                while (iterator.hasNext()) {
                                    Event event = iterator.next();
                                    final Container eventContainer = new Container();
                                    eventContainer.event = event;
                                    eventContainer.isLast = !iterator.hasNext();
                                    mEventList.add(eventContainer);
                                }
                            }
                        }
                    }
                    break;
                case DATE:
                    if (competitionDetail.getEventList() != null) {
                        final Map<LocalDate, List<Event>> listMap = new HashMap<>();
                        for (Event event : competitionDetail.getEventList()) {
                            // Events are grouped by the local date part of their DateTime, so two
                            // matches on the same day share one header.
                            final LocalDate date = event.getDateTime().toLocalDate();

                            if (!listMap.containsKey(date)) {
                                listMap.put(date, new ArrayList<>());
                            }

                            listMap.get(date).add(event);
                        }

                        if (firstCall) {
                            final Container container0 = new Container();
                            if (competitionDetail.getSeason() != null) {
                                container0.competitionName = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);
                            } else {
                                container0.competitionName = competitionDetail.getName();
                            }
                            container0.commonId = competitionDetail.getCallId();
                            mEventList.add(container0);

                            if (competitionDetail.getDate() != null) {
                                final LocalDate date = competitionDetail.getDate();

                                final Container container = new Container();
                                // The header title is the date's toString, for example
                                // "2024-03-14".
                                container.title = date.toString();
                                container.date = date;
                                container.hasSpinner = listMap.size() > 1;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getId();
                                if (listMap.get(date) != null) {
                                    container.sizeListEvents = listMap.get(date).size();
                                }
                                mEventList.add(container);

                                if (listMap.get(date) != null) {
                                    List<Event> listEvent = listMap.get(date);
                                    Iterator<Event> iterator = listEvent.iterator();
                                    while (iterator.hasNext()) {
                                        Event event = iterator.next();
                                        final Container eventContainer = new Container();
                                        eventContainer.event = event;
                                        eventContainer.isLast = !iterator.hasNext();

                                        mEventList.add(eventContainer);
                                    }
                                }
                            } else {
                                // Without a current date, the first key of the map is used, so the
                                // event list must contain at least one event.
                                final LocalDate date = getFirstKeyMapDate(listMap);

                                final Container container = new Container();
                                container.title = date.toString();
                                container.date = date;
                                container.hasSpinner = listMap.size() > 1;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getId();
                                container.sizeListEvents = listMap.get(date).size();
                                mEventList.add(container);

                                List<Event> listEvent = listMap.get(date);
                                Iterator<Event> iterator = listEvent.iterator();
                                while (iterator.hasNext()) {
                                    Event event = iterator.next();
                                    final Container eventContainer = new Container();
                                    eventContainer.event = event;
                                    eventContainer.isLast = !iterator.hasNext();

                                    mEventList.add(eventContainer);
                                }

                            }
                            break;
                        }
                        // sort keys
                        final TreeSet<LocalDate> sortedKeys = new TreeSet<>(listMap.keySet());
                        // Later calls list every date in ascending order, each under a plain
                        // header.
                        for (LocalDate date : sortedKeys) {
                            final Container container = new Container();
                            container.title = date.toString();
                            container.date = date;
                            container.hasSpinner = false;
                            mEventList.add(container);

                            List<Event> listEvent = listMap.get(date);
                            Iterator<Event> iterator = listEvent.iterator();
                            while (iterator.hasNext()) {
                                Event event = iterator.next();
                                final Container eventContainer = new Container();
                                eventContainer.event = event;
                                eventContainer.isLast = !iterator.hasNext();

                                mEventList.add(eventContainer);
                            }
                        }
                    }
                    break;
                case CUP:
                    if (competitionDetail.getEventList() != null) {
                        final Map<String, List<Event>> listMap = new LinkedHashMap<>();
                        for (Event event : competitionDetail.getEventList()) {
                            final String roundName = event.getRound();
                            if (!listMap.containsKey(roundName)) {
                                listMap.put(roundName, new ArrayList<>());
                            }

                            listMap.get(roundName).add(event);
                        }

                        if (firstCall) {
                            final Container container0 = new Container();
                            if (competitionDetail.getSeason() != null) {
                                container0.competitionName = checkName(competitionDetail.getSeason().getCompetition(), competitionDetail);
                            } else {
                                container0.competitionName = competitionDetail.getName();
                            }
                            container0.commonId = competitionDetail.getCallId();
                            mEventList.add(container0);

                            // The current round comes from the detail when it provides one; the
                            // header then shows that round name.
                            if (competitionDetail.getActualCupRound() != null) {
                                final String round = competitionDetail.getActualCupRound();
                                final Container container = new Container();
                                container.title = round;
                                container.round = round;
                                container.hasSpinner = listMap.size() > 1;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getId();
                                container.sizeListEvents = listMap.get(round) != null ? listMap.get(round).size() : 0;
                                mEventList.add(container);

                                if (listMap.get(round) != null) {
                                    List<Event> listEvent = listMap.get(round);
                                    Iterator<Event> iterator = listEvent.iterator();
                                    while (iterator.hasNext()) {
                                        Event event = iterator.next();
                                        final Container eventContainer = new Container();
                                        eventContainer.event = event;
                                        eventContainer.isLast = !iterator.hasNext();
                                        mEventList.add(eventContainer);
                                    }
                                }
                            } else {
                                // Without a current round, the first round seen in the event list
                                // is used, since the map keeps insertion order.
                                final String round = getFirstKeyMapCup(listMap);
                                final Container container = new Container();
                                container.title = round;
                                container.round = round;
                                container.hasSpinner = listMap.size() > 1;
                                container.competitionDetail = competitionDetail;
                                container.competitionId = competitionDetail.getId();
                                container.sizeListEvents = listMap.get(round).size();
                                mEventList.add(container);

                                List<Event> listEvent = listMap.get(round);
                                Iterator<Event> iterator = listEvent.iterator();
                                while (iterator.hasNext()) {
                                    Event event = iterator.next();
                                    final Container eventContainer = new Container();
                                    eventContainer.event = event;
                                    eventContainer.isLast = !iterator.hasNext();
                                    mEventList.add(eventContainer);
                                }
                            }

                            break;
                        }

                        // Later calls list rounds in the order they first appear, not sorted.
                        for (String round : listMap.keySet()) {
                            final Container container = new Container();
                            container.title = round;
                            container.round = round;
                            container.hasSpinner = false;
                            mEventList.add(container);

                            List<Event> listEvent = listMap.get(round);
                            Iterator<Event> iterator = listEvent.iterator();
                            while (iterator.hasNext()) {
                                Event event = iterator.next();
                                final Container eventContainer = new Container();
                                eventContainer.event = event;
                                eventContainer.isLast = !iterator.hasNext();
                                mEventList.add(eventContainer);
                            }
                        }
                    }
                    break;
            }
        }
        // Runs on every call, including ones that added nothing, so the whole list is rebound.
        notifyDataSetChanged();
    }

    /**
     * Returns the first key in the map's iteration order. An empty map makes next throw
     * NoSuchElementException.
     */
    private Integer getFirstKeyMapDay(Map<Integer, List<Event>> listMap) {
        Iterator it = listMap.keySet().iterator();
        return (Integer) it.next();
    }

    private LocalDate getFirstKeyMapDate(Map<LocalDate, List<Event>> listMap) {
        Iterator it = listMap.keySet().iterator();
        return (LocalDate) it.next();
    }

    private String getFirstKeyMapCup(Map<String, List<Event>> listMap) {
        Iterator it = listMap.keySet().iterator();
        return (String) it.next();
    }

    /**
     * Returns the live row list, not a copy, so callers can edit the rows this adapter shows.
     */
    public List<Container> getEventList() {
        return mEventList;
    }

    /**
     * Empties the rows and rebinds. The loading flag is not touched, so a pending load still has
     * to be ended with setLoaded.
     */
    public void clearList() {
        mEventList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the first row whose day matches, or 0 when none does. Rows without a day keep the
     * default day of 0, so asking for day 0 returns the first row in the list.
     */
    public int getDayPosition(int selectedDay) {
        for (int i = 0; i < mEventList.size(); i++) {
            if (mEventList.get(i).day == selectedDay) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first row with that round name, or 0 for a null or unknown round.
     */
    public int getCupRoundNamePosition(String round) {
        if (round != null) {
            for (int i = 0; i < mEventList.size(); i++) {
                if (round.equals(mEventList.get(i).round)) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * Returns the first row with that date, or 0 when none matches. date must be non-null, since
     * equals is called on it.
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
     * Replaces any earlier listener; null stops event taps from being reported.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * One row of the list. Which fields are filled decides the row type in getItemViewType; the
     * other fields keep their defaults.
     */
    static class Container {
        /**
         * Whole detail kept only on spinner headers, so the spinner can rebuild its groups when
         * bound.
         */
        CompetitionDetail competitionDetail;
        /**
         * Match day of a day header. Other rows keep 0.
         */
        int day;
        String title = null;
        /**
         * Counts toward the header check in getItemViewType and is passed to bindCompetition as
         * the subtitle.
         */
        final String subTitle = null;
        /**
         * Date of a date header; compared with equals by getDatePosition and the date spinner.
         */
        LocalDate date = null;
        /**
         * Round name of a cup header; compared with equals by getCupRoundNamePosition and the
         * round spinner.
         */
        String round = null;
        /**
         * Set only on event rows. A non-null value makes the row an event row, whatever else is
         * filled.
         */
        Event event = null;
        /**
         * Marks the last event of a group when the rows are built.
         */
        boolean isLast = false;
        /**
         * Text of the competition title row.
         */
        String competitionName = null;
        /**
         * Id passed to Favoris for the title row star; the star is bound only when this is
         * non-null.
         */
        Integer commonId = null;
        /**
         * Detail id on headers that addEvent creates on a first call; 0 elsewhere, and 0 is
         * skipped by getIndexFromCompetitionId.
         */
        int competitionId = 0;
        /**
         * Defaults to true, so every header addEvent creates sets it explicitly.
         */
        boolean hasSpinner = true;
        /**
         * Number of event rows now under a spinner header; the spinner removes this many rows
         * before inserting a new group.
         */
        int sizeListEvents = 0;
        /**
         * Header position recorded at the last spinner swap. A differing position forces a rebuild
         * even when the same group is chosen again.
         */
        int indexStart = 0;
    }

    /**
     * Holds the child views for one row type. Only the fields for its viewType are looked up and
     * the rest stay null, so binding must follow the stored viewType.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final int viewType;
        TextView competitionTitle;
        TextView competitionSubTitle;
        View eventFavClickZone;
        View eventFavContainer;
        View eventFav;
        TextView eventDate;
        TextView eventTime;
        TextView eventHomeName;
        TextView eventHomeNameWin;
        TextView eventHomeScore;
        TextView eventAwayName;
        TextView eventAwayNameWin;
        TextView eventAwayScore;
        TextView eventTimeLive;
        View eventTimeIndicator;
        private TextView mTitle;
        RelativeLayout eventTimeContainer;
        TextView eventFirstScore;
        ProgressBar progressBar;
        Spinner competitionSpinner;
        private ImageView mFavorite;
        private ImageView postponedMatch;


        /**
         * Looks up child views by id for the given type only. Views missing from the inflated
         * layout come back null, which the title branch checks for the favorite star.
         */
        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType) {
                case TYPE_COMPETITION:
                    competitionTitle = itemView.findViewById(R.id.ranking_ranking_event_list_competition_cell_title);
                    competitionSubTitle = itemView.findViewById(R.id.ranking_ranking_event_list_competition_cell_subtitle);
                    break;
                case TYPE_COMPETITION_WITH_SPINNER:
                    competitionSpinner = itemView.findViewById(R.id.ranking_ranking_event_list_competition_cell_spinner);
                    break;
                case TYPE_EVENT:
                    eventFavClickZone = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_fav_click_container);
                    eventFavContainer = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_fav_container);
                    eventFav = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_fav);
                    eventTimeContainer = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_time_container);
                    eventTimeIndicator = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_indicator);
                    eventTime = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_time);
                    eventTimeLive = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_live_time);
                    eventDate = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_date);
                    eventHomeName = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_home_name);
                    eventHomeNameWin = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_home_name_win);
                    eventHomeScore = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_home_score);
                    eventAwayName = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_away_name);
                    eventAwayNameWin = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_away_name_win);
                    eventAwayScore = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_away_score);
                    postponedMatch = itemView.findViewById(R.id.postponed_match_logo);
                    eventFirstScore = itemView.findViewById(R.id.ranking_ranking_event_list_event_cell_tv_first_score);
                    break;
                case TYPE_LOADER:
                    progressBar = itemView.findViewById(R.id.progressBar1);
                    break;
                case TYPE_TITLE:
                    mTitle = itemView.findViewById(R.id.ranking_ranking_ranking_list_title_competition);
                    mFavorite = itemView.findViewById(R.id.ranking_ranking_ranking_list_title_favorite);
                    break;
            }
        }

    }

    /**
     * Builds the title row text from the season's competition and the detail. Competition "Cup"
     * with detail "Final Stage" gives "Cup - Final Stage"; detail "Cup B" gives "Cup B", since it
     * already contains "Cup". competition must be non-null.
     */
    private String checkName(Competition competition, CompetitionDetail competitionDetail) {

        String competitionName;

        // A country flagged as a competition uses the detail name, or the country name when the
        // detail name is null or empty. isCompetition is checked for null before it is unboxed.
        if (competition.getCountry() != null && competition.getCountry().isCompetition() != null && competition.getCountry().isCompetition()) {
            competitionName = competitionDetail.getName();
            if (TextUtils.isEmpty(competitionName)) {
                competitionName = competition.getCountry().getName();
            }
        } else {
            // An absent detail name, or one equal to the competition name, falls through to the
            // plain competition name.
            if (competitionDetail.getName() != null && !competitionDetail.getName().equals(competition.getName())) {
                if (competitionDetail.getName().contains(competition.getName())) {
                    competitionName = competitionDetail.getName();
                } else {
                    competitionName = competition.getName() + " - " + competitionDetail.getName();
                }
            } else {
                competitionName = competition.getName();
            }
        }

        return competitionName;
    }

    /**
     * Receives the Event of a tapped event row. Implementers get the same object that was bound,
     * not a copy.
     */
    public interface Listener {
        void onEventSelected(Event event);
    }
}
