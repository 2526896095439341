package com.dralenix.livefootball.utils

import android.content.Context
import java.util.TimeZone
import kotlin.jvm.JvmStatic

class Configs {
    companion object {
        private const val PARAMETER_FILE = "parameter"
        private const val PARAMETER_TIME_ZONE_KEY = "timeZone"
        /**
         * Held in seconds, as setTimeZone stores hours times 3600.
         */
        var TIME_ZONE: Int = 0
        var DENSITY = ""

        // Difference in seconds between the chosen time zone and the device's one.
        @JvmStatic
        val offsetGMT: Int
            get() = TIME_ZONE - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000

        fun getDensityName(context: Context?): String {
            var density = ""
            context?.let {
                it.resources?.let {
                    it.displayMetrics?.let {
                        val n = it.density.toDouble()
                        // Density 3 or more gives "@3x", 2 up to 3 gives "@2x", anything lower or
                        // a null context gives "".
                        if (n >= 3) {
                            density = "@3x"
                        } else if (n >= 2) {
                            density = "@2x"
                        }
                    }

                }

            }
            return density

        }

        /**
         * Without a stored value, returns the device's current offset in seconds, which includes
         * DST only while it is in effect; TIME_ZONE is not updated here.
         */
        fun getTimeZone(context: Context,): Int{
            return context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                    .getInt(PARAMETER_TIME_ZONE_KEY,TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000)
        }

        fun setTimeZone(context: Context, value: Int){
            // Value is in hours, e.g. 2 becomes 7200 seconds, kept in memory and written
            // asynchronously by apply().
            TIME_ZONE = value * 3600
            context.getSharedPreferences(PARAMETER_FILE, Context.MODE_PRIVATE)
                    .edit().putInt(PARAMETER_TIME_ZONE_KEY, TIME_ZONE).apply()
        }

    }
}
