/*
 * Filters a player list by a search string and shows the matches as rows with name, portrait,
 * country name and flag. setPlayerList and setSearch each store their value and rerun calculate,
 * which rebuilds the visible list and refreshes the view, while clear drops the source list.
 * Binding bolds the first case-insensitive occurrence of the search in the displayed name and
 * routes row taps to the Listener.
 */
package com.dralenix.livefootball.Navigation.Menu.Search;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchPlayerAdapter extends RecyclerView.Adapter<SearchPlayerAdapter.ViewHolder> {

    private Listener mListener;
    /**
     * Null before setPlayerList is called and after clear; while it is null, getItemCount reports
     * zero.
     */
    private List<Player> mPlayerList;
    /**
     * This is the visible subset, rebuilt in place by calculate.
     */
    private final List<Player> mPlayerToShowList = new ArrayList<>();
    private String mSearch;

    public SearchPlayerAdapter() {
        super();
        Tracker.log("SearchPlayerAdapter");
    }

    @NonNull
    @Override
    public SearchPlayerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_player_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchPlayerAdapter.ViewHolder holder, final int position) {

        // Rows only come from calculate, and calculate adds them only when a search string is set,
        // so mSearch is non-null here.
        final Player player = mPlayerToShowList.get(position);
        if (player != null) {
            // The full name is used when it is non-empty, otherwise the short name. For example,
            // search "mes" on "Jon Mesa" bolds indices 4 to 7.
            if(player.getNameFullName() != null && !player.getNameFullName().equals("")){
                int indexOfCompetitionName = player.getNameFullName().toLowerCase().indexOf(mSearch.toLowerCase());
                SpannableString ssCompetitionName = new SpannableString(player.getNameFullName());
                if (indexOfCompetitionName >= 0) {
                    ssCompetitionName.setSpan(new StyleSpan(Typeface.BOLD), indexOfCompetitionName, indexOfCompetitionName + mSearch.length(), 0);
                }
                holder.name.setText(ssCompetitionName);
            } else if(player.getName() != null) {
                int indexOfCompetitionName = player.getName().toLowerCase().indexOf(mSearch.toLowerCase());
                SpannableString ssCompetitionName = new SpannableString(player.getName());
                if (indexOfCompetitionName >= 0) {
                    ssCompetitionName.setSpan(new StyleSpan(Typeface.BOLD), indexOfCompetitionName, indexOfCompetitionName + mSearch.length(), 0);
                }
                holder.name.setText(ssCompetitionName);
            }

            // Both branches load into the view, so a recycled holder does not keep the previous
            // player's portrait.
            if (player.getImageName() != null && !Strings.isNullOrEmpty(player.getImageName())) {
                holder.playerImage.setVisibility(View.VISIBLE);
                Picasso
                        .get()
                        .load(ImageHelper.createPlayerImage(player.getImageName()))
                        .fit()
                        .into(holder.playerImage);
            } else {
                Picasso
                        .get()
                        .load(R.drawable.default_player)
                        .fit()
                        .into(holder.playerImage);
            }

            // The text is cleared for players without a country so that a recycled row does not
            // show a stale country.
            if (player.getCountry() != null) {
                holder.country.setText(player.getCountry().getName());
            } else {
                holder.country.setText("");
            }

            // ImageHelper builds the flag URL from the country image name. The default country
            // icon is used when loading fails or when there is no image name.
            if(player.getCountry() != null && player.getCountry().getImageURL() != null) {
                Picasso
                        .get()
                        .load(ImageHelper.createCountryFlag(player.getCountry().getImageURL()))
                        .error(R.drawable.icon_country_default)
                        .into(holder.countryImage);
            } else {
                Picasso
                        .get()
                        .load(R.drawable.icon_country_default)
                        .into(holder.countryImage);
            }

            // The tap passes the bound player to the listener, and nothing happens while no
            // listener is set.
            holder.itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onPlayerClicked(player);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if(mPlayerList == null) {
            return 0;
        }
        return mPlayerToShowList.size();
    }

    public void setPlayerList(final List<Player> playerList) {
        mPlayerList = playerList;
        calculate();
    }

    public void setSearch(final String search) {
        mSearch = search;
        calculate();
    }

    /**
     * A player matches when its name or its full name contains the search, ignoring case; null
     * players and null names are skipped. Because && binds tighter than ||, either test alone is
     * enough: a null name with full name "Jon Mesa" still matches "mes".
     */
    private void calculate() {
        mPlayerToShowList.clear();

        if(mPlayerList != null && mSearch != null) {
            for(Player player : mPlayerList) {
                if(player != null) {
                    if(player.getName() != null && (player.getName().toLowerCase().contains(mSearch.toLowerCase()))
                    || (player.getFullName() != null && player.getFullName().toLowerCase().contains(mSearch.toLowerCase()))) {
                        mPlayerToShowList.add(player);
                    }
                }
            }
        }

        // A full refresh is used because any number of rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * The search string is kept, so the next setPlayerList is filtered with it.
     */
    public void clear() {
        mPlayerList = null;
        calculate();
    }


    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onPlayerClicked(Player player);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView name;
        final TextView country;
        final ImageView countryImage;
        final ImageView playerImage;
        final TextView type;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.player_name_search);
            country = (TextView) itemView.findViewById(R.id.player_country_search);
            countryImage = (ImageView) itemView.findViewById(R.id.player_country_img);
            playerImage = (ImageView) itemView.findViewById(R.id.player_image);
            type = (TextView) itemView.findViewById(R.id.search_player_cell_type);
        }
    }

}
