/*
 * Shows a paged, filterable ranking of soccer players in a RecyclerView, where each row is a
 * Container holding a competition title or a player entry with its rank numbers, or is null for a
 * progress row. Callers append pages with addRankingTeamList, which also copies every row into a
 * full snapshot so filterRankingTeam can narrow the visible list to one team and later restore it.
 * A scroll listener asks for the next page near the end of the list and makes no further request
 * until setLoaded is called. Title rows toggle the competition as a favourite, and player rows
 * report taps through PlayerClickListener.
 */
package com.dralenix.livefootball.ranking.rankingList.people;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingTeamSoccer;
import com.dralenix.livefootball.structure.soccer.entity.PlayerSoccer;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.ImageHelper;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.InfoDialog;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankingRankingPeopleListAdapter extends RecyclerView.Adapter<RankingRankingPeopleListAdapter.ViewHolder> {
    /**
     * Receives the people id when a player row with detail available is tapped; while it is null,
     * taps on player rows do nothing.
     */
    private PlayerClickListener mClick;
    /**
     * Called from the scroll listener when the end of the list comes within visibleThreshold rows.
     */
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * View-type codes returned by getItemViewType; any code other than loader or title inflates
     * the player cell.
     */
    private static final int TYPE_LOADER = 0;
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_TITLE = 3;

    /**
     * Rows from the end at which the next page is requested: with 40 items, a last visible
     * position of 35 triggers it because 40 <= 35 + 5.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a page is requested until setLoaded() runs, which blocks repeated
     * requests while the user keeps scrolling.
     */
    private boolean loading;

    /**
     * Rows currently shown; this may be a filtered subset of mContainerFullTeamList and may
     * contain null entries, which render as progress rows.
     */
    private List<RankingRankingPeopleListAdapter.Container> mContainerTeamList;
    /**
     * Snapshot of all rows that filtering reads from, rebuilt by each addRankingTeamList call.
     */
    private List<RankingRankingPeopleListAdapter.Container> mContainerFullTeamList;
    /**
     * Team id of the active filter; 0 means no filter.
     */
    private  int mFilterId = 0;
    private Context mContext;
    /**
     * Column mode: 101 shows goals and goals per match, 102 shows assists; each addRankingTeamList
     * call sets it.
     */
    private int mType;


    public RankingRankingPeopleListAdapter(Context context) {
        super();
        mContainerTeamList = new ArrayList<>();
        mContainerFullTeamList = new ArrayList<>();
        // Starts in goals mode until the first page sets the type.
        mType = 101;
        mContext = context;
    }

    /**
     * Attaches the load-more trigger; it does nothing unless the RecyclerView already has a
     * LinearLayoutManager, so the layout manager has to be set first.
     */
    public void addScrollListener(RecyclerView recyclerView){
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // Set before the listener check, so even without a listener no further
                        // request fires until setLoaded() resets it.
                        loading = true;
                        if (onLoadMoreListener != null){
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
     * Has to be called once a requested page has been added, otherwise the scroll listener never
     * asks for another page.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Marks a Container as a section title or a player row.
     */
    public enum TypeCell {
        TITLE,
        TEAM
    }

    @Override
    public RankingRankingPeopleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType){
            case TYPE_LOADER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
                break;
            case TYPE_TITLE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_ranking_list_title,parent, false);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_player_list_cell, parent, false);
                break;
        }
        return new RankingRankingPeopleListAdapter.ViewHolder(view,viewType);
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        int type = holder.viewType;
        switch (type) {
            case TYPE_LOADER:
                holder.progressBar.setIndeterminate(true);
                break;
            case TYPE_TITLE:
                // Title rows show the competition name and, when a competition id exists, a
                // favourite star for it.
                if (mContainerTeamList.get(position).competitionName != null) {
                    holder.mTitle.setText(mContainerTeamList.get(position).competitionName);
                }
                if(mContainerTeamList.get(position).commonId != null){
                    Drawable draw = null;
                    if(holder.itemView.getContext() != null) {
                        // A full star when the competition id is stored as a favourite and an
                        // empty dark star otherwise; the bounds come from the title_star
                        // dimensions so the drawable draws at a fixed size.
                        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), mContainerTeamList.get(position).commonId)) {
                            draw = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_full);
                        } else {
                            draw = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.star_empty_dark);
                        }
                        draw.setBounds(0, 0, (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_width),
                                (int) holder.itemView.getContext().getResources().getDimension(R.dimen.title_star_height));
                    }
                    if(holder.mFavorite != null) {
                        holder.mFavorite.setVisibility(View.VISIBLE);
                        holder.mFavorite.setImageDrawable(draw);

                        holder.mFavorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(view.getContext() != null) {
                                    // Posts a notification on the default EventBus before the
                                    // toggle starts.
                                    EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                                    // Reads the holder's adapter position at click time, so the id
                                    // follows the row even if the list changed after binding.
                                    Favoris.toggleCompetition(view.getContext(), mContainerTeamList.get(holder.getAdapterPosition()).commonId,
                                            new Favoris.FavoriteListener() {
                                                @Override
                                                public void add() {
                                                    // The first favourite ever added shows an info
                                                    // dialog, then the flag is stored so the dialog does
                                                    // not appear again; mContext has to be a
                                                    // FragmentActivity to supply the fragment manager.
                                                    if(mContext != null && Parameter.isFirstClickOnFav(mContext)) {
                                                        InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null).show(((FragmentActivity)mContext).getSupportFragmentManager(), "InfoDialog");
                                                        Parameter.setFirstClickOnFav(mContext);
                                                    }
                                                    // Rebinding all rows redraws the star with the new
                                                    // favourite state.
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void remove() {
                                                    notifyDataSetChanged();
                                                }

                                                @Override
                                                public void error(String error) {
                                                    // Errors are only logged, and the star stays as it
                                                    // was.
                                                    Log.e("ZALVOTIX", error);
                                                }
                                            });
                                }
                            }
                        });
                    }
                }

                break;

            default:
                RankingTeamSoccer p = mContainerTeamList.get(position).rankingTeamSoccer;

                // The rank shown is the number assigned when the page was added (1 for the first
                // player of a page), not the row index, so title rows and filtering do not shift
                // it.
                holder.position.setText(String.valueOf(mContainerTeamList.get(position).position));
                // The top three ranks get the selected state and the negative text colour; other
                // ranks reset both because holders are reused.
                if(mContainerTeamList.get(position).position == 1 ||  mContainerTeamList.get(position).position == 2 ||  mContainerTeamList.get(position).position == 3){
                    holder.position.setSelected(true);
                    holder.position.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextNegative));
                }else{
                    holder.position.setSelected(false);
                    holder.position.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText));
                }

                // The photo column appears on every row as soon as any player in the visible list
                // has an image name, so the columns line up, and players without an image then get
                // the default picture. This scan runs over the whole list on each bind.
                boolean isDisplayPhoto = false;
                for(int i = 0; i < mContainerTeamList.size(); i++){
                    if(mContainerTeamList.get(i).rankingTeamSoccer!= null && mContainerTeamList.get(i).rankingTeamSoccer.getPeople().getImageName() != null){
                        isDisplayPhoto = true;
                        break;
                    }
                }
                if(isDisplayPhoto) {
                    if (p.getPeople().getImageName() != null) {
                        Picasso.with(holder.itemView.getContext()).load(ImageHelper.createPlayerImage(p.getPeople().getImageName())).into(holder.picturePlayer);
                    } else {
                        holder.picturePlayer.setImageDrawable(holder.itemView.getResources().getDrawable(R.drawable.ic_default_player));
                    }
                } else {
                    holder.picturePlayer.setVisibility(View.GONE);
                }

                // Cleared first so a recycled holder never shows the previous player's names when
                // this player or team is missing.
                holder.playerName.setText("");
                holder.teamName.setText("");
                if (p.getPeople() != null) {
                    PlayerSoccer playerSoccer = ((PlayerSoccer) p.getPeople());
                    holder.playerName.setText(playerSoccer.getName());
                    if(playerSoccer.getTeamList() != null && !playerSoccer.getTeamList().isEmpty()) {
                        // The team shown is the first in the player's team list, which is the same
                        // team filterRankingTeam matches on.
                        holder.teamName.setText(playerSoccer.getTeamList().get(0).getTeam().getName());
                    }
                }

                // Rank keys: 1 = matches played, 2 = goals, 4 = assists
                DecimalFormat df = new DecimalFormat("#.#");
                // "#.#" drops a zero fraction and keeps at most one decimal, so 12.0 becomes "12"
                // and 3.5 stays "3.5"; a missing rank leaves the cell empty.
                if (p.getRanks().get(2) != null) {
                    holder.nbGoal.setText(df.format(p.getRanks().get(2)));
                }else{
                    holder.nbGoal.setText("");
                }

                if (p.getRanks().get(4) != null) {
                    holder.nbAssist.setText(df.format(p.getRanks().get(4)));
                }else{
                    holder.nbAssist.setText("");
                }

                if (p.getRanks().get(1) != null) {
                    holder.nbEvent.setText(df.format(p.getRanks().get(1)));
                }else{
                    holder.nbEvent.setText("");
                }

                // Goals per match needs both ranks and at least one match, which keeps the
                // division away from zero; the two-decimal result uses the default locale's
                // separator.
                if (p.getRanks().get(2) != null && p.getRanks().get(1) != null && p.getRanks().get(1) > 0) {
                    holder.nbGoalPerEvent.setText(String.format("%.2f", (p.getRanks().get(2) / p.getRanks().get(1))));
                }else{
                    holder.nbGoalPerEvent.setText("");
                }

               // Only 101 and 102 change visibility, and any other type leaves whatever the
               // recycled holder had; neither mode touches the matches column.
               switch (this.mType){
                    case 101:
                        holder.nbGoal.setVisibility(View.VISIBLE);
                        holder.nbAssist.setVisibility(View.GONE);
                        holder.nbGoalPerEvent.setVisibility(View.VISIBLE);

                       break;
                    case 102:
                        holder.nbGoal.setVisibility(View.GONE);
                        holder.nbAssist.setVisibility(View.VISIBLE);
                        holder.nbGoalPerEvent.setVisibility(View.GONE);

                        break;
                }

                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts title, player and progress rows alike.
        return mContainerTeamList != null ? mContainerTeamList.size() : 0;
    }

    /**
     * Appends one page: an optional title row, then one row per player numbered from 1 within this
     * call, so three players become 1, 2, 3. An empty page adds no rows, but the snapshot, filter,
     * type and refresh below still run.
     */
    public void addRankingTeamList(List<RankingTeamSoccer> rankingTeamSoccers, String competitionName, Integer commonId, boolean isNeedAddTitle,int type) {
        if (rankingTeamSoccers.size() > 0) {
            if(isNeedAddTitle) {
                mContainerTeamList.add(new RankingRankingPeopleListAdapter.Container(TypeCell.TITLE, competitionName, commonId));
            }
            for (int i = 0; i < rankingTeamSoccers.size(); i++) {
                mContainerTeamList.add(new RankingRankingPeopleListAdapter.Container(TypeCell.TEAM, rankingTeamSoccers.get(i), i + 1));
            }
        }

        // The snapshot is rebuilt from the visible list after the new rows are appended, then the
        // active filter, if any, is applied to it again.
        mContainerFullTeamList.clear();
        mContainerFullTeamList.addAll(mContainerTeamList);
        if(mFilterId != 0) { // Si un filtre est actif.
            filterRankingTeam(mFilterId);
        }

        // The type applies to every row, earlier pages included, because notifyDataSetChanged
        // rebinds them all.
        this.mType = type;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the visible list from the snapshot. An id of 0 restores every row; any other id
     * keeps only player rows whose first team has that identifier, which drops title rows and null
     * progress rows. The id is stored so later pages are filtered the same way.
     */
    public void filterRankingTeam(int teamId)
    {
        mFilterId = teamId;
        mContainerTeamList.clear();

        if (teamId == 0) {
            mContainerTeamList.addAll(mContainerFullTeamList);
        } else {
            for (RankingRankingPeopleListAdapter.Container team : mContainerFullTeamList) {
                if (team != null && team.rankingTeamSoccer != null && team.rankingTeamSoccer.getPeople() != null
                        && ((PlayerSoccer)team.rankingTeamSoccer.getPeople()).getTeamList() != null
                        && !((PlayerSoccer)team.rankingTeamSoccer.getPeople()).getTeamList().isEmpty()
                        && ((PlayerSoccer)team.rankingTeamSoccer.getPeople()).getTeamList().get(0).getTeam().getIdentifier() == teamId) {
                    mContainerTeamList.add(team);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * One row of the list: the first constructor builds a player row with its rank, the second a
     * title row with a competition name and id. Fields a constructor does not set keep their
     * defaults.
     */
    public class Container {
        public RankingTeamSoccer rankingTeamSoccer = null;
        public TypeCell typeCell = TypeCell.TEAM;
        public String competitionName;
        public Integer commonId;
        int position = 0;

        public Container(TypeCell typeCell, RankingTeamSoccer r, int pos) {
            this.typeCell = typeCell;
            this.rankingTeamSoccer = r;
            this.position = pos;
        }

        public Container(TypeCell typeCell, String competitionName, Integer commonId) {
            this.typeCell = typeCell;
            this.competitionName = competitionName;
            this.commonId = commonId;
        }
    }

    public interface PlayerClickListener {
        void onPlayerClickListener(int playerId);
    }

    public void setOnItemClickListener(PlayerClickListener playerClickListener) {
        mClick = playerClickListener;
    }

    /**
     * Returns the visible list itself, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<RankingRankingPeopleListAdapter.Container> getContainerTeamList(){
        return this.mContainerTeamList;
    }

    /**
     * Empties only the visible rows; the snapshot and filter id stay, so a later filterRankingTeam
     * call rebuilds the rows from the old snapshot.
     */
    public void clearList(){
        this.mContainerTeamList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row type; fields for the other types stay null, so binding may touch
     * only the fields that match holder.viewType.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView position, playerName, teamName, nbGoal, nbEvent, nbGoalPerEvent, nbAssist;
        public int viewType;
        public ProgressBar progressBar;
        public ImageView picturePlayer;
        private TextView mTitle;
        private ImageView mFavorite;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType){
                case TYPE_LOADER:
                    progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
                    break;
                case TYPE_TITLE:
                    mTitle = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_title_competition);
                    mFavorite = (ImageView) itemView.findViewById(R.id.ranking_ranking_ranking_list_title_favorite);
                    break;
                default:
                    position = (TextView) itemView.findViewById(R.id.ranking_ranking_player_list_cell_position);
                    playerName = (TextView) itemView.findViewById(R.id.ranking_ranking_player_list_cell_player_name);
                    teamName = (TextView) itemView.findViewById(R.id.ranking_ranking_player_list_cell_team_name);
                    nbGoal = (TextView) itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_goal);
                    nbAssist = (TextView) itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_assist);
                    nbEvent = (TextView) itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_event);
                    nbGoalPerEvent = (TextView) itemView.findViewById(R.id.ranking_ranking_player_list_cell_goal_per_event);
                    picturePlayer = (ImageView) itemView.findViewById(R.id.imageView_player_picture);

                    // Only player rows get a click handler.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mClick != null) {
                                int index = getAdapterPosition();
                                // NO_POSITION occurs while the row is being removed or the adapter
                                // is refreshing, and the tap is then ignored.
                                if (index != RecyclerView.NO_POSITION) {
                                    RankingTeamSoccer rankingTeamSoccer = mContainerTeamList.get(index).rankingTeamSoccer;
                                    // A detail value of 1 opens the player through the listener
                                    // with the people id; any other value shows a short toast
                                    // saying no detail exists.
                                    if(rankingTeamSoccer.getPeople().getDetail() == 1){
                                        mClick.onPlayerClickListener(rankingTeamSoccer.getPeopleId());
                                    }else{
                                        Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.NO_DETAIL_PLAYER), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });
                    break;
            }

        }
    }
    @Override
    public int getItemViewType(int position) {
        if (mContainerTeamList != null) {
            if (mContainerTeamList.get(position) == null) { // Ajouté un loader
                return TYPE_LOADER;
            } else if (mContainerTeamList.get(position) != null && mContainerTeamList.get(position).typeCell == TypeCell.TITLE) { // Titre
                return TYPE_TITLE;
            }
        }
        return TYPE_STANDARD;
    }
}
