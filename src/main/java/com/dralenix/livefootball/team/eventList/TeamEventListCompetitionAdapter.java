/*
 * Shows a selectable list of competitions with an extra first row that stands for all
 * competitions, and reports row taps through a listener. The list and the selection are pushed in
 * by setters, and each setter redraws every row. Row 0 maps to a null competition and row n maps
 * to list entry n-1.
 */
package com.dralenix.livefootball.team.eventList;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Competition;

import java.util.List;

public class TeamEventListCompetitionAdapter extends RecyclerView.Adapter<TeamEventListCompetitionAdapter.ViewHolder>
{
    private List<Competition> mCompetitionList;
    private Competition       mCompetitionSelected;

    private Listener mListener;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        final TextView name;

        public ViewHolder(View itemView)
        {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.team_eventlist_competition_cell_name);
        }
    }


    public interface Listener
    {
        void onCompetitionClicked(Competition competition);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_event_list_competition_cell, parent, false));
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Row 0 has no list entry and binds null, so tapping it passes null to the listener,
        // meaning no competition filter; e.g. position 3 binds entry 2.
        final Competition competition = position > 0 ? mCompetitionList.get(position - 1) : null;//Null = all competition

        String name = "";
        // A competition without its own name is labelled with its country's name, or left blank
        // when it has no country either.
        if (competition != null)
            if (competition.getName() == null)
                name = competition.getCountry() != null ? competition.getCountry().getName() : "";
            else
                name = competition.getName();
        else
            name = holder.itemView.getContext().getString(R.string.TEAM_EVENTLIST_ALL_COMPETITION);

        holder.name.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                    mListener.onCompetitionClicked(competition);
            }
        });
        // Selection compares references, so only the same instance is highlighted; with nothing
        // selected (null) the all-competitions row at position 0 is the highlighted one.
        holder.itemView.setSelected(mCompetitionSelected == competition);
    }


    @Override
    public int getItemCount()
    {
        // One more than the list size for the leading all-competitions row, so an unset list still
        // shows that single row.
        return mCompetitionList != null ? mCompetitionList.size() + 1 : 1;
    }


    public void setCompetitionList(List<Competition> competitionList)
    {
        mCompetitionList = competitionList;
        notifyDataSetChanged();
    }


    public void setCompetitionSelected(Competition competitionSelected)
    {
        this.mCompetitionSelected = competitionSelected;
        notifyDataSetChanged();
    }


    public void setListener(Listener listener)
    {
        this.mListener = listener;
    }
}
