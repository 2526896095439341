/*
 * Shows an internal interstitial ad as a dialog fragment, driven by the ad parameter stored under
 * key 3 of the shared Parameter map. When that entry exists, onCreateView loads a PNG, whose
 * address is built from the interstitial id, into the image view with Picasso. It also wires the
 * close button, makes a tap on the image open the ad's URL, and schedules an automatic dismissal
 * after the display time. When the entry is missing, the bare layout is returned with no image, no
 * click handlers and no timer. onDestroyView cancels any pending timer so it cannot outlive the
 * view.
 */
package com.dralenix.livefootball.ad.internal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.ad.InternalAdParameter;
import com.dralenix.livefootball.utils.Parameter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import roboguice.fragment.RoboDialogFragment;

public class InternalInterstitialDialog extends RoboDialogFragment {
    /**
     * Tag
     */
    public final static String TAG = "InternalInterstitialDialog";

    /**
     * Auto-dismiss after the display time; removed in onDestroyView so it never runs once the
     * dialog's view is gone.
     */
    private Handler handler;
    /**
     * Held in a field so that the same Runnable instance can later be passed to removeCallbacks.
     */
    private final Runnable autoDismiss = () -> dismissAllowingStateLoss();

    /**
     * Takes no arguments because everything the dialog shows is read from Parameter when its view
     * is created.
     */
    public static InternalInterstitialDialog newInstance() {
        InternalInterstitialDialog interstitialDialog = new InternalInterstitialDialog();
        return interstitialDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.ad_interstitial_internal, container, false);

        final ImageView imageView = (ImageView) layout.findViewById(R.id.image);
        View close = layout.findViewById(R.id.close);

        // The cast assumes that the entry under key 3 is an InternalAdParameter, and a null result
        // skips all ad setup.
        final InternalAdParameter internalAdParameter = (InternalAdParameter) Parameter.getInstance().adParameterHashMap.get(3);

        if (internalAdParameter != null) {
            // The file name is the interstitial id followed by "@3x.png".
            Picasso.with(getContext())
                    .load("http://www.promo-host.example/meas/pubs/" + internalAdParameter.getInterstitialID() + "@3x.png")
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            // A failed image load closes the dialog instead of leaving an empty ad
                            // on screen.
                            dismiss();
                        }
                    });

            // Events
            close.setOnClickListener(view -> dismiss());

            imageView.setOnClickListener(view -> {

                // The URL is handed to whatever activity handles ACTION_VIEW, and the dialog
                // closes after that activity is started.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(internalAdParameter.getURL()));
                startActivity(intent);
                dismiss();
            });

            try {
                // Display time is in seconds, so 5 becomes 5000 ms. The Handler is bound to the
                // thread running onCreateView. The time may end after the activity saved its state.
                handler = new Handler();
                handler.postDelayed(autoDismiss, internalAdParameter.getDisplayTime() * 1000);
            } catch (Exception e) {
                // Any exception thrown while creating the Handler or posting to it is only logged,
                // and the dialog then stays open until the user closes it.
                Log.e("ZALVOTIX", "", e);
            }

        }

        return layout;
    }

    @Override
    public void onDestroyView() {
        // Null when no ad parameter was found, because the Handler is only created inside that
        // branch.
        if (handler != null) {
            handler.removeCallbacks(autoDismiss);
        }
        super.onDestroyView();
    }
}
