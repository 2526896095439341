package com.dralenix.livefootball.utils

internal interface OnRefreshAutoListener {

    /**
     * Receives an automatic refresh frequency together with a time value.
     */
    fun onRefreshAuto(frequency: Int, time: Long)
}
