/*
 * Fetches sports event data from the platform API asynchronously and hands each result to a
 * callback interface supplied by the caller. Every companion method follows one path. It checks
 * connectivity, builds a lenient Gson and a fresh Retrofit client, creates the ZalvotixAPIPlatform
 * service, logs the request URL and enqueues the call. On a 2xx response a non-null body goes to
 * the listener's success method. Otherwise the error body is parsed into a WSError stamped with
 * the HTTP code and sent to the error method. Transport failures and unreadable error bodies are
 * only logged and reported to Crashlytics, never passed to the listener.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Channel
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Comment
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Composition
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Event
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.EventTabs
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Highlight
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Odd
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Statistic
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Has no instance state. Callers use the companion functions directly and implement one of the
 * nested listener interfaces to receive results.
 */
class EventsLoader {

    /**
     * Each function here builds its own Gson, Retrofit and service every time it runs and keeps
     * nothing in fields. Concurrent calls therefore share no objects created here, and calling the
     * same loader twice sends two independent requests whose callbacks may arrive in either order.
     */
    companion object {

        /**
         * Requests page 1 of events, with size 30, for a sport, country and date window; later
         * pages are never fetched. The endpoint is chosen by onlyHot. withCoverage is forwarded as
         * given, whereas the market list loaders below fix it to true.
         */
        fun getEventsResultsList(context: Context, sportId: Int, marketId: Int, countryCode: String, dateBefore: String, dateAfter: String, onlyHot: Boolean? = null, withCoverage:Boolean, listener: EventsListListener) {
            // With no network the function just returns. No request is made and neither listener
            // method runs, so the caller gets no callback at all in this case.
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // setLenient makes Gson accept JSON that strict parsing would reject. The same
                // instance also parses error bodies later, so error parsing is lenient as well.
                val gson = GsonBuilder().setLenient().create()

                // Retrofit requires ServiceConfig.baseAPIPlatformURL to be a valid HTTP URL whose
                // path ends in a slash. Otherwise baseUrl() throws IllegalArgumentException before
                // any request is made or any callback runs.
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                // A new list holding the same five fixed demand values is built on each call and
                // sent as competitionDemand. Because it is local, changing it here cannot affect
                // another request.
                val competitionDemand:MutableList<String> = mutableListOf("PAYS_PRIORITAIRES", "PAYS_EXCLUS", "PAYS_EXCLUS_SITES", "COMPETITIONS_PRIORITAIRES", "COMPETITIONS_EXCLUES")

                // create() returns a runtime proxy implementing ZalvotixAPIPlatform. Each of its
                // methods returns a Call that has not been started yet.
                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // Example: onlyHot = null calls eventsResultsList, which gets no hot argument at
                // all. onlyHot = true sends hot = true to eventsResultsHotList, and onlyHot =
                // false also goes to eventsResultsHotList, with hot = false. So false and null
                // select different endpoints. Paging, size 30 and contestant = false are identical
                // in both branches.
                val call = if (onlyHot==null) service.eventsResultsList(ServiceConfig.sportyTraderHeaders, page = 1, size = 30, contestant = false, sportId = sportId, countryCode = countryCode, competitionDemand = competitionDemand, dateBefore = dateBefore, dateAfter = dateAfter, withCoverage = withCoverage) else service.eventsResultsHotList(ServiceConfig.sportyTraderHeaders, page = 1, size = 30, contestant = false, sportId = sportId, countryCode = countryCode, competitionDemand = competitionDemand, dateBefore = dateBefore, dateAfter = dateAfter, hot = onlyHot, withCoverage = withCoverage)
                // request() builds the HTTP request without sending it. This lets the resolved
                // URL, including its query string, be written to the debug log before the call is
                // enqueued.
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                // enqueue returns at once and runs the request in the background. No callback
                // executor is set on the builder, so on Android Retrofit delivers onResponse and
                // onFailure on the main thread, where listener code may touch views.
                call.enqueue(object : Callback<List<Event>?> {
                    override fun onResponse(call: Call<List<Event>?>, response: Response<List<Event>?>) {
                        // isSuccessful is true only for HTTP codes 200 to 299. A 404 or 500
                        // therefore takes the else branch even when the server sent a JSON body.
                        if (response.isSuccessful) {
                            // A 2xx response whose body converts to null, such as a 204 or a
                            // literal JSON null, skips the listener entirely. An empty JSON array
                            // still arrives as an empty list.
                            response.body()?.let { listener.onSuccessEventsList(response = it) }
                        } else {
                            try {
                                // The !! throws NullPointerException when no error body exists,
                                // and the catch below absorbs it. string() reads and consumes the
                                // body, so it can be read only once. An empty body makes Gson
                                // return null, and the next line then throws on the null WSError.
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // The HTTP status replaces any statusCode parsed from the body. A
                                // 401 response therefore always reaches the listener with
                                // statusCode 401, whatever the JSON said.
                                error.statusCode = response.code()
                                listener.onErrorWSEventsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Retrofit calls this for connection errors, timeouts, cancellation and
                    // failures converting a 2xx body with Gson. The throwable is only logged and
                    // sent to Crashlytics, so the listener is left without any response.
                    override fun onFailure(call: Call<List<Event>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Follows the same flow as getEventsResultsList but always calls eventsOddsList. It fixes
         * both hot and withCoverage to true, so callers cannot request non-hot or uncovered events
         * through this function.
         */
        fun getEventsOddsList(context: Context, sportId: Int, marketId: Int, countryCode: String, dateBefore: String, dateAfter: String, listener: EventsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val competitionDemand:MutableList<String> = mutableListOf("PAYS_PRIORITAIRES", "PAYS_EXCLUS", "PAYS_EXCLUS_SITES", "COMPETITIONS_PRIORITAIRES", "COMPETITIONS_EXCLUES")

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // This is the same argument set as the hot branch of getEventsResultsList, except
                // that hot and withCoverage are constants instead of caller values.
                val call = service.eventsOddsList(ServiceConfig.sportyTraderHeaders, page = 1, size = 30, contestant = false, sportId = sportId, countryCode = countryCode, competitionDemand = competitionDemand, dateBefore = dateBefore, dateAfter = dateAfter, hot = true, withCoverage = true)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Event>?> {
                    override fun onResponse(call: Call<List<Event>?>, response: Response<List<Event>?>) {
                        if (response.isSuccessful) {
                            // Results reach EventsListListener.onSuccessEventsList, the same
                            // callback every event list loader uses. A listener shared between
                            // loaders cannot tell which request produced a given list.
                            response.body()?.let { listener.onSuccessEventsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSEventsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Event>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Sends the whole eventIdList in one request, together with countryCode and project, with
         * no paging, date window or competition filter. Results go to OddsListListener, the same
         * interface getOdds uses, so a single listener registered for both cannot tell from the
         * callback which request answered.
         */
        fun getBest1x2Odds(context: Context, eventIdList: List<Int>, marketId: Int, countryCode: String, project: String, listener: OddsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // The ids are passed as a List<Int>. How they are encoded in the URL is decided by
                // the eventBest1X2Odds declaration in ZalvotixAPIPlatform, not here.
                val call = service.eventBest1X2Odds(ServiceConfig.sportyTraderHeaders, eventsId = eventIdList, countryCode = countryCode, project = project)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Odd>?> {
                    override fun onResponse(call: Call<List<Odd>?>, response: Response<List<Odd>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessOddsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                // The error branch reports to onErrorWSOddsList, the same method
                                // getOdds uses for its failures.
                                listener.onErrorWSOddsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Odd>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * This loader and the UO, BTTS and HTFT loaders below are identical except for the service
         * method they call. Each fixes page 1, size 30, contestant = false, hot = true and
         * withCoverage = true, and reports through EventsListListener.
         */
        fun getEvents1X2List(context: Context, sportId: Int, marketId: Int, countryCode: String, dateBefore: String, dateAfter: String, listener: EventsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val competitionDemand:MutableList<String> = mutableListOf("PAYS_PRIORITAIRES", "PAYS_EXCLUS", "PAYS_EXCLUS_SITES", "COMPETITIONS_PRIORITAIRES", "COMPETITIONS_EXCLUES")

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // Only the service method distinguishes this request from eventsOddsList. The
                // filters and paging match getEventsOddsList exactly.
                val call = service.events1X2List(ServiceConfig.sportyTraderHeaders, page = 1, size = 30, contestant = false, sportId = sportId, countryCode = countryCode, competitionDemand = competitionDemand, dateBefore = dateBefore, dateAfter = dateAfter, hot = true, withCoverage = true)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Event>?> {
                    override fun onResponse(call: Call<List<Event>?>, response: Response<List<Event>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessEventsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSEventsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Event>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Same fixed filters as getEvents1X2List, but calls eventsUOList.
         */
        fun getEventsUOList(context: Context, sportId: Int, marketId: Int, countryCode: String, dateBefore: String, dateAfter: String, listener: EventsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val competitionDemand:MutableList<String> = mutableListOf("PAYS_PRIORITAIRES", "PAYS_EXCLUS", "PAYS_EXCLUS_SITES", "COMPETITIONS_PRIORITAIRES", "COMPETITIONS_EXCLUES")

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // A change to the shared constants, such as the page size, has to be repeated in
                // every sibling loader because each one spells them out separately.
                val call = service.eventsUOList(ServiceConfig.sportyTraderHeaders, page = 1, size = 30, contestant = false, sportId = sportId, countryCode = countryCode, competitionDemand = competitionDemand, dateBefore = dateBefore, dateAfter = dateAfter, hot = true, withCoverage = true)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Event>?> {
                    override fun onResponse(call: Call<List<Event>?>, response: Response<List<Event>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessEventsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSEventsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Event>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Same fixed filters as getEvents1X2List, but calls eventsBTTSList.
         */
        fun getEventsBTTSList(context: Context, sportId: Int, marketId: Int, countryCode: String, dateBefore: String, dateAfter: String, listener: EventsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val competitionDemand:MutableList<String> = mutableListOf("PAYS_PRIORITAIRES", "PAYS_EXCLUS", "PAYS_EXCLUS_SITES", "COMPETITIONS_PRIORITAIRES", "COMPETITIONS_EXCLUES")

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                val call = service.eventsBTTSList(ServiceConfig.sportyTraderHeaders, page = 1, size = 30, contestant = false, sportId = sportId, countryCode = countryCode, competitionDemand = competitionDemand, dateBefore = dateBefore, dateAfter = dateAfter, hot = true, withCoverage = true)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Event>?> {
                    override fun onResponse(call: Call<List<Event>?>, response: Response<List<Event>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessEventsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSEventsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Event>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Same fixed filters as getEvents1X2List, but calls eventsHTFTList.
         */
        fun getEventsHTFTList(context: Context, sportId: Int, marketId: Int, countryCode: String, dateBefore: String, dateAfter: String, listener: EventsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val competitionDemand:MutableList<String> = mutableListOf("PAYS_PRIORITAIRES", "PAYS_EXCLUS", "PAYS_EXCLUS_SITES", "COMPETITIONS_PRIORITAIRES", "COMPETITIONS_EXCLUES")

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // Responses arrive through the same EventsListListener callbacks as every other
                // event list loader.
                val call = service.eventsHTFTList(ServiceConfig.sportyTraderHeaders, page = 1, size = 30, contestant = false, sportId = sportId, countryCode = countryCode, competitionDemand = competitionDemand, dateBefore = dateBefore, dateAfter = dateAfter, hot = true, withCoverage = true)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Event>?> {
                    override fun onResponse(call: Call<List<Event>?>, response: Response<List<Event>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessEventsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSEventsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Event>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Loads one round of a competition instead of a date window. It sends no competitionDemand
         * list and no hot or coverage flags, but always asks for odds.
         */
        fun getEventsByRound(context: Context, sportId: Int, competitionDetailId: Int, roundId: Int, countryCode: String, listener: EventsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // competitionDetailId is sent under the parameter name competitionDetail. Page 1
                // and size 30 are fixed, so a round's later pages are never requested.
                val call = service.eventsByRound(ServiceConfig.sportyTraderHeaders, page = 1, size = 30, contestant = false, sportId = sportId, competitionDetail = competitionDetailId, roundId = roundId, countryCode = countryCode, odds = true)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Event>?> {
                    override fun onResponse(call: Call<List<Event>?>, response: Response<List<Event>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessEventsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSEventsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Event>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Fetches a single event by id and reports through EventListener. The success method
         * receives one Event rather than a list.
         */
        fun getEvent(context: Context, eventId: Int, listener: EventListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)

                // The id is passed as its decimal string, for example 1234 becomes "1234". All of
                // the per-event detail loaders below convert it the same way.
                val call = service.event(ServiceConfig.sportyTraderHeaders, eventId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<Event?> {
                    override fun onResponse(call: Call<Event?>, response: Response<Event?>) {
                        if (response.isSuccessful) {
                            // A missing body on a 2xx response skips onSuccessEvent, just as in
                            // the list loaders.
                            response.body()?.let { listener.onSuccessEvent(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSEvent(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<Event?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Fetches the comments for one event. Parameters and flow match getEvent, and results go
         * to CommentsListListener.
         */
        fun getComments(context: Context, eventId: Int, listener: CommentsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)

                val call = service.eventComments(ServiceConfig.sportyTraderHeaders, eventId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Comment>?> {
                    override fun onResponse(call: Call<List<Comment>?>, response: Response<List<Comment>?>) {
                        if (response.isSuccessful) {
                            // An event with no comments yields an empty list here, as long as the
                            // server sends an empty JSON array.
                            response.body()?.let { listener.onSuccessCommentsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSCommentsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Comment>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Fetches one Composition object for an event. Note that its error callback is named
         * onErrorWSEvent, the same name used by EventListener.
         */
        fun getCompositions(context: Context, eventId: Int, listener: CompositionsListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)

                val call = service.eventComposition(ServiceConfig.sportyTraderHeaders, eventId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<Composition?> {
                    override fun onResponse(call: Call<Composition?>, response: Response<Composition?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessCompositions(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                // A class implementing both CompositionsListener and EventListener
                                // provides a single onErrorWSEvent that satisfies both interfaces.
                                // It cannot tell from the call whether getEvent or getCompositions
                                // failed.
                                listener.onErrorWSEvent(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<Composition?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Fetches highlights for one event and reports through HighlightsListListener. The flow is
         * otherwise identical to getComments.
         */
        fun getHighlights(context: Context, eventId: Int, listener: HighlightsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)

                val call = service.eventHighlights(ServiceConfig.sportyTraderHeaders, eventId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Highlight>?> {
                    override fun onResponse(call: Call<List<Highlight>?>, response: Response<List<Highlight>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessHighlightsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSHighlightsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Highlight>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Fetches statistics for one event and reports through StatisticsListListener. The flow is
         * otherwise identical to getComments.
         */
        fun getStatistics(context: Context, eventId: Int, listener: StatisticsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                val call = service.eventStatistics(ServiceConfig.sportyTraderHeaders, eventId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Statistic>?> {
                    override fun onResponse(call: Call<List<Statistic>?>, response: Response<List<Statistic>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessStatisticsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSStatisticsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Statistic>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * The only per-event loader that also sends countryCode. It reports a single EventTabs
         * object through EventTabsListener.
         */
        fun getEventTabs(context: Context, eventId: Int, countryCode: String, listener: EventTabsListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // countryCode is passed positionally as the third argument, so its order must
                // match the eventTabs declaration in ZalvotixAPIPlatform.
                val call = service.eventTabs(ServiceConfig.sportyTraderHeaders, eventId.toString(), countryCode)
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<EventTabs?> {
                    override fun onResponse(call: Call<EventTabs?>, response: Response<EventTabs?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessEventTabs(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSEventTabs(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<EventTabs?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Fetches channels for one event and reports through ChannelsListListener. The flow is
         * otherwise identical to getComments.
         */
        fun getChannels(context: Context, eventId: Int, listener: ChannelsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                val call = service.eventChannels(ServiceConfig.sportyTraderHeaders, eventId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Channel>?> {
                    override fun onResponse(call: Call<List<Channel>?>, response: Response<List<Channel>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessChannelsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSChannelsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Channel>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }

        /**
         * Fetches all odds for one event. Both success and error go to OddsListListener, the
         * interface also used by getBest1x2Odds.
         */
        fun getOdds(context: Context, eventId: Int, listener: OddsListListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()

                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val service = retrofit.create(ZalvotixAPIPlatform::class.java)
                // Unlike getBest1x2Odds, this request sends only the single event id, with no
                // country or project.
                val call = service.eventOdds(ServiceConfig.sportyTraderHeaders, eventId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url()}")
                call.enqueue(object : Callback<List<Odd>?> {
                    override fun onResponse(call: Call<List<Odd>?>, response: Response<List<Odd>?>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessOddsList(response = it) }
                        } else {
                            try {
                                val error = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSOddsList(error = error)
                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<Odd>?>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })
            }
        }
    }

    /**
     * Receives results from every loader that returns events: results, odds, 1X2, UO, BTTS, HTFT
     * and by round.
     */
    interface EventsListListener {
        /**
         * Always called with a non-null list, which may be empty. The loaders guard the body with
         * a null check before calling.
         */
        fun onSuccessEventsList(response: List<Event>)
        /**
         * error.statusCode always holds the HTTP status of the failed response, for example 404 or
         * 500. This method is never called for network failures or when the no-network check
         * fails.
         */
        fun onErrorWSEventsList(error: WSError)
    }

    /**
     * Used only by getEvent.
     */
    interface EventListener {
        fun onSuccessEvent(response: Event)
        fun onErrorWSEvent(error: WSError)
    }

    /**
     * Shared by getBest1x2Odds and getOdds.
     */
    interface OddsListListener {
        fun onSuccessOddsList(response: List<Odd>)
        fun onErrorWSOddsList(error: WSError)
    }

    /**
     * Used only by getComments.
     */
    interface CommentsListListener {
        fun onSuccessCommentsList(response: List<Comment>)
        fun onErrorWSCommentsList(error: WSError)
    }

    /**
     * Used only by getCompositions. Its error method shares the name and signature of
     * EventListener.onErrorWSEvent.
     */
    interface CompositionsListener {
        fun onSuccessCompositions(response: Composition)
        fun onErrorWSEvent(error: WSError)
    }

    /**
     * Used only by getHighlights.
     */
    interface HighlightsListListener {
        fun onSuccessHighlightsList(response: List<Highlight>)
        fun onErrorWSHighlightsList(error: WSError)
    }

    /**
     * Used only by getStatistics.
     */
    interface StatisticsListListener {
        fun onSuccessStatisticsList(response: List<Statistic>)
        fun onErrorWSStatisticsList(error: WSError)
    }

    /**
     * Used only by getEventTabs.
     */
    interface EventTabsListener {
        fun onSuccessEventTabs(response: EventTabs)
        fun onErrorWSEventTabs(error: WSError)
    }

    /**
     * Used only by getChannels.
     */
    interface ChannelsListListener {
        fun onSuccessChannelsList(response: List<Channel>)
        fun onErrorWSChannelsList(error: WSError)
    }
}
