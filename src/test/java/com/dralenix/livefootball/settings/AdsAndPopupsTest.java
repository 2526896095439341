package com.dralenix.livefootball.settings;

import static com.dralenix.livefootball.settings.Flow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.dralenix.livefootball.Composants.AddapptrInFeedBanner;
import com.dralenix.livefootball.MainActivity;
import com.dralenix.livefootball.Navigation.Menu.Result.Calendar.CalReferenceResult;
import com.dralenix.livefootball.Navigation.Card.PopupInfo.Under18Dialog;
import com.dralenix.livefootball.Navigation.Card.Rate.Rate;
import com.dralenix.livefootball.Navigation.Card.Rate.RateDialogFragment;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Screen;
import com.dralenix.livefootball.StandIn;
import com.dralenix.livefootball.WebServices.Models.AdProvider;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltator.addapptr.BannerPlacement;
import com.taltator.addapptr.BannerPlacementLayout;
import com.taltator.addapptr.BannerRequest;
import com.taltator.addapptr.BannerRequestCompletionListener;
import com.taltator.addapptr.BannerRequestError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Ads through the ad SDK's stand-in, the app's own interstitial, the purchase through the billing stand-in, the age and rating popups. */
@RunWith(RobolectricTestRunner.class)
public class AdsAndPopupsTest {

    @Test
    public void resultListShowsTheBannerOfTheAdSdk() {
        MainActivity activity = Flow.start();
        View banner = activity.findViewById(R.id.main_banner);
        // Waits for the banner; its frame's first child must be the SDK's placement layout.
        StandIn.idleUntil(banner::isShown, 5000);

        ViewGroup frame = banner.findViewById(R.id.adFrame);
        assertTrue(frame.getChildAt(0) instanceof BannerPlacementLayout);
        Flow.tap(activity, R.id.main_navigation_settings);
        // The settings screen keeps its premium block hidden in this run.
        assertFalse(activity.findViewById(R.id.settings_fragment_premium_container).isShown());
    }

    @Test
    public void inFeedBannerAsksAgainAfterAFailedRequestAndTakesAnAdThatComesAfterItsScreen() {
        List<BannerRequestCompletionListener> requests = new ArrayList<>();
        // The placement keeps each listener without answering, so the test completes the requests
        // by hand and in any order.
        BannerPlacement placement = new BannerPlacement() {
            @Override
            public void requestAd(BannerRequest request, BannerRequestCompletionListener listener) {
                requests.add(listener);
            }
        };
        List<Integer> loaded = new ArrayList<>();
        AddapptrInFeedBanner slot = new AddapptrInFeedBanner(loaded::add, 3, placement, null);
        slot.reloadBanner();
        // A failed request leaves no banner, and the next reload must send a new request.
        requests.get(0).onRequestCompleted(null, new BannerRequestError("no fill"));
        slot.reloadBanner();
        assertEquals(2, requests.size());

        // The screen is closed while the second request is out; its ad arrives afterwards.
        slot.onActivityDestroy();
        // The ad arrives after the screen was closed: the slot keeps it, but must not call the
        // callback it was given.
        requests.get(1).onRequestCompleted(new BannerPlacementLayout(RuntimeEnvironment.getApplication()), null);
        assertTrue(slot.hasBanner());
        assertTrue(loaded.isEmpty());
    }

    @Test
    public void closedCardsShowTheInternalInterstitialOutsideItsDaysAndDelays() {
        // The interstitial rules are read from the same Parameters answer the app loads.
        JsonObject rules = JsonParser.parseString(StandIn.ws("Parameters")).getAsJsonObject();
        CalReferenceResult.getInstance().setCountry(null);
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        Screen main = new Screen(app.get());
        SharedPreferences ads = app.get().getSharedPreferences(AdProvider.PREF_AD, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // The interstitial needs the internal provider of id 3 to be loaded, so the test waits for
        // it.
        assertTrue(StandIn.idleUntil(() -> Parameters.getInstance().getAdProvidersById(3) != null, 5000));
        // No interstitial while fewer than nbDaysWithoutInterstitial days have passed since the
        // first opening.
        assertFalse(closingACardShowsTheInterstitial(main));

        // Moves the first opening back that many days plus one second, which puts it just outside
        // the quiet period.
        app.get().getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE).edit().putLong(Rate.PREF_APP_FIRST_OPPENNING_KEY,
                now - rules.get("nbDaysWithoutInterstitial").getAsInt() * DateUtils.DAY_IN_MILLIS - 1000).apply();
        assertTrue(closingACardShowsTheInterstitial(main));
        // The internal provider's own delay is over, the one after the last interstitial is not.
        app.get().getSharedPreferences("internalAd", Context.MODE_PRIVATE).edit().clear().apply();
        assertFalse(closingACardShowsTheInterstitial(main));

        // Both are over, but the app was just left.
        ads.edit().putLong(AdProvider.LAST_SHOWN_AD, now - rules.get("interstitialDelay").getAsInt() * 1000L - 1000).apply();
        // Leaving and reopening the activity records a fresh exit, which blocks the interstitial
        // again.
        app.pause().stop().start().resume();
        assertFalse(closingACardShowsTheInterstitial(main));
        // Once the exit is also moved back past its delay, closing a card shows the interstitial
        // again.
        ads.edit().putLong(AdProvider.LAST_EXIT, now - rules.get("interstitialAfterExitDelay").getAsInt() * 1000L - 1000).apply();
        assertTrue(closingACardShowsTheInterstitial(main));
    }

    /** Opens the first match of the list and closes its card; whether the internal interstitial showed then (closed by its button). */
    private static boolean closingACardShowsTheInterstitial(Screen main) {
        // Waits for the list's home names and taps the first, which opens its card dialog.
        main.tap(R.id.event_list_event_cell_home_name, main.waitForTexts(R.id.event_list_event_cell_home_name).get(0));
        Dialog card = ShadowDialog.getLatestDialog();
        main.tap(R.id.record_fragment_close_button);
        // Waits for a dialog newer than the card; if none comes, the card's own dialog is
        // searched.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != card, 500);
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.close);
        // The interstitial is closed by its button, so the next round starts without it.
        if (close != null) close.performClick();
        return close != null;
    }

    @Test
    public void boughtAdRemovalHidesTheBanner() {
        IInAppBillingService.Stub.setPurchasedForTest("ad_free");
        try {
            MainActivity activity = Flow.start();
            // Waits for the purchase to reach Parameters, then lets the screen react before
            // checking the banner.
            StandIn.idleUntil(() -> Parameters.getInstance().adFree != null && Parameters.getInstance().adFree.bought, 5000);
            StandIn.idleUntil(() -> false, 2000);
            assertFalse(activity.findViewById(R.id.main_banner).isShown());

            Flow.tap(activity, R.id.main_navigation_settings);
            // The settings show the bought label in place of a price.
            assertEquals(activity.getString(R.string.SETTINGS_INAPP_BOUGHT),
                    ((TextView) activity.findViewById(R.id.settings_fragment_ad_free_price)).getText().toString());
        } finally {
            // Clears the purchase, the ad-free state and the ad flag kept in static state, so
            // later tests show ads again.
            IInAppBillingService.Stub.setPurchasedForTest(null);
            Parameters.getInstance().adFree = null;
            Parameters.getInstance().setShowAd(RuntimeEnvironment.getApplication(), true);
        }
    }

    @Test
    public void tipsAskTheAgeOnce() {
        // Clears the static flag, so the popup isn't skipped because an earlier test already
        // accepted it.
        MainActivity.UNDER18_POPUP_IS_VALIDATE = false;
        MainActivity activity = Flow.start();
        BottomNavigationView tabs = activity.findViewById(R.id.main_navigation);
        tabs.setSelectedItemId(R.id.main_navigation_prono);
        StandIn.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(Under18Dialog.TAG) != null, 5000);

        assertEquals("Betting tips are for adults only.", ((TextView) Flow.find(activity, R.id.under_text)).getText().toString());
        tap(activity, R.id.under_button);
        // Accepting stores a timestamp, which keeps the popup from showing on later visits.
        assertTrue(Parameters.getUnder18TimestampAccept(activity) > 0);

        tabs.setSelectedItemId(R.id.main_navigation_result);
        // Coming back to the tips tab must not open the popup again.
        tabs.setSelectedItemId(R.id.main_navigation_prono);
        StandIn.idleUntil(() -> false, 300);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(Under18Dialog.TAG));
    }

    @Test
    public void ratingPopupWaitsForOpeningsClosedCardsAndADay() {
        MainActivity activity = Flow.start();
        // The first opening is two days back (172,800,000 ms) and five openings are counted, so
        // only the closed-card count still holds the popup back.
        activity.getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE).edit()
                .putLong(Rate.PREF_APP_FIRST_OPPENNING_KEY, System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
                .putInt(Rate.PREF_APP_OPEN_KEY, 5).apply();
        // Before each close no popup is shown, so it can appear only after the fifth close, which
        // the check below the loop confirms.
        for (int closed = 1; closed <= 5; closed++) {
            assertNull(activity.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.TAG));
            Rate.eventClose(activity);
            Rate.showRate(activity, activity.getSupportFragmentManager());
            StandIn.idleUntil(() -> false, 100);
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.TAG));

        // After "never", even nine openings and another closed card bring no popup.
        tap(activity, R.id.rate_fragment_button_never);
        activity.getSharedPreferences(Rate.PREF_RATE, Context.MODE_PRIVATE).edit().putInt(Rate.PREF_APP_OPEN_KEY, 9).apply();
        Rate.eventClose(activity);
        Rate.showRate(activity, activity.getSupportFragmentManager());
        StandIn.idleUntil(() -> false, 100);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(RateDialogFragment.TAG));
    }
}
