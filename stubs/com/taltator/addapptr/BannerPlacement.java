// Stand-in for the AddApptr AATKit ad SDK (not served here): an in-feed banner placement whose
// every request completes at once with no ad.
package com.taltator.addapptr;

public class BannerPlacement {

    public void requestAd(BannerRequest request, BannerRequestCompletionListener listener) {
        listener.onRequestCompleted(null, new BannerRequestError("no ad"));
    }

    public void cancel(BannerRequest request) {
    }
}
