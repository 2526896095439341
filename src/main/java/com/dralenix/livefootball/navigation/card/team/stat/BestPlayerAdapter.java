/*
 * Shows a ranked player list for one team that switches between two lists, goals and passes, both
 * taken from one RankingList. setPlayerList stores both lists and refreshes the view.
 * setSelectedTab chooses which list getItemCount, onBindViewHolder and the row click handler read.
 * Each row shows its 1-based place, the player's name, a count, an event count and a per-event
 * ratio. A picture column appears only when some player in the active list has an image name. A
 * row click passes the player id to the PlayerClick listener, or calls onError when the player has
 * no details.
 */
package com.dralenix.livefootball.Navigation.Card.Team.stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.RankingList;
import com.dralenix.livefootball.WebServices.Models.RankingPlayer;
import com.squareup.picasso.Picasso;

import java.util.List;

class BestPlayerAdapter extends RecyclerView.Adapter<BestPlayerAdapter.ViewHolder> {

    /**
     * Receives row clicks: onPlayerClick with the player id, or onError.
     */
    private final TeamStatFragment.PlayerClick mListener;
    private List<RankingPlayer> mGoals;
    private List<RankingPlayer> mPasses;
    /**
     * Selected tab. GOALS_POSITION selects mGoals and any other value selects mPasses. The field
     * starts at 0, so the goals list is shown until a tab is set.
     */
    private int mPositionTab;
    private static final int GOALS_POSITION = 0;


    public BestPlayerAdapter(TeamStatFragment.PlayerClick listener) {
        Tracker.log("BestPlayerAdapter");
        mListener = listener;

    }

    /**
     * Only stores the tab and does not notify the adapter, so rows redraw only on a later refresh
     * such as setPlayerList.
     */
    void setSelectedTab(int position) {
        mPositionTab = position;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.ranking_stat_player, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Adapter positions are 0-based and the displayed place is 1-based, so position 0 shows
        // "1".
        holder.position.setText(String.valueOf(position + 1));

        // Positions 0, 1 and 2 get the selected state and the negative text colour. The else
        // branch resets both, because a recycled holder may still carry top-three styling.
        if (position < 3) {
            holder.position.setSelected(true);
            holder.position.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorTextNegative));
        } else {
            holder.position.setSelected(false);
            holder.position.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText));
        }

        if (mPositionTab == GOALS_POSITION) {
            holder.nbAssist.setVisibility(View.GONE);
            holder.nbGoal.setVisibility(View.VISIBLE);


            // Binding only happens when getItemCount is above zero, which requires mGoals to be
            // non-null.
            RankingPlayer rankingGoals = mGoals.get(position);
            boolean manyImages = false;

            // Uses the full name when it is present and not empty, and otherwise the short name.
            if (rankingGoals.getPeople().getNameFullName() != null && !rankingGoals.getPeople().getNameFullName().equals("")) {
                holder.playerName.setText(rankingGoals.getPeople().getNameFullName());
            } else {
                holder.playerName.setText(rankingGoals.getPeople().getName());
            }

            // Each value is written only when present: rank2 goes to the goal column and rank1 to
            // the event column.
            if (rankingGoals.getRanks().getRank2() != null) {
                holder.nbGoal.setText(String.valueOf(rankingGoals.getRanks().getRank2()));
            }

            if (rankingGoals.getRanks().getRank1() != null) {
                holder.nbEvent.setText(String.valueOf(rankingGoals.getRanks().getRank1()));
            }

            if (rankingGoals.getRanks().getRank2() != null && rankingGoals.getRanks().getRank1() != null) {
                // The divisor is cast to float, so the division is fractional. For example, "6"
                // and "4" give 1.5, shown as "1.50". A rank1 of "0" gives a float infinity or NaN
                // rather than an exception. String.format uses the default locale, so the decimal
                // separator can vary.
                float ratio = Integer.parseInt(rankingGoals.getRanks().getRank2()) / (float) Integer.parseInt(rankingGoals.getRanks().getRank1());
                holder.nbGoalPerEvent.setText(String.format("%.2f", ratio));
            }

            // Scans the whole active list on every bind and stops at the first player with an
            // image name. If any player has one, every row keeps the picture column so rows line
            // up.
            for (RankingPlayer rankingPlayer : mGoals) {
                if (rankingPlayer.getPeople().getImageName() != null) {
                    manyImages = true;
                    break;
                }
            }
            if (manyImages) {
                holder.ivPlayerPicture.setVisibility(View.VISIBLE);
                if (rankingGoals.getPeople().getImageName() != null) {
                    Picasso.get().load(ImageHelper.createPlayerImage(rankingGoals.getPeople().getImageName())).into(holder.ivPlayerPicture);
                } else {
                    // A player without an image, in a list that has images, gets the default
                    // player drawable.
                    holder.ivPlayerPicture.setImageDrawable(holder.ivPlayerPicture.getResources().getDrawable(R.drawable.ic_default_player));
                }
            } else {
                holder.ivPlayerPicture.setVisibility(View.GONE);
            }

        } else {
            holder.nbAssist.setVisibility(View.VISIBLE);
            holder.nbGoal.setVisibility(View.GONE);

            // Mirrors the goals branch over mPasses, using rank4 in place of rank2.
            RankingPlayer rankingAssist = mPasses.get(position);
            boolean manyImages = false;

            if (rankingAssist.getPeople().getNameFullName() != null && !rankingAssist.getPeople().getNameFullName().equals("")) {
                holder.playerName.setText(rankingAssist.getPeople().getNameFullName());
            } else {
                holder.playerName.setText(rankingAssist.getPeople().getName());
            }

            holder.nbAssist.setText(String.valueOf(rankingAssist.getRanks().getRank4()));

            holder.nbEvent.setText(String.valueOf(rankingAssist.getRanks().getRank1()));

            if (rankingAssist.getRanks().getRank4() != null && rankingAssist.getRanks().getRank1() != null) {
                float ratio = Integer.parseInt(rankingAssist.getRanks().getRank4()) / (float) Integer.parseInt(rankingAssist.getRanks().getRank1());
                holder.nbGoalPerEvent.setText(String.format("%.2f", ratio));
            }

            for (RankingPlayer rankingPlayer : mPasses) {
                if (rankingPlayer.getPeople().getImageName() != null) {
                    manyImages = true;
                    break;
                }
            }
            if (manyImages) {
                holder.ivPlayerPicture.setVisibility(View.VISIBLE);
                if (rankingAssist.getPeople().getImageName() != null) {

                    // If the remote image fails to load, Picasso shows default_player instead.
                    Picasso.get().load(ImageHelper.createPlayerImage(rankingAssist.getPeople().getImageName())).error(R.drawable.default_player).into(holder.ivPlayerPicture);
                } else {
                    Picasso.get().load(R.drawable.default_player).into(holder.ivPlayerPicture);
                }
            } else {
                holder.ivPlayerPicture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * list must be non-null. Both lists are stored at once, so switching tabs needs no new data.
     */
    void setPlayerList(RankingList list) {
        mGoals = list.getButeursList();
        mPasses = list.getPasseursList();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts only the active list and returns 0 when it is null or empty.
        if (mPositionTab == GOALS_POSITION) {
            return mGoals != null && mGoals.size() > 0 ? mGoals.size() : 0;
        } else {
            return mPasses != null && mPasses.size() > 0 ? mPasses.size() : 0;
        }
    }

    /**
     * Looks up the row's views once. Its click handler reads the adapter's current tab and lists
     * when the click happens.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView position;
        final TextView playerName;
        final TextView nbGoal;
        final TextView nbAssist;
        final TextView nbEvent;
        final TextView nbGoalPerEvent;
        final ImageView ivPlayerPicture;

        ViewHolder(View view) {
            super(view);
            position = view.findViewById(R.id.ranking_ranking_player_list_cell_position);
            playerName = view.findViewById(R.id.ranking_ranking_player_list_cell_player_name);
            nbGoal = view.findViewById(R.id.ranking_ranking_player_list_cell_nb_goal);
            nbAssist = view.findViewById(R.id.ranking_ranking_player_list_cell_nb_assist);
            nbEvent = view.findViewById(R.id.ranking_ranking_player_list_cell_nb_event);
            nbGoalPerEvent = view.findViewById(R.id.ranking_ranking_player_list_cell_goal_per_event);
            ivPlayerPicture = view.findViewById(R.id.ranking_ranking_player_list_cell_IV);

            view.setOnClickListener(v -> {
                // During layout changes the holder may have no adapter position. The guard skips
                // clicks that arrive in that state.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (mPositionTab == GOALS_POSITION) {
                        RankingPlayer rankingGoals = mGoals.get(position);
                        // Only a details flag of exactly 1 opens the player; any other value
                        // reports an error to the listener.
                        if (rankingGoals.getPeople().getDetails() == 1) {
                            mListener.onPlayerClick(rankingGoals.getPeople().getId());
                        } else {
                            mListener.onError();
                        }
                    } else {
                        RankingPlayer rankingAssist = mPasses.get(position);
                        if (rankingAssist.getPeople().getDetails() == 1) {
                            mListener.onPlayerClick(rankingAssist.getPeople().getId());
                        } else {
                            mListener.onError();
                        }
                    }
                }
            });
        }
    }
}
