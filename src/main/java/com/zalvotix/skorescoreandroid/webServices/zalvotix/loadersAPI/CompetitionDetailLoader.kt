/*
 * Fetches three kinds of competition data from the platform API (league rankings, team statistics
 * and best scorers) and passes each result to a listener supplied by the caller. Each companion
 * function checks connectivity and builds its own lenient Gson and Retrofit client. It then
 * creates the request from ZalvotixAPIPlatform with the shared ServiceConfig headers and the
 * competition id as text, and enqueues it asynchronously. A 2xx response with a body goes to the
 * listener's success method. A non-2xx response is parsed into WSError, given the HTTP code and
 * sent to the error method. Transport failures and parse errors are only logged and recorded in
 * Crashlytics, so the listener gets no call in those cases.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loadersAPI

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.zalvotix.ZalvotixAPIPlatform
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.BestScorers
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.LeagueRanking
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.TeamStatistics
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CompetitionDetailLoader {

    /**
     * Receives the ranking list for one competition. Only one of these methods runs per request,
     * and neither runs if the request fails, the body is null or the error body cannot be parsed.
     */
    interface LeagueRankingsListener {
        fun onSuccessLeagueRankings(response: List<LeagueRanking>)
        fun onErrorWSLeagueRankings(error: WSError)
    }

    /**
     * Same contract as LeagueRankingsListener, for the statistics of the requested teams.
     */
    interface TeamStatisticsListener {
        fun onSuccessTeamStatistics(response: List<TeamStatistics>)
        fun onErrorWSTeamStatistics(error: WSError)
    }

    /**
     * Same contract as LeagueRankingsListener, for the best scorers list.
     */
    interface BestScorersListener {
        fun onSuccessBestScorers(response: List<BestScorers>)
        fun onErrorWSBestScorers(error: WSError)
    }

    companion object {
        /**
         * Returns without doing anything when NetworkErrorManager reports no network, so the
         * caller gets no callback in that case.
         */
        fun getLeagueRankings(context: Context, competitionDetailId : Int, listener: LeagueRankingsListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                // Lenient parsing lets Gson accept slightly malformed JSON. The same instance
                // parses the error body below, so both paths share these settings.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val api = retrofit.create(ZalvotixAPIPlatform::class.java)
                // The id is sent as its decimal text, so 42 becomes "42".
                val call = api.leagueRankings(ServiceConfig.sportyTraderHeaders, competitionDetailId.toString())
                // call.request() builds the request without sending it, so the URL can be logged
                // before enqueue.
                Log.d("ZALVOTIX", "url : " + call.request().url)

                // enqueue returns at once and the result arrives in this callback, which Retrofit
                // on Android runs on the main thread.
                call.enqueue(object : Callback<List<LeagueRanking>> {
                    override fun onResponse(
                        call: Call<List<LeagueRanking>>,
                        response: Response<List<LeagueRanking>>
                    ) {
                        // isSuccessful is true for HTTP codes 200 to 299. A null body in that
                        // range leads to no listener call.
                        if (response.isSuccessful) {
                            response.body()?.let {
                                listener.onSuccessLeagueRankings(it)
                            }

                        } else {
                            try {
                                // If there is no error body, !! throws NullPointerException, and
                                // the catch below handles it like any parse failure.
                                val errorBody = response.errorBody()!!
                                val error = gson.fromJson(errorBody.string(), WSError::class.java)

                                // The HTTP code replaces whatever statusCode the JSON carried, so
                                // a 404 reply yields statusCode 404.
                                error.statusCode = response.code()

                                listener.onErrorWSLeagueRankings(error)

                            } catch (e: Exception) {
                                // Read and parse failures end here. They are logged and sent to
                                // Crashlytics, and the listener is not called.
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    // Runs when no HTTP response was received or it could not be converted. It
                    // only logs, so the listener receives nothing.
                    override fun onFailure(call: Call<List<LeagueRanking>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })

            }
        }

        /**
         * Same flow as getLeagueRankings, with teamsId passed unchanged to teamStatistics. How the
         * list is encoded into the request depends on that API method's declaration.
         */
        fun getTeamStatistics(context: Context, competitionDetailId : Int, teamsId : List<Int>, listener: TeamStatisticsListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val api = retrofit.create(ZalvotixAPIPlatform::class.java)
                val call = api.teamStatistics(ServiceConfig.sportyTraderHeaders, competitionDetailId.toString(), teamsId)
                Log.d("ZALVOTIX", "url : " + call.request().url)

                call.enqueue(object : Callback<List<TeamStatistics>> {
                    override fun onResponse(
                        call: Call<List<TeamStatistics>>,
                        response: Response<List<TeamStatistics>>
                    ) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                listener.onSuccessTeamStatistics(it)
                            }

                        } else {
                            try {
                                val errorBody = response.errorBody()!!
                                val error = gson.fromJson(errorBody.string(), WSError::class.java)

                                error.statusCode = response.code()

                                listener.onErrorWSTeamStatistics(error)

                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<TeamStatistics>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })

            }
        }

        /**
         * Same flow again, calling teamBestScorers with only the competition id.
         */
        fun getTeamBestScorers(context: Context, competitionDetailId : Int, listener: BestScorersListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.baseAPIPlatformURL)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
                val api = retrofit.create(ZalvotixAPIPlatform::class.java)
                val call = api.teamBestScorers(ServiceConfig.sportyTraderHeaders, competitionDetailId.toString())
                Log.d("ZALVOTIX", "url : " + call.request().url)

                call.enqueue(object : Callback<List<BestScorers>> {
                    override fun onResponse(
                        call: Call<List<BestScorers>>,
                        response: Response<List<BestScorers>>
                    ) {
                        if (response.isSuccessful) {
                            response.body()?.let {
                                listener.onSuccessBestScorers(it)
                            }

                        } else {
                            try {
                                val errorBody = response.errorBody()!!
                                val error = gson.fromJson(errorBody.string(), WSError::class.java)

                                error.statusCode = response.code()

                                listener.onErrorWSBestScorers(error)

                            } catch (e: Exception) {
                                Log.e("ZALVOTIX", "", e)
                                FirebaseCrashlytics.getInstance().recordException(e)
                            }
                        }
                    }

                    override fun onFailure(call: Call<List<BestScorers>>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                })

            }
        }

    }
}
