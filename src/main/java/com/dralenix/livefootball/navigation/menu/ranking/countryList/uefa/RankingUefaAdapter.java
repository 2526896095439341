/*
 * Feeds a RecyclerView with one row per TeamUefa entry, showing rank, country name and flag, a
 * points figure, a remaining/total team count and an optional evolution arrow. The owner passes
 * data in through setTeamUefaList and picks the points column through setTabNumber. Both store the
 * value and ask for a full rebind. onBindViewHolder then reads the stored list, tab and evolution
 * flag for every row. Row views are looked up once per ViewHolder and reused as rows scroll.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.uefa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.TeamUefa;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RankingUefaAdapter extends RecyclerView.Adapter<RankingUefaAdapter.ViewHolder> {

    /**
     * Rows in display order; null until the first setTeamUefaList, which getItemCount treats as
     * zero rows.
     */
    private List<TeamUefa> mTeamUefaList;
    /**
     * Which points column displayPoints shows: 0 for the total, 1 to 5 for the per-season figures.
     */
    private int mTabNumber;
    /**
     * Set by setTeamUefaList, true when some entry has a non-null, non-zero evolution; decides
     * whether rows show the arrow column at all.
     */
    private Boolean mHaveEvolution;

    public RankingUefaAdapter() {
        Tracker.log("RankingUefaAdapter");
    }

    @Override
    public RankingUefaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.ranking_uefa_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankingUefaAdapter.ViewHolder holder, int position) {

        TeamUefa mTeamUefa = mTeamUefaList.get(position);

        holder.number.setText(String.valueOf(mTeamUefa.getPosition()));
        holder.name.setText(mTeamUefa.getCountry() != null ? mTeamUefa.getCountry().getName() : null);

        displayPoints(holder, this.mTabNumber, mTeamUefa);

        // Shows teams still remaining over teams entered, so 3 remaining of 7 gives "3/7".
        holder.team.setText(String.valueOf(mTeamUefa.getNbTeamsRemaining()) + "/" + String.valueOf(mTeamUefa.getNbTEams()));

        // With no movement anywhere the arrow view is hidden. Otherwise a positive evolution gets
        // an up arrow and a negative one a down arrow, while zero or null clears the image so a
        // recycled row keeps no old arrow.
        if (mHaveEvolution) {
            if((mTeamUefa.getEvolution() != null) &&(mTeamUefa.getEvolution() > 0))
                holder.evolution.setImageResource(R.drawable.arrow_up);
            else if ((mTeamUefa.getEvolution() != null) && (mTeamUefa.getEvolution() < 0))
                holder.evolution.setImageResource(R.drawable.arrow_down);
            else
                holder.evolution.setImageDrawable(null);
        }else {
            holder.evolution.setVisibility(View.GONE);
        }

        // Flag
        if(mTeamUefa.getCountry() != null){
            if(mTeamUefa.getCountry().getImageURL() != null){
                // Builds the flag path from the country image name plus the LiveFootball.DENSITY
                // suffix and ".png", falling back to the default icon if loading fails; a missing
                // country or image name loads the default icon directly.
                Picasso.get().load("http://www.media-server.example/meas/logos/pays_rectangle/" + mTeamUefa.getCountry().getImageURL() + LiveFootball.DENSITY + ".png")
                        .error(R.drawable.icon_country_default)
                        .into(holder.flag);
            }else {
                Picasso.get().load(R.drawable.icon_country_default)
                        .into(holder.flag);
            }
        }else {
            Picasso.get().load(R.drawable.icon_country_default)
                    .into(holder.flag);
        }

    }

    @Override
    public int getItemCount() {
        return this.mTeamUefaList == null ? 0 : this.mTeamUefaList.size();
    }

    public void setTeamUefaList(List<TeamUefa> mTeamUefaList) {
        this.mTeamUefaList = mTeamUefaList;
        // Scans until the first entry with a non-null, non-zero evolution: evolutions 0, null, -2
        // set the flag false, false, then true and stop. An empty list leaves the flag as it was.
        for (TeamUefa uefa : mTeamUefaList) {
            if((uefa.getEvolution() != null) && (uefa.getEvolution() != 0)) {
                mHaveEvolution = true;
                break;
            }
            mHaveEvolution = false;
        }
        notifyDataSetChanged();
    }

    public void setTabNumber(int tabNumber) {
        this.mTabNumber = tabNumber;
        notifyDataSetChanged();
    }

    public void clearList(){

        // Empties the current list object in place, so whoever handed that list in sees it cleared
        // too; before any list is set nothing happens.
        if (this.mTeamUefaList != null) {
            this.mTeamUefaList.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * The position parameter is the tab number, not a row index; values outside 0 to 5 leave the
     * points text as the view already had it.
     */
    private void displayPoints(ViewHolder holder, int position, TeamUefa mTeamUefa) {
        switch (position) {
            case 0:
                holder.points.setText(String.valueOf(mTeamUefa.getPoints()));
                break;
            case 1:
                holder.points.setText(String.valueOf(mTeamUefa.getPtsYear1()));
                break;
            case 2:
                holder.points.setText(String.valueOf(mTeamUefa.getPtsYear2()));
                break;
            case 3:
                holder.points.setText(String.valueOf(mTeamUefa.getPtsYear3()));
                break;
            case 4:
                holder.points.setText(String.valueOf(mTeamUefa.getPtsYear4()));
                break;
            case 5:
                holder.points.setText(String.valueOf(mTeamUefa.getPtsYear5()));
                break;
            default:
                break;
        }
    }

    /**
     * Holds the six cell views found once in ranking_uefa_cell, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView evolution;
        final TextView number;
        final TextView name;
        final TextView points;
        final TextView team;
        final ImageView flag;

        ViewHolder(View v) {
            super(v);

            evolution = v.findViewById(R.id.ranking_uefa_evolution);
            number = v.findViewById(R.id.ranking_uefa_list_cell_number);
            name = v.findViewById(R.id.ranking_uefa_list_cell_name);
            points = v.findViewById(R.id.ranking_uefa_list_cell_points);
            team = v.findViewById(R.id.ranking_uefa_list_cell_team);
            flag = v.findViewById(R.id.ranking_uefa_list_cell_flag);
        }
    }
}
