/*
 * Turns the reply to a team players request into a listener call. A successful reply whose Team
 * body is non-null goes to TeamRosterLoader.Listener.onSuccess together with the caller's id.
 * Error replies are decoded into WSError and given the HTTP status. Decoding errors and transport
 * failures are logged and recorded with Crashlytics without notifying the listener.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.WebServices.Models.Team
import com.dralenix.livefootball.webServices.loaders.TeamRosterLoader
import com.dralenix.livefootball.webServices.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the listener, the request id to echo back and the Gson used to decode error bodies.
 */
class TeamRosterCallback(
    private val listener: TeamRosterLoader.Listener,
    private val id: Int,
    private val gson: Gson
) : Callback<Team> {
    override fun onResponse(call: Call<Team>, response: Response<Team>) {
        if (response.isSuccessful) {
            val data = response.body()
            // A successful status with a null body produces no callback.
            if(data != null) {
                listener.onSuccess(id, data)
            }
        } else {
            try {
                // Reading or parsing failures, including a null error body, fall into the catch
                // below.
                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                wsError.statusCode = response.code()
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun onFailure(call: Call<Team>, t: Throwable) {
        Log.e("ZALVOTIX", "", t)
        FirebaseCrashlytics.getInstance().recordException(t)
    }
}
