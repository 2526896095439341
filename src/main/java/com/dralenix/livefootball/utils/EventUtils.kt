/*
 * Decides whether an event needs refreshing: with no state or while running always, upcoming ones
 * by time, any other state never.
 */
package com.dralenix.livefootball.utils

import com.dralenix.livefootball.webServices.models.Event
import kotlin.jvm.JvmStatic
import org.joda.time.LocalDateTime

object EventUtils {
    @Suppress("TYPE_MISMATCH_WARNING")
    @JvmStatic
    fun shouldRefresh(event: Event) = when {
        event.state == null -> true
        event.state == Event.State.RUNNING -> true
        // Upcoming events refresh from five minutes before kick-off.
        event.state == Event.State.INCOMMING -> {
            // When date is null the event is refreshed; otherwise dateTime decides, so a 20:00
            // start refreshes from 19:55.
            event.date?.let {
                event.dateTime.minusMinutes(5).isBefore(LocalDateTime.now())
            } ?: true
        }
        else -> false
    }
}
