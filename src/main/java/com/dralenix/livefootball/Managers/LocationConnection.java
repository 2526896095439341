/*
 * Keeps one process-wide instance that shows an explanation dialog before a runtime permission
 * request, and tracks the app's version code across launches. The dialog's two buttons either
 * start the system permission request or record a refusal. Each button writes the
 * "permission_rejected" flag to the default shared preferences and logs an analytics event through
 * TrackerManager. getVersionCode compares the installed version code with the one stored under
 * "app_version_p" and sets "is_updated", so other code can tell an upgrade from an ordinary
 * launch.
 */
package com.dralenix.livefootball.Managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;

public class LocationConnection {

    /**
     * Marked volatile so that the double-checked locking in getInstance never hands another thread
     * a partly built instance.
     */
    private static volatile LocationConnection ourInstance = null;
    /**
     * One field is shared by every call and every activity, so it keeps a second dialog from
     * opening while the first is still on screen.
     */
    private AlertDialog mAlertDialog;

    public static LocationConnection getInstance() {
        if (ourInstance == null) {
            synchronized (LocationConnection.class) {
                if (ourInstance == null)
                    ourInstance = new LocationConnection();
            }
        }
        return ourInstance;
    }

    private LocationConnection() {
        Tracker.log("LocationConnection");
    }

    public void showDialog(String message, String title, final Activity activity, final String permission, final int requestCode) {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        mAlertDialog = new AlertDialog.Builder(activity).create();
        // A touch outside the dialog does not dismiss it, so the user has to choose a button to
        // get a flag written.
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setTitle(title);
        mAlertDialog.setMessage(message);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.QUIT_POPUP_BUTTON_OK),
                (dialog, which) -> {
                    TrackerManager.track(activity, "localisation-oui");
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    // The flag is cleared as soon as the request starts, before the user has
                    // answered the system prompt.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("permission_rejected", false).apply();
                });
        mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.QUIT_POPUP_BUTTON_KO),
                (dialog, which) -> {
                    // When the activity is finishing, nothing is tracked or stored and the dialog
                    // is not dismissed here.
                    if (!activity.isFinishing() && dialog != null) {
                        TrackerManager.track(activity, "localisation-non");
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("permission_rejected", true).apply();
                        dialog.dismiss();
                    }
                });
        // Showing a dialog for a finishing activity can fail with a window token error, so in that
        // case the dialog is built but never shown.
        if (!activity.isFinishing()) {
            mAlertDialog.show();
        }
    }

    public void getVersionCode(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int versionPref = sharedPreferences.getInt("app_version_p", 0);
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int newVersion = pInfo.versionCode;
            // Example: stored 0 (first run) stores the current code and leaves is_updated alone;
            // stored 5 and installed 5 sets is_updated false; stored 5 and installed 6 stores 6
            // and sets is_updated true.
            if (versionPref == 0) {
                sharedPreferences.edit().putInt("app_version_p", newVersion).apply();
            } else if (newVersion == versionPref) {
                sharedPreferences.edit().putBoolean("is_updated", false).apply();
            } else {
                sharedPreferences.edit().putInt("app_version_p", newVersion).apply();
                sharedPreferences.edit().putBoolean("is_updated", true).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, both preferences stay as they were.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
