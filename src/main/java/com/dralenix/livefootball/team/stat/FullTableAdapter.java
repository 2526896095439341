/*
 * Shows a full league table in a RecyclerView built from one mixed list of objects: ranking
 * entries become table rows and a list entry becomes a legend footer. getItemViewType picks the
 * row kind from the runtime class of each item, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder hands the holder to the row or footer binder. The row of the team set
 * through setSelectedTeamInTable is drawn with background level 1, and all others with level 0.
 * replaceData swaps the whole list and redraws.
 */
package com.dralenix.livefootball.team.stat;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.ranking.RankingState;
import com.dralenix.livefootball.structure.generic.team.RankingInTeam;
import com.dralenix.livefootball.structure.soccer.data.ranking.RankingTeamSoccer;
import com.dralenix.livefootball.utils.ColorUtils;
import com.dralenix.livefootball.utils.Compat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FullTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list of RankingTeamSoccer rows and a legend List of RankingState; it starts empty so
     * counts and lookups work before data arrives.
     */
    private List<Object> items = Collections.emptyList();
    private static final int NORMAL_VIEW = 0;
    private static final int FOOTER = 1;

    /**
     * Id of the team whose row is highlighted; 0 until setSelectedTeamInTable is called.
     */
    private int mTeamId;

    /**
     * Working copy of the legend states the footer is built from; it is refilled on each footer
     * bind.
     */
    private List<RankingState> mRankingStates = new ArrayList<>();

    public FullTableAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case NORMAL_VIEW:
                View v1 = inflater.inflate(R.layout.full_ranking_stat_team, parent, false);
                viewHolder = new TableViewHolder(v1);
                break;
            case FOOTER:
            // Any type other than NORMAL_VIEW, including the -1 from getItemViewType, gets a
            // footer holder.
            default:
                View v2 = inflater.inflate(R.layout.ranking_ranking_ranking_list_legend, parent, false);
                viewHolder = new FooterViewHolder(v2);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the holder's own type, so a holder created for -1 falls to default and stays
        // unbound.
        switch (viewHolder.getItemViewType()) {
            case NORMAL_VIEW:
                configureTableViewHolder((TableViewHolder) viewHolder, position);
                break;
            case FOOTER:
                configureFooterViewHolder((FooterViewHolder) viewHolder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (items == null || items.size() <= 0) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items are told apart by class only: a RankingTeamSoccer is a table row, any ArrayList is
        // the legend, and anything else returns -1.
        if (items.get(position) instanceof RankingTeamSoccer)
            return NORMAL_VIEW;
        else if (items.get(position) instanceof ArrayList) {

            return FOOTER;
        }
        return -1;
    }

    private void configureFooterViewHolder(FooterViewHolder viewHolder, int position) {

        // Clears the legend cells first so a recycled footer does not add a second set.
        viewHolder.getLegendContainer().removeAllViews();
        if (mRankingStates != null && mRankingStates.size() > 0) {
            mRankingStates.clear();
        }
        // Unchecked cast: the footer item must be a List of RankingState, or the loop below fails
        // with a ClassCastException.
        mRankingStates.addAll((List<RankingState>) items.get(position));
        // One legend cell per state, with its color swatch parsed from the state's color string
        // and its name as label; three states give three cells in list order.
        for (RankingState state : mRankingStates) {
            View view = LayoutInflater.from(viewHolder.getLegendContainer()
                    .getContext())
                    .inflate(R.layout.event_detail_ranking_legend_cell, viewHolder.getLegendContainer(), false);
            view.findViewById(R.id.event_detail_ranking_legend_cell_color).setBackgroundColor(ColorUtils.parseColor(state.getColor()));
            ((TextView) view.findViewById(R.id.event_detail_ranking_legend_cell_name)).setText(state.getName());
            viewHolder.getLegendContainer().addView(view);
        }
    }

    private void configureTableViewHolder(TableViewHolder viewHolder, int position) {
        // "#.#" drops a zero fraction and keeps at most one digit: 12.0 shows "12", 2.5 shows
        // "2.5" and -3.0 shows "-3".
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // Rows are selected by the RankingTeamSoccer check but read here as RankingInTeam.
        RankingInTeam rankingInTeam = (RankingInTeam) items.get(position);
        // Resets the level before the check because holders are recycled; without the reset, a row
        // that once showed the selected team would stay highlighted.
        viewHolder.itemView.getBackground().setLevel(0);
        if (mTeamId == rankingInTeam.getTeam().getIdentifier()) {
            viewHolder.itemView.getBackground().setLevel(1);
        }

        // getRanks is read by index: 1 fills number, 2 points, 3 day, 4 victory, 5 draw and 6
        // defeat.
        viewHolder.getNumber().setText(decimalFormat.format(rankingInTeam.getRanks().get(1)));
        viewHolder.getName().setText(rankingInTeam.getTeam().getName());
        viewHolder.getPoints().setText(decimalFormat.format(rankingInTeam.getRanks().get(2)));
        viewHolder.getDay().setText(decimalFormat.format(rankingInTeam.getRanks().get(3)));
        viewHolder.getVictory().setText(decimalFormat.format(rankingInTeam.getRanks().get(4)));
        viewHolder.getDraw().setText(decimalFormat.format(rankingInTeam.getRanks().get(5)));
        viewHolder.getDefeat().setText(decimalFormat.format(rankingInTeam.getRanks().get(6)));
        // The difference is index 7 minus index 8, both cast to Float, so both must hold Float
        // values: 45 and 30 give "15", while 30 and 45 give "-15".
        viewHolder.getDiff().setText(decimalFormat.format((Float) rankingInTeam.getRanks().get(7) - (Float) rankingInTeam.getRanks().get(8)));

        // A missing state or color removes the color strip's background, so a recycled row drops
        // the previous team's color.
        if (rankingInTeam.getState() == null || rankingInTeam.getState().getColor() == null) {
            Compat.setBackgroundDrawable(viewHolder.getColor(), null);
        } else {
            viewHolder.getColor().setBackgroundColor(ColorUtils.parseColor(rankingInTeam.getState().getColor()));

        }
        // The evolution image is cleared on every bind.
        viewHolder.getEvolution().setImageDrawable(null);
    }

    /**
     * Takes effect on the next bind; no change notification is sent.
     */
    void setSelectedTeamInTable(int teamId) {
        mTeamId = teamId;
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    void replaceData(List<Object> newItems) {
        items = newItems;
        notifyDataSetChanged();
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public ViewGroup legendContainer;

        public FooterViewHolder(View view) {
            super(view);
            // configureFooterViewHolder adds the legend cells into this container.
            legendContainer = (ViewGroup) view.findViewById(R.id.ranking_ranking_ranking_list_legend_container);
        }

        public ViewGroup getLegendContainer() {
            return legendContainer;
        }

        public void setLegendContainer(ViewGroup legendContainer) {
            this.legendContainer = legendContainer;
        }
    }

    public class TableViewHolder extends RecyclerView.ViewHolder {

        public int viewType;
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

        public TableViewHolder(View view) {
            super(view);
            color = view.findViewById(R.id.ranking_ranking_ranking_list_cell_color);
            evolution = (ImageView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_evolution);
            number = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_number);
            name = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_name);
            points = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_points);
            day = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_day);
            victory = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_victory);
            draw = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_draw);
            defeat = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_defeat);
            goal = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_goal);
            diff = (TextView) view.findViewById(R.id.ranking_ranking_ranking_list_cell_diff);
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public View getColor() {
            return color;
        }

        public void setColor(View color) {
            this.color = color;
        }

        public ImageView getEvolution() {
            return evolution;
        }

        public void setEvolution(ImageView evolution) {
            this.evolution = evolution;
        }

        public TextView getNumber() {
            return number;
        }

        public void setNumber(TextView number) {
            this.number = number;
        }

        public TextView getName() {
            return name;
        }

        public void setName(TextView name) {
            this.name = name;
        }

        public TextView getPoints() {
            return points;
        }

        public void setPoints(TextView points) {
            this.points = points;
        }

        public TextView getDay() {
            return day;
        }

        public void setDay(TextView day) {
            this.day = day;
        }

        public TextView getVictory() {
            return victory;
        }

        public void setVictory(TextView victory) {
            this.victory = victory;
        }

        public TextView getDraw() {
            return draw;
        }

        public void setDraw(TextView draw) {
            this.draw = draw;
        }

        public TextView getDefeat() {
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

        public TextView getDiff() {
            return diff;
        }

        public void setDiff(TextView diff) {
            this.diff = diff;
        }
    }
}
