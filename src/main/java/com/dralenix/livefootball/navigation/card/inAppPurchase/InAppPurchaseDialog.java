/*
 * Opening the dialog stamps the offer date, binds the billing service through the application
 * context and wires the buy and close buttons; closing it unbinds. The binding lasts from onCreate
 * to onDestroy, so a purchase started by the buy button runs while the connection is still bound,
 * and the dismiss that follows then leads to the unbind.
 */
package com.dralenix.livefootball.Navigation.Card.InAppPurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dralenix.livefootball.Managers.InAppConnection;
import com.dralenix.livefootball.Managers.InAppListener;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.Parameters;

/**
 * Invitation to buy the ad-free subscription. It binds its own InAppConnection to the billing
 * service; the buy button starts the purchase, whose result reaches the activity's
 * onActivityResult (request code 1001).
 */
public class InAppPurchaseDialog extends DialogFragment {

    public static final String TAG = "InAppPurchaseDialog";

    /**
     * Action and package that address the billing service; setPackage makes the intent explicit,
     * as bindService requires.
     */
    private static final String BILLING_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String BILLING_PACKAGE = "com.android.vending";

    private InAppConnection mInAppConnection;
    private Context mBindContext;
    /**
     * True only when bindService succeeded. onDestroy unbinds only then, because unbinding a
     * connection that was never bound throws.
     */
    private boolean mBound = false;

    public InAppPurchaseDialog() {
        Tracker.log(TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activity nothing is bound and mInAppConnection stays null, so the buy button
        // only closes the dialog.
        if (getActivity() != null) {
            // EventFragment offers the dialog only while this date is 0, so it is offered once.
            Parameters.setDateIncitationInApp(getActivity(), System.currentTimeMillis());

            // The application context outlives the activity, and the same context must be used
            // again to unbind.
            mBindContext = getActivity().getApplicationContext();
            // An activity that does not implement InAppListener gets a connection with a null
            // listener.
            InAppListener listener = getActivity() instanceof InAppListener ? (InAppListener) getActivity() : null;
            mInAppConnection = new InAppConnection(mBindContext, listener);

            Intent serviceIntent = new Intent(BILLING_BIND_ACTION);
            serviceIntent.setPackage(BILLING_PACKAGE);
            mBound = mBindContext.bindService(serviceIntent, mInAppConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inapp_purchase_dialog, container, false);

        TextView title = view.findViewById(R.id.inapp_purchase_dialog_title);
        TextView description = view.findViewById(R.id.inapp_purchase_dialog_description);
        TextView buy = view.findViewById(R.id.inapp_purchase_dialog_buy);

        title.setText(getString(R.string.SETTING_INAPP_TITLE));
        description.setText(getString(R.string.SETTING_INAPP_SUBTITLE));
        // The button shows the price, as the ad-free row of the settings does.
        Parameters.AdFree adFree = Parameters.getInstance().adFree;
        if (adFree != null) {
            // Without ad-free data the button keeps the text from its layout.
            buy.setText(adFree.price);
        }

        buy.setOnClickListener(v -> {
            if (getActivity() != null && mInAppConnection != null) {
                mInAppConnection.buy(getActivity());
            }
            // The dialog closes on every tap, whether or not a purchase was started.
            dismiss();
        });
        view.findViewById(R.id.inapp_purchase_dialog_close).setOnClickListener(v -> dismiss());

        return view;
    }

    @Override
    public void onDestroy() {
        if (mBound && mBindContext != null) {
            mBindContext.unbindService(mInAppConnection);
            mBound = false;
        }
        super.onDestroy();
    }
}
