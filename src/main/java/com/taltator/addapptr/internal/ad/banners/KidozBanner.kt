/*
 * Loads a Kidoz banner for multi-size placements only. loadInternal checks the size, initializes
 * the shared SDK through KidozHelper, then creates the banner view, attaches an event listener and
 * starts loading. Results arrive later through that listener, which shows the view and reports
 * loaded, click or failure to the BannerAd base. unloadInternal destroys the view, so
 * getBannerView returns null afterwards.
 */
package com.taltator.addapptr.internal.ad.banners

import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.taltator.addapptr.BannerSize
import com.taltator.addapptr.CollapsibleBannerOptions
import com.taltator.addapptr.internal.ad.BannerAd
import com.taltator.addapptr.internal.ad.networkhelpers.GoogleBannerHelper
import com.taltator.addapptr.internal.ad.networkhelpers.KidozHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.taltator.addapptr.internal.module.Logger
import com.kidoz.sdk.api.KidozSDK
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView

internal class KidozBanner : BannerAd() {

    private var kidozBanner: KidozBannerView? = null
    private var bannerView: View? = null
    /**
     * Stays null until loadInternal gets past initialization, so a rejected size or a failed init
     * leaves it unset.
     */
    final override var customSize: CustomSize? = null
        private set

    override fun getBannerView(): View? {
        return kidozBanner
    }

    override fun loadInternal(activity: Activity, adId: String, size: BannerSize, collapsibleBannerPosition: CollapsibleBannerOptions.CollapsiblePosition?): Boolean {

        // Any other size is rejected with false. Unlike the init failure below, this path sends no
        // failure callback to the listener.
        if (size != BannerSize.MultipleSizes) {
            if (Logger.isLoggable(Log.WARN)) {
                Logger.w(GoogleBannerHelper::class.java, "Kidoz supports only config with multi-size banners. Check your network key configuration.")
            }
            return false
        }

        // Only Error is handled; on success, execution falls through to building the banner.
        when (val result = KidozHelper.initialize(activity, adId)) {
            is ActionResult.Error -> {
                notifyListenerThatAdFailedToLoad(result.message)
                return false
            }
        }

        // Full width, height wrapped to the banner content
        customSize = CustomSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        kidozBanner = KidozSDK.getKidozBanner(activity)
        kidozBanner?.setKidozBannerListener(object : KidozBannerListener {

            // The view is shown and made clickable before the load is reported, so the host
            // receives a ready view. A click reports the pause before the click itself.
            override fun onBannerReady() {
                kidozBanner?.show()
                kidozBanner?.setOnClickListener {
                    notifyListenerPauseForAd()
                    notifyListenerThatAdWasClicked()
                }
                notifyListenerThatAdWasLoaded()
            }

            override fun onBannerViewAdded() = Unit

            override fun onBannerError(errorMessage: String) = notifyListenerThatAdFailedToLoad(errorMessage)

            override fun onBannerNoOffers() = notifyListenerThatAdFailedToLoad("no offers")

            override fun onBannerClose() = Unit
        })

        // Returning true below means only that loading started; success or failure arrives later
        // through the listener above.
        kidozBanner?.setLayoutWithoutShowing()
        kidozBanner?.load()

        return true

    }

    override fun unloadInternal() {
        bannerView = null
        // The SDK view is destroyed before the reference is cleared, after which getBannerView
        // returns null.
        kidozBanner?.destroy()
        kidozBanner = null
    }
}
