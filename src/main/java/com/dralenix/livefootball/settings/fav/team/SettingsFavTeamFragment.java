/*
 * Shows the user's favourite teams and lets them be deleted with an undo. The fragment owns
 * mTeamList and mSelectedTeamList and passes both to the adapter, which reports taps and long
 * presses back through the Listener methods. A non-null selection list drives the contextual
 * action mode: displayActionMode starts, retitles or ends it and pushes the selection to the
 * adapter. Deleting removes teams from the list at once, but they leave storage only when a
 * runnable posted with a 5000 ms delay runs. The undo button cancels that runnable, while onStop
 * or a further deletion runs it early.
 */
package com.dralenix.livefootball.settings.fav.team;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.entity.AllFootballTeamSoccer;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.entity.Team;
import com.dralenix.livefootball.team.TeamFragment;
import com.dralenix.livefootball.utils.Favoris;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsFavTeamFragment extends RoboFragment implements SettingsFavTeamAdapter.Listener
{
    public static final String           TAG = "SettingsFavTeamFragment";
    private final SettingsFavTeamAdapter mSettingsFavTeamAdapter = new SettingsFavTeamAdapter();
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * delayed delete commit runs on that thread.
     */
    private final Handler                mHandler = new Handler();
    private final ActionMode.Callback   mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode pActionMode, Menu pMenu)
        {
            pActionMode.getMenuInflater().inflate(R.menu.settings_fav_contextual, pMenu);
            
            // A null first entry is the placeholder added from the delete menu item, and it is
            // left out of the count, so [null] gives a title of 0 selected.
            if (SettingsFavTeamFragment.this.mSelectedTeamList.size() > 0 && SettingsFavTeamFragment.this.mSelectedTeamList.get(0) != null)
                pActionMode.setTitle(SettingsFavTeamFragment.this.getResources().getString(R.string.SETTINGS_FAV_SELECTED, SettingsFavTeamFragment.this.mSelectedTeamList.size()));
            else if (SettingsFavTeamFragment.this.mSelectedTeamList.size() > 0 && SettingsFavTeamFragment.this.mSelectedTeamList.get(0) == null)
                pActionMode.setTitle(SettingsFavTeamFragment.this.getResources().getString(R.string.SETTINGS_FAV_SELECTED, SettingsFavTeamFragment.this.mSelectedTeamList.size() - 1));
            
            return true;
        }
        
        @Override
        public boolean onPrepareActionMode(ActionMode pActionMode, Menu pMenu)
        {
            // False tells the framework the menu was not changed.
            return false;
        }
        
        @Override
        public boolean onActionItemClicked(ActionMode pActionMode, MenuItem pMenuItem)
        {
            switch (pMenuItem.getItemId())
            {
                case R.id.settings_fav_contextual_checkbox:
                    // Acts as a select-all toggle. With 3 teams and 1 selected, the list is
                    // cleared and refilled with all 3; pressing again, the sizes match and the
                    // selection empties. Clearing before refilling keeps duplicates out.
                    if (mTeamList.size() == mSelectedTeamList.size())
                        mSelectedTeamList.clear();
                    else
                    {
                        mSelectedTeamList.clear();
                        
                        for (Team team : mTeamList)
                            SettingsFavTeamFragment.this.mSelectedTeamList.add(team);
                    }
                    SettingsFavTeamFragment.this.displayActionMode();
                    break;
                
                case R.id.settings_fav_contextual_trash:
                    // An earlier deletion still waiting is committed now, because showDeleteToast
                    // below replaces mRunnable and that deletion's undo would be lost.
                    if (SettingsFavTeamFragment.this.mRunnable != null)
                    {
                        SettingsFavTeamFragment.this.mHandler.removeCallbacks(SettingsFavTeamFragment.this.mRunnable);
                        SettingsFavTeamFragment.this.mRunnable.run();
                    }
            
                    final List<Team> deletedTeamList = new ArrayList<>();
            
                    if (SettingsFavTeamFragment.this.mSelectedTeamList.size() > 0)
                    {
                        for (Team team : SettingsFavTeamFragment.this.mSelectedTeamList)
                        {
                            // Removal matches by equals, and the same teams are kept aside for the
                            // undo toast.
                            SettingsFavTeamFragment.this.mTeamList.remove(team);
                            deletedTeamList.add(team);
                        }
                        // A null selection makes displayActionMode below finish the mode, and
                        // setTeamList re-sorts and redraws the shortened list.
                        SettingsFavTeamFragment.this.mSelectedTeamList = null;
                        SettingsFavTeamFragment.this.mSettingsFavTeamAdapter.setTeamList(SettingsFavTeamFragment.this.mTeamList);
                        SettingsFavTeamFragment.this.showDeleteToast(deletedTeamList);
                    }
                    // With an empty selection, only the views are refreshed, and the action mode
                    // stays open.
                    SettingsFavTeamFragment.this.display();
                    SettingsFavTeamFragment.this.displayActionMode();
                    break;
            }
            return false;
        }
        
        @Override
        public void onDestroyActionMode(ActionMode pActionMode)
        {
            // This also runs when the user dismisses the mode. Clearing the selection here lets
            // displayActionMode hide the checkboxes.
            SettingsFavTeamFragment.this.mActionMode = null;
            SettingsFavTeamFragment.this.mSelectedTeamList = null;
            SettingsFavTeamFragment.this.displayActionMode();
        }
    };
    @InjectView(R.id.settings_fav_team_fragment_no_data)
    private       View                  mNoData;
    @InjectView(R.id.settings_fav_team_fragment_recycler_view)
    private       RecyclerView          mRecyclerView;
    @InjectView(R.id.settings_fav_team_fragment_toast_container)
    private       View                  mToastContainer;
    @InjectView(R.id.settings_fav_team_fragment_toast_title)
    private       TextView              mToastTitle;
    @InjectView(R.id.settings_fav_team_fragment_toast_button)
    private       TextView              mToastButton;
    /**
     * The pending delete commit. It is non-null only between showDeleteToast and either its run or
     * an undo.
     */
    private Runnable            mRunnable;
    private ActionMode          mActionMode;
    /**
     * Null when not in selection mode; may briefly hold a single null placeholder.
     */
    private List<Team>          mSelectedTeamList;
    private List<Team>          mTeamList;
    
    public static SettingsFavTeamFragment getInstance()
    {
        return new SettingsFavTeamFragment();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The adapter exists from construction, so the listener can be set before any view is
        // built.
        this.mSettingsFavTeamAdapter.setListener(this);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater pInflater, @Nullable ViewGroup pContainer, @Nullable Bundle pSavedInstanceState)
    {
        return pInflater.inflate(R.layout.settings_fav_team_fragment, pContainer, false);
    }
    
    @Override
    public void onViewCreated(View pView, Bundle pSavedInstanceState)
    {
        super.onViewCreated(pView, pSavedInstanceState);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.mRecyclerView.setAdapter(this.mSettingsFavTeamAdapter);
        this.display();
        this.displayActionMode();
    }
    
    @Override
    public void onStop()
    {
        // A pending deletion is committed immediately rather than left waiting on the handler, and
        // any open action mode is closed.
        if (this.mRunnable != null)
        {
            this.mHandler.removeCallbacks(this.mRunnable);
            this.mRunnable.run();
            this.mRunnable = null;
        }
        
        if (this.mActionMode != null)
        {
            this.mActionMode.finish();
            this.mActionMode = null;
        }
        super.onStop();
    }
    
    public void setTeamList(final List<Team> pTeamList)
    {
        // The same list object is shared with the adapter, which sorts it in place, so both stay
        // in the same order.
        this.mTeamList = pTeamList;
        this.mSettingsFavTeamAdapter.setTeamList(pTeamList);
        this.display();
    }
    
    private void display()
    {
        // The injected view is null until the layout exists, so an early setTeamList only stores
        // the list.
        if (this.mNoData != null)
            this.mNoData.setVisibility(this.mTeamList == null || this.mTeamList.size() == 0 ? View.VISIBLE : View.GONE);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu pMenu, MenuInflater pMenuInflater)
    {
        pMenuInflater.inflate(R.menu.setiing_fav_menu, pMenu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem pMenuItem)
    {
        // The else pairs with the inner if, so the toast and dimmed icon happen only when delete
        // is chosen with no teams. Every item returns true.
        if (pMenuItem.getItemId() == R.id.settings_fav_delete_menu)
            if (this.mTeamList != null && this.mTeamList.size() > 0)
                // A null entry opens the selection mode without selecting any team.
                this.onTeamLongClick(null);
            else {
                Toast.makeText(this.getContext(), this.getResources().getString(R.string.NO_TEAM_DELETE), Toast.LENGTH_SHORT).show();
                // mutate gives this icon its own drawable state, so the lowered alpha does not
                // spread to other users of the same drawable.
                pMenuItem.getIcon().mutate().setAlpha(100);
            }
        return true;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu pMenu)
    {
        // Hides the search item, which is not inflated by this fragment, while this screen is
        // shown.
        final MenuItem menuItem = pMenu.findItem(R.id.menu_search);
        if (menuItem != null)
            menuItem.setVisible(false);
    
    
        final MenuItem deleteItem = pMenu.findItem(R.id.settings_fav_delete_menu);
    
        if (deleteItem != null && (this.mTeamList == null || this.mTeamList.size() == 0))
           deleteItem.getIcon().mutate().setAlpha(100);
        
        super.onPrepareOptionsMenu(pMenu);
    }
    
    private void displayActionMode()
    {
        if (this.mSelectedTeamList != null)
        {
            // The first call starts the mode, which runs onCreateActionMode for the title; later
            // calls only update the title with the new count.
            if (this.mActionMode != null)
                this.mActionMode.setTitle(this.getResources().getString(R.string.SETTINGS_FAV_SELECTED, this.mSelectedTeamList.size()));
            else
                this.mActionMode = ((MainActivity)this.getActivity()).startSupportActionMode(this.mActionModeCallback);
            
            final MenuItem menuItem = this.mActionMode.getMenu().findItem(R.id.settings_fav_contextual_checkbox);
            
            // The check box shows full only when every team is selected with real entries. One
            // team with [null] has equal sizes but still takes the else branch.
            if (this.mTeamList.size() == this.mSelectedTeamList.size() && this.mSelectedTeamList.get(0) != null)
                menuItem.setIcon(R.drawable.checkbox_full);
            else
            {
                // Once the mode is up, the placeholder is dropped, leaving an empty real
                // selection.
                if (this.mSelectedTeamList.size() > 0 && this.mSelectedTeamList.get(0) == null)
                    this.mSelectedTeamList.clear();
                menuItem.setIcon(R.drawable.checkbox_empty);
            }
        }
        else if (this.mActionMode != null)
            this.mActionMode.finish();
        // Passing null hides the adapter's checkboxes, and a list shows them with their current
        // state.
        this.mSettingsFavTeamAdapter.setSelectedTeamList(this.mSelectedTeamList);
    }
    
    private void showDeleteToast(final List<Team> pDeletedTeamList)
    {
        // The title shows how many teams this deletion removed.
        this.mToastTitle.setText(this.getResources().getString(R.string.SETTINGS_FAV_DELETED, pDeletedTeamList.size()));
        this.mToastContainer.setVisibility(View.VISIBLE);
    
        this.mToastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView)
            {
                // Undo cancels the pending commit, so nothing is removed from storage.
                SettingsFavTeamFragment.this.mHandler.removeCallbacks(SettingsFavTeamFragment.this.mRunnable);
                SettingsFavTeamFragment.this.mRunnable = null;
        
                if (SettingsFavTeamFragment.this.mSelectedTeamList == null)
                    SettingsFavTeamFragment.this.mSelectedTeamList = new ArrayList<>();
        
                // Restored teams are also re-selected, so displayActionMode reopens the mode with
                // them checked. The adapter then re-sorts them into place.
                for (final Team team : pDeletedTeamList)
                {
                    SettingsFavTeamFragment.this.mSelectedTeamList.add(team);
                    SettingsFavTeamFragment.this.mTeamList.add(team);
                }
                SettingsFavTeamFragment.this.mSettingsFavTeamAdapter.setTeamList(SettingsFavTeamFragment.this.mTeamList);
                SettingsFavTeamFragment.this.display();
                SettingsFavTeamFragment.this.displayActionMode();

                SettingsFavTeamFragment.this.mToastContainer.setVisibility(View.GONE);
            }
        });
    
        this.mRunnable = new Runnable() {
            @Override
            public void run() {
                final List<Integer> teamsIds = new ArrayList<>();
            
                for (final Team team : pDeletedTeamList)
                {
                    teamsIds.add(team.getIdentifier());
                    // Each team's entry, keyed by its identifier, is removed from the named
                    // preferences file. The collected identifiers then go to Favoris.removeTeams
                    // in a single call.
                    SettingsFavTeamFragment.this.getContext().getSharedPreferences("pref_single_f_t", 0).edit().remove(String.valueOf(team.getIdentifier())).apply();
                }
                Favoris.removeTeams(SettingsFavTeamFragment.this.getContext(), teamsIds, null);
                
                SettingsFavTeamFragment.this.mToastContainer.setVisibility(View.GONE);
                SettingsFavTeamFragment.this.mRunnable = null;
            }
        };
        // The commit runs after 5000 ms unless undo, onStop or another deletion acts on it first.
        this.mHandler.postDelayed(this.mRunnable, 5000);
    }
    
    @Override
    public void onTeamLongClick(final Team pTeam)
    {
        if (this.mSelectedTeamList == null)
            this.mSelectedTeamList = new ArrayList<>();
    
        // Each call toggles membership, and null toggles the placeholder the same way, so two
        // calls with the same team cancel out.
        if (this.mSelectedTeamList.indexOf(pTeam) == -1)
            this.mSelectedTeamList.add(pTeam);
        else
            this.mSelectedTeamList.remove(pTeam);
        this.displayActionMode();
    }
    
    @Override
    public void onTeamSelected(final Team pTeam)
    {
        // A team opens only if it is an AllFootballTeamSoccer with a non-empty tab list; otherwise
        // a toast reports that it has no card.
        if (pTeam != null && ((AllFootballTeamSoccer)pTeam).getTabs() != null && ((AllFootballTeamSoccer)pTeam).getTabs().size() != 0)
        {
            // The team view is shown as a dialog through the child fragment manager, so it belongs
            // to this fragment.
            RecordDialogFragment.showFragment(this.getChildFragmentManager(), (TeamFragment.getInstance(pTeam.getIdentifier())));
        }
        else
            Toast.makeText(this.getContext(), R.string.TEAM_NO_CARD, Toast.LENGTH_SHORT).show();
    }
}
