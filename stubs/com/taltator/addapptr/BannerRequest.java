// Stand-in for the AddApptr AATKit ad SDK (not served here): one banner request with its targeting.
package com.taltator.addapptr;

import java.util.List;
import java.util.Map;

public class BannerRequest {

    private Map<String, List<String>> targetingInformation;

    /** The delegate (the real SDK's BannerRequestDelegate) is not used here. */
    public BannerRequest(Object delegate) {
    }

    public void setTargetingInformation(Map<String, List<String>> targetingInformation) {
        this.targetingInformation = targetingInformation;
    }
}
