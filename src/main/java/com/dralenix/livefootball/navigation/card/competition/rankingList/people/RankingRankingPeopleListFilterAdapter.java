/*
 * Lists teams to choose from as a filter for the player ranking, with adapter position 0 bound as
 * an "all teams" row instead of a team. Tapping a row passes the chosen team, or null for all
 * teams, to the filter listener and then asks the dialog listener to close; either listener may be
 * null and is then skipped. The row matching the selected team id, or the first row when that id
 * is 0, gets a faint grey background and all others are cleared.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankingRankingPeopleListFilterAdapter extends RecyclerView.Adapter<RankingRankingPeopleListFilterAdapter.ViewHolder> {

    private final RankingRankingPeopleListFilterListener listener;
    private final RankingRankingPeopleListFilterDialogListener dialogListener;
    /**
     * Id of the currently selected team; 0 stands for the "all teams" choice.
     */
    private int mTeamSelected = 0;
    private List<Team> mTeamList;

    public RankingRankingPeopleListFilterAdapter(int teamSelected, @Nullable RankingRankingPeopleListFilterListener listener, @Nullable RankingRankingPeopleListFilterDialogListener dialogListener) {
        Tracker.log("RankingRankingPeopleListFilterAdapter");
        this.listener = listener;
        this.dialogListener = dialogListener;
        mTeamSelected = teamSelected;
    }

    @Override
    @NonNull
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.ranking_ranking_people_list_filter_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Position 0 always shows the "all teams" entry, whatever the list holds at that index.
        if (position == 0) {
            holder.logo.setVisibility(View.GONE);
            holder.competitionName.setText(holder.context.getResources().getString(R.string.RANKING_FILTER_ALL_TEAM));

            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.filterListWithTeam(null);
                }
                if (dialogListener != null) {
                    dialogListener.close();
                }
            });
            if (mTeamSelected == 0) {
                // Alpha 20 of 255 gives a light translucent black highlight; the transparent
                // colour in the else branch clears the highlight on recycled rows.
                holder.itemView.setBackgroundColor(Color.argb(20, 0, 0, 0));
            } else {
                holder.itemView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
        } else {
            final Team team = mTeamList.get(position);
            // A null team leaves the row as it was last bound, including its text and click
            // listener.
            if (holder.context != null && team != null) {
                if (team.getImageURL() != null) {
                    holder.logo.setVisibility(View.VISIBLE);
                    // The logo address is built from the team's image name; a failed load falls
                    // back to the default team icon.
                    Picasso.get().load("http://images.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png")
                            .error(R.drawable.icon_team_default).into(holder.logo);
                } else {
                    Picasso.get().load(R.drawable.icon_team_default).into(holder.logo);
                }

                holder.competitionName.setText(team.getName());

                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.filterListWithTeam(team);
                    }
                    if (dialogListener != null) {
                        dialogListener.close();
                    }
                });
                if (mTeamSelected == team.getId()) {
                    holder.itemView.setBackgroundColor(Color.argb(20, 0, 0, 0));
                } else {
                    holder.itemView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, and no rows are shown until setCompetitionList supplies
        // a list.
        if (mTeamList != null)
            return mTeamList.size();
        else
            return 0;
    }

    public void setCompetitionList(List<Team> teamList) {
        // The caller's list is kept by reference and the whole view is refreshed.
        mTeamList = teamList;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        return 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView competitionName;
        final Context context;

        ViewHolder(View view) {
            super(view);
            context = view.getContext();
            logo = view.findViewById(R.id.ranking_ranking_people_list_filter_cell_logo);
            competitionName = view.findViewById(R.id.ranking_ranking_people_list_filter_cell_name);
        }
    }
}
