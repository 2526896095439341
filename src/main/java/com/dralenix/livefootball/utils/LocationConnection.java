/*
 * Process-wide singleton with two helpers: a permission rationale dialog and a check of whether
 * the app's version code changed since the last run. The dialog's OK button asks the system for
 * the given permission with the caller's request code, so the activity's permission callback gets
 * the outcome. Both buttons send a tracking event and record the choice under permission_rejected
 * in default shared preferences. getVersionCode keeps the last seen version code and sets
 * is_updated for other code to read.
 */
package com.dralenix.livefootball.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;

import com.crashlytics.android.Crashlytics;
import com.dralenix.livefootball.R;

public class LocationConnection {

    /**
     * Only the most recent dialog is kept; it is used to avoid stacking a second one on the same
     * activity.
     */
    private AlertDialog mAlertDialog;

    private static volatile LocationConnection ourInstance;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static LocationConnection getInstance() {
        if (ourInstance == null) {
            synchronized (LocationConnection.class) {
                if (ourInstance == null) {
                    ourInstance = new LocationConnection();
                }
            }
        }
        return ourInstance;
    }

    private LocationConnection() {
    }

    public void showDialog(String message, String title, final Activity activity, final String permission, final int resultCode) {
        // Skips only when a dialog is already showing for this same activity; a visible dialog for
        // another activity is replaced in the field, not dismissed.
        if (mAlertDialog != null && mAlertDialog.isShowing() && mAlertDialog.getOwnerActivity() == activity) {
            return;
        }
        mAlertDialog = new AlertDialog.Builder(activity).create();
        mAlertDialog.setOwnerActivity(activity);
        // Only outside touches are disabled, so back can still cancel the dialog, and cancelling
        // writes no preference.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(message);
        mAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.QUIT_POPUP_BUTTON_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TrackerManager.track("localisation-oui");
                ActivityCompat.requestPermissions(activity, new String[]{permission}, resultCode);
                // Written before the user answers the system prompt, so the flag records the
                // choice made in this dialog, not whether the permission was granted.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("permission_rejected", false).apply();
            }
        });
        mAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.QUIT_POPUP_BUTTON_KO), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TrackerManager.track("localisation-non");
                dialog.dismiss();
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("permission_rejected", true).apply();
            }
        });
        mAlertDialog.show();
    }

    public void getVersionCode(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // 0 marks a first run with no version stored.
        int appVersionP = preferences.getInt("app_version_p", 0);

        try {
            int appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // On a first run the version is stored but is_updated is not written, so readers get
            // their own default.
            if (appVersionP == 0) {
                preferences.edit().putInt("app_version_p", appVersion).apply();
            } else {
                // Example: stored 41 and installed 42 stores 42 and sets is_updated true; the next
                // launch with 42 sets it false.
                if (appVersion == appVersionP) {
                    preferences.edit().putBoolean("is_updated", false).apply();
                } else {
                    preferences.edit().putInt("app_version_p", appVersion).apply();
                    preferences.edit().putBoolean("is_updated", true).apply();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Crashlytics.logException(e);
        }
    }
}
