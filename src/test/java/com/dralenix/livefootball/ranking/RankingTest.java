package com.dralenix.livefootball.ranking;

import com.dralenix.livefootball.StandIn;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the web-service stand-in before Robolectric creates the application, which reads its address. */
@RunWith(RobolectricTestRunner.class)
public abstract class RankingTest {

    @BeforeClass
    public static void standIn() {
        StandIn.SERVER.getAddress();
    }
}
