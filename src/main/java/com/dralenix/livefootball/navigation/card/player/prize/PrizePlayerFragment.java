/*
 * Fragment that receives a Player through its arguments and builds two views of that player's
 * honours. A RecyclerView lists every award under season headers through PrizeAdapter. A second
 * card sums the awards flagged as top honours by competition name and shows them through
 * TopPrizeAdapter. The card is hidden when the player has no top honours. The view lookups in
 * onCreateView must run before onViewCreated, which uses them.
 */
package com.dralenix.livefootball.Navigation.Card.Player.prize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.Composants.ScrollDisabledListView;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Palmares;
import com.dralenix.livefootball.WebServices.Models.Player;

import java.util.ArrayList;
import java.util.List;

public class PrizePlayerFragment extends Fragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String PRIZE_DATA = "bio_data";

    private RecyclerView mPrizeRV;
    private View mTopPrizeCV;
    private ScrollDisabledListView mTopPrizeLV;

    private Player mPrizeData;

    public PrizePlayerFragment() {
        Tracker.log("PrizePlayerFragment");
    }

    /**
     * Use this factory: onViewCreated reads mPrizeData without a null check, so a non-null Player
     * whose palmares list is not null is required.
     */
    public static PrizePlayerFragment newInstance(Player prizeData) {
        PrizePlayerFragment fragment = new PrizePlayerFragment();
        Bundle args = new Bundle();
        args.putParcelable(PRIZE_DATA, prizeData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mPrizeData = getArguments().getParcelable(PRIZE_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_prize, container, false);

        mPrizeRV = view.findViewById(R.id.prize_list_rv);
        mTopPrizeCV = view.findViewById(R.id.player_top_palmares_cardview);
        mTopPrizeLV = view.findViewById(R.id.player_top_palmares_list);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Disabled so that scrolling is handled by the enclosing layout instead of the inner list.
        mPrizeRV.setNestedScrollingEnabled(false);

        mPrizeRV.setLayoutManager(new LinearLayoutManager(this.getContext()));
        PrizeAdapter adapter = new PrizeAdapter(mPrizeData);
        List<Container> prizeList = new ArrayList<>();
        // A header is added only when the season differs from the previous entry, so grouping is
        // by consecutive runs. For seasons S1, S1, S2 the list is [S1 header, award, award, S2
        // header, award]. A repeat of a season that is not adjacent gets a second header. Seasons
        // must be non-null for equals.
        for (int i = 0; i < mPrizeData.getPalmares().size(); i++) {
            if (i == 0 || !mPrizeData.getPalmares().get(i - 1).getSeason().equals(mPrizeData.getPalmares().get(i).getSeason()))
                prizeList.add(new Container(mPrizeData.getPalmares().get(i).getSeason()));

            prizeList.add(new Container(mPrizeData.getPalmares().get(i)));
        }
        adapter.setPrizeList(prizeList);

        mPrizeRV.setAdapter(adapter);

        List<TopPalmares> topPrizeList = new ArrayList<>();

        // Groups the top honours by competition name in first-seen order. Two "Cup" entries in
        // seasons S1 and S3 become one item with years "S1, S3" and total 2.
        for (Palmares palmares : mPrizeData.getPalmares()) {
            if (palmares.isTopPalmares()) {
                if (isListContainsName(topPrizeList, palmares.getCompetitionName())) {
                    int index = getListIndexName(topPrizeList, palmares.getCompetitionName());
                    // After isListContainsName returns true, the index is always found, since both
                    // scan the same list with the same test.
                    if (index != -1) {
                        topPrizeList.get(index).setYears(topPrizeList.get(index).getYears() + ", " + palmares.getSeason());
                        topPrizeList.get(index).setTotal(topPrizeList.get(index).getTotal() + 1);
                    }
                } else {
                    TopPalmares topPalmares = new TopPalmares(palmares.getCompetitionName());
                    topPalmares.setTotal(1);
                    topPalmares.setYears(palmares.getSeason());

                    topPrizeList.add(topPalmares);
                }
            }
        }

        if (!topPrizeList.isEmpty()) {
            mTopPrizeCV.setVisibility(View.VISIBLE);
            TopPrizeAdapter topPrizeAdapter = new TopPrizeAdapter(getActivity(), R.layout.top_palmares_cell, topPrizeList);
            mTopPrizeLV.setAdapter(topPrizeAdapter);
        } else {
            mTopPrizeCV.setVisibility(View.GONE);
        }
    }

    /**
     * Holds exactly one of its two fields. A null palmares marks a season header whose date is the
     * season text.
     */
    class Container {
        Palmares palmares;
        String date;

        Container(Palmares palmares) {
            this.palmares = palmares;
        }

        Container(String date) {
            this.date = date;
        }
    }

    /**
     * Comparison is by equals on each stored name, so a null stored name would throw.
     */
    private boolean isListContainsName(List<TopPalmares> list, String name) {
        for (TopPalmares palmares : list) {
            if (palmares.getName().equals(name))
                return true;
        }
        return false;
    }

    private int getListIndexName(List<TopPalmares> list, String name) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getName().equals(name))
                return i;
        }
        return -1;
    }
}
