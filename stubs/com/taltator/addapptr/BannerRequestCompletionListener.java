// Stand-in for the AddApptr AATKit ad SDK (not served here): told when a banner request ends (layout or error).
package com.taltator.addapptr;

public interface BannerRequestCompletionListener {
    void onRequestCompleted(BannerPlacementLayout layout, BannerRequestError error);
}
