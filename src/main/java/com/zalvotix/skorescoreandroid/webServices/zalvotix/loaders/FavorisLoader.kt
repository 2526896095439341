/*
 * Wraps the platform's favorites web service. Its static methods add or remove a competition,
 * event or team for a token, fetch one sport's favorites, or post raw favorite data to a separate
 * base URL. Each method first checks connectivity, then builds its own lenient Gson and Retrofit
 * client, fills a request body or arguments, logs the request URL and enqueues the call. The add
 * and delete methods report through the listener interface for their entity, whose failure method
 * gets either a WSError parsed from the HTTP error body with its status code set, or null when no
 * response arrived. No state is kept between calls.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.CompetitionBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.EventBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.NotificationsTokenBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.TeamBody
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPI
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.FavoritesData
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import okhttp3.ResponseBody
import org.joda.time.Instant
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Abstract and holding only a companion object, so it is never instantiated; callers invoke the
 * methods on the class, as in FavorisLoader.addTeam.
 */
abstract class FavorisLoader {

    /**
     * Receives the parsed favorites for a sport. It has no failure method, so getFavorites callers
     * hear nothing on HTTP errors, on transport failures or when offline.
     */
    interface FavoritesListener {
        fun onSuccess(data: FavoritesData)
    }

    /**
     * Callbacks for a notifications token request: the parsed NotificationsTokenBody on success,
     * or a WSError that may be null on failure.
     */
    interface Listener {
        fun onSuccessToken(response: NotificationsTokenBody)
        fun onErrorWSToken(error: WSError?)
    }

    /**
     * Shared by addCompetition, deleteCompetitions and deleteCompetition. The one failure method
     * serves all three, so it does not say which operation failed; its argument is null for a
     * transport failure and a parsed WSError for an HTTP error status. Both delete methods report
     * success with a list, even for a single id.
     */
    interface CompetitionLoaderListener {
        fun onSuccessCompetition(competitionBody: CompetitionBody)
        fun onFailureWSCompetition(error: WSError?)
        fun onSuccessDeleteCompetition(competitionIds: ArrayList<Int>)
    }

    /**
     * Same contract as CompetitionLoaderListener, for addEvent, deleteEvents and deleteEvent; the
     * ids here are event common ids.
     */
    interface EventLoaderListener {
        fun onSuccessEvent(eventBody: EventBody)
        fun onFailureWSEvent(error: WSError?)
        fun onSuccessDeleteEvent(eventIds: ArrayList<Int>)
    }

    /**
     * Same contract again, for addTeam, deleteTeams and deleteTeam.
     */
    interface TeamLoaderListener {
        fun onSuccessTeam(teamBody: TeamBody)
        fun onFailureWSTeam(error: WSError?)
        fun onSuccessDeleteTeam(teamIds: ArrayList<Int>)
    }

    companion object {

        /**
         * Unlike the other loaders, this one posts to baseFavURLRetrofit through ZalvotixAPI. It
         * hands the caller's Callback straight to Retrofit, so success and error handling are left
         * entirely to the caller.
         */
        fun sendData(context: Context, params: Map<String, String>, callback: Callback<String>) {
            // When the network check fails the method returns without touching the callback, so an
            // offline caller gets neither onResponse nor onFailure. Every method in this object
            // follows the same rule.
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // Lenient mode relaxes Gson's JSON syntax checks when the converter reads the
                // response.
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseFavURLRetrofit)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ZalvotixAPI::class.java)
                val call = api.sendFavData(params)

                // call.request() only builds the OkHttp request for logging; the call stays
                // unexecuted and can still be enqueued on the next line.
                Log.d("ZALVOTIX", "url : " + call.request().url())
                call.enqueue(callback)
            }
        }

        fun addCompetition(context: Context, competitionId: Int, sportId: Int, token: String, listener: CompetitionLoaderListener) {
            // Offline, no request is sent and neither onSuccessCompetition nor
            // onFailureWSCompetition is called.
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // This one Gson instance is both the Retrofit converter and, further down, the
                // parser that turns the error body into a WSError, so both follow the same lenient
                // rules.
                val gson = GsonBuilder().setLenient().create()

                // A new Retrofit client is built on every call; nothing is cached between
                // requests.
                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)


                // The pattern quotes Z as a literal, so the text means UTC only because of the
                // time zone set on the next line; without it local time would be written with a Z
                // suffix. Locale.US keeps the digits ASCII whatever the device locale. An instant
                // at 14:05:09.123 UTC ends in T14:05:09.123Z after the date part.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
                // Instant.now() is Joda-Time's current instant; toDate converts it to the
                // java.util.Date that SimpleDateFormat formats.
                val now = simpleDateFormat.format(Instant.now().toDate())

                val competitionBody = CompetitionBody()
                competitionBody.setTokenId(token)
                competitionBody.setCompetitionId(competitionId)
                competitionBody.setDate(now)
                competitionBody.setSportId(sportId)

                // The header map from ServiceConfig goes with every ContestAPI call in this
                // object; the body is serialized by the same Gson converter.
                val call = api.addCompetition(ServiceConfig.getSportyTraderHeaders(), competitionBody)
                Log.d("ZALVOTIX", "url : " + call.request().url())

                // Retrofit on Android delivers these callbacks on the main thread, so listener
                // methods run there.
                call.enqueue(object : Callback<CompetitionBody> {

                    override fun onResponse(call: Call<CompetitionBody>, response: Response<CompetitionBody>) {
                        // isSuccessful means a status from 200 to 299. A 2xx reply with a null
                        // body, such as a 204, skips the listener entirely.
                        if (response.isSuccessful) {
                            response.body()?.let { competition ->
                                listener.onSuccessCompetition(competition)
                            }
                        } else {
                            // This logs the ResponseBody object itself, not its text; the text is
                            // read once below.
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            try {
                                // string() consumes the error stream, so it can be read only once.
                                // If the body is missing or is not JSON that Gson can map to
                                // WSError, the exception lands in the catch below.
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // The HTTP code, for example 400 or 500, is stored on the WSError
                                // so the listener gets it together with the server's fields.
                                error.setStatusCode(response.code())
                                listener.onFailureWSCompetition(error)
                            } catch (e: Exception) {
                                // Parse failures are logged and sent to Crashlytics only; no
                                // listener method runs on this path.
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Transport failures, such as timeouts, DNS errors or cancellation, reach the
                    // log and Crashlytics. The listener's failure method is called with a null error.
                    override fun onFailure(call: Call<CompetitionBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSCompetition(null)
                    }
                })
            }
        }

        /**
         * Batch removal: the ids travel in the request body together with the token, not in the
         * path.
         */
        fun deleteCompetitions(context: Context, competitionIds: ArrayList<Int>, token: String, listener: CompetitionLoaderListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)

                val body = CompetitionBody()
                body.setTokenId(token)
                body.setCompetitionIds(competitionIds)

                val call = api.deleteCompetitions(ServiceConfig.getSportyTraderHeaders(), body)

                Log.d("ZALVOTIX", "url : " + call.request().url())

                // The reply is typed as a raw ResponseBody and never read; success is judged by
                // status code alone.
                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            Log.i("ZALVOTIX", "competitionIds : $competitionIds was deleted with success")
                            // The listener receives the same list instance the caller passed in,
                            // not a list built from the server's reply.
                            listener.onSuccessDeleteCompetition(competitionIds)
                        } else {
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.setStatusCode(response.code())
                                listener.onFailureWSCompetition(error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSCompetition(null)
                    }
                })
            }

        }

        /**
         * Single removal: the token and the id, converted to a string, go to
         * ContestAPI.deleteCompetition as separate arguments instead of a body.
         */
        fun deleteCompetition(context: Context, competitionId: Int, token: String, listener: CompetitionLoaderListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)

                val call = api.deleteCompetition(ServiceConfig.getSportyTraderHeaders(), token, competitionId.toString())

                Log.d("ZALVOTIX", "url : " + call.request().url())

                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            Log.i("ZALVOTIX", "competitionId : $competitionId was deleted with success")
                            // Wrapping the single id in a list, so that id 42 becomes [42], lets
                            // the listener handle single and batch deletes through one
                            // onSuccessDeleteCompetition method.
                            val competitionIds = ArrayList<Int>()
                            competitionIds.add(competitionId)
                            listener.onSuccessDeleteCompetition(competitionIds)
                        } else {
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.setStatusCode(response.code())
                                listener.onFailureWSCompetition(error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSCompetition(null)
                    }
                })
            }
        }

        /**
         * Mirror of addCompetition for events: the event is identified by its common id and
         * stamped with the same UTC timestamp.
         */
        fun addEvent(context: Context, eventCommonId: Int, sportId: Int, token: String, listener: EventLoaderListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)


                // addCompetition and addTeam use the same pattern and UTC zone, so all three
                // bodies carry timestamps in one format.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
                val now = simpleDateFormat.format(Instant.now().toDate())

                val eventBody = EventBody()
                eventBody.setTokenId(token)
                eventBody.setEventCommonId(eventCommonId)
                eventBody.setDate(now)
                eventBody.setSportId(sportId)

                val call = api.addEvent(ServiceConfig.getSportyTraderHeaders(), eventBody)
                Log.d("ZALVOTIX", "url : " + call.request().url())

                call.enqueue(object : Callback<EventBody> {

                    override fun onResponse(call: Call<EventBody>, response: Response<EventBody>) {
                        if (response.isSuccessful) {
                            // The listener receives the EventBody parsed from the server's reply,
                            // not the one that was sent.
                            response.body()?.let { event ->
                                listener.onSuccessEvent(event)
                            }
                        } else {
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.setStatusCode(response.code())
                                listener.onFailureWSEvent(error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Transport failures surface as onFailureWSEvent(null), which the listener
                    // must tell apart from an HTTP error that carries a WSError.
                    override fun onFailure(call: Call<EventBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSEvent(null)
                    }
                })
            }

        }

        /**
         * Batch event removal: the common ids and the token go in the request body.
         */
        fun deleteEvents(context: Context, eventIds: ArrayList<Int>, token: String, listener: EventLoaderListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)

                val body = EventBody()
                body.setTokenId(token)
                body.setEventCommonIds(eventIds)

                val call = api.deleteEvents(ServiceConfig.getSportyTraderHeaders(), body)

                Log.d("ZALVOTIX", "url : " + call.request().url())

                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            Log.i("ZALVOTIX", "eventIds : $eventIds was deleted with success")
                            // The caller's eventIds list is handed back unchanged on success.
                            listener.onSuccessDeleteEvent(eventIds)
                        } else {
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            // When a non-2xx reply has an unreadable or non-JSON body, the
                            // exception is only logged and recorded, so onFailureWSEvent is not
                            // called.
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.setStatusCode(response.code())
                                listener.onFailureWSEvent(error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSEvent(null)
                    }
                })
            }

        }

        /**
         * Single event removal by common id; the id is sent as a string argument next to the
         * token.
         */
        fun deleteEvent(context: Context, eventCommonId: Int, token: String, listener: EventLoaderListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)

                val call = api.deleteEvent(ServiceConfig.getSportyTraderHeaders(), token, eventCommonId.toString())

                Log.d("ZALVOTIX", "url : " + call.request().url())

                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            Log.i("ZALVOTIX", "eventId : $eventCommonId was deleted with success")
                            // The lone id becomes a one-element list, so onSuccessDeleteEvent
                            // receives the same shape as after deleteEvents.
                            val eventIds = ArrayList<Int>()
                            eventIds.add(eventCommonId)
                            listener.onSuccessDeleteEvent(eventIds)
                        } else {
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.setStatusCode(response.code())
                                listener.onFailureWSEvent(error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSEvent(null)
                    }
                })
            }
        }

        /**
         * Team counterpart of addCompetition: the same connectivity check, timestamp and error
         * handling, with the team id in the body.
         */
        fun addTeam(context: Context, teamId: Int, sportId: Int, token: String, listener: TeamLoaderListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)


                // The formatter is built on each call, so no SimpleDateFormat instance is shared
                // between calls.
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
                val now = simpleDateFormat.format(Instant.now().toDate())

                val teamBody = TeamBody()
                teamBody.setTokenId(token)
                teamBody.setTeamId(teamId)
                teamBody.setDate(now)
                teamBody.setSportId(sportId)

                val call = api.addTeam(ServiceConfig.getSportyTraderHeaders(), teamBody)
                Log.d("ZALVOTIX", "url : " + call.request().url())

                call.enqueue(object : Callback<TeamBody> {

                    override fun onResponse(call: Call<TeamBody>, response: Response<TeamBody>) {
                        if (response.isSuccessful) {
                            // The listener gets the TeamBody parsed from the server's reply.
                            response.body()?.let { team ->
                                listener.onSuccessTeam(team)
                            }
                        } else {
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.setStatusCode(response.code())
                                listener.onFailureWSTeam(error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }

                        }
                    }

                    // Transport failures are logged, recorded and reported as
                    // onFailureWSTeam(null).
                    override fun onFailure(call: Call<TeamBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSTeam(null)
                    }
                })
            }
        }

        /**
         * Batch team removal with the ids and token in the body; on success the caller's teamIds
         * list comes back through onSuccessDeleteTeam.
         */
        fun deleteTeams(context: Context, teamIds: ArrayList<Int>, token: String, listener: TeamLoaderListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)

                val body = TeamBody()
                body.setTokenId(token)
                body.setTeamIds(teamIds)

                val call = api.deleteTeams(ServiceConfig.getSportyTraderHeaders(), body)

                Log.d("ZALVOTIX", "url : " + call.request().url())

                // Only the status code decides success; the ResponseBody is not read.
                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            Log.i("ZALVOTIX", "teamIds : $teamIds was deleted with success")
                            listener.onSuccessDeleteTeam(teamIds)
                        } else {
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.setStatusCode(response.code())
                                listener.onFailureWSTeam(error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSTeam(null)
                    }
                })
            }

        }

        /**
         * Single team removal; the id goes to ContestAPI.deleteTeam as a string next to the token.
         */
        fun deleteTeam(context: Context, teamId: Int, token: String, listener: TeamLoaderListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)

                val call = api.deleteTeam(ServiceConfig.getSportyTraderHeaders(), token, teamId.toString())

                Log.d("ZALVOTIX", "url : " + call.request().url())

                call.enqueue(object : Callback<ResponseBody> {
                    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                        if (response.isSuccessful) {
                            Log.i("ZALVOTIX", "teamId : $teamId was deleted with success")
                            // One-element list, so that team 7 becomes [7], to match the callback
                            // shape of deleteTeams.
                            val teamIds = ArrayList<Int>()
                            teamIds.add(teamId)
                            listener.onSuccessDeleteTeam(teamIds)
                        } else {
                            Log.e("ZALVOTIX", "error : " + response.errorBody())

                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.setStatusCode(response.code())
                                listener.onFailureWSTeam(error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onFailureWSTeam(null)
                    }
                })
            }
        }

        /**
         * Fetches the favorites for one sport, with the sport id sent as a string together with
         * the token. Only a successful reply with a non-null body reaches the listener.
         */
        fun getFavorites(context: Context, token: String, sportId: Int, listener: FavoritesListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                        .baseUrl(ServiceConfig.baseAPIPlatformURL)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .build()

                val api = retrofit.create(ContestAPI::class.java)

                val call = api.getFavorites(ServiceConfig.getSportyTraderHeaders(), token, sportId.toString())
                Log.d("ZALVOTIX", "url : " + call.request().url())

                call.enqueue(object : Callback<FavoritesData> {
                    override fun onResponse(call: Call<FavoritesData>, response: Response<FavoritesData>) {
                        if (response.isSuccessful) {
                            response.body()?.let { favoritesData ->
                                listener.onSuccess(favoritesData)
                            }
                        } else {
                            // An HTTP error is only logged: the body is not parsed, nothing goes
                            // to Crashlytics and the listener is not called.
                            Log.e("ZALVOTIX", "error : " + response.errorBody())
                        }
                    }

                    // Transport failures are logged and recorded, but FavoritesListener has no
                    // failure method, so the caller is not notified.
                    override fun onFailure(call: Call<FavoritesData>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }

        }
    }
}
