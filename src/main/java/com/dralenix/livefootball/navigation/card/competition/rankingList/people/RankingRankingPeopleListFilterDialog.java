/*
 * Shows a dialog that lists the teams of a ranking so the user can pick one to filter by.
 * newInstance stores the team list and the selected team id in the arguments and sets the filter
 * listener directly on the instance. onViewCreated reads those arguments back, sorts the teams by
 * name and scrolls to the selected one. It then hands the teams to an adapter, which reports a
 * pick to the listener and can dismiss the dialog through close().
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.dralenix.livefootball.WebServices.Models.Team;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RankingRankingPeopleListFilterDialog extends DialogFragment
    implements RankingRankingPeopleListFilterDialogListener {

  public RankingRankingPeopleListFilterDialog() {
    Tracker.log("RankingRankingPeopleListFilterDialog");
  }

  private static final String TEAMS_ID_KEY = "TEAMS_ID_KEY";
  private static final String TEAM_ID_SELECTED_KEY = "TEAM_ID_SELECTED_KEY";

  private RankingRankingPeopleListFilterListener listener;
  private RecyclerView mRecyclerView;

  /**
   * The selected id is a plain int in the bundle; the fragment passes 0 when no team is chosen.
   */
  public static RankingRankingPeopleListFilterDialog newInstance(
      ArrayList<Team> ranking_ranking_player_list_filter_dialog_id, int getTeamSelected,
      RankingRankingPeopleListFilterListener listener) {
    final Bundle args = new Bundle();
    args.putParcelableArrayList(TEAMS_ID_KEY, ranking_ranking_player_list_filter_dialog_id);
    args.putInt(TEAM_ID_SELECTED_KEY, getTeamSelected);
    RankingRankingPeopleListFilterDialog fragment = new RankingRankingPeopleListFilterDialog();
    fragment.setArguments(args);
    fragment.setListener(listener);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStyle has to run in onCreate, before the dialog and its window are built, for the custom
    // style to apply.
    setStyle(STYLE_NORMAL, R.style.MyDialogFragmentStyle);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view =
        inflater.inflate(R.layout.ranking_ranking_player_list_filter_dialog, container);
    mRecyclerView =
        view.findViewById(R.id.ranking_ranking_player_list_filter_recycler);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (listener == null) {
      // The listener is not kept when the dialog is recreated, so a rebuilt dialog closes itself.
      dismiss();
      return;
    }
    List<Team> teamIdList = null;
    int teamSelected = 0;
    if (getArguments() != null) {
      teamIdList = getArguments().getParcelableArrayList(TEAMS_ID_KEY);
      teamSelected = getArguments().getInt(TEAM_ID_SELECTED_KEY);
    }
    // The adapter receives the selected id, the filter listener that a pick is reported to, and
    // this dialog as the target of close().
    RankingRankingPeopleListFilterAdapter mRankingRankingPeopleListFilterAdapter =
        new RankingRankingPeopleListFilterAdapter(teamSelected, listener, this);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setAdapter(mRankingRankingPeopleListFilterAdapter);
    if (teamIdList != null) {
      if (getContext() != null) {
        // The collator follows the app language, so names are ordered as that language expects. A
        // null team or a null name compares as the empty string, which puts the null "all teams"
        // entry from the fragment ahead of the named teams. Without a context, the list keeps the
        // order it was given.
        Collections.sort(
            teamIdList,
            (o1, o2) -> {
              String string1 = o1 != null && o1.getName() != null ? o1.getName() : "";
              String string2 = o2 != null && o2.getName() != null ? o2.getName() : "";
              Collator collator = Collator.getInstance(new Locale(Parameters.getLanguageCode(getContext())));
              collator.setStrength(Collator.SECONDARY);
              collator.setStrength(Collator.TERTIARY);
              return collator.compare(string1, string2);
            });
      }
      // If several entries had the selected id, the last one would win. With 0 selected, no entry
      // matches because null entries are skipped, so the index stays 0, the top row. Example:
      // teams sorted as [null, A(12), B(40)] with 40 selected give index 2.
      int teamSelectedIndex = 0;
      for (int i = 0; i < teamIdList.size(); i++) {
        if (teamIdList.get(i) != null && teamIdList.get(i).getId() == teamSelected) {
          teamSelectedIndex = i;
        }
      }
      // scrollToPosition only records a pending position that is applied at the next layout, so it
      // still works when called before the adapter gets its list.
      layoutManager.scrollToPosition(teamSelectedIndex);
      mRankingRankingPeopleListFilterAdapter.setCompetitionList(teamIdList);
    }
  }

  private void setListener(RankingRankingPeopleListFilterListener listener) {
    this.listener = listener;
  }

  /**
   * Lets the adapter, which holds this dialog only through the listener interface, dismiss it.
   */
  @Override
  public void close() {
    dismiss();
  }
}
