/*
 * Decides when to show a rating dialog, using counters kept in the "rate" shared preferences file.
 * appStart records the first launch time and counts launches, and eventClose counts close events
 * unless the user chose never. showRate shows RateDialogFragment only when every threshold is met,
 * then clears the launch and event counters so the counting starts again. The thresholds are read
 * from the same preferences under the *_SERVER keys, with defaults when a key is absent.
 */
package com.dralenix.livefootball.navigation.card.rate

import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.utils.Tracker

import java.util.Date

import kotlin.jvm.JvmStatic

class Rate {

    init {
        Tracker.log("Rate")
    }

    companion object {

        /**
         * Preference keys for the thresholds showRate reads: launches (default 5), close events
         * (default 5) and days since first launch (default 1).
         */
        const val APP_OPENING_SERVER = "app_opening_server"
        const val EVENT_CLOSE_SERVER = "event_close_server"
        const val DAYS_SERVER = "days_server"

        const val PREF_RATE = "rate"
        /**
         * Once this is true, eventClose stops counting and showRate returns at once.
         */
        private const val PREF_NEVER_KEY = "never"
        const val PREF_APP_OPEN_KEY = "appOpening"
        private const val PREF_EVENT_CLOSE_KEY = "eventClose"
        private const val PREF_VIDEO_SHOWN_KEY = "videoShown"
        const val PREF_APP_FIRST_OPPENNING_KEY = "firstOpening"


        fun appStart(context: Context) {
            //set the first date of opening
            val pref = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE)

            //set the first Opening date
            if (!pref.contains(PREF_APP_FIRST_OPPENNING_KEY))
                // Only the first launch writes this, so later launches keep the original timestamp
                // that showRate measures days from.
                pref.edit().putLong(PREF_APP_FIRST_OPPENNING_KEY, Date().time).apply()

            //set the totalOpening
            val appOpening = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).getInt(PREF_APP_OPEN_KEY, 0) + 1
            // A missing key reads as 0, so the first launch stores 1.
            context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).edit().putInt(PREF_APP_OPEN_KEY, appOpening).apply()
            Log.i("ResultCountryLoader", "appStart: Rate : " + context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE).getInt(PREF_APP_OPEN_KEY, 0))
        }

        fun videoShown(context: Context){
            //count the shown videos
            val pref = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE)
            val videoCount = pref.getInt(PREF_VIDEO_SHOWN_KEY, 0) +1
            pref.edit().putInt(PREF_VIDEO_SHOWN_KEY, videoCount).apply()
        }

        fun eventClose(context: Context) {
            //set the custom event
            val pref = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE)
            val never : Boolean = pref.getBoolean(PREF_NEVER_KEY, false)
            // After never is set the stored count stays but no longer grows.
            if (!never){
                val eventCount = pref.getInt(PREF_EVENT_CLOSE_KEY, 0) +1
                pref.edit().putInt(PREF_EVENT_CLOSE_KEY, eventCount).apply()
            }
        }

        fun showRate(context: Context, fragmentManager: FragmentManager?) {
            // The checks run in order, and any one that fails returns without showing the dialog.
            try {

                //get the shared pref
                val pref = context.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE)

                //check if the rates are disabled
                if (pref.getBoolean(PREF_NEVER_KEY, false)) return

                //check if we have the firstOpening
                if (!pref.contains(PREF_APP_FIRST_OPPENNING_KEY)) return

                //check the totalOpening
                if (pref.getInt(PREF_APP_OPEN_KEY, 0) < pref.getInt(APP_OPENING_SERVER, 5)) return

                //check the event open
                if (pref.getInt(PREF_EVENT_CLOSE_KEY, 0) < pref.getInt(EVENT_CLOSE_SERVER, 5)) return

                //check nb days
                if (pref.getLong(PREF_APP_FIRST_OPPENNING_KEY, Date().time) >= Date().time - (pref.getInt(DAYS_SERVER, 1) * 1000.toLong() * 3600 * 24))
                    return

                //show the pop up
                val rate = RateDialogFragment.getInstance()
                // A null fragmentManager throws here, and the catch below records it, so the
                // counters are not reset.
                rate.show(fragmentManager!!, "RateDialogFragment")

                //reset the opening and event count
                val editor = pref.edit()
                // Only the launch and event counters are cleared. The first-opening time stays, so
                // the day check passes at once afterwards and the dialog then waits only for the
                // counters to reach their thresholds again.
                editor.remove(PREF_APP_OPEN_KEY)
                editor.remove(PREF_EVENT_CLOSE_KEY)
                editor.apply()

            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }

        }

        @JvmStatic
        fun never (context: Context?) {
            // With a null context nothing is written.
            context?.getSharedPreferences(PREF_RATE, Context.MODE_PRIVATE)?.edit()?.putBoolean(PREF_NEVER_KEY, true)?.apply()
        }
    }
}
