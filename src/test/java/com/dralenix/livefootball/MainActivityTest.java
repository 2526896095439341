/*
 * One Robolectric test checks the first screen after Screen.start has run the main looper for 300
 * ms. It checks that the application instance exists, that the bottom navigation has five items
 * with Result selected, and that a fragment fills main_container.
 */
package com.dralenix.livefootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app starts through LiveFootball and MainActivity to its main screen, against the web-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheResultTab() {
        MainActivity activity = Screen.start();

        assertNotNull(LiveFootball.getInstance());
        BottomNavigationView navigation = activity.findViewById(R.id.main_navigation);
        // Five is the number of items in the navigation menu, so adding or removing a tab breaks
        // this assertion.
        assertEquals(5, navigation.getMenu().size());
        assertEquals(R.id.main_navigation_result, navigation.getSelectedItemId());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.main_container));
    }
}
