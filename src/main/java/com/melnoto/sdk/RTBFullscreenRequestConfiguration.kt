/*
 * Adds the MRAID close-button flag, false by default, to the placement and bundle settings.
 */
package com.melnoto.sdk

class RTBFullscreenRequestConfiguration(placementId: Int, bundleId: String,
                                        val forceCloseButtonForMraid: Boolean = false
) : RTBAbstractRequestConfiguration(placementId, bundleId)
