package com.taltator.addapptr

/**
 * Class containing parameters for Google Ad Manager bidding.
 *
 * @property lowerValue lower value of this range
 * @property mappedValue Google Ad Manager targeting value for this range
 * @property targetingKey - key used for DFP specific targeting.
 */
data class DFPBiddingValue(
    val lowerValue: Double,
    val mappedValue: String
) {
    /**
     * Declared in the body, so equals, hashCode, toString and copy leave it out.
     */
    internal var targetingKey = ""
}
