/*
 * The static block only reads StandIn.SERVER. That forces StandIn's class initialization, so the
 * server is running and livefootball.ws is set before onCreate runs.
 */
package com.dralenix.livefootball;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * Robolectric creates this application in place of LiveFootball (its "Test" + application class
 * rule), so the web-service stand-in is started and livefootball.ws is set before the application
 * and the classes that read the setting load, whichever test runs first in the JVM.
 */
public class TestLiveFootball extends LiveFootball {

    static {
        StandIn.SERVER.getAddress();
    }

    @Override
    public void onCreate() {
        // Robolectric starts no content provider of the manifest; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Runs after the provider exists, so the application's own setup can use Picasso.
        super.onCreate();
    }
}
