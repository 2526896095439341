/*
 * Card that inflates a social-network banner with three link icons and a close icon, and shows or
 * hides the banner from a value stored through Parameters. Closing the banner records a tracking
 * event and stores 181. Because init and update both hide the banner once the stored value reaches
 * 181, it then stays hidden for this card and for later instances. Each link icon records its own
 * event and opens its URL string resource with a view intent.
 */
package com.dralenix.livefootball.Composants;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralenix.livefootball.Managers.TrackerManager;
import com.dralenix.livefootball.R;
import com.dralenix.livefootball.WebServices.Models.Parameters;

public class SocialNetworkCardView extends RelativeLayout {

    public SocialNetworkCardView(Context context) {
        super(context);
        init();
    }

    public SocialNetworkCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SocialNetworkCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view first, because the ids looked up below only exist once it
     * is attached.
     */
    private void init() {
        // Edit card
        inflate(getContext(), R.layout.social_network_view, this);

        final RelativeLayout layoutContent = findViewById(R.id.social_network_layout);
        // A stored value of 181 or more hides the banner; a lower one, for example 180, shows it.
        if (Parameters.getVersionCodeSocialNetwork(getContext()) >= 181) {
            layoutContent.setVisibility(GONE);
        } else {
            layoutContent.setVisibility(VISIBLE);
        }


        ((ImageView) findViewById(R.id.social_network_close)).setOnClickListener(v -> {
            // Tracks, then stores 181 so new instances start hidden, then hides this banner at
            // once, since the stored value alone is only read in init and update.
            TrackerManager.track(getContext(), "social-closed");

            // Defini le dernier code de version ignoré
            Parameters.setVersionCodeSocialNetwork(getContext(), 181);
            layoutContent.setVisibility(GONE);
        });

        ((ImageView) findViewById(R.id.social_network_instagram)).setOnClickListener(v -> {
            TrackerManager.track(getContext(), "social-insta");
            openSocialNetworkURL(getResources().getString(R.string.LINK_INSTAGRAM));
        });

        ((ImageView) findViewById(R.id.social_network_facebook)).setOnClickListener(v -> {
            TrackerManager.track(getContext(), "social-facebook");
            openSocialNetworkURL(getResources().getString(R.string.LINK_FB));
        });

        ((ImageView) findViewById(R.id.social_network_youtube)).setOnClickListener(v -> {
            TrackerManager.track(getContext(), "social-youtube");
            openSocialNetworkURL(getResources().getString(R.string.LINK_YOUTUBE));
        });
    }

    /**
     * Re-reads the stored value with the same rule as init, so a caller can refresh visibility
     * after the value changed elsewhere.
     */
    public void update() {
        final RelativeLayout layoutContent = findViewById(R.id.social_network_layout);
        if (Parameters.getVersionCodeSocialNetwork(getContext()) >= 181) {
            layoutContent.setVisibility(GONE);
        } else {
            layoutContent.setVisibility(VISIBLE);
        }
    }

    //Open URL
    private void openSocialNetworkURL(String link) {
        // Does nothing without a context or with a null or blank link. A failing startActivity,
        // for example when no app handles the intent, is reported and logged instead of thrown.
        if (getContext() != null && link != null && !link.equals("")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(link));
            try {
                getContext().startActivity(browserIntent);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("ZALVOTIX", "", e);
            }
        }
    }
}
