/*
 * Binds a list of teams into RecyclerView rows, each showing a logo, a name and, for teams with a
 * non-zero id, a favourite star. The owner supplies the list through setTeamList. A row tap goes
 * to the NewsDetailTeamListener given at construction. A star tap goes through Favoris.toggleTeam,
 * whose add, remove and error callbacks update the star, clear a per-team preference or show a
 * toast. The first add also shows a one-time info dialog, for which the Context passed in must be
 * a FragmentActivity.
 */
package com.dralenix.livefootball.news;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.NewsData.Team;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;
import com.dralenix.livefootball.utils.loader.InfoDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsDetailTeamAdapter extends RecyclerView.Adapter<NewsDetailTeamAdapter.ViewHolder> {

    /**
     * Callback for a tap on a whole row; it receives the Team bound to that row.
     */
    interface NewsDetailTeamListener {
        void onTeamClick(Team team);
    }

    private final Context mContext;
    private NewsDetailTeamListener mListener;

    /**
     * Set only through setTeamList and kept by reference; while it is null, getItemCount reports
     * zero rows.
     */
    private List<Team> mTeamList;

    /**
     * The context is kept for the first-favourite dialog, where it is cast to FragmentActivity.
     */
    public NewsDetailTeamAdapter(NewsDetailTeamListener listener, Context context) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.news_detail_team_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Team team = mTeamList.get(position);

        // A null or empty image name skips the network load and shows the fallback icon directly.
        // Otherwise Picasso builds the address from a fixed prefix, the image name and an @2x.png
        // suffix, and shows the same icon if loading fails.
        if (team.getImageUrl() != null && !team.getImageUrl().isEmpty())  {
            Picasso.with(holder.itemView.getContext()).load("http://www.logos.example/meas/logos/foot/fiches/" + team.getImageUrl() + "@2x.png")
                    .error(R.drawable.icon_notif_goal).into(holder.imageUrl);
        } else {
            // Setting the drawable explicitly also replaces any logo left over in a recycled
            // holder.
            holder.imageUrl.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_notif_goal));
        }
        holder.name.setText(team.getName());

        // The listener is replaced on every bind, so a recycled row always reports the team it now
        // shows.
        holder.itemView.setOnClickListener((View v) -> {
                    mListener.onTeamClick(team);
        });

        /* Si l'id est a 0 alors qu'il n'y a plus de logo, du texte et que la team en question
         n'est pas cliquable on n'affiche pas l'ajout au favoris
          */
        if (team.getId() != 0) {
            holder.favContainer.setVisibility(View.VISIBLE);
            // Favourite state is read again on each bind, so the star follows the stored state
            // even after a toggle made elsewhere.
            if (Favoris.isTeamFavoris(holder.itemView.getContext(), team.getId()))
                holder.fav.setImageResource(R.drawable.star_full);
            else
                holder.fav.setImageResource(R.drawable.star_empty_green);
        }
        else {
            holder.favContainer.setVisibility(View.GONE);
        }

        // The listener is set even when the container is hidden; it captures the bound team, so a
        // toggle always uses that row's id.
        holder.favContainer.setOnClickListener((View v) -> {
                    Favoris.toggleTeam(holder.itemView.getContext(), team.getId(), new Favoris.FavoriteListener() {
                        @Override
                        public void add() {
                            if (mContext != null) {
                                // The info dialog appears only on the first favourite added,
                                // because setFirstClickOnFav is recorded right after showing it
                                // and later adds skip this block.
                                if (Parameter.isFirstClickOnFav(mContext)) {
                                    InfoDialog.newInstance(mContext.getResources().getString(R.string.POPUP_ENERGY_SAVER), null)
                                            .show(((FragmentActivity) mContext).getSupportFragmentManager(), "InfoDialog");
                                    Parameter.setFirstClickOnFav(mContext);
                                }
                            }
                            // The star turns full only in the add callback, so a toggle that ends
                            // in error keeps the old icon.
                            holder.fav.setImageResource(R.drawable.star_full);
                        }

                        @Override
                        public void remove() {
                            if (holder.itemView.getContext() != null) {
                                holder.fav.setImageResource(R.drawable.star_empty_green);
                                // The team id as a string is the key removed from the private
                                // preferences file, so unfavouriting also drops any entry stored
                                // under that id.
                                String t = String.valueOf(team.getId());
                                SharedPreferences sharedPref = holder.itemView.getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE);
                                sharedPref.edit().remove(t).apply();
                            }
                        }

                        @Override
                        public void error(String mess) {
                            if (holder.itemView.getContext() != null) {
                                Toast.makeText(holder.itemView.getContext(), mess, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
        );


    }

    @Override
    public int getItemCount() {
        // Zero until a list is set, so the RecyclerView can be attached before data arrives.
        return mTeamList == null ? 0 : mTeamList.size();
    }

    /**
     * Does not notify the adapter; the caller has to call a notify method after replacing the
     * list.
     */
    public void setTeamList(List<Team> teamList) {
        mTeamList = teamList;
    }

    /**
     * Looks up the four child views once per inflated cell, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageUrl;
        TextView name;
        View favContainer;
        ImageView fav;

        public ViewHolder(View itemView) {
            super(itemView);
            imageUrl = (ImageView)itemView.findViewById(R.id.news_detail_team_logo);
            name = (TextView) itemView.findViewById(R.id.news_detail_team_name);
            fav = (ImageView) itemView.findViewById(R.id.news_detail_team_fav);
            favContainer = itemView.findViewById(R.id.news_detail_team_fav_container);
        }

    }

}
