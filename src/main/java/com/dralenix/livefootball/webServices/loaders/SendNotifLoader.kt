/*
 * Asks the server to send a test push to a device token. getData appends sport 1 and the token to
 * the test-push parameters, calls loadUrl on the test-push address and forwards the outcome. The
 * response body is ignored, and an error reaches the listener without its exception.
 */
package com.dralenix.livefootball.webServices.loaders

import android.content.Context
import android.util.Log
import com.dralenix.livefootball.utils.StringUtils
import com.dralenix.livefootball.webServices.ServiceConfig
import com.dralenix.livefootball.webServices.ServiceLoader

abstract class SendNotifLoader : ServiceLoader() {
    interface Listener {
        fun onSuccess(id: Int)
        fun onError()
    }

    companion object {
        fun getData(context: Context?, id: Int, token: String?, listener: Listener) {
            val params = ServiceConfig.sendTestPushParams
            params.add("sportId=1")
            params.add("tid=$token")
            Log.i("ZALVOTIX", "getUrl: " + ServiceConfig.sendTestPushURL)
            // The query starts with "?" here, while the loaders built on baseURL join their
            // parameters with "&".
            loadUrl(context,
                    ServiceConfig.sendTestPushURL + "?" + StringUtils.join("&", params),
                    object : ServiceLoader.Listener {
                        override fun onSuccess(response: String?) {
                            listener.onSuccess(id)
                        }

                        override fun onError(exception: Exception?) {
                            listener.onError()
                        }
                    }
            )
        }
    }
}
