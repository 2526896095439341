/*
 * Shows a frameless dialog holding one full-size image ad for the ad provider that the shared
 * Parameters singleton returns for id 3. onCreateView inflates the layout and builds the image URL
 * from that provider's interstitial id, then loads it with Picasso. The dialog closes itself if
 * the image fails to load, when the close view is tapped, or after a tap on the image opens the
 * provider's URL in an external viewer. If no provider comes back, the layout is returned with an
 * empty image and no click handlers.
 */
package com.dralenix.livefootball.Navigation.Card.Interstitial;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.dralenix.livefootball.R;
import com.dralenix.livefootball.Utils.Tracker;
import com.dralenix.livefootball.WebServices.Models.AdProvider;
import com.dralenix.livefootball.WebServices.Models.Parameters;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class InternalInterstitialDialog extends DialogFragment {

    public static final String TAG = "InternalInterstitialDialog";

    public InternalInterstitialDialog() {
        Tracker.log("InternalInterstitialDialog");
    }

    public static InternalInterstitialDialog newInstance() {
        return new InternalInterstitialDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppTheme_Ranking);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ad_interstitial_internal, container, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        final View close = v.findViewById(R.id.close);

        // Everything below depends on this lookup, so a null provider leaves the dialog without a
        // picture or any listener.
        final AdProvider adProvider = Parameters.getInstance().getAdProvidersById(3);
        if (adProvider != null) {
            // The error callback dismisses the dialog so an empty frame is not left on screen, and
            // a successful load needs no extra work.
            Picasso.get()
                    .load("http://www.ads.example/meas/pubs/" + adProvider.getInterstitialID() + "@3x.png")
                    .into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {}

                        @Override
                        public void onError(final Exception e) {
                            dismiss();
                        }
                    });
            close.setOnClickListener(view -> dismiss());
            // The view intent is started before dismiss() so it runs while the fragment is still
            // attached, because Fragment.startActivity needs a host.
            imageView.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(adProvider.getUrl()));
                startActivity(intent);
                dismiss();
            });
        }

        return v;
    }

}
