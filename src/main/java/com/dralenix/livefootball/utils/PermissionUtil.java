/*
 * Holds permission names, request codes and string keys, and checks whether an activity already
 * holds a permission.
 */
package com.dralenix.livefootball.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public final static String IS_UPDATED = "is_updated";
    public final static String PREVIOUS_APP_VERSION = "app_version_p";
    public final static String LOCATION_PERMISSION_REJECTED = "permission_rejected";

    public final static String STORAGE = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public final static String LOCATION = android.Manifest.permission.ACCESS_COARSE_LOCATION;

    public final static int MY_PERMISSIONS_REQUEST_LOCATION = 8990;
    public final static int MY_PERMISSIONS_REQUEST_STORAGE = 8992;

    /**
     * True only when ContextCompat.checkSelfPermission reports PERMISSION_GRANTED; any other
     * result, including denial, gives false. It checks without asking the user.
     */
    public static boolean isPermissionGranted(Activity activity, String permission){
        if (ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED) {

            return true;
        } else {
            return false;
        }
    }
}
