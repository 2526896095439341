/*
 * Shows a frameless internal interstitial ad whose image, link and display time come from the ad
 * provider with id 3 in Parameters. Picasso loads the image. A load failure dismisses the dialog,
 * and tapping the image opens the ad's URL in a browser and then dismisses. A main-thread handler
 * may dismiss after the display time, and onDestroyView removes that pending callback. When
 * provider 3 is not found, the bare layout is shown with no image, no click handlers and no timer.
 */
package com.dralenix.livefootball.navigation.card.interstitial

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralenix.livefootball.R
import com.dralenix.livefootball.utils.ImageHelper
import com.dralenix.livefootball.utils.Tracker
import com.dralenix.livefootball.webServices.models.Parameters
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import kotlin.jvm.JvmStatic

class InternalInterstitialDialog : DialogFragment() {
    // Auto-close after the display time; removed in onDestroyView so it never runs once the
    // dialog's view is gone.
    private val handler = Handler(Looper.getMainLooper())
    private val autoDismiss = Runnable { dismissAllowingStateLoss() }

    init {
        Tracker.log("InternalInterstitialDialog")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME removes the dialog frame, and the window takes the ranking theme.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Ranking)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ad_interstitial_internal, container, false)
        val image = view.findViewById<ImageView>(R.id.image)
        val close = view.findViewById<View>(R.id.close)
        val params = Parameters.getInstance()
        val banner = params.getAdProvidersById(3)
        if (banner != null) {
            when {
                // displayTime is in seconds and 0 disables the auto-close, e.g. 5 posts the
                // auto-close after 5000 ms on the main thread, which may be after the state is saved.
                banner.displayTime != 0 -> handler.postDelayed(autoDismiss, banner.displayTime.toLong() * 1000)
            }

            // ImageHelper builds the image URL from the provider's interstitialID. On success
            // nothing extra happens and the loaded image simply shows.
            Picasso.get().load(ImageHelper.getInterstitialImageURL(banner.interstitialID)).into(image, object : Callback {
                override fun onSuccess() {

                }

                override fun onError(e: Exception) {
                    try {
                        // dismiss can throw once the state is saved, so the failure is logged and
                        // reported to Crashlytics instead of crashing.
                        dismiss()
                    } catch (pEx: Exception) {
                        Log.e("ZALVOTIX", "", pEx)
                        FirebaseCrashlytics.getInstance().recordException(pEx)
                    }
                }
            })

            // The close button only dismisses the dialog.
            close.setOnClickListener{dismiss()}

            image.setOnClickListener {
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.data = Uri.parse(banner.url)
                    startActivity(browserIntent)
                    // dismiss runs only after startActivity succeeds. If no activity can handle
                    // the intent, the exception is logged and reported, and the dialog stays open.
                    dismiss()
                } catch (pEx: Exception) {
                    Log.e("ZALVOTIX", "", pEx)
                    FirebaseCrashlytics.getInstance().recordException(pEx)
                }
            }
        }
        return view
    }

    override fun onDestroyView() {
        handler.removeCallbacks(autoDismiss)
        super.onDestroyView()
    }

    companion object {
        const val TAG = "InternalInterstitialDialog"

        @JvmStatic
        fun newInstance(): InternalInterstitialDialog {
            return InternalInterstitialDialog()
        }
    }
}
