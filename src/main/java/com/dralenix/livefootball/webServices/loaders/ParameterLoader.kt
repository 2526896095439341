/*
 * Fetches the app's Parameters from the server and stores the app key of ad provider 10 in private
 * shared preferences. It then hands the parsed Parameters to the Listener. If the body doesn't
 * parse, it instead shows a dialog that can't be cancelled and whose only button ends the process.
 * getData builds the URL, isParametersSONValid decides which branch the response takes, and
 * saveAppKey does the preference write.
 */
package com.dralenix.livefootball.webServices.loaders

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.Favoris
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Parameters

abstract class ParameterLoader private constructor(): ServiceLoader() {

    interface Listener {
        fun onSuccess(id: Int, data: Parameters)
    }

    companion object {

        /**
         * Preference file name and key under which saveAppKey keeps the ad app key; they are
         * public so other code can read the stored key.
         */
        const val BRIBETRA_PREF = "bribetra_pref"
        const val APP_KEY_BRIBETRA = "app_key"

        const val KEY_INFORMATION = "information"
        const val KEY_INFORMATION_LINK = "informationLink"

        private const val OPERATION = "Parameters"

        fun getData(context: Context, id: Int, listener: Listener) {
            val params = ServiceConfig.params
            params.add("SportID=1")
            // Whatever Favoris.getToken returns is appended as is; unlike NewsLoader, there is no
            // check for an empty token.
            params.add("UserToken=" +  Favoris.getToken(context))

            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object : ServiceLoader.Listener {
                override fun onSuccess(data: String?) {
                    FirebaseCrashlytics.getInstance().log("WS $OPERATION : $data")
                    // The body is parsed twice: once inside this check only to see whether it
                    // throws, and again below to get the object.
                    if (Companion.isParametersSONValid(data)) {
                        val gson = Gson()
                        val parameters = gson.fromJson<Parameters>(data, Parameters::class.java)
                        // Gson returns null for a null or empty body without throwing, so such a
                        // body passes validation but then triggers neither the listener nor the
                        // error dialog.
                        if (parameters != null) {
                            if (parameters.adProviders != null) {
                                for (provider in parameters.adProviders!!) {
                                    // Each provider with id 10 is saved in turn, so if several
                                    // match, the last one's key is the one kept.
                                    if (provider.id == 10) {
                                        saveAppKey(context, provider.appKey)
                                    }
                                }
                            }
                            listener.onSuccess(id, parameters)
                        }
                    } else {
                        // A finishing Activity can't host a dialog, so the alert is skipped then;
                        // this branch requires the context to be an Activity.
                        var mIsInBg = false
                        if((context as Activity).isFinishing) {
                            mIsInBg = true
                        }
                        if (!mIsInBg) {
                            val alert: AlertDialog.Builder = AlertDialog.Builder(context)
                            alert.setTitle(R.string.POPUP_CLOSE_NETWORK_ALERT_TITLE)
                            alert.setMessage(R.string.NETWORK_ERROR_SERVER)
                            alert.setCancelable(false)

                            // Because the dialog can't be cancelled, this button, which kills the
                            // app's own process, is the only way to dismiss it.
                            alert.setPositiveButton(R.string.QUIT_POPUP_TITLE) { dialog, which ->
                                android.os.Process.killProcess(android.os.Process.myPid())
                            }

                            // show() can still throw, for example when the window is already gone;
                            // the error is only logged and reported.
                            try {
                                alert.create().show()
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }
                }

                override fun onError(e: Exception?) {

                }
            })
        }

        /**
         * Returns true whenever Gson parses without throwing, which includes null or empty input.
         * On failure, the raw body and the exception are sent to Crashlytics before false is
         * returned.
         */
        fun isParametersSONValid(jsonInString: String?): Boolean {
            var ok = false
            val gson = Gson()
            try {
                gson.fromJson<Parameters>(jsonInString, Parameters::class.java)
                ok = true
            } catch (ex: Exception) {
                FirebaseCrashlytics.getInstance().log("WS $OPERATION : $jsonInString")
                FirebaseCrashlytics.getInstance().recordException(ex)
                Log.e("ZALVOTIX", "", ex)
            }
            return ok
        }

        /**
         * Writes only on a change: if the stored key is non-empty and equal to appKey, nothing
         * happens; otherwise appKey is stored, even when it is null. A null context makes the call
         * do nothing.
         */
        internal fun saveAppKey(context: Context?, appKey: String?) {
            if(context != null) {
                val sp = context.getSharedPreferences(BRIBETRA_PREF, Context.MODE_PRIVATE)
                val oldAppKey = sp.getString(APP_KEY_BRIBETRA, null)
                if (!TextUtils.isEmpty(oldAppKey) && TextUtils.equals(oldAppKey, appKey)) {
                    // ne rien faire
                } else {
                    // sauvegarder le nouveau code.
                    sp.edit()
                            .putString(APP_KEY_BRIBETRA, appKey)
                            .apply()
                }
            }
        }
    }

}
