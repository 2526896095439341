/*
 * Asks the "UserCountry" operation for the caller's country and parses the body into a
 * UserCountry. data starts as null and is overwritten only by a successful parse. The listener is
 * therefore called on every successful load, with null when the body could not be parsed, and
 * failures are recorded in Crashlytics. Network errors are ignored.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.UserCountry

abstract class UserCountryLoader : ServiceLoader() {
    interface Listener {
        /**
         * data is nullable because a parse failure, or a body Gson reads as null, is passed
         * through rather than suppressed.
         */
        fun onSuccess(id: Int, data: UserCountry?)
    }

    companion object {
        private const val OPERATION = "UserCountry"

        fun getData(context: Context?, id: Int, listener: Listener) {
            val params = ServiceConfig.params
            val url =
                ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(response: String?) {
                    // The null default is what the listener receives if fromJson throws, so
                    // callers must handle a missing country.
                    var data: UserCountry? = null
                    try {
                        val gson = Gson()
                        data = gson.fromJson(
                            response,
                            UserCountry::class.java
                        )
                    } catch (e: Exception) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    // Runs outside the try, so an exception thrown by the listener is not caught
                    // here.
                    listener.onSuccess(id, data)
                }

                override fun onError(exception: Exception?) {
                    //nothing
                }

            })
        }
    }
}
