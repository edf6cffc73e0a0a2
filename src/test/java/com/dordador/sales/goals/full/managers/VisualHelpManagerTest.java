package com.dordador.sales.goals.full.managers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.VisualHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VisualHelpManagerTest {

    @Test
    public void aListsHelpButtonShowsItsImageHelp() throws Exception {
        // The manager is a static singleton that keeps the first registered view's screen: as in
        // a new process, it starts without one.
        VisualHelpManager.getInstance().mContext = null;
        Activity dashboard = Start.launch();
        dashboard.findViewById(R.id.dashboard_button_inbox).performClick();
        Activity inbox = Start.next(dashboard);
        inbox.findViewById(R.id.list_help).performClick();

        Activity help = Start.next(inbox);
        assertEquals(VisualHelp.class, help.getClass());
        ArrayList<View> found = new ArrayList<View>();
        help.getWindow().getDecorView().findViewsWithText(found, help.getString(R.string.help_inbox_top),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
