/*
 * Declares the endpoints of one HTTP API for Retrofit, which generates the implementation; each
 * method only builds a Call, and nothing is sent until the caller runs it with execute or enqueue.
 * Relative paths resolve against the base URL of the Retrofit instance, and response bodies become
 * the declared model types through the converter that instance is built with. Every method takes a
 * headers map that Retrofit copies onto the request, so each caller supplies any needed headers on
 * every call. The many events methods hit the same endpoint and differ mainly in which filter flag
 * they add, while most others fetch one resource by an id path segment.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix

import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.BestScorers
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.BettingTip
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Bookmaker
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Channel
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Comment
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Composition
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Event
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.EventTabs
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Highlight
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.LeagueRanking
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Odd
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Parameters
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.PredictionSurvey
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.PredictionSurveyVote
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.ZalvotixCompetition
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Stadium
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.Statistic
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.TeamForm
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.TeamHeadToHead
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.TeamStat
import com.zalvotix.skorescoreandroid.webServices.zalvotix.modelsAPI.TeamStatistics

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Changing an annotation or parameter here changes the request sent over the wire, not just the
 * Kotlin signature, so callers and server must agree on each name.
 */
interface ZalvotixAPIPlatform {

    /**
     * teamId replaces {id}, so "42" requests teams/42/last-event-statistics; Retrofit URL-encodes
     * path values by default, so a slash inside teamId is escaped rather than adding a segment.
     */
    @GET("teams/{id}/last-event-statistics")
    fun teamForm(@HeaderMap headers: Map<String, String>, @Path("id") teamId: String): Call<TeamForm>

    /**
     * Same resource as teamForm with an extra /date/{date} segment; the date string is inserted as
     * given, so its format has to be one the server accepts.
     */
    @GET("teams/{id}/last-event-statistics/date/{date}")
    fun teamFormWithDate(@HeaderMap headers: Map<String, String>, @Path("id") teamId: String, @Path("date") date: String): Call<TeamForm>

    /**
     * Both ids share one segment joined by a hyphen: home 12 and away 34 give
     * head-to-head-statistics/12-34, so swapping the arguments asks for the reversed pairing.
     */
    @GET("head-to-head-statistics/{homeTeamId}-{awayTeamId}")
    fun teamH2H(@HeaderMap headers: Map<String, String>, @Path("homeTeamId") homeTeamId: String, @Path("awayTeamId") awayTeamId: String): Call<TeamHeadToHead>

    @GET("head-to-head-statistics/{homeTeamId}-{awayTeamId}/date/{date}")
    fun teamH2HWithDate(@HeaderMap headers: Map<String, String>, @Path("homeTeamId") homeTeamId: String, @Path("awayTeamId") awayTeamId: String, @Path("date") date: String): Call<TeamHeadToHead>

    @GET("zalvotix-competitions/{id}")
    fun zalvotixCompetition(@HeaderMap headers: Map<String, String>, @Path("id") zalvotixCompetitionId: String): Call<ZalvotixCompetition>

    /**
     * Each list element becomes its own teamId[] query parameter, so listOf(3, 5) sends teamId[]
     * twice with 3 and 5; an empty list sends no teamId[] at all.
     */
    @GET("competition-details/{id}/team-statistics")
    fun teamStatistics(@HeaderMap headers: Map<String, String>, @Path("id") competitionDetailId: String, @Query("teamId[]") teamsId: List<Int>): Call<List<TeamStatistics>>

    @GET("competition-details/{id}/team-best-scorers")
    fun teamBestScorers(@HeaderMap headers: Map<String, String>, @Path("id") competitionDetailId: String): Call<List<BestScorers>>

    @GET("events/{id}")
    fun event(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String): Call<Event>

    /**
     * Neither locale nor device is nullable, so both query parameters always appear in the URL.
     */
    @GET("mobile-app-parameters")
    fun parameters(@HeaderMap headers: Map<String, String>, @Query("locale") locale: String, @Query("device") device: String): Call<Parameters>

    /**
     * The events list methods share page, itemsPerPage and pagination for paging plus sport,
     * country, context and date filters. Retrofit omits a query parameter whose value is null, so
     * a null filterContext or dateAfter drops that filter, while dateBefore is always sent.
     * Booleans go out as true or false, and each filterContext element becomes a separate
     * filterContext[] parameter.
     */
    @GET("events")
    fun events1X2List(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("competitionDetail.zalvotixCompetition.sportId") sportId: Int, @Query("filterCountryCode") filterCountryCode: String, @Query("filterContext[]") filterContext: List<String>?, @Query("date[before]") dateBefore: String, @Query("date[after]") dateAfter: String?, @Query("exists[sportyTraderProbability1x2]") exists1X2Odds: Boolean, @Query("withCoverage") withCoverage: Boolean): Call<List<Event>>

    /**
     * Differs from events1X2List only in the exists[...] key that its last flag sets.
     */
    @GET("events")
    fun eventsBTTSList(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("competitionDetail.zalvotixCompetition.sportId") sportId: Int, @Query("filterCountryCode") filterCountryCode: String, @Query("filterContext[]") filterContext: List<String>?, @Query("date[before]") dateBefore: String, @Query("date[after]") dateAfter: String?, @Query("exists[sportyTraderProbabilityBtts]") existsBTTSOdds: Boolean, @Query("withCoverage") withCoverage: Boolean): Call<List<Event>>

    /**
     * Same shared parameters as events1X2List with a different exists[...] key.
     */
    @GET("events")
    fun eventsHTFTList(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("competitionDetail.zalvotixCompetition.sportId") sportId: Int, @Query("filterCountryCode") filterCountryCode: String, @Query("filterContext[]") filterContext: List<String>?, @Query("date[before]") dateBefore: String, @Query("date[after]") dateAfter: String?, @Query("exists[sportyTraderProbabilityHtft]") existsHTFTOdds: Boolean, @Query("withCoverage") withCoverage: Boolean): Call<List<Event>>

    /**
     * Restricts the list through onlyWith1X2Odds instead of an exists[...] key.
     */
    @GET("events")
    fun eventsOddsList(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("competitionDetail.zalvotixCompetition.sportId") sportId: Int, @Query("filterCountryCode") filterCountryCode: String, @Query("filterContext[]") filterContext: List<String>?, @Query("date[before]") dateBefore: String, @Query("date[after]") dateAfter: String?, @Query("onlyWith1X2Odds") onlyWith1X2Odds: Boolean, @Query("withCoverage") withCoverage: Boolean): Call<List<Event>>

    /**
     * Has no extra flag, so only the shared paging, sport, country, date and coverage parameters
     * are sent.
     */
    @GET("events")
    fun eventsResultsList(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("competitionDetail.zalvotixCompetition.sportId") sportId: Int, @Query("filterCountryCode") filterCountryCode: String, @Query("filterContext[]") filterContext: List<String>?, @Query("date[before]") dateBefore: String, @Query("date[after]") dateAfter: String?, @Query("withCoverage") withCoverage: Boolean): Call<List<Event>>

    /**
     * Adds hotEventFilter to the shared parameters; whether false changes the result is decided by
     * the server.
     */
    @GET("events")
    fun eventsResultsHotList(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("competitionDetail.zalvotixCompetition.sportId") sportId: Int, @Query("filterCountryCode") filterCountryCode: String, @Query("filterContext[]") filterContext: List<String>?, @Query("date[before]") dateBefore: String, @Query("date[after]") dateAfter: String?, @Query("hotEventFilter") hotEventFilter: Boolean, @Query("withCoverage") withCoverage: Boolean): Call<List<Event>>

    /**
     * Same shape as the other events lists, filtering on its own exists[...] key.
     */
    @GET("events")
    fun eventsUOList(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("competitionDetail.zalvotixCompetition.sportId") sportId: Int, @Query("filterCountryCode") filterCountryCode: String, @Query("filterContext[]") filterContext: List<String>?, @Query("date[before]") dateBefore: String, @Query("date[after]") dateAfter: String?, @Query("exists[sportyTraderProbabilityUnderOver]") existsUOOdds: Boolean, @Query("withCoverage") withCoverage: Boolean): Call<List<Event>>

    /**
     * Selects by competitionDetail.id and round.id and carries no date or filterContext
     * parameters; all arguments are non-null, so every parameter is always sent.
     */
    @GET("events")
    fun eventsByRound(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("competitionDetail.zalvotixCompetition.sportId") sportId: Int, @Query("competitionDetail.id") competitionDetailId: Int, @Query("round.id") roundId: Int, @Query("filterCountryCode") filterCountryCode: String, @Query("withCoverage") withCoverage: Boolean): Call<List<Event>>

    /**
     * eventId[] is repeated once per id, so one request can cover several events, e.g. listOf(8,
     * 9) sends two eventId[] parameters.
     */
    @GET("event-best-1x2-odds")
    fun eventBest1X2Odds(@HeaderMap headers: Map<String, String>, @Query("eventId[]") eventId: List<Int>, @Query("countryCode") countryCode: String, @Query("project") project: String): Call<List<Odd>>

    /**
     * Unlike most single-event endpoints here, the event id goes in the eventId query parameter
     * rather than in the path.
     */
    @GET("event-odds")
    fun eventOdds(@HeaderMap headers: Map<String, String>, @Query("eventId") eventId: String): Call<List<Odd>>

    @GET("events/{id}/statistics")
    fun eventStatistics(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String): Call<List<Statistic>>

    @GET("events/{id}/compositions")
    fun eventComposition(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String): Call<Composition>

    @GET("team-compositions/{id}/statistics")
    fun teamStats(@HeaderMap headers: Map<String, String>, @Path("id") teamId: String): Call<TeamStat>

    /**
     * countryCode is sent as a query parameter next to the path id.
     */
    @GET("events/{id}/tabs")
    fun eventTabs(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String, @Query("countryCode") countryCode: String): Call<EventTabs>

    /**
     * Returns a list, so a competition detail with several rankings yields several entries in one
     * response.
     */
    @GET("competition-details/{id}/league-rankings")
    fun leagueRankings(@HeaderMap headers: Map<String, String>, @Path("id") competitionDetailId: String): Call<List<LeagueRanking>>

    @GET("events/{id}/tv-channels")
    fun eventChannels(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String): Call<List<Channel>>

    /**
     * dateAfter is nullable and dropped from the query when null; marketId, sportId and the paging
     * values are non-null and always sent.
     */
    @GET("betting-tips")
    fun bettingTipsList(@HeaderMap headers: Map<String, String>, @Query("page") page: Int, @Query("itemsPerPage") itemsPerPage: Int, @Query("pagination") pagination: Boolean, @Query("bettingTipDatetime[after]") dateAfter: String?, @Query("marketId") marketId: Int, @Query("sportId") sportId: Int, @Query("fullyPublished") fullyPublished: Boolean): Call<List<BettingTip>>

    @GET("betting-tips/{id}")
    fun bettingTip(@HeaderMap headers: Map<String, String>, @Path("id") bettingTipId: String): Call<BettingTip>

    @GET("bookmakers")
    fun bookmakers(@HeaderMap headers: Map<String, String>): Call<List<Bookmaker>>

    @GET("bookmakers/{id}")
    fun bookmaker(@HeaderMap headers: Map<String, String>, @Path("id") bookmakerId: String): Call<Bookmaker>

    /**
     * Pages with page and pagination only; no itemsPerPage is sent, so the page size is whatever
     * the server uses.
     */
    @GET("markets/{marketId}/bookmakers")
    fun bookmakersWithMarket(@HeaderMap headers: Map<String, String>, @Path("marketId") marketId: String, @Query("page") page: Int, @Query("pagination") pagination: Boolean): Call<List<Bookmaker>>

    /**
     * Both marketId and the bookmaker id fill path segments, e.g. market 3 and bookmaker 7 give
     * markets/3/bookmakers/7.
     */
    @GET("markets/{marketId}/bookmakers/{id}")
    fun bookmakerWithMarket(@HeaderMap headers: Map<String, String>, @Path("marketId") marketId: String, @Path("id") bookmakerId: String): Call<Bookmaker>

    //PREDICTION SURVEY
    @GET("prediction-surveys/{id}")
    fun predictionSurvey(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String): Call<PredictionSurvey>

    /**
     * Overloads the GET predictionSurvey on the same path; the vote is serialized into the request
     * body by the Retrofit converter, and the reply comes back as an unparsed ResponseBody, which
     * the caller has to close after reading.
     */
    @POST("prediction-surveys/{id}")
    fun predictionSurvey(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String, @Body vote: PredictionSurveyVote): Call<ResponseBody>

    //COMMENTS
    @GET("events/{id}/comments")
    fun eventComments(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String): Call<List<Comment>>

    /**
     * stadiumId fills the {id} segment of the stades path.
     */
    @GET("stades/{id}")
    fun stadium(@HeaderMap headers: Map<String, String>, @Path("id") stadiumId: String): Call<Stadium>

    /**
     * As with the other per-event lists, the id fills the path and the body is converted to a list
     * of Highlight.
     */
    @GET("events/{id}/highlights")
    fun eventHighlights(@HeaderMap headers: Map<String, String>, @Path("id") eventId: String): Call<List<Highlight>>
}
