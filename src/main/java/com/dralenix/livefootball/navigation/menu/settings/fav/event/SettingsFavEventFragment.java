/*
 * Shows the user's favourite matches in a list and lets them delete entries with a one-second undo
 * window before the deletion is saved. The list arrives through setEventList, and
 * onActivityCreated and every later change pass it through setEventAdapterList, which drops
 * finished matches when the stored hide-finished preference is on and switches between the
 * empty-state and add-match views. A long click, the trash menu item or the past-event item starts
 * a deletion flow: entries leave mEventList at once, but storage is only cleared when the delayed
 * mRunnable fires, is run early by a newer deletion, or is run by onStop. The toast's undo button
 * cancels that runnable and puts the entries back as a selection, so the contextual action mode,
 * driven by mSelectedEventList, shows them again.
 */
package com.dralenix.livefootball.Navigation.Menu.Settings.fav.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Composants.RecordDialogFragment;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Managers.Favoris;
import com.dralenix.livefootball.Navigation.Card.Event.EventFragment;
import com.dralenix.livefootball.Navigation.Menu.Settings.fav.SettingsFavFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Event;
import com.dralenix.livefootball.WebServices.Models.EventFav;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Fragment} subclass.
 */
public class SettingsFavEventFragment extends Fragment implements SettingsFavEventAdapter.Listener {


    // METIER
    public static final String TAG = "SettingsFavEventFragment";
    /**
     * Full favourite list, held by reference to the list given to setEventList, so every removal
     * or undo here also changes the caller's list.
     */
    private ArrayList<EventFav> mEventList;
    /**
     * Entries picked in edit mode. Null means the action mode should be closed; a list, even an
     * empty one, means it should be shown. A leading null entry is the placeholder added when the
     * trash menu item calls onEventLongClick(null).
     */
    private ArrayList<EventFav> mSelectedEventList;
    /**
     * Pending save of the last deleted batch, posted to mHandler; null when nothing is waiting.
     * Only one batch can be pending, so each new deletion runs the old one first.
     */
    private Runnable mRunnable;

    // ADAPTER
    private final SettingsFavEventAdapter mSettingsFavEventAdapter = new SettingsFavEventAdapter();

    /**
     * Host activity callback, cast and checked in onAttach.
     */
    private SettingsFavFragment.Listener mListener;
    /**
     * Built without a looper argument, so it posts to the looper of the thread that creates the
     * fragment.
     */
    private final Handler mHandler = new Handler();

    // VIEW
    private ActionMode mActionMode;
    /**
     * Hide-finished-matches toggle, backed by the Parameters preference.
     */
    private Switch mEndMatchSwitch;
    private View mNoData;
    private View mNoFavButton;
    /**
     * Add-match button shown while the list is empty; mNoFavButtonLayoutRv is its counterpart
     * shown under a non-empty list.
     */
    private RelativeLayout mNoFavButtonLayout;
    private RecyclerView mRecyclerView;
    private View mToastContainer;
    private TextView mToastTitle;
    private TextView mToastButton;
    /**
     * Holds the end-match switch and is visible only while mEventList has a finished match.
     */
    private LinearLayout matchEndContainer;
    private RelativeLayout mNoFavButtonLayoutRv;
    private TextView mNoFavButtonRv;


    // FIELDS
    private boolean isInEditMode = false;


    // ------------------------------- //
    //           FACTORY               //
    // ------------------------------- //

    public SettingsFavEventFragment() {
        // Runs on every construction, including when the framework re-creates the fragment.
        Tracker.log(TAG);
    }

    /**
     * Takes no arguments; the data comes later through setEventList.
     */
    public static SettingsFavEventFragment getInstance() {
        // Build the Instance
        return new SettingsFavEventFragment();
    }


    // ------------------------------- //
    //        FRAGMENT REFERENCE       //
    // ------------------------------- //

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter lives as long as the fragment, so wiring its listener once here also covers
        // every re-created view.
        mSettingsFavEventAdapter.setListener(this);
    }

    // ------------------------------- //
    //      FRAGMENT LIFECYCLE         //
    // ------------------------------- //

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // The host must implement the listener; a failed cast is recorded in Crashlytics and
        // rethrown with a clearer message, so attaching fails.
        try {
            this.mListener = (SettingsFavFragment.Listener) context;
        } catch (ClassCastException e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(context.toString() + " must implement SettingsFavFragment.Listener");
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the setHasOptionsMenu(true) made in onCreateView.
        setHasOptionsMenu(false);
        super.onDestroy();
    }


    // ------------------------------- //
    //      FRAGMENT INTERFACE         //
    // ------------------------------- //

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.settings_fav_event_fragment, container, false);

        // NO DATA
        mNoData = view.findViewById(R.id.settings_fav_event_fragment_no_data);

        // RV
        mRecyclerView = view.findViewById(R.id.settings_fav_event_fragment_recycler_view);

        // TOAST + END MATCH SWITCH;
        mToastContainer = view.findViewById(R.id.settings_fav_event_fragment_toast_container);
        mToastTitle = view.findViewById(R.id.settings_fav_event_fragment_toast_title);
        mToastButton = view.findViewById(R.id.settings_fav_event_fragment_toast_button);
        mEndMatchSwitch = view.findViewById(R.id.settings_fav_event_fragment_match_end_switch);


        // ADD MATCH
        mNoFavButtonLayout = view.findViewById(R.id.settings_fav_event_fragment_add_event_button);
        mNoFavButton = view.findViewById(R.id.settings_fav_fragment_no_fav_button);

        // Layout and button shown below a non-empty list; the button's text and colour change
        // between add-match and remove-selection with edit mode.
        mNoFavButtonLayoutRv = view.findViewById(R.id.settings_fav_event_fragment_add_event_layout_rv);
        mNoFavButtonRv = view.findViewById(R.id.settings_fav_event_fragment_add_event_button_rv);

        // SWITCH END GAME
        matchEndContainer = view.findViewById(R.id.settings_fav_event_fragment_match_end_container);

        // OPTION MENU
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A null list, before setEventList is called, hides the end-match container.
        super.onViewCreated(view, savedInstanceState);

        // SWITCH MATCH END
        if (haveEndMatchInList()) {
            matchEndContainer.setVisibility(View.VISIBLE);
        } else {
            matchEndContainer.setVisibility(View.GONE);
        }

        // RV
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mSettingsFavEventAdapter);

        // SWITCH
        if (getActivity() != null) {
            // The stored value is read before the listener is attached, so restoring it does not
            // trigger a save.
            mEndMatchSwitch.setChecked(Parameters.isHiddenMatchEnd(getActivity()));
        }
        mEndMatchSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {

            // Saves the preference and refilters the adapter; nothing is saved while no list has
            // been set or the fragment is detached.
            if (mEventList != null && getActivity() != null) {
                Parameters.setHiddenMatchEnd(getActivity(), isChecked);
                setEventAdapterList(getActivity(), mEventList);
            }
        });

        mNoFavButton.setOnClickListener((view1) -> {

            // Empty-state button asks the host to open the match list.
            mListener.SettingsFavFragment_matchList();
        });

        mNoFavButtonRv.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View view) {
                // In edit mode this button deletes the selection, just like the action mode's
                // trash item; otherwise it opens the match list.
                if (isInEditMode) {
                    // Saves any earlier pending batch now, because showDeleteToast below replaces
                    // mRunnable and the earlier batch would never be saved.
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mRunnable.run();
                    }

                    List<EventFav> listToDelete = new ArrayList<>();

                    // Example: with 5 favourites and 2 selected, removeEvent drops both by id, the
                    // adapter receives 3 entries and the toast reports 2 deleted.
                    if (mSelectedEventList.size() > 0) {
                        for (int i = 0; i < mSelectedEventList.size(); i++) {
                            removeEvent(mSelectedEventList.get(i).getEvent().getId());
                            listToDelete.add(mSelectedEventList.get(i));

                        }
                        mSelectedEventList = null;
                        setEventAdapterList(getActivity(), mEventList);

                        showDeleteToast(listToDelete);
                    }

                    // The selection is now null, so the action mode is finished.
                    displayActionMode();
                } else {
                    mListener.SettingsFavFragment_matchList();
                }

            }
        });

        // MAJ VIEW
        displayActionMode();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First fill of the adapter; a null context skips the hide-finished filter.
        setEventAdapterList(getContext(), mEventList);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Search is not offered on this screen, so the item is hidden if another menu source added
        // it.
        MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null) {
            item.setVisible(false);
        }

        MenuItem deleteIcon = menu.findItem(R.id.settings_fav_delete_menu);

        if (deleteIcon != null) {
            if (mEventList == null || mEventList.size() == 0) {
                // Dims the trash icon when there is nothing to delete; mutate keeps the alpha
                // change off other users of the same drawable.
                deleteIcon.getIcon().mutate().setAlpha(100);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.settings_fav_option, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {

            case R.id.settings_fav_delete_menu:

                if (mEventList != null && mEventList.size() > 0) {
                    // Null enters edit mode with no real entry; the placeholder sets a zero count
                    // in the title and is cleared by displayActionMode.
                    onEventLongClick(null);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.NO_MATCH_DELETE), Toast.LENGTH_SHORT).show();
                    // Dims the icon once more after telling the user there is nothing to delete.
                    item.getIcon().mutate().setAlpha(100);


                }
                return true;

            case R.id.settings_fav_option_past_event:

                final List<EventFav> listOfEndEvents = new ArrayList<>();

                // Finished entries are collected first and removed in a second loop, since
                // removing from mEventList while iterating it would throw
                // ConcurrentModificationException.
                if (mEventList != null) {
                    for (EventFav event : mEventList) {
                        if (event.getEvent().getState() == Event.State.FINISHED) {
                            listOfEndEvents.add(event);
                        }
                    }

                    for (EventFav eventFav : listOfEndEvents) {
                        mEventList.remove(eventFav);
                    }
                }

                // Passes the already shortened list to the adapter.
                setEventAdapterList(getActivity(), mEventList);

                if (listOfEndEvents.size() > 0) {
                    // As with the trash action, the batch still pending is committed first,
                    // because showDeleteToast overwrites mRunnable.
                    if (mRunnable != null) {
                        mHandler.removeCallbacks(mRunnable);
                        mRunnable.run();
                    }
                    showDeleteToast(listOfEndEvents);
                } else {
                    // No finished match, so there is nothing to undo and no batch is scheduled.
                    Toast.makeText(getContext(), getString(R.string.SETTINGS_FAV_NO_ENDED_EVENT), Toast.LENGTH_SHORT).show();
                }

                // After the removal above no finished match is left, so this normally hides the
                // container.
                if (haveEndMatchInList()) {
                    matchEndContainer.setVisibility(View.VISIBLE);
                } else {
                    matchEndContainer.setVisibility(View.GONE);
                }

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onStop() {
        // Saves a pending deletion at once while the context is still available; leaving the
        // screen ends the undo window.
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable.run();
            mRunnable = null;
        }

        if (mActionMode != null) {
            // Finishing calls onDestroyActionMode, which resets edit mode and the selection.
            mActionMode.finish();
            mActionMode = null;
        }

        super.onStop();
    }


    // ------------------------------- //
    //             METIER              //
    // ------------------------------- //

    public void setEventList(Context context, ArrayList<EventFav> eventList) {
        // The context is not used, and the adapter is not refreshed here; onActivityCreated or the
        // next change pushes the list.
        mEventList = eventList;
    }


    /**
     * True as soon as one entry is finished; false for a null or empty list.
     */
    private boolean haveEndMatchInList() {
        if (mEventList != null) {
            for (EventFav event : mEventList) {
                if (event.getEvent().getState() == Event.State.FINISHED) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setEventAdapterList(Context context, List<EventFav> eventList) {
        // Example: 4 entries, 1 finished, preference on: the adapter gets 3 entries and the
        // add-match layout under the list is shown.
        if (context != null && eventList != null && Parameters.isHiddenMatchEnd(context)) {
            ArrayList<EventFav> finalEventList = new ArrayList<>();
            for (EventFav event : eventList) {
                if (event.getEvent().getState() != Event.State.FINISHED) {
                    finalEventList.add(event);
                }
            }
            mSettingsFavEventAdapter.setEventList(finalEventList);
            // The views are null until onCreateView runs, so only the adapter is updated then;
            // mNoData stands in as the check for all three.
            if (mNoData != null) {
                mNoData.setVisibility(finalEventList.size() == 0 ? View.VISIBLE : View.GONE);
                mNoFavButtonLayout.setVisibility(finalEventList.size() == 0 ? View.VISIBLE : View.GONE);
                mNoFavButtonLayoutRv.setVisibility(finalEventList.size() == 0 ? View.GONE : View.VISIBLE);
            }
        } else {
            // Unfiltered path, also taken for a null list, which shows the empty state.
            mSettingsFavEventAdapter.setEventList(eventList);

            if (mNoData != null) {
                mNoData.setVisibility(eventList == null || eventList.size() == 0 ? View.VISIBLE : View.GONE);
                mNoFavButtonLayout.setVisibility(eventList == null || eventList.size() == 0 ? View.VISIBLE : View.GONE);
                mNoFavButtonLayoutRv.setVisibility(eventList == null || eventList.size() == 0 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Syncs the action mode, the checkbox icon and the adapter's selection with
     * mSelectedEventList.
     */
    private void displayActionMode() {

        if (mSelectedEventList != null) {
            if (mActionMode != null) {
                mActionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList.size()));
            } else {
                if (getActivity() != null) {
                    // Casts the host to MainActivity to start the contextual bar with
                    // mActionModeCallback, which sets the first title.
                    mActionMode = ((MainActivity) getActivity()).startSupportActionMode(mActionModeCallback);
                }
            }
            final MenuItem checkboxMenu = mActionMode.getMenu().findItem(R.id.settings_fav_contextual_checkbox);

            // The checkbox shows full only when every favourite is selected and no placeholder
            // leads; example: 3 favourites with all 3 picked. A leading null placeholder is
            // cleared here, leaving an empty selection.
            if (mEventList != null && mEventList.size() == mSelectedEventList.size() && mSelectedEventList.get(0) != null) {
                checkboxMenu.setIcon(R.drawable.checkbox_full);
            } else {
                if (mSelectedEventList.size() > 0 && mSelectedEventList.get(0) == null) {
                    mSelectedEventList.clear();
                }
                checkboxMenu.setIcon(R.drawable.checkbox_empty);
            }

            if (haveEndMatchInList()) {
                matchEndContainer.setVisibility(View.VISIBLE);
            } else {
                matchEndContainer.setVisibility(View.GONE);
            }
        } else {
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
        // Null clears the adapter's selection when edit mode ends.
        mSettingsFavEventAdapter.setSelectedEventList(mSelectedEventList);
    }

    /**
     * Shows the undo toast for a batch already removed from mEventList and schedules its save in
     * one second.
     */
    @SuppressLint("ApplySharedPref")
    private void showDeleteToast(final List<EventFav> listeDeleted) {

        mToastTitle.setText(getResources().getString(R.string.SETTINGS_FAV_DELETED, listeDeleted.size()));
        mToastContainer.setVisibility(View.VISIBLE);

        mToastButton.setOnClickListener((view) -> {
            // Undo cancels the save, appends the entries to the end of mEventList and reselects
            // them, so edit mode resumes with them picked.
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
            if (mSelectedEventList == null) {
                mSelectedEventList = new ArrayList<>();
            }
            for (EventFav eventFav : listeDeleted) {
                mSelectedEventList.add(eventFav);
                mEventList.add(eventFav);
            }
            setEventAdapterList(getActivity(), mEventList);
            displayActionMode();
            mToastContainer.setVisibility(View.GONE);
        });

        // Save step: removes each event's key from the pref_single_f_e preferences, then asks
        // Favoris to drop all the ids in one call.
        mRunnable = () -> {
            List<Integer> eventDeletedIDList = new ArrayList<>();

            for (EventFav eventFav : listeDeleted) {
                eventDeletedIDList.add(eventFav.getEvent().getId());

                if (getContext() != null) {
                    // apply writes in the background, so the save does not block the main thread.
                    getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE).edit().remove(String.valueOf(eventFav.getEvent().getId())).apply();
                }
            }

            Favoris.removeEvents(getContext(), eventDeletedIDList, null);
            mToastContainer.setVisibility(View.GONE);
            // Cleared so later checks find no pending batch.
            mRunnable = null;
        };

        // One-second undo window; onStop or a newer deletion can run it earlier.
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public void onEventLongClick(EventFav event) {

        // Edit mode turns the button under the list into a remove-selection button until
        // onDestroyActionMode.
        isInEditMode = true;

        mNoFavButtonRv.setText(getResources().getString(R.string.SETTINGS_FAVORITES_REMOVE_SELECTIONS));
        mNoFavButtonRv.setBackgroundColor(getResources().getColor(R.color.redButton));

        if (mSelectedEventList == null) {
            mSelectedEventList = new ArrayList<>();
        }
        // Toggles the entry: adds it if it is absent, removes it if it is present, with indexOf
        // comparing entries through equals.
        if (mSelectedEventList.indexOf(event) == -1) {
            mSelectedEventList.add(event);
        } else {
            mSelectedEventList.remove(event);
        }

        displayActionMode();
    }

    @Override
    public void onEventClick(EventFav event) {
        // An id of 0 gets a toast instead of opening the match card in a dialog in the child
        // fragment manager.
        if (event.getEvent().getId() != 0) {
            EventFragment fragment = EventFragment.getInstance(event.getEvent());
            RecordDialogFragment.showFragment(getChildFragmentManager(), fragment);
        } else {
            Toast.makeText(getContext(), R.string.MATCH_NO_CARD, Toast.LENGTH_SHORT).show();

        }
    }

    private void removeEvent(int idEvent) {
        // Removes the entries whose event id matches idEvent from mEventList.
        for (int i = 0; i < mEventList.size(); i++) {
            if (mEventList.get(i).getEvent().getId() == idEvent) {
                mEventList.remove(i);
            }
        }
    }

    /**
     * Contextual bar for edit mode: select-all and delete.
     */
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.settings_fav_contextual, menu);

            // A leading null placeholder is left out of the count, so onEventLongClick(null) shows
            // a title of 0.
            if (mSelectedEventList.size() > 0 && mSelectedEventList.get(0) != null) {
                mode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList.size()));
            } else {
                if (mSelectedEventList.size() > 0 && mSelectedEventList.get(0) == null) {
                    mode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList.size() - 1));
                }
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu was not changed.
            return false;
        }

        @SuppressLint("ApplySharedPref")
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            if (mSelectedEventList != null && mEventList != null) {

                switch (item.getItemId()) {
                    case R.id.settings_fav_contextual_checkbox:

                        // This toggles select-all. If every shown entry is already selected the
                        // selection is cleared; otherwise it is replaced by the shown entries, the
                        // adapter's list, which leaves out finished matches while they are hidden.
                        List<EventFav> shownEventList = mSettingsFavEventAdapter.getEventList();
                        // Example: 4 entries shown and 4 selected clears the selection; 4 shown
                        // and 2 selected selects all 4.
                        if (shownEventList.size() == mSelectedEventList.size()) {
                            mSelectedEventList.clear();
                        } else {
                            mSelectedEventList.clear();
                            mSelectedEventList.addAll(shownEventList);
                        }

                        displayActionMode();
                        break;

                    case R.id.settings_fav_contextual_trash:

                        // Same reason as the bottom button: save the earlier batch before
                        // showDeleteToast replaces mRunnable.
                        if (mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                            mRunnable.run();
                        }

                        List<EventFav> listToDelete = new ArrayList<>();

                        if (mSelectedEventList.size() > 0) {
                            for (int i = 0; i < mSelectedEventList.size(); i++) {
                                removeEvent(mSelectedEventList.get(i).getEvent().getId());
                                listToDelete.add(mSelectedEventList.get(i));

                            }
                            // A null selection makes displayActionMode below finish the action
                            // mode.
                            mSelectedEventList = null;
                            setEventAdapterList(getActivity(), mEventList);

                            showDeleteToast(listToDelete);
                        }

                        displayActionMode();
                        break;
                }
            }

            // Returns false even when the item was handled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Restores the add-match button and clears edit state. With mActionMode already null,
            // displayActionMode only clears the adapter's selection.
            mNoFavButtonRv.setText(getResources().getString(R.string.SETTINGS_FAVORITES_ADD_MATCH));
            mNoFavButtonRv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            isInEditMode = false;
            mActionMode = null;
            mSelectedEventList = null;
            displayActionMode();
        }
    };

}
