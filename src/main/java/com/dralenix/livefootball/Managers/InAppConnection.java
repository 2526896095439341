/*
 * Binds the in-app billing service for the ad-free subscription and keeps Parameters in step with
 * it. On connection, a background thread fetches the subscription's details and stores them as
 * Parameters' AdFree. It then checks the owned subscriptions and turns ads off when a matching
 * purchase is active. buy starts the purchase flow with request code 1001, and
 * receiveActivityResult handles its result: it reports the purchase to a server URL through the
 * app's request queue and logs an analytics event. restorePurchase repeats the ownership check on
 * the calling thread and reports the outcome in toasts, and InAppListener is told to hide the
 * banner whenever a purchase is confirmed.
 */
package com.dralenix.livefootball.Managers;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.LiveFootball;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppConnection implements ServiceConnection {

    private static final String TAG = "InAppConnection";
    /**
     * The only product id queried.
     */
    private static final String NO_ADS = "ad_free";

    /**
     * Item type passed to every billing call, so only subscriptions are queried and listed as
     * owned.
     */
    private static final String SUBSCRIPTION = "subs";

    private final Context mContext;
    /**
     * Null until connected and again after disconnect.
     */
    private IInAppBillingService mInAppBillingService;
    private InAppListener mInAppListener;

    public InAppConnection(Context context, InAppListener inAppListener) {
        Tracker.log("InAppConnection");
        mContext = context;
        mInAppListener = inAppListener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mInAppBillingService = IInAppBillingService.Stub.asInterface(service);

        // The single-SKU list goes under the ITEM_ID_LIST key that getSkuDetails reads.
        final ArrayList<String> skuList = new ArrayList<String>();
        skuList.add(NO_ADS);

        final Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        // The remote billing calls block, so they run on a new thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    // Uses billing API version 3; a response code of 0 means success.
                    Bundle skuDetails = mInAppBillingService.getSkuDetails(3, mContext.getPackageName(), SUBSCRIPTION, querySkus);
                    int response = skuDetails.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                        if (responseList != null) {
                            // Each entry replaces adFree, so with several details the last one
                            // wins.
                            for (String thisResponse : responseList) {
                                // getString throws JSONException when a key is missing. The catch
                                // below records it, and the rest of the thread is skipped.
                                JSONObject object = new JSONObject(thisResponse);
                                String productId = object.getString("productId");
                                String type = object.getString("type");
                                String price = object.getString("price");
                                String title = object.getString("title");
                                String description = object.getString("description");
                                Log.d(TAG, "buyIntent : " + productId + " " + type + " " + price + " " + title + " " + description);

                                Parameters.AdFree adFree = new Parameters.AdFree();
                                adFree.productId = productId;
                                adFree.type = type;
                                adFree.price = price;
                                adFree.title = title;
                                adFree.description = description;
                                Parameters.getInstance().adFree = adFree;
                            }
                        }
                    }

                    // Ownership is checked only when subscription details are known, whether from
                    // this call or an earlier one.
                    if (Parameters.getInstance().adFree != null) {
                        Bundle ownedItems = mInAppBillingService.getPurchases(3, mContext.getPackageName(), SUBSCRIPTION, null);
                        int response2 = ownedItems.getInt("RESPONSE_CODE");
                        if (response2 == 0) {
                            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                            if (ownedSkus != null) {
                                for (String thisResponse : ownedSkus) {
                                    JSONObject object = new JSONObject(thisResponse);
                                    // A missing id becomes "", which never matches the product id.
                                    String sku = object.optString("productId", "");
                                    Log.d(TAG, "sku :" + sku);

                                    if (sku.equals(Parameters.getInstance().adFree.productId)) {
                                        // A missing state defaults to 3, which fails the == 0 test
                                        // for a completed purchase.
                                        int purchaseState = object.optInt("purchaseState", 3);
                                        Log.d(TAG, "purchaseState : " + purchaseState);
                                        if (purchaseState == 0) {
                                            Parameters.getInstance().setShowAd(mContext, false);
                                            Parameters.getInstance().adFree.bought = true;

                                            if (mInAppListener != null) {
                                                // Called on this worker thread, not on the main
                                                // thread.
                                                mInAppListener.updateBanner(true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }.start();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After this, buy does nothing until the service reconnects.
        mInAppBillingService = null;
    }

    public void buy(Activity activity) {
        if (mInAppBillingService != null) {
            // Starts a purchase only when details were loaded and the subscription is not already
            // bought.
            if (Parameters.getInstance().adFree != null && Parameters.getInstance().adFree.productId != null && !Parameters.getInstance().adFree.bought) {
                try {
                    Bundle buyIntentBundle = mInAppBillingService.getBuyIntent(3, activity.getPackageName(), Parameters.getInstance().adFree.productId, Parameters.getInstance().adFree.type, null);
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                    if (pendingIntent != null) {
                        // Request code 1001 must match the check in receiveActivityResult.
                        activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
                    }
                } catch (Exception e) {
                    Log.e("ZALVOTIX", "", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    private void logPurchaseInFabric() {
        if (mContext != null) {
            Bundle params = new Bundle();
            params.putString("affiliation", "Subscription Live Football");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Currency currency = Currency.getInstance(Locale.getDefault());
                // Uses the display name of the default locale's currency.
                params.putString("currency", currency.getDisplayName());
            }
            FirebaseAnalytics.getInstance(mContext).logEvent("purchase", params);
        }
    }

    public void receiveActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays false unless an active, matching purchase comes back; in that case ads are turned
        // back on at the end.
        boolean newState = false;
        if (requestCode == 1001) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == Activity.RESULT_OK) {
                JSONObject jo;
                try {
                    jo = new JSONObject(purchaseData);
                    String packageName = jo.getString("packageName");
                    String productId = jo.getString("productId");
                    // Milliseconds since the epoch. Cutting a 13-digit value to its first 10
                    // digits drops the last three, the milliseconds.
                    String purchaseTime = jo.getString("purchaseTime");
                    int purchaseState = jo.getInt("purchaseState");
                    String purchaseToken = jo.getString("purchaseToken");
                    boolean autoRenewing = jo.getBoolean("autoRenewing");

                    // purchaseTime is cut to its first 10 digits (seconds)
                    String url = String.format(Favoris.getUrlForPurchased(mContext) + "&packageName=%1$s&productId=%2$s&purchaseTime=%3$s&purchaseState=%4$d&purchaseToken=%5$s&autoRenewing=%6$s", packageName, productId, purchaseTime.substring(0, 10), purchaseState, purchaseToken, String.valueOf(autoRenewing));
                    logPurchaseInFabric();

                    // Fire and forget: the reply and any error are only logged and do not change
                    // the local ad state.
                    StringRequest request = new StringRequest(url, response -> Log.i("InAppConnection", "onResponse: " + productId),
                            error -> Log.i("InAppConnection", "onErrorResponse: " + error.toString()));
                    LiveFootball.getInstance().addToRequestQueue(request);

                    Log.d(TAG, "onBuy : " + productId);

                    // Only a completed purchase of the known product turns ads off.
                    if (purchaseState == 0 && productId.equals(Parameters.getInstance().adFree.productId)) {
                        Parameters.getInstance().setShowAd(mContext, false);
                        Parameters.getInstance().adFree.bought = true;

                        if (mInAppListener != null) {
                            mInAppListener.updateBanner(true);
                        }

                        newState = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Another request code, a cancelled result, unparsable JSON or a non-matching purchase all
        // turn ads back on.
        if (!newState) {
            Parameters.getInstance().setShowAd(mContext, true);
        }
    }

    /**
     * Runs the remote call on the caller's thread. Each owned entry shows its own toast, so
     * several entries can show several messages.
     */
    public void restorePurchase() {
        if (Parameters.getInstance().adFree != null) {
            try {
                Bundle ownedItems = mInAppBillingService.getPurchases(3, mContext.getPackageName(), SUBSCRIPTION, null);
                int response = ownedItems.getInt("RESPONSE_CODE");

                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    if (ownedSkus != null) {
                        if (ownedSkus.size() > 0) {
                            for (String thisResponse : ownedSkus) {
                                JSONObject object = new JSONObject(thisResponse);
                                String sku = object.optString("productId", "");
                                Log.d(TAG, "sku :" + sku);

                                if (sku.equals(Parameters.getInstance().adFree.productId)) {
                                    int purchaseState = object.optInt("purchaseState", 3);
                                    Log.d(TAG, "purchaseState : " + purchaseState);
                                    if (purchaseState == 0) {
                                        Parameters.getInstance().setShowAd(mContext, false);
                                        Parameters.getInstance().adFree.bought = true;

                                        if (mInAppListener != null) {
                                            mInAppListener.updateBanner(true);
                                        }

                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_RESTORATION_OK), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_RESTORATION_FAIL), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // An owned entry for a different product shows the
                                    // no-restoration message.
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_NO_RESTORATION), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_NO_RESTORATION), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_NO_RESTORATION), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (RemoteException | JSONException e) {
                // Errors are only printed; no toast is shown.
                e.printStackTrace();
            }
        }
    }
}
