/*
 * Opens the Someday/Maybe list through the Dashboard's dialog, checks the sample actions it shows,
 * and checks that its add button starts an insert flagged as a someday action.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import static com.dordador.sales.goals.full.activities.lists.ReviewProjectsTest.choose;
import static com.dordador.sales.goals.full.activities.lists.ReviewProjectsTest.dashboard;
import static com.dordador.sales.goals.full.activities.lists.ReviewProjectsTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordador.sales.goals.full.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SomedayMaybeTest {

    @Test
    public void listsSomedayActionsAndAddsOne() throws Exception {
        // The second radio option of the Someday button's dialog leads to the SomedayMaybe screen.
        Activity someday = choose(dashboard(), R.id.dashboard_button_someday, R.id.radio_btn_dialog_radio_button_2);

        assertEquals(SomedayMaybe.class, someday.getClass());
        assertEquals(Arrays.asList("Go to the library", "Go to the movie theater"), names(someday));
        someday.findViewById(R.id.action_list_image_button_add).performClick();
        Intent add = shadowOf(someday).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        // The boolean extra is the only thing telling the form to save the new action as someday;
        // false is the default when it is absent.
        assertTrue(add.getBooleanExtra("someday_action", false));
    }
}
