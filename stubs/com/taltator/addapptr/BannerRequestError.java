// Stand-in for the AddApptr AATKit ad SDK (not served here): why a banner request gave no banner.
package com.taltator.addapptr;

public class BannerRequestError {

    private final String message;

    public BannerRequestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
