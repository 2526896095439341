package com.melnoto.sdk

/**
 * The internal constructor keeps subclassing within this module; placementId and bundleId are
 * fixed at construction.
 */
abstract class RTBAbstractRequestConfiguration internal constructor(val placementId: Int, val bundleId: String) {
    /**
     * This is an optional value that can be set on the load configuration object.
     */
    var bidFloor: Float? = null

    /**
     * This is optional data that can be set on the load configuration object.
     */
    var sellerId: String? = null

    /**
     * This is an optional value that can be set on the load configuration object.
     */
    var userTargeting: RTBUserTargeting? = null

    /**
     * This is an optional value that can be set on the load configuration object.
     */

    var gpid: String? = null

    /**
     * This is an optional value that can be set on the load configuration object.
     * It defaults to FALSE.
     */
    var isAuction: Boolean = false

}
