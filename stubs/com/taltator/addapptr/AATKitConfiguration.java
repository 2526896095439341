// Stand-in for the AddApptr AATKit ad SDK (not served here): the start-up settings, kept as given.
package com.taltator.addapptr;

import android.app.Application;

public class AATKitConfiguration {

    final Application application;
    private AATKit.Delegate delegate;
    private boolean useDebugShake;

    public AATKitConfiguration(Application application) {
        this.application = application;
    }

    public void setDelegate(AATKit.Delegate delegate) {
        this.delegate = delegate;
    }

    public void setUseDebugShake(boolean useDebugShake) {
        this.useDebugShake = useDebugShake;
    }
}
