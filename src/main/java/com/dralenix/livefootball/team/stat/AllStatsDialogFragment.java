package com.dralenix.livefootball.team.stat;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.data.statistic.Statistic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboDialogFragment;

/**
 * Display all the statistics of the team, by category
 */
public class AllStatsDialogFragment extends RoboDialogFragment implements View.OnClickListener {
    /**
     * A button to close the dialog fragment.
     */
    private ImageButton mClose;

    /**
     * A RecyclerView to display different views, depending on the item.
     */
    private RecyclerView mRecyclerView;

    /**
     * An adapter linked to the RecyclerView.
     */
    private AllStatsAdapter mAdapter;

    /**
     * A {@link Map} where the key is a {@link TeamStatFragment.StatCategory} and the values the {@link List} of {@link Statistic}. Filled with the team statistics.
     */
    private Map<TeamStatFragment.StatCategory, List<Statistic>> mAllStats;

    /**
     * A {@link List} of items to display in the RecyclerView
     */
    private List<Object> mItems;

    public static AllStatsDialogFragment newInstance() {
        return new AllStatsDialogFragment();
    }

    public AllStatsDialogFragment() {
        // A LinkedHashMap keeps categories in insertion order, which is the order they are shown
        // in the dialog.
        mAllStats = new LinkedHashMap<>();
        mItems = new ArrayList<>();
    }

    /**
     *  Add all the data to display and show the dialog
     * @param allStats: data to display
     * @param mFragMan : Support manager
     */
    public void setList(Map<TeamStatFragment.StatCategory, List<Statistic>> allStats, FragmentManager mFragMan) {
        // The data is merged before show() so onCreateView finds it. The map is never cleared, so
        // repeated calls add to earlier data.
        mAllStats.putAll(allStats);
        show(mFragMan, "more_frag_tag");
    }

    @Override
    public void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The retained instance keeps mAllStats across configuration changes, which is why nothing
        // is written to the saved state.
        setRetainInstance(true);
        mAdapter = new AllStatsAdapter(new ArrayList<Object>(0));
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops a retained dialog from being dismissed when its view
        // is destroyed on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
    }


    @Override
    public void onResume(){
        // The size is set in onResume, once the dialog window exists. The width is 95% of the
        // display: 1080 px gives 1026.
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;

        window.setLayout((int) (width * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        super.onResume();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature must come before any content is set on the window, so it happens here,
        // before inflating.
        Window window = getDialog().getWindow();
        if (window != null)
            window.requestFeature(Window.FEATURE_NO_TITLE);
        View content = inflater.inflate(R.layout.more_stat_team_dialog, container, false);
        mClose = (ImageButton) content.findViewById(R.id.close_all_stat);
        mClose.setOnClickListener(this);
        mRecyclerView = (RecyclerView) content.findViewById(R.id.rv_all_stats);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.hasFixedSize();
        // The list is cleared first so a recreated view does not show duplicate rows.
        if (mItems != null && mItems.size() > 0) {
            mItems.clear();
        }
        for (Map.Entry<TeamStatFragment.StatCategory, List<Statistic>> entry : mAllStats.entrySet()) {
            // Entries with a null category or list are skipped. Each category title is followed by
            // its own statistics.
            if (entry.getKey() != null && entry.getValue() != null) {
                mItems.add(entry.getKey());
                mItems.addAll(entry.getValue());
            }
        }
        // mItems is handed to the adapter by reference, so the adapter and this fragment share one
        // list.
        mAdapter.replaceData(mItems);
        mRecyclerView.setAdapter(mAdapter);
        return content;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }
}
