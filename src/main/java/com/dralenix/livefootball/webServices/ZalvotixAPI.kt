/*
 * Declares Retrofit calls that fetch a list of events from the widget operation, either with a
 * user token query parameter or without one.
 */
package com.dralenix.livefootball.webServices

import com.dralenix.livefootball.WebServices.Models.Event
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ZalvotixAPI {
    /**
     * Retrofit appends the map entries and UserToken after the fixed Operation query.
     */
    @GET("WebServices.php?Operation=Widget")
    fun getWidget(
        @QueryMap paramsMap: Map<String, String>,
        @Query("UserToken") userToken: String
    ): Call<List<Event>>

    /**
     * Same request, but with no UserToken parameter.
     */
    @GET("WebServices.php?Operation=Widget")
    fun getWidgetWithoutToken(
        @QueryMap paramsMap: Map<String, String>
    ): Call<List<Event>>
}
