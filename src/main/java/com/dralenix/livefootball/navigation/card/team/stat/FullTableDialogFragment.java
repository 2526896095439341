/*
 * Dialog that shows a team's full league table with a colour legend. The caller uses
 * newInstance(teamId), then setList(ranking, fm). setList sorts the teams by rank1, collects
 * distinct states by colour identifier, appends them after the teams, and shows the dialog.
 * onCreate reads the team id and creates an empty adapter. onCreateView then passes the team id
 * and the prepared list to that adapter. The fragment is retained across configuration changes,
 * which keeps mAllTeams alive. onResume sizes the window to 95% of the screen width.
 */
package com.dralenix.livefootball.Navigation.Card.Team.stat;

import android.app.Dialog;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.RankingTeam;
import com.dralenix.livefootball.WebServices.Models.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FullTableDialogFragment extends DialogFragment implements View.OnClickListener {

    private int mTeamId;
    private FullTableAdapter mAdapter;
    /**
     * Team rows followed by one ArrayList<State> legend. This stays null when setList gets a null
     * or empty list, and the adapter then shows no rows.
     */
    private List<Object> mAllTeams;

    public FullTableDialogFragment() {
        Tracker.log("FullTableDialogFragment");
    }

    /**
     * Instantiates the dialog
     *
     * @param teamId id of the team
     * @return the dialog fragment
     */
    public static FullTableDialogFragment newInstance(int teamId) {
        Bundle arguments = new Bundle();
        // Read back under the same key in onCreate.
        arguments.putInt("team_id", teamId);
        FullTableDialogFragment dialog = new FullTableDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Sets and displays the table
     *
     * @param ranking the table
     * @param fm the fragment manager
     */
    public void setList(List<RankingTeam> ranking, FragmentManager fm) {
        if (ranking != null && ranking.size() > 0) {
            // Sorts the caller's list in place.
            Collections.sort(ranking, this::compareRanking);

            List<State> mRankingStates = new ArrayList<>();

            // Keeps one State per colour identifier in order of first appearance. For example,
            // teams with states A, B, A, null give the legend [A, B]. Teams with a null state are
            // skipped. Each check is a linear scan of the legend collected so far.
            for (RankingTeam rankingTeam : ranking) {
                State states = rankingTeam.getState();
                boolean isDuplicated = false;
                if (states != null) {
                    int position = 0;
                    while (position < mRankingStates.size() && !isDuplicated) {
                        isDuplicated = states.getColorIdentifier().equals(mRankingStates.get(position).getColorIdentifier());
                        position++;
                    }
                    if (!isDuplicated) {
                        mRankingStates.add(states);
                    }
                }
            }

            // The legend is appended as the final element, which FullTableAdapter renders as the
            // footer.
            mAllTeams = new ArrayList<>();
            mAllTeams.addAll(ranking);
            //Adding legend
            mAllTeams.add(mRankingStates);

        }
        // The dialog is shown even when the ranking is null or empty.
        show(fm, "table_frag_tag");
    }

    /**
     * Compare method (ascending sort on the rank)
     *
     * @param rankingTeam1 First compared item
     * @param rankingTeam2 Second compared item
     * @return an integer to determine which item will be sort first in the list
     */
    private int compareRanking(RankingTeam rankingTeam1, RankingTeam rankingTeam2) {
        // Compares parsed integers, so "2" sorts before "10": 2 - 10 = -8. A string comparison
        // would reverse them.
        return (Integer.parseInt(rankingTeam1.getRanks().getRank1()) - Integer.parseInt(rankingTeam2.getRanks().getRank1()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature must run before the dialog's content is set, so the title is removed here
        // before returning the view.
        Dialog dialog = getDialog();

        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        View rootView = inflater.inflate(R.layout.full_table_stat_team_dialog, container, false);
        ImageButton closeButton = rootView.findViewById(R.id.close_full_table);
        closeButton.setOnClickListener(this);

        RecyclerView mRecyclerView = rootView.findViewById(R.id.ranking_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.hasFixedSize();
        // The team id is set first so that the refresh triggered by replaceData already draws the
        // highlight.
        mAdapter.setSelectedTeamInTable(mTeamId);
        mAdapter.replaceData(mAllTeams);

        mRecyclerView.setAdapter(mAdapter);
        return rootView;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with mAllTeams and mAdapter, across configuration changes; the team
        // list is not otherwise saved.
        setRetainInstance(true);

        if (getArguments() != null) {
            mTeamId = getArguments().getInt("team_id");
        }

        // Created empty here and filled in onCreateView from mAllTeams.
        mAdapter = new FullTableAdapter(new ArrayList<>(0));
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message on a retained instance stops the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // For example, a 1080-pixel-wide display gives a dialog width of (int) (1080 * 0.95) =
        // 1026.
        Window window = getDialog().getWindow();
        Point size = new Point();

        // Get the screen size
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // Set the width of the dialog to 95% of the screen width
        int width = (int) (size.x * 0.95);
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // Call super onResume after sizing
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The only click source is the close button, so any click dismisses the dialog.
        dismiss();
    }
}
