/*
 * Lets EventDetailAdapter push a refreshed Event into each cached tab fragment.
 */
package com.dralenix.livefootball.Navigation.Card.Event;

import androidx.annotation.NonNull;

import com.dralenix.livefootball.WebServices.Models.Event;

public interface EventUpdateListener {
    void update(@NonNull final Event event, final boolean formUIChange);
}
