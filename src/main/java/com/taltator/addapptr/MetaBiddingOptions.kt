/*
 * Holds the platform identifier for bidding; only code inside this module can create one.
 */
package com.taltator.addapptr

data class MetaBiddingOptions internal constructor(
  var platformId: String,
)
