/*
 * Handles the reply to a teams list request. A successful reply with a non-null CompetitionFav
 * body is forwarded, with the caller's id, to TeamsListLoader.Listener.onSuccess. An unsuccessful
 * reply has its error body parsed into WSError and tagged with the HTTP code. Parse failures and
 * transport failures are logged and recorded with Crashlytics, and the listener hears only about
 * successes.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.WebServices.Loaders.TeamsListLoader
import com.dralenix.livefootball.WebServices.Models.CompetitionFav
import com.dralenix.livefootball.webServices.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamsListCallback(
    private val listener: TeamsListLoader.Listener,
    private val id: Int,
    private val gson: Gson
) : Callback<CompetitionFav> {
    override fun onResponse(call: Call<CompetitionFav>, response: Response<CompetitionFav>) {
        if (response.isSuccessful) {
            val data = response.body()
            // A successful reply without a body is silently ignored.
            if(data != null) {
                listener.onSuccess(id, data)
            }
        } else {
            try {
                // A null error body or unreadable JSON throws here and lands in the catch, so
                // onResponse never throws.
                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                wsError.statusCode = response.code()
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun onFailure(call: Call<CompetitionFav>, t: Throwable) {
        Log.e("ZALVOTIX", "", t)
        FirebaseCrashlytics.getInstance().recordException(t)
    }
}
