/*
 * Shows a dialog that lists the teams whose ids it receives, so the user can pick one to filter a
 * player ranking. newInstance puts the ids and the selected id into the arguments and keeps the
 * result listener in a field. onViewCreated looks up each id through the team manager, adds a
 * leading null entry, sorts by name with a collator for the app language and gives the list to the
 * adapter. The adapter gets both the result listener and this dialog, whose close() dismisses it.
 */
package com.dralenix.livefootball.ranking.rankingList.people;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.inject.Inject;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.structure.manager.ITeamManager;
import com.dralenix.livefootball.utils.Parameter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import roboguice.fragment.RoboDialogFragment;

public class RankingRankingPeopleListFilterDialog extends RoboDialogFragment implements RankingRankingPeopleListFilterDialogListener {

    private static final String TEAMS_ID_KEY = "TEAMS_ID_KEY";
    private static final String TEAM_ID_SELECTED_KEY = "TEAM_ID_SELECTED_KEY";

    private RecyclerView mRecyclerView;
    private RankingRankingPeopleListFilterAdapter mAdapter;

    @Inject
    private ITeamManager mTeamManager;

    private RankingRankingPeopleListFilterListener listener;

    /**
     * The ids and the selected id live in the arguments and survive recreation; the listener is
     * held only in a field.
     */
    public static RankingRankingPeopleListFilterDialog newInstance(ArrayList<Integer> teamIds, int teamIdSelected, RankingRankingPeopleListFilterListener listener){

        Bundle args = new Bundle();
        args.putIntegerArrayList(TEAMS_ID_KEY, teamIds);
        args.putInt(TEAM_ID_SELECTED_KEY, teamIdSelected);

        RankingRankingPeopleListFilterDialog fragment = new RankingRankingPeopleListFilterDialog();
        fragment.setArguments(args);
        fragment.setListener(listener);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which happens after onCreate, so the
        // custom style is applied here.
        setStyle(STYLE_NORMAL, R.style.MyDialogFragmentStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v;

        v = inflater.inflate(R.layout.ranking_ranking_player_list_filter_dialog, container);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.ranking_ranking_player_list_filter_recycler);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener == null) {
            // The listener is not kept when the dialog is recreated, so a rebuilt dialog closes itself.
            dismiss();
            return;
        }

        List<Integer> teamIds = getArguments().getIntegerArrayList(TEAMS_ID_KEY);
        int teamIdSelected = getArguments().getInt(TEAM_ID_SELECTED_KEY);

        mAdapter = new RankingRankingPeopleListFilterAdapter(teamIdSelected, listener, this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        if(teamIds != null){

            // The leading null entry stands for "no team filter"
            List<Team> teams = new ArrayList<>();
            teams.add(null);

            for(int i = 0; i < teamIds.size(); i++){
                teams.add(mTeamManager.getById(teamIds.get(i), null));
            }

            // Null entries and teams without a name compare as an empty name, so the no-filter
            // entry normally sorts ahead of all named teams. The collator follows the app
            // language, and at SECONDARY strength case is ignored but accents are not.
            Collections.sort(teams, (lhs, rhs) -> {
                Collator collator = Collator.getInstance(new Locale(Parameter.getLanguageCode(getContext())));
                collator.setStrength(Collator.PRIMARY); ;
                collator.setStrength(Collator.SECONDARY);
                return collator.compare(lhs != null && lhs.getName() != null ? lhs.getName() : "", rhs != null && rhs.getName() != null ? rhs.getName() : "");
            });

            // Keeps the last index whose team id matches the selected id, so if the selected team
            // sorts to index 3 the list scrolls to 3. If nothing matches, the list stays at index
            // 0, where the null entry normally sits.
            int scrollIndex = 0;
            for(int i = 0; i < teams.size(); i++) {
                if (teams.get(i) != null && teams.get(i).getIdentifier() == teamIdSelected) {
                    scrollIndex = i;
                }
            }

            linearLayoutManager.scrollToPosition(scrollIndex);

            mAdapter.setCompetitionList(teams);

        }
    }

    public void setListener(RankingRankingPeopleListFilterListener listener) {
        this.listener = listener;
    }

    /**
     * Reached through RankingRankingPeopleListFilterDialogListener, because the adapter was given
     * this dialog as that listener in onViewCreated.
     */
    @Override
    public void close() {
        dismiss();
    }
}
