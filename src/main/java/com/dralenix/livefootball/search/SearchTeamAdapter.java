/*
 * Filters a team list by a search string and binds the matches into RecyclerView rows, each
 * showing the matched part of the name in bold, the country name and a logo loaded with Picasso.
 * setTeamList, setSearch and clear each rebuild the visible list through calculate() and notify
 * the view. A tap on a row is passed to the Listener.
 */
package com.dralenix.livefootball.search;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Team;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchTeamAdapter extends RecyclerView.Adapter<SearchTeamAdapter.ViewHolder>
{
    public interface Listener
    {
        void onTeamClicked(Team team);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView logo;
        public final TextView name;
        public final TextView country;

        public ViewHolder(final View view)
        {
            super(view);
            logo = (ImageView) view.findViewById(R.id.search_team_cell_team_logo);
            name = (TextView) view.findViewById(R.id.search_team_cell_team_name);
            country = (TextView) view.findViewById(R.id.search_team_cell_team_country);
        }
    }

    /**
     * Filtered subset of mTeamList that the rows display; rebuilt in place by calculate().
     */
    private final List<Team> mTeamToShowList = new ArrayList<>();

    /**
     * Full team list; null before setTeamList and after clear().
     */
    private List<Team> mTeamList;
    private Listener mListener;
    /**
     * Must be set before a non-null team list is filtered or bound, because both lowercase it
     * directly.
     */
    private String mSearch;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_team_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        final Team team = mTeamToShowList.get(position);
        if (team != null)
        {
            if (team.getName() != null)
            {
                // The bold highlight covers the first case-insensitive occurrence in the displayed
                // name; for example, "Arsenal" with "sen" bolds characters 2 to 5. A team matched
                // only through its translated name gets index -1 and stays plain.
                int startPosition = team.getName().toLowerCase().indexOf(mSearch.toLowerCase());

                Spannable spanString = new SpannableString(team.getName());
                if (startPosition >= 0)
                {
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), startPosition, startPosition + mSearch.length(), 0);
                }
                holder.name.setText(spanString);
            }

            if (team.getCountry() != null)
            {
                holder.country.setText(team.getCountry().getName());
            }
            else
            {
                holder.country.setText("");
            }

            if (team.getImageURL() != null)
            {
                // The logo address is built from the image name with a fixed prefix and an
                // "@2x.png" suffix. A failed load shows the grey default icon, the same one used
                // when there is no image name.
                Picasso.with(holder.itemView.getContext()).load("http://images.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png").error(R.drawable.icon_team_default_grey).into(holder.logo);
            }
            else
            {
                Picasso.with(holder.itemView.getContext()).load(R.drawable.icon_team_default_grey).into(holder.logo);
            }
            // The listener is read at click time, so one set after binding still receives the tap.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (mListener != null)
                    {
                        mListener.onTeamClicked(team);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // Reports no rows while no list is loaded.
        if (mTeamList == null)
        {
            return 0;
        }
        return mTeamToShowList.size();
    }


    public void setTeamList(final List<Team> teamList)
    {
        mTeamList = teamList;
        calculate();
    }

    public void setSearch(final String search)
    {
        mSearch = search;
        calculate();
    }

    /**
     * Keeps each non-null team whose name or translated name contains the search text, ignoring
     * case, in the order of mTeamList.
     */
    private void calculate()
    {
        mTeamToShowList.clear();
        if (mTeamList != null)
        {
            for (final Team team : mTeamList)
            {
                if (team != null)
                {
                    if ((team.getName() != null && team.getName().toLowerCase().contains(mSearch.toLowerCase())) || (team.getTranslatedName() != null && team.getTranslatedName().toLowerCase().contains(mSearch.toLowerCase())))
                    {
                        mTeamToShowList.add(team);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the loaded list so no rows show until setTeamList is called again.
     */
    public void clear()
    {
        mTeamList = null;
        calculate();
    }


    public Listener getListener()
    {
        return mListener;
    }


    public void setListener(final Listener listener)
    {
        mListener = listener;
    }
}
