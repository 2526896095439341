/*
 * Shows a player's statistics for one competition season chosen from a spinner. onCreateView sets
 * up a two-column grid whose span lookup gives headers a full row and pairs bodies two to a row.
 * setupDropDownCompetition builds the spinner labels from the loader data and maps each label to a
 * season id. Choosing a label calls refreshBasedOnSeasonId, which turns that season's stat
 * categories into a flat list of headers and bodies and passes it to
 * PlayerStatAdapter.replaceData. The body counts that replaceData stores drive the span lookup.
 */
package com.dralenix.livefootball.players.stats;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.common.base.Strings;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.CountryListPlayer;
import com.dralenix.livefootball.data.competition.PlayerCompetition;
import com.dralenix.livefootball.data.competition.PlayerCompetitionDetail;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;
import com.dralenix.livefootball.data.competition.PlayerSeason;
import com.dralenix.livefootball.data.competition.StatCats;
import com.dralenix.livefootball.data.competition.StatList;
import com.dralenix.livefootball.utils.ItemDecorationSpace;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboFragment;

public class StatsPlayerFragment extends RoboFragment {

    /**
     * Argument key for the parcelled loader data; newInstance writes it and onCreate reads it.
     */
    private static final String BIO_DATA = "bio_data";

    /**
     * Code of the generated header placed over the level-1 stats; PlayerStatAdapter matches it to
     * pick the chart icon.
     */
    public static final String TOP_STAT_CODE = "top_stat";

    private PlayerDetailLoaderContainer mBioData;
    private RecyclerView mRecyclerView;

    private Spinner mCompetitionDropDown;

    private List<DropDownSelectedContainer> mMenuCompetitions;
    /**
     * Maps each spinner label to its season id as a string, the key into the loader's stats map.
     */
    private Map<String, String> mMapSeasonIdCompetitionName;
    /**
     * Current grid rows; null until the first refresh.
     */
    private List<Object> mStatsList;

    private PlayerStatAdapter mPlayerStatAdapter;

    public StatsPlayerFragment() {
    }

    public static StatsPlayerFragment newInstance(PlayerDetailLoaderContainer bioData) {

        Bundle args = new Bundle();
        args.putParcelable(BIO_DATA, bioData);

        StatsPlayerFragment fragment = new StatsPlayerFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mBioData = getArguments().getParcelable(BIO_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_player_stat, container, false);

        mCompetitionDropDown = (Spinner) view.findViewById(R.id.spinner_competition);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_player_stats);
        mRecyclerView.setNestedScrollingEnabled(false);
        final GridLayoutManager grid = new GridLayoutManager(getContext(), 2);
        // A one-element array so the anonymous lookup can update the last header position it has
        // seen; each body's count is read from that header.
        final int[] headerPos = new int[1];
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = mPlayerStatAdapter.getItemViewType(position);

                if (viewType == PlayerStatAdapter.TITLE) {
                    headerPos[0] = position;
                    return 2;
                }

                // Para el header y saber su number of bodies
                Integer numberBodies = mPlayerStatAdapter.mMapPositionsValues.get(headerPos[0]);

                // Under a header with an even body count every body takes one column, so 4 bodies
                // fill two full rows.
                if (numberBodies != null && numberBodies % 2 == 0) {
                    return 1;
                }
                // With an odd count, a body just before the next header or at the end of the list
                // takes both columns, and the others take one. A header with 3 bodies gives spans
                // 1, 1, 2.
                if (position + 1 != mPlayerStatAdapter.getItemCount()) {
                    // logica del ultimo (siguiente)
                    if (mPlayerStatAdapter.getItemViewType(position + 1) == PlayerStatAdapter.TITLE) {
                        // Es impar
                        return 2;
                    }
                    return 1;
                } else {
                    // Es impar y es el último
                    return 2;
                }
            }
        });
        mRecyclerView.setLayoutManager(grid);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new ItemDecorationSpace(getContext()));

        // mStatsList is still null here, so the adapter reports no items until a season is
        // selected.
        mPlayerStatAdapter = new PlayerStatAdapter(mStatsList);
        mRecyclerView.setAdapter(mPlayerStatAdapter);
        setupDropDownCompetition();
        return view;
    }

    private void setupDropDownCompetition() {
        mMenuCompetitions = new ArrayList<>();
        List<PlayerCompetition> listLeagueCompetition = new ArrayList<>();
        mMapSeasonIdCompetitionName = new LinkedHashMap<>();
        // Collects only competitions with a positive id, across all countries, in country order.
        for (CountryListPlayer countryListPlayer : mBioData.getCountryListPlayers()) {
            if (countryListPlayer.getPlayerCompetitions() != null) {
                for (PlayerCompetition pc : countryListPlayer.getPlayerCompetitions()) {
                    if (pc.getId() > 0) {
                        listLeagueCompetition.add(pc);
                    }
                }
            }
        }
        if (listLeagueCompetition.size() > 0) {
            for (PlayerCompetition pc : listLeagueCompetition) {
                DropDownSelectedContainer container = new DropDownSelectedContainer();
                // A competition without seasons gets no name and is not listed.
                if (pc.getPlayerSeasons() != null) {
                    container.setCompName(pc.getName());

                    // For each season the label may gain a detail suffix, always built from the
                    // bare competition name, so a later detail replaces an earlier suffix: "Cup"
                    // with detail "Group A" becomes "Cup - Group A". A detail name already
                    // contained in the label is skipped.
                    for (PlayerSeason ps : pc.getPlayerSeasons()) {

                        // Ends up as the id of the competition's last season.
                        container.setSeasonId(ps.getId());
                        if (ps.getPlayerCompetionDetails() != null) {
                            for (PlayerCompetitionDetail pcd : ps.getPlayerCompetionDetails()) {
                                if (!Strings.isNullOrEmpty(pcd.getName())) {
                                    if (!container.getCompName().contains(pcd.getName()))
                                        container.setCompName(pc.getName().concat(" - ").concat(pcd.getName()));
                                }
                            }
                        }
                        // Each season stores its id under the label as it stands at that point. A
                        // later season with the same label overwrites the entry, so a label
                        // resolves to the last season stored under it.
                        mMapSeasonIdCompetitionName.put(container.getCompName(), String.valueOf(ps.getId()));
                    }
                }
                if (container.getCompName() != null)
                    mMenuCompetitions.add(container);
            }
        }

        final List<String> competitionsItem = new ArrayList<>();
        for (DropDownSelectedContainer container : mMenuCompetitions) {
            competitionsItem.add(container.getCompName());
        }

        // The closed spinner uses the platform single-line layout and the open list uses a custom
        // cell.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, competitionsItem);
        adapter.setDropDownViewResource(R.layout.team_event_list_competition_cell);
        mCompetitionDropDown.setAdapter(adapter);

        mCompetitionDropDown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Maps the chosen label back to its season id string.
                String name = parent.getItemAtPosition(pos).toString();
                String key = mMapSeasonIdCompetitionName.get(name);
                refreshBasedOnSeasonId(key);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void refreshBasedOnSeasonId(String seasonId) {
        mStatsList = new ArrayList<>();

        boolean isTopStat = false;
        List<StatsBody> statExtras = new ArrayList<>();

        // With no list for this season id the grid is shown empty. The same list is walked
        // twice: once for level-1 stats and once for the rest.
        if (mBioData.getMapStats().get(seasonId) == null) {
            mPlayerStatAdapter.replaceData(mStatsList);
            return;
        }
        for (StatCats statCats : mBioData.getMapStats().get(seasonId)) {
            // Top stats
            if (statCats == null || statCats.getStatList() == null || statCats.getStatList().size() <= 0)
                continue;
            for (StatList statList : statCats.getStatList()) {
                // Level-1 stats from every category are gathered under one top header placed
                // first; isTopStat leaves that header out when there are none.
                if (statList.getStatLevel() == 1) {
                    StatsBody body = new StatsBody(statList.getCode(), statList.getName(), statList.getValue());
                    statExtras.add(body);
                    isTopStat = true;
                }
            }
        }
        if (isTopStat) {
            Header topStats = new Header(getString(R.string.TEAM_STATS_STATS_TITLE), TOP_STAT_CODE);
            mStatsList.add(topStats);
            mStatsList.addAll(statExtras);
        }
        // full stats
        for (StatCats statCats : mBioData.getMapStats().get(seasonId)) {
            if (statCats == null || statCats.getStatList() == null || statCats.getStatList().size() <= 0)
                continue;
            for (StatList statList : statCats.getStatList()) {
                // Adds the category header once, on the first stat that is not level 1, so a
                // category holding only level-1 stats gets no header of its own.
                if (statList.getStatLevel() != 1) {
                    Header header = new Header(statCats.getStatName(), statCats.getCode());
                    mStatsList.add(header);
                    break;
                }
            }
            // Example: C1 with level-1 stat a and level-2 stat b, and C2 with level-2 stats c and
            // d, give Top, a, C1, b, C2, c, d.
            for (StatList statList : statCats.getStatList()) {
                if (statList.getStatLevel() != 1) {
                    StatsBody stat = new StatsBody(statList.getCode(), statList.getName(), statList.getValue());
                    mStatsList.add(stat);
                }
            }

        }
        // replaceData also recounts the bodies per header that the grid spans depend on.
        mPlayerStatAdapter.replaceData(mStatsList);
    }

    /**
     * One stat cell; the adapter shows a whole value without decimals.
     */
    static class StatsBody {

        String code;
        String name;
        float value;

        StatsBody(String code, String title, float value) {
            this.code = code;
            this.name = title;
            this.value = value;
        }
    }

    /**
     * Section title row; code picks the icon in PlayerStatAdapter.
     */
    static class Header {

        String name;
        String code;

        Header(String title, String code) {
            this.name = title;
            this.code = code;
        }
    }

    /**
     * Spinner entry: the built label and the id of the competition's last season.
     */
    private class DropDownSelectedContainer {

        String compName;
        int seasonId;

        public DropDownSelectedContainer() {

        }

        public String getCompName() {
            return compName;
        }

        public void setCompName(String compName) {
            this.compName = compName;
        }

        public int getSeasonId() {
            return seasonId;
        }

        public void setSeasonId(int seasonId) {
            this.seasonId = seasonId;
        }
    }
}
