/*
 * Shows football competition standings in a RecyclerView. addRankingList sorts a batch of teams by
 * their first rank value and appends entries to a shared list of Container entries: an optional
 * title row, one row per team, then a legend row of the distinct team states. getItemViewType maps
 * each entry to a layout and onBindViewHolder fills it. Team and title rows read and change
 * favourite status through Favoris and pass taps to the Listener and FavListener the host sets. A
 * scroll listener from addScrollListener asks for more data near the end and then stays silent
 * until setLoaded is called.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.ranking;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.InfoDialog;
import com.dralenix.livefootball.Navigation.Menu.Ranking.OnLoadMoreListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ColorUtils;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.RankingTeam;
import com.dralenix.livefootball.WebServices.Models.State;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each call to addRankingList appends one block to the list: title, then teams in rank order, then
 * legend. Earlier blocks are kept until clearList, so several competitions can be stacked in one
 * list.
 */
public class RankingRankingRankingListAdapter extends RecyclerView.Adapter<RankingRankingRankingListAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder. The three methods must agree on these values.
     */
    private static final int TYPE_LOADER = 0;
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_LEGEND = 2;
    private static final int TYPE_TITLE = 3;

    /**
     * Kind of a Container entry. getItemViewType turns TITLE and LEGEND into their view types, and
     * TEAM falls through to TYPE_STANDARD.
     */
    public enum TypeCell {
        TITLE,
        TEAM,
        LEGEND
    }

    /**
     * Holds only the views of its own row kind. The views that belong to other kinds stay null, so
     * binding code must only touch fields that match viewType.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so onBindViewHolder can dispatch on the type the holder was inflated for rather
         * than recomputing it from the position.
         */
        final int viewType;
        // Standard Views
        View color;
        ImageView evolution;
        TextView number;
        TextView name;
        TextView points;
        TextView day;
        TextView victory;
        TextView draw;
        TextView defeat;
        TextView goal;
        TextView diff;
        /**
         * Star icon showing whether the team is a favourite. Its visibility follows mShowFav.
         */
        private ImageView mFav;
        /**
         * Touch target around the star. Tap and long-press on it mirror the handlers on the rank
         * number.
         */
        private View mImageFavContainer;
        // Loader Views
        ProgressBar progressBar;

        // Legend Views
        ViewGroup legendContainer;

        // Title Views
        private TextView mTitle;
        /**
         * Star for the competition in a title row. It is made visible only when the entry carries
         * a commonId.
         */
        private ImageView mFavorite;

        /**
         * Runs a findViewById lookup per row kind. A type code it does not know is treated like a
         * standard team row, matching the default branch in onCreateViewHolder.
         */
        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;

            if (viewType != TYPE_LOADER) {
                if (viewType == TYPE_LEGEND) {
                    // Legend rows only need the container that onBindViewHolder refills with one
                    // cell per state.
                    legendContainer = itemView.findViewById(R.id.ranking_ranking_ranking_list_legend_container);
                } else if (viewType != TYPE_TITLE) {
                    color = (View) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_color);
                    evolution = itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_evolution);
                    number = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_number);
                    name = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_name);
                    points = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_points);
                    day = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_day);
                    victory = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_victory);
                    draw = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_draw);
                    defeat = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_defeat);
                    goal = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_goal);
                    diff = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_diff);
                    mFav = (ImageView) itemView.findViewById(R.id.image_fav);
                    mImageFavContainer = itemView.findViewById(R.id.image_fav_container);
                } else {
                    // Title rows need only the competition name and its favourite star.
                    mTitle = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_title_competition);
                    mFavorite = (ImageView) itemView.findViewById(R.id.ranking_ranking_ranking_list_title_favorite);
                }
            } else {
                // Loader rows only show an indeterminate progress bar.
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }
    }

    /**
     * Lets the host handle a plain tap on a team's star. It receives the team id and the star
     * ImageView so it can update the icon itself.
     */
    public interface FavListener {
        void onFavClick(int idTeam, ImageView fav);
    }

    /**
     * Called with the row's Team when a team row itself is tapped.
     */
    public interface Listener {
        void onTeamSelected(Team team);
    }

    /**
     * Scroll state for load-more paging. loading blocks repeat requests until setLoaded resets it.
     */
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private final int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set only by the Context constructor. Without it the first-favourite info dialog is never
     * shown.
     */
    private Context mContext;
    /**
     * Stays true when the Context constructor is used, so the team stars are shown by default.
     */
    private boolean mShowFav = true;

    /**
     * A Context given here is later cast to FragmentActivity to show the info dialog, so it must
     * be one.
     */
    RankingRankingRankingListAdapter(Context context) {
        Tracker.log("RankingRankingRankingListAdapter");
        this.mContext = context;

    }

    /**
     * Leaves mContext null, so favourite additions from this adapter never open the info dialog.
     */
    public RankingRankingRankingListAdapter(boolean showFav) {
        Tracker.log("RankingRankingRankingListAdapter");
        this.mShowFav = showFav;

    }

    /**
     * Does nothing for layout managers that are not a LinearLayoutManager, because the check needs
     * findLastVisibleItemPosition.
     */
    public void addScrollListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Re-read on every scroll event so the check sees rows appended since the last
                    // call.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: 30 rows with row 25 the last visible gives 30 <= 25 + 5, so a load
                    // is triggered. With row 24 last visible it is 30 <= 29 and nothing happens.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before the callback and even when no listener is registered. Later
                        // scrolls stay quiet until setLoaded is called.
                        loading = true;
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * The host should call this once new rows are added, or load-more will never fire again.
     */
    public void setLoaded() {
        loading = false;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unknown type codes share the standard team layout through the default label, so a holder
        // always gets a view.
        View v = null;
        switch (viewType) {
            case TYPE_STANDARD:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_ranking_list_cell, parent, false);
                break;
            case TYPE_LOADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                break;
            case TYPE_LEGEND:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_ranking_list_legend, parent, false);
                break;
            case TYPE_TITLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_ranking_list_title, parent, false);
                break;
        }
        return new ViewHolder(v, viewType);
    }

    /**
     * Holders are recycled across row kinds and positions. Every branch resets the texts, images
     * and listeners it uses, so nothing from a previous row survives.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int type = holder.viewType;
        switch (type) {
            case TYPE_LOADER:
                holder.progressBar.setIndeterminate(true);
                break;
            case TYPE_STANDARD:
            default:
                // Captured at bind time. The listeners below act on this team even after the list
                // changes, until the holder is bound again.
                final RankingTeam rankingTeamSoccer = mContainerRankingList.get(position).rankingTeamSoccer;
                // Rank values are strings shown as they are. Rank1 is the position, rank2 points,
                // rank3 days, rank4 to rank6 wins, draws and losses.
                holder.number.setText(rankingTeamSoccer.getRanks().getRank1());
                holder.name.setText(rankingTeamSoccer.getTeam().getName());
                holder.points.setText(rankingTeamSoccer.getRanks().getRank2());
                holder.day.setText(rankingTeamSoccer.getRanks().getRank3());
                holder.victory.setText(rankingTeamSoccer.getRanks().getRank4());
                holder.draw.setText(rankingTeamSoccer.getRanks().getRank5());
                holder.defeat.setText(rankingTeamSoccer.getRanks().getRank6());

                // The goal view is null-checked here, unlike the other views, so the cell layout
                // may omit it.
                if (holder.goal != null) {
                    holder.goal.setText(String.format("%s:%s", rankingTeamSoccer.getRanks().getRank7(), rankingTeamSoccer.getRanks().getRank8()));
                }

                // Rank7 and rank8 must be numeric strings or parseInt throws. Example: "45" and
                // "30" give goal text "45:30" and diff "15".
                holder.diff.setText(String.valueOf(Integer.parseInt(rankingTeamSoccer.getRanks().getRank7()) - Integer.parseInt(rankingTeamSoccer.getRanks().getRank8())));

                // A null state or a color value of 0 means no marker. The strip's background is
                // cleared so a recycled row does not keep another team's color.
                if (rankingTeamSoccer.getState() != null && rankingTeamSoccer.getState().getColor() != 0) {
                    holder.color.setBackgroundColor(ColorUtils.parseColor(rankingTeamSoccer.getState().getColor()));
                } else {
                    Compat.setBackgroundDrawable(holder.color, null);
                }

                // A positive evolution shows an up arrow and a negative one a down arrow. Zero or
                // null clears the image.
                if (rankingTeamSoccer.getEvolution() != null) {
                    if (rankingTeamSoccer.getEvolution() > 0) {
                        holder.evolution.setImageResource(R.drawable.arrow_up);
                    } else if (rankingTeamSoccer.getEvolution() < 0) {
                        holder.evolution.setImageResource(R.drawable.arrow_down);
                    } else {
                        holder.evolution.setImageDrawable(null);
                    }
                } else {
                    holder.evolution.setImageDrawable(null);
                }

                holder.mFav.setVisibility(mShowFav ? View.VISIBLE : View.GONE);

                // Favourite status is re-read from Favoris on every bind, so the star follows
                // changes made elsewhere once the row is rebound.
                if (Favoris.isTeamFavoris(holder.itemView.getContext(), rankingTeamSoccer.getTeam().getId())) {
                    holder.mFav.setImageResource(R.drawable.ic_star_inline);
                } else {
                    holder.mFav.setImageResource(R.drawable.ic_star_outline);
                }

                // Gestion des listeners
                holder.itemView.setOnClickListener(v -> {
                    if (mListener != null)
                        mListener.onTeamSelected(rankingTeamSoccer.getTeam());
                });
                // A tap on the rank number is left to FavListener. A long-press, below, adds the
                // team directly through Favoris.
                holder.number.setOnClickListener(v -> {
                    if (mListenerFav != null)
                        mListenerFav.onFavClick(rankingTeamSoccer.getTeam().getId(), holder.mFav);
                });
                // Only adds. When the team is already a favourite, nothing happens, but true is
                // still returned to consume the long-press.
                holder.number.setOnLongClickListener(v -> {
                    final int id = rankingTeamSoccer.getTeam().getId();
                    final String name = rankingTeamSoccer.getTeam().getName();

                    if (!Favoris.isTeamFavoris(v.getContext(), id)) {
                        Favoris.toggleTeam(v.getContext(), id, new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                // The info dialog opens only on the first favourite addition as
                                // tracked by Parameters, and only when a Context was supplied. The
                                // flag is then stored so it is not shown again.
                                if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                                    InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                            .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(mContext);
                                }

                                // Updates just this holder's star instead of notifying the
                                // adapter.
                                holder.mFav.setImageResource(R.drawable.ic_star_inline);
                            }

                            @Override
                            public void remove() {
                                holder.mFav.setImageResource(R.drawable.ic_star_outline);
                                // Clears the team's id key from the "pref_single_f_t" preferences
                                // file when the team stops being a favourite.
                                holder.itemView.getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit().remove(String.valueOf(id)).apply();
                            }

                            @Override
                            public void error(String message) {
                                Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    return true;
                });
                // Same add-only long-press as on the rank number, so either target works.
                holder.mImageFavContainer.setOnLongClickListener(v -> {
                    final int id = rankingTeamSoccer.getTeam().getId();
                    final String name = rankingTeamSoccer.getTeam().getName();

                    if (!Favoris.isTeamFavoris(v.getContext(), id)) {
                        Favoris.toggleTeam(v.getContext(), id, new Favoris.FavoriteListener() {
                            @Override
                            public void add() {
                                if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                                    InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                            .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                    Parameters.setFirstClickOnFav(mContext);
                                }
                                holder.mFav.setImageResource(R.drawable.ic_star_inline);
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
                });
                // Same as a tap on the rank number: the host decides what a plain tap on the star
                // does.
                holder.mImageFavContainer.setOnClickListener(v -> {
                    if (mListenerFav != null)
                        mListenerFav.onFavClick(rankingTeamSoccer.getTeam().getId(), holder.mFav);
                });
                break;
            case TYPE_LEGEND:
                if (mContainerRankingList.get(position).rankingStateList != null) {
                    // Cleared first because a recycled legend holder still holds the cells of its
                    // last bind, which would pile up.
                    holder.legendContainer.removeAllViews();

                    for (State state : mContainerRankingList.get(position).rankingStateList) {
                        final View view = LayoutInflater.from(holder.legendContainer.getContext()).inflate(R.layout.event_detail_ranking_legend_cell, holder.legendContainer, false);
                        // Each legend cell shows the state's color swatch and name. The list was
                        // already deduplicated by color identifier in addRankingList.
                        view.findViewById(R.id.event_detail_ranking_legend_cell_color).setBackgroundColor(ColorUtils.parseColor(state.getColor()));
                        ((TextView) view.findViewById(R.id.event_detail_ranking_legend_cell_name)).setText(state.getName());
                        holder.legendContainer.addView(view);
                    }
                }
                break;
            case TYPE_TITLE:
                // Set on every bind so title rows always use the app background color whatever the
                // recycled view had.
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBackground));

                // A null name leaves the previous text in place.
                if (mContainerRankingList.get(position).competitionName != null) {
                    holder.mTitle.setText(mContainerRankingList.get(position).competitionName);
                }
                // Without a commonId no star is set up for this title row.
                if (mContainerRankingList.get(position).commonId != null) {
                    Drawable icon = null;
                    // If the context is null the icon stays null and the star image is cleared.
                    if (holder.itemView.getContext() != null) {
                        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), mContainerRankingList.get(position).commonId)) {
                            icon = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_star_inline);
                        } else {
                            icon = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_empty_dark);
                        }
                        if (icon != null) {
                            // Sized from the title_star dimensions so both star drawables take the
                            // same bounds.
                            icon.setBounds(0, 0, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_width), (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_height));
                        }
                    }
                    if (holder.mFavorite != null) {
                        holder.mFavorite.setVisibility(View.VISIBLE);
                        holder.mFavorite.setImageDrawable(icon);
                        holder.mFavorite.setOnLongClickListener(v -> {
                            // The adapter position is read at click time, not bind time, because
                            // entries may have moved. A holder with no position ignores the
                            // long-press.
                            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return false;
                            }
                            final String name = mContainerRankingList.get(holder.getAdapterPosition()).competitionName;
                            // The long-press only adds a competition favourite. The plain tap
                            // below toggles it both ways.
                            if (!Favoris.isCompetitionFavoris(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId)) {
                                Favoris.toggleCompetition(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId, new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                                            InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                                    .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                            Parameters.setFirstClickOnFav(mContext);
                                        }

                                        // Redraws every row, so all title rows for this
                                        // competition refresh their star from Favoris.
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void remove() {
                                        // Clears the competition's key from the "pref_single_f_c"
                                        // preferences file, using the entry at the holder's
                                        // current position.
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
                        });
                        // The tap toggles the competition through Favoris. Favoris reports back
                        // through add or remove.
                        holder.mFavorite.setOnClickListener(v -> {
                            if (v.getContext() != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                Favoris.toggleCompetition(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId, new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (mContext != null && Parameters.isFirstClickOnFav(mContext)) {
                                            InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                                    .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                            Parameters.setFirstClickOnFav(mContext);
                                        }
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void remove() {
                                        // Checked again because the holder may have lost its
                                        // position between the tap and the callback.
                                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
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
                        });
                    }
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes title and legend rows, not just teams.
        return mContainerRankingList != null ? mContainerRankingList.size() : 0;
    }

    /**
     * Appends a block to the end of the list. A null listTeams is ignored without notifying, but
     * an empty list still triggers notifyDataSetChanged.
     */
    public void addRankingList(List<RankingTeam> listTeams, String competitionName, Integer commonId, boolean addTitle) {
        if (listTeams != null) {
            // Sorts the caller's list in place by the numeric value of rank1. Example: ranks "3",
            // "1", "2" become 1, 2, 3. A non-numeric rank1 throws.
            Collections.sort(listTeams, (team, t1) -> Integer.parseInt(team.getRanks().getRank1()) - Integer.parseInt(t1.getRanks().getRank1()));

            // Start of this block, so the legend scan below only looks at rows added by this call.
            final int idx = mContainerRankingList.size();

            if (listTeams.size() > 0) {
                // Example: with addTitle and 20 teams appended to an empty list, the title is at
                // 0, the teams at 1 to 20 and the legend, if any, at 21.
                if (addTitle)
                    mContainerRankingList.add(new Container(TypeCell.TITLE, competitionName, commonId));
                for (int j = 0; j < listTeams.size(); j++) {
                    mContainerRankingList.add(new Container(TypeCell.TEAM, listTeams.get(j)));
                }
            }

            // Collects the distinct states of this block's teams in first-seen order. Teams with a
            // null state are skipped.
            List<State> stateList = new ArrayList<>();
            boolean contains;

            for (int i = idx; i < mContainerRankingList.size(); i++) {
                if (mContainerRankingList.get(i).rankingTeamSoccer != null) {
                    State state = mContainerRankingList.get(i).rankingTeamSoccer.getState();
                    contains = false;
                    int j = 0;
                    if (state != null) {
                        while (j < stateList.size() && !contains) {
                            // Two states count as the same when their color identifiers are equal.
                            // Example: three teams sharing one identifier give a single legend
                            // cell.
                            contains = state.getColorIdentifier().equals(stateList.get(j).getColorIdentifier());
                            j++;
                        }
                        if (!contains) {
                            stateList.add(state);
                        }
                    }
                }
            }
            // No legend row is added when none of the block's teams has a state.
            if (stateList.size() > 0) {
                mContainerRankingList.add(new Container(TypeCell.LEGEND, stateList));
            }
            // Full refresh, since rows were only appended and the appended range is not reported.
            notifyDataSetChanged();
        }
    }

    /**
     * Entry of the adapter list. Each constructor fills the single payload that its TypeCell needs
     * and leaves the others null or at their defaults.
     */
    class Container {
        RankingTeam rankingTeamSoccer = null;
        List<State> rankingStateList;
        /**
         * Defaults to TEAM, but every constructor overwrites it with its argument.
         */
        TypeCell typeCell = TypeCell.TEAM;
        String competitionName;
        Integer commonId;

        Container(TypeCell typeCell, RankingTeam rankingTeamSoccer) {
            this.typeCell = typeCell;
            this.rankingTeamSoccer = rankingTeamSoccer;
        }

        Container(TypeCell typeCell, List<State> rankingStateList) {
            this.typeCell = typeCell;
            this.rankingStateList = rankingStateList;
        }

        Container(TypeCell typeCell, String competitionName, Integer commonId) {
            this.typeCell = typeCell;
            this.competitionName = competitionName;
            this.commonId = commonId;
        }
    }

    /**
     * Shared by every row lookup. addRankingList and clearList notify after changing it.
     */
    private final List<Container> mContainerRankingList = new ArrayList<>();

    /**
     * Returns the live list, not a copy. Changes made through it are not reported to the
     * RecyclerView.
     */
    public List<Container> getContainerRankingList() {
        return mContainerRankingList;
    }

    /**
     * Drops every block, including titles and legends.
     */
    public void clearList() {
        mContainerRankingList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mContainerRankingList != null) {
            // A null entry shows a loader row. Nothing in this class adds one, so only code using
            // the list from getContainerRankingList can.
            if (mContainerRankingList.get(position) == null)
                return TYPE_LOADER;
            else if (mContainerRankingList.get(position) != null && mContainerRankingList.get(position).typeCell == TypeCell.LEGEND)
                return TYPE_LEGEND;
            else if (mContainerRankingList.get(position) != null && mContainerRankingList.get(position).typeCell == TypeCell.TITLE)
                return TYPE_TITLE;
        }
        // TEAM entries end up here.
        return TYPE_STANDARD;
    }


    /**
     * Both listeners are optional. Taps are ignored while they are null.
     */
    private Listener mListener;

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    private FavListener mListenerFav;

    public void setFavListener(FavListener listener) {
        this.mListenerFav = listener;
    }


}
