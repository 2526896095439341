/*
 * Receives the reply to a tennis player information request and forwards a non-null PlayerTennis
 * body, with the caller's id, to the TeamBioLoader listener. An unsuccessful reply has its error
 * body parsed into WSError and stamped with the HTTP code. Parse errors and transport failures are
 * logged and recorded with Crashlytics. The listener hears only about successes.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.PlayerTennis
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TeamBioCallback(
    private val listener: TeamBioLoader.Listener,
    private val id: Int,
    private val gson: Gson
) : Callback<PlayerTennis> {
    override fun onResponse(call: Call<PlayerTennis>, response: Response<PlayerTennis>) {
        if (response.isSuccessful) {
            val data = response.body()
            // A successful reply with a null body is dropped without any callback.
            if(data != null) {
                listener.onSuccess(id, data)
            }
        } else {
            try {
                // A missing error body or malformed JSON throws here and is caught below, so
                // onResponse never propagates the exception.
                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                wsError.statusCode = response.code()
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    override fun onFailure(call: Call<PlayerTennis>, t: Throwable) {
        Log.e("ZALVOTIX", "", t)
        FirebaseCrashlytics.getInstance().recordException(t)
    }
}
