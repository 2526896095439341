/*
 * Renders a full league table from one mixed list: RankingTeam elements become table rows, and an
 * ArrayList of State becomes a legend footer. getItemViewType picks the layout from each element's
 * class. onBindViewHolder then casts the element back to that class. replaceData swaps in a new
 * list, and setSelectedTeamInTable sets the team whose row background is drawn at level 1. The
 * footer rebuilds its legend child views on every bind.
 */
package com.dralenix.livefootball.Navigation.Card.Team.stat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ColorUtils;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.RankingTeam;
import com.dralenix.livefootball.WebServices.Models.State;

import java.util.ArrayList;
import java.util.List;

class FullTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes returned by getItemViewType. Any value other than NORMAL_VIEW, including -1,
     * inflates the footer layout.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int FOOTER = 1;
    /**
     * Mixed list of RankingTeam rows and an ArrayList<State> legend. An element of any other class
     * gets view type -1, and onBindViewHolder binds nothing for it.
     */
    private List<Object> items;
    /**
     * Buffer reused by each footer bind. It is final and created here, so it is never null.
     */
    private final List<State> mRankingStates = new ArrayList<>();
    /**
     * Team to highlight. It defaults to 0 until setSelectedTeamInTable is called.
     */
    private int mTeamId;

    public FullTableAdapter(List<Object> items) {
        Tracker.log("FullTableAdapter");
        this.items = items;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {

            case NORMAL_VIEW:
                view = inflater.inflate(R.layout.full_ranking_stat_team, viewGroup, false);
                viewHolder = new TableViewHolder(view);
                break;

            case FOOTER:
            default:
                view = inflater.inflate(R.layout.ranking_ranking_ranking_list_legend, viewGroup, false);
                viewHolder = new FooterViewHolder(view);
                break;
        }
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        switch (viewHolder.getItemViewType()) {

            // Switches on the holder's own type, which came from getItemViewType for this
            // position, so each cast below matches the holder class created for that type.
            case FOOTER:
                configureFooterViewHolder((FooterViewHolder) viewHolder, position);
                break;
            case NORMAL_VIEW:
                configureTableViewHolder((TableViewHolder) viewHolder, position);
                break;

        }
    }

    /**
     * Copies the State list at position into mRankingStates, then inflates one colour swatch and
     * name per state into the footer's container.
     */
    private void configureFooterViewHolder(FooterViewHolder holder, int position) {
        // Remove all legend item before refill
        holder.getLegendContainer().removeAllViews();
        if (mRankingStates != null) {
            if (mRankingStates.size() > 0) {
                mRankingStates.clear();
            }
            // Unchecked cast. It holds because the FOOTER type is returned only for ArrayList
            // elements.
            mRankingStates.addAll((ArrayList<State>) items.get(position));

            // For all legend
            for (State state : mRankingStates) {
                // Inflated with the container as parent but not attached, so the container's
                // layout params apply, then added explicitly.
                View legendView = LayoutInflater.from(holder.getLegendContainer().getContext()).inflate(R.layout.event_detail_ranking_legend_cell, holder.getLegendContainer(), false);
                legendView.findViewById(R.id.event_detail_ranking_legend_cell_color).setBackgroundColor(ColorUtils.parseColor(state.getColor()));
                TextView description = legendView.findViewById(R.id.event_detail_ranking_legend_cell_name);
                description.setText(state.getName());
                holder.getLegendContainer().addView(legendView);
            }
        }
    }

    /**
     * Fills one table row from the RankingTeam at position and applies the highlight, the state
     * colour, and a blank evolution icon.
     */
    private void configureTableViewHolder(TableViewHolder holder, int position) {
        RankingTeam ranking = (RankingTeam) items.get(position);

        // Resets the level before the check, because a recycled holder may still have the
        // highlight level from another team.
        holder.itemView.getBackground().setLevel(0);
        if (mTeamId == ranking.getTeam().getId()) {
            holder.itemView.getBackground().setLevel(1);
        }

        // The rank values are strings and are shown as-is.
        holder.getNumber().setText(ranking.getRanks().getRank1());
        holder.getName().setText(ranking.getTeam().getName());
        holder.getPoints().setText(ranking.getRanks().getRank2());
        holder.getDay().setText(ranking.getRanks().getRank3());
        holder.getVictory().setText(ranking.getRanks().getRank4());
        holder.getDraw().setText(ranking.getRanks().getRank5());
        holder.getDefeat().setText(ranking.getRanks().getRank6());
        // Goal difference is rank7 minus rank8 after parsing both. For example, "30" and "12" give
        // "18". Non-numeric text throws NumberFormatException.
        holder.getDiff().setText(String.valueOf(Integer.parseInt(ranking.getRanks().getRank7()) - Integer.parseInt(ranking.getRanks().getRank8())));

        // If the colors are not null, they are assigned
        if (ranking.getState() != null && ranking.getState().getColor() != null) {
            holder.getColor().setBackgroundColor(ColorUtils.parseColor(ranking.getState().getColor()));
        } else {
            // Without a state colour, the swatch's background drawable is removed so a recycled
            // row shows no colour.
            Compat.setBackgroundDrawable(holder.getColor(), null);
        }

        // The evolution icon is cleared on every bind.
        holder.getEvolution().setImageDrawable(null);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        int size = 0;
        // Returns 0 for a null or empty list, so a null list from the dialog simply shows nothing.
        if (items != null && items.size() > 0) {
            size = items.size();
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer test is instanceof ArrayList, so the legend must be a java.util.ArrayList;
        // another List type falls through to -1.
        if (items.get(position) instanceof RankingTeam) {
            return NORMAL_VIEW;
        } else if (items.get(position) instanceof ArrayList) {
            return FOOTER;
        }

        return -1;
    }

    /**
     * Sets the selected team
     *
     * @param teamId id of the team
     */
    void setSelectedTeamInTable(int teamId) {
        // Does not notify the adapter, so the highlight appears on the next bind. The dialog calls
        // this before replaceData for that reason.
        mTeamId = teamId;
    }

    /**
     * Replace the list
     *
     * @param ranksWithFooter list
     */
    void replaceData(List<Object> ranksWithFooter) {
        // Keeps the caller's list reference rather than a copy, then redraws every row.
        items = ranksWithFooter;
        notifyDataSetChanged();
    }


    /**
     * Holds one table row's views. The goal view is looked up but not filled by
     * configureTableViewHolder.
     */
    class TableViewHolder extends RecyclerView.ViewHolder {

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
        int viewType;

        TableViewHolder(View view) {
            super(view);

            color = view.findViewById(R.id.ranking_ranking_ranking_list_cell_color);
            evolution = view.findViewById(R.id.ranking_ranking_ranking_list_cell_evolution);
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

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        View getColor() {
            return color;
        }

        public void setColor(View color) {
            this.color = color;
        }

        ImageView getEvolution() {
            return evolution;
        }

        public void setEvolution(ImageView evolution) {
            this.evolution = evolution;
        }

        TextView getNumber() {
            return number;
        }

        public void setNumber(TextView number) {
            this.number = number;
        }

        TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        TextView getPoints() {
            return points;
        }

        public void setPoints(TextView points) {
            this.points = points;
        }

        TextView getDay() {
            return day;
        }

        public void setDay(TextView day) {
            this.day = day;
        }

        TextView getVictory() {
            return victory;
        }

        public void setVictory(TextView victory) {
            this.victory = victory;
        }

        TextView getDraw() {
            return draw;
        }

        public void setDraw(TextView draw) {
            this.draw = draw;
        }

        TextView getDefeat() {
            return defeat;
        }

        public void setDefeat(TextView defeat) {
            this.defeat = defeat;
        }


        public TextView getGoal() {
            return goal;
        }

        public void setGoal(TextView goal) {
            this.goal = goal;
        }

        TextView getDiff() {
            return diff;
        }

        public void setDiff(TextView diff) {
            this.diff = diff;
        }
    }

    /**
     * Holds the footer's container, into which legend cells are added on each bind.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {

        ViewGroup legendContainer;

        FooterViewHolder(View view) {
            super(view);

            legendContainer = view.findViewById(R.id.ranking_ranking_ranking_list_legend_container);

        }

        ViewGroup getLegendContainer() {
            return legendContainer;
        }

        public void setLegendContainer(ViewGroup legendContainer) {
            this.legendContainer = legendContainer;
        }
    }
}
