/*
 * Filters a team list by a search string and shows each match as a row with name, country, logo
 * and a favourite star. setTeamList, setSearch and clear all store their input and run calculate,
 * which rebuilds mTeamToShowList and refreshes the whole list; binding reads only that filtered
 * list. Row taps go to the Listener set by setListener. Star taps toggle the favourite through
 * Favoris, and the star icon is updated from its callback.
 */
package com.dralenix.livefootball.Navigation.Menu.Search;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchTeamAdapter extends RecyclerView.Adapter<SearchTeamAdapter.ViewHolder>
{
    /**
     * Unfiltered source list; null means no data, which makes getItemCount report zero.
     */
    private List<Team>      mTeamList;
    /**
     * Rows actually bound, rebuilt in place by calculate, so adapter positions always index into
     * this list and not into mTeamList.
     */
    private final List<Team>      mTeamToShowList = new ArrayList<>();
    /**
     * Current query; while it is null, calculate keeps no team at all.
     */
    private String          mSearch;
    private Listener        mListener;

    public SearchTeamAdapter()
    {
        Tracker.log("SearchTeamAdapter");
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i)
    {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_team_cell, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchTeamAdapter.ViewHolder holder, int i)
    {
        // Rows exist only for teams that calculate kept, which requires a non-null mSearch, and
        // every change to mSearch reruns calculate, so mSearch is non-null whenever a row is
        // bound.
        final Team team = mTeamToShowList.get(i);

        if(team != null)
        {
            // The translated name wins for display when present, and the first case-insensitive
            // match of the query is bolded: for name "Arsenal" and query "sen", startPos is 2 and
            // the span covers [2, 5). A team kept only because its other name matched gives
            // startPos -1 and is shown without bold.
            if(team.getTranslatedName() != null)
            {
                int startPos = team.getTranslatedName().toLowerCase().indexOf(mSearch.toLowerCase());
                Spannable wordToSpan = new SpannableString(team.getTranslatedName());
                if(startPos >= 0)
                {
                    wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), startPos, startPos + mSearch.length(), 0);
                }
                holder.name.setText(wordToSpan);
            }
            else if(team.getName() != null)
            {
                int startPos = team.getName().toLowerCase().indexOf(mSearch.toLowerCase());
                Spannable wordToSpan = new SpannableString(team.getName());
                if(startPos >= 0)
                {
                    wordToSpan.setSpan(new StyleSpan(Typeface.BOLD), startPos, startPos + mSearch.length(), 0);
                }
                holder.name.setText(wordToSpan);
            }

            // Country and logo are set on both branches so a recycled row never keeps the previous
            // team's values.
            if(team.getCountry() != null)
            {
                holder.country.setText(team.getCountry().getName());
            }
            else
            {
                holder.country.setText("");
            }

            // The logo URL is the fixed prefix, then the team's image key, then "@2x.png". The
            // colour filter is cleared because the placeholder branch tints the default icon and
            // row views are reused.
            if(team.getImageURL() != null)
            {
                Picasso.get().load("http://www.logos.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png").into(holder.logo);
                holder.logo.setColorFilter(null);
            }
            else
            {
                holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_team_default));
                holder.logo.setColorFilter(Color.rgb(188,188,188));
            }

            // The listener is read at tap time, so one set after binding still receives the tap.
            holder.itemView.setOnClickListener(view ->
            {
                if(mListener != null)
                {
                    mListener.onTeamClicked(team);
                }
            });

            // Star state is read from Favoris on each bind, so favourites changed elsewhere show
            // only after a rebind.
            if(Favoris.isTeamFavoris(holder.itemView.getContext(), team.getId()))
            {
                holder.fav.setImageResource(R.drawable.star_full);
            }
            else
            {
                holder.fav.setImageResource(R.drawable.ic_star_outline);
            }
            // The star changes only in the add and remove callbacks, after Favoris reports the
            // outcome; on error it keeps its icon and the message is shown as a long toast.
            holder.favContainer.setOnClickListener(view -> Favoris.toggleTeam(holder.itemView.getContext(), team.getId(), new Favoris.FavoriteListener()
            {
                @Override
                public void add()
                {
                    holder.fav.setImageResource(R.drawable.star_full);
                }

                @Override
                public void remove()
                {
                    holder.fav.setImageResource(R.drawable.ic_star_outline);
                }

                @Override
                public void error(String error)
                {
                    Toast.makeText(holder.itemView.getContext(), error, Toast.LENGTH_LONG).show();
                }
            }));
        }
    }

    @Override
    public int getItemCount()
    {
        // Zero when no list was set or it was cleared, otherwise the filtered count, which can
        // also be zero.
        if(mTeamList == null)
        {
            return 0;
        }
        return mTeamToShowList.size();
    }

    /**
     * Replacing the list refilters it against the current query straight away.
     */
    public void setTeamList(List<Team> teamList)
    {
        mTeamList = teamList;
        calculate();
    }

    /**
     * Changing the query refilters the current list; a null query empties the shown rows.
     */
    public void setSearch(String search)
    {
        mSearch = search;
        calculate();
    }

    /**
     * Rebuilds the visible rows from mTeamList: a team is kept when the query is non-null and
     * occurs, ignoring case, in its name or its translated name, so query "mad" keeps "Real
     * Madrid". Null teams are skipped. Every row is then refreshed because the list is rebuilt
     * wholesale.
     */
    private void calculate()
    {
        mTeamToShowList.clear();
        if(mTeamList != null)
        {
            for (final Team team : mTeamList)
            {
                if(team != null && mSearch != null && ((team.getName() != null && team.getName().toLowerCase().contains(mSearch.toLowerCase())) || (team.getTranslatedName() != null && team.getTranslatedName().toLowerCase().contains(mSearch.toLowerCase()))))
                {
                    mTeamToShowList.add(team);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the source list so nothing is shown; the query is kept for the next setTeamList.
     */
    public void clear()
    {
        mTeamList = null;
        calculate();
    }


    /**
     * Holds the cell's views, looked up once per inflated row so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView             logo;
        final TextView              name;
        final TextView              country;
        final FrameLayout           favContainer;
        final ImageView             fav;
        final TextView              type;

        ViewHolder(View v)
        {
            super(v);
            logo          = v.findViewById(R.id.search_team_cell_team_logo);
            name          = v.findViewById(R.id.search_team_cell_team_name);
            country       = v.findViewById(R.id.search_team_cell_team_country);
            favContainer  = v.findViewById(R.id.search_team_cell_fav_container);
            fav           = v.findViewById(R.id.search_team_cell_fav);
            type          = v.findViewById(R.id.search_team_cell_type);

        }
    }

    public Listener getListener()
    {
        return mListener;
    }

    /**
     * Passing null stops tap reports; bound rows check the field on each tap.
     */
    public void setListener(Listener listener)
    {
        mListener = listener;
    }

    // ----------------------------------------------------------------------------------------------------------------------------------
    // Listener
    // ----------------------------------------------------------------------------------------------------------------------------------
    public interface Listener
    {
        /**
         * Receives the tapped row's team, which is never null because calculate skips null teams.
         */
        void onTeamClicked(Team team);
    }
}
