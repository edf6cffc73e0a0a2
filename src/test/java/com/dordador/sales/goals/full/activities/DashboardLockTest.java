/*
 * Checks the Dashboard once the trial has run out. The database is made 22 days old, so the app
 * locks. Each of the eight locked buttons must then show a new TextDialog instead of starting an
 * activity, while the projects button still opens the project list. Pressing OK on the licence
 * dialog runs the licence check. Afterwards the progress dialog must be hidden and a fresh licence
 * dialog shown.
 */
package com.dordador.sales.goals.full.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.dordador.sales.goals.full.LicenseVerifierTest;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.dialogs.TextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardLockTest {

    @Test
    public void afterTheTrialLockedButtonsLeadToTheLicenceDialogAndTheCheckIsRefused() throws Exception {
        Activity dashboard = LicenseVerifierTest.startDaysAfterCreation(22);
        // Closes the licence dialog shown at start, so that each click below is compared with the
        // dialog shown before it.
        ShadowDialog.getLatestDialog().dismiss();
        for (int button : new int[] {R.id.dashboard_button_contexts, R.id.dashboard_button_refocus,
                R.id.dashboard_button_by_context, R.id.dashboard_button_next_actions, R.id.dashboard_button_inbox,
                R.id.dashboard_button_waiting_for, R.id.dashboard_button_projects2, R.id.dashboard_button_someday}) {
            // Kept to prove that the click shows a new dialog, not that the earlier one is still
            // the latest.
            Dialog before = ShadowDialog.getLatestDialog();
            dashboard.findViewById(button).performClick();
            assertNull(Shadows.shadowOf(dashboard).getNextStartedActivity());
            assertNotSame(before, ShadowDialog.getLatestDialog());
            assertEquals(TextDialog.class, ShadowDialog.getLatestDialog().getClass());
        }
        // This button is not among the locked ones above, so it still starts an activity.
        dashboard.findViewById(R.id.dashboard_button_projects).performClick();
        assertEquals("android.intent.action.ecx.PROJECT_LIST",
                Shadows.shadowOf(dashboard).getNextStartedActivity().getAction());

        // "Check now" asks the licensing service, which refuses: the licence dialog comes back.
        Dialog licence = ShadowDialog.getLatestDialog();
        licence.findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
        ProgressDialog checking = null;
        // The last ProgressDialog among all dialogs shown is the one the check used.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            checking = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : checking;
        }
        assertFalse(checking.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(TextDialog.class, again.getClass());
        // A new instance must appear; the first licence dialog is not reopened.
        assertNotSame(licence, again);
        assertTrue(again.isShowing());
    }
}
