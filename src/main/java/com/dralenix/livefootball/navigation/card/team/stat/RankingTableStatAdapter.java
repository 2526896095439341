/*
 * Shows a compact ranking table for the team stat screen, one RankingTeam per row. setStatTeam
 * replaces the list and redraws it. setSelectedTeamInTable sets which team's row background is
 * drawn at level 1. Rows show the rank fields as text, plus goals as "for:against" when the layout
 * has a goal view, and the goal difference.
 */
package com.dralenix.livefootball.Navigation.Card.Team.stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.RankingTeam;

import java.util.List;

public class RankingTableStatAdapter extends RecyclerView.Adapter<RankingTableStatAdapter.ViewHolder> {

    private int mTeamId;
    private List<RankingTeam> mRankingInTeams;

    public RankingTableStatAdapter() {
        Tracker.log("RankingTableStatAdapter");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the context
        Context context = parent.getContext();
        // Inflate a view
        View view = LayoutInflater.from(context).inflate(R.layout.ranking_stat_team, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RankingTeam rankingInTeam = mRankingInTeams.get(position);
        // Reset first because holders are recycled. Only the selected team's row gets level 1.
        holder.itemView.getBackground().setLevel(0);
        if (mTeamId == rankingInTeam.getTeam().getId()) {
            holder.itemView.getBackground().setLevel(1);
        }
        // Ranks are strings and go straight into the text views.
        holder.number.setText(rankingInTeam.getRanks().getRank1());
        holder.name.setText(rankingInTeam.getTeam().getName());
        holder.points.setText(rankingInTeam.getRanks().getRank2());
        holder.day.setText(rankingInTeam.getRanks().getRank3());
        holder.victory.setText(rankingInTeam.getRanks().getRank4());
        holder.draw.setText(rankingInTeam.getRanks().getRank5());
        holder.defeat.setText(rankingInTeam.getRanks().getRank6());
        // The goal view is optional: findViewById returns null when the layout has no such id, and
        // the line is skipped. For example, rank7 "30" and rank8 "12" show "30:12".
        if (holder.goal != null)
        holder.goal.setText(String.format("%s:%s", rankingInTeam.getRanks().getRank7(), rankingInTeam.getRanks().getRank8()));
        // Parses both values, so "30" and "12" show "18". Non-numeric text throws
        // NumberFormatException.
        holder.diff.setText(String.valueOf(Integer.parseInt(rankingInTeam.getRanks().getRank7()) - Integer.parseInt(rankingInTeam.getRanks().getRank8())));
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, so nothing binds before setStatTeam.
        return mRankingInTeams != null && mRankingInTeams.size() != 0 ? mRankingInTeams.size() : 0;
    }

    void setSelectedTeamInTable(int teamId) {
        // Does not notify the adapter; the highlight shows on the next bind, such as after
        // setStatTeam.
        mTeamId = teamId;
    }

    void setStatTeam(List<RankingTeam> rankingInTeams) {
        // Keeps the caller's list reference, not a copy, so later changes to that list show on the
        // next bind.
        mRankingInTeams = rankingInTeams;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views. goal may be null, and diff is required because onBindViewHolder
     * writes to it without a check.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView number;
        final TextView name;
        final TextView points;
        final TextView day;
        final TextView victory;
        final TextView draw;
        final TextView defeat;
        final TextView goal;
        final TextView diff;

        ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.ranking_ranking_ranking_list_cell_number);
            name = view.findViewById(R.id.ranking_ranking_ranking_list_cell_name);
            points = view.findViewById(R.id.ranking_ranking_ranking_list_cell_points);
            day = view.findViewById(R.id.ranking_ranking_ranking_list_cell_day);
            victory = view.findViewById(R.id.ranking_ranking_ranking_list_cell_victory);
            draw = view.findViewById(R.id.ranking_ranking_ranking_list_cell_draw);
            defeat = view.findViewById(R.id.ranking_ranking_ranking_list_cell_defeat);
            goal = view.findViewById(R.id.ranking_ranking_ranking_list_cell_goal);
            diff = view.findViewById(R.id.ranking_ranking_ranking_list_cell_diff);
        }
    }
}
