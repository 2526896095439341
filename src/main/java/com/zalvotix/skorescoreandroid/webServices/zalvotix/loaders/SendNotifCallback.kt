/*
 * Handles the asynchronous reply to a test-push request. A successful reply with a non-null body
 * reports success to the listener with the caller's id. An unsuccessful reply has its error body
 * parsed as WSError, stamped with the HTTP code and logged, then is reported through onError.
 * Transport failures are only logged.
 */
package com.zalvotix.skorescoreandroid.webServices.zalvotix.loaders

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dralenix.livefootball.WebServices.Loaders.SendNotifLoader
import com.dralenix.livefootball.webServices.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The id is handed back unchanged so a listener serving several requests can tell which one
 * finished.
 */
class SendNotifCallback(
    private val listener: SendNotifLoader.Listener,
    private val id: Int,
    private val gson: Gson
) : Callback<String> {
    override fun onResponse(call: Call<String>, response: Response<String>) {
        if (response.isSuccessful) {
            // A successful status with a null body calls neither listener method.
            if(response.body() != null) {
                listener.onSuccess(id)
            }
        } else {
            try {
                // Reading or parsing the error body can throw, including when errorBody() is null,
                // and the catch below absorbs it.
                val wsError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                wsError.statusCode = response.code()
                Log.i("ZALVOTIX", "status code : ${wsError.statusCode}")
            } catch (e: Exception) {
                Log.e("ZALVOTIX", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            // onError sits after the try block, so it is reached even when the error body cannot
            // be read or parsed.
            listener.onError()
        }
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        Log.e("ZALVOTIX", "", t)
    }
}
