/*
 * Lists the user's favourite events, lets the user select rows through a contextual action mode,
 * and deletes selected or finished events behind a five second undo banner. mEventList holds every
 * favourite; setEventAdapterList passes the adapter either that list or a copy without finished
 * events, following the hide-finished preference. A null mSelectedEventList means no selection,
 * and displayActionMode keeps the action mode and the row checkboxes in step with it. A deletion
 * first only drops events from mEventList; mRunnable commits it later, and a newer deletion, the
 * past-events option or onStop runs a pending commit at once.
 */
package com.dralenix.livefootball.settings.fav.event;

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
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.event.EventFragment;
import com.dralenix.livefootball.record.RecordDialogFragment;
import com.dralenix.livefootball.structure.entity.Event;
import com.dralenix.livefootball.utils.Favoris;
import com.dralenix.livefootball.utils.Parameter;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

@SuppressWarnings("UnusedDeclaration")
public class SettingsFavEventFragment extends RoboFragment
                                   implements SettingsFavEventAdapter.Listener {

   public final static String                         TAG = "SettingsFavEventFragment";

   @InjectView(R.id.settings_fav_event_fragment_recycler_view)
   private RecyclerView                               mRecyclerView;

   @InjectView(R.id.settings_fav_event_fragment_match_end_switch)
   private Switch                                     mEndMatchSwitch;

   @InjectView(R.id.settings_fav_event_fragment_no_data)
   private View                                       mNoData;

   @InjectView(R.id.settings_fav_event_fragment_toast_container)
   private View                                       mToastContainer;

   @InjectView(R.id.settings_fav_event_fragment_toast_title)
   private TextView                                   mToastTitle;

   @InjectView(R.id.settings_fav_event_fragment_toast_button)
   private TextView                                   mToastButton;

   private final SettingsFavEventAdapter              mSettingsFavEventAdapter = new SettingsFavEventAdapter();
   private List<Event>                                mEventList;
   private List<Event>                                mSelectedEventList;
   private ActionMode                                 mActionMode;
   private final Handler                              mHandler = new Handler();
   private Runnable                                   mRunnable;

   /**
    * Drives the contextual bar while rows are selected. displayActionMode starts it, and its
    * handlers read and rewrite mSelectedEventList.
    */
   private final ActionMode.Callback                  mActionModeCallback = new ActionMode.Callback() {

      @Override
      public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

         MenuInflater inflater = actionMode.getMenuInflater();
         inflater.inflate(R.menu.settings_fav_contextual, menu);

         // A null first entry is the placeholder added by the delete menu through
         // onEventLongClick(null), so it is left out of the count: a list holding only [null]
         // shows 0 selected.
         if (mSelectedEventList.size() > 0 && mSelectedEventList.get(0) != null) {
            actionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList.size()));
         }
         else if (mSelectedEventList.size() > 0 && mSelectedEventList.get(0) == null) {
            actionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList.size() - 1));
         }

         return true;
      }

      @Override
      public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

         // Both lists may already be null if the bar is still reacting after the selection was
         // cleared; then the click does nothing.
         if (mSelectedEventList != null && mEventList != null) {
            switch (menuItem.getItemId()) {
               case R.id.settings_fav_contextual_checkbox:
                  // Acts as a select-all toggle. Sizes are compared against the shown events, which
                  // leave out finished events when they are hidden.
                  List<Event> visibleEventList = new ArrayList<Event>();
                  for (Event event : mEventList)
                     if (!Parameter.isHiddenMatchEnd(getActivity()) || event.getState() != Event.State.FINISHED)
                        visibleEventList.add(event);
                  // Equal sizes are taken to mean everything is selected, so the tap clears the
                  // selection; otherwise the selection becomes all shown events. E.g. with 5 shown
                  // and 2 selected, one tap selects all 5 and a second tap clears them.
                  if (visibleEventList.size() == mSelectedEventList.size()) {
                     mSelectedEventList.clear();
                  }
                  else {
                     mSelectedEventList.clear();
                     for (Event event : visibleEventList)
                        mSelectedEventList.add(event);
                  }
                  displayActionMode();
                  break;
               case R.id.settings_fav_contextual_trash:
                  // Commits any deletion still inside its undo delay before this one replaces
                  // mRunnable and the banner; run() itself sets mRunnable back to null.
                  if (mRunnable != null) {
                     mHandler.removeCallbacks(mRunnable);
                     mRunnable.run();
                  }

                  final List<Event> toDeleteEventList = new ArrayList<Event>();

                  // With an empty selection nothing is deleted, but displayActionMode still runs
                  // to refresh the bar.
                  if (mSelectedEventList.size() > 0) {
                     for (Event event : mSelectedEventList) {
                        mEventList.remove(event);
                        toDeleteEventList.add(event);
                     }

                     // Nulling the selection before displayActionMode makes that call finish the
                     // action mode, and the rows are rebuilt without the deleted events.
                     mSelectedEventList = null;
                     setEventAdapterList(getActivity(), mEventList);

                     // Toast
                     showDeleteToast(toDeleteEventList);
                  }
                  displayActionMode();
                  break;
            }
         }
         return false;
      }

      @Override
      public void onDestroyActionMode(ActionMode actionMode) {

         // Runs however the bar closes, including finish() from displayActionMode or onStop. With
         // both fields null, displayActionMode only tells the adapter to hide the checkboxes.
         mActionMode = null;
         mSelectedEventList = null;
         displayActionMode();
      }

      @Override
      public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

         return false;
      }
   };

   public static SettingsFavEventFragment getInstance() {
      return new SettingsFavEventFragment();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The fragment handles both row callbacks itself: taps open the event, long presses toggle
      // the selection.
      mSettingsFavEventAdapter.setListener(this);
   }

   @Override
   public void onDestroy() {
      setHasOptionsMenu(false);
      super.onDestroy();
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Enables the options menu so that onCreateOptionsMenu adds the delete and past-event items.
      setHasOptionsMenu(true);
      return inflater.inflate(R.layout.settings_fav_event_fragment, container, false);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      mRecyclerView.setAdapter(mSettingsFavEventAdapter);

      // The switch starts from the stored preference. A change is ignored until an event list
      // exists and the fragment is attached; after that it saves the preference and filters the
      // rows again.
      mEndMatchSwitch.setChecked(Parameter.isHiddenMatchEnd(getActivity()));
      mEndMatchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (mEventList == null || getActivity() == null)
               return;

            Parameter.setHiddenMatchEnd(getActivity(), isChecked);

            setEventAdapterList(getActivity(), mEventList);
         }
      });

      // Brings back the selection bar if a selection already exists when the view is recreated;
      // with a null selection it only passes null to the adapter.
      displayActionMode();
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Shows the list stored by setEventList before the fragment was attached; a null list shows
      // the no-data view.
      setEventAdapterList(getContext(), mEventList);
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu) {
      MenuItem menuSearch = menu.findItem(R.id.menu_search);
      if (menuSearch != null)
         menuSearch.setVisible(false);

      MenuItem menuDelete = menu.findItem(R.id.settings_fav_delete_menu);

      // With no events the delete icon is dimmed to alpha 100 of 255; mutate() keeps the change
      // off the drawable state shared with other uses of that icon.
      if (menuDelete != null && (mEventList == null || mEventList.size() == 0)) {
         menuDelete.getIcon().mutate().setAlpha(100);
      }
      super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.settings_fav_option, menu);

      super.onCreateOptionsMenu(menu, inflater);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case R.id.settings_fav_delete_menu:

            if (mEventList == null || mEventList.size() == 0) {
               Toast.makeText(getContext(), getResources().getString(R.string.NO_MATCH_DELETE), Toast.LENGTH_SHORT).show();
               item.getIcon().mutate().setAlpha(100);
            }
            else
               onEventLongClick(null);
            return true;

         case R.id.settings_fav_option_past_event:
            if (mRunnable != null) {
               mHandler.removeCallbacks(mRunnable);
               mRunnable.run();
               mRunnable = null;
            }

            final List<Event> toDeleteEventList = new ArrayList<Event>();

            if (mEventList != null) {
               // Finished events are collected first and removed in a second loop, because
               // removing from mEventList while iterating it would throw
               // ConcurrentModificationException.
               for (Event event : mEventList) {
                  if (event.getState() == Event.State.FINISHED) {
                     toDeleteEventList.add(event);
                  }
               }
               for (Event event : toDeleteEventList) {
                  mEventList.remove(event);
               }
            }

            // The adapter is refreshed even when nothing was removed; the user then only sees the
            // no-ended-event message.
            setEventAdapterList(getActivity(), mEventList);

            if (toDeleteEventList.size() > 0)
               showDeleteToast(toDeleteEventList);
            else {
               Toast.makeText(getContext(), getString(R.string.SETTINGS_FAV_NO_ENDED_EVENT), Toast.LENGTH_SHORT).show();
            }
            return true;

         default:
            return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onStop() {
      // Leaving the screen commits a pending deletion at once instead of waiting out the delay,
      // and closes the selection bar.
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

   /**
    * Only stores the list; the context is not used and the adapter is not refreshed. The list
    * appears at onActivityCreated or at the next call to setEventAdapterList.
    */
   public void setEventList(Context context, List<Event> eventList) {
      mEventList = eventList;
   }

   private void setEventAdapterList(Context context, List<Event> eventList) {
      // With the hide-finished preference on, the adapter gets a new filtered list, so its
      // in-place sort leaves mEventList unchanged; otherwise it gets mEventList itself, which the
      // sort then reorders.
      if (context != null && eventList != null && Parameter.isHiddenMatchEnd(context)) {
         ArrayList<Event> list = new ArrayList<Event>();
         for (Event event : eventList) {
            if (event.getState() != Event.State.FINISHED)
               list.add(event);
         }
         mSettingsFavEventAdapter.setEventList(list);
         if (mNoData != null)
            mNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
      }
      else {
         mSettingsFavEventAdapter.setEventList(eventList);
         if (mNoData != null)
            mNoData.setVisibility(eventList == null || eventList.size() == 0 ? View.VISIBLE : View.GONE);
      }
   }

   @Override
   public void onEventLongClick(Event event) {
      // Toggles membership by equals. The delete menu passes null, which is added as the
      // placeholder.
      if (mSelectedEventList == null) {
         mSelectedEventList = new ArrayList<Event>();
      }

      if (mSelectedEventList.indexOf(event) == -1) {
         mSelectedEventList.add(event);
      }
      else {
         mSelectedEventList.remove(event);
      }

      displayActionMode();
   }
   @Override
   public void onEventClick(Event event) {
      // An identifier of 0 is handled as an event with no detail card, so a message is shown
      // instead of opening it.
      if (event.getIdentifier() != 0) {
         EventFragment fragment = EventFragment.getInstance(event.getIdentifier());
         RecordDialogFragment.showFragment(getChildFragmentManager(), fragment);
      }
      else {
         Toast.makeText(getContext(), R.string.MATCH_NO_CARD, Toast.LENGTH_SHORT).show();
      }
   }

   private void displayActionMode() {

      if (mSelectedEventList != null) {
         if (mActionMode != null) {
            mActionMode.setTitle(getResources().getString(R.string.SETTINGS_FAV_SELECTED, mSelectedEventList.size()));
         }
         else {
            // Needs the host activity to be MainActivity. Starting the mode calls
            // onCreateActionMode, which inflates the menu and sets the first title.
            mActionMode = ((MainActivity)getActivity()).startSupportActionMode(mActionModeCallback);
         }

         MenuItem menuItem = mActionMode.getMenu().findItem(R.id.settings_fav_contextual_checkbox);

         // The select-all icon compares against the full mEventList, not the filtered rows. A
         // selection that starts with the null placeholder is emptied here, which is how the
         // delete menu ends up with an open bar and nothing selected.
         if (mEventList.size() == mSelectedEventList.size() && mSelectedEventList.get(0) != null) {
            menuItem.setIcon(R.drawable.checkbox_full);
         }
         else {

            if (mSelectedEventList.size() > 0 && mSelectedEventList.get(0) == null)
               mSelectedEventList.clear();

            menuItem.setIcon(R.drawable.checkbox_empty);
         }
      }
      else if (mActionMode != null) {
         mActionMode.finish();
      }

      // Runs on every path so the row checkboxes match the current selection, or are hidden when
      // it is null.
      mSettingsFavEventAdapter.setSelectedEventList(mSelectedEventList);
   }

   private void showDeleteToast(final List<Event> toDeleteEventList) {

      // The banner text counts the events removed in this deletion only; a deletion still pending
      // was committed before this call.
      mToastTitle.setText(getResources().getString(R.string.SETTINGS_FAV_DELETED, toDeleteEventList.size()));
      mToastContainer.setVisibility(View.VISIBLE);
      mToastButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Undo cancels the pending commit and puts the events back into mEventList and the
            // selection. The bar reopens showing what came back, and the adapter's sort puts the
            // rows back in date order.
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;

            if (mSelectedEventList == null) {
               mSelectedEventList = new ArrayList<Event>();
            }

            for (Event event : toDeleteEventList) {
               mSelectedEventList.add(event);
               mEventList.add(event);
            }

            setEventAdapterList(getActivity(), mEventList);
            displayActionMode();
            mToastContainer.setVisibility(View.GONE);
         }
      });
      mRunnable = new Runnable() {
         @Override
         public void run() {
            // The commit removes the preference entry keyed by each event's identifier from the
            // pref_single_f_e file, then passes all identifiers to Favoris.removeEvents in one
            // call.
            List<Integer> events = new ArrayList<Integer>();

            for (Event event : toDeleteEventList) {
               events.add(event.getIdentifier());
               getContext().getSharedPreferences("pref_single_f_e", Context.MODE_PRIVATE)
                     .edit()
                     .remove(String.valueOf(event.getIdentifier()))
                     .apply();
            }

            Favoris.removeEvents(getContext(), events, null);

            mToastContainer.setVisibility(View.GONE);
            mRunnable = null;
         }
      };

      // 5000 ms is the undo window. Code that needs the deletion done sooner removes this callback
      // and calls run() directly.
      mHandler.postDelayed(mRunnable, 5000);
   }


}
