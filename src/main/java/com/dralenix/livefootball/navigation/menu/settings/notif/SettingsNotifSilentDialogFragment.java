package com.dralenix.livefootball.Navigation.Menu.Settings.notif;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

/**
 * Dialog offering silent-notification durations. Results leave only through Delegate, which is a
 * plain field set after construction and kept in no arguments bundle.
 */
public class SettingsNotifSilentDialogFragment extends DialogFragment {

    public static final String TAG = "SettingsNotifSilentDialogFragment";

    //Constructor
    public SettingsNotifSilentDialogFragment() {

        Tracker.log(TAG);

    }

    //Instance
    public static SettingsNotifSilentDialogFragment getInstance(){
        // Builds the fragment with no arguments, so setDelegate has to be called on every new
        // instance.
        return new SettingsNotifSilentDialogFragment();
    }

    //Delegate
    private Delegate mDelegate;
    /**
     * Receives the chosen duration as a long: 2, 4 or 12 as the buttons name them, -1 for always.
     */
    interface Delegate{
        void SettingsNotifSilentDialogFragment_durationClicked(long duration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settings_notification_silent_fragment, container, false);

        //Buttons, each reporting its duration when tapped
        view.findViewById(R.id.settings_notification_silent_fragment_2).setOnClickListener(v -> reportDuration(2));
        view.findViewById(R.id.settings_notification_silent_fragment_4).setOnClickListener(v -> reportDuration(4));
        view.findViewById(R.id.settings_notification_silent_fragment_12).setOnClickListener(v -> reportDuration(12));
        view.findViewById(R.id.settings_notification_silent_fragment_allways).setOnClickListener(v -> reportDuration(-1));

        //Return
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    // The delegate is not restored when the dialog is recreated, so a tap then reports nothing.
    private void reportDuration(long duration) {
        if (mDelegate != null) mDelegate.SettingsNotifSilentDialogFragment_durationClicked(duration);
    }

    //Setter
    public void setDelegate(Delegate delegate){
        // The delegate is lost when the system recreates the fragment, so the owner must set it
        // again.
        mDelegate = delegate;
    }

}
