/*
 * Shows a dialog with four tappable rows that each report a fixed duration to a Delegate: 2, 4,
 * 12, or -1 for the "allways" row. The dialog stores no choice itself; the host attaches itself
 * with setDelegate and decides what each value means.
 */
package com.dralenix.livefootball.settings.notif;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.livefootball.R;

import roboguice.fragment.RoboDialogFragment;
import roboguice.inject.InjectView;

/**
 * Settings push notification dialog fragment
 */
public class SettingsNotifSilentDialogFragment extends RoboDialogFragment {

    public static final String TAG = "SettingsNotifSilentDialogFragment";

    /**
     * These rows are injected by RoboGuice after the view is created. Each row maps to one
     * duration.
     */
    @InjectView(R.id.settings_notification_silent_fragment_2)
    private View m2;
    @InjectView(R.id.settings_notification_silent_fragment_4)
    private View m4;
    @InjectView(R.id.settings_notification_silent_fragment_12)
    private View m12;
    @InjectView(R.id.settings_notification_silent_fragment_allways)
    private View mAllways;

    /**
     * Must be set through setDelegate before a duration is tapped.
     */
    private Delegate mDelegate;

    /**
     * Creates a new instance
     *
     * @return an instance of this fragment
     */
    public static SettingsNotifSilentDialogFragment getInstance() {
        return new SettingsNotifSilentDialogFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_notification_silent_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each view reports its duration when tapped. Always reports -1, which SettingsNotifFragment
        // stores as the silent-on value.
        m2.setOnClickListener(v -> mDelegate.SettingsNotifSilentDialogFragment_durationClicked(2));
        // mDelegate is read when the row is tapped, not when the listener is set, so setDelegate
        // may also be called after onViewCreated.
        m4.setOnClickListener(v -> mDelegate.SettingsNotifSilentDialogFragment_durationClicked(4));
        m12.setOnClickListener(v -> mDelegate.SettingsNotifSilentDialogFragment_durationClicked(12));
        mAllways.setOnClickListener(v -> mDelegate.SettingsNotifSilentDialogFragment_durationClicked(-1));
    }

    /*--------------------------------------------------------------------------------------------*
     * Setup
     *--------------------------------------------------------------------------------------------*/

    public void setDelegate(Delegate delegate) {
        // Replaces any earlier delegate. Only the latest one receives taps.
        mDelegate = delegate;
    }

    /**
     * Callback for the host. durationClicked receives 2, 4, 12 or -1, depending on the row tapped.
     */
    public interface Delegate {
        void SettingsNotifSilentDialogFragment_durationClicked(long duration);
    }
}
