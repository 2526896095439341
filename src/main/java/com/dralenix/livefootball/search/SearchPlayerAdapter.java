/*
 * Filters a loaded player list by a search string and binds the matching players into RecyclerView
 * rows. setPlayerList, setSearch and clear each rerun calculate(), which rebuilds the visible list
 * from the full one and notifies the view. Each row shows the name with the matched part in bold,
 * an optional photo, and a country name and flag loaded with Picasso. A tap on a row goes to the
 * Listener.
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

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;
import com.dralenix.livefootball.utils.ImageHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchPlayerAdapter extends RecyclerView.Adapter<SearchPlayerAdapter.ViewHolder>
{
    public interface Listener
    {
        void onPlayerClicked(PlayerDetailLoaderContainer player);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final TextView name;
        public final TextView country;
        public final ImageView countryImage;
        public final ImageView playerImage;

        public ViewHolder(final View view)
        {
            super(view);
            name = (TextView) view.findViewById(R.id.player_name_search);
            country = (TextView) view.findViewById(R.id.player_country_search);
            countryImage = (ImageView) view.findViewById(R.id.player_country_img);
            playerImage = (ImageView) view.findViewById(R.id.player_image);
        }
    }

    /**
     * Filtered subset of mPlayerList that is actually displayed; rebuilt in place by calculate().
     */
    private final List<PlayerDetailLoaderContainer> mPlayerToShowList = new ArrayList<>();

    /**
     * Full result set from the loader; null until data arrives and again after clear().
     */
    private List<PlayerDetailLoaderContainer> mPlayerList;
    private Listener mListener;
    /**
     * Must be set before a non-null player list is filtered or bound, since both lowercase it
     * without a null check.
     */
    private String mSearch;

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_player_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        final PlayerDetailLoaderContainer player = mPlayerToShowList.get(position);
        if (player != null)
        {
            if (player.getName() != null)
            {
                // Case-insensitive match on the short name; for example, name "Ronaldo" and search
                // "nal" give index 2, so characters 2 to 5 are bolded. A player kept only for a
                // full-name match gets index -1 and no bold.
                int startPosition = player.getName().toLowerCase().indexOf(mSearch.toLowerCase());

                Spannable spanString = new SpannableString(player.getName());
                if (startPosition >= 0)
                {
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), startPosition, startPosition + mSearch.length(), 0);
                }
                holder.name.setText(spanString);
            }

            // The photo view is hidden when there is no image name, so the row collapses instead
            // of showing an empty slot.
            if (player.getImageName() != null && !Strings.isNullOrEmpty(player.getImageName()))
            {
                holder.playerImage.setVisibility(View.VISIBLE);
                Picasso.with(holder.itemView.getContext()).load(ImageHelper.createPlayerImage(player.getImageName())).fit().into(holder.playerImage);
            }
            else
            {
                holder.playerImage.setVisibility(View.GONE);
            }

            if (player.getCountry() != null)
            {
                holder.country.setText(player.getCountry().getName());
            }
            else
            {
                holder.country.setText("");
            }

            if (player.getCountry() != null && player.getCountry().getImageURL() != null)
            {
                // A flag that fails to load falls back to the default country icon, the same icon
                // used when there is no country or URL.
                Picasso.with(holder.itemView.getContext()).load(ImageHelper.createCountryFlag(player.getCountry().getImageURL())).error(R.drawable.icon_country_default).into(holder.countryImage);
            }
            else
            {
                Picasso.with(holder.itemView.getContext()).load(R.drawable.icon_country_default).into(holder.countryImage);
            }
            // The listener is read at click time, so a listener set after binding still receives
            // clicks.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    if (mListener != null)
                    {
                        mListener.onPlayerClicked(player);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        // Reports no rows while no list is loaded.
        if (mPlayerList == null)
        {
            return 0;
        }
        return mPlayerToShowList.size();
    }


    public void setPlayerList(final List<PlayerDetailLoaderContainer> playerList)
    {
        mPlayerList = playerList;
        calculate();
    }

    public void setSearch(final String search)
    {
        mSearch = search;
        calculate();
    }

    /**
     * Keeps each non-null player whose name or full name contains the search text, ignoring case;
     * for example, "mes" keeps a player named "Messi". Order follows mPlayerList.
     */
    private void calculate()
    {
        mPlayerToShowList.clear();
        if (mPlayerList != null)
        {
            for (final PlayerDetailLoaderContainer player : mPlayerList)
            {
                if (player != null)
                {
                    if ((player.getName() != null && player.getName().toLowerCase().contains(mSearch.toLowerCase())) || (player.getFullName() != null && player.getFullName().toLowerCase().contains(mSearch.toLowerCase())))
                    {
                        mPlayerToShowList.add(player);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the loaded list, which empties the visible rows until the next setPlayerList.
     */
    public void clear()
    {
        mPlayerList = null;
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
