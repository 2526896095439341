package com.alviro.sdk;

/**
 * An ad of the SDK (banner view or interstitial), as handed to an AdListener.
 */
public interface Ad {
}
