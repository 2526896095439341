package com.taltator.addapptr

/**
 * Nullable flag: null is a third state, kept distinct from false.
 */
data class GraviteRTBOptions internal constructor(
  /**
   * When set to true an AATKit will add a close button to the top-right corner of every MRAID interstitial and rewarded
   * ad it presents.
   */
  var forceCloseButtonForMraid: Boolean?,
)
