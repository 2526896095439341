/*
 * Binds a list of country UEFA ranking entries to RecyclerView rows, one row per entry. Each row
 * shows the position, the country name, the points, the teams remaining out of teams entered, and
 * an up or down arrow. The hosting screen supplies the list through setTeamUefaList and picks the
 * points column through setTabNumber, and both calls trigger a full redraw. Every row shares the
 * tab number, so switching tabs changes the points shown in all rows at once.
 */
package com.dralenix.livefootball.ranking.rankingList.uefa;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.TeamUefaData.TeamUefa;

import java.util.List;

public class RankingUefaAdapter extends RecyclerView.Adapter<RankingUefaAdapter.ViewHolder> {
    /**
     * Held by reference, not copied: clearList empties this same list object, so the list the
     * caller passed in is emptied too.
     */
    private List<TeamUefa> mTeamUefaList;
    private int mTabNumber;
    /**
     * Computed in setTeamUefaList; it stays null until that method is called.
     */
    private Boolean mHaveEvolution;

    @Override
    public RankingUefaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.ranking_uefa_cell, parent, false);
        return new RankingUefaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingUefaAdapter.ViewHolder holder, int position) {
        TeamUefa teamUefa = mTeamUefaList.get(position);
        holder.number.setText(String.valueOf(teamUefa.getPosition()));
        holder.name.setText(teamUefa.getCountry().getName());
        displayPoints(holder, mTabNumber, teamUefa);
        // Shown as remaining over total; for example, 3 teams left of 7 gives "3/7".
        holder.team.setText(String.valueOf(teamUefa.getNbTeamsRemaining()) + "/" + String.valueOf(teamUefa.getNbTEams()));
        // When no entry in the list has a nonzero evolution, the arrow column is hidden instead of
        // left blank.
        if (mHaveEvolution) {
            if (teamUefa.getEvolution() != null && teamUefa.getEvolution() > 0) {
                holder.evolution.setImageResource(R.drawable.arrow_up);
            } else if (teamUefa.getEvolution() != null && teamUefa.getEvolution() < 0) {
                holder.evolution.setImageResource(R.drawable.arrow_down);
            } else {
                // A null or zero evolution clears any arrow that a recycled row still shows.
                holder.evolution.setImageDrawable(null);
            }
        } else {
            holder.evolution.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mTeamUefaList == null ? 0 : mTeamUefaList.size();
    }

    public void setTeamUefaList(List<TeamUefa> teamUefaList) {
        mTeamUefaList = teamUefaList;
        // Stops at the first entry whose evolution is set and nonzero; evolutions null, 0, -2 give
        // false, false, then true. An empty list leaves the previous value untouched.
        for (TeamUefa teamUefa : mTeamUefaList) {
            if (teamUefa.getEvolution() != null && teamUefa.getEvolution() != 0) {
                mHaveEvolution = true;
                break;
            } else {
                mHaveEvolution = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setTabNumber(int tabNumber) {
        mTabNumber = tabNumber;
        notifyDataSetChanged();
    }

    public void clearList() {
        if (mTeamUefaList != null) {
            mTeamUefaList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Tab 0 shows the overall points and tabs 1 to 5 the matching per-year points. Any other
     * number leaves the text from the row's previous binding.
     */
    private void displayPoints(RankingUefaAdapter.ViewHolder holder, int tabNumber, TeamUefa team) {
        if (tabNumber == 0) {
            holder.points.setText(String.valueOf(team.getPoints()));
        } else if (tabNumber == 1) {
            holder.points.setText(String.valueOf(team.getPtsYear1()));
        } else if (tabNumber == 2) {
            holder.points.setText(String.valueOf(team.getPtsYear2()));
        } else if (tabNumber == 3) {
            holder.points.setText(String.valueOf(team.getPtsYear3()));
        } else if (tabNumber == 4) {
            holder.points.setText(String.valueOf(team.getPtsYear4()));
        } else if (tabNumber == 5) {
            holder.points.setText(String.valueOf(team.getPtsYear5()));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView number, name, team, points;
        ImageView evolution;

        public ViewHolder(View itemView) {
            super(itemView);
            evolution = (ImageView) itemView.findViewById(R.id.ranking_uefa_evolution);
            number = (TextView) itemView.findViewById(R.id.ranking_uefa_list_cell_number);
            name = (TextView) itemView.findViewById(R.id.ranking_uefa_list_cell_name);
            points = (TextView) itemView.findViewById(R.id.ranking_uefa_list_cell_points);
            team = (TextView) itemView.findViewById(R.id.ranking_uefa_list_cell_team);
        }
    }
}
