// Stand-in for Google Play's in-app billing service (not served here): answers unpaid. Product
// queries and purchase requests answer "billing unavailable" (3) and nothing is owned; only a
// test may mark a product as bought (listed and owned), through Stub.setPurchasedForTest.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    class Stub implements IInAppBillingService {

        private static String purchasedSku;

        /** Test hook: the product counted as bought from now on (null: none). */
        public static void setPurchasedForTest(String sku) {
            purchasedSku = sku;
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            // Ignores the binder and gives a new stub even for null; the generated AIDL
            // asInterface gives null for a null binder.
            return new Stub();
        }

        /** Billing unavailable (3), except for the product a test has marked as bought. */
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle bundle = new Bundle();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (purchasedSku == null || skus == null || !skus.contains(purchasedSku)) {
                bundle.putInt("RESPONSE_CODE", 3);
                return bundle;
            }
            ArrayList<String> details = new ArrayList<>();
            details.add("{\"productId\":\"" + purchasedSku + "\",\"type\":\"" + type
                    + "\",\"price\":\"\",\"title\":\"" + purchasedSku + "\",\"description\":\"\"}");
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> owned = new ArrayList<>();
            if (purchasedSku != null) {
                owned.add("{\"productId\":\"" + purchasedSku + "\",\"purchaseState\":0}");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            // Always code 3 with no BUY_INTENT; the real service returns a purchase PendingIntent
            // under BUY_INTENT when billing works.
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }
    }
}
