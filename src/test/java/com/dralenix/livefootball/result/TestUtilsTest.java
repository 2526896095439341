/*
 * Checks TestUtils.isResultEventListJSONValid, which the match list loader uses to keep or drop an
 * answer: a MatchList answer passes, while another operation's answer, an empty string and an HTML
 * error page are all refused.
 */
package com.dralenix.livefootball.result;

import static com.dralenix.livefootball.StandIn.ws;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dralenix.livefootball.Utils.TestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The match list loader keeps an answer only when it reads as a list of competitions. */
@RunWith(RobolectricTestRunner.class)
public class TestUtilsTest {

    @Test
    public void onlyAListOfCompetitionsIsAValidMatchList() {
        assertTrue(TestUtils.isResultEventListJSONValid(ws("MatchList")));
        assertFalse(TestUtils.isResultEventListJSONValid(ws("Parameters")));
        assertFalse(TestUtils.isResultEventListJSONValid(""));
        assertFalse(TestUtils.isResultEventListJSONValid("<html>503 Service Unavailable</html>"));
    }
}
