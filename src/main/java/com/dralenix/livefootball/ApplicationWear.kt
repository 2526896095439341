package com.dralenix.livefootball

import android.app.Application
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class ApplicationWear : Application() {

    companion object {

        /**
         * Log or request TAG
         */
        private const val TAG = "ApplicationWear"
        /**
         * Set in onCreate, so this stays null until the application has been created.
         */
        private var instance: ApplicationWear? = null

        @Synchronized
        fun getInstance(): ApplicationWear? {
            return instance
        }
    }

    private var mRequestQueue: RequestQueue? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * @return The Volley Request queue, the queue will be created if it is null
     */
    private fun getRequestQueue(): RequestQueue? {
        if (mRequestQueue == null) {
            // The queue is built on first use with the application context, so it can outlive any
            // activity.
            mRequestQueue = Volley.newRequestQueue(this.applicationContext)
        }
        return mRequestQueue
    }

    /**
     * Adds the specified request to the global queue, if tag is specified then it is used else
     * Default TAG is used.
     */
    fun <T> addToRequestQueue(req: Request<T>) {
        // The literal is never empty, so every request is tagged "parse_request".
        req.tag = if (TextUtils.isEmpty("parse_request")) TAG else "parse_request"
        getRequestQueue()!!.add(req)
    }
}
