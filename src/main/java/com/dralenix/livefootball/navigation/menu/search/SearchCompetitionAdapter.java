/*
 * Lists competition editions whose competition name contains the search text, built from a country
 * list and a search string passed in through setCountryList and setSearch. Either setter reruns
 * calculate. It walks countries, competitions, seasons and their details, tags each matching
 * detail with its country and competition name, and then refreshes the whole list. Binding reads
 * those tags back to show the country name and flag, a title with the matched text in bold, and a
 * favourite star backed by Favoris. Tapping a row opens a RankingDialog through the hosting
 * AppCompatActivity's fragment manager.
 */
package com.dralenix.livefootball.Navigation.Menu.Search;

import android.graphics.Typeface;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.Competition.RankingDialog;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchCompetitionAdapter extends RecyclerView.Adapter<SearchCompetitionAdapter.ViewHolder> {

    private Listener mListener;
    /**
     * Null until setCountryList is called, and null again after clear; while it is null,
     * getItemCount reports zero.
     */
    private List<Country> mCountryList;
    private String mSearch;
    /**
     * These are the rows actually shown, rebuilt in place by calculate; the field is final, so the
     * adapter always reads the same list instance.
     */
    private final List<CompetitionDetail> mCompetitionList = new ArrayList<>();


    public  SearchCompetitionAdapter() {
        super();
        Tracker.log("SearchCompetitionAdapter");
    }

    @Override
    public SearchCompetitionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seach_competition_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchCompetitionAdapter.ViewHolder holder, final int position) {


        // Rows only come from calculate, and calculate adds them only when a search string is set,
        // so mSearch is non-null whenever a row is bound.
        final CompetitionDetail competitionDetail = mCompetitionList.get(position);

        // These defaults are used when the detail carries no country, so the title and flag code
        // below still have strings to work with.
        int indexOfCountryName = 0;
        String countryName = "";
        String countryURL = "";
        if (competitionDetail.getCountry() != null) {
            countryName = competitionDetail.getCountry().getName();
            // The match ignores case because both sides are lowercased, and the bold span covers
            // mSearch.length() characters from the first hit; for example, search "fra" in
            // "France" bolds indices 0 to 3.
            indexOfCountryName = countryName.toLowerCase().indexOf(mSearch.toLowerCase());
            SpannableString ssCompetitionName = new SpannableString(countryName);
            if (indexOfCountryName >= 0) {
                ssCompetitionName.setSpan(new StyleSpan(Typeface.BOLD), indexOfCountryName, indexOfCountryName + mSearch.length(), 0);
            }
            holder.countryName.setText(ssCompetitionName);
            countryURL = competitionDetail.getCountry().getImageURL();
        }

        String competitionName = "";
        // The title joins both names unless the edition name already contains the competition
        // name. Competition "Cup" with name "Phase A" gives "Cup - Phase A", while name "Cup
        // Final" stays "Cup Final". If either name is null, the title is empty.
        if (competitionDetail.getName() != null && competitionDetail.getCompetitionName() != null) {
            if (!competitionDetail.getName().contains(competitionDetail.getCompetitionName())) {
                competitionName = competitionDetail.getCompetitionName() + " - " + competitionDetail.getName();
            } else {
                competitionName = competitionDetail.getName();
            }
        }

        // When both names are present, the title always contains the competition name, and that
        // name matched the search in calculate, so the search text is found here and bolded.
        int indexOfCompetitionName = competitionName.toLowerCase().indexOf(mSearch.toLowerCase());
        SpannableString ssCompetitionName2 = new SpannableString(competitionName);
        if (indexOfCompetitionName >= 0) {
            ssCompetitionName2.setSpan(new StyleSpan(Typeface.BOLD), indexOfCompetitionName, indexOfCompetitionName + mSearch.length(), 0);
        }
        holder.competitionName.setText(ssCompetitionName2);

        // The flag URL is built from the country image name followed by the LiveFootball.DENSITY
        // suffix. The image is resized to 15 by 10 pixels and falls back to the default team icon
        // when loading fails.
        Picasso
                .get()
                .load("http://cdn.example/meas/logos/pays_rectangle/" + countryURL + LiveFootball.DENSITY + ".png")
                .resize(15, 10)
                .error(R.drawable.icon_team_default)
                .into(holder.countryLogo);

        // The values are copied into final locals so the click lambda can capture them. The dialog
        // title joins country and competition title, for example "France - Cup - Phase A".
        final String finalCountryName = countryName;
        final String finalCompetitionName = competitionName;
        holder.itemView.setOnClickListener(view -> {
            String title = finalCountryName + " - " + finalCompetitionName;
            // The item view's context is cast to AppCompatActivity, and the tag names the dialog
            // fragment in the support fragment manager.
            RankingDialog.newInstance(title, competitionDetail, 0).show(((AppCompatActivity) holder.itemView.getContext()).getSupportFragmentManager(), "ranking_dial_frag");
        });

        // The star is set on every bind because the holder may be recycled from a row with a
        // different favourite state.
        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), competitionDetail.getCallId())) {
            holder.fav.setImageResource(R.drawable.star_full);
        } else {
            holder.fav.setImageResource(R.drawable.ic_star_outline);
        }

        // Favoris does the toggling and reports the outcome through add, remove or error. The
        // callbacks update only this holder's star, or show a Toast on error, instead of
        // refreshing the list.
        holder.favContainer.setOnClickListener(view -> Favoris.toggleCompetition(holder.itemView.getContext(), competitionDetail.getCallId(), new Favoris.FavoriteListener() {
            @Override
            public void add() {
                holder.fav.setImageResource(R.drawable.star_full);
            }

            @Override
            public void remove() {
                holder.fav.setImageResource(R.drawable.ic_star_outline);
            }

            @Override
            public void error(String message) {
                Toast.makeText(holder.itemView.getContext(), message, Toast.LENGTH_LONG).show();
            }
        }));
    }

    @Override
    public int getItemCount() {
        if (mCountryList == null) {
            return 0;
        }
        return mCompetitionList.size();
    }

    public void setCountryList(final List<Country> countryList) {
        mCountryList = countryList;
        calculate();
    }

    public void setSearch(final String search) {
        mSearch = search;
        calculate();
    }

    /**
     * The list is cleared first, so each call starts from scratch, and rows are added only when
     * countries and a search are both present. A competition matches when its name contains the
     * search, ignoring case. Every detail of every season of a matching competition becomes a row;
     * for example, "cup" matching a competition with two seasons of three details each adds six
     * rows.
     */
    private void calculate() {
        mCompetitionList.clear();
        if (mCountryList != null && mSearch != null && !mCountryList.isEmpty()) {
            for (Country country : mCountryList) {
                for (Competition competition : country.getCompetitions()) {
                    if (competition != null && competition.getName() != null && competition.getName().toLowerCase().contains(mSearch.toLowerCase())) {
                        for (Season season : competition.getSeasonList()) {
                            for (CompetitionDetail competitionDetail : season.getCompetitionDetailList()) {
                                // This writes the country and competition name onto the detail
                                // objects themselves; onBindViewHolder relies on them to build the
                                // flag and the title.
                                competitionDetail.setCountry(country);
                                competitionDetail.setCompetitionName(competition.getName());
                                mCompetitionList.add(competitionDetail);
                            }
                        }
                    }
                }
            }
        }
        // A full refresh is used because any number of rows may have been added or removed.
        notifyDataSetChanged();
    }


    /**
     * This drops the source data and empties the rows but keeps the search string, so a later
     * setCountryList is filtered with it.
     */
    public void clear() {
        mCountryList = null;
        calculate();
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onCompetitionClicked(Competition competition);

    }

    /**
     * Looks up the cell's views once per inflated row so that binding does not repeat the lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView countryLogo;
        final TextView competitionName;
        final TextView countryName;
        final FrameLayout favContainer;
        final ImageView fav;
        final TextView type;

        ViewHolder(View itemView) {
            super(itemView);
            countryLogo = (ImageView) itemView.findViewById(R.id.search_competition_cell_country_flag);
            competitionName = (TextView) itemView.findViewById(R.id.search_competition_cell_competition_name);
            countryName = (TextView) itemView.findViewById(R.id.search_competition_cell_country_name);
            favContainer = (FrameLayout) itemView.findViewById(R.id.search_competition_cell_fav_container);
            fav = (ImageView) itemView.findViewById(R.id.search_competition_cell_fav);
            type = (TextView) itemView.findViewById(R.id.search_competition_cell_type);
        }
    }

}
