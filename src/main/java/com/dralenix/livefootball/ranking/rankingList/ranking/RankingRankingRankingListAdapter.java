/*
 * Feeds a RecyclerView with football standings: each addRankingList call appends an optional
 * competition title row, one row per team sorted by rank, and a legend row listing the distinct
 * team states. Every row is a Container in one shared list. getItemViewType maps each entry to a
 * layout, onCreateViewHolder inflates it, ViewHolder looks up only that layout's views, and
 * onBindViewHolder fills them. Title and team rows carry star controls that toggle favorites
 * through Favoris, post FavEventNotification on the default EventBus and refresh the rows. An
 * optional scroll listener asks an OnLoadMoreListener for more data near the end and then waits
 * until setLoaded is called.
 */
package com.dralenix.livefootball.ranking.rankingList.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.ranking.OnLoadMoreListener;
import com.dralenix.livefootball.structure.data.ranking.RankingState;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingTeamSoccer;
import com.dralenix.livefootball.utils.ColorUtils;
import com.dralenix.livefootball.utils.Compat;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.InfoDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankingRankingRankingListAdapter extends RecyclerView.Adapter<RankingRankingRankingListAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder,
     * ViewHolder and onBindViewHolder; the four switches must stay in step, and any unknown code
     * falls to the standard team layout.
     */
    private static final int TYPE_LOADER = 0;
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_LEGEND = 2;
    private static final int TYPE_TITLE = 3;
    /**
     * Controls whether the star on team rows is shown; it stays true unless the boolean
     * constructor sets it.
     */
    private boolean mShowFav = true;
    private OnLoadMoreListener onLoadMoreListener;

    private Listener mListener;
    private FavListener mListenerFav;

    public enum TypeCell{TITLE, TEAM, LEGEND}

    /**
     * One list entry; typeCell selects the row kind and only the fields set by the matching
     * constructor are filled, the rest stay null.
     */
    public class Container{
        public RankingTeamSoccer rankingTeamSoccer = null;
        public TypeCell typeCell;

        public String competitionName;
        public Integer commonId;
        public List<RankingState> rankingStateList;

        /**
         * Team row: the standings data for one team.
         */
        public Container(TypeCell typeCell, RankingTeamSoccer rankingTeamSoccer){
            this.typeCell = typeCell;
            this.rankingTeamSoccer = rankingTeamSoccer;
        }

        /**
         * Title row: the competition name and the id used for its favorite star, either of which
         * may be null.
         */
        public Container(TypeCell typeCell, String competitionName, Integer commonId){
            this.typeCell = typeCell;
            this.competitionName = competitionName;
            this.commonId = commonId;
        }

        /**
         * Legend row: the states whose colors and names are drawn under a block of teams.
         */
        public Container(TypeCell typeCell, List<RankingState> rankingStateList){
            this.typeCell = typeCell;
            this.rankingStateList = rankingStateList;
        }
    }

    /**
     * Backing list for every row, read by position in getItemViewType and onBindViewHolder; the
     * same list object is handed out by getContainerRankingList.
     */
    private List<Container> mContainerRankingList = new ArrayList<>();
    private Context mContext;

    /**
     * Only this constructor keeps a Context, which the favorite callbacks use to show the
     * first-click dialog; they cast it to FragmentActivity, so it must be one.
     */
    RankingRankingRankingListAdapter(Context context) {
        mContext = context;
    }

    /**
     * With this constructor mContext stays null, so the favorite callbacks skip the first-click
     * dialog.
     */
    public RankingRankingRankingListAdapter(boolean showFav) {
        mShowFav = showFav;
    }

    /**
     * Scroll state for paging: loading blocks repeat requests until setLoaded clears it, and
     * visibleThreshold is how many rows from the end a request fires.
     */
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private int visibleThreshold = 5;

    /**
     * Attaches only when the layout manager is a LinearLayoutManager; with any other manager no
     * paging listener is added.
     */
    public void addScrollListener(RecyclerView recyclerView){
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires once the last visible row is within visibleThreshold of the end. For
                    // example, with 20 rows and row 15 last visible, 20 <= 15 + 5 triggers a
                    // request. loading is set even when no listener is registered, so later
                    // requests wait for setLoaded.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after the requested data has been added; until then the scroll listener never
     * asks for more.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case TYPE_LOADER:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                break;
            case TYPE_LEGEND:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ranking_ranking_ranking_list_legend, parent, false);
                break;
            case TYPE_TITLE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ranking_ranking_ranking_list_title, parent, false);
                break;
            case TYPE_STANDARD:
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ranking_ranking_ranking_list_cell, parent, false);
        }
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Switches on the type stored in the holder rather than re-reading the entry, so the view
        // fields used here are the ones ViewHolder found for that layout.
        switch (holder.viewType){
            case TYPE_LOADER:
                holder.progressBar.setIndeterminate(true);
                break;
            case TYPE_TITLE:
                // Sets the background on every bind, since row views are recycled and reused.
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBackground));
                if (mContainerRankingList.get(position).competitionName != null)
                    holder.mTitle.setText(mContainerRankingList.get(position).competitionName);

                // The star is set up only when the title has a competition id; otherwise mFavorite
                // keeps whatever state it had.
                if (mContainerRankingList.get(position).commonId != null){
                    //get isFavorite
                    Drawable drawableStar = null;
                    // Chooses a filled or empty star from the stored favorite state and sizes it
                    // from dimension resources; if the context is null the drawable stays null and
                    // the star image is cleared.
                    if (holder.itemView.getContext() != null) {
                        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), mContainerRankingList.get(position).commonId)) {
                            drawableStar = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_full);
                        } else {
                            drawableStar = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_empty_dark);
                        }
                        drawableStar.setBounds(0, 0,(int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_width),(int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_height));
                    }
                    if (holder.mFavorite != null) {
                        holder.mFavorite.setVisibility(View.VISIBLE);
                        holder.mFavorite.setImageDrawable(drawableStar);

                        // Long press: a competition that is already a favorite only gets the
                        // notification with code 703 and a refresh. Otherwise it is toggled
                        // through Favoris, and the callbacks report the result. The row position
                        // is read at click time through getAdapterPosition because the bound
                        // position may have changed since binding.
                        holder.mFavorite.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                final String nameFav = mContainerRankingList.get(holder.getAdapterPosition()).competitionName;

                                if (Favoris.isCompetitionFavoris(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId)) {
                                    EventBus.getDefault().post(new FavEventNotification(true, mContainerRankingList.get(holder.getAdapterPosition()).commonId, nameFav, null, 703));
                                    notifyDataSetChanged();
                                } else {
                                    Favoris.toggleCompetition(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId,
                                            new Favoris.FavoriteListener() {
                                                @Override
                                                public void add() {
                                                    // The info dialog appears only on the first favorite
                                                    // click, as tracked by Parameter, and needs mContext
                                                    // to be a FragmentActivity.
                                                    if (mContext != null && Parameter.isFirstClickOnFav(mContext)){
                                                        InfoDialog.newInstance((mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER)), null).show(((FragmentActivity)mContext).getSupportFragmentManager(), "InfoDialog");
                                                        Parameter.setFirstClickOnFav(mContext);
                                                    }
                                                    EventBus.getDefault().post(new FavEventNotification(true, mContainerRankingList.get(holder.getAdapterPosition()).commonId, nameFav, null, 703));
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void remove() {
                                                    // On removal the competition id's key is dropped
                                                    // from the "pref_single_f_c" preferences before the
                                                    // rows are redrawn.
                                                    holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(mContainerRankingList.get(holder.getAdapterPosition()).commonId)).apply();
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

                        // Plain click: first posts a notification with false and zeros, then
                        // toggles the competition favorite; unlike the long press it posts no
                        // notification on add.
                        holder.mFavorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getContext() != null) {
                                    EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                                    Favoris.toggleCompetition(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId,
                                            new Favoris.FavoriteListener() {
                                                @Override
                                                public void add() {

                                                    if (mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                                        InfoDialog.newInstance((mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER)), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                                        Parameter.setFirstClickOnFav(mContext);
                                                    }
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void remove() {
                                                    // Skips the cleanup when the holder is no longer
                                                    // bound to a position, since the list lookup would
                                                    // then use index -1.
                                                    if (holder.getAdapterPosition() != -1) {
                                                        holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(mContainerRankingList.get(holder.getAdapterPosition()).commonId)).apply();
                                                        notifyDataSetChanged();
                                                    }
                                                }

                                                @Override
                                                public void error(String message) {
                                                    Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                }

                            }
                        });
                    }
                }
                break;
            case TYPE_LEGEND:
                // Clears the container before adding cells because recycled legend rows would
                // otherwise keep the previous legend's entries.
                if (mContainerRankingList.get(position).rankingStateList != null) {
                    holder.legendContainer.removeAllViews();
                    for (RankingState rankingState : mContainerRankingList.get(position).rankingStateList) {
                        View v = LayoutInflater.from(holder.legendContainer.getContext()).inflate(R.layout.event_detail_ranking_legend_cell, holder.legendContainer, false);
                        // Each state gets one cell: a swatch colored from the state's color string
                        // and the state's name.
                        v.findViewById(R.id.event_detail_ranking_legend_cell_color).setBackgroundColor(ColorUtils.parseColor(rankingState.getColor()));
                        ((TextView) v.findViewById(R.id.event_detail_ranking_legend_cell_name)).setText(rankingState.getName());
                        holder.legendContainer.addView(v);
                    }
                }
                break;
            case TYPE_STANDARD:
            default:
                // Prints at most one decimal digit and drops a trailing zero, so 3.0 shows as "3"
                // and 1.5 as "1.5".
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                // Team rows always hold a non-null rankingTeamSoccer, set by the Container
                // constructor used in addRankingList.
                final RankingTeamSoccer rankingTeamSoccer = mContainerRankingList.get(position).rankingTeamSoccer;

                // rank keys: 1 rank, 2 points, 3 days, 4 wins, 5 draws, 6 defeats, 7 goals scored, 8 goals taken
                holder.number.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(1)));

                holder.name.setText(rankingTeamSoccer.getTeam().getName());
                holder.points.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(2)));
                holder.day.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(3)));
                holder.victory.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(4)));
                holder.draw.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(5)));
                holder.defeat.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(6)));

                // The goal view is optional in the cell layout. When present it shows goals scored
                // and conceded, for example 7 and 3 as "7:3".
                if (holder.goal != null)
                    holder.goal.setText(String.format("%s:%s", decimalFormat.format(rankingTeamSoccer.getRanks().get(7)), decimalFormat.format(rankingTeamSoccer.getRanks().get(8))));

                // Goal difference is scored minus conceded: 7 and 3 give "4", and 2 and 5 give
                // "-3".
                holder.diff.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(7) - rankingTeamSoccer.getRanks().get(8)));

                // The color strip is reset when the team has no state color, so a recycled row
                // does not keep another team's color.
                if (rankingTeamSoccer.getState() != null && rankingTeamSoccer.getState().getColor() != null)
                    holder.color.setBackgroundColor(ColorUtils.parseColor(rankingTeamSoccer.getState().getColor()));
                else
                    Compat.setBackgroundDrawable(holder.color, null);

                // A positive evolution shows an up arrow and a negative one a down arrow; zero or
                // null clears the image, again so that recycled rows start clean.
                if (rankingTeamSoccer.getEvolution() != null && rankingTeamSoccer.getEvolution() > 0){
                    holder.evolution.setImageResource(R.drawable.arrow_up);
                } else if (rankingTeamSoccer.getEvolution() != null && rankingTeamSoccer.getEvolution() < 0){
                    holder.evolution.setImageResource(R.drawable.arrow_down);
                } else {
                    holder.evolution.setImageDrawable(null);
                }

                // The star's visibility comes from mShowFav, but the click handlers below are
                // attached either way.
                holder.mFav.setVisibility(mShowFav ? View.VISIBLE : View.GONE);
                // The star image reflects the stored favorite state at bind time; later changes
                // update it through the callbacks below or through the FavListener.
                if (Favoris.isTeamFavoris(holder.itemView.getContext(), rankingTeamSoccer.getTeamId())) {
                    holder.mFav.setImageResource(R.drawable.ic_star_inline);
                } else {
                    holder.mFav.setImageResource(R.drawable.ic_star_outline);
                }

                // Tapping anywhere on the row selects the team, if a Listener is set.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onTeamSelected(rankingTeamSoccer.getTeam());
                    }
                });

                // A tap on the rank number is routed to the FavListener together with the star
                // view, just like a tap on the star container.
                holder.number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListenerFav != null)
                            mListenerFav.onFavClick(rankingTeamSoccer.getTeamId(), holder.mFav);
                    }
                });

                // Long press on the rank number: an existing favorite only posts the notification
                // with code 704. Otherwise the team is toggled through Favoris and the star image
                // is updated directly in the callbacks, without notifyDataSetChanged.
                holder.number.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final int id = rankingTeamSoccer.getTeamId();
                        final String name = rankingTeamSoccer.getTeam().getName();

                        if (Favoris.isTeamFavoris(v.getContext(), id)) {
                            EventBus.getDefault().post(new FavEventNotification(true, id, name, null, 704));
                        } else {
                            Favoris.toggleTeam(v.getContext(), id, new Favoris.FavoriteListener() {
                                @Override
                                public void add() {
                                    if (mContext != null && Parameter.isFirstClickOnFav(mContext)){
                                        InfoDialog.newInstance((mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER)), null).show(((FragmentActivity)mContext).getSupportFragmentManager(), "InfoDialog");
                                        Parameter.setFirstClickOnFav(mContext);
                                    }
                                    holder.mFav.setImageResource(R.drawable.ic_star_inline);
                                    EventBus.getDefault().post(new FavEventNotification(true, id, name, null, 704));
                                }

                                @Override
                                public void remove() {
                                    holder.mFav.setImageResource(R.drawable.ic_star_outline);
                                    // On removal the team id's key is dropped from the
                                    // "pref_single_f_t" preferences.
                                    holder.itemView.getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit().remove(String.valueOf(id)).apply();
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

                // Same long-press handling as on the rank number, attached to the star container.
                holder.mImageFavContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final int id = rankingTeamSoccer.getTeamId();
                        final String name = rankingTeamSoccer.getTeam().getName();

                        if (Favoris.isTeamFavoris(v.getContext(), id)) {
                            EventBus.getDefault().post(new FavEventNotification(true, id, name, null, 704));
                        } else {
                            Favoris.toggleTeam(v.getContext(), id, new Favoris.FavoriteListener() {
                                @Override
                                public void add() {
                                    if (mContext != null && Parameter.isFirstClickOnFav(mContext)){
                                        InfoDialog.newInstance((mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER)), null).show(((FragmentActivity)mContext).getSupportFragmentManager(), "InfoDialog");
                                        Parameter.setFirstClickOnFav(mContext);
                                    }
                                    holder.mFav.setImageResource(R.drawable.ic_star_inline);
                                    EventBus.getDefault().post(new FavEventNotification(true, id, name, null, 704));
                                }

                                @Override
                                public void remove() {
                                    holder.mFav.setImageResource(R.drawable.ic_star_outline);
                                    holder.itemView.getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit().remove(String.valueOf(id)).apply();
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

                // A tap on the star container posts the reset notification and delegates to the
                // FavListener; without a listener the tap does nothing.
                holder.mImageFavContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListenerFav != null) {
                            EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                            mListenerFav.onFavClick(rankingTeamSoccer.getTeamId(), holder.mFav);
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return mContainerRankingList != null ? mContainerRankingList.size() : 0;
    }

    /**
     * Sorts the caller's list in place by rank, then appends a title row if requested, one team
     * row per entry, and a legend row for the new teams. An empty team list adds neither title nor
     * rows.
     */
    public void addRankingList(List<RankingTeamSoccer> rankingTeamSoccerList, String competitionName, Integer commonId, boolean displayTitle){

        Collections.sort(rankingTeamSoccerList, new Comparator<RankingTeamSoccer>() {
            @Override
            public int compare(RankingTeamSoccer o1, RankingTeamSoccer o2) {
                // Orders by ascending rank: ranks 3 and 1 give 2, so rank 1 comes first. The
                // difference is cast to int, so ranks less than one apart compare as equal.
                return (int)(o1.getRanks().get(1) - o2.getRanks().get(1));
            }
        });

        // Records where the new rows begin so the legend scan covers only this call's teams.
        int currentSize = mContainerRankingList.size();
        if (rankingTeamSoccerList.size() > 0) {
            if (displayTitle)
                mContainerRankingList.add(new Container(TypeCell.TITLE, competitionName, commonId));

            for (int i = 0; i < rankingTeamSoccerList.size(); i++) {
                mContainerRankingList.add(new Container(TypeCell.TEAM, rankingTeamSoccerList.get(i)));
            }
        }

        // collect the distinct states (by color) of the newly added teams for the legend
        List<RankingState> legendRankingStateList = new ArrayList<>();
        // Title rows have no team and are skipped. States are deduplicated by color identifier,
        // and the first state seen for each color wins. For example, teams in states A (red), B
        // (green) and C (red) give a legend of A and B.
        for (int i = currentSize; i < mContainerRankingList.size(); i++) {
            if (mContainerRankingList.get(i).rankingTeamSoccer != null) {
                RankingState rankingState = mContainerRankingList.get(i).rankingTeamSoccer.getState();
                if (rankingState != null) {
                    boolean find = false;
                    for (int j = 0; j < legendRankingStateList.size() && !find; j++) {
                        find = rankingState.getColorIdentifier().equals(legendRankingStateList.get(j).getColorIdentifier());
                    }
                    if (!find) {
                        legendRankingStateList.add(rankingState);
                    }
                }
            }
        }
        // Adds no legend row when none of the new teams has a state.
        if (legendRankingStateList.size() > 0) {
            mContainerRankingList.add(new Container(TypeCell.LEGEND, legendRankingStateList));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, not a copy, so changes by the caller alter what the adapter
     * shows and need a notify call to be drawn.
     */
    public List<Container> getContainerRankingList(){
        return mContainerRankingList;
    }

    /**
     * Removes every row, including titles and legends, and redraws the list.
     */
    public void clearList(){
        mContainerRankingList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mContainerRankingList != null){
            if (mContainerRankingList.get(position) == null){ //loader
                return TYPE_LOADER;
            } else if (mContainerRankingList.get(position) != null &&
                    mContainerRankingList.get(position).typeCell == TypeCell.LEGEND){
                return TYPE_LEGEND;
            } else  if (mContainerRankingList.get(position) != null &&
                    mContainerRankingList.get(position).typeCell == TypeCell.TITLE){
                return TYPE_TITLE;
            }
        }
        return TYPE_STANDARD;
    }

    /**
     * Holds the views of one inflated row; only the fields for its viewType are looked up, the
     * others stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Fixed at creation so onBindViewHolder can switch on the layout this holder actually
         * inflated.
         */
        public final int viewType;

        public View color;
        public ImageView evolution;
        public TextView number;
        public TextView name;
        public TextView points;
        public TextView day;
        public TextView victory;
        public TextView draw;
        public TextView defeat;
        public TextView goal;
        public TextView diff;

        public ViewGroup legendContainer;

        private ImageView mFav;
        private View mImageFavContainer;

        public ProgressBar progressBar;

        private TextView mTitle;
        private ImageView mFavorite;

        /**
         * The switch must match onCreateViewHolder's, since a type mismatch would leave the fields
         * used in binding null.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType) {
                case TYPE_LOADER:
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
                    break;
                case TYPE_TITLE:
                    mTitle = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_title_competition);
                    mFavorite = (ImageView) itemView.findViewById(R.id.ranking_ranking_ranking_list_title_favorite);
                    break;
                case TYPE_LEGEND:
                    legendContainer = (ViewGroup) itemView.findViewById(R.id.ranking_ranking_ranking_list_legend_container);
                    break;
                case TYPE_STANDARD:
                default:
                    color = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_color);
                    evolution = (ImageView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_evolution);
                    number = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_number);
                    name = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_name);
                    points = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_points);
                    day = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_day);
                    victory = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_victory);
                    draw = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_draw);
                    defeat = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_defeat);
                    // goal is read like the rest, and binding checks it for null because the cell
                    // layout may lack that view.
                    goal = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_goal);
                    diff = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_diff);

                    mFav = (ImageView) itemView.findViewById(R.id.image_fav);
                    mImageFavContainer = itemView.findViewById(R.id.image_fav_container);
                    break;
            }
        }
    }

    /**
     * Receives the team when a team row is tapped; optional.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Gets the team id and the row's star view so the receiver can toggle the favorite and update
     * the image itself.
     */
    public interface FavListener {
        void onFavClick(int id, ImageView favImage);
    }

    public void setFavListener(FavListener listener) {
        mListenerFav = listener;
    }

    /**
     * Callback for selecting a team from its row.
     */
    public interface Listener {
        void onTeamSelected(Team team);
    }
}
