/*
 * Lists the user's favourite competitions through the adapter and lets them select some and delete
 * them with a five-second undo. Selection comes from a long tap, the delete menu item or the
 * bottom button, and lives in mSelectedCompetitionDataList, which displayActionMode keeps in step
 * with a support ActionMode and with the adapter after each change. A deletion removes items from
 * the shown list at once, but the stored removal runs in mRunnable after 5000 ms. That delay is
 * cut short when another deletion starts or in onStop, and the undo button cancels it. The
 * fragment and adapter share one list object, so the adapter's in-place sort and the fragment's
 * removals and undo additions all act on the same list.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.fav.competition;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Menu.Search.SearchActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.CompetitionData;

import java.util.ArrayList;
import java.util.List;

public class SettingsFavCompetitionFragment extends Fragment implements SettingsFavCompetitionAdapter.Listener {
    public static final String TAG= "SettingsFavCompetitionFragment";
    /**
     * Created in the constructor so that setCompetitionList works even before the view exists.
     * display() then shows the state once views are bound.
     */
    private final SettingsFavCompetitionAdapter mSettingsFavCompetitionAdapter;

    private RecyclerView mRecyclerView;

    /**
     * These views are null until onCreateView, which is why display() checks them before use.
     */
    private View mNoData,mToastContainer, mNoFavButton;

    private TextView mToastTitle,
            mToastButton,
            mNoFavButtonRv;

    private RelativeLayout mNoFavLayout, mNoFavButtonLayoutRv;

    /**
     * The pending commit of the last deletion. It is non-null only while the undo toast can still
     * cancel it.
     */
    @Nullable
    private Runnable mRunnable;

    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, and the
     * delayed commit runs there.
     */
    private final Handler mHandler = new Handler();
    private ActionMode mActionMode;
    /**
     * Set by onCompetitionDetailSelected and cleared in onDestroyActionMode. While set, the bottom
     * button deletes the selection instead of opening search.
     */
    private boolean isInEditMode = false;

    @Nullable
    private List<CompetitionData> mCompetitionDataList, mSelectedCompetitionDataList;

    public SettingsFavCompetitionFragment() {
        mSettingsFavCompetitionAdapter = new SettingsFavCompetitionAdapter();
        Tracker.log(TAG);
    }

    public static SettingsFavCompetitionFragment getInstance(){
        return new SettingsFavCompetitionFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The adapter reports long taps and selection-mode taps back to
        // onCompetitionDetailSelected.
        mSettingsFavCompetitionAdapter.setListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_fav_competition_fragment, container, false);

        mNoData = view.findViewById(R.id.settings_fav_competition_fragment_no_data);
        mRecyclerView= view.findViewById(R.id.settings_fav_competition_fragment_recycler_view);

        mToastContainer=view.findViewById(R.id.settings_fav_competition_fragment_toast_container);
        mToastTitle=view.findViewById(R.id.settings_fav_competition_fragment_toast_title);
        mToastButton=view.findViewById(R.id.settings_fav_competition_fragment_toast_button);
        mNoFavLayout = view.findViewById(R.id.settings_fav_competition_fragment_add_competition_button);
        mNoFavButton = view.findViewById(R.id.settings_fav_competition_fragment_no_fav_button);
        mNoFavButtonLayoutRv = view.findViewById(R.id.settings_fav_competition_fragment_add_competition_layout_rv);
        mNoFavButtonRv = view.findViewById(R.id.settings_fav_competition_fragment_add_competition_button_rv);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSettingsFavCompetitionAdapter);

        // Applies any list set through setCompetitionList before the views existed.
        display();
        // With no selection this only pushes null to the adapter. With a surviving selection it
        // restarts the action mode.
        displayActionMode();

        mNoFavButton.setOnClickListener(v -> {
            Intent searchIntent = new Intent(getContext(), SearchActivity.class);
            searchIntent.putExtra("positionTab", 3);
            startActivity(searchIntent, null);
        });

        mNoFavButtonRv.setOnClickListener(v -> {
            // In edit mode the button does the same deletion as the action mode's trash item.
            if (isInEditMode) {

                // Only one undo can be pending, so the previous deletion is committed right away
                // before showDeleteToast replaces mRunnable.
                if (mRunnable != null) {
                    mHandler.removeCallbacks(mRunnable);
                    mRunnable.run();
                }

                List<CompetitionData> list = new ArrayList<>();

                if (mSelectedCompetitionDataList != null && mSelectedCompetitionDataList.size() > 0) {
                    for (CompetitionData data : mSelectedCompetitionDataList) {
                        mCompetitionDataList.remove(data);
                        list.add(data);
                    }
                    // A null selection makes displayActionMode finish the action mode and hide the
                    // row checkboxes.
                    mSelectedCompetitionDataList = null;
                    mSettingsFavCompetitionAdapter.setCompetitionList(mCompetitionDataList);
                    showDeleteToast(list);
                }
                display();
                displayActionMode();
            } else {
                Intent searchIntent = new Intent(getContext(), SearchActivity.class);
                searchIntent.putExtra("positionTab", 3);
                startActivity(searchIntent, null);
            }
        });
    }

    @Override
    public void onStop() {
        // A pending deletion is committed now instead of being dropped when the fragment leaves
        // the screen. Finishing the action mode also resets the edit state.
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

    private void display() {
        if(mNoData != null){
            // A null or empty list shows the no-data view and the add button and hides the bottom
            // button under the list. A non-empty list does the reverse.
            mNoData.setVisibility(mCompetitionDataList != null && mCompetitionDataList.size() != 0 ? View.GONE : View.VISIBLE);
            mNoFavLayout.setVisibility(mCompetitionDataList != null && mCompetitionDataList.size() != 0 ? View.GONE : View.VISIBLE);
        }
        if (mNoFavButtonLayoutRv != null)
            mNoFavButtonLayoutRv.setVisibility(mCompetitionDataList != null && mCompetitionDataList.size() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.setiing_fav_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.settings_fav_delete_menu:
                if(mCompetitionDataList != null && mCompetitionDataList.size() > 0){
                    // a null entry opens the selection mode without selecting any competition
                    onCompetitionDetailSelected(null);
                }
                else{
                    Toast.makeText(getContext(), getResources().getString(R.string.NO_COMPETITION_DELETE), Toast.LENGTH_SHORT).show();
                        // mutate() gives this icon its own drawable state, so dimming it to alpha
                        // 100 does not change other users of the same drawable.
                        item.getIcon().mutate().setAlpha(100);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The search item, which comes from another menu, is hidden on this screen.
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        if(searchItem != null)
            searchItem.setVisible(false);

        //if there's no competition in the fav list, the delete icon is dimmed
        MenuItem deleteMenu= menu.findItem(R.id.settings_fav_delete_menu);
        if(deleteMenu != null){
            if(mCompetitionDataList == null|| mCompetitionDataList.size() == 0){
                deleteMenu.getIcon().mutate().setAlpha(100);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * The same list object is stored here and passed to the adapter, whose in-place sort also
     * reorders this fragment's list.
     */
    public void setCompetitionList(List<CompetitionData> competitionDetailList){
        mCompetitionDataList = competitionDetailList;

        mSettingsFavCompetitionAdapter.setCompetitionList(competitionDetailList);
        display();
    }

    @Override
    public void onCompetitionDetailSelected(CompetitionData competitionData) {
        // Each call toggles one entry. For example, from the menu with no selection the list
        // becomes [null], the action mode opens titled with 0 selected, and displayActionMode then
        // clears the null placeholder, leaving an empty selection.
        this.isInEditMode = true;
        mNoFavButtonRv.setText(getResources().getString(R.string.SETTINGS_FAVORITES_REMOVE_SELECTIONS));
        mNoFavButtonRv.setBackgroundColor(getResources().getColor(R.color.redButton));

        if(mSelectedCompetitionDataList == null){
            mSelectedCompetitionDataList= new ArrayList<>();
        }

        // Tapping a selected row again deselects it. An empty selection still keeps selection mode
        // on because the list stays non-null.
        if(mSelectedCompetitionDataList.indexOf(competitionData) == -1){
            mSelectedCompetitionDataList.add(competitionData);
        }
        else{
            mSelectedCompetitionDataList.remove(competitionData);
        }

        displayActionMode();
    }

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.settings_fav_contextual, menu);
            // When the first entry is the null placeholder it is left out of the count, so [null]
            // gives a title of 0.
            if (mSelectedCompetitionDataList.size() > 0 && mSelectedCompetitionDataList.get(0) != null) {
                mode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedCompetitionDataList.size()));
            } else if (mSelectedCompetitionDataList.size() > 0 && mSelectedCompetitionDataList.get(0) == null) {
                mode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedCompetitionDataList.size() - 1));
            }

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu never changes after creation, so no update is reported.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()){
                case R.id.settings_fav_contextual_checkbox:
                    // The checkbox item toggles select-all: with 3 of 3 selected it clears the
                    // selection, and with 1 of 3 it selects all 3.
                    if(mCompetitionDataList.size() == mSelectedCompetitionDataList.size()){
                        mSelectedCompetitionDataList.clear();
                    }
                    else{
                        mSelectedCompetitionDataList.clear();
                        mSelectedCompetitionDataList.addAll(mCompetitionDataList);
                    }
                    displayActionMode();
                    break;
                case R.id.settings_fav_contextual_trash:
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mRunnable.run();
                    }

                    List<CompetitionData> list = new ArrayList<>();
                    if (mSelectedCompetitionDataList !=null && mSelectedCompetitionDataList.size()>0) {
                        for (CompetitionData data : mSelectedCompetitionDataList) {
                            mCompetitionDataList.remove(data);
                            list.add(data);
                        }
                        mSelectedCompetitionDataList = null;
                        mSettingsFavCompetitionAdapter.setCompetitionList(mCompetitionDataList);
                        showDeleteToast(list);
                    }
                    display();
                    displayActionMode();
                    break;

            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mNoFavButtonRv.setText(getResources().getString(R.string.SETTINGS_FAVORITES_ADD_MATCH));
            mNoFavButtonRv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            isInEditMode = false;
            mActionMode = null;
            mSelectedCompetitionDataList = null;
            displayActionMode();
        }
    };

    private void displayActionMode(){

        // A non-null selection, even an empty one, keeps the action mode open. A null selection
        // ends it.
        if(mSelectedCompetitionDataList != null){
            if(mActionMode != null){
                mActionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED,mSelectedCompetitionDataList.size()));
            }
            else if(getActivity() != null){
                mActionMode = ((MainActivity)getActivity()).startSupportActionMode(mActionModeCallback);
            }

            MenuItem item = mActionMode.getMenu().findItem(R.id.settings_fav_contextual_checkbox);

            // The select-all icon shows as full only when every competition is selected and the
            // first entry is a real item, not the null placeholder.
            if(mCompetitionDataList.size() == mSelectedCompetitionDataList.size() && mSelectedCompetitionDataList.get(0) != null){
                item.setIcon(R.drawable.checkbox_full);
            }
            else{
                if(mSelectedCompetitionDataList.size() > 0 && mSelectedCompetitionDataList.get(0) == null){
                    mSelectedCompetitionDataList.clear();
                }
                item.setIcon(R.drawable.checkbox_empty);
            }
        }
        else if(mActionMode != null){
            mActionMode.finish();
        }
        // Every path pushes the current selection, so the adapter rebinds its checkboxes after
        // each change.
        mSettingsFavCompetitionAdapter.setSelectedCompetitionDetailList(mSelectedCompetitionDataList);
    }

    private void showDeleteToast(List<CompetitionData> competitionDataList){
        // The title reports how many competitions this deletion removed.
        mToastTitle.setText(getResources().getString(R.string.SETTINGS_FAV_DELETED,competitionDataList.size()));
        mToastContainer.setVisibility(View.VISIBLE);

        // Undo cancels the commit, adds the items back to the list and re-selects them. The
        // re-selection reopens the action mode with those rows checked.
        mToastButton.setOnClickListener(v -> {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;

            if(mSelectedCompetitionDataList == null){
                mSelectedCompetitionDataList = new ArrayList<>();
            }

            for(CompetitionData data: competitionDataList){
                mSelectedCompetitionDataList.add(data);
                mCompetitionDataList.add(data);
            }

            mSettingsFavCompetitionAdapter.setCompetitionList(mCompetitionDataList);
            display();
            displayActionMode();

            mToastContainer.setVisibility(View.GONE);
        });

        // The commit removes each competition's entry, keyed by its call ID, from the
        // "pref_single_f_c" preferences, then passes all the IDs to Favoris.removeCompetitions and
        // hides the toast.
        mRunnable = () -> {
            List<Integer> list= new ArrayList<>();
            for(CompetitionData data: competitionDataList){
                list.add(data.getCallID());
                if (getContext() != null) {
                    getContext().getSharedPreferences("pref_single_f_c", Context.MODE_PRIVATE).edit().remove(String.valueOf(data.getCallID())).apply();
                }
            }

            Favoris.removeCompetitions(getContext(), list, null);
            mToastContainer.setVisibility(View.GONE);
            mRunnable = null;
        };

        // The user has 5000 ms to press undo before the removal is stored.
        mHandler.postDelayed(mRunnable,5000);

    }
}
