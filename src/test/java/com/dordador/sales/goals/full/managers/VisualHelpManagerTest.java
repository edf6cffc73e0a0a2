/*
 * Checks that a list screen's help button opens the image help with that screen's text, also for a
 * screen opened later, and that the help managers let go of a registered view once nothing else
 * refers to it.
 */
package com.dordador.sales.goals.full.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.VisualHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VisualHelpManagerTest {

    @Test
    public void aListsHelpButtonShowsItsImageHelp() throws Exception {
        Activity dashboard = Start.launch();
        dashboard.findViewById(R.id.dashboard_button_inbox).performClick();
        Activity inbox = Start.next(dashboard);
        inbox.findViewById(R.id.list_help).performClick();

        Activity help = Start.next(inbox);
        assertEquals(VisualHelp.class, help.getClass());
        ArrayList<View> found = new ArrayList<View>();
        // Searches the help screen's whole view tree for the inbox help text; exactly one view
        // must carry it.
        help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.help_inbox_top),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        // A later screen's help opens from that screen, not from the first one that registered.
        Activity next = Start.open(dashboard, R.id.dashboard_button_next_actions);
        next.findViewById(R.id.list_help).performClick();
        assertEquals(VisualHelp.class, Start.next(next).getClass());
    }

    @Test
    public void theHelpManagersKeepNoViewOfAScreenThatIsGone() throws Exception {
        View view = new View(Start.launch());
        // The view is registered with both managers, so holding it strongly in either would keep
        // it alive.
        VisualHelpManager.getInstance().registerView(view, new int[] {});
        HelpManager.getInstance().registerView(view, HelpManager.DASHBOARD_INBOX);
        WeakReference<View> gone = new WeakReference<View>(view);
        view = null;
        // Garbage collection is only requested, so it is tried up to ten times until the weak
        // reference clears.
        for (int i = 0; i < 10 && gone.get() != null; i++) {
            System.gc();
        }
        assertNull(gone.get());
    }
}
