/*
 * Lists league table rows for a team's stats screen and highlights the row of the team set through
 * setSelectedTeamInTable. setStatTeam supplies the list and redraws, and each bind reads the row's
 * numbers by index from getRanks and prints them with at most one decimal digit. Where the row
 * layout has a goal view, goals are shown as a pair such as "45:30" beside their difference.
 */
package com.dralenix.livefootball.team.stat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.generic.team.RankingInTeam;

import java.text.DecimalFormat;
import java.util.List;

public class RankingTableStatAdapter extends RecyclerView.Adapter<RankingTableStatAdapter.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView number;
        public TextView name;
        public TextView points;
        public TextView day;
        public TextView victory;
        public TextView draw;
        public TextView defeat;
        public TextView goal;
        public TextView diff;

        public ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_number);
            name = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_name);
            points = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_points);
            day = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_day);
            victory = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_victory);
            draw = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_draw);
            defeat = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_defeat);
            goal = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_goal);
            diff = (TextView) itemView.findViewById(R.id.ranking_ranking_ranking_list_cell_diff);
        }
    }

    /**
     * Highlighted team id; 0 until setSelectedTeamInTable runs.
     */
    private int mTeamId;
    private List<RankingInTeam> mRankingInTeams;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_stat_team, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // "#.#" prints 12.0 as "12" and 1.5 as "1.5".
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        RankingInTeam rankingTeamSoccer = mRankingInTeams.get(position);
        // The level resets to 0 before the check because a recycled row may have held the
        // highlighted team.
        holder.itemView.getBackground().setLevel(0);
        if (mTeamId == rankingTeamSoccer.getTeam().getIdentifier()) {
            holder.itemView.getBackground().setLevel(1);
        }
        // Indices 1 to 6 fill number, points, day, victory, draw and defeat, in that order.
        holder.number.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(1)));
        holder.name.setText(rankingTeamSoccer.getTeam().getName());
        holder.points.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(2)));
        holder.day.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(3)));
        holder.victory.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(4)));
        holder.draw.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(5)));
        holder.defeat.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(6)));
        // findViewById returns null when the layout has no goal view, so the pair is written only
        // when the view exists: 45 and 30 give "45:30".
        if (holder.goal != null) {
            holder.goal.setText(String.format("%s:%s", decimalFormat.format(rankingTeamSoccer.getRanks().get(7)), decimalFormat.format(rankingTeamSoccer.getRanks().get(8))));
        }
        // Index 7 minus index 8, both cast to Float: 45 and 30 print "15".
        holder.diff.setText(decimalFormat.format((Float) rankingTeamSoccer.getRanks().get(7) - (Float) rankingTeamSoccer.getRanks().get(8)));
    }

    @Override
    public int getItemCount() {
        // A list that is null (before setStatTeam) or empty counts as zero rows.
        if (mRankingInTeams == null || mRankingInTeams.size() == 0) {
            return 0;
        } else {
            return mRankingInTeams.size();
        }
    }

    /**
     * Stored only; it applies at the next bind.
     */
    void setSelectedTeamInTable(int teamId) {
        mTeamId = teamId;
    }

    /**
     * Keeps the caller's list reference and redraws all rows.
     */
    void setStatTeam(List<RankingInTeam> rankingInTeams) {
        mRankingInTeams = rankingInTeams;
        notifyDataSetChanged();
    }

}
