/*
 * Binds to the in-app billing service and manages a single ad-free subscription product through
 * it. When the connection comes up, it fetches that product's details into the shared
 * Parameter.adFree record. It then checks existing purchases to mark the product bought and switch
 * ads off. buy launches the purchase flow with request code 1001, and the hosting activity must
 * pass its result on to receiveActivityResult, which reports the purchase to a server and to
 * Answers and settles the ad flag. restorePurchase repeats the ownership check on demand and
 * reports the outcome with a toast. Every call uses billing API version 3 and the subs item type.
 */
package com.dralenix.livefootball.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.dralenix.livefootball.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.RoboGuice;

public class InAppConnection implements ServiceConnection {
    private static final String TAG = "InAppConnection";

    /**
     * Product id sent in the details query; the id that later decides ownership is the productId
     * copied from the service's answer into Parameter.adFree.
     */
    private static final String NO_ADS = "ad_free";
    /**
     * Item type passed to every details, purchases and buy lookup here, so only subscriptions are
     * queried.
     */
    private static final String SUBSCRIPTION = "subs";
    /**
     * Set when the service connects and cleared on disconnect; buy checks it for null before use.
     */
    private IInAppBillingService mInAppBillingService;
    private final Context mContext;

    public InAppConnection(Context context) {
        mContext = context;
    }

    /**
     * Runs a details query and then an ownership query. The ownership query runs only when
     * Parameter.adFree is non-null, so a failed or empty details query skips it unless a record
     * was stored earlier.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mInAppBillingService = IInAppBillingService.Stub.asInterface(service);

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add(NO_ADS);
        Bundle query = new Bundle();
        // ITEM_ID_LIST is the key the billing service reads for the product ids to describe.
        query.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            Bundle skuDetails = mInAppBillingService.getSkuDetails(3, mContext.getPackageName(), SUBSCRIPTION, query);

            int response = skuDetails.getInt("RESPONSE_CODE");
            // 0 is the service's OK code; any other code leaves Parameter.adFree as it was and
            // logs nothing.
            if (response == 0) {
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                if (responseList != null) {
                    // Each entry is a JSON string, and each parsed entry replaces
                    // Parameter.adFree, so the last good entry wins. A malformed entry or a
                    // missing field throws before the record is replaced; it is logged and the
                    // loop moves on.
                    for (String thisResponse : responseList) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(thisResponse);
                            String productId = object.getString("productId");
                            String type = object.getString("type");
                            String price = object.getString("price");
                            String title = object.getString("title");
                            String description = object.getString("description");
                            Log.d(TAG, "buyIntent : " + productId + " " + type + " " + price + " " + title + " " + description);
                            Parameter.AdFree free = new Parameter.AdFree();
                            free.productId = productId;
                            free.type = type;
                            free.price = price;
                            free.title = title;
                            free.description = description;
                            Parameter.getInstance().adFree = free;
                        } catch (JSONException e) {
                            Crashlytics.logException(e);
                        }
                    }
                }
            }
        } catch (RemoteException e) {
            Crashlytics.logException(e);
        }

        if (Parameter.getInstance().adFree != null) {
            Bundle ownedItems = null;
            try {
                // With a null continuation token only the first page of owned subscriptions is
                // read.
                ownedItems = mInAppBillingService.getPurchases(3, mContext.getPackageName(), SUBSCRIPTION, null);

                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    if (ownedSkus != null) {
                        for (String thisResponse : ownedSkus) {
                            // Unlike the details loop, a malformed entry here throws out of the
                            // whole loop into the catch, so later entries are not checked.
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.optString("productId", "");
                            Log.d(TAG, "sku :" + sku);
                            if (sku.equals(Parameter.getInstance().adFree.productId)) {
                                // Only state 0 counts as owned; a missing field falls back to 3,
                                // which never matches, so the ad flag is left as it was.
                                int purchaseState = object.optInt("purchaseState", 3);
                                Log.d(TAG, "purchaseState : " + purchaseState);
                                if (purchaseState == 0) {
                                    Parameter.getInstance().setShowAd(mContext, false);
                                    Parameter.getInstance().adFree.bought = true;
                                }
                            }
                        }
                    }
                }
            } catch (RemoteException|JSONException e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With the reference gone, buy does nothing until the service connects again.
        mInAppBillingService = null;
    }

    /**
     * Starts the purchase flow only when connected, when a product record with an id exists and
     * when it is not yet bought; otherwise it does nothing. The result comes back to the activity
     * with request code 1001, which receiveActivityResult matches.
     */
    public void buy(Activity activity) {
        if (mInAppBillingService != null && Parameter.getInstance().adFree != null && Parameter.getInstance().adFree.productId != null && !Parameter.getInstance().adFree.bought) {
            try {
                Bundle buyIntentBundle = mInAppBillingService.getBuyIntent(3, activity.getPackageName(), Parameter.getInstance().adFree.productId, Parameter.getInstance().adFree.type, null);

                // BUY_INTENT holds the PendingIntent for the billing UI; a null one ends the call
                // with no change.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if(pendingIntent != null) {
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);

                    // Ads are switched off as soon as the flow starts; receiveActivityResult
                    // switches them back on unless the result confirms the purchase.
                    Parameter.getInstance().setShowAd(mContext, false);
                }
            } catch (Exception e) {
                // A failure before the intent is sent leaves the ad flag untouched.
                Log.e("ZALVOTIX", "", e);
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Reports a successful subscription purchase to Answers using the currency of the device's
     * default locale; no price is attached.
     */
    private void logPurchaseInFabric() {
        Answers.getInstance().logPurchase(new PurchaseEvent()
                .putItemName("Subscription Live Football")
                .putItemId("ad_free")
                .putCurrency(Currency.getInstance(Locale.getDefault()))
                .putItemType("Subscription")
                .putSuccess(true));
    }

    /**
     * Must receive every activity result. Any call that does not end in a well-formed RESULT_OK
     * purchase of the stored product switches ads back on, which undoes the early switch-off in
     * buy. This includes results with other request codes.
     */
    public void receiveActivityResult(int requestCode, int resultCode, final Intent data) {
        boolean hasPurchased = false;

        if (requestCode == 1001) {
            final String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == Activity.RESULT_OK) {
                try {
                    final JSONObject jsonObject = new JSONObject(purchaseData);
                    String sku = jsonObject.getString("productId");
                    String packageName = jsonObject.getString("packageName");
                    String productId = jsonObject.getString("productId");
                    String purchaseTime = jsonObject.getString("purchaseTime");
                    int purchaseState = jsonObject.getInt("purchaseState");
                    String purchaseToken = jsonObject.getString("purchaseToken");
                    // getBoolean needs autoRenewing to be present; without it the JSONException
                    // handler runs and ads end up switched back on.
                    String autoRenewing = String.valueOf(jsonObject.getBoolean("autoRenewing"));

                    // The appended part starts with an ampersand, so it extends the query of the
                    // base URL from Favoris.getUrlForPurchased. purchaseTime keeps its first ten
                    // characters: a 13-digit millisecond value such as 1500000000123 becomes
                    // 1500000000, whole seconds.
                    final String newUrl = String.format(Favoris.getUrlForPurchased(mContext) + "&packageName=%1$s&productId=%2$s&purchaseTime=%3$s&purchaseState=%4$d&purchaseToken=%5$s&autoRenewing=%6$s", packageName, productId, purchaseTime.substring(0, 10), purchaseState, purchaseToken, autoRenewing);

                    logPurchaseInFabric();
                    // Sent through the injected Volley queue; the server's answer is only logged,
                    // and the ad flag below is decided without waiting for it.
                    RoboGuice.getInjector(mContext).getInstance(RequestQueue.class).add(new StringRequest(newUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(TAG, "onResponse: " + newUrl);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i(TAG, "onErrorResponse: " + error.toString());
                        }
                    }));

                    Log.d(TAG, "onBuy : " + purchaseData);

                    // Ownership is granted only when the bought sku matches the stored product id;
                    // buy only starts a flow when that record exists.
                    if (sku.equals(Parameter.getInstance().adFree.productId)) {
                        hasPurchased = true;
                        Parameter.getInstance().setShowAd(mContext, false);
                        Parameter.getInstance().adFree.bought = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached for a cancelled flow, a failed result, another request code, malformed data or a
        // different sku.
        if (!hasPurchased) {
            Parameter.getInstance().setShowAd(mContext, true);
        }
    }

    /**
     * Repeats the ownership check from onServiceConnected, with toasts for feedback. Each owned
     * entry shows its own toast, so an entry for another product shows the no-restoration message
     * even if a later entry succeeds. It does nothing when no product record exists or the
     * response code is not 0.
     */
    public void restorePurchase() {
        if (Parameter.getInstance().adFree != null) {
            Bundle ownedItems = null;
            try {
                ownedItems = mInAppBillingService.getPurchases(3, mContext.getPackageName(), SUBSCRIPTION, null);

                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    if (ownedSkus != null) {

                        // An empty list and a null list both show the no-restoration message.
                        if (ownedSkus.size() > 0) {

                            for (String thisResponse : ownedSkus) {
                                JSONObject object = new JSONObject(thisResponse);
                                String sku = object.optString("productId", "");
                                Log.d(TAG, "sku :" + sku);
                                if (sku.equals(Parameter.getInstance().adFree.productId)) {
                                    int purchaseState = object.optInt("purchaseState", 3);
                                    Log.d(TAG, "purchaseState : " + purchaseState);
                                    if (purchaseState == 0) {
                                        Parameter.getInstance().setShowAd(mContext, false);
                                        Parameter.getInstance().adFree.bought = true;
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_RESTORATION_OK), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_RESTORATION_FAIL), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_NO_RESTORATION), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_NO_RESTORATION), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.INAPP_NO_RESTORATION), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (RemoteException | JSONException e) {
                // Errors are only printed, with no toast and no Crashlytics report.
                e.printStackTrace();
            }
        }
    }
}
