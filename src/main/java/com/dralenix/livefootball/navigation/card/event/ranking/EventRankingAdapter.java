/*
 * Turns a list of ranking rows into table cells, plus an optional legend footer.
 * setRankingTeamSoccerList sorts the rows by getRank1, then builds a list of distinct states from
 * them. getItemCount adds one footer row when that state list is non-empty, and getItemViewType
 * marks the row at index equal to the list size as that footer. Teams passed to setTeams get a
 * highlighted background when a row's team id matches. Clicks on a row go to the Listener.
 */
package com.dralenix.livefootball.Navigation.Card.Event.ranking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ColorUtils;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.RankingTeam;
import com.dralenix.livefootball.WebServices.Models.State;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventRankingAdapter extends RecyclerView.Adapter<EventRankingAdapter.ViewHolder>  {

    /**
     * A footer holder looks up only legendContainer, and a standard holder looks up only the row
     * views. The other fields stay null, so binding must branch on viewType the same way.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final int viewType;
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

        ViewGroup legendContainer;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            switch (viewType) {
                case TYPE_FOOTER:
                    legendContainer = itemView.findViewById(R.id.event_detail_ranking_legend_container);
                    break;
                case TYPE_STANDARD:
                    color = itemView.findViewById(R.id.event_detail_ranking_cell_color);
                    evolution = itemView.findViewById(R.id.event_detail_ranking_cell_evolution);
                    number = itemView.findViewById(R.id.event_detail_ranking_cell_number);
                    name = itemView.findViewById(R.id.event_detail_ranking_cell_name);
                    points = itemView.findViewById(R.id.event_detail_ranking_cell_pts);
                    day = itemView.findViewById(R.id.event_detail_ranking_cell_day);
                    victory = itemView.findViewById(R.id.event_detail_ranking_cell_victory);
                    draw = itemView.findViewById(R.id.event_detail_ranking_cell_draw);
                    defeat = itemView.findViewById(R.id.event_detail_ranking_cell_defeat);
                    goal = itemView.findViewById(R.id.event_detail_ranking_cell_goal);
                    diff = itemView.findViewById(R.id.event_detail_ranking_cell_diff);
                    break;
            }
        }
    }

    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_FOOTER = 2;

    public interface Listener {
        void onTeamSelected(Team team);
    }
    private Listener mListener;

    /**
     * Same list object the caller passed in, sorted in place; null gives zero rows.
     */
    private List<RankingTeam> mRankingTeamSoccerList = null;
    /**
     * Distinct states taken from the current team list; a non-empty list adds the footer row.
     */
    private List<State> mRankingStateList = null;

    /**
     * Teams whose rows get the selected background; null means no row is highlighted.
     */
    private Team[] mTeams = null;

    public EventRankingAdapter() {
        super();
        Tracker.log("EventRankingAdapter");
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case TYPE_FOOTER: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.event_detail_ranking_legend, parent, false);
                break;
            }
            default: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.event_detail_ranking_cell, parent, false);
                break;
            }
        }
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int row) {
        // The footer sits at index list size, so every standard row index is a valid get()
        // position.
        if (viewHolder.viewType != TYPE_FOOTER) {
            RankingTeam rankingTeam = mRankingTeamSoccerList.get(row);
            // Reset first because holders are recycled; without it a highlight from an earlier row
            // would stay on a team that does not match.
            viewHolder.itemView.setBackground(ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.color.colorBackground));
            if (mTeams != null && rankingTeam.getTeam() != null) {
                // Matching is by team id only; null entries, e.g. from setTeams(null, away), are
                // skipped.
                for (Team team : mTeams) {
                    if (team != null) {
                        if (team.getId() == rankingTeam.getTeam().getId()) {
                            viewHolder.itemView.setBackground(ContextCompat.getDrawable(viewHolder.itemView.getContext(), R.color.colorBackgroundSelected));
                        }
                    }
                }
            }
            // Rows with no state or no colour have their stripe cleared so a recycled colour does
            // not linger.
            if (rankingTeam.getState() != null && rankingTeam.getState().getColor() != null) {
                viewHolder.color.setBackgroundColor(ColorUtils.parseColor(rankingTeam.getState().getColor()));
            } else {
                Compat.setBackgroundDrawable(viewHolder.color, null);
            }
            // Positive evolution shows the up arrow and negative the down arrow; null or zero
            // shows no icon.
            if (rankingTeam.getEvolution() != null && rankingTeam.getEvolution() > 0) {
                viewHolder.evolution.setImageResource(R.drawable.arrow_up);
            } else if (rankingTeam.getEvolution() != null && rankingTeam.getEvolution() < 0) {
                viewHolder.evolution.setImageResource(R.drawable.arrow_down);
            } else {
                viewHolder.evolution.setImageDrawable(null);
            }

            viewHolder.number.setText(rankingTeam.getRanks().getRank1());
            if (rankingTeam.getTeam() != null)
                viewHolder.name.setText(rankingTeam.getTeam().getName());
            viewHolder.points.setText(rankingTeam.getRanks().getRank2());
            viewHolder.day.setText(rankingTeam.getRanks().getRank3());
            viewHolder.victory.setText(rankingTeam.getRanks().getRank4());
            viewHolder.draw.setText(rankingTeam.getRanks().getRank5());
            viewHolder.defeat.setText(rankingTeam.getRanks().getRank6());
            // Only this view is null-checked, because the cell layout may not contain it.
            if (viewHolder.goal != null) {
                viewHolder.goal.setText(String.format("%s:%s", rankingTeam.getRanks().getRank7(), rankingTeam.getRanks().getRank8()));
            }
            // Difference of the rank7 and rank8 values as integers, e.g. "45" and "30" display as
            // "45:30" above and 15 here.
            int diffApex = (Integer.parseInt(rankingTeam.getRanks().getRank7()) - Integer.parseInt(rankingTeam.getRanks().getRank8()));
            viewHolder.diff.setText(String.valueOf(diffApex));
            // mListener is read when the click happens, so a listener set after binding still
            // receives it; the team passed may be null.
            viewHolder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onTeamSelected(rankingTeam.getTeam());
                }
            });
        } else {
            // Cleared before adding, otherwise each rebind would append a second copy of the
            // legend.
            viewHolder.legendContainer.removeAllViews();
            // One legend cell per distinct state, in the order they were collected; a null colour
            // leaves the inflated cell's colour as it is.
            for (State ranking_state : mRankingStateList) {
                View view = LayoutInflater.from(viewHolder.legendContainer.getContext()).inflate(R.layout.event_detail_ranking_legend_cell, viewHolder.legendContainer, false);
                if (ranking_state.getColor() != null) {
                    view.findViewById(R.id.event_detail_ranking_legend_cell_color).setBackgroundColor(ColorUtils.parseColor(ranking_state.getColor()));
                }
                TextView txtLabel = view.findViewById(R.id.event_detail_ranking_legend_cell_name);
                txtLabel.setText(ranking_state.getName());
                viewHolder.legendContainer.addView(view);
            }
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 teams carrying 3 distinct states give 21 rows, and the same 20 teams
        // with no states give 20.
        if (mRankingTeamSoccerList != null) {
            if (mRankingStateList == null || mRankingStateList.isEmpty())
                return mRankingTeamSoccerList.size();
            else
                return mRankingTeamSoccerList.size() + 1;
        } else
            return 0;
    }

    /**
     * Typically called with the event's home and away teams; redraws every row so highlights
     * update.
     */
    public void setTeams(Team... teams) {
        this.mTeams = teams;
        notifyDataSetChanged();
    }

    public void setRankingTeamSoccerList(List<RankingTeam> rankingTeamList) {
        this.mRankingTeamSoccerList = rankingTeamList;
        if (this.mRankingTeamSoccerList != null) {
            // Sorts ascending by getRank1 parsed as an integer, so "10" comes after "9", which
            // plain string order would not do.
            Collections.sort(this.mRankingTeamSoccerList, (team1, team2) -> {
                int value1 = Integer.valueOf(team1.getRanks().getRank1());
                int value2 = Integer.valueOf(team2.getRanks().getRank1());
                return (value1 - value2);
            });

            // Rebuilt on each call and only while the list is non-null; the first state seen for
            // each getColorIdentifier is kept. States x, y, x in ranking order give a legend of x,
            // y.
            mRankingStateList = new ArrayList<>();
            for (RankingTeam rankingTeamSoccer : mRankingTeamSoccerList) {
                State soccer_ranking_state = rankingTeamSoccer.getState();
                if (soccer_ranking_state != null) {
                    boolean isPresent = false;
                    // Stops scanning at the first identifier match.
                    for (int j = 0; j < mRankingStateList.size() && !isPresent; j++) {
                        isPresent = (soccer_ranking_state.getColorIdentifier().equals(mRankingStateList.get(j).getColorIdentifier()));
                    }
                    if (!isPresent) {
                        mRankingStateList.add(soccer_ranking_state);
                    }
                }
            }
        }
        // Runs even for a null list so the table empties.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int row) {
        // Only reachable when getItemCount has counted the footer row.
        if ((mRankingTeamSoccerList != null) && (row == mRankingTeamSoccerList.size())) {
            return TYPE_FOOTER;
        } else {
            return TYPE_STANDARD;
        }
    }
}
