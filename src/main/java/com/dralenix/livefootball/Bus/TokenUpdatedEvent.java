/*
 * Holds one token string, fixed in the constructor and read through getToken.
 */
package com.dralenix.livefootball.Bus;

import com.dralenix.livefootball.Utils.Tracker;

public class TokenUpdatedEvent {
    private final String token;

    public TokenUpdatedEvent(final String token) {
        Tracker.log("TokenUpdatedEvent");
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
