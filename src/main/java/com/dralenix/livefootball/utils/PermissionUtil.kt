/*
 * Holds request codes, permission names and preference key strings, and checks whether an activity
 * currently holds a given permission.
 */
package com.dralenix.livefootball.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic

object PermissionUtil {

    const val MY_PERMISSIONS_REQUEST_LOCATION = 8990
    const val MY_PERMISSIONS_REQUEST_STORAGE = 8992
    const val STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
    const val LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
    const val PREVIOUS_APP_VERSION = "app_version_p"
    const val IS_UPDATED = "is_updated"
    const val LOCATION_PERMISSION_REJECTED = "permission_rejected"

    /**
     * Both arguments are force-unwrapped, so a null activity or permission throws
     * NullPointerException rather than returning false.
     */
    @JvmStatic
    fun isPermissionGranted(activity: Activity?, permission: String?) =
            ContextCompat.checkSelfPermission(activity!!, permission!!) == PackageManager.PERMISSION_GRANTED
}
