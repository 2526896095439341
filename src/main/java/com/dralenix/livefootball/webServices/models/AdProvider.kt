/*
 * Describes an ad provider parsed from JSON by Gson and runs its interstitial. showInterstitial
 * picks its behaviour from the numeric id. For id 3 it shows InternalInterstitialDialog, but only
 * after interstitialDelay has passed since the time saved under "date" in the "internalAd"
 * preferences, and it saves the time again after each attempt. For id 10 it hands off to the
 * application's fullscreenPlacement and resets the shared isAdClosedClicked flag.
 */
package com.dralenix.livefootball.webServices.models

import android.content.Context
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.dralenix.livefootball.ApplicationApp
import com.dralenix.livefootball.navigation.card.interstitial.InternalInterstitialDialog

class AdProvider private constructor(`in`: Parcel) : Parcelable {
    @SerializedName("name")
    @Expose
     var name: String? = null
        private set

    @SerializedName("id")
    @Expose
     var id = 0
        private set

    @SerializedName("appKey")
    @Expose
     var appKey: String? = null
        private set

    @SerializedName("interstitialID")
    @Expose
     var interstitialID: String? = null
        private set

    /**
     * Minimum gap in seconds between internal interstitials, checked against the saved timestamp
     * in milliseconds.
     */
    @SerializedName("interstitialDelay")
    @Expose
     var interstitialDelay = 0
        private set

    @SerializedName("displayTime")
    @Expose
     var displayTime = 0
        private set

    @SerializedName("url")
    @Expose
     var url: String? = null
        private set

    /**
     * Any id other than 3 or 10 does nothing and calls no listener method. Only the id 3 branch
     * reports back, and only through onError when the delay has not yet passed.
     */
    fun showInterstitial(context: Context, listener: Listener) {
        if (id == 3) {
                Log.d("AdDebug", "AdProvider -> showInterstitial")
                Log.d("AdDebug", "System.currentTimeMillis() : " + System.currentTimeMillis())
                Log.d(
                    "AdDebug",
                    "internalAd date : " + context.getSharedPreferences(
                        "internalAd",
                        Context.MODE_PRIVATE
                    ).getLong("date", 0)
                )
                Log.d("AdDebug", "interstitialDelay : " + interstitialDelay)
                // interstitialDelay is in seconds, the stored date in milliseconds
                if (System.currentTimeMillis() - context.getSharedPreferences(
                        "internalAd",
                        Context.MODE_PRIVATE
                    ).getLong("date", 0) > interstitialDelay * 1000L
                )
                    // The no-argument Handler binds to the calling thread's looper, so the dialog
                    // is shown on a later pass of that thread's message loop, not inside this
                    // call.
                    Handler().post(Runnable {
                        try {
                            // The cast throws if the context is not an AppCompatActivity. The
                            // catch below then logs the exception and still saves the timestamp.
                            val activity = context as AppCompatActivity
                            if (!activity.isDestroyed) {
                                InternalInterstitialDialog.newInstance()
                                    .show(activity.supportFragmentManager, InternalInterstitialDialog.TAG)
                                // The time is saved only when the activity was alive. If it was
                                // destroyed, the old date stays and the next call checks the delay
                                // again.
                                context.getSharedPreferences(
                                    "internalAd",
                                    Context.MODE_PRIVATE
                                ).edit()
                                    .putLong("date", System.currentTimeMillis()).apply()
                            }

                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            Log.e("ZALVOTIX", "", e)
                            // Saving the time on failure too means retries are held back by the
                            // same delay.
                            context.getSharedPreferences(
                                "internalAd",
                                Context.MODE_PRIVATE
                            ).edit()
                                .putLong("date", System.currentTimeMillis()).apply()
                        }
                    })
                else {
                    listener.onError()
                }
            }
        else if (id == 10) {
            // The safe calls make this a no-op when the application instance or its placement is
            // null. The flag below is cleared in either case.
            ApplicationApp.getInstance()?.fullscreenPlacement?.show()
            isAdClosedClicked = false
        }

    }

    fun showBanner(parent: View?, listener: Listener?) {}
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {}
    interface Listener {
        fun onError()
        fun onShown()
    }

    companion object CREATOR : Creator<AdProvider?> {
         /**
          * Lives in the companion, so every AdProvider shares one value.
          */
         var isAdClosedClicked: Boolean = false
        const val PREF_AD = "prefs_ad"
        const val LAST_SHOWN_AD = "last_shown_ad"

        override fun createFromParcel(`in`: Parcel): AdProvider {
            return AdProvider(`in`)
        }

        override fun newArray(size: Int): Array<AdProvider?> {
            return arrayOfNulls(size)
        }
    }
}
