/*
 * Presents the full league table in a dialog sized to 95% of the screen width. The caller builds
 * the dialog with newInstance, which stores the team id, then calls setList, which sorts the teams
 * by rank, gathers the distinct ranking states for a legend and shows the dialog. onCreate keeps
 * the instance across configuration changes and creates the adapter, and onCreateView hands that
 * adapter the team id and the prepared list. The close button dismisses the dialog.
 */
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
import com.dralenix.livefootball.structure.data.ranking.RankingState;
import com.dralenix.livefootball.structure.generic.team.RankingInTeam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import roboguice.fragment.RoboDialogFragment;

public class FullTableDialogFragment extends RoboDialogFragment implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private FullTableAdapter mAdapter;
    private ImageButton mClose;

    private int mTeamId;
    /**
     * Legend states; this starts as an immutable empty list and setList replaces it with a new
     * ArrayList.
     */
    private List<RankingState> mRankingStateList = Collections.emptyList();
    /**
     * Teams in rank order followed by one last item, the legend list; null until setList gets a
     * non-empty list, which the adapter then shows as zero rows.
     */
    private List<Object> mAllTeams;

    public static FullTableDialogFragment newInstance(int teamId) {
        Bundle args = new Bundle();
        args.putInt("team_id", teamId);
        FullTableDialogFragment fragment = new FullTableDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setList(List<RankingInTeam> teamList, FragmentManager fm) {
        if (teamList != null && teamList.size() > 0) {
            // Sorts the caller's list in place by rank index 1, ascending; Collections.sort is
            // stable, so ties keep their input order.
            Collections.sort(teamList, new Comparator<RankingInTeam>() {
                @Override
                public int compare(RankingInTeam o1, RankingInTeam o2) {
                    return compareRanking(o1, o2);
                }
            });
            // collect the distinct ranking states for the legend
            mRankingStateList = new ArrayList<>();
            for (RankingInTeam team : teamList) {
                if (team.getState() != null) {
                    boolean contains = false;
                    // Deduplicates by color identifier and stops at the first match: states A, B,
                    // A give a legend of A, B in first-seen order.
                    for (int i = 0; i < mRankingStateList.size() && !contains; i++) {
                        contains = team.getState().getColorIdentifier().equals(mRankingStateList.get(i).getColorIdentifier());
                    }
                    if (!contains) {
                        mRankingStateList.add(team.getState());
                    }
                }
            }
            mAllTeams = new ArrayList<>();
            mAllTeams.addAll(teamList);
            // Appended as an ArrayList so that FullTableAdapter renders it as the footer.
            mAllTeams.add(mRankingStateList);
        }
        // Shows the dialog even for a null or empty list; the adapter is filled later in
        // onCreateView, after show has created the fragment.
        show(fm, "table_frag_tag");
    }

    private int compareRanking(RankingInTeam rankingTeamSoccer, RankingInTeam rankingTeamSoccer2) {
        // Rank difference truncated to int: 3 against 5 gives -2, but 2.5 against 2.0 gives 0 and
        // counts as equal. Both values are cast to float, so index 1 must hold a Float.
        return (int) ((float) rankingTeamSoccer.getRanks().get(1) - (float) rankingTeamSoccer2.getRanks().get(1));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        if (window != null) {
            // Must run before the dialog gets its content view, which is why it comes before the
            // layout is inflated.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.full_table_stat_team_dialog, container, false);
        mClose = (ImageButton) view.findViewById(R.id.close_full_table);
        mClose.setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.ranking_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.hasFixedSize();

        // mAdapter exists here because onCreate runs before onCreateView.
        mAdapter.setSelectedTeamInTable(mTeamId);
        mAdapter.replaceData(mAllTeams);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so mAdapter and the team list survive recreation.
        setRetainInstance(true);
        if (getArguments() != null) {
            mTeamId = getArguments().getInt("team_id");
        }
        mAdapter = new FullTableAdapter(new ArrayList<>(0));
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from reporting a dismiss when its
        // view is torn down on recreation, which would close the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        // 95% of the display width, so 1080 px gives 1026; the height follows the content.
        window.setLayout((int) (size.x * 0.95), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
