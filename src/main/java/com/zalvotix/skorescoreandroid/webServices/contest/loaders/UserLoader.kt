/*
 * Sends the contest platform's user requests (login, account creation, JWT refresh, fetching a
 * user and updating one) through Retrofit and reports each outcome to a listener. Each companion
 * function first checks that a network is available, then builds a lenient Gson and a Retrofit
 * client, fills in the request body or path, logs the URL and enqueues the call asynchronously.
 * Every function handles the response the same way. A 2xx body goes to the success method, a
 * non-2xx error body is parsed into a WSError stamped with the HTTP code, and parse or transport
 * failures are logged, recorded in Crashlytics and turned into an empty WSError. The refresh call
 * yields a UserToken, and the other four yield a User.
 */
package com.zalvotix.skorescoreandroid.webServices.contest.loaders

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.zalvotix.skorescoreandroid.utils.NetworkErrorManager
import com.zalvotix.skorescoreandroid.webServices.ServiceConfig
import com.zalvotix.skorescoreandroid.webServices.contest.ContestAPI
import com.zalvotix.skorescoreandroid.webServices.contest.models.TokenBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.User
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserBody
import com.zalvotix.skorescoreandroid.webServices.contest.models.UserToken
import com.zalvotix.skorescoreandroid.webServices.zalvotix.models.WSError
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state. Every call builds its own Gson, Retrofit and API instance against the platform
 * base URL and sends the same ServiceConfig headers, plus a bearer Authorization header where the
 * caller gives a jwtToken.
 */
class UserLoader {

    /**
     * Receives the results of loginUser, createUser, getUser and updateUser. Each request fires at
     * most one of these methods, and fires neither when the network check fails or when a 2xx
     * response has no body.
     */
    interface Listener {
        fun onSuccessUser(response: User)
        /**
         * statusCode holds the HTTP code only when a response arrived. After a transport failure
         * it is left as parsing an empty JSON object set it.
         */
        fun onErrorWSUser(error: WSError)
    }

    /**
     * Used only by refreshJwtTokenUser, with the same delivery rules as Listener.
     */
    interface UserTokenListener {
        fun onSuccessUserToken(response: UserToken)
        fun onErrorWSUserToken(error: WSError)
    }

    /**
     * Every function is called through the class name, such as UserLoader.getUser(...), so no
     * instance is ever needed.
     */
    companion object {

        /**
         * Takes provider before token, while createUser takes token before provider. Both are
         * Strings, so arguments swapped by position still compile. With no network the function
         * returns without calling the listener, so a caller waiting on it must handle that case
         * itself.
         */
        fun loginUser(context: Context, email: String, firstName: String, lastName: String, provider: String, token: String, oauthToken: String, listener: Listener){
            if (NetworkErrorManager.isNetworkAvailable(context)) {

                // The same Gson backs the Retrofit converter and the manual error parsing below,
                // so success and error bodies are read with the same lenient rules.
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseAPIPlatformURL())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val api = retrofit.create(ContestAPI::class.java)
                // countryCode comes from ServiceConfig rather than from a parameter, and
                // deviceType is a fixed value sent by both loginUser and createUser.
                val params = UserBody().also {
                    it.email = email
                    it.firstName = firstName
                    it.lastName = lastName
                    it.countryCode = ServiceConfig.getCountryCode()
                    it.token = token
                    it.provider = provider
                    it.deviceType = "a"
                    it.oauthToken = oauthToken
                }

                // enqueue runs the request off the calling thread. On Android, Retrofit delivers
                // onResponse and onFailure on the main thread, so listeners may update the UI
                // directly.
                val call = api.userLogin(ServiceConfig.getSportyTraderHeaders(), params)
                // request() builds the request without sending it, so the logged URL is the one
                // enqueue will send.
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object: Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        if (response.isSuccessful) {
                            // A 2xx response whose body is null reaches neither listener method.
                            response.body()?.let { listener.onSuccessUser(it) }
                        }
                        else {
                            try {
                                // The error body can be read only once. A missing body or JSON
                                // that does not fit WSError throws here, and the catch below logs
                                // it and passes an empty WSError with the HTTP status instead.
                                val error: WSError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                // Assigned after parsing, so the HTTP status replaces any value
                                // the body gave this field.
                                error.statusCode = response.code()
                                listener.onErrorWSUser(error)
                            }
                            catch (exc: Exception) {
                                Log.e("ZALVOTIX", "", exc)
                                FirebaseCrashlytics.getInstance().recordException(exc)
                                // Reached for a 502 with a plain-text page, which fails to parse
                                // and yields a fallback with statusCode 502. An empty error body
                                // also ends here: fromJson returns null, and assigning null to the
                                // non-null WSError type throws.
                                val fallback: WSError = gson.fromJson("{}", WSError::class.java)
                                fallback.statusCode = response.code()
                                listener.onErrorWSUser(fallback)
                            }
                        }
                    }

                    // Transport failures like timeouts or a dropped connection are logged and
                    // sent to Crashlytics. The listener gets an empty WSError.
                    override fun onFailure(call: Call<User>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        // Unlike the catch above, this sets no statusCode, because no HTTP
                        // response exists.
                        listener.onErrorWSUser(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

        /**
         * Sends no Authorization header and carries only the refresh token in the body. The
         * success value is a UserToken, not a User.
         */
        fun refreshJwtTokenUser(context: Context, refreshToken: String, listener: UserTokenListener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {
                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseAPIPlatformURL())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val api = retrofit.create(ContestAPI::class.java)
                val params = TokenBody().also {
                    // An empty refreshToken is still sent as given, because nothing here checks
                    // it.
                    it.refresh_token = refreshToken
                }

                val call = api.refreshToken(ServiceConfig.getSportyTraderHeaders(), params)
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object : Callback<UserToken> {
                    override fun onResponse(call: Call<UserToken>, response: Response<UserToken>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessUserToken(it) }
                        }
                        else {
                            try {
                                // Same handling as loginUser: the error body is read once, and a
                                // missing or unfitting body falls through to the catch.
                                val error: WSError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSUserToken(error)
                            }
                            catch (exc: Exception) {
                                Log.e("ZALVOTIX", "", exc)
                                FirebaseCrashlytics.getInstance().recordException(exc)
                                // As in loginUser, the fallback carries the HTTP code, so a token
                                // listener can still tell, for example, a 401 from a 500.
                                val fallback: WSError = gson.fromJson("{}", WSError::class.java)
                                fallback.statusCode = response.code()
                                listener.onErrorWSUserToken(fallback)
                            }
                        }
                    }

                    override fun onFailure(call: Call<UserToken>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        // Gives an empty WSError with no status code, matching loginUser's
                        // transport failure handling.
                        listener.onErrorWSUserToken(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

        /**
         * Sends the login body plus pseudo and icon, and sends it to userCreate instead of
         * userLogin. Note the parameter order token, provider, which is the reverse of loginUser.
         */
        fun createUser(context: Context, email: String, firstName: String, lastName: String, token: String, provider: String, oauthToken: String, pseudo: String, icon: String, listener: Listener){
            if (NetworkErrorManager.isNetworkAvailable(context)) {

                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseAPIPlatformURL())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val api = retrofit.create(ContestAPI::class.java)
                // The fields are filled exactly as in loginUser, so a change to the shared fields
                // must be made in both places.
                val params = UserBody().also {
                    it.email = email
                    it.firstName = firstName
                    it.lastName = lastName
                    it.countryCode = ServiceConfig.getCountryCode()
                    it.token = token
                    it.provider = provider
                    it.deviceType = "a"
                    it.oauthToken = oauthToken
                    it.pseudo = pseudo
                    it.icon = icon
                }

                val call = api.userCreate(ServiceConfig.getSportyTraderHeaders(), params)
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                // Uses the same Listener as loginUser, so the listener cannot tell from the
                // callback alone whether a User came from creation or login.
                call.enqueue(object: Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessUser(it) }
                        }
                        else {
                            try {
                                val error: WSError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSUser(error)
                            }
                            catch (exc: Exception) {
                                Log.e("ZALVOTIX", "", exc)
                                FirebaseCrashlytics.getInstance().recordException(exc)
                                val fallback: WSError = gson.fromJson("{}", WSError::class.java)
                                fallback.statusCode = response.code()
                                listener.onErrorWSUser(fallback)
                            }
                        }
                    }

                    override fun onFailure(call: Call<User>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onErrorWSUser(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

        // The ServiceConfig headers, plus a bearer Authorization header when a jwtToken is given.
        private fun headersWithToken(jwtToken: String?) =
            ServiceConfig.getSportyTraderHeaders() + listOfNotNull(jwtToken?.let { "Authorization" to "Bearer $it" })

        /**
         * jwtToken has a default but comes before listener, so callers that leave it out must pass
         * listener as a named argument.
         */
        fun getUser(context: Context, userId: Int, jwtToken: String? = null, listener: Listener){
            if (NetworkErrorManager.isNetworkAvailable(context)) {

                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseAPIPlatformURL())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                val api = retrofit.create(ContestAPI::class.java)
                // A jwtToken of "abc" adds Authorization "Bearer abc". A null jwtToken adds
                // nothing, and the ServiceConfig headers are sent unchanged.
                val headers = headersWithToken(jwtToken)
                // The Int id is sent as its decimal string, so 42 becomes "42". Zero or negative
                // ids are passed through without a check.
                val call = api.getUser(headers, userId.toString())
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object: Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessUser(it) }
                        }
                        else {
                            try {
                                val error: WSError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                listener.onErrorWSUser(error)
                            }
                            catch (exc: Exception) {
                                Log.e("ZALVOTIX", "", exc)
                                FirebaseCrashlytics.getInstance().recordException(exc)
                                val fallback: WSError = gson.fromJson("{}", WSError::class.java)
                                fallback.statusCode = response.code()
                                listener.onErrorWSUser(fallback)
                            }
                        }
                    }

                    override fun onFailure(call: Call<User>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        listener.onErrorWSUser(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }

        /**
         * Takes the same optional jwtToken as getUser, so the named argument rule for listener
         * applies here too.
         */
        fun updateUser(context: Context, userId: Int, pseudo: String, icon: String, jwtToken: String? = null, listener: Listener) {
            if (NetworkErrorManager.isNetworkAvailable(context)) {

                val gson = GsonBuilder().setLenient().create()
                val retrofit = Retrofit.Builder()
                    .baseUrl(ServiceConfig.getBaseAPIPlatformURL())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()

                // The body is a User rather than a UserBody, with only pseudo and icon set. Its
                // other fields keep whatever User's constructor gives them.
                val body = User().also {
                    it.pseudo = pseudo
                    it.icon = icon
                }

                val api = retrofit.create(ContestAPI::class.java)
                val headers = headersWithToken(jwtToken)
                // The id goes in the path and the User goes in the body. The server's returned
                // User, not the local body, is what reaches onSuccessUser.
                val call = api.updateUser(headers, userId.toString(), body)
                Log.d("ZALVOTIX", "url : ${call.request().url}")
                call.enqueue(object: Callback<User> {
                    override fun onResponse(call: Call<User>, response: Response<User>) {
                        if (response.isSuccessful) {
                            response.body()?.let { listener.onSuccessUser(it) }
                        }
                        else {
                            try {
                                val error: WSError = gson.fromJson(response.errorBody()!!.string(), WSError::class.java)
                                error.statusCode = response.code()
                                // The error handling is the same as in the other calls, so the
                                // update itself adds no error codes of its own.
                                listener.onErrorWSUser(error)
                            }
                            catch (exc: Exception) {
                                Log.e("ZALVOTIX", "", exc)
                                FirebaseCrashlytics.getInstance().recordException(exc)
                                val fallback: WSError = gson.fromJson("{}", WSError::class.java)
                                fallback.statusCode = response.code()
                                listener.onErrorWSUser(fallback)
                            }
                        }
                    }

                    override fun onFailure(call: Call<User>, t: Throwable) {
                        Log.e("ZALVOTIX", "", t)
                        FirebaseCrashlytics.getInstance().recordException(t)
                        // Ends the error paths: every network-checked request either reaches a
                        // listener method here or above, or stops on a 2xx response with a null
                        // body.
                        listener.onErrorWSUser(gson.fromJson("{}", WSError::class.java))
                    }
                })
            }
        }
    }
}
