/*
 * RecyclerView adapter for FIFA ranking rows: rank, country name and flag, current and previous
 * points, and an up or down arrow for movement. The owner supplies rows through setTeamFifaList
 * and receives taps through RankingFifaAdapterListener as the row's Team.
 */
package com.dralenix.livefootball.Navigation.Menu.Ranking.countryList.fifa;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.dralenix.livefootball.WebServices.Models.TeamFifa;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Class RankingFifaAdapter
 */

public class RankingFifaAdapter extends RecyclerView.Adapter<RankingFifaAdapter.ViewHolder> {

    /**
     * Fav Listener
     */

    interface FavListener {
        void onFavClick(int teamID, ImageView imageView);
    }

    private FavListener mListenerFav;

    /*
     * RankingFifaAdapterListener
     */
    interface RankingFifaAdapterListener {
        void onTeamClick(Team team);
    }

    private RankingFifaAdapterListener mListener;

    /*
      Constructor
     */
    public RankingFifaAdapter() {
        Tracker.log("RankingFifaAdapter");
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_fifa_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getItemCount returns 0 while the list is null, so binding only happens after
        // setTeamFifaList.
        final TeamFifa item = mTeamFifaList.get(position);

        holder.number.setText(String.valueOf(item.getPosition()));
        holder.name.setText(item.getCountry() != null ? item.getCountry().getName() : null);

        // The int casts drop the fraction, so 1532.7 points shows as 1532.
        holder.points.setText(String.valueOf((int) item.getPoints()));
        holder.previousPoints.setText(String.valueOf((int) item.getPreviousPts()));

        // A positive evolution shows an up arrow and a negative one a down arrow. Null or zero
        // clears the image, so a recycled row keeps no arrow from its previous team.
        if (item.getEvolution() != null && item.getEvolution().intValue() > 0) {
            holder.evolution.setImageResource(R.drawable.arrow_up);
        } else if (item.getEvolution() != null && item.getEvolution().intValue() < 0) {
            holder.evolution.setImageResource(R.drawable.arrow_down);
        } else {
            holder.evolution.setImageDrawable(null);
        }

        // With a country image name, Picasso fetches a remote flag whose path joins that name with
        // the density suffix, and falls back to the default icon on error. Without a country or an
        // image name, the default icon is loaded directly, which also replaces a recycled row's
        // old flag.
        if (item.getCountry() != null) {
            if (item.getCountry().getImageURL() != null) {
                Picasso.get().load("http://www.logos.example/meas/logos/pays_rectangle/" + item.getCountry().getImageURL() + LiveFootball.DENSITY + ".png").error(R.drawable.icon_country_default).into(holder.flag);
            } else {
                Picasso.get().load(R.drawable.icon_country_default).into(holder.flag);
            }
        } else {
            Picasso.get().load(R.drawable.icon_country_default).into(holder.flag);
        }

        // The lambda captures this row's item, so a tap reports the team bound at this position.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onTeamClick(item.getTeam());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mTeamFifaList == null ? 0 : mTeamFifaList.size();
    }

    private List<TeamFifa> mTeamFifaList;

    public void setTeamFifaList(List<TeamFifa> teamFifaList) {
        mTeamFifaList = teamFifaList;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, so the list passed to setTeamFifaList must be modifiable.
     * Before any list is set this does nothing.
     */
    public void clearList() {
        if (mTeamFifaList != null) {
            mTeamFifaList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Holder
     */

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView number;
        final TextView name;
        final TextView previousPoints;
        final TextView points;
        final ImageView flag;
        final ImageView evolution;

        ViewHolder(View view) {
            super(view);
            evolution = view.findViewById(R.id.ranking_fifa_evolution);
            number = view.findViewById(R.id.ranking_fifa_list_cell_number);
            name = view.findViewById(R.id.ranking_fifa_list_cell_name);
            points = view.findViewById(R.id.ranking_fifa_list_cell_points);
            previousPoints = view.findViewById(R.id.ranking_fifa_list_cell_previous_points);
            flag = view.findViewById(R.id.ranking_fifa_list_cell_flag);
        }
    }

    /**
     * Listener
     */

    public void setListener(RankingFifaAdapterListener listener) {
        mListener = listener;
    }

    public void setFavListener(FavListener listener) {
        mListenerFav = listener;
    }

}
