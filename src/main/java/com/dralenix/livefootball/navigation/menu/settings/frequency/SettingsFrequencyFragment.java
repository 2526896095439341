package com.dralenix.livefootball.Navigation.Menu.Settings.frequency;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.EditableTitleDelegate;
import com.dralenix.livefootball.Utils.Tracker;

/**
 * ******************************************************************************
 * The fragment responsible for Setting frequency
 * ******************************************************************************
 */
public class SettingsFrequencyFragment extends Fragment {

    public static final String TAG = "SettingsFrequencyFragment";

    /**
     * Slider range in minutes: 15 to 120 in steps of 5, which gives 22 positions (0 to 21).
     */
    private static final int TIME_MIN = 15;
    private static final int TIME_MAX = 120;
    private static final int TIME_STEP = 5;


    // ******************************************************************************
    // Member Variables
    // ******************************************************************************

    /**
     * Parent to delegate reading and storing the refresh time interval.
     */
    private Delegate mDelegate;

    /**
     * Displaying the choosen time.
     */
    private TextView mTimeTV;
    /**
     * SeekBar used to choose the refresh frequency.
     */
    private SeekBar mSeekBar;

    /**
     * Class constructor.
     */
    public SettingsFrequencyFragment() {
        // Fragments are recreated through this public no-argument constructor, so arguments cannot
        // be passed here.
        Tracker.log(TAG);
    }

    /**
     * Create a new instance of the Settings Frequency Fragment.
     *
     * @return The created instance.
     */
    public static SettingsFrequencyFragment getInstance() {
        return new SettingsFrequencyFragment();
    }

    // ******************************************************************************
    // Override - Constructor and View lifecycle
    // ******************************************************************************

    /**
     * Connect the fragment to its delegate.
     *
     * @param context The given interface.
     *
     * @throws ClassCastException Thrown if the given class doesn't implement the
     *                            given Delegate interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement Delegate. The failure is recorded in Crashlytics,
            // then rethrown with a clearer message.
            mDelegate = (Delegate) context;
        } catch (ClassCastException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new ClassCastException(
                    context.toString() + " must implement " +
                            TAG + ".Delegate");
        }
    }

    /**
     * The fragment is visible. Update the title.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            ((EditableTitleDelegate) getActivity()).setTitle(getString(R.string.SETTINGS_REFRESH_FREQUENCY));
        }
    }

    // ******************************************************************************
    // Override - Lifecycle callbacks
    // ******************************************************************************

    /**
     * Called when the fragment is first initialized.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_frequency_fragment, container, false);

        mTimeTV = view.findViewById(R.id.settings_frequency_fragment_time);
        mSeekBar = view.findViewById(R.id.settings_frequency_fragment_seekbar);

        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Hide the search item of the menu.
     *
     * @param menu The options menu in which items are placed.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        if (item != null) {
            item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called when the view is created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The SeekBar counts steps, not minutes. (120 - 15) / 5 = 21, so progress 21 means 120
        // minutes.
        mSeekBar.setMax((TIME_MAX - TIME_MIN) / TIME_STEP);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This also fires for the setProgress call below, not only for user drags. For
                // example, progress 6 gives 6 * 5 + 15 = 45 minutes.
                setTime(progress * TIME_STEP + TIME_MIN);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The listener is set before the progress, so the initial position goes through setTime
        // and fills the label.
        int time = mDelegate.SettingsFrequencyFragment_getTimeInterval();
        // Integer division rounds down to a step. A stored 47 gives (47 - 15) / 5 = 6, which shows
        // as 45. The SeekBar clamps results outside 0..21.
        mSeekBar.setProgress((time - TIME_MIN) / TIME_STEP);
        // Progress 0 equals the default, so no change callback fires; fill the label directly.
        if (mSeekBar.getProgress() == 0) {
            setTime(TIME_MIN);
        }
    }

    /**
     * Displaying the time.
     *
     * @param time The given time to be displayed.
     */
    private void setTime(int time) {
        if (mTimeTV != null) {
            mTimeTV.setText(String.valueOf(time));
        }
        // Called on every progress change, including each step while dragging, so the delegate
        // receives intermediate values.
        mDelegate.SettingsFrequencyFragment_setTimeInterval(time);
    }

    // ******************************************************************************
    // Delegate interface.
    // ******************************************************************************

    /**
     * Delegate prototype
     */
    public interface Delegate {
        /**
         * Method used by the Settings Frequency Fragment to get the fragment's delegate
         * data - Time Interval.
         *
         * @return The time interval.
         */
        int SettingsFrequencyFragment_getTimeInterval();


        /**
         * Method used by the Settings Frequency Fragment to pass on the newly chosen time.
         *
         * @param time The time interval.
         */
        void SettingsFrequencyFragment_setTimeInterval(int time);
    }
}
