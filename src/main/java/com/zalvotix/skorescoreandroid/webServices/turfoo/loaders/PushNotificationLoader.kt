/*
 * Fetches push notification data from the Turfoo web service and reports when a notification was
 * opened or led to a redirect, handing results back through the nested listener interfaces. Each
 * public method follows the same path. It first checks that the network is available, then builds
 * a lenient Gson instance and a Retrofit client for `ServiceConfig.baseTurfooURL`. It creates a
 * `TurfooAPI` call carrying `ServiceConfig.turfooHeaders`, logs the URL and enqueues the call. The
 * callback routes a successful response to the listener's success method and an HTTP error to its
 * `WSError` method. Transport failures and unreadable error bodies are only logged and sent to
 * Crashlytics. No state is kept between calls.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.turfoo.TurfooAPI
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.NotificationBody
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.WSError
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The class is abstract and all its behaviour lives in the companion, so callers never create an
 * instance. The nested interfaces are the only way results get back to the caller.
 */
abstract class PushNotificationLoader
{
    companion object
    {
        private val TAG = "BookmakerLoader"

        // Loads a single notification by id and delivers it to `listener`. Nothing at all is
        // delivered if the network is down, the body is null, or the request fails.
        fun getPushNotification(context: Context, pushNotificationId: Int, listener: PushNotificationListener)
        {
            // When no network is available the method returns silently without calling the
            // listener. Callers waiting on a callback must handle that case themselves.
            if (NetworkErrorManager.isNetworkAvailable (context)) {
                // The same lenient Gson instance converts successful bodies and also parses error
                // bodies in `onResponse`. Both therefore tolerate the same loosely formed JSON.
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create (TurfooAPI::class.java)

                // The integer id is sent in its decimal text form, so 42 becomes "42".
                val call = service.getPushNotifications(ServiceConfig.turfooHeaders, pushNotificationId.toString())

                // `call.request()` builds the request only so its URL can be logged. Nothing is
                // sent until `enqueue`.
                Log.d("TURFOO", "url : " + call.request().url())

                // `enqueue` runs the request asynchronously, so this method returns before any
                // listener method is called.
                call.enqueue (object : Callback<NotificationBody>{
                    override fun onResponse(call: Call<NotificationBody>, response: Response<NotificationBody>) {
                        if (response.isSuccessful) {
                            // A 2xx response with no body calls neither listener method.
                            if (response.body() != null) {
                                listener.onSuccessPushNotification (response.body()!!)
                            }
                        }
                        else {
                            try {
                                // The error body is decoded into a `WSError` and stamped with the
                                // HTTP status, so a 404 reply gives `statusCode` 404. An empty
                                // body makes Gson return null, and a missing body fails the `!!`.
                                // Either case throws into the catch below.
                                var error = gson.fromJson (response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSPushNotification (error)
                            }catch (ex: Exception) {
                                Log.e("TURFOO", "", ex)
                                FirebaseCrashlytics.getInstance().recordException(ex)
                            }

                        }
                    }

                    // Network or conversion failures reach only the log and Crashlytics. The
                    // listener receives no callback.
                    override fun onFailure(call: Call<NotificationBody>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                    }
                })

            }
        }

        // Requests the list of notifications bounded by `dateAfter` and `dateBefore`. Both strings
        // go to the service unchanged, so their format must match what
        // `TurfooAPI.getPushNotificationsList` expects.
        fun getPushNotificationWithDate(context: Context, dateAfter: String, dateBefore: String, listener: PushNotificationListListener)
        {
            if (NetworkErrorManager.isNetworkAvailable (context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create (TurfooAPI::class.java)

                val call = service.getPushNotificationsList(ServiceConfig.turfooHeaders, dateAfter, dateBefore)

                Log.d("TURFOO", "url : " + call.request().url())

                call.enqueue (object : Callback<List<NotificationBody>>{
                    override fun onResponse(call: Call<List<NotificationBody>>, response: Response<List<NotificationBody>>) {
                        if (response.isSuccessful) {
                            // An empty JSON array is non-null and is still passed to the listener
                            // as an empty list. Only a missing body is dropped.
                            if (response.body() != null) {
                                listener.onSuccessPushNotification (response.body()!!)
                            }
                        }
                        else {
                            try {
                                var error = gson.fromJson (response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSPushNotification (error)
                            }catch (ex: Exception) {
                                Log.e("TURFOO", "", ex)
                                FirebaseCrashlytics.getInstance().recordException(ex)
                            }

                        }
                    }

                    override fun onFailure(call: Call<List<NotificationBody>>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)

                    }
                })

            }
        }

        // Reports that the user opened notification `pushNotificationId`. The reply body is
        // ignored, so any 2xx status counts as success.
        fun trackPushNotificationOpen(context: Context, pushNotificationId: Int, listener: PushNotificationTrackListener)
        {
            if (NetworkErrorManager.isNetworkAvailable (context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create (TurfooAPI::class.java)

                val call = service.trackPushNotificationsOpen(ServiceConfig.turfooHeaders, pushNotificationId.toString())

                Log.d("TURFOO", "url : " + call.request().url())

                call.enqueue (object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            // Success is signalled on the status code alone. Unlike the fetch
                            // methods, there is no null-body check here.
                            listener.onSuccessPushNotificationTrack ()
                        }
                        else {
                            try {
                                var error = gson.fromJson (response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSPushNotificationTrack (error)
                            }catch (ex: Exception) {
                                Log.e("TURFOO", "", ex)
                                FirebaseCrashlytics.getInstance().recordException(ex)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        // Same flow as `trackPushNotificationOpen` but uses the redirect endpoint. Both methods
        // report through `PushNotificationTrackListener`, so a listener shared by the two cannot
        // tell which one succeeded.
        fun trackPushNotificationRedirect(context: Context, pushNotificationId: Int, listener: PushNotificationTrackListener)
        {
            if (NetworkErrorManager.isNetworkAvailable (context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create (TurfooAPI::class.java)

                val call = service.trackPushNotificationsRedirect(ServiceConfig.turfooHeaders, pushNotificationId.toString())

                Log.d("TURFOO", "url : " + call.request().url())

                call.enqueue (object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            listener.onSuccessPushNotificationTrack ()
                        }
                        else {
                            try {
                                var error = gson.fromJson (response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSPushNotificationTrack (error)
                            }catch (ex: Exception) {
                                Log.e("TURFOO", "", ex)
                                FirebaseCrashlytics.getInstance().recordException(ex)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e("TURFOO", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }
    }

    // Receives the result of `getPushNotification`. At most one of the two methods is called per
    // request, and possibly neither.
    interface PushNotificationListener
    {
        fun onSuccessPushNotification (pushNotification: NotificationBody)
        fun onErrorWSPushNotification (error: WSError)
    }

    // Receives the result of `getPushNotificationWithDate`. Its method names match
    // `PushNotificationListener` but the success method takes a list.
    interface PushNotificationListListener
    {
        fun onSuccessPushNotification (pushNotificationsList: List<NotificationBody>)
        fun onErrorWSPushNotification (error: WSError)
    }

    // Receives the outcome of either tracking call.
    interface PushNotificationTrackListener
    {
        fun onSuccessPushNotificationTrack ()
        fun onErrorWSPushNotificationTrack (error: WSError)
    }
}
