/*
 * Lists the user's favourite teams, opens a team's card on tap, and lets the user pick teams for
 * removal inside a contextual action mode. The host pushes the list in through setTeamList. The
 * fragment edits that same list object, and the adapter sorts it. Whether mSelectedTeamList is
 * null decides, through displayActionMode, both the action mode and the adapter's checkboxes.
 * Deleting drops entries from the list at once but saves the change through Favoris only after a
 * one-second delay, during which an undo toast can restore them; a pending save is run early
 * before a new delete or when the fragment stops.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.fav.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.Team.TeamFragment;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.TeamFav;

import java.util.ArrayList;
import java.util.List;

public class SettingsFavTeamFragment extends Fragment implements SettingsFavTeamAdapter.Listener {

    public static final String TAG = "SettingsFavTeamFragment";
    private final SettingsFavTeamAdapter mSettingsFavTeamAdapter = new SettingsFavTeamAdapter();
    private View mNoData, mNoFavButton;
    private TextView mNoFavButtonRv,mToastTitle, mToastButton;
    private RelativeLayout mNoFavButtonLayoutRv, mNoFavLayout;
    /**
     * The same object passed to setTeamList; removeTeam and undo change it directly.
     */
    private ArrayList<TeamFav> mTeamList;
    /**
     * Null outside selection mode. It can briefly hold a single null placeholder when selection
     * starts from the toolbar delete item.
     */
    private ArrayList<TeamFav> mSelectedTeamList;
    private ActionMode mActionMode;
    private RecyclerView mRecyclerView;
    private View mToastContainer;
    private final Handler mHandler = new Handler();
    /**
     * The pending delayed save of removed teams; null when nothing is waiting.
     */
    private Runnable mRunnable;

    /**
     * Decides whether the bottom button opens search or deletes the current selection.
     */
    private boolean isInEditMode=false;

    public SettingsFavTeamFragment() {
        Tracker.log("SettingsFavTeamFragment");
    }

    public static SettingsFavTeamFragment getInstance() {
        return new SettingsFavTeamFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is attached on every resume, so row gestures reach this fragment only once
        // it is resumed.
        mSettingsFavTeamAdapter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fav_team_fragment, container, false);
        mNoData = view.findViewById(R.id.settings_fav_team_fragment_no_data);
        mRecyclerView = view.findViewById(R.id.settings_fav_team_fragment_recycler_view);
        mToastContainer = view.findViewById(R.id.settings_fav_team_fragment_toast_container);
        mToastTitle = view.findViewById(R.id.settings_fav_team_fragment_toast_title);
        mToastButton = view.findViewById(R.id.settings_fav_team_fragment_toast_button);
        mNoFavLayout= view.findViewById(R.id.settings_fav_event_fragment_add_team_button);
        mNoFavButton=  view.findViewById(R.id.settings_fav_team_fragment_no_fav_button);
        mNoFavButtonLayoutRv=  view.findViewById(R.id.settings_fav_team_fragment_add_event_layout_rv);
        mNoFavButtonRv=  view.findViewById(R.id.settings_fav_team_fragment_add_event_button_rv);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSettingsFavTeamAdapter);
        // setTeamList may run before the view exists (display skips null views), so the empty
        // state and selection UI are synced here once the views are ready.
        display();
        displayActionMode();
        mNoFavButton.setOnClickListener(v ->{
            Intent intent = new Intent(getContext(), SearchActivity.class);
            intent.putExtra("positionTab", 1);
            startActivity(intent, null);
        });

        mNoFavButtonRv.setOnClickListener(v ->{
            // In edit mode the bottom button repeats the contextual trash action.
            if(isInEditMode){
                // A waiting save is run first because showDeleteToast replaces mRunnable.
                // Otherwise the earlier batch would never be saved.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mRunnable.run();
                }
                List<TeamFav> removed = new ArrayList<>();
                if (mSelectedTeamList.size() > 0) {
                    for (int i = 0; i < mSelectedTeamList.size(); i++) {
                        removeTeam(mSelectedTeamList.get(i).getTeam().getId());
                        removed.add(mSelectedTeamList.get(i));
                    }
                    // Nulling the selection before displayActionMode makes it finish the action
                    // mode.
                    mSelectedTeamList = null;
                    mSettingsFavTeamAdapter.setTeamList(mTeamList);
                    showDeleteToast(removed);
                }
                display();
                displayActionMode();
            }else{

                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("positionTab", 1);
                startActivity(intent, null);

            }
        });
    }

    @Override
    public void onStop() {
        // The pending save runs now instead of being dropped, so removals the user did not undo
        // are kept. Finishing the action mode then triggers onDestroyActionMode.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable.run();
            mRunnable = null;
        }
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        super.onStop();
    }

    public void setTeamList(ArrayList<TeamFav> teamList) {
        this.mTeamList = teamList;
        mSettingsFavTeamAdapter.setTeamList(teamList);
        display();
    }

    private void display() {
        if (mNoData != null) {
            // The empty state shows when the list is null or empty; the bottom button shows only
            // when there is at least one team.
            mNoData.setVisibility(mTeamList == null || mTeamList.size() == 0
                    ? View.VISIBLE
                    : View.GONE);
            mNoFavLayout.setVisibility(mTeamList == null || mTeamList.size() == 0
                    ? View.VISIBLE
                    : View.GONE);

        }
        if (mNoFavButtonLayoutRv != null) {

            mNoFavButtonLayoutRv.setVisibility( mTeamList == null || mTeamList.size() == 0
                    ? View.GONE
                    : View.VISIBLE);

        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setiing_fav_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.settings_fav_delete_menu) {
            // With no teams the icon is dimmed to alpha 100 out of 255. Otherwise
            // onTeamLongClick(null) starts selection with a null placeholder, which
            // displayActionMode clears so the selection begins empty.
            if (mTeamList == null  || mTeamList.size() <= 0)
            {
                Toast.makeText(getContext(),getResources().getString(R.string.NO_TEAM_DELETE),Toast.LENGTH_SHORT).show();
                item.getIcon().mutate().setAlpha(100);
            } else
                onTeamLongClick(null);
        }
        // Every item is reported as handled.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        if (searchItem != null)
        {
            searchItem.setVisible(false);
        }
        final MenuItem item = menu.findItem(R.id.settings_fav_delete_menu);
        if (item != null)
        {
            if (mTeamList == null  || mTeamList.size() == 0)
            {
                item.getIcon().mutate().setAlpha(100);
            }
        }
        super.onPrepareOptionsMenu(menu);

    }

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.settings_fav_contextual, menu);
            // The count leaves out a leading null placeholder, so a selection of [null] is titled
            // with 0. An empty selection gets no title here.
            if (mSelectedTeamList.size() > 0 && mSelectedTeamList.get(0) != null) {
                mode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedTeamList.size()));
            } else if (mSelectedTeamList.size() > 0 && mSelectedTeamList.get(0) == null) {
                mode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedTeamList.size() - 1));
            }
            return true;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            try {
                switch (item.getItemId()) {
                    case R.id.settings_fav_contextual_checkbox: {
                        // Select-all toggle. With 5 teams and 2 selected, all 5 become selected;
                        // with 5 of 5 selected, the selection is emptied.
                        if (mTeamList.size() == mSelectedTeamList.size()) {
                            mSelectedTeamList.clear();
                        } else {
                            mSelectedTeamList.clear();
                            mSelectedTeamList.addAll(mTeamList);
                        }
                        displayActionMode();
                    }
                    break;
                    // Same flow as the bottom button in edit mode: save any pending batch, drop
                    // the selected teams, leave selection mode and offer undo.
                    case R.id.settings_fav_contextual_trash: {
                        if (mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                            mRunnable.run();
                        }
                        List<TeamFav> removed = new ArrayList<>();
                        if (mSelectedTeamList.size() > 0) {
                            for (int i = 0; i < mSelectedTeamList.size(); i++) {
                                removeTeam(mSelectedTeamList.get(i).getTeam().getId());
                                removed.add(mSelectedTeamList.get(i));
                            }
                            mSelectedTeamList = null;
                            mSettingsFavTeamAdapter.setTeamList(mTeamList);
                            showDeleteToast(removed);
                        }
                        display();
                        displayActionMode();
                    }
                    break;
                }
            } catch (Exception e) {
                // Errors are logged and reported to Crashlytics instead of thrown, and false is
                // returned either way.
                Log.e("ZALVOTIX", "", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Puts the bottom button back into add mode and clears the selection. mActionMode is
            // nulled first, so displayActionMode only refreshes the adapter and does not call
            // finish again.
            mNoFavButtonRv.setText(getResources().getString(R.string.SETTINGS_FAVORITES_ADD_MATCH));
            mNoFavButtonRv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isInEditMode= false;
            mActionMode = null;
            mSelectedTeamList = null;
            displayActionMode();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    };

    /**
     * With a selection, updates the title of a running action mode or starts a new one; without
     * one, finishes any running action mode. The adapter always gets the current selection last.
     */
    private void displayActionMode() {
        if (mSelectedTeamList != null) {
            if (mActionMode != null) {
                mActionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedTeamList.size()));
            } else if (getActivity() != null) {
                mActionMode = ((MainActivity) getActivity()).startSupportActionMode(mActionModeCallback);
            }
            // The checkbox item read here depends on mActionMode having been set just above.
            MenuItem item = mActionMode.getMenu().findItem(R.id.settings_fav_contextual_checkbox);
            // The full-checkbox icon appears only when every team is selected and the first entry
            // is a real team. A leading null placeholder is cleared in the other branch. For
            // example, [null] becomes [] with an empty icon.
            if (mTeamList.size() == mSelectedTeamList.size() && mSelectedTeamList.get(0) != null) {
                item.setIcon(R.drawable.checkbox_full);
            } else {
                if (mSelectedTeamList.size() > 0 && mSelectedTeamList.get(0) == null) {
                    mSelectedTeamList.clear();
                }
                item.setIcon(R.drawable.checkbox_empty);
            }
        } else {
            if (mActionMode != null)
                mActionMode.finish();
        }
        mSettingsFavTeamAdapter.setSelectedTeamList(mSelectedTeamList);
    }

    /**
     * The toast shows the removed count. Its undo button cancels the pending save and puts the
     * teams back into both the list and the selection, so selection mode returns with them ticked.
     */
    private void showDeleteToast(List<TeamFav> teamList) {
        mToastTitle.setText(getResources().getString(R.string.SETTINGS_FAV_DELETED, teamList.size()));
        mToastContainer.setVisibility(View.VISIBLE);
        mToastButton.setOnClickListener(v -> {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            if (mSelectedTeamList == null)
            {
                mSelectedTeamList = new ArrayList<>();
            }
            for (TeamFav teamFav : teamList) {
                mSelectedTeamList.add(teamFav);
                mTeamList.add(teamFav);
            }
            mSettingsFavTeamAdapter.setTeamList(mTeamList);
            display();
            displayActionMode();
            mToastContainer.setVisibility(View.GONE);
        });
        // Once it runs, the removal is saved: each team's key is removed from the pref_single_f_t
        // preferences, and all ids go to Favoris.removeTeams in one call.
        mRunnable = () -> {
            List<Integer> toDelete = new ArrayList<>();
            for (TeamFav teamFav : teamList) {
                toDelete.add(teamFav.getTeam().getId());
                if(getContext() != null)
                    getContext().getSharedPreferences("pref_single_f_t", Context.MODE_PRIVATE).edit().remove(String.valueOf(teamFav.getTeam().getId())).apply();
            }
            Favoris.removeTeams(getContext(), toDelete, null);
            mToastContainer.setVisibility(View.GONE);
            mRunnable = null;
        };
        // The one-second delay is the undo window.
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onTeamLongClick(TeamFav teamFav) {

        isInEditMode= true;
        mNoFavButtonRv.setText(getResources().getString(R.string.SETTINGS_FAVORITES_REMOVE_SELECTIONS));
        mNoFavButtonRv.setBackgroundColor(getResources().getColor(R.color.redButton));
        if (mSelectedTeamList == null)
        {
            mSelectedTeamList = new ArrayList<>();
        }
        if (mSelectedTeamList.indexOf(teamFav) == -1)
            mSelectedTeamList.add(teamFav);
        else
            mSelectedTeamList.remove(teamFav);

        displayActionMode();
    }

    @Override
    public void onTeamSelected(TeamFav item) {
        // A null entry or a team without tabs shows a toast; only a team with at least one tab
        // opens its card.
        if (item == null || (item.getTeam().getTabs() == null || item.getTeam().getTabs().size() == 0)) {
            Toast.makeText(getContext(), R.string.TEAM_NO_CARD, Toast.LENGTH_SHORT).show();
        } else {
            TeamFragment fragment = TeamFragment.getInstance(item.getTeam());
             RecordDialogFragment.showFragment(getChildFragmentManager(), fragment);
        }
    }

    /**
     * Removes the in-memory entries whose team id matches. Nothing is saved here; saving is left
     * to the delayed runnable.
     */
    private void removeTeam(int id) {
        for (int i = 0; i < mTeamList.size(); i++) {
            if (mTeamList.get(i).getTeam().getId() == id) {
                mTeamList.remove(i);
            }
        }
    }

}
