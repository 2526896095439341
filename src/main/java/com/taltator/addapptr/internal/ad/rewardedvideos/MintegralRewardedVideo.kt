/*
 * Wraps Mintegral's MBRewardVideoHandler in the SDK's RewardedVideoAd base class. loadInternal
 * initializes Mintegral through MintegralHelper, resolves the placement and unit ids from adId,
 * builds a handler and starts loading. showInternal plays the ad once it is ready. The listener
 * turns Mintegral callbacks into base-class notifications for loaded, shown, clicked, reward and
 * dismissed, and unloadInternal drops the handler.
 */
package com.taltator.addapptr.internal.ad.rewardedvideos

import android.app.Activity
import com.taltator.addapptr.AATKitReward
import com.taltator.addapptr.internal.ad.RewardedVideoAd
import com.taltator.addapptr.internal.ad.networkhelpers.MintegralHelper
import com.taltator.addapptr.internal.module.ActionResult
import com.mbridge.msdk.out.MBRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class MintegralRewardedVideo : RewardedVideoAd() {
    /**
     * Null before a successful load and after unloadInternal; showInternal returns false in both
     * cases.
     */
    private var mbRewardedVideoHandler: MBRewardVideoHandler? = null

    /**
     * Returns true as soon as show is called on a ready handler, and false when the handler is
     * missing or not ready. For example, with info.userId "u1", show("u1") is used even if a
     * targeting user id also exists.
     */
    override fun showInternal(): Boolean {
        return mbRewardedVideoHandler?.let {
            if (it.isReady) {
                // Prefer the SSV user id, fall back to the targeting user id
                if (info?.userId != null) {
                    mbRewardedVideoHandler?.show(info?.userId)
                } else {
                    val userId = targetingInformation?.userTargeting?.userID
                    if (userId != null) {
                        mbRewardedVideoHandler?.show(targetingInformation?.userTargeting?.userID)
                    } else {
                        mbRewardedVideoHandler?.show()
                    }
                }
                true
            } else {
                false
            }
        } ?: false
    }

    /**
     * On Success, true means only that a load was started, and the result arrives later through
     * the listener. On Error, the failure is reported at once and false is returned. The handler
     * is built from the instance's activity property.
     */
    override fun loadInternal(
        activity: Activity,
        adId: String,
        waterfallId: String,
        gpid: String?
    ): Boolean = when (val mintegralValuesResult = MintegralHelper.initAndExtractMintegralValues(
        this.activity.application,
        adId
    )) {
        is ActionResult.Success -> {
            val values = mintegralValuesResult.value
            mbRewardedVideoHandler = MBRewardVideoHandler(
                this.activity,
                values.placementId,
                values.unitId,
            ).apply {
                playVideoMute(if (isMuteVideoAds) 1 else 2)
                setRewardVideoListener(createRewardVideoListener())
                load()
            }
            true
        }
        is ActionResult.Error -> {
            notifyListenerThatAdFailedToLoad(mintegralValuesResult.message)
            false
        }
    }

    override fun unloadInternal() {
        mbRewardedVideoHandler = null
    }

    private fun createRewardVideoListener() = object : RewardVideoListener {
        // The pause is sent before the shown notification.
        override fun onAdShow(ids: MBridgeIds?) {
            notifyListenerPauseForAd()
            notifyListenerThatAdIsShown()
        }

        // A reward is sent only when reward info is present and marks a complete view. Dismissal
        // is always reported afterwards, so a reward comes before the dismiss.
        override fun onAdClose(ids: MBridgeIds?, reward: RewardInfo?) {
            reward?.let { rewardInfo ->
                if (rewardInfo.isCompleteView) {
                    notifyListenerThatUserEarnedIncentive(
                        AATKitReward(
                            rewardInfo.rewardName,
                            rewardInfo.rewardAmount
                        )
                    )
                }
            }
            fallbackNotifyListenerThatAdWasDismissed()
        }

        override fun onShowFail(ids: MBridgeIds?, errorMsg: String?) {
            notifyListenerThatAdFailedToLoad(errorMsg)
        }

        override fun onVideoAdClicked(ids: MBridgeIds?) {
            notifyListenerThatAdWasClicked()
        }

        override fun onEndcardShow(ids: MBridgeIds?) {}

        override fun onVideoLoadSuccess(ids: MBridgeIds?) {
            notifyListenerThatAdWasLoaded()
        }

        override fun onVideoLoadFail(ids: MBridgeIds?, errorMsg: String?) {
            notifyListenerThatAdFailedToLoad(errorMsg)
        }

        // Loaded is signalled only from onVideoLoadSuccess; this callback is ignored.
        override fun onLoadSuccess(ids: MBridgeIds?) {}

        override fun onVideoComplete(ids: MBridgeIds?) {}
    }

    /**
     * With no handler, string concatenation yields "creativeId:null".
     */
    override fun getAdditionalInfo(): String {
        return "creativeId:" + mbRewardedVideoHandler?.creativeIdWithUnitId
    }
}
