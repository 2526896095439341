/*
 * Card of social network links that stays hidden after being dismissed for the current app
 * version. init inflates the layout and compares the version code stored through Parameters with
 * the installed package's versionCode; the inner layout is shown only when the stored value is
 * lower. Closing stores the current versionCode, so the card stays hidden until the version code
 * increases. Each icon click is tracked and opens its link from string resources with an
 * ACTION_VIEW intent. update repeats the visibility check without rebinding the listeners.
 */
package com.dralenix.livefootball.components

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.managers.TrackerManager
import com.dralenix.livefootball.webServices.models.Parameters

class SocialNetworkCardView : RelativeLayout {

    @Throws(PackageManager.NameNotFoundException::class)
    constructor(context: Context?) : super(context) {
        init()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun init() {
        inflate(context, R.layout.social_network_view, this)
        val cardSocialNetworkLayout =
            findViewById<RelativeLayout>(R.id.social_network_layout)
        val versionCodeSocialNetwork =
            Parameters.getVersionCodeSocialNetwork(context)
        // getPackageInfo declares NameNotFoundException, which is why init and the constructors
        // are marked @Throws.
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        // Example: stored 11 and versionCode 12 shows the card; after it is closed, 12 is stored
        // and the card stays hidden until versionCode reaches 13.
        if (versionCodeSocialNetwork < versionCode) {
            cardSocialNetworkLayout.visibility = VISIBLE
        } else {
            cardSocialNetworkLayout.visibility = GONE
        }
        findViewById<ImageView>(R.id.social_network_close).setOnClickListener { v: View? ->
            TrackerManager.track(context, "social-closed")
            // The listeners use the versionCode read during init, so the stored value becomes
            // equal to the installed code and later checks hide the card.
            Parameters.setVersionCodeSocialNetwork(context, versionCode)
            cardSocialNetworkLayout.visibility = GONE
        }
        findViewById<ImageView>(R.id.social_network_instagram).setOnClickListener { v: View? ->
            TrackerManager.track(context, "social-insta")
            openSocialNetworkURL(resources.getString(R.string.LINK_INSTAGRAM))
        }
        findViewById<ImageView>(R.id.social_network_facebook).setOnClickListener { v: View? ->
            TrackerManager.track(
                context,
                "social-facebook"
            )
            openSocialNetworkURL(resources.getString(R.string.LINK_FB))
        }
        findViewById<ImageView>(R.id.social_network_youtube).setOnClickListener { v: View? ->
            TrackerManager.track(context, "social-youtube")
            openSocialNetworkURL(resources.getString(R.string.LINK_YOUTUBE))
        }
    }

    /**
     * Repeats the init visibility check so that a stored value changed after construction is
     * reflected; the click listeners stay as init set them.
     */
    fun update() {
        val cardSocialNetworkLayout =
            findViewById<RelativeLayout>(R.id.social_network_layout)
        val versionCodeSocialNetwork =
            Parameters.getVersionCodeSocialNetwork(context)
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        if (versionCodeSocialNetwork < versionCode) {
            cardSocialNetworkLayout.visibility = VISIBLE
        } else {
            cardSocialNetworkLayout.visibility = GONE
        }
    }

    private fun openSocialNetworkURL(url: String?) {
        // Null or empty links do nothing.
        if (context != null && url != null && url != "") {
            val myWebLink = Intent(Intent.ACTION_VIEW)
            myWebLink.data = Uri.parse(url)
            // startActivity throws when no app can handle the link; the exception is recorded in
            // Crashlytics and logged instead of propagating out of the click.
            try {
                context.startActivity(myWebLink)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e("ZALVOTIX", "", e)
            }
        }
    }
}
