/*
 * Feeds a RecyclerView with a soccer league table: one row per team, ordered by the rank value at
 * index 1, then an optional legend footer listing each distinct team state colour.
 * setRankingTeamSoccerList sorts the given list in place, rebuilds the state list and refreshes
 * the view, while setTeams marks the rows to highlight. getItemCount, getItemViewType and
 * onBindViewHolder share one rule: the footer sits at the position equal to the team count, and
 * exists only when at least one state was collected. A tap on a row passes that row's team to the
 * optional Listener.
 */
package com.dralenix.livefootball.event.ranking;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.ranking.RankingState;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingTeamSoccer;
import com.dralenix.livefootball.utils.ColorUtils;
import com.dralenix.livefootball.utils.Compat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventRankingAdapter extends RecyclerView.Adapter<EventRankingAdapter.ViewHolder>
{
    /**
     * View type codes; ViewHolder fills only the fields of its own type, so the other type's
     * fields stay null.
     */
    private static final int TYPE_STANDARD = 1;
    private static final int TYPE_FOOTER = 2;

    public interface Listener
    {
        void onTeamSelected(Team team);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Kept so onBindViewHolder can pick its branch from the holder alone.
         */
        public final int viewType;

        public View color;
        public ImageView evolution;
        public TextView number;
        public TextView name;
        public TextView points;
        public TextView day;
        public TextView victory;
        public TextView draw;
        public TextView defeat;
        public TextView goal;
        public TextView diff;

        public ViewGroup legendContainer;

        public ViewHolder(View v, int viewType)
        {
            super(v);

            this.viewType = viewType;

            switch (viewType)
            {
                case TYPE_STANDARD:
                    this.color = v.findViewById(R.id.event_detail_ranking_cell_color);
                    this.evolution = (ImageView)v.findViewById(R.id.event_detail_ranking_cell_evolution);
                    this.number = (TextView)v.findViewById(R.id.event_detail_ranking_cell_number);
                    this.name = (TextView)v.findViewById(R.id.event_detail_ranking_cell_name);
                    this.points = (TextView)v.findViewById(R.id.event_detail_ranking_cell_pts);
                    this.day = (TextView)v.findViewById(R.id.event_detail_ranking_cell_day);
                    this.victory = (TextView)v.findViewById(R.id.event_detail_ranking_cell_victory);
                    this.draw = (TextView)v.findViewById(R.id.event_detail_ranking_cell_draw);
                    this.defeat = (TextView)v.findViewById(R.id.event_detail_ranking_cell_defeat);
                    this.goal = (TextView)v.findViewById(R.id.event_detail_ranking_cell_goal);
                    this.diff = (TextView)v.findViewById(R.id.event_detail_ranking_cell_diff);
                    break;

                case TYPE_FOOTER:
                    this.legendContainer = (ViewGroup)v.findViewById(R.id.event_detail_ranking_legend_container);
                    break;
            }
        }
    }

    private Listener mListener;
    /**
     * Null until setRankingTeamSoccerList is called; after that it is the caller's own list
     * object, sorted in place by that method.
     */
    private List<RankingTeamSoccer> mRankingTeamSoccerList = null;
    /**
     * Distinct states for the footer, one per colour identifier, in order of first appearance in
     * the sorted team list.
     */
    private List<RankingState> mRankingStateList = null;
    /**
     * Teams whose rows get the selected background; matched by reference (==), not by equals, so
     * only the very same Team instance highlights a row.
     */
    private Team[] mTeams = null;

    public void setListener(Listener listener)
    {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view;

        switch (viewType)
        {
            // Unknown view types fall back to the team row layout.
            case TYPE_STANDARD:
            default:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.event_detail_ranking_cell, parent, false);
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.event_detail_ranking_legend, parent, false);
                break;
        }

        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        switch (holder.viewType)
        {
            case TYPE_STANDARD:

                final RankingTeamSoccer rankingTeamSoccer = mRankingTeamSoccerList.get(position);

                // Reset first because holders are reused; a row highlighted for a selected team
                // would otherwise keep that background when rebound to another team.
                holder.itemView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.color.colorBackground));

                if (this.mTeams != null && rankingTeamSoccer.getTeam() != null) {
                    for (Team team : this.mTeams) {
                        if (team == rankingTeamSoccer.getTeam()) {
                            holder.itemView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.color.colorBackgroundSelected));
                        }
                    }
                }

                // Rows without a state or colour clear the stripe, so a recycled holder shows no
                // stale colour.
                if (rankingTeamSoccer.getState() != null && rankingTeamSoccer.getState().getColor() != null) {
                    holder.color.setBackgroundColor(ColorUtils.parseColor(rankingTeamSoccer.getState().getColor()));
                } else {
                    Compat.setBackgroundDrawable(holder.color, null);
                }

                // A positive evolution shows an up arrow, a negative one a down arrow, and zero or
                // null shows no image.
                if (rankingTeamSoccer.getEvolution() != null && rankingTeamSoccer.getEvolution() > 0) {
                    holder.evolution.setImageResource(R.drawable.arrow_up);
                } else if (rankingTeamSoccer.getEvolution() != null && rankingTeamSoccer.getEvolution() < 0) {
                    holder.evolution.setImageResource(R.drawable.arrow_down);
                } else {
                    holder.evolution.setImageDrawable(null);
                }

                // Drops a zero fraction and keeps at most one decimal, e.g. 12.0 shows as "12" and
                // 2.5 as "2.5".
                DecimalFormat decimalFormat = new DecimalFormat("#.#");

                // Ranks are read by index, from 1 up to 8, so each team's list must hold at least
                // nine entries or get throws.
                holder.number.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(1)));
                holder.name.setText(rankingTeamSoccer.getTeam().getName());
                holder.points.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(2)));
                holder.day.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(3)));
                holder.victory.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(4)));
                holder.draw.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(5)));
                holder.defeat.setText(decimalFormat.format(rankingTeamSoccer.getRanks().get(6)));

                // The goal view may be absent from the inflated row layout, so it is set only when
                // found; diff below has no such check.
                if (holder.goal != null) {
                    holder.goal.setText(String.format("%s:%s", decimalFormat.format(rankingTeamSoccer.getRanks().get(7)), decimalFormat.format(rankingTeamSoccer.getRanks().get(8))));
                }

                // The value at index 7 minus the value at index 8, e.g. 10 and 14 give "-4".
                holder.diff.setText(decimalFormat.format((rankingTeamSoccer.getRanks().get(7) - rankingTeamSoccer.getRanks().get(8))));

                // A new listener is set on each bind so the click reports the team now shown, not
                // the one the holder showed before.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (EventRankingAdapter.this.mListener != null) {
                            EventRankingAdapter.this.mListener.onTeamSelected(rankingTeamSoccer.getTeam());
                        }
                    }
                });

                break;

            case TYPE_FOOTER:

                // The footer holder may be rebound, so old legend entries are cleared before one
                // cell per state is added.
                holder.legendContainer.removeAllViews();

                for (RankingState rankingState : this.mRankingStateList)
                {
                    View view = LayoutInflater.from(holder.legendContainer.getContext())
                            .inflate(R.layout.event_detail_ranking_legend_cell, holder.legendContainer, false);
                    View color = view.findViewById(R.id.event_detail_ranking_legend_cell_color);

                    color.setBackgroundColor(ColorUtils.parseColor(rankingState.getColor()));

                    TextView name = (TextView)view.findViewById(R.id.event_detail_ranking_legend_cell_name);

                    name.setText(rankingState.getName());

                    holder.legendContainer.addView(view);
                }

                break;
        }
    }

    @Override
    public int getItemCount()
    {
        // Adds one slot for the footer only when at least one state was collected; with no team
        // list set, nothing is shown.
        if (mRankingTeamSoccerList != null) {
            if (this.mRankingStateList != null && !this.mRankingStateList.isEmpty()) {
                return mRankingTeamSoccerList.size() + 1;
            } else {
                return mRankingTeamSoccerList.size();
            }
        }

        return 0;
    }

    /**
     * Replaces the highlighted teams; calling with no arguments gives an empty array, which
     * highlights none.
     */
    public void setTeams(Team... teams)
    {
        this.mTeams = teams;

        notifyDataSetChanged();
    }

    public void setRankingTeamSoccerList(List<RankingTeamSoccer> rankingTeamSoccerList)
    {
        this.mRankingTeamSoccerList = rankingTeamSoccerList;

        // Sorts the caller's list in place (it must not be null), ascending by the rank at index
        // 1; the difference is cast to int, so values less than 1 apart compare equal, e.g. 1.6
        // against 1.2 gives 0.
        Collections.sort(this.mRankingTeamSoccerList, new Comparator<RankingTeamSoccer>() {
            @Override
            public int compare(RankingTeamSoccer teamSoccer1, RankingTeamSoccer teamSoccer2) {
                return (int) (teamSoccer1.getRanks().get(1) - teamSoccer2.getRanks().get(1));
            }
        });

        // Rebuilt on every call from the now-sorted list, so legend order follows rank order.
        this.mRankingStateList = new ArrayList<>();

        // Collect distinct states (by color identifier) for the legend footer
        for (RankingTeamSoccer rankingTeamSoccer : rankingTeamSoccerList) {
            RankingState rankingState = rankingTeamSoccer.getState();

            if (rankingState != null) {
                int i = 0;
                boolean found = false;

                // Linear search that stops at the first entry with the same colour identifier,
                // which must not be null; e.g. states with identifiers A, B, A leave the legend as
                // A, B.
                while (i < mRankingStateList.size() && !found) {
                    found = rankingState.getColorIdentifier().equals(mRankingStateList.get(i).getColorIdentifier());

                    ++i;
                }

                if (!found) {
                    mRankingStateList.add(rankingState);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The position one past the last team is the footer; getItemCount counts that position
        // only when states exist, so it is never requested otherwise.
        if (this.mRankingTeamSoccerList == null || position != this.mRankingTeamSoccerList.size()) {
            return TYPE_STANDARD;
        }
        return TYPE_FOOTER;
    }
}
