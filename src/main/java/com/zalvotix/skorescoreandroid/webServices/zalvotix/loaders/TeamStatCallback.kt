/*
 * Delivers team statistics from an asynchronous reply. A successful reply with a non-null
 * TeamStatistics body is passed, with the caller's id, to TeamStatLoader.Listener. An unsuccessful
 * reply has its error body decoded into WSError and stamped with the status code. Decoding errors
 * and network failures are logged and sent to Crashlytics, and the listener is not told of them.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.TeamStatistics
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamStatCallback(
    private val listener: TeamStatLoader.Listener,
    private val id: Int,
    private val gson: Gson
) : Callback<TeamStatistics> {
    override fun onResponse(call: Call<TeamStatistics>, response: Response<TeamStatistics>) {
        if (response.isSuccessful) {
            val data = response.body()
            // With no body on a successful reply, the listener is not called at all.
            if(data != null) {
                listener.onSuccess(id, data)
            }
        } else {
            try {
                // Any exception from reading or decoding, including a null error body, is caught
                // below rather than escaping the callback.
                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                wsError.statusCode = response.code()
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun onFailure(call: Call<TeamStatistics>, t: Throwable) {
        Log.e("ZALVOTIX", "", t)
        FirebaseCrashlytics.getInstance().recordException(t)
    }
}
