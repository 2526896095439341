/*
 * Fills a RecyclerView with ranked players from one of two lists, scorers or passers, chosen by a
 * tab index that BestPlayerAdapter keeps alongside both lists from the latest RankingList. That
 * tab index decides the item count, which list a row binds from, which counter column is shown and
 * which list a click reads. Clicks go to the TeamStatFragment.PlayerClick listener: a player id
 * when the person's detail flag is 1, an error callback otherwise. Callers hand over data with
 * setPlayerList and switch lists with setSelectedTab, which by itself does not refresh the rows.
 */
package com.dralenix.livefootball.team.stat;

import android.annotation.SuppressLint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.utils.ImageHelper;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat.Buteur;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat.Passeur;
import com.dralenix.livefootball.webservices.soccer.parsers.JSON.data.stat.RankingList;
import com.squareup.picasso.Picasso;

import java.util.List;

class BestPlayerAdapter extends RecyclerView.Adapter<BestPlayerAdapter.ViewHolder> {
    /**
     * Tab index of the scorers list; any other value passed to setSelectedTab selects the passers
     * list.
     */
    private static final int GOALS_POSITION = 0;

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView position;
        TextView playerName;
        TextView nbGoal;
        TextView nbAssist;
        TextView nbEvent;
        TextView nbGoalPerEvent;
        ImageView ivPlayerPicture;

        public ViewHolder(View itemView) {
            super(itemView);
            position = itemView.findViewById(R.id.ranking_ranking_player_list_cell_position);
            playerName = itemView.findViewById(R.id.ranking_ranking_player_list_cell_player_name);
            nbGoal = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_goal);
            nbAssist = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_assist);
            nbEvent = itemView.findViewById(R.id.ranking_ranking_player_list_cell_nb_event);
            nbGoalPerEvent = itemView.findViewById(R.id.ranking_ranking_player_list_cell_goal_per_event);
            ivPlayerPicture = itemView.findViewById(R.id.ranking_ranking_player_list_cell_IV);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns NO_POSITION while the row is being removed or a
                    // layout is pending, so the click is ignored then instead of indexing the list
                    // with -1.
                    int i = getAdapterPosition();
                    if (i != RecyclerView.NO_POSITION) {
                        // The list read here must match the one bound, so the tab stored at click
                        // time decides between scorers and passers.
                        if (mPositionTab == GOALS_POSITION) {
                            Buteur b = mGoals.get(i);
                            // Only people whose detail flag equals 1 open a player; any other
                            // value reports an error through the listener.
                            if(b.getPeople().getDetail()==1) {
                                mListener.onPlayerClick(b.getPeople().getId());
                            }
                            else {
                                mListener.onError();
                            }
                        } else {
                            Passeur p = mPasses.get(i);
                            if(p.getPeople().getDetail()==1) {
                                mListener.onPlayerClick(p.getPeople().getId());
                            }
                            else {
                                mListener.onError();
                            }
                        }
                    }
                }
            });
        }
    }

    private TeamStatFragment.PlayerClick mListener;
    private List<Buteur> mGoals;
    private List<Passeur> mPasses;
    /**
     * Defaults to 0, so the scorers list is active until setSelectedTab says otherwise.
     */
    private int mPositionTab;

    public BestPlayerAdapter(TeamStatFragment.PlayerClick listener) {
        mListener = listener;
    }

    /**
     * Stores the tab only; item count, rows and clicks follow it after the adapter is next
     * notified, for example by setPlayerList.
     */
    void setSelectedTab(int position) {
        mPositionTab = position;
    }

    @Override
    public BestPlayerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_stat_player, parent, false);
        return new BestPlayerAdapter.ViewHolder(view);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(BestPlayerAdapter.ViewHolder holder, int position) {
        // The rank shown is one-based: position 0 displays "1".
        holder.position.setText(String.valueOf(position + 1));
        // The first three rows (ranks 1 to 3) are marked selected with the negative text color;
        // every other row resets both, which recycled holders need.
        if (position < 3) {
            holder.position.setSelected(true);
            holder.position.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextNegative));
        } else {
            holder.position.setSelected(false);
            holder.position.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText));
        }

        // pictures are shown only when at least one player of the list has one
        boolean allPlayerHaveImage = false;
        if (mPositionTab == GOALS_POSITION) {
            // Scorers show the goal column and hide the assist column; the passers branch does the
            // reverse.
            holder.nbAssist.setVisibility(View.GONE);
            holder.nbGoal.setVisibility(View.VISIBLE);

            final Buteur buteur = mGoals.get(position);
            holder.playerName.setText(buteur.getPeople().getName());
            holder.nbGoal.setText(String.valueOf(buteur.getRanks().getNbGoals()));
            holder.nbEvent.setText(String.valueOf(buteur.getRanks().getNbMatches()));
            // Goals per match use float division and two decimals in the device locale: 7 goals in
            // 10 matches gives "0.70". A match count of 0 yields Infinity or NaN text rather than
            // an exception.
            holder.nbGoalPerEvent.setText(String.format("%.2f", (float) buteur.getRanks().getNbGoals() / buteur.getRanks().getNbMatches()));

            // Scans the whole list on every bind for any non-null image name, so the picture
            // column is shown or hidden the same way for all rows.
            for (Buteur p : mGoals) {
                if (p.getPeople().getImageName() != null) {
                    allPlayerHaveImage = true;
                    break;
                }
            }
            if (allPlayerHaveImage) {
                holder.ivPlayerPicture.setVisibility(View.VISIBLE);
                if (buteur.getPeople().getImageName() != null) {
                    Picasso.with(holder.ivPlayerPicture.getContext())
                            .load(ImageHelper.createPlayerImage(buteur.getPeople().getImageName()))
                            .into(holder.ivPlayerPicture);
                } else {
                    // A player without an image, in a list where some have one, gets the local
                    // default drawable so the recycled view does not keep another player's
                    // picture.
                    holder.ivPlayerPicture.setImageDrawable(holder.ivPlayerPicture.getResources().getDrawable(R.drawable.ic_default_player));
                }
            } else {
                holder.ivPlayerPicture.setVisibility(View.GONE);
            }
        } else {
            holder.nbAssist.setVisibility(View.VISIBLE);
            holder.nbGoal.setVisibility(View.GONE);

            final Passeur passeur = mPasses.get(position);
            holder.playerName.setText(passeur.getPeople().getName());
            holder.nbAssist.setText(String.valueOf(passeur.getRanks().getNbPasses()));
            holder.nbEvent.setText(String.valueOf(passeur.getRanks().getNbMatches()));
            // Same ratio as for scorers but with passes: 3 passes in 12 matches gives "0.25".
            holder.nbGoalPerEvent.setText(String.format("%.2f", (float) passeur.getRanks().getNbPasses() / (float) passeur.getRanks().getNbMatches()));
            for (Passeur p : mPasses) {
                if (p.getPeople().getImageName() != null) {
                    allPlayerHaveImage = true;
                    break;
                }
            }
            if (allPlayerHaveImage) {
                holder.ivPlayerPicture.setVisibility(View.VISIBLE);
                if (passeur.getPeople().getImageName() != null) {
                    // A failed load falls back to the default player drawable; a missing image
                    // name loads that drawable directly through Picasso.
                    Picasso.with(holder.ivPlayerPicture.getContext())
                            .load(ImageHelper.createPlayerImage(passeur.getPeople().getImageName()))
                            .error(R.drawable.default_player)
                            .into(holder.ivPlayerPicture);
                } else {
                    Picasso.with(holder.ivPlayerPicture.getContext())
                            .load(R.drawable.default_player)
                            .into(holder.ivPlayerPicture);
                }
            } else {
                // Hidden when no player in the passers list has an image name.
                holder.ivPlayerPicture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the two lists the RankingList returns and rebinds all rows; both tabs read from these
     * fields.
     */
    void setPlayerList(RankingList players) {
        mGoals = players.getButeurs();
        mPasses = players.getPasseurs();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list (before setPlayerList) or an empty one counts as zero rows, so binding never
        // reads a missing list.
        if (mPositionTab == GOALS_POSITION) {
            if (mGoals == null || mGoals.size() <= 0) {
                return 0;
            } else {
                return mGoals.size();
            }
        } else {
            if (mPasses == null || mPasses.size() <= 0) {
                return 0;
            } else {
                return mPasses.size();
            }
        }
    }

}
