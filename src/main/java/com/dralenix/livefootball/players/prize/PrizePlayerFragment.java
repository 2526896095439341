/*
 * Shows a player's prize history from the loader data passed in through newInstance. onCreate
 * restores that data from the arguments and onCreateView finds the list. onViewCreated then groups
 * the honours into date and prize containers and hands them to a PrizeAdapter.
 */
package com.dralenix.livefootball.players.prize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.data.competition.Palmares;
import com.dralenix.livefootball.data.competition.PlayerDetailLoaderContainer;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

public class PrizePlayerFragment extends RoboFragment {

    /**
     * Argument key for the parcelled PlayerDetailLoaderContainer; newInstance writes it and
     * onCreate reads it.
     */
    private static final String PRIZE_DATA = "bio_data";

    private PlayerDetailLoaderContainer mPrizeData;
    private RecyclerView mPrizeRV;

    private PrizeAdapter mAdapter;

    public PrizePlayerFragment() {

    }

    public static PrizePlayerFragment newInstance(PlayerDetailLoaderContainer prizeData) {

        Bundle args = new Bundle();
        args.putParcelable(PRIZE_DATA, prizeData);

        PrizePlayerFragment fragment = new PrizePlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments mPrizeData stays null.
        if (getArguments() != null) {
            mPrizeData = getArguments().getParcelable(PRIZE_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_player_prize, container, false);

        mPrizeRV = (RecyclerView) view.findViewById(R.id.prize_list_rv);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPrizeRV.setNestedScrollingEnabled(false);
        mPrizeRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mPrizeRV.setHasFixedSize(true);

        mAdapter = new PrizeAdapter();

        List<Container> list = new ArrayList<>();

        // A date row precedes each new season
        for (int i = 0; i < mPrizeData.getPalmares().size(); i++) {
            // Each season is compared only with the entry before it, so only a run of equal
            // seasons shares one date row. Seasons A, A, B, A give date A, prize, prize, date B,
            // prize, date A, prize.
            if (i == 0 || !mPrizeData.getPalmares().get(i - 1).getSeason().equals(mPrizeData.getPalmares().get(i).getSeason()))
                list.add(new Container(mPrizeData.getPalmares().get(i).getSeason()));
            list.add(new Container(mPrizeData.getPalmares().get(i)));
        }

        // The list is set before setAdapter because setPrizeList sends no change notification.
        mAdapter.setPrizeList(list);
        mPrizeRV.setAdapter(mAdapter);
    }

    /**
     * One list row: a prize when palmares is set, or a season date row when only date is set.
     * PrizeAdapter picks the row type by whether palmares is null.
     */
    class Container {

        Palmares palmares;
        String date;

        public Container(Palmares palmares) {
            this.palmares = palmares;
        }

        public Container(String date) {
            this.date = date;
        }
    }
}
