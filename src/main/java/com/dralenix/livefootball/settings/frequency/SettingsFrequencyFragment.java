/*
 * Lets the user pick a refresh interval from 15 to 120 in steps of 5 with a seek bar, shows the
 * chosen value and passes it to a Delegate that the host context must implement. onAttach casts
 * the context to Delegate, and onViewCreated reads the stored interval from it to position the
 * bar. Every later progress change goes through setTime, which updates the label and calls the
 * delegate's setter. The search menu item is hidden, and on resume the title is set through the
 * activity, which must implement EditableTitleDelegate.
 */
package com.dralenix.livefootball.settings.frequency;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.utils.EditableTitleDelegate;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class SettingsFrequencyFragment extends RoboFragment
{
   public static final String TAG = SettingsFrequencyFragment.class.getSimpleName();

   /* ************************************************************************************************************** */

   // **************************************************
   // Constants
   // **************************************************

   private static final int TIME_MAX = 120;
   /**
    * Together with TIME_STEP these map seek bar progress p to the value p * 5 + 15, so progress 0
    * is 15 and progress 21 is 120.
    */
   private static final int TIME_MIN = 15;
   private static final int TIME_STEP = 5;

   /* ************************************************************************************************************** */

   // **************************************************
   // Attributes
   // **************************************************

   @InjectView(R.id.settings_frequency_fragment_seekbar)
   private SeekBar mSeekBar;

   @InjectView(R.id.settings_frequency_fragment_time)
   private TextView mTimeTV;

   /**
    * Set in onAttach and used without a null check in onViewCreated and setTime, so the fragment
    * must be attached before its view is created.
    */
   private Delegate mDelegate;

   /* ************************************************************************************************************** */

   // **************************************************
   // Static Methods
   // **************************************************

   public static SettingsFrequencyFragment getInstance() {
      SettingsFrequencyFragment fragment = new SettingsFrequencyFragment();
      return fragment;
   }

   /* ************************************************************************************************************** */

   // **************************************************
   // Override Methods
   // **************************************************

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);

      try {
         // A context that does not implement Delegate fails here; the exception is logged to
         // Crashlytics and rethrown with a message naming the required interface.
         mDelegate = (Delegate) context;
      } catch (ClassCastException e) {
         Crashlytics.logException(e);
         throw new ClassCastException(context.toString() + " must implement SettingsFrequencyFragment.Delegate");
      }
   }

   @Override
   public void onResume()
   {
      super.onResume();
      ((EditableTitleDelegate)getActivity()).setTitle(getString(R.string.SETTINGS_REFRESH_FREQUENCY));
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Needed so this fragment receives onPrepareOptionsMenu and can hide the search item.
      setHasOptionsMenu(true);
      return inflater.inflate(R.layout.settings_frequency_fragment, container, false);
   }

   @Override
   public void onPrepareOptionsMenu(Menu menu)
   {
      MenuItem item = menu.findItem(R.id.menu_search);
      if (item != null)
         item.setVisible(false);
      super.onPrepareOptionsMenu(menu);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      // (120 - 15) / 5 = 21, so the bar has 22 positions, progress 0 to 21.
      mSeekBar.setMax((TIME_MAX - TIME_MIN) / TIME_STEP);
      mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Fires for user drags and also for the setProgress call below, so the delegate is
            // written even when the screen only shows the initial value.
            setTime(progress * TIME_STEP + TIME_MIN);
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {

         }
      });

      int initialTime = mDelegate.SettingsFrequencyFragment_getTimeInterval();
      int previousProgress = mSeekBar.getProgress();
      // Integer division truncates, so a stored 37 gives (37 - 15) / 5 = 4 and is shown as 35;
      // values outside 15 to 120 produce a progress outside 0 to 21, which SeekBar clamps to its
      // range.
      mSeekBar.setProgress((initialTime - TIME_MIN) / TIME_STEP);
      // If the progress did not change, the listener is not called, so setTime is called here.
      if (mSeekBar.getProgress() == previousProgress)
         setTime(mSeekBar.getProgress() * TIME_STEP + TIME_MIN);
   }

   /* ************************************************************************************************************** */

   // **************************************************
   // Private Methods
   // **************************************************

   private void setTime(int time) {
      // Only the label is guarded; the delegate below is called on every invocation.
      if (mTimeTV != null) {
         mTimeTV.setText(String.valueOf(time));
      }

      // Because this runs on the initial setProgress too, the stored value is replaced by the
      // snapped one, e.g. 37 is written back as 35.
      mDelegate.SettingsFrequencyFragment_setTimeInterval(time);
   }

   /* ************************************************************************************************************** */

   // **************************************************
   // Interfaces
   // **************************************************

   public interface Delegate {
      /**
       * The host returns the stored interval when the view is created and receives each value the
       * bar produces through the setter.
       */
      int SettingsFrequencyFragment_getTimeInterval();
      void SettingsFrequencyFragment_setTimeInterval(int time);
   }

}
