/*
 * Shows player rankings, scorers or assists, for one or more competitions, filters them by team
 * and opens a player's card on tap. The season id list from the arguments is walked in order:
 * onActivityCreated requests the first competition, and each load-more from the adapter requests
 * the next one. Both answers arrive in onSuccess, which stores every loaded competition in a
 * container list and hands its players to the adapter. display() then sets the loading view, tabs,
 * column titles and filter button from that shared state. Switching tab refills the adapter from
 * the stored containers without a new request.
 */
package com.dralenix.livefootball.Navigation.Card.Competition.rankingList.people;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.Navigation.Card.Player.PlayerFragment;
import com.dralenix.livefootball.Navigation.Menu.Ranking.IdsCompetitionData;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Compat;
import com.dralenix.livefootball.Utils.OnRefreshAutoListener;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Loaders.RankingPlayerListLoader;
import com.dralenix.livefootball.WebServices.Models.RankingCompetition;
import com.dralenix.livefootball.WebServices.Models.RankingPlayer;
import com.dralenix.livefootball.WebServices.Models.Season;
import com.dralenix.livefootball.WebServices.Models.Team;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RankingRankingPeopleListFragment extends Fragment
    implements RankingPlayerListLoader.Listener, RankingRankingPeopleListFilterListener, OnRefreshAutoListener {

  public static final String TAG = "RankingRankingPeopleListFragment";

  private static final String SEASON_ID_ARGUMENT = "seasonId";

  /**
   * The loader id tells onSuccess which case an answer belongs to. It is either the first
   * competition, which replaces the adapter content, or a further one appended after a load-more.
   */
  private static final int RANKING_LIST_LOADER_ID = 1;
  private static final int RANKING_LIST_ADD_ID = 2;

  // Base
  private RankingRankingPeopleListAdapter mRankingRankingPeopleListAdapter;

  private View mLoadingContainerV;
  private TextView mGoalTabTV,
      mAssistTabTV;
  private TextView mGoalPerMatchTitleTV, mGoalTitleTV, mAssistTitleTV;
  private RecyclerView mRecyclerView;
  private FloatingActionButton mFilterFloating;

  // Data
  // Ranking type: 6 = scorers, 7 = assists
  private int mType = 6;
  /**
   * Index into mSeasonIdsList of the last competition requested; load-more advances it by one and
   * onRefresh resets it to 0.
   */
  private int mIndexSeasonIdsList = 0;
  /**
   * Holds one entry per loaded competition, in load order. Tab switches rebuild the adapter from
   * it, and display() looks only at its first entry.
   */
  private final ArrayList<RankingCompetitionContainer> mRankingCompetitionContainerList =
      new ArrayList<>();

  private ArrayList<IdsCompetitionData> mSeasonIdsList;

  // control variable
  private boolean toRefresh = false;
  private long mLastRefresh = System.currentTimeMillis();

  // Filter
  private ArrayList<Team> mTeamIdList;
  /**
   * Id of the team the list is filtered on; 0 stands for all teams, matching the null entry at the
   * top of mTeamIdList.
   */
  private int mTeamSelected = 0;

  @Override
  public void filterListWithTeam(Team team) {
    // A picked team becomes the filter, and its logo replaces the button icon, with the filter
    // icon as the error image. Null clears the filter and restores that icon. Either way, the
    // adapter is then filtered on the resulting id.
    if (team != null) {
      mTeamSelected = team.getId();
      Picasso.get()
          .load("http://images.example/meas/logos/foot/fiches/" + team.getImageURL() + "@2x.png")
          .error(R.drawable.ic_filter)
          .into(mFilterFloating);
    } else {
      mTeamSelected = 0;
      if (getContext() != null) {
        mFilterFloating.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_filter));
      }
    }
    if (mRankingRankingPeopleListAdapter != null) {
      mRankingRankingPeopleListAdapter.filterRankingTeam(mTeamSelected);
    }
  }

  /**
   * Keeps a loaded ranking together with the competition name and id it was shown with, so the
   * adapter can be refilled for the other ranking type without a new request.
   */
  private class RankingCompetitionContainer {
    private final RankingCompetition rankingCompetition;
    private final String competitionName;
    private final Integer commonId;

    RankingCompetitionContainer(
        RankingCompetition rankingCompetition, String competitionName, Integer commonId) {
      this.rankingCompetition = rankingCompetition;
      this.competitionName = competitionName;
      this.commonId = commonId;
    }

    RankingCompetition getRankingCompetition() {
      return rankingCompetition;
    }

    String getCompetitionName() {
      return competitionName;
    }

    Integer getCommonId() {
      return commonId;
    }
  }

  public RankingRankingPeopleListFragment() {
    Tracker.log("RankingRankingPeopleListFragment");
  }

  /**
   * An instance method
   *
   * @return A new instance of fragment RankingRankingPeopleListFragment.
   */
  public static RankingRankingPeopleListFragment getInstance(
      ArrayList<IdsCompetitionData> rankingPeopleListBaseFragmentId) {
    RankingRankingPeopleListFragment fragment = new RankingRankingPeopleListFragment();
    Bundle args = new Bundle();
    args.putParcelableArrayList(SEASON_ID_ARGUMENT, rankingPeopleListBaseFragmentId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The activity's auto-refresh listener list holds this fragment from attach until onDetach
    // removes it.
    if (context instanceof MainActivity) {
      ((MainActivity) context).addOnRefreshAutoListener(this);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();

    if (getActivity() != null && getActivity() instanceof MainActivity) {
      ((MainActivity) getActivity()).removeOnRefreshAutoListener(this);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The adapter is built here, not with the view, so a retained instance keeps it and
    // onViewCreated only attaches it to the new RecyclerView.
    mRankingRankingPeopleListAdapter = new RankingRankingPeopleListAdapter(getContext());
    // A retained instance keeps all fields, loaded containers included, when the activity is
    // recreated.
    setRetainInstance(true);
    Bundle args = getArguments();
    if (args != null) {
      mSeasonIdsList = args.getParcelableArrayList(SEASON_ID_ARGUMENT);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // A retained instance coming back after recreation already holds its data, so only the first
    // creation sends a request.
    if (!mRankingCompetitionContainerList.isEmpty()) {
      return;
    }
    // A null competition id is sent as 0. mSeasonIdsList must hold at least one entry here,
    // because the entry at the current index is read with no size check.
    int competitionId =
        mSeasonIdsList.get(mIndexSeasonIdsList).getCompetitionId() != null
            ? mSeasonIdsList.get(mIndexSeasonIdsList).getCompetitionId()
            : 0;

    RankingPlayerListLoader.getData(getContext(), RANKING_LIST_LOADER_ID, competitionId, this);
    mLastRefresh = System.currentTimeMillis();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.ranking_ranking_player_list_fragment, container, false);

    mLoadingContainerV =
        root.findViewById(R.id.ranking_ranking_player_List_fragment_loading_container);

    mGoalTabTV =
        root.findViewById(R.id.ranking_ranking_player_List_fragment_goal);
    mAssistTabTV =
        root.findViewById(R.id.ranking_ranking_player_List_fragment_assist);
    mGoalTitleTV =
        root.findViewById(R.id.ranking_ranking_player_list_goal_title);
    mAssistTitleTV =
        root.findViewById(R.id.ranking_ranking_player_list_assist_title);
    mGoalPerMatchTitleTV =
        root.findViewById(R.id.ranking_ranking_player_list_goal_per_match_title);

    mRecyclerView =
        root.findViewById(R.id.ranking_ranking_player_list_fragment_list);

    mFilterFloating =
        root.findViewById(R.id.ranking_ranking_player_list_fragment_floating);

    return root;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    mRankingRankingPeopleListAdapter.addScrollListener(mRecyclerView);
    mRecyclerView.setAdapter(mRankingRankingPeopleListAdapter);
    mRankingRankingPeopleListAdapter.setOnItemClickListener(
        playerId -> {
          // The player card opens only while a fragment manager is available.
          if (getFragmentManager() != null) {
            PlayerFragment playerFragment = PlayerFragment.newInstance(playerId);
            RecordDialogFragment.showFragment(getFragmentManager(), playerFragment);
          }
        });

    // Switching tab only sets mType and refills the adapter from the stored containers; nothing is
    // requested again.
    mGoalTabTV.setOnClickListener(
        v -> {
          TrackerManager.track(getContext(), "ranking-goals");
          mType = 6;
          updateRankingCompetitions();
        });

    mAssistTabTV.setOnClickListener(
        v -> {
          TrackerManager.track(getContext(), "ranking-assists");
          mType = 7;
          updateRankingCompetitions();
        });
    mRankingRankingPeopleListAdapter.setOnLoadMoreListener(
        () -> {
          // Runs only while a season id remains after the current index; with three ids and index
          // 2, it does nothing. A null entry is appended to the adapter list and announced. The
          // next competition is then requested with RANKING_LIST_ADD_ID, and onSuccess removes
          // that entry when the answer arrives.
          if (mSeasonIdsList.size() > mIndexSeasonIdsList + 1) {
            mRankingRankingPeopleListAdapter.getContainerTeamList().add(null);
            mRankingRankingPeopleListAdapter.notifyItemInserted(
                mRankingRankingPeopleListAdapter.getContainerTeamList().size() - 1);

            mIndexSeasonIdsList = mIndexSeasonIdsList + 1;
            int competitionId =
                mSeasonIdsList.get(mIndexSeasonIdsList).getCompetitionId() != null
                    ? mSeasonIdsList.get(mIndexSeasonIdsList).getCompetitionId()
                    : 0;

            RankingPlayerListLoader.getData(
                getContext(), RANKING_LIST_ADD_ID, competitionId, RankingRankingPeopleListFragment.this);
          }
        });

    mFilterFloating.setOnClickListener(
        v -> {
          // mTeamIdList exists only once the first competition has loaded, so a tap before that
          // does nothing.
          if (getActivity() != null && mTeamIdList != null) {
            if (getActivity().getSupportFragmentManager() != null) {
              Fragment fragmentdialog =
                  getActivity()
                      .getSupportFragmentManager()
                      .findFragmentByTag("filter_dialog");
              // Looking up the tag first keeps a second tap from opening another dialog on top of
              // an open one.
              if (fragmentdialog == null) {
                RankingRankingPeopleListFilterDialog.newInstance(
                    mTeamIdList, mTeamSelected, this)
                    .show(
                        getActivity().getSupportFragmentManager(),
                        "filter_dialog");
              }
            }
          }
        });

    // Applies the current state to the freshly built views, which matters when a retained instance
    // already holds data.
    display();
  }

  @Override
  public void onResume() {
    super.onResume();

    // onRefresh runs here only when toRefresh was left set.
    if (toRefresh) {
      onRefresh();
    }
  }

  /**
   * Rebuilds the adapter for the current mType from every stored competition, in load order, and
   * scrolls back to the top. The multi-competition flag passed along is true whenever more than
   * one season id exists.
   */
  private void updateRankingCompetitions() {
    mRankingRankingPeopleListAdapter.clearList();
    mRecyclerView.getLayoutManager().scrollToPosition(0);

    for (RankingCompetitionContainer rankingCompetitionContainer : mRankingCompetitionContainerList) {
      List<RankingPlayer> rankingPlayerList = null;
      if (mType == 6) {
        rankingPlayerList =
            rankingCompetitionContainer.getRankingCompetition().getRankingList().getButeursList();

      } else if (mType == 7) {
        rankingPlayerList =
            rankingCompetitionContainer.getRankingCompetition().getRankingList().getPasseursList();
      }

      mRankingRankingPeopleListAdapter.addRankingTeamList(
          rankingPlayerList,
          rankingCompetitionContainer.getCompetitionName(),
          rankingCompetitionContainer.getCommonId(),
          mSeasonIdsList.size() > 1,
          mType);

      display();
    }
  }

  /**
   * Handles the first competition: it is stored, the adapter content is replaced with its players
   * for the current type, and the team filter list is rebuilt from those players. Every player is
   * copied, so the list handed over is not filtered by team.
   */
  private void setRankingTeam(
      RankingCompetition rankingCompetition, String competitionName, Integer commonId) {
    mRankingCompetitionContainerList.add(
        new RankingCompetitionContainer(rankingCompetition, competitionName, commonId));
    List<RankingPlayer> rankingPlayerList = null;
    if (mType == 6) {
      rankingPlayerList = rankingCompetition.getRankingList().getButeursList();

    } else if (mType == 7) {
      rankingPlayerList = rankingCompetition.getRankingList().getPasseursList();
    }
    List<RankingPlayer> rankingPlayerListFiltered = new ArrayList<>();
    mTeamIdList = new ArrayList<>();
    if (rankingPlayerList != null) {
      for (RankingPlayer rankingTeam : rankingPlayerList) {
        rankingPlayerListFiltered.add(rankingTeam);
        // Each player's team comes from the first entry of their team list only. A team is added
        // once, matched by id, so ten players from two clubs give two teams.
        Team team = rankingTeam.getPeople().getTeamList().get(0).getTeam();
        if (!isContainTeam(team.getId())) {
          mTeamIdList.add(team);
        }
      }
    }
    // The filter shows "all teams" at position 0, in place of this first entry.
    mTeamIdList.add(0, null);
    mRankingRankingPeopleListAdapter.clearList();
    mRankingRankingPeopleListAdapter.addRankingTeamList(
        rankingPlayerListFiltered,
        competitionName,
        commonId,
        mSeasonIdsList.size() > 1,
        mType);
    display();
  }

  /**
   * Linear scan by id over mTeamIdList; it runs before the null entry is prepended, so every
   * element it meets is a team.
   */
  private boolean isContainTeam(int teamId) {
    for (Team team : mTeamIdList) {
      if (team.getId() == teamId) {
        return true;
      }
    }
    return false;
  }

  /**
   * Handles a later competition from load-more. It is stored and its players are appended after
   * the existing ones, always with the multi-competition flag. The team filter list stays as built
   * from the first competition.
   */
  private void addRankingTeam(
      RankingCompetition rankingCompetition, String competitionName, Integer commonId) {
    mRankingCompetitionContainerList.add(
        new RankingCompetitionContainer(rankingCompetition, competitionName, commonId));
    List<RankingPlayer> rankingPlayerList = null;
    if (mType == 6) {
      rankingPlayerList = rankingCompetition.getRankingList().getButeursList();
    } else if (mType == 7) {
      rankingPlayerList = rankingCompetition.getRankingList().getPasseursList();
    }
    mRankingRankingPeopleListAdapter.addRankingTeamList(
        rankingPlayerList, competitionName, commonId, true, mType);
    display();
  }

  private void display() {

    // The loading view stays visible until a first competition with a ranking list has been
    // stored.
    if (mLoadingContainerV != null) {
      mLoadingContainerV.setVisibility(
          mRankingCompetitionContainerList.size() == 0
                  || mRankingCompetitionContainerList.get(0) == null
                  || mRankingCompetitionContainerList.get(0).getRankingCompetition().getRankingList()
                      == null
              ? View.VISIBLE
              : View.GONE);
    }

    // The team filter button is only shown when a single competition is listed
    if (mSeasonIdsList == null || mSeasonIdsList.size() != 1) {
      mFilterFloating.setVisibility(View.GONE);
    } else {
      mFilterFloating.setVisibility(View.VISIBLE);
    }

    if (mRankingCompetitionContainerList.size() != 0) {
      // Each tab is shown only when the first competition has the matching list, and the tab of
      // the current type gets the selected background.
      if (mGoalTabTV != null) {
        mGoalTabTV.setVisibility(
            mRankingCompetitionContainerList.get(0) == null
                    || mRankingCompetitionContainerList
                            .get(0)
                            .getRankingCompetition()
                            .getRankingList()
                            .getButeursList()
                        == null
                ? View.GONE
                : View.VISIBLE);
        if (mType == 6) {
          Compat.setBackgroundDrawable(
              mGoalTabTV, R.drawable.ranking_tab_background_selected);
        } else {
          Compat.setBackgroundDrawable(mGoalTabTV, null);
        }
      }
    }

    if (mRankingCompetitionContainerList.size() != 0) {
      if (mAssistTabTV != null) {
        mAssistTabTV.setVisibility(
            mRankingCompetitionContainerList.get(0) == null
                    || mRankingCompetitionContainerList
                            .get(0)
                            .getRankingCompetition()
                            .getRankingList()
                            .getPasseursList()
                        == null
                ? View.GONE
                : View.VISIBLE);
        if (mType == 7) {
          Compat.setBackgroundDrawable(
              mAssistTabTV, R.drawable.ranking_tab_background_selected);
        } else {
          Compat.setBackgroundDrawable(mAssistTabTV, null);
        }
      }
    }

    // The goals-per-match column title belongs to the scorers view, so it is hidden along with the
    // goal title when assists are shown.
    if (mType == 6) {
      if (mGoalTitleTV != null) {
        mGoalTitleTV.setVisibility(View.VISIBLE);
      }
      if (mAssistTitleTV != null) {
        mAssistTitleTV.setVisibility(View.GONE);
      }
      if (mGoalPerMatchTitleTV != null) {
        mGoalPerMatchTitleTV.setVisibility(View.VISIBLE);
      }
    } else if (mType == 7) {
      if (mGoalTitleTV != null) {
        mGoalTitleTV.setVisibility(View.GONE);
      }
      if (mAssistTitleTV != null) {
        mAssistTitleTV.setVisibility(View.VISIBLE);
      }
      if (mGoalPerMatchTitleTV != null) {
        mGoalPerMatchTitleTV.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onSuccess(int id, List<Season> seasons) {
    // Only the first season of an answer is used, and only when it has a ranking competition with
    // a ranking list. A season without a competition is shown with an empty name and id 0.
    switch (id) {
      case RANKING_LIST_LOADER_ID:
        if (seasons != null) {
          if (seasons.size() >= 1) {
            Season seasonFirst = seasons.get(0);
            if (seasonFirst != null && seasonFirst.getRankingCompetition() != null
                && seasonFirst.getRankingCompetition().getRankingList() != null) {
              String competitionName = "";
              int commonId = 0;
              if (seasonFirst.getCompetition() != null) {
                competitionName = seasonFirst.getCompetition().getName();
                commonId = seasonFirst.getCompetition().getId();
              }

              setRankingTeam(seasonFirst.getRankingCompetition(), competitionName, commonId);
            }
          }
        }
        break;
      case RANKING_LIST_ADD_ID:
        // The ADD answer first removes the last adapter entry, the null added by load-more,
        // whatever the answer holds. With five entries the null sits at index 4, so the list drops
        // to size 4 and index 4 is announced as removed. setLoaded is called whether or not the
        // answer holds data.
        mRankingRankingPeopleListAdapter
            .getContainerTeamList()
            .remove(mRankingRankingPeopleListAdapter.getContainerTeamList().size() - 1);
        mRankingRankingPeopleListAdapter.notifyItemRemoved(mRankingRankingPeopleListAdapter.getContainerTeamList().size());
        mRankingRankingPeopleListAdapter.setLoaded();

        if (seasons != null) {
          if (seasons.size() >= 1) {
            Season seasonFirst = seasons.get(0);
            if (seasonFirst != null && seasonFirst.getRankingCompetition() != null
                && seasonFirst.getRankingCompetition().getRankingList() != null) {
              String competitionName = "";
              int commonId = 0;
              if (seasonFirst.getCompetition() != null) {
                competitionName = seasonFirst.getCompetition().getName();
                commonId = seasonFirst.getCompetition().getId();
              }

              addRankingTeam(seasonFirst.getRankingCompetition(), competitionName, commonId);
            }
          }
        }
        break;
    }
  }

  private void onRefresh() {
    // Drops the stored competitions and starts again from the first season id with
    // RANKING_LIST_LOADER_ID, so the answer goes through setRankingTeam and replaces the adapter
    // content.
    mRankingCompetitionContainerList.clear();
    mIndexSeasonIdsList = 0;
    mRankingRankingPeopleListAdapter.setLoaded();
    toRefresh = true;
    // When the fragment is not added, toRefresh stays true, so the next onResume tries again.
    if (isAdded()) {
      try {
        int competitionId =
            mSeasonIdsList.get(mIndexSeasonIdsList).getCompetitionId() != null
                ? mSeasonIdsList.get(mIndexSeasonIdsList).getCompetitionId()
                : 0;
        RankingPlayerListLoader.getData(
            getContext(), RANKING_LIST_LOADER_ID, competitionId, this);

      } catch (IllegalStateException exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
        Log.e("ZALVOTIX", "", exception);
      }
      toRefresh = false;
      mLastRefresh = System.currentTimeMillis();
    }
  }

  public RankingRankingPeopleListAdapter getRankingRankingPeopleListAdapter() {
    return mRankingRankingPeopleListAdapter;
  }

  @Override
  public void onRefreshAuto(int minute, long currentAutoRefresh) {

  }
}
