/*
 * Shows a dialog listing all team stats grouped by category. setList stores the category map and
 * shows the dialog. onCreateView flattens the map into a header-then-values list for
 * AllStatsAdapter, and onResume sizes the window to 95% of the display width. The fragment is
 * retained, so the stored map survives a configuration change and the list is rebuilt from it each
 * time the view is created.
 */
package com.dralenix.livefootball.Navigation.Card.Team.stat;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.StatList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AllStatsDialogFragment extends DialogFragment implements View.OnClickListener {

    private AllStatsAdapter mAdapter;
    /**
     * A LinkedHashMap keeps categories in the order they were put in, and that order is the order
     * the headers appear.
     */
    private final Map<TeamStatFragment.StatCategory, List<StatList>> mAllStats = new LinkedHashMap<>();
    private final List<Object> mItems = new ArrayList<>();

    public AllStatsDialogFragment() {
        Tracker.log("AllStatsDialogFragment");
        // Required empty public constructor
    }

    public static AllStatsDialogFragment newInstance() {
        return new AllStatsDialogFragment();
    }

    /**
     * putAll adds to any earlier entries instead of replacing the map, and a repeated category key
     * takes its newer value list. The dialog is then shown under the tag "more_frag_tag".
     */
    public void setList(Map<TeamStatFragment.StatCategory, List<StatList>> allStats, FragmentManager fragmentManager) {
        mAllStats.putAll(allStats);

        this.show(fragmentManager, "more_frag_tag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining keeps mAllStats and the adapter across configuration changes. The adapter
        // starts empty and receives rows in onCreateView.
        this.setRetainInstance(true);
        mAdapter = new AllStatsAdapter(new ArrayList<>(0));
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message stops view destruction on a
        // configuration change from also dismissing the dialog.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        // Store dimension
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Truncates to an int, so a 1080 px wide display gives a 1026 px dialog.
        int width = (int) (size.x * 0.95);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Window window = getDialog().getWindow();
        if (window != null) {
            // requestFeature must run before the dialog's content is set, which is why it sits
            // here before the view is returned.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        View v = inflater.inflate(R.layout.more_stat_team_dialog, container, false);
        ImageButton close = v.findViewById(R.id.close_all_stat);
        close.setOnClickListener(this);

        RecyclerView rv = v.findViewById(R.id.rv_all_stats);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.hasFixedSize();

        // onCreateView runs again when the view is rebuilt for a retained instance, so without
        // this clear every category would be appended a second time.
        if (mItems != null && mItems.size() > 0) {
            mItems.clear();
        }

        for (Map.Entry<TeamStatFragment.StatCategory, List<StatList>> mapEntry : mAllStats.entrySet()) {
            TeamStatFragment.StatCategory category = mapEntry.getKey();
            List<StatList> values = mapEntry.getValue();
            // Entries with a null category or a null value list are skipped entirely.
            if (category != null && values != null) {
                mItems.add(category);
                mItems.addAll(values);
            }
        }

        // The adapter receives mItems itself, so a later clear here also empties the adapter's
        // list.
        mAdapter.replaceData(mItems);
        rv.setAdapter(mAdapter);

        return v;

    }

    @Override
    public void onClick(View v) {
        // Bound to the close button in onCreateView.
        this.dismiss();
    }
}
