package com.dralenix.livefootball.utils

/**
 * Callback telling the implementer to dismiss the popups it shows.
 */
internal interface OnClosePopupsListener {
    fun onClosePopups()
}
