/*
 * Holds soccer's sport id and the period codes a match passes through. Each period code is offset
 * from a shared base of 100, so the codes run from 101 to 106.
 */
package com.dralenix.livefootball.structure.soccer;

public class Soccer {

    public static final int SPORT_ID             = 1;

    private static final int PERIOD_BASE         = 100;

    public static final int PERIOD_FIRST_HALF_TIME   = PERIOD_BASE + 1;
    public static final int PERIOD_HALF_TIME         = PERIOD_BASE + 2;
    public static final int PERIOD_SECOND_HALF_TIME  = PERIOD_BASE + 3;
    public static final int PERIOD_EXTRA_TIME        = PERIOD_BASE + 4;
    public static final int PERIOD_PENALTY           = PERIOD_BASE + 5;
    public static final int PERIOD_END               = PERIOD_BASE + 6;

    /**
     * Builds a new array on each call, so a caller that changes its copy does not affect other
     * callers. The codes come in the listed order: first half, half time, second half, extra time,
     * penalty, end.
     */
    public static int[] getPeriods() {
        return new int[]{
                PERIOD_FIRST_HALF_TIME,
                PERIOD_HALF_TIME,
                PERIOD_SECOND_HALF_TIME,
                PERIOD_EXTRA_TIME,
                PERIOD_PENALTY,
                PERIOD_END};
    }

}
