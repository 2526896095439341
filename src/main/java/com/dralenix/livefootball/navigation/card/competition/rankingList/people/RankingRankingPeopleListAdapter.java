/*
 * Shows a player ranking (scorers or assisters) as a RecyclerView list in which competition title
 * rows, player rows and null placeholder rows share one list of Container entries.
 * addRankingTeamList appends a title and ranked players, keeps an unfiltered snapshot, and
 * filterRankingTeam rebuilds the displayed list from that snapshot by team id. getItemViewType
 * picks a layout per entry, and onCreateViewHolder and ViewHolder use the same constant to inflate
 * it and look up its views. A scroll listener asks the host for more data near the end of the
 * list, and the host must call setLoaded before another request can fire.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.RankingPlayer;
import com.dralenix.livefootball.WebServices.Models.TeamList;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RankingRankingPeopleListAdapter extends RecyclerView.Adapter<RankingRankingPeopleListAdapter.ViewHolder> {

    /**
     * Entries actually displayed and indexed by every adapter position; a null entry renders as a
     * loader row.
     */
    private final List<Container> mContainerTeamList;
    /**
     * Snapshot that filterRankingTeam copies from, so a filter can be widened again without
     * reloading.
     */
    private final List<Container> mContainerFullTeamList;
    private PlayerClickListener mClick;
    private int mType = 6; /*-- 6:butteurs / 7:passeurs --*/

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * A load is requested once the last visible row is within visibleThreshold rows of the end.
     */
    private int totalItemCount, lastVisibleItem, visibleThreshold = 5;
    /**
     * These constants are both the RecyclerView view types and the switch keys that choose the
     * layout and the views the ViewHolder looks up.
     */
    private final static int TYPE_LOADER = 0;
    private final static int TYPE_STANDARD = 1;
    private final static int TYPE_TITLE = 3;
    private final Context mContext;

    public RankingRankingPeopleListAdapter(Context context) {
        mContainerTeamList = new ArrayList<>();
        mContainerFullTeamList = new ArrayList<>();
        Tracker.log("RankingRankingPeopleListAdapter");
        mContext = context;
    }

    /**
     * Only a LinearLayoutManager is handled; any other layout manager leaves the list without
     * load-more behaviour.
     */
    public void addScrollListener(RecyclerView rv) {
        if (rv.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
            rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: 20 items with row 15 the last visible gives 20 <= 15 + 5, so a load
                    // starts; loading stays true until setLoaded, which blocks repeat requests on
                    // every further scroll event.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        loading = true;
                        if (onLoadMoreListener != null)
                            onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called by the host once new data has arrived, otherwise no further load request is
     * ever made.
     */
    public void setLoaded() {
        loading = false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        switch (viewType) {
            case TYPE_LOADER:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                break;
            case TYPE_TITLE:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_ranking_list_title, parent, false);
                break;
            case TYPE_STANDARD:
            default:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_player_list_cell, parent, false);
                break;
        }
        return new ViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Dispatches on the type stored in the holder at creation, so each branch only touches
        // views that this holder actually looked up.
        switch (holder.viewType) {
            case TYPE_LOADER:
                holder.progressBar.setIndeterminate(true);
                break;
            case TYPE_TITLE:
                if (mContainerTeamList.get(position).competitionName != null)
                    holder.mTitle.setText(mContainerTeamList.get(position).competitionName);
                if (mContainerTeamList.get(position).commonId != null) {
                    Drawable imageFav = null;
                    if (holder.itemView.getContext() != null) {
                        // Full star when the competition is a favourite, empty star otherwise;
                        // bounds come from dimension resources.
                        imageFav = Favoris.isCompetitionFavoris(holder.itemView.getContext(), mContainerTeamList.get(position).commonId) ? ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_full) : ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_empty_dark);
                        if (imageFav != null) {
                            imageFav.setBounds(0, 0, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_width), (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_height));
                        }
                    }
                    if (holder.mFavorite != null) {
                        holder.mFavorite.setVisibility(View.VISIBLE);
                        holder.mFavorite.setImageDrawable(imageFav);
                        holder.mFavorite.setOnClickListener(v -> {
                            if (v.getContext() != null) {
                                // The position is read at click time through getAdapterPosition,
                                // so the toggle applies to whatever competition the row shows
                                // after any list change.
                                Favoris.toggleCompetition(v.getContext(), mContainerTeamList.get(holder.getAdapterPosition()).commonId, new Favoris.FavoriteListener() {
                                    @Override
                                    public void add() {
                                        if (mContext != null) {
                                            // The information dialog appears only on the first
                                            // favourite added, tracked through a flag in
                                            // Parameters; the cast requires mContext to be a
                                            // FragmentActivity.
                                            if (Parameters.isFirstClickOnFav(mContext)) {
                                                InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                                Parameters.setFirstClickOnFav(mContext);
                                            }
                                        }

                                        // Rebinds all rows so every star reflects the new
                                        // favourite state.
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void remove() {
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void error(String error) {
                                        Log.e("ZALVOTIX", error);
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            default:
                RankingPlayer rankingPlayer = mContainerTeamList.get(position).rankingPlayer;

                holder.position.setText(String.valueOf(mContainerTeamList.get(position).position));

                // Podium ranks 1 to 3 get the selected background and the negative text colour;
                // the else branch resets both because recycled views keep their last state.
                if (mContainerTeamList.get(position).position == 1 || mContainerTeamList.get(position).position == 2 || mContainerTeamList.get(position).position == 3) {
                    //selection du background
                    holder.position.setSelected(true);
                    //selection de la couleur du texte
                    holder.position.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextNegative));
                } else {
                    //deselection du background
                    holder.position.setSelected(false);
                    //déselection de la couleur du texte
                    holder.position.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText));
                }

                //On n'affiche les photos que si au moins un joueur de la liste en possède une
                boolean isThereSomePeople = false;
                // Scans the whole list on each bind so all player rows agree on whether the photo
                // column exists.
                for (int i = 0; i < mContainerTeamList.size(); i++) {
                    if (mContainerTeamList.get(i).rankingPlayer != null && mContainerTeamList.get(i).rankingPlayer.getPeople().getImageName() != null) {
                        isThereSomePeople = true;
                        break;
                    }
                }
                if (isThereSomePeople) {
                    holder.picturePlayer.setVisibility(View.VISIBLE);
                    // Players without a photo get the default player image so the column stays
                    // aligned.
                    if (rankingPlayer.getPeople().getImageName() != null) {
                        Picasso.get().load(ImageHelper.createPlayerImage(rankingPlayer.getPeople().getImageName())).into(holder.picturePlayer);
                    } else {
                        holder.picturePlayer.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.ic_default_player));
                    }
                } else {
                    holder.picturePlayer.setVisibility(View.GONE);
                }

                holder.playerName.setText("");
                holder.teamName.setText("");
                if (rankingPlayer.getPeople() != null) {
                    Player player = rankingPlayer.getPeople();
                    // Prefers the full name and falls back to the short name when it is null or
                    // empty.
                    if (player.getNameFullName() != null && !player.getNameFullName().equals("")) {
                        holder.playerName.setText(player.getNameFullName());
                    } else {
                        holder.playerName.setText(player.getName());
                    }
                    // Only the first team in the player's list is shown, matching the team that
                    // filterRankingTeam compares against.
                    if (player.getTeamList() != null && !player.getTeamList().isEmpty()) {
                        holder.teamName.setText(player.getTeamList().get(0).getTeam().getName());
                    }
                }

                // The rank fields map to columns as rank2 to goals, rank4 to assists and rank1 to
                // events; a missing value blanks the cell so recycled text does not remain.
                if (rankingPlayer.getRanks().getRank2() != null) {
                    holder.nbGoal.setText(rankingPlayer.getRanks().getRank2());
                } else {
                    holder.nbGoal.setText("");
                }

                if (rankingPlayer.getRanks().getRank4() != null) {
                    holder.nbAssist.setText(rankingPlayer.getRanks().getRank4());
                } else {
                    holder.nbAssist.setText("");
                }

                if (rankingPlayer.getRanks().getRank1() != null) {
                    holder.nbEvent.setText(rankingPlayer.getRanks().getRank1());
                } else {
                    holder.nbEvent.setText("");
                }

                // Goals per event is rank2 divided by rank1, for example 9 and 12 give 0.75; it is
                // computed only when rank1 is positive, which avoids dividing by zero, and
                // String.format uses the default locale, so the decimal separator can be a comma.
                if (rankingPlayer.getRanks().getRank1() != null && rankingPlayer.getRanks().getRank2() != null
                        && Integer.parseInt(rankingPlayer.getRanks().getRank1()) > 0) {
                    String goalPerEvent = String.format("%.2f", (float) Integer.parseInt(rankingPlayer.getRanks().getRank2()) / Integer.parseInt(rankingPlayer.getRanks().getRank1()));
                    holder.nbGoalPerEvent.setText(goalPerEvent);
                } else {
                    holder.nbGoalPerEvent.setText("");
                }
                // Type 7 shows only the assist column, type 6 shows goals and the ratio; any other
                // value leaves the visibility the recycled view already had.
                switch (mType) {
                    case 7:
                        holder.nbGoal.setVisibility(View.GONE);
                        holder.nbAssist.setVisibility(View.VISIBLE);
                        holder.nbGoalPerEvent.setVisibility(View.GONE);
                        break;
                    case 6:
                        holder.nbGoal.setVisibility(View.VISIBLE);
                        holder.nbAssist.setVisibility(View.GONE);
                        holder.nbGoalPerEvent.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        if (mContainerTeamList != null)
            return mContainerTeamList.size();
        else
            return 0;
    }

    /**
     * Rows are numbered from 1 within each call, so every added ranking restarts its own
     * numbering; a null or empty list appends nothing but still refreshes the snapshot, type and
     * view.
     */
    public void addRankingTeamList(List<RankingPlayer> rankingTeamList, String label, Integer commonId, boolean showTitle, int type) {
        if (rankingTeamList != null && rankingTeamList.size() > 0) {
            if (showTitle)
                mContainerTeamList.add(new Container(TypeCell.TITLE, label, commonId));
            for (int i = 0; i < rankingTeamList.size(); i++) {
                mContainerTeamList.add(new Container(TypeCell.TEAM, rankingTeamList.get(i), i + 1));
            }
        }
        // The snapshot is rebuilt from the displayed list, and with a team filter set the filter
        // is then reapplied, replacing the displayed list with its matching subset.
        mContainerFullTeamList.clear();
        mContainerFullTeamList.addAll(mContainerTeamList);
        if (mFilterId != 0)
            filterRankingTeam(mFilterId);
        mType = type;
        notifyDataSetChanged();
    }

    /**
     * 0 means no filter; the value is remembered so addRankingTeamList can reapply it.
     */
    private int mFilterId = 0;

    /**
     * Id 0 restores every snapshot entry; any other id keeps only player rows whose first team has
     * that id, so title rows and null loader entries are dropped.
     */
    public void filterRankingTeam(int id) {
        mFilterId = id;
        mContainerTeamList.clear();
        if (id == 0) {
            mContainerTeamList.addAll(mContainerFullTeamList);
        } else {
            for (Container container : mContainerFullTeamList) {
                if (container != null && container.rankingPlayer != null && container.rankingPlayer.getPeople() != null
                        && container.rankingPlayer.getPeople().getTeamList() != null
                        && !container.rankingPlayer.getPeople().getTeamList().isEmpty()
                        && container.rankingPlayer.getPeople().getTeamList().get(0).getTeam().getId() == id)
                    mContainerTeamList.add(container);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(PlayerClickListener onClick) {
        this.mClick = onClick;
    }

    public List<Container> getContainerTeamList() {
        return mContainerTeamList;
    }

    /**
     * Only the displayed list is emptied; the snapshot remains, so filterRankingTeam(0) would
     * bring the rows back.
     */
    public void clearList() {
        mContainerTeamList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (mContainerTeamList != null) {
            // A null entry stands for a loader row; only TITLE containers get the title type and
            // everything else is a player row.
            if (mContainerTeamList.get(position) == null) {
                return TYPE_LOADER;
            } else if (mContainerTeamList.get(position) != null && mContainerTeamList.get(position).typeCell == TypeCell.TITLE) {
                return TYPE_TITLE;
            }
        }
        return TYPE_STANDARD;
    }

    /**
     * Only the views of the holder's own type are looked up; the rest stay null, which is why
     * binding switches on viewType.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView position;
        TextView playerName;
        TextView teamName;
        TextView nbGoal;
        TextView nbAssist;
        TextView nbEvent;
        TextView nbGoalPerEvent;
        private ImageView mFavorite;
        ImageView picturePlayer;
        private TextView mTitle;
        final int viewType;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType) {
                case TYPE_LOADER:
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
                    break;
                case TYPE_TITLE:
                    mTitle = itemView.findViewById(R.id.ranking_ranking_ranking_list_title_competition);
                    mFavorite = itemView.findViewById(R.id.ranking_ranking_ranking_list_title_favorite);
                    break;
                case TYPE_STANDARD:
                default:
                    position = itemView.findViewById(R.id.ranking_ranking_player_list_cell_position);
                    playerName = itemView.findViewById(R.id.ranking_ranking_player_list_cell_player_name);
                    teamName = itemView.findViewById(R.id.ranking_ranking_player_list_cell_team_name);
                    nbGoal = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_goal);
                    nbAssist = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_assist);
                    nbEvent = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_event);
                    nbGoalPerEvent = itemView.findViewById(R.id.ranking_ranking_player_list_cell_goal_per_event);
                    picturePlayer = itemView.findViewById(R.id.imageView_player_picture);

                    // Only player rows are clickable; the position is checked against NO_POSITION
                    // because the holder may be detached or pending an update when the click
                    // arrives.
                    itemView.setOnClickListener(v -> {
                        if (mClick != null) {
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION) {    //=-1
                                RankingPlayer player = mContainerTeamList.get(position).rankingPlayer;
                                // Player details open only when the details flag is 1; otherwise a
                                // short toast says no information is available.
                                if (player.getPeople().getDetails() == 1) {
                                    mClick.onPlayerClickListener(player.getPeople().getId());
                                } else {
                                    Toast.makeText(v.getContext(), v.getContext().getString(R.string.BIO_PLAYER_NO_INFO), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    break;
            }
        }
    }

    public interface PlayerClickListener {
        void onPlayerClickListener(int id);
    }

    /**
     * Player rows use the first constructor with a player and a 1-based rank; title rows use the
     * second with a competition name and the competition id used for favourites.
     */
    class Container {
        RankingPlayer rankingPlayer = null;
        TypeCell typeCell = TypeCell.TEAM;
        String competitionName;
        Integer commonId;

        int position = 0;

        Container(TypeCell typeCell, RankingPlayer rankingPlayer, int position) {
            this.typeCell = typeCell;
            this.rankingPlayer = rankingPlayer;
            this.position = position;
        }

        Container(TypeCell typeCell, String competitionName, Integer commonId) {
            this.typeCell = typeCell;
            this.competitionName = competitionName;
            this.commonId = commonId;
        }
    }

    public enum TypeCell {
        TITLE,
        TEAM
    }
}
