/*
 * Lists the competitions found in a team's matches, with a leading row for all competitions, and
 * reports a tapped row to a listener. The owner supplies the list and the selected competition,
 * and each setter redraws every row. A row shows as selected when its competition is the same
 * object as the selected one, so when nothing is selected, the leading row (null) is the one
 * highlighted.
 */
package com.dralenix.livefootball.Navigation.Card.Team.eventList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;

import java.util.List;

public class TeamEventListCompetitionAdapter extends RecyclerView.Adapter<TeamEventListCompetitionAdapter.ViewHolder> {

    public interface Listener {
        void onCompetitionClicked(Competition competition);
    }

    private List<Competition> mCompetitionList;
    private Listener mListener;
    /**
     * Null means no filter. It is compared by reference in onBindViewHolder, so the caller must
     * pass an instance taken from the current list.
     */
    private Competition mCompetitionSelected;

    public TeamEventListCompetitionAdapter() {
        Tracker.log("TeamEventListCompetitionAdapter");
    }

    @Override
    public TeamEventListCompetitionAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_event_list_competition_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TeamEventListCompetitionAdapter.ViewHolder holder, int position) {
        // Position 0 is the "all competitions" entry
        final Competition competition = position > 0 ? mCompetitionList.get(position - 1) : null;

        // Set data to views
        String competitionName;

        // The label falls back from competition name, to country name, to an empty string.
        if (competition == null) {
            competitionName = holder.itemView.getContext().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);
        } else if (competition.getName() != null) {
            competitionName = competition.getName();
        } else {
            competitionName = competition.getCountry() != null ? competition.getCountry().getName() : "";
        }

        holder.name.setText(competitionName);

        // Setting listener
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The leading row passes null, which the listener reads as "all competitions".
                mListener.onCompetitionClicked(competition);
            }
        });

        // Set on every bind because holders are recycled. Reference equality: with nothing
        // selected, null == null marks position 0.
        holder.itemView.setSelected(mCompetitionSelected == competition);
    }

    @Override
    public int getItemCount() {
        // One extra row for the leading entry. For example, 3 competitions give 4 rows, and a null
        // list still gives the single "all" row.
        return mCompetitionList != null ? mCompetitionList.size() + 1 : 1;
    }

    public void setCompetitionList(final List<Competition> competitionList) {
        mCompetitionList = competitionList;
        notifyDataSetChanged();
    }

    public void setCompetitionSelected(final Competition competitionSelected) {
        mCompetitionSelected = competitionSelected;
        notifyDataSetChanged();
    }

    public void setListener(TeamEventListCompetitionAdapter.Listener listener) {
        mListener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.team_eventlist_competition_cell_name);
        }
    }

}
