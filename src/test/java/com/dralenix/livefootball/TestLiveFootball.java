package com.dralenix.livefootball;

import android.content.pm.ProviderInfo;

import com.squareup.picasso.PicassoProvider;

/**
 * The application Robolectric starts in the tests (it takes Test + the manifest's application
 * class when there is one): it points the app at the web-service stand-in before the app reads
 * the setting, and creates Picasso's provider, which a device creates from the manifest and
 * Robolectric does not.
 */
public class TestLiveFootball extends LiveFootball {

    static {
        StandIn.SERVER.getAddress();
    }

    @Override
    public void onCreate() {
        ProviderInfo info = new ProviderInfo();
        info.authority = getPackageName() + ".com.squareup.picasso";
        new PicassoProvider().attachInfo(this, info);
        super.onCreate();
    }
}
