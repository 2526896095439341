// Stand-in for the AddApptr AATKit ad SDK (not served here): runtime settings, kept as given.
package com.taltator.addapptr;

public class AATKitRuntimeConfiguration {

    private boolean useGeoLocation;

    public void setUseGeoLocation(boolean useGeoLocation) {
        this.useGeoLocation = useGeoLocation;
    }
}
