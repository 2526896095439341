/*
 * Requests one match's details with MatchDetails and parses the JSON into an Event with Gson. The
 * Event is passed to the Listener along with the caller's id. The data type selects a single tab,
 * all tabs, or, when it is null, no tab parameter at all. It also reads and clears a shared flag
 * on MyFirebaseMessagingService, so the full-data parameter goes out on one request only.
 */
package com.dralenix.livefootball.webServices.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.services.MyFirebaseMessagingService
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader
import com.dralenix.livefootball.webServices.models.Event
import com.dralenix.livefootball.webServices.models.Event.DataType
import android.content.Context

abstract class EventLoader : ServiceLoader() {

    companion object {
        private const val OPERATION = "MatchDetails"
        fun getData(context: Context?, id: Int, eventId: Int, dataType: DataType?, sportId: Int = ServiceConfig.sportId, listener: Listener) {
            val params = ServiceConfig.getParams()
            params.add("SportID=$sportId")
            params.add("MatchID=$eventId")
            if (dataType != null) {
                // ALL sends the bare key allTabs with no value. Any other type sends TabID with
                // its identifier.
                if (dataType != DataType.ALL) {
                    params.add("TabID=" + dataType.identifier)
                } else {
                    params.add("allTabs")
                }
            }
            // The flag is reset right after use. The next call, from any caller, sends no
            // WithFullData unless something sets the flag again.
            if (MyFirebaseMessagingService.activeFullData) {
                params.add("WithFullData=1")
                MyFirebaseMessagingService.activeFullData = false
            }
            val url = ServiceConfig.baseURL + OPERATION + "&" + StringUtils.join("&", params)
            loadUrl(context, url, object: ServiceLoader.Listener {
                override fun onSuccess(response: String) {
                    try {
                        val gson = Gson()
                        val event = gson.fromJson(response, Event::class.java)
                        listener.onSuccess(id, event)
                    } catch (e: Exception) {
                        Log.e("ZALVOTIX", "", e)
                        FirebaseCrashlytics.getInstance().recordException(e) //tracking
                    }
                }
                override fun onError(exception: Exception) {
                }
            })
        }
    }

    interface Listener {
        fun onSuccess(id: Int, data: Event)
    }
}
