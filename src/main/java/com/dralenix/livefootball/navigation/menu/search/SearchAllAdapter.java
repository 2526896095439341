/*
 * Shows one mixed, searchable list of teams, players and competitions in a RecyclerView. The
 * caller supplies a source list through setList and a query through setSearch, and either call
 * runs calculate. calculate filters the source by case-insensitive substring match, expands each
 * matching competition into one row per competition detail, sorts the rows by name and refreshes
 * the view. getItemViewType maps each row's type to a cell layout. The bind methods fill the cell,
 * bold the part of the name that matches the query, and wire clicks to the registered listeners,
 * to a ranking dialog or to favourite toggling.
 */
package com.dralenix.livefootball.Navigation.Menu.Search;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.Competition.RankingDialog;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.ImageHelper;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch
     * on them to pick the cell layout and the bind method.
     */
    private static final int TEAM_DATA = 0;
    private static final int PLAYER_DATA = 1;
    private static final int COMPETITION_DATA = 2;

    /**
     * Current query; while it is null calculate adds no rows, so the bind methods only run while
     * it is non-null.
     */
    private String mSearch;

    /**
     * Unfiltered source rows as passed to setList; the reference is kept, so changes the caller
     * makes to that list show up at the next calculate.
     */
    private List<SearchData> mDataList;
    /**
     * Filtered and sorted rows that are displayed, indexed by adapter position and rebuilt from
     * scratch by each calculate.
     */
    private final List<SearchData> mDataToShowList = new ArrayList<>();

    /**
     * Click targets for player and team rows; either may be null, and then a row click does
     * nothing.
     */
    private SearchPlayerAdapter.Listener mPlayerListener;
    private SearchTeamAdapter.Listener mTeamListener;

    public SearchAllAdapter() {
        Tracker.log("SearchAllAdapter");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Unknown codes, including the -1 from getItemViewType, fall to the default branch and get
        // a competition cell.
        switch (viewType) {
            case PLAYER_DATA:
                view = inflater.inflate(R.layout.search_player_cell, parent, false);
                return new SearchPlayerAdapter.ViewHolder(view);
            case COMPETITION_DATA:
            default:
                view = inflater.inflate(R.layout.seach_competition_cell, parent, false);
                return new SearchCompetitionAdapter.ViewHolder(view);
            case TEAM_DATA:
                view = inflater.inflate(R.layout.search_team_cell, parent, false);
                return new SearchTeamAdapter.ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch mirrors onCreateViewHolder, so each holder is cast to the class that the
        // matching branch created.
        switch (holder.getItemViewType()) {
            case PLAYER_DATA:
                onBindViewPlayerHolder((SearchPlayerAdapter.ViewHolder) holder, position);
                break;
            case COMPETITION_DATA:
            default:
                onBindViewCompetitionHolder((SearchCompetitionAdapter.ViewHolder) holder, position);
                break;
            case TEAM_DATA:
                onBindViewTeamHolder((SearchTeamAdapter.ViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Zero before any list is set; otherwise the filtered row count, not the source size.
        if (mDataList == null) { return 0; }
        return mDataToShowList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose type is none of the three enum values, such as a null type, yield -1.
        if (mDataToShowList.get(position).getType() == SearchAllFragment.Type.TEAM) {
            return TEAM_DATA;
        } else if ( mDataToShowList.get(position).getType() == SearchAllFragment.Type.PLAYER) {
            return PLAYER_DATA;
        } else if ( mDataToShowList.get(position).getType() == SearchAllFragment.Type.COMPETITION) {
            return COMPETITION_DATA;
        } else {
            return -1;
        }
    }

    /**
     * Binds a team row; when the row has no team nothing is set.
     */
    private void onBindViewTeamHolder(SearchTeamAdapter.ViewHolder holder, int position) {
        final Team team = mDataToShowList.get(position).getTeam();

        if (team != null) {

            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(holder.itemView.getContext().getResources().getString(R.string.SEARCH_TEAMS));
            holder.type.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_cell_search_green));

            // The translated name is shown when present, otherwise the plain name. The bold range
            // starts where the lowercased query first occurs: for name "North Madrid" and query
            // "mad", the index is 6, so characters 6 to 9 are bold. A row that calculate kept for
            // a match on the other name may show no bold, because indexOf then returns -1.
            if  (team.getTranslatedName() != null) {
                int position2 = team.getTranslatedName().toLowerCase().indexOf(mSearch.toLowerCase());
                SpannableString spannable = new SpannableString(team.getTranslatedName());
                if (position2 >= 0) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), position2, position2 + mSearch.length(), 0);
                }
                holder.name.setText(spannable);
            } else if (team.getName() != null) {
                int position2 = team.getName().toLowerCase().indexOf(mSearch.toLowerCase());
                SpannableString spannable = new SpannableString(team.getName());
                if (position2 >= 0) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), position2, position2 + mSearch.length(), 0);
                }
                holder.name.setText(spannable);
            }
            if  (team.getCountry() != null) {
                holder.country.setText(team.getCountry().getName());
            } else {
                holder.country.setText("");
            }
            // The grey color filter set on the default icon is cleared when a remote logo is
            // loaded, because a recycled cell may still carry it.
            if  (team.getImageURL() != null) {
                Picasso.get().load("http://www.images-host.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png").into(holder.logo);
                holder.logo.setColorFilter(null);
            } else {
                holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.icon_team_default));
                holder.logo.setColorFilter(Color.rgb(188, 188, 188));
            }
            // The listener field is read at click time, so a listener registered after binding
            // still receives the click.
            holder.itemView.setOnClickListener(v -> {
                if (mTeamListener != null) {
                    mTeamListener.onTeamClicked(team);
                }
            });

            // The star shows the stored favourite state for the team id. The toggle callbacks then
            // update the star in place, or show the error text as a long toast.
            if (Favoris.isTeamFavoris(holder.itemView.getContext(), team.getId())) {
                holder.fav.setImageResource(R.drawable.star_full);
            } else {
                holder.fav.setImageResource(R.drawable.ic_star_outline);
            }
            holder.favContainer.setOnClickListener(v -> Favoris.toggleTeam(holder.itemView.getContext(), team.getId(), new Favoris.FavoriteListener() {
                @Override
                public void add() {
                    holder.fav.setImageResource(R.drawable.star_full);
                }

                @Override
                public void remove() {
                    holder.fav.setImageResource(R.drawable.ic_star_outline);
                }

                @Override
                public void error(String error) {
                    Toast.makeText(holder.itemView.getContext(), error, Toast.LENGTH_LONG).show();
                }
            }));
        }
    }


    /**
     * Binds a player row the same way as a team row, with a blue type label.
     */
    private void onBindViewPlayerHolder(SearchPlayerAdapter.ViewHolder holder, int position) {
        final Player player = mDataToShowList.get(position).getPlayer();

        if (player != null) {

            holder.type.setVisibility(View.VISIBLE);
            holder.type.setText(holder.itemView.getContext().getResources().getString(R.string.SEARCH_PLAYER));
            holder.type.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_cell_search_blue));

            // Display prefers getNameFullName when it is non-empty, while calculate matched on
            // getName or getFullName, so the shown text may hold no bolded match. The end check
            // keeps the span inside the string: for query "son" on "Ronson", the index is 3 and
            // the end is 6, equal to the length, so the span is applied.
            if (player.getNameFullName() != null && !player.getNameFullName().equals("")) {
                int pos = player.getNameFullName().toLowerCase().indexOf(mSearch.toLowerCase());
                SpannableString spannable = new SpannableString(player.getNameFullName());
                if(pos >= 0 && (pos + mSearch.length()) <= spannable.length()) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + mSearch.length(), 0);
                }
                holder.name.setText(spannable);
            } else if (player.getName() != null) {
                int pos = player.getName().toLowerCase().indexOf(mSearch.toLowerCase());
                SpannableString spannable = new SpannableString(player.getName());
                if(pos >= 0 && (pos + mSearch.length()) <= spannable.length()) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), pos, pos + mSearch.length(), 0);
                }
                holder.name.setText(spannable);
            }
            // Players without an image name get the default picture.
            if (null != player.getImageName() && !Strings.isNullOrEmpty(player.getImageName())) {
                holder.playerImage.setVisibility(View.VISIBLE);
                Picasso.get().load(ImageHelper.createPlayerImage(player.getImageName())).fit()
                        .into(holder.playerImage);
            } else {
                Picasso.get().load(R.drawable.default_player).fit().into(holder.playerImage);
            }
            if  (player.getCountry() != null) {
                holder.country.setText(player.getCountry().getName());
            } else {
                holder.country.setText("");
            }
            // The flag falls back to the default icon both when the country has no image name and
            // when the remote load fails.
            if  (player.getCountry() != null && player.getCountry().getImageURL() != null) {
                Picasso.get().load(ImageHelper.createCountryFlag(player.getCountry().getImageURL()))
                        .error(R.drawable.icon_country_default).into(holder.countryImage);
            } else {
                Picasso.get().load(R.drawable.icon_country_default).into(holder.countryImage);
            }
            holder.itemView.setOnClickListener(v -> {
                if (mPlayerListener != null) {
                    mPlayerListener.onPlayerClicked(player);
                }
            });
        }
    }

    /**
     * Binds a competition row. There is no null guard here, so the row must carry a competition
     * detail, as every competition row built by calculate does.
     */
    private void onBindViewCompetitionHolder(SearchCompetitionAdapter.ViewHolder holder, int position) {
        final CompetitionDetail competitionDetail = mDataToShowList.get(position).getCompetitionDetail();

        holder.type.setVisibility(View.VISIBLE);
        holder.type.setText(holder.itemView.getContext().getResources().getString(R.string.SEARCH_COMPETITION));
        holder.type.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.background_cell_search_red));


        String competitionName = "";
        if (competitionDetail.getName() != null) {
            competitionName = competitionDetail.getName();
            // Same bolding as team names: query "liga" on "La Liga" gives index 3, so characters 3
            // to 7 are bold.
            int position2 = competitionName.toLowerCase().indexOf(mSearch.toLowerCase());
            SpannableString spannable = new SpannableString(competitionName);
            if (position2 >= 0) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), position2, position2 + mSearch.length(), 0);
            }
            holder.competitionName.setText(spannable);
        } else {
            holder.competitionName.setText("");
        }

        String countryName = "";
        String country = "";
        if  (competitionDetail.getCountry() != null) {
            countryName = competitionDetail.getCountry().getName();
            // The country name is highlighted too, since the query may occur in it; country keeps
            // the country's image name for the flag URL below.
            int position2 = countryName.toLowerCase().indexOf(mSearch.toLowerCase());
            SpannableString spannable = new SpannableString(countryName);
            if (position2 >= 0) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), position2, position2 + mSearch.length(), 0);
            }
            holder.countryName.setText(spannable);
            country = competitionDetail.getCountry().getImageURL();
        }

        // The flag image is resized to 15 by 10 pixels, and the team default icon is shown if the
        // load fails.
        Picasso.get().load("http://www.images-host.example/meas/logos/pays_rectangle/" + country + LiveFootball.DENSITY + ".png").resize(15, 10)
                .error(R.drawable.icon_team_default).into(holder.countryLogo);


        // The dialog title joins both names, for example "France - Cup"; a part is empty when its
        // source is null.
        String competitionRanking = countryName + " - " + competitionName;

        // The cast requires the cell's context to be an AppCompatActivity, which supplies the
        // fragment manager for the dialog.
        holder.itemView.setOnClickListener(v -> RankingDialog.newInstance(competitionRanking, competitionDetail, 0)
                .show(((AppCompatActivity)holder.itemView.getContext()).getSupportFragmentManager(), "ranking_dial_frag"));

        // Favourite state for competitions is keyed by the detail's call id.
        if (Favoris.isCompetitionFavoris(holder.itemView.getContext(), competitionDetail.getCallId())) {
            holder.fav.setImageResource(R.drawable.star_full);
        } else {
            holder.fav.setImageResource(R.drawable.ic_star_outline);
        }
        holder.favContainer.setOnClickListener(v -> Favoris.toggleCompetition(holder.itemView.getContext(), competitionDetail.getCallId(), new Favoris.FavoriteListener() {
            @Override
            public void add() {
                holder.fav.setImageResource(R.drawable.star_full);
            }

            @Override
            public void remove() {
                holder.fav.setImageResource(R.drawable.ic_star_outline);
            }

            @Override
            public void error(String error) {
                Toast.makeText(holder.itemView.getContext(), error, Toast.LENGTH_LONG).show();
            }
        }));
    }

    public void setPlayerListener(SearchPlayerAdapter.Listener playerListener) {
        this.mPlayerListener = playerListener;
    }

    public void setTeamListener(SearchTeamAdapter.Listener teamListener) {
        this.mTeamListener = teamListener;
    }

    /**
     * Both setters rebuild the rows at once, so the query and the list may arrive in any order;
     * the later call decides what is shown.
     */
    public void setSearch(String search) {
        this.mSearch = search;
        this.calculate();
    }

    public void setList(List<SearchData> list) {
        this.mDataList = list;
        this.calculate();
    }

    /**
     * Rebuilds the displayed rows from the source. Null entries are skipped, and so is every entry
     * while the query is null. Teams match on name or translated name, and players on name or full
     * name, all by lowercased contains.
     */
    private void calculate() {
        mDataToShowList.clear();
        if (this.mDataList != null) {
            for(SearchData searchData: this.mDataList) {
                if (searchData != null) {

                    if (mSearch != null && searchData.getType() == SearchAllFragment.Type.TEAM &&
                            searchData.getTeam() != null &&
                            ((searchData.getTeam().getName() != null && searchData.getTeam().getName().toLowerCase().contains(this.mSearch.toLowerCase())) ||
                                    (searchData.getTeam().getTranslatedName() != null && searchData.getTeam().getTranslatedName().toLowerCase().contains(this.mSearch.toLowerCase())))) {
                        mDataToShowList.add(searchData);
                    } else if (mSearch != null && searchData.getType() == SearchAllFragment.Type.PLAYER &&
                            searchData.getPlayer() != null &&
                            ((searchData.getPlayer().getName() != null && searchData.getPlayer().getName().toLowerCase().contains(this.mSearch.toLowerCase())) ||
                                    (searchData.getPlayer().getFullName() != null && searchData.getPlayer().getFullName().toLowerCase().contains(this.mSearch.toLowerCase())))) {
                        mDataToShowList.add(searchData);

                    } else if (mSearch != null && searchData.getType() == SearchAllFragment.Type.COMPETITION &&
                            searchData.getCountry() != null) {
                        // A matching competition adds one row per competition detail of each of its seasons
                        for (Competition competition: searchData.getCountry().getCompetitions()) {
                            if (competition != null && competition.getName() != null) {
                                if (competition.getName().toLowerCase().contains(this.mSearch.toLowerCase())) {
                                    // Each detail is given its country and parent competition name
                                    // before it is wrapped, which changes the model objects held
                                    // by the source list. The new row takes the detail's own name,
                                    // which drives sorting.
                                    for (Season season: competition.getSeasonList()) {
                                        for (CompetitionDetail competitionDetail: season.getCompetitionDetailList()) {
                                            competitionDetail.setCountry(searchData.getCountry());
                                            competitionDetail.setCompetitionName(competition.getName());
                                            SearchData searchDataToAdd = new SearchData(competitionDetail.getName(), SearchAllFragment.Type.COMPETITION);
                                            searchDataToAdd.setCompetitionDetail(competitionDetail);
                                            mDataToShowList.add(searchDataToAdd);
                                        }
                                    }

                                }
                            }
                        }

                    }
                }
            }
        }

        // Sorts by name with String.compareTo, so the order is case-sensitive: "Zenit" sorts
        // before "arsenal". Null names go last and compare equal to each other.
        Collections.sort(mDataToShowList, (lhs, rhs) -> {
            if (lhs.getName() != null && rhs.getName() != null) {
                return lhs.getName().compareTo(rhs.getName());
            }
            if (lhs.getName() == null && rhs.getName() == null) {
                return 0;
            }
            return lhs.getName() == null ? 1 : -1;
        });

        // A whole-list refresh, since the set of rows may change in any way.
        notifyDataSetChanged();
    }
}
