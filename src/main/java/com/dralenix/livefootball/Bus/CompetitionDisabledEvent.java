/*
 * Carries a competition detail id and whether it is disabled, both set by the constructor and left
 * public and writable.
 */
package com.dralenix.livefootball.bus;

public class CompetitionDisabledEvent {

    public int competitionDetailId;
    public boolean disabled;

    public CompetitionDisabledEvent(int competitionDetailId, boolean disabled) {
        this.competitionDetailId = competitionDetailId;
        this.disabled = disabled;
    }

}
