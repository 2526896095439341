/*
 * Lists favourite competitions and lets the user select them through a support contextual action
 * mode, then delete the selection with a delayed, undoable commit. The selection list drives all
 * selection UI: null means no action mode, and each change goes through displayActionMode. That
 * method starts, updates or finishes the action mode and hands the list to the adapter. A delete
 * removes items from the shown list at once but persists the removal only in a runnable posted for
 * 5000 ms. That runnable runs early on onStop or on the next delete, and it is cancelled by the
 * undo button.
 */
package com.dralenix.livefootball.settings.fav.competition;

import android.content.Context;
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
import com.dralenix.livefootball.data.competition.Competition;
import com.dralenix.livefootball.utils.Favoris;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsFavCompetitionFragment extends RoboFragment implements SettingsFavCompetitionAdapter.Listener {

    public static final String TAG = "SettingsFavCompetitionFragment";

    @InjectView(R.id.settings_fav_competition_fragment_recycler_view)
    private RecyclerView mRecyclerView;

    @InjectView(R.id.settings_fav_competition_fragment_no_data)
    private View mNoData;

    @InjectView(R.id.settings_fav_competition_fragment_toast_container)
    private View mToastContainer;

    @InjectView(R.id.settings_fav_competition_fragment_toast_title)
    private TextView mToastTitle;

    @InjectView(R.id.settings_fav_competition_fragment_toast_button)
    private TextView mToastButton;

    private final SettingsFavCompetitionAdapter mSettingsFavCompetitionAdapter = new SettingsFavCompetitionAdapter();
    private final Handler mHandler = new Handler();

    /**
     * Null while no action mode is active. During start-up it may briefly hold a single null entry
     * that only opens the action mode.
     */
    private List<Competition> mSelectedCompetitionList;

    /**
     * This is the same list object the adapter sorts, so its order follows the adapter's sort.
     */
    private List<Competition> mCompetitionList;
    private ActionMode mActionMode;
    /**
     * Holds the pending deletion commit. It is non-null only between a delete and that deletion's
     * commit or undo.
     */
    private Runnable mRunnable;

    public static SettingsFavCompetitionFragment getInstance() {
        return new SettingsFavCompetitionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter reports long presses, and taps in selection mode, back to
        // onCompetitionDetailSelected.
        mSettingsFavCompetitionAdapter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.settings_fav_competition_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSettingsFavCompetitionAdapter);

        display();
        // With no selection this only passes null to the adapter, so the rows start without
        // checkboxes.
        displayActionMode();
    }

    @Override
    public void onStop() {
        // A pending deletion is committed right away instead of being dropped, so leaving the
        // screen within the undo delay still persists it.
        if(mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable.run();
            mRunnable = null;
        }

        if(mActionMode != null) {
            // Finishing triggers onDestroyActionMode, which clears the selection and refreshes the
            // adapter.
            mActionMode.finish();
            mActionMode = null;
        }

        super.onStop();
    }

    private void display() {
        // The null check lets setCompetitionList run before the views are injected.
        if (mNoData != null) mNoData.setVisibility(mCompetitionList == null || mCompetitionList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setiing_fav_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == R.id.settings_fav_delete_menu) {
            if(mCompetitionList != null && mCompetitionList.size() > 0) {
                // A null entry opens the selection mode without selecting any competition
                onCompetitionDetailSelected(null);
            } else {
                Toast.makeText(getContext(), getResources().getString(R.string.NO_COMPETITION_DELETE), Toast.LENGTH_SHORT).show();
                // Alpha 100 out of 255 dims the delete icon. It is applied to a mutated copy so
                // the shared drawable is not changed.
                item.getIcon().mutate().setAlpha(100);
            }
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem itemSearch = menu.findItem(R.id.menu_search);
        if (itemSearch != null) {
            itemSearch.setVisible(false);
        }

        MenuItem deleteMenu = menu.findItem(R.id.settings_fav_delete_menu);
        // The delete icon is dimmed whenever there is nothing to delete.
        if (deleteMenu != null && (mCompetitionList == null || mCompetitionList.size() == 0)) deleteMenu.getIcon().mutate().setAlpha(100);

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The adapter sorts this list in place, so this fragment sees the same sorted order.
     */
    public void setCompetitionList(List<Competition> competitionList) {
        mCompetitionList = competitionList;
        mSettingsFavCompetitionAdapter.setCompetitionList(competitionList);
        display();
    }

    @Override
    public void onCompetitionDetailSelected(Competition competition) {
        if(mSelectedCompetitionList == null) {
            mSelectedCompetitionList = new ArrayList<Competition>();
        }

        // Tapping a selected competition again deselects it. A null argument gets added as an
        // entry, which displayActionMode later clears.
        if (mSelectedCompetitionList.indexOf(competition) == -1) {
            mSelectedCompetitionList.add(competition);
        } else {
            mSelectedCompetitionList.remove(competition);
        }

        displayActionMode();
    }

    private void displayActionMode() {
        if (mSelectedCompetitionList != null ) {
            if(mActionMode != null) {
                mActionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedCompetitionList.size()));
            } else {
                // Starting the action mode calls onCreateActionMode synchronously, so mActionMode
                // and its menu are set up before the checkbox lookup below.
                mActionMode = ((MainActivity)getActivity()).startSupportActionMode(mActionModeCallback);
            }

            MenuItem checkboxMenuItem = mActionMode.getMenu().findItem(R.id.settings_fav_contextual_checkbox);
            // The select-all icon is full only when every competition is selected. For example,
            // with 3 competitions and 3 selected it is full, but with 1 competition and the list
            // [null] it is empty, because the first entry is null.
            if( mCompetitionList.size() == mSelectedCompetitionList.size() && mSelectedCompetitionList.get(0) != null) {
                checkboxMenuItem.setIcon(R.drawable.checkbox_full);
            } else {
                // This removes the null entry added by the delete menu. After the action mode
                // opens, the selection is an empty list, which is still non-null, so the mode
                // stays open.
                if (mSelectedCompetitionList.size() > 0 && mSelectedCompetitionList.get(0) == null )mSelectedCompetitionList.clear();
                checkboxMenuItem.setIcon(R.drawable.checkbox_empty);
            }

        } else if(mActionMode != null) {
            mActionMode.finish();
        }

        mSettingsFavCompetitionAdapter.setSelectedCompetitionDetailList(mSelectedCompetitionList);
    }

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.settings_fav_contextual, menu);

            // With the start-up list [null], the title shows size minus 1, which is 0. With an
            // empty list, no title is set.
            if(mSelectedCompetitionList.size() > 0 && mSelectedCompetitionList.get(0) != null){
                actionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedCompetitionList.size()));
            }else if (mSelectedCompetitionList.size() > 0 && mSelectedCompetitionList.get(0) == null){
                actionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedCompetitionList.size()-1));
            }


            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

            // Returning false tells the action mode that its menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            switch (menuItem.getItemId()) {

                case R.id.settings_fav_contextual_checkbox:

                    // This toggle selects all or nothing. If every competition is already
                    // selected, the selection is cleared; otherwise it is replaced by every
                    // competition in list order.
                    if (mCompetitionList.size() == mSelectedCompetitionList.size()) {

                        mSelectedCompetitionList.clear();

                    } else {

                        mSelectedCompetitionList.clear();
                        for (Competition  competition : mCompetitionList)
                            mSelectedCompetitionList.add(competition);
                    }

                    displayActionMode();

                    break;


                case R.id.settings_fav_contextual_trash:
                    // A still-pending earlier deletion is committed first. Its runnable hides the
                    // toast and clears mRunnable, so only one undo is ever offered at a time.
                    if(mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mRunnable.run();
                    }

                    List<Competition> deletedCompetition = new ArrayList<Competition>();

                    // Deleted items are copied aside so the undo toast and the delayed commit can
                    // still reach them after they leave the list.
                    if(mSelectedCompetitionList != null && mSelectedCompetitionList.size() > 0) {

                        for (Competition competition : mSelectedCompetitionList){
                            mCompetitionList.remove(competition);
                            deletedCompetition.add(competition);
                        }

                        // A null selection makes the displayActionMode call below finish the
                        // action mode.
                        mSelectedCompetitionList = null;
                        mSettingsFavCompetitionAdapter.setCompetitionList(mCompetitionList);

                        showDeleteToast(deletedCompetition);
                    }

                    display();
                    displayActionMode();

                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            // This runs on every finish, including the finish called by onStop and by the delete
            // path. Clearing the selection here makes the adapter hide its checkboxes.
            mActionMode = null;
            mSelectedCompetitionList = null;
            displayActionMode();
        }
    };

    private void showDeleteToast(final List<Competition> toDeleteCompetitionList) {
        // The toast text is filled in with the number of deleted competitions.
        mToastTitle.setText(getResources().getString(R.string.SETTINGS_FAV_DELETED, toDeleteCompetitionList.size()));
        mToastContainer.setVisibility(View.VISIBLE);

        mToastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer here means the deletion is never committed.
                mHandler.removeCallbacks(mRunnable);
                mRunnable = null;

                if(mSelectedCompetitionList == null) {
                    mSelectedCompetitionList = new ArrayList<Competition>();
                }

                // Restored items are appended and also selected, so the following
                // displayActionMode reopens the action mode with them checked. The adapter then
                // re-sorts the list.
                for (Competition competition : toDeleteCompetitionList){
                    mSelectedCompetitionList.add(competition);
                    mCompetitionList.add(competition);
                }

                mSettingsFavCompetitionAdapter.setCompetitionList(mCompetitionList);
                display();
                displayActionMode();

                mToastContainer.setVisibility(View.GONE);
            }
        });

        // The deletion is only committed once the undo delay has passed
        mRunnable = new Runnable() {
            @Override
            public void run() {
                List<Integer> favCompetitionId = new ArrayList<Integer>();
                for (Competition competition: toDeleteCompetitionList){
                    favCompetitionId.add(competition.getCallID());
                    // Removes each competition's entry, keyed by its call ID, from the
                    // "pref_single_f_c" preferences.
                    getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(competition.getCallID())).apply();
                }

                // All the collected call IDs are passed to Favoris.removeCompetitions in a single
                // call.
                Favoris.removeCompetitions(getContext(), favCompetitionId, null);


                mToastContainer.setVisibility(View.GONE);
                mRunnable = null;
            }
        };

        // The undo window is 5000 ms. After it, the runnable commits the deletion and hides the
        // toast.
        mHandler.postDelayed(mRunnable, 5000);
    }
}
