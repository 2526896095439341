// Stand-in for the AddApptr AATKit ad SDK (not served here): keeps the configuration, hands out
// placement ids and empty banner views, never loads or shows an ad and makes no network call.
package com.taltator.addapptr;

import android.view.View;

import com.taltator.addapptr.ad.VASTAdData;

import java.util.HashMap;
import java.util.Map;

public final class AATKit {

    /** Ad callbacks; this stand-in has no ad, so it never calls them. */
    public interface Delegate {
        void aatkitHaveAd(int placementId);

        void aatkitNoAd(int placementId);

        void aatkitPauseForAd(int placementId);

        void aatkitResumeAfterAd(int placementId);

        void aatkitShowingEmpty(int placementId);

        void aatkitUserEarnedIncentive(int placementId);

        void aatkitObtainedAdRules(boolean placementsMayBeDisabled);

        void aatkitUnknownBundleId();

        void aatkitHaveAdForPlacementWithBannerView(int placementId, BannerPlacementLayout bannerPlacementLayout);

        void aatkitHaveVASTAd(int placementId, VASTAdData data);
    }

    private static AATKitConfiguration configuration;
    private static int nextPlacementId;
    private static final Map<Integer, BannerPlacementLayout> placementViews = new HashMap<>();

    private AATKit() {
    }

    public static void init(AATKitConfiguration config) {
        configuration = config;
    }

    public static void reconfigure(AATKitRuntimeConfiguration runtimeConfiguration) {
    }

    public static int createPlacement(String name, PlacementSize size) {
        // Ignores name and size and sets nothing up; ids run 0, 1, 2 for the process, where the
        // SDK creates a placement that can load ads.
        return nextPlacementId++;
    }

    public static BannerPlacement createBannerPlacement(String name, BannerConfiguration configuration) {
        return new BannerPlacement();
    }

    /** An empty view for the placement (no ad in it), the same one on every call. */
    public static View getPlacementView(int placementId) {
        BannerPlacementLayout view = placementViews.get(placementId);
        if (view == null) {
            view = new BannerPlacementLayout(configuration.application);
            placementViews.put(placementId, view);
        }
        return view;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public static boolean showPlacement(int placementId) {
        return false;
    }
}
