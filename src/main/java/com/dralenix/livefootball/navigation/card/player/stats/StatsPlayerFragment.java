/*
 * Shows a player's statistics for one season, chosen from a spinner of the competitions found in
 * the player's data. Choosing a competition looks up its season id and rebuilds a flat list: an
 * optional top-stats section first, then one titled section per category. The adapter is then
 * given the list, and a two-column grid lays it out with titles across the full width. Any section
 * with an odd number of stats stretches its final row to fill the row.
 */
package com.dralenix.livefootball.Navigation.Card.Player.stats;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Strings;
import com.dralenix.livefootball.Composants.ItemDecorationSpace;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Competition;
import com.dralenix.livefootball.WebServices.Models.CompetitionDetail;
import com.dralenix.livefootball.WebServices.Models.Country;
import com.dralenix.livefootball.WebServices.Models.Player;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.dralenix.livefootball.WebServices.Models.StatCats;
import com.dralenix.livefootball.WebServices.Models.StatList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * - Ranking stats.
 * A simple {@link Fragment} subclass.
 */
public class StatsPlayerFragment extends Fragment {

    /**
     * Bundle key used by newInstance and read back in onCreate.
     */
    private static final String BIO_DATA = "bio_data";

    /**
     * Source of both the competitions listed in the spinner and the per-season stat categories.
     */
    private Player mBioData;
    /**
     * Kept on the fragment so a recreated view can pass the last built list to its new adapter.
     */
    private List<Object> mStatsList;
    private PlayerStatAdapter mPlayerStatAdapter;
    private Spinner mCompetitionDropDown;
    /**
     * Keyed by spinner label, valued by season id as a string; a repeated label keeps only the
     * last id put.
     */
    private Map<String, String> mMapSeasonIdCompetitionName;
    /**
     * Also read by the adapter to give the top-stats title its chart icon.
     */
    public static final String TOP_STAT_CODE = "top_stat";

    public StatsPlayerFragment() {
        // Required empty public constructor
        Tracker.log("StatsPlayerFragment");
    }

    public static StatsPlayerFragment newInstance(Player bioData) {
        StatsPlayerFragment fragment = new StatsPlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable(BIO_DATA, bioData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mBioData stays null and the spinner is left with no entries.
        if (getArguments() != null) {
            mBioData = getArguments().getParcelable(BIO_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_stat, container, false);
        mCompetitionDropDown = view.findViewById(R.id.spinner_competition);
        RecyclerView recyclerView = view.findViewById(R.id.rv_player_stats);
        recyclerView.setNestedScrollingEnabled(false);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        // A one-element array lets the anonymous lookup update it. It holds the last title
        // position the lookup saw, so a body's span depends on which title was queried before it.
        final int[] headerPos = new int[1];
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (mPlayerStatAdapter.getItemViewType(position) == PlayerStatAdapter.TITLE) {
                    headerPos[0] = position;
                    return 2;
                } else {
                    // An even count fills rows in pairs, so every body takes one column.
                    if (mPlayerStatAdapter.mMapPositionsValues.get(headerPos[0]) != null
                            && mPlayerStatAdapter.mMapPositionsValues.get(headerPos[0]) % 2 == 0) {
                        return 1;
                    } else {
                        // With an odd count, the body just before the next title, or the final
                        // item, takes both columns. For a title at 0 followed by three bodies and
                        // another title at 4, positions 1 and 2 span 1 and position 3 spans 2.
                        if (position + 1 != mPlayerStatAdapter.getItemCount()) {
                            return mPlayerStatAdapter.getItemViewType(position + 1)
                                    == PlayerStatAdapter.TITLE ? 2 : 1;
                        } else {
                            return 2;
                        }
                    }
                }
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        if (getContext() != null)
            recyclerView.addItemDecoration(new ItemDecorationSpace(getContext()));
        // The span lookup reads mPlayerStatAdapter only at layout time, so creating the adapter
        // after setting the lookup works. The adapter starts empty, and stats loaded earlier are
        // handed over through replaceData so its per-header counts are built.
        mPlayerStatAdapter = new PlayerStatAdapter(null);
        if (mStatsList != null) mPlayerStatAdapter.replaceData(mStatsList);
        recyclerView.setAdapter(mPlayerStatAdapter);
        // Called after the adapter exists, because a selection leads to refreshBasedOnSeasonId,
        // which calls replaceData on it.
        setupDropDownCompetition();
        return view;
    }

    /**
     * spinner of competitions
     */
    private void setupDropDownCompetition() {

        List<DropDownSelectedContainer> listCompetitions = new ArrayList<>();
        // extract competitions
        List<Competition> list = new ArrayList<>();
        mMapSeasonIdCompetitionName = new LinkedHashMap<>();
        // Only competitions with a positive id are collected, across every country of the player.
        if (mBioData != null && mBioData.getCountryListPlayers() != null) {
            for (Country country : mBioData.getCountryListPlayers()) {
                if (country.getCompetitions() != null) {
                    for (Competition competition : country.getCompetitions()) {
                        if (competition.getId() > 0) list.add(competition);
                    }
                }
            }
        }

        if (list.size() > 0) {
            for (Competition competition : list) {
                // One spinner entry per competition that has a season list, labelled with the name
                // as its last season left it.
                DropDownSelectedContainer container = new DropDownSelectedContainer();
                //seasons
                if (competition.getSeasonList() != null) {
                    // The label starts as the bare competition name and may be extended by a
                    // detail name below.
                    container.setCompName(competition.getName());
                    for (Season season : competition.getSeasonList()) {
                        // Overwritten for each season, so the container ends with the last
                        // season's id.
                        container.setSeasonId(season.getId());
                        if (season.getCompetitionDetailList() != null) {
                            for (CompetitionDetail detail : season.getCompetitionDetailList()) {
                                // A qualifying detail replaces the whole label with name plus
                                // detail, so the last qualifying detail wins. For competition
                                // "Cup" with details "A" and "B", the label becomes "Cup - A",
                                // then "Cup - B".
                                if (!Strings.isNullOrEmpty(detail.getName())
                                        && !container.getCompName().contains(detail.getName())) {
                                    container.setCompName(competition.getName()
                                            .concat(" - ").concat(detail.getName()));
                                }
                            }
                        }
                        // Each season maps the label it has at this point to its own id, and a
                        // later season with the same label replaces the earlier id.
                        mMapSeasonIdCompetitionName.put(container.getCompName(),
                                String.valueOf(season.getId()));
                    }
                    listCompetitions.add(container);
                }
            }
        }
        List<String> competitionNames = new ArrayList<>();
        for (DropDownSelectedContainer container : listCompetitions) {
            competitionNames.add(container.getCompName());
        }

        // With no context no adapter is set, so the spinner shows nothing.
        if (getContext() != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_list_item_1, competitionNames);
            adapter.setDropDownViewResource(R.layout.team_event_list_competition_cell);
            mCompetitionDropDown.setAdapter(adapter);
        }
        mCompetitionDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // The displayed text is the map key, so the lookup finds the season id stored for
                // that label.
                String value = adapterView.getItemAtPosition(pos).toString();
                String seasonId = mMapSeasonIdCompetitionName.get(value);
                refreshBasedOnSeasonId(seasonId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Builds the list in two passes over the season's categories. Level-1 stats from all
     * categories are pooled into a leading section, then each category gets a section holding its
     * other-level stats.
     */
    private void refreshBasedOnSeasonId(String seasonId) {
        mStatsList = new ArrayList<>();
        List<StatsBody> statsListBody = new ArrayList<>();
        boolean hasTopRanking = false;
        if (mBioData.getMapStats() != null && mBioData.getMapStats().get(seasonId) != null) {
            for (StatCats cats : mBioData.getMapStats().get(seasonId)) {
                if (cats != null && cats.getStatList() != null && cats.getStatList().size() > 0) {
                    for (StatList statList : cats.getStatList()) {
                        if (statList != null && statList.getStatLevel() != null
                                && statList.getStatLevel() == 1) {
                            statsListBody.add(new StatsBody(statList.getCode(),
                                    statList.getName(), Float.valueOf(statList.getValue())));
                            // Set once any level-1 stat is found, which decides whether the top
                            // section is added.
                            hasTopRanking = true;
                        }
                    }
                }
            }
        }
        // The top section goes first, under a title carrying TOP_STAT_CODE.
        if (hasTopRanking) {
            mStatsList.add(new Header(getString(R.string.TEAM_STATS_STATS_TITLE),
                    TOP_STAT_CODE));
            mStatsList.addAll(statsListBody);
        }
        if (mBioData.getMapStats() != null && mBioData.getMapStats().get(seasonId) != null) {
            for (StatCats cats : mBioData.getMapStats().get(seasonId)) {
                if (cats != null && cats.getStatList() != null && cats.getStatList().size() > 0) {
                    for (StatList statList : cats.getStatList()) {
                        if (statList != null && statList.getStatLevel() != null
                                && statList.getStatLevel() != 1) {
                            // A category gets one title only if it has at least one stat not at
                            // level 1; the break stops after the first such stat.
                            mStatsList.add(new Header(cats.getStatName(), cats.getCode()));
                            break;
                        }
                    }

                    // Category A with [level 1 x, level 2 y] and category B with [level 2 z, level
                    // 2 w] give [top title, x, A title, y, B title, z, w].
                    for (StatList statList : cats.getStatList()) {
                        if (statList != null && statList.getStatLevel() != null
                                && statList.getStatLevel() != 1) {
                            mStatsList.add(new StatsBody(statList.getCode(),
                                    statList.getName(), Float.valueOf(statList.getValue())));
                        }
                    }
                }
            }
        }
        // replaceData recounts bodies per title before the grid reads spans.
        mPlayerStatAdapter.replaceData(mStatsList);
    }

    /**
     * One stat row. The adapter shows name and value, and the value keeps any fractional part.
     */
    static class StatsBody {
        final float value;
        final String name, code;

        StatsBody(String code, String name, float value) {
            this.code = code;
            this.name = name;
            this.value = value;
        }
    }

    /**
     * A section title. Its code selects the icon in the adapter.
     */
    static class Header {
        final String name, code;

        Header(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    /**
     * One spinner entry; only its label is read when filling the spinner.
     */
    private class DropDownSelectedContainer {
        String compName;
        int seasonId;

        String getCompName() {
            return compName;
        }

        void setCompName(String compName) {
            this.compName = compName;
        }

        public int getSeasonId() {
            return seasonId;
        }

        void setSeasonId(int seasonId) {
            this.seasonId = seasonId;
        }
    }
}
