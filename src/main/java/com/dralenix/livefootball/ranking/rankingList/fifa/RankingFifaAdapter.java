/*
 * Binds a list of FIFA-ranked teams to rows that show rank, country name, points, previous points,
 * an evolution arrow and a favourite star. A tap on a row goes to RankingFifaAdapterListener with
 * the team id. A tap on the star or on the evolution container goes to FavListener, which also
 * receives the star view so it can change the icon after the toggle. setTeamFifaList keeps the
 * given list itself, and each bind reads the star state from Favoris.
 */
package com.dralenix.livefootball.ranking.rankingList.fifa;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.bus.FavEventNotification;
import com.dralenix.livefootball.structure.entity.TeamFifaData.TeamFifa;
import com.dralenix.livefootball.utils.Favoris;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RankingFifaAdapter  extends  RecyclerView.Adapter<RankingFifaAdapter.ViewHolder>{

    private List<TeamFifa> mTeamFifaList;
    private RankingFifaAdapterListener mListener;
    private FavListener mListenerFav;
    /**
     * Never changed inside this class, so the star is always visible.
     */
    private boolean mShowFav=true;


    public RankingFifaAdapter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ranking_fifa_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final TeamFifa teamFifa = mTeamFifaList.get(position);


        holder.number.setText(String.valueOf(teamFifa.getPosition()));
        holder.name.setText(teamFifa.getCountry().getName());
        holder.points.setText(String.valueOf(teamFifa.getPoints()));
        holder.previousPoints.setText(String.valueOf(teamFifa.getPreviousPts()));

        // A positive evolution shows an up arrow and a negative one a down arrow; a null or zero
        // evolution clears the image, so a recycled row keeps no stale arrow.
        if(teamFifa.getEvolution()!=null && teamFifa.getEvolution()>0){
            holder.evolution.setImageResource(R.drawable.arrow_up);
        }
        else if(teamFifa.getEvolution()!=null && teamFifa.getEvolution()<0){
            holder.evolution.setImageResource(R.drawable.arrow_down);
        }
        else {
            holder.evolution.setImageDrawable(null);
        }

        holder.mFav.setVisibility(mShowFav? View.VISIBLE: View.GONE);

        // The star shows the favourite state that Favoris holds at bind time.
        if(Favoris.isTeamFavoris(holder.itemView.getContext(),teamFifa.getId())){
            holder.mFav.setImageResource(R.drawable.ic_star_inline);
        }
        else {
            holder.mFav.setImageResource(R.drawable.ic_star_outline);
        }

        // The container and the star both toggle the favourite, and only when a FavListener is
        // set; the star also posts a FavEventNotification on the default EventBus first.
        holder.evolutionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListenerFav!=null){
                    mListenerFav.onFavClick(teamFifa.getId(), holder.mFav);
                }
            }
        });

        holder.mFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListenerFav!=null) {
                    EventBus.getDefault().post(new FavEventNotification(false, 0, null, null, 0));
                    mListenerFav.onFavClick(teamFifa.getId(), holder.mFav);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.onTeamClick(teamFifa.getId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return mTeamFifaList==null? 0:mTeamFifaList.size();
    }

    public void setTeamFifaList(List<TeamFifa> teamFifaList) {
        mTeamFifaList = teamFifaList;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list in place, so the caller's list object is cleared too; nothing happens
     * before a list has been set.
     */
    public void clearList(){
        if(mTeamFifaList!=null){
            mTeamFifaList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Package-private; RankingFifaListFragment implements both listener interfaces.
     */
    interface RankingFifaAdapterListener{
        void onTeamClick(int teamId);
    }

    public void setListener(RankingFifaAdapterListener listener){
        mListener=listener;
    }

    interface FavListener{
        void onFavClick(int teamId, ImageView fav);
    }

    public void setFavListener(FavListener listener){
        mListenerFav =listener;
    }

    /**
     * Looks up each child view once per holder, so binding a recycled row needs no new lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView mFav;
        ImageView evolution;
        TextView number;
        TextView name;
        TextView points;
        TextView previousPoints;
        FrameLayout evolutionContainer;

        public ViewHolder(View view){
            super(view);
            mFav = view.findViewById(R.id.ranking_fifa_image_fav);
            evolution = view.findViewById(R.id.ranking_fifa_evolution);
            number = view.findViewById(R.id.ranking_fifa_list_cell_number);
            name = view.findViewById(R.id.ranking_fifa_list_cell_name);
            points = view.findViewById(R.id.ranking_fifa_list_cell_points);
            previousPoints = view.findViewById(R.id.ranking_fifa_list_cell_previous_points);
            evolutionContainer = view.findViewById(R.id.image_evolution_container);
        }
    }
}
