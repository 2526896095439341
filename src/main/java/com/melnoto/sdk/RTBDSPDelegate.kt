/*
 * Callback pair reporting whether a DSP collected its signals.
 */
package com.melnoto.sdk

import com.melnoto.sdk.protocols.RTBDSP

interface RTBDSPDelegate {
    fun didCollectSignals(dsp: RTBDSP, signals: Map<String, *>)
    fun didFailToCollectSignals(dsp: RTBDSP, error: String)
}
