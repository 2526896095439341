/*
 * Shows a per-competition list of teams ranked by yellow cards, with optional competition title
 * rows, loader rows, and favourite stars for teams and competitions. Callers feed batches through
 * addRankingList, which sorts each batch and appends one optional title container plus one
 * container per team to a single shared list. getItemViewType reads that list to choose a row
 * kind, and onCreateViewHolder and onBindViewHolder inflate and fill the matching layout. A scroll
 * listener asks for more data near the end of the list, and setLoaded must be called once the
 * batch arrives or no further requests are made.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.ranking;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.util.Log;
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
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RecyclerView adapter whose rows come from mContainerRankingList, where a null entry is a loader
 * row, a TITLE container is a competition header and any other container is a team row.
 */
public class RankingRankingRankingCardsAdapter extends RecyclerView.Adapter<RankingRankingRankingCardsAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and used by onCreateViewHolder and ViewHolder to
     * pick a layout and its child views.
     */
    private static final int TYPE_LOADER = 0;
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_TITLE = 2;
    /**
     * Backing list for every row; positions in the RecyclerView are indexes into this list.
     */
    private List<Container> mContainerRankingList = new ArrayList<>();
    private Listener mListener;
    /**
     * Only set by the package-private constructor; while it is null, the first-favourite info
     * dialog is never shown.
     */
    private Context mContext;
    private FavListener mListenerFav;
    /**
     * Controls whether the team star is visible; only the boolean constructor can turn it off.
     */
    private boolean mShowFav = true;

    private OnLoadMoreListener onLoadMoreListener;

    /**
     * Set when onLoadMore fires and cleared by setLoaded, so each batch is requested at most once.
     */
    private boolean loading;
    private int lastVisibleItem, totalItemCount;
    /**
     * Number of rows from the end at which the next batch is requested.
     */
    private int visibleThreshold = 5;

    /**
     * Keeps the context for the favourite dialog, which casts it to FragmentActivity, so callers
     * should pass an activity.
     */
    RankingRankingRankingCardsAdapter(Context mContext) {
        Tracker.log("RankingRankingRankingCardsAdapter");
        this.mContext = mContext;
    }

    /**
     * Leaves mContext null, so favourites added through rows built by this adapter never show the
     * info dialog.
     */
    public RankingRankingRankingCardsAdapter(boolean showFav) {
        Tracker.log("RankingRankingRankingCardsAdapter");
        this.mShowFav = showFav;
    }

    /**
     * Captures the layout manager present at call time; if it is not a LinearLayoutManager
     * (GridLayoutManager is one), no listener is attached.
     */
    public void addScrollListener(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: with 20 items and the last visible at position 15, 20 <= 15 + 5
                    // triggers a load; at position 14 it does not.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // The flag is raised even when no listener is set, so further loads are
                        // blocked until setLoaded is called.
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
     * Must be called after a load-more batch is added, or the scroll listener never requests
     * another one.
     */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public RankingRankingRankingCardsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_STANDARD: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ranking_ranking_ranking_cards_cell, viewGroup, false);
                break;
            }

            case TYPE_LOADER: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
                break;
            }
            case TYPE_TITLE: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ranking_ranking_ranking_list_title, viewGroup, false);
                break;
            }
            default: {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ranking_ranking_ranking_cards_cell, viewGroup, false);
                break;
            }
        }

        return new ViewHolder(view, viewType);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        switch (holder.viewType) {
            case TYPE_LOADER: {
                // Loader rows carry no data; only the spinner mode is set.
                holder.progressBar.setIndeterminate(true);
                break;
            }
            case TYPE_STANDARD:
            default: {

                // Get team
                final Team team = mContainerRankingList.get(position).team;

                // If not null
                if (team != null) {

                    // Fields
                    holder.name.setText(team.getName());
                    // Counts from the team's statistic are shown as plain numbers; the statistic
                    // object is read without a null check.
                    holder.matches.setText(String.valueOf(team.getStatistic().getNbMatchs()));
                    holder.yellow.setText(String.valueOf(team.getStatistic().getNbYellowCards()));
                    holder.red.setText(String.valueOf(team.getStatistic().getNbRedCards()));
                    holder.yellowPlayers.setText(String.valueOf(team.getStatistic().getNbPlayersYellowCards()));
                    holder.redPlayers.setText(String.valueOf(team.getStatistic().getNbPlayersRedCards()));

                    // Hidden with GONE rather than INVISIBLE so the star takes no space when
                    // favourites are off.
                    holder.mFav.setVisibility(mShowFav ? View.VISIBLE : View.GONE);

                    // Favourite state is read from storage on every bind, so recycled holders
                    // always reflect the current state.
                    if (Favoris.isTeamFavoris(holder.itemView.getContext(), team.getId()))
                        holder.mFav.setImageResource(R.drawable.ic_star_inline);
                    else
                        holder.mFav.setImageResource(R.drawable.ic_star_outline);


                    // Click on item
                    holder.itemView.setOnClickListener(view -> {
                        // The team is captured from this bind, so a click reports the team shown
                        // when the holder was last bound.
                        if (null != mListener) {
                            mListener.onTeamSelected(team);
                        }
                    });

                    // Click on fav
                    holder.mImageFavContainer.setOnClickListener(v -> {
                        // A short tap is delegated to the external listener, which receives the
                        // star view so it can update the icon itself.
                        if (mListenerFav != null) {
                            mListenerFav.onFavClick(team.getId(), holder.mFav);
                        }
                    });

                    // Long Click on fav
                    holder.mImageFavContainer.setOnLongClickListener(v -> {

                        // A long press only adds a favourite: if the team is already one, nothing
                        // is toggled, and returning true consumes the event so the short tap does
                        // not fire as well.
                        int id = team.getId();
                        String name = team.getName();

                        if (!Favoris.isTeamFavoris(v.getContext(), id)) {
                            Favoris.toggleTeam(v.getContext(), id, new Favoris.FavoriteListener() {
                                @Override
                                public void add() {
                                    if (null != mContext) {
                                        // The info dialog is shown only once: the flag is set
                                        // right after the first display.
                                        if (Parameters.isFirstClickOnFav(mContext)) {
                                            InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");

                                            Parameters.setFirstClickOnFav(mContext);
                                        }
                                    }
                                    // The star is updated directly on this holder instead of
                                    // through a notify call.
                                    holder.mFav.setImageResource(R.drawable.ic_star_inline);
                                }

                                @Override
                                public void remove() {
                                    holder.mFav.setImageResource(R.drawable.ic_star_outline);
                                    // Removing a team favourite also deletes its entry, keyed by
                                    // team id, from the team preferences file.
                                    SharedPreferences prefs = holder.itemView.getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE);
                                    prefs.edit().remove(String.valueOf(id)).apply();
                                }

                                @Override
                                public void error(String message) {
                                    // Toggle failures are reported to the user as a long toast
                                    // with the returned message.
                                    Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        return true;
                    });


                }

                break;
            }
            case TYPE_TITLE: {
                // Title rows get the app background colour so they stand apart from team cells.
                holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorBackground));
                if (mContainerRankingList.get(position).competitionName != null) {
                    holder.mTitle.setText(mContainerRankingList.get(position).competitionName);

                }
                // Without a competition id there is no star to show, so the favourite view keeps
                // its layout state.
                if (mContainerRankingList.get(position).commonId != null) {
                    Drawable d = null;
                    if (holder.itemView.getContext() != null) {
                        // Filled star for a favourite competition, empty dark star otherwise;
                        // bounds are set from dimension resources so the drawable has a fixed
                        // size.
                        d = Favoris.isCompetitionFavoris(holder.itemView.getContext(), mContainerRankingList.get(position).commonId) ? ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.ic_star_inline) : ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_empty_dark);
                        if (d != null)
                            d.setBounds(0, 0, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_width), (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_height));

                    }
                    // The favourite view may be absent from the title layout, so it is checked
                    // before use.
                    if (holder.mFavorite != null) {
                        holder.mFavorite.setVisibility(View.VISIBLE);

                        holder.mFavorite.setImageDrawable(d);

                        // Long click on favorit
                        holder.mFavorite.setOnLongClickListener((v) -> {
                            // Rows are read by the holder's current adapter position, not the
                            // bound position, since items may have moved since binding.
                            String competitionName = mContainerRankingList.get(holder.getAdapterPosition()).competitionName;

                            // Like the team long press, this only adds a favourite and then
                            // consumes the event.
                            if (!Favoris.isCompetitionFavoris(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId)) {
                                Favoris.toggleCompetition(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId, new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (null != mContext) {
                                            if (Parameters.isFirstClickOnFav(mContext)) {
                                                InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");

                                                Parameters.setFirstClickOnFav(mContext);
                                            }
                                        }
                                        // A full refresh rebinds every title so each star reflects
                                        // the new state.
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void remove() {
                                        // Removing a competition favourite also deletes its id
                                        // from the competition preferences file.
                                        SharedPreferences prefs = holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE);
                                        prefs.edit().remove(String.valueOf(mContainerRankingList.get(holder.getAdapterPosition()).commonId)).apply();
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

                        // Click on favorit
                        holder.mFavorite.setOnClickListener((v) -> {
                            // A short tap toggles in both directions, unlike the long press.
                            if (v.getContext() != null)
                                Favoris.toggleCompetition(v.getContext(), mContainerRankingList.get(holder.getAdapterPosition()).commonId, new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (null != mContext) {
                                            if (Parameters.isFirstClickOnFav(mContext)) {
                                                InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");

                                                Parameters.setFirstClickOnFav(mContext);
                                            }
                                        }
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void remove() {
                                        // If the holder has left the adapter, its position is
                                        // NO_POSITION, so the preference cleanup and refresh are
                                        // skipped.
                                        if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                                            SharedPreferences prefs = holder.itemView.getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE);
                                            prefs.edit().remove(String.valueOf(mContainerRankingList.get(holder.getAdapterPosition()).commonId)).apply();
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void error(String message) {
                                        Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                });
                        });
                    }
                }
                break;
            }
        }

    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null list; otherwise every entry, loader rows included, counts as a row.
        if (mContainerRankingList != null) {
            return mContainerRankingList.size();

        }
        return 0;
    }


    /**
     * Appends one batch: a title row when addTitle is true, then one row per team, and refreshes
     * the whole list.
     */
    public void addRankingList(List<Team> teams, String competitioName, Integer commonID, boolean addTitle) {
        try {
            // Sorts the caller's list in place by yellow cards, highest first; for counts 3, 7 and
            // 5 the order becomes 7, 5, 3.
            Collections.sort(teams, (team1, t1) -> t1.getStatistic().getNbYellowCards() - team1.getStatistic().getNbYellowCards());
        } catch (Exception e) {
            // If sorting throws, for instance on a null list or a team without statistics, the
            // error is logged and the teams are added in whatever order the list holds.
            Log.e("ZALVOTIX", "", e);
        }
        // An empty or null batch adds nothing, not even its title, but the list is still
        // refreshed.
        if (teams != null && teams.size() > 0) {
            //add Title
            if (addTitle) {
                Container container = null;
                container = new Container(TypeCell.TITLE, competitioName, commonID);
                mContainerRankingList.add(container);

            }
            Container container = null;
            for (int i = 0; i < teams.size(); i++) {
                container = new Container(TypeCell.TEAM, teams.get(i));
                mContainerRankingList.add(container);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so callers can insert null entries for loader rows, but
     * must call a notify method afterwards.
     */
    public List<Container> getContainerRankingList() {
        return mContainerRankingList;
    }

    /**
     * Empties every row, titles and loaders included.
     */
    public void clearList() {
        mContainerRankingList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means a loader row; TITLE maps to the title layout and every other cell
        // type, LEGEND included, to the team cell.
        if (mContainerRankingList != null) {
            if (mContainerRankingList.get(position) == null) {
                return TYPE_LOADER;
            } else if (mContainerRankingList.get(position) != null && mContainerRankingList.get(position).typeCell == TypeCell.TITLE) {
                return TYPE_TITLE;
            } else {
                return TYPE_STANDARD;
            }
        }
        return TYPE_STANDARD;
    }

    public void setListener(final Listener mListener) {
        this.mListener = mListener;
    }

    public void setFavListener(FavListener listener) {
        this.mListenerFav = listener;
    }

    /*
     *
     * ViewHolder
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each holder looks up only the child views of its own layout; all other fields stay null.
         */
        public ProgressBar progressBar;
        public TextView name;
        public TextView matches;
        public TextView yellow;
        public TextView red;
        public TextView yellowPlayers;
        public TextView redPlayers;
        private ImageView mFav;
        private View mImageFavContainer;
        private TextView mTitle;
        private ImageView mFavorite;
        /**
         * Fixed at creation so onBindViewHolder can switch on it without asking the adapter for
         * the type again.
         */
        public final int viewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            this.viewType = viewType;

            // Unknown view types are treated like team cells, matching the fallback layout in
            // onCreateViewHolder.
            switch (viewType) {
                case TYPE_LOADER: {
                    progressBar = itemView.findViewById(R.id.progressBar1);
                    break;
                }
                case TYPE_STANDARD: {
                    name = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_name);
                    matches = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_matches);
                    yellow = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_yellow);
                    red = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_red);
                    yellowPlayers = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_yellow_players);
                    redPlayers = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_red_players);


                    mFav = itemView.findViewById(R.id.image_fav);
                    mImageFavContainer = itemView.findViewById(R.id.image_fav_container);


                    break;
                }
                case TYPE_TITLE: {
                    // Title rows have only the competition name and its favourite star.
                    mTitle = itemView.findViewById(R.id.ranking_ranking_ranking_list_title_competition);
                    mFavorite = itemView.findViewById(R.id.ranking_ranking_ranking_list_title_favorite);
                    break;
                }
                default: {
                    name = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_name);
                    matches = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_matches);
                    yellow = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_yellow);
                    red = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_red);
                    yellowPlayers = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_yellow_players);
                    redPlayers = itemView.findViewById(R.id.ranking_ranking_ranking_cards_cell_red_players);
                    mFav = itemView.findViewById(R.id.image_fav);
                    mImageFavContainer = itemView.findViewById(R.id.image_fav_container);
                    break;
                }
            }

        }
    }

    /*
     *
     * Listener
     *
     */
    public interface Listener {
        /**
         * Called with the team bound to the tapped row.
         */
        void onTeamSelected(Team team);
    }

    public interface FavListener {
        /**
         * Receives the team id and its star view so the listener can update the icon after a tap.
         */
        void onFavClick(int idTeam, ImageView view);
    }


    /**
     * One row entry; team rows use the team field and title rows use the name and id fields. As an
     * inner class, it is created through an adapter instance.
     */
    public class Container {


        public Team team = null;
        public TypeCell typeCell = TypeCell.TEAM;
        public String competitionName;
        /**
         * Competition id used for the favourite check and as the preferences key when a favourite
         * is removed.
         */
        public Integer commonId;

        public Container(TypeCell typeCell, Team team) {
            this.typeCell = typeCell;
            this.team = team;
        }

        public Container(TypeCell typeCell, String competitionName, Integer commonID) {
            this.typeCell = typeCell;
            this.competitionName = competitionName;
            commonId = commonID;
        }
    }

    /**
     * Row kinds stored in Container; only TITLE is mapped to its own layout.
     */
    public enum TypeCell {
        TITLE,
        TEAM,
        LEGEND
    }
}
