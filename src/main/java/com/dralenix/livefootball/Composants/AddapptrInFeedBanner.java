/*
 * Manages one in-feed banner slot. It requests an ad from an AATKit BannerPlacement with targeting
 * information, keeps the returned layout, and reports the slot's position to an
 * AddapptrAdLoadListener once the ad arrives. At most one request is outstanding, held in
 * bannerRequest: reloadBanner starts it, and onRequestCompleted or removeAd ends it. Because
 * onActivityDestroy drops the placement, reloadBanner and removeAd with a pending request must run
 * before it.
 */
package com.dralenix.livefootball.Composants;

import android.util.Log;

import com.taltator.addapptr.BannerPlacement;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.BannerRequest;
import com.taltator.addapptr.BannerRequestCompletionListener;
import com.taltator.addapptr.BannerRequestError;

import java.util.List;
import java.util.Map;

public class AddapptrInFeedBanner implements BannerRequestCompletionListener {

    /**
     * onActivityDestroy clears this, and onRequestCompleted checks it for null, so a result that
     * arrives after that is not reported.
     */
    private AddapptrAdLoadListener bannerLoadListener;
    /**
     * This index is handed back to the listener so the list owner knows which row to refresh.
     */
    private final int bannerPosition;
    private BannerPlacement inFeedBannerPlacement;
    private Map<String, List<String>> targetingInformation;
    private BannerRequest bannerRequest;
    /**
     * Set only when a request succeeds, and cleared by removeAd; hasBanner reads it.
     */
    private BannerPlacementLayout bannerPlacementLayout = null;

    public AddapptrInFeedBanner(final AddapptrAdLoadListener bannerLoadListener,
                               final int bannerPosition,
                               final BannerPlacement inFeedBannerPlacement,
                               final Map<String, List<String>> targetingInformation
                               ) {
        this.bannerLoadListener = bannerLoadListener;
        this.bannerPosition = bannerPosition;
        this.inFeedBannerPlacement = inFeedBannerPlacement;
        this.targetingInformation = targetingInformation;
    }

    public BannerPlacementLayout getBannerPlacementLayout() {
        return bannerPlacementLayout;
    }

    public void reloadBanner() {
        // At most one request is pending. Further calls are ignored until a request completes or
        // removeAd clears it.
        if (bannerRequest == null) {
            bannerRequest = new BannerRequest(null);
            bannerRequest.setTargetingInformation(targetingInformation);
            // This object is passed as the completion listener, so the result arrives in
            // onRequestCompleted below.
            inFeedBannerPlacement.requestAd(bannerRequest, this);
        }
    }

    public void onActivityDestroy() {
        bannerLoadListener = null;
        inFeedBannerPlacement = null;
        targetingInformation = null;
    }

    public boolean hasBanner() {
        return bannerPlacementLayout != null;
    }

    /**
     * Afterwards hasBanner is false and bannerRequest is null, so the next reloadBanner asks
     * again.
     */
    public void removeAd() {
        if (bannerRequest != null) {
            inFeedBannerPlacement.cancel(bannerRequest);
            bannerRequest = null;
        }
        if (bannerPlacementLayout != null) {
            bannerPlacementLayout.destroy();
            bannerPlacementLayout = null;
        }
    }

    @Override
    public void onRequestCompleted(BannerPlacementLayout bannerPlacementLayout, BannerRequestError bannerRequestError) {
        // On success the layout is kept, the listener gets the position, and the request is
        // cleared so a later reload can ask again. On failure a warning is logged and the
        // request is cleared as well.
        if (bannerPlacementLayout != null) {
            // A later success assigns its layout here in place of the earlier one.
            this.bannerPlacementLayout = bannerPlacementLayout;
            if (bannerLoadListener != null) {
                bannerLoadListener.onRequestCompleted(bannerPosition);
            }
            bannerRequest = null;
        } else {
            Log.w("InFeedBanner", "Failed to load banner, reason: " + bannerRequestError.getMessage());
            bannerRequest = null;
        }
    }
}
