/*
 * Shows a wearable grid of live match pages loaded from a web service with a token kept in shared
 * preferences. The token arrives from the paired phone through the Wearable data layer at path
 * "/token", where it is stored and triggers a load. The stored token is reused on creation, on
 * swipe refresh and when leaving ambient mode. callWebservice starts WidgetLoader, whose onSuccess
 * or onError callbacks switch between the grid, the loading overlay and the error text. Ambient
 * transitions recolour the container and error text and forward the state to the adapter's score
 * pages, while mScrollPosition keeps the user on the same match across reloads.
 */
package com.dralenix.livefootball

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.wearable.activity.WearableActivity
import android.support.wearable.view.BoxInsetLayout
import android.support.wearable.view.DotsPageIndicator
import android.support.wearable.view.GridViewPager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.wearable.DataClient
import com.google.android.gms.wearable.DataEvent
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.Wearable
import com.dralenix.livefootball.utils.NetworkErrorManager
import com.dralenix.livefootball.webServices.loaders.WidgetLoader
import com.dralenix.livefootball.webServices.models.Event
import org.json.JSONException
import org.json.JSONObject

class MainActivityWear : WearableActivity(), DataClient.OnDataChangedListener,
    WidgetLoader.Listener {

    private var mContainerView: BoxInsetLayout? = null
    private var mLoadingContainer: FrameLayout? = null
    private var mErrorMessage: TextView? = null
    private var mSwipeRefresh: SwipeRefreshLayout? = null
    private var mGridPager: GridViewPager? = null

    /**
     * Row index of the last selected page, restored after each reload in onSuccess.
     */
    private var mScrollPosition: Int = 0

    companion object {
        private const val TAG = "MainActivityWear"

        private const val WIDGET_LOADER_ID = 1

        private const val PREFS_TOKEN_OLD_APP = "com.dralenix.football_preferences"
        private const val PREFS_TOKEN_KEY_OLD_APP = "REGISTRATION"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setAmbientEnabled()

        mContainerView = findViewById(R.id.container)
        mLoadingContainer = findViewById(R.id.loading_container)
        mErrorMessage = findViewById(R.id.error_message)
        mSwipeRefresh = findViewById(R.id.swipe_refresh)
        mSwipeRefresh?.setOnRefreshListener(swipeRefreshListener)
        mGridPager = findViewById(R.id.pager)
        val indicator = findViewById<DotsPageIndicator>(R.id.page_indicator)
        indicator.setPager(mGridPager)
        mGridPager?.setOnPageChangeListener(object : GridViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                i: Int,
                i1: Int,
                v: Float,
                v1: Float,
                i2: Int,
                i3: Int
            ) {
            }

            override fun onPageSelected(i: Int, i1: Int) {
                // Only the row is kept, so the column returns to 0 when the pager is restored.
                mScrollPosition = i
            }

            override fun onPageScrollStateChanged(i: Int) {
            }
        })

        // When no token has been stored yet, the empty default is passed to the loader as it is.
        val token = getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE)
            .getString(PREFS_TOKEN_KEY_OLD_APP, "")
        callWebservice(token)
    }

    private val swipeRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        // The swipe spinner is cleared at once, and loading progress is shown by mLoadingContainer
        // instead.
        mSwipeRefresh?.isRefreshing = false
        val token = getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE)
            .getString(PREFS_TOKEN_KEY_OLD_APP, "")
        callWebservice(token)
    }

    override fun onResume() {
        super.onResume()
        // Data-layer events arrive only while the activity is in the foreground, and onPause
        // removes the listener again.
        Wearable.getDataClient(this).addListener(this)
    }

    override fun onPause() {
        super.onPause()
        Wearable.getDataClient(this).removeListener(this)
    }

    override fun onDataChanged(dataEventBuffer: DataEventBuffer) {
        for (event in dataEventBuffer) {
            if (event.type == DataEvent.TYPE_CHANGED) {
                val item = event.getDataItem()
                // Only items at path "/token" are handled, and the stored string is itself JSON
                // whose "token" field holds the value: {"token":"abc"} yields "abc".
                if (item.getUri().getPath()!!.compareTo("/token") == 0) {
                    val dataMap = DataMapItem.fromDataItem(item).dataMap
                    val json = dataMap.getString("token")
                    var token: String? = null
                    try {
                        // optString returns an empty string rather than null when the field is
                        // absent, so only a parse failure leaves token null and skips the save.
                        token = JSONObject(json).optString("token")
                    } catch (e: JSONException) {
                        Log.e("ZALVOTIX", "", e)
                        token = null
                    }

                    if (token != null) {
                        getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE)
                            .edit()
                            .putString(PREFS_TOKEN_KEY_OLD_APP, token)
                            .apply()
                        callWebservice(token)
                    }
                }
            }
        }
    }

    override fun onEnterAmbient(ambientDetails: Bundle) {
        super.onEnterAmbient(ambientDetails)
        updateDisplay()
    }

    override fun onUpdateAmbient() {
        super.onUpdateAmbient()
        updateDisplay()
    }

    override fun onExitAmbient() {
        updateDisplay()
        val token = getSharedPreferences(PREFS_TOKEN_OLD_APP, Context.MODE_PRIVATE)
            .getString(PREFS_TOKEN_KEY_OLD_APP, "")
        // Unlike onCreate, an empty stored token does not start a reload here.
        if (token != "") callWebservice(token)
        super.onExitAmbient()
    }

    private fun callWebservice(token: String?) {
        // When offline, no request is made and the pager is hidden behind the device network
        // error.
        if (NetworkErrorManager.isNetworkAvailable(this)) {
            mLoadingContainer?.visibility = View.VISIBLE
            WidgetLoader.getData(applicationContext, WIDGET_LOADER_ID, token, this)
        } else {
            mErrorMessage?.text = resources.getString(R.string.NETWORK_ERROR_DEVICE)
            mErrorMessage?.visibility = View.VISIBLE
            mGridPager?.visibility = View.GONE
        }
    }

    override fun onSuccess(id: Int, data: ArrayList<Event>?) {
        if (data != null) {
            // Each successful load replaces the adapter, so fragments are rebuilt from the new
            // event list, while a null list keeps the previous adapter.
            val adapter = CustomGridPagerAdapter(this, fragmentManager, data)
            mGridPager?.adapter = adapter
        }

        mLoadingContainer?.visibility = View.GONE
        mErrorMessage?.visibility = View.GONE
        mGridPager?.visibility = View.VISIBLE

        // Posting runs the restore on a later main-thread pass, after the new adapter is in place,
        // returning to the previously selected row at column 0.
        Handler().post {
            mGridPager?.setCurrentItem(mScrollPosition, 0, false)
        }
    }

    override fun onError(exception: Exception?) {
        Log.e(TAG, "", exception)

        mLoadingContainer?.visibility = View.GONE
        mErrorMessage?.text = resources.getString(R.string.NETWORK_ERROR)
        mErrorMessage?.visibility = View.VISIBLE
        mGridPager?.visibility = View.GONE
    }

    private fun updateDisplay() {
        // isAmbient comes from WearableActivity: ambient mode uses a black background with white
        // text, and interactive mode removes the container background and inverts the error
        // colours.
        if (isAmbient) {
            mContainerView?.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black))
            mErrorMessage?.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black))
            mErrorMessage?.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        } else {
            mContainerView?.background = null
            mErrorMessage?.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
            mErrorMessage?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
        }

        // The as? cast yields null until the first successful load sets an adapter, so the forward
        // is skipped until then.
        val adapter = mGridPager?.adapter as? CustomGridPagerAdapter
        adapter?.updateDisplay(isAmbient)
    }
}
