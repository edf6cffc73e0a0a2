package com.dordador.sales.goals.full.activities.lists;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.Spinner;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.DashboardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReviewProjectsTest {

    /** The Dashboard on its sample database with projects and actions (ecl.goals.db1). */
    public static Activity dashboard() throws Exception {
        Activity dashboard = Start.launch();
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) dashboard.findViewById(R.id.dashboard_spinner_database)).setSelection(1);
        ShadowLooper.idleMainLooper();
        return dashboard;
    }

    /** Static fields outlive a test: the next one starts on the default database again. */
    /** Presses a Dashboard button, takes a radio button of its dialog and opens the screen it starts. */
    public static Activity choose(Activity dashboard, int button, int radio) throws Exception {
        dashboard.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(radio).performClick();
        dialog.findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
        return Start.next(dashboard);
    }

    /** The names in a list screen's rows, in their order. */
    public static List<String> names(Activity list) {
        ListView view = list.findViewById(android.R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < view.getCount(); i++) {
            Cursor row = (Cursor) view.getItemAtPosition(i);
            names.add(row.getString(row.getColumnIndexOrThrow("name")));
        }
        return names;
    }

    @Test
    public void reviewsAllStalledAndSomedayProjects() throws Exception {
        Activity dashboard = dashboard();

        Activity all = choose(dashboard, R.id.dashboard_button_projects2, R.id.radio_btn_dialog_radio_button_1);
        assertEquals(ReviewProjects.class, all.getClass());
        // Every project but the inbox's.
        assertEquals(DashboardTest.count(dashboard, "ecl.goals.db1", "select count(*) from Project where _id<>2"),
                names(all).size());
        assertEquals("Build new summer house", names(all).get(0));
        // Stalled: no open next action.
        Activity stalled = choose(dashboard, R.id.dashboard_button_projects2, R.id.radio_btn_dialog_radio_button_2);
        assertEquals(Arrays.asList("Car", "Errands", "Housekeeping"), names(stalled));
        Activity someday = choose(dashboard, R.id.dashboard_button_someday, R.id.radio_btn_dialog_radio_button_1);
        assertEquals(Arrays.asList("Build new summer house", "Get a fun board game", "Initiate new sales project"),
                names(someday));
        assertEquals("Goals - Someday/Maybe", someday.getTitle());
    }
}
