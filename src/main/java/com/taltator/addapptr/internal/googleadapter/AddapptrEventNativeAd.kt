/*
 * Connects an AdMob custom native event to an AATKit native placement. requestNativeAd turns the
 * server parameter into a JSON config, initializes the adapter if needed, creates a placement
 * named from that config, attaches a listener and starts a reload. The listener then forwards the
 * placement's callbacks to the stored AdMob listener. The pause, resume and destroy lifecycle
 * hooks do nothing.
 */
package com.taltator.addapptr.internal.googleadapter

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.NativeMediationAdRequest
import com.google.android.gms.ads.mediation.customevent.CustomEventNative
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener
import com.taltator.addapptr.AATKit
import com.taltator.addapptr.AdType
import com.taltator.addapptr.NativeAdPlacement
import com.taltator.addapptr.NativePlacementListener
import com.taltator.addapptr.Placement

import org.json.JSONException
import org.json.JSONObject

class AddapptrEventNativeAd : CustomEventNative {
    /**
     * AdMob listener that placement callbacks are forwarded to; it is null until requestNativeAd
     * has run.
     */
    private var listener: CustomEventNativeListener? = null
    /**
     * Placement created by the latest requestNativeAd call; onHaveAd reads the loaded ad from it.
     */
    private var placement: NativeAdPlacement? = null

    override fun onDestroy() {}

    override fun onPause() {}

    override fun onResume() {}

    @Throws(PackageManager.NameNotFoundException::class, JSONException::class)
    override fun requestNativeAd(context: Context, listener: CustomEventNativeListener, serverParameter: String?, nativeMediationAdRequest: NativeMediationAdRequest, customEventExtras: Bundle?) {
        var serverParameterValue = serverParameter
        // A missing server parameter becomes an empty JSON object, so config parsing still gets
        // valid input.
        if (null == serverParameterValue) {
            serverParameterValue = AddapptrEventNativeAd.EMPTY_JSON
        }
        val config: JSONObject = AATKitAdmobAdapter.createConfigJson(serverParameterValue)

        AATKitAdmobAdapter.initializeIfNeeded(config, context)

        // The placement name is looked up in the config for AdType.NATIVE.
        placement = AATKit.createNativeAdPlacement(AATKitAdmobAdapter.getPlacementName(config, AdType.NATIVE), true)
        val resources = context.resources
        placement?.setListener(createAATKitListener(resources))
        // reload starts the load, and its outcome arrives through onHaveAd or onNoAd below.
        placement?.reload()
        this@AddapptrEventNativeAd.listener = listener
    }

    private fun createAATKitListener(resources: Resources): NativePlacementListener {
        return object : NativePlacementListener {
            override fun onPauseForAd(placement: Placement) {
                if (listener != null) {

                }
                // Pausing for an ad is reported to AdMob as the user leaving the application.
                if (listener != null) {
                    this@AddapptrEventNativeAd.listener?.onAdLeftApplication()
                }
            }

            override fun onResumeAfterAd(placement: Placement) {
                listener?.onAdClosed()
            }

            override fun onHaveAd(pl: Placement) {
                // Uses the stored placement field rather than the callback argument, and stops
                // without reporting if the field or its ad is null.
                val nativePlacement = placement ?: return
                val aatkitNativeAd = nativePlacement.getNativeAd() ?: return
                val mapper = AddapptrNativeAdMapper(nativePlacement, aatkitNativeAd, resources)

                this@AddapptrEventNativeAd.listener?.onAdLoaded(mapper)
            }

            override fun onNoAd(placement: Placement) {
                // Every AATKit no-fill is reported as AdMob error code 1 with a fixed message.
                listener?.onAdFailedToLoad(AdError(1, "AATKit couldn't load ad", "addapptr.com"))
            }
        }
    }

    companion object {

        /**
         * Substituted for a null server parameter.
         */
        const val EMPTY_JSON = "{}"
    }

}
