/*
 * Sends a user's favorite requests to the Turfoo web service: it fetches the favorites list, adds
 * a race, meeting or quinte, and removes one. Each companion method first checks connectivity,
 * then builds its own lenient Gson and Retrofit client against ServiceConfig.baseTurfooURL,
 * attaches ServiceConfig.turfooHeaders, and enqueues the request to run asynchronously. Results
 * come back only through the listener passed in, with one interface per operation: a parsed model
 * on success, or a WSError on failure. No state is shared between calls, so the methods can be
 * called in any order.
 */
package com.zalvotix.skorescoreandroid.webServices.turfoo.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.turfoo.TurfooAPI
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.FavoriteBody
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.Favorites
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.MeetingFav
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.QuinteFav
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.RaceFav
import com.zalvotix.skorescoreandroid.webServices.turfoo.models.WSError
import okhttp3.ResponseBody
import org.joda.time.LocalDateTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Log tag used by every log message in this loader.
 */
private const val TURFOO = "TURFOO"
/**
 * Timestamp pattern for FavoriteBody.date: year-month-day, a literal T, then
 * hours:minutes:seconds.milliseconds and a literal Z; quoted letters are copied as they stand, not
 * formatted from the time.
 */
private const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

/**
 * Has no instance state; all work is in the companion object, and the callback interfaces and Type
 * are nested here for callers.
 */
class FavoriteLoader {

    companion object {

        /**
         * Fetches the favorites of userId, which is sent as its decimal string. When
         * NetworkErrorManager reports no network, the method returns at once and the listener is
         * never called, so callers should not wait on a callback in that case.
         */
        fun getFavorites(context: Context, userId: Int, listener: FavoritesListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // With lenient mode, Gson accepts loosely formed JSON. The same instance parses
                // the success body through the converter and the error bodies further down.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val turfooAPI = retrofit.create(TurfooAPI::class.java)
                val call  : Call<Favorites> = turfooAPI.getFavorites(ServiceConfig.turfooHeaders, userId.toString())

                // request() builds the HTTP request without sending it, so the logged URL is the
                // one that enqueue will send.
                Log.d(TURFOO, "url : ${call.request().url()}")
                // The call runs off the calling thread; on Android, Retrofit delivers these
                // callbacks on the main thread.
                call.enqueue(object : Callback<Favorites> {

                    override fun onResponse(call: Call<Favorites>, response: Response<Favorites>) {
                        if (response.isSuccessful) {
                            // A successful response whose body is null calls neither listener
                            // method.
                            response.body()?.let {
                                listener.onSuccessFavorites(it)
                            }
                        } else {
                            try {
                                // Reads the error body as text and maps it to WSError; string()
                                // consumes the body, so it can only be read once. If anything here
                                // throws, such as a null body or unparseable JSON, the exception
                                // is only logged and sent to Crashlytics, and the listener gets no
                                // callback.
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // The status comes from the HTTP response (for example 404), not
                                // from the parsed body.
                                error.statusCode = response.code()
                                listener.onErrorWSFavorites(error)
                            } catch (e: Exception) {
                                Log.e(TURFOO, "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Transport failures such as timeouts or no connection reach the listener
                    // as an error with no parsed fields.
                    override fun onFailure(call: Call<Favorites>, t: Throwable) {
                        Log.e(TURFOO, "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        // statusCode is not assigned on this path, unlike the HTTP error branch
                        // above.
                        listener.onErrorWSFavorites(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

        /**
         * Marks race id as a favorite for userId. A null id is sent as raceId "0" (null gives "0",
         * 1234 gives "1234"). meetingId is never set here, so it keeps whatever FavoriteBody
         * defaults to.
         */
        fun addRaceToFavorite(context: Context, id: Long?, userId: Int, listener: FavoriteRaceListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)
                // The request time in the device's local time, formatted with DATE_FORMAT.
                val date = LocalDateTime.now().toString(DATE_FORMAT)

                val body = FavoriteBody().apply {
                    this.raceId = (id ?: 0L).toString()
                    this.date = date
                    this.userId = userId
                    // Race and meeting favorites both send notifId 10; quinte sends 20.
                    this.notifId = 10
                }

                // These four lines log the outgoing ids, including the one left at its default.
                Log.i(TURFOO, "id_race : ${body.raceId}")
                Log.i(TURFOO, "id_meeting : ${body.meetingId}")
                Log.i(TURFOO, "id_notif : ${body.notifId}")
                Log.i(TURFOO, "id_user : ${body.userId}")

                val call = turfooAPI.addRaceToFavorite(ServiceConfig.turfooHeaders, body)

                Log.d(TURFOO, "url : ${call.request().url()}")
                call.enqueue(object : Callback<RaceFav> {

                    override fun onResponse(call: Call<RaceFav>, response: Response<RaceFav>) {
                        if (response.isSuccessful) {
                            Log.i(TURFOO, "create race favorite success")
                            // Only a non-null RaceFav reaches onSuccessRaceFavorite.
                            response.body()?.let {
                                listener.onSuccessRaceFavorite(it)
                            }
                        } else {
                            Log.i(TURFOO, "create favorite error")
                            try {
                                // Uses the same error mapping as getFavorites: parse the body, set
                                // the HTTP code, notify the listener. Parse failures reach only
                                // the log and Crashlytics.
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSRaceFavorite(error)
                            } catch (e: Exception) {
                                Log.e(TURFOO, "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<RaceFav>, t: Throwable) {
                        Log.e(TURFOO, "", t)
                        Log.i(TURFOO, "create favorite error")
                        FirebaseCrashlytics.getInstance().recordException(t)
                        // Transport failures report a WSError parsed from an empty object, with no
                        // status code set.
                        listener.onErrorWSRaceFavorite(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

        /**
         * Works like addRaceToFavorite but fills meetingId instead of raceId, so raceId stays at
         * its default. A null id is again sent as "0".
         */
        fun addMeetingToFavorite(context: Context, id: Long?, userId: Int, listener: FavoriteMeetingListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)
                val date = LocalDateTime.now().toString(DATE_FORMAT)

                val body = FavoriteBody().apply {
                    this.meetingId = (id ?: 0L).toString()
                    this.date = date
                    this.userId = userId
                    this.notifId = 10
                }

                Log.i(TURFOO, "id_race : ${body.raceId}")
                Log.i(TURFOO, "id_meeting : ${body.meetingId}")
                Log.i(TURFOO, "id_notif : ${body.notifId}")
                Log.i(TURFOO, "id_user : ${body.userId}")

                val call = turfooAPI.addMeetingToFavorite(ServiceConfig.turfooHeaders, body)

                Log.d(TURFOO, "url : ${call.request().url()}")
                call.enqueue(object : Callback<MeetingFav> {

                    override fun onResponse(call: Call<MeetingFav>, response: Response<MeetingFav>) {
                        if (response.isSuccessful) {
                            Log.i(TURFOO, "create meeting favorite success")
                            // Logs the parsed MeetingFav through its string form before passing it
                            // on.
                            Log.i(TURFOO, "response : ${response.body()}")
                            response.body()?.let {
                                listener.onSuccessMeetingFavorite(it)
                            }
                        } else {
                            Log.i(TURFOO, "create favorite error")
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                // The listener is called only after statusCode is set, so error
                                // handlers can branch on the HTTP code.
                                listener.onErrorWSMeetingFavorite(error)
                            } catch (e: Exception) {
                                Log.e(TURFOO, "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<MeetingFav>, t: Throwable) {
                        Log.e(TURFOO, "", t)
                        Log.i(TURFOO, "create favorite error")
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onErrorWSMeetingFavorite(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

        /**
         * Takes no id. The body carries only userId and notifId 20, leaving raceId, meetingId and
         * date at their FavoriteBody defaults.
         */
        fun addQuinteToFavorite(context: Context, userId: Int, listener: FavoriteQuinteListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)

                val body = FavoriteBody().apply {
                    this.userId = userId
                    this.notifId = 20
                }

                Log.i(TURFOO, "id_race : ${body.raceId}")
                Log.i(TURFOO, "id_meeting : ${body.meetingId}")
                Log.i(TURFOO, "id_notif : ${body.notifId}")
                Log.i(TURFOO, "id_user : ${body.userId}")

                val call = turfooAPI.addQuinteToFavorite(ServiceConfig.turfooHeaders, body)

                Log.d(TURFOO, "url : ${call.request().url()}")
                call.enqueue(object : Callback<QuinteFav> {

                    override fun onResponse(call: Call<QuinteFav>, response: Response<QuinteFav>) {
                        if (response.isSuccessful) {
                            Log.i(TURFOO, "create quinte favorite success")
                            // Logs the parsed QuinteFav; a null body logs as "null" and skips the
                            // listener below.
                            Log.i(TURFOO, "response : ${response.body()}")
                            response.body()?.let {
                                listener.onSuccessQuinteFavorite(it)
                            }
                        } else {
                            Log.i(TURFOO, "create favorite error")
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                // Reached only when the error body parsed into a WSError.
                                listener.onErrorWSQuinteFavorite(error)
                            } catch (e: Exception) {
                                Log.e(TURFOO, "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<QuinteFav>, t: Throwable) {
                        Log.e(TURFOO, "", t)
                        Log.i(TURFOO, "create favorite error")
                        FirebaseCrashlytics.getInstance().recordException(t)
                        // As with the other adds, the listener gets an empty WSError after the
                        // throwable is recorded.
                        listener.onErrorWSQuinteFavorite(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

        /**
         * Removes one favorite. type selects the endpoint and is handed back unchanged to
         * onSuccessDeleteFavorite, so a single listener can tell which kind was removed.
         */
        fun deleteFavorite(context: Context, id:Long?, userId: Int, type: Type, listener: FavoriteDeleteListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseTurfooURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val turfooAPI = retrofit.create(TurfooAPI::class.java)
                // All three endpoints return a raw ResponseBody, so one callback type serves every
                // branch. MEETING and RACE send userId and id as strings, with a null id sent as
                // "0"; QUINTE sends only userId and ignores id.
                val call = when (type) {
                    Type.MEETING -> turfooAPI.deleteMeetingFavorite(ServiceConfig.turfooHeaders, userId.toString(), (id ?: 0L).toString())
                    Type.RACE    -> turfooAPI.deleteRaceFavorite(ServiceConfig.turfooHeaders, userId.toString(), (id ?: 0L).toString())
                    Type.QUINTE  -> turfooAPI.deleteQuinteFavorite(ServiceConfig.turfooHeaders, userId.toString())
                }
                Log.d(TURFOO, "url : ${call.request().url()}")

                call.enqueue(object : Callback<ResponseBody> {

                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        // The response body is never read; a successful status alone counts as
                        // success.
                        if (response.isSuccessful) {
                            Log.i(TURFOO, "delete favorite success")
                            listener.onSuccessDeleteFavorite(type)
                        } else {
                            Log.i(TURFOO, "delete favorite error")
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSDeleteFavorite(error)
                            } catch (e: Exception) {
                                Log.e(TURFOO, "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e(TURFOO, "", t)
                        Log.i(TURFOO, "create favorite error")
                        FirebaseCrashlytics.getInstance().recordException(t)
                        // Delete failures, like the others, reach the listener as an empty WSError
                        // with no status code.
                        listener.onErrorWSDeleteFavorite(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

    }

    /**
     * Each listener pairs one success callback with one error callback. For a given call, at most
     * one of them runs, and none runs when the network is unavailable, when a successful body is
     * null, or when an error body cannot be parsed.
     */
    interface FavoritesListener {
        fun onSuccessFavorites(favorites: Favorites)
        fun onErrorWSFavorites(error: WSError)
    }

    interface FavoriteRaceListener {
        fun onSuccessRaceFavorite(raceFav: RaceFav)
        fun onErrorWSRaceFavorite(error: WSError)
    }

    interface FavoriteMeetingListener {
        fun onSuccessMeetingFavorite(meetingFav: MeetingFav)
        fun onErrorWSMeetingFavorite(error: WSError)
    }

    interface FavoriteQuinteListener {
        fun onSuccessQuinteFavorite(quinteFav: QuinteFav)
        fun onErrorWSQuinteFavorite(error: WSError)
    }

    /**
     * onSuccessDeleteFavorite receives only the Type, because the delete response carries no
     * parsed model.
     */
    interface FavoriteDeleteListener {
        fun onSuccessDeleteFavorite(type: Type)
        fun onErrorWSDeleteFavorite(error: WSError)
    }

    /**
     * Selects the endpoint in deleteFavorite. The when there is used as an expression, so adding a
     * value makes it fail to compile until the new value is handled.
     */
    enum class Type {
        MEETING, RACE, QUINTE
    }

}
