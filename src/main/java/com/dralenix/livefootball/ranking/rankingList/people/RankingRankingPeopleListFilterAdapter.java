/*
 * Lists the teams a player ranking can be narrowed to, with an all-teams entry at row 0 and one
 * row per team after it, each showing a logo and a name. Tapping a row hands the chosen team, or
 * null for all teams, to the filter listener and then asks the dialog listener to close. The row
 * whose team identifier matches the id given at construction gets a faint grey background, and
 * when that id is 0 the all-teams row gets it instead.
 */
package com.dralenix.livefootball.ranking.rankingList.people;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Team;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankingRankingPeopleListFilterAdapter extends RecyclerView.Adapter<RankingRankingPeopleListFilterAdapter.ViewHolder>
{
    private List<Team> mTeamList;
    private RankingRankingPeopleListFilterListener listener;
    private RankingRankingPeopleListFilterDialogListener dialogListener;
    /**
     * Identifier of the team currently filtered on; 0 marks the all-teams row as selected.
     */
    private int mTeamSelected = 0;

    public RankingRankingPeopleListFilterAdapter(int teamId, RankingRankingPeopleListFilterListener rankingRankingPeopleListFilterListener, RankingRankingPeopleListFilterDialogListener rankingRankingPeopleListFilterDialogListener)
    {
        super();
        this.listener = rankingRankingPeopleListFilterListener;
        this.dialogListener = rankingRankingPeopleListFilterDialogListener;
        mTeamSelected = teamId;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_ranking_people_list_filter_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {

        // Row 0 is always the all-teams entry, so the team at index 0 of mTeamList is never shown
        // as a team, and row n shows mTeamList.get(n).
        if (position == 0) {

            holder.logo.setVisibility(View.GONE);
            holder.competitionName.setText(holder.context.getResources().getString(R.string.RANKING_FILTER_ALL_TEAM));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // null tells the listener to drop the team filter.
                        listener.filterListWithTeam(null);
                    }
                    if (dialogListener != null) {
                        dialogListener.close();
                    }
                }
            });
            if(mTeamSelected == 0){
                // Alpha 20 of 255 on black gives a faint shade; other rows get a fully transparent
                // background because holders are reused.
                holder.itemView.setBackgroundColor(Color.argb(20, 0, 0, 0));
            }else{
                holder.itemView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }

        } else {
            final Team team = mTeamList.get(position);

            if (holder.context != null && team != null) {

                // With an image name, the logo is loaded from the remote logo path built from that
                // name with a high-resolution suffix, falling back to the default team icon if
                // loading fails; without a name, the default icon is loaded directly.
                if (team.getImageURL() != null) {
                    holder.logo.setVisibility(View.VISIBLE);
                    Picasso.with(holder.context).load("http://www.team-logos.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png")
                            .error(R.drawable.icon_team_default).into(holder.logo);
                } else {
                    Picasso.with(holder.context).load(R.drawable.icon_team_default).into(holder.logo);
                }
                holder.competitionName.setText(team.getName());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the team captured when this row was bound.
                            listener.filterListWithTeam(team);
                        }
                        if (dialogListener != null) {
                            dialogListener.close();
                        }
                    }
                });

                // Highlights the row whose identifier equals the selected id.
                if(mTeamSelected == team.getIdentifier()){
                    holder.itemView.setBackgroundColor(Color.argb(20, 0, 0, 0));
                }else{
                    holder.itemView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
            }
        }

    }

    @Override
    public int getItemCount()
    {
        // The row count equals the list size, so nothing is shown until a list has been set.
        return mTeamList != null ? mTeamList.size() : 0;
    }

    /**
     * Keeps the given list itself and redraws all rows.
     */
    public void setCompetitionList(List<Team> teamList) {
        this.mTeamList = teamList;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final Context context;
        public final ImageView logo;
        public final TextView competitionName;

        public ViewHolder(View view) {
            super(view);
            // Context taken from the row view and used for resources and image loading.
            this.context = view.getContext();
            this.logo = (ImageView) view.findViewById(R.id.ranking_ranking_people_list_filter_cell_logo);
            this.competitionName = (TextView) view.findViewById(R.id.ranking_ranking_people_list_filter_cell_name);
        }
    }

    @Override
    public final int getItemViewType(int position)
    {
        return 0;
    }
}
