package com.dordador.sales.goals.full.activities;

import static com.dordador.sales.goals.full.activities.DashboardTest.count;
import static com.dordador.sales.goals.full.activities.lists.ReviewProjectsTest.dashboard;
import static com.dordador.sales.goals.full.activities.lists.ReviewProjectsTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.types.ECLDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefocusWizardTest {

    static final String DB = "ecl.goals.db1";

    /**
     * Presses a button of a wizard screen, hands its result to the first screen and opens the
     * screen that the first one starts next (null when it starts none for a result).
     */
    static Activity press(Activity first, Activity screen, int button) throws Exception {
        // The click makes the screen set its result code; idling lets any posted work finish
        // before the result is read.
        screen.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        // The first activity's last request stands in for this screen, so its intent is the one
        // the result answers.
        IntentForResult started = shadowOf(first).getNextStartedActivityForResult();
        shadowOf(first).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        // Peeking leaves the request queued. A negative request code marks a plain start rather
        // than a wizard screen, so press then returns null.
        IntentForResult next = shadowOf(first).peekNextStartedActivityForResult();
        return next == null || next.requestCode < 0 ? null : Start.open(new Intent(next.intent));
    }

    /** Presses the status button of a list row and gives the row's id. */
    static long clickStatus(Activity list, int row, int button) {
        // The row is a child index of the ListView, so it must be on screen. The returned adapter
        // id is the row's _id in the database.
        ListView view = list.findViewById(android.R.id.list);
        view.getChildAt(row).findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return view.getItemIdAtPosition(row);
    }

    @Test
    public void refocusesCategoriesProjectsAndTheCandidateActions() throws Exception {
        Activity dashboard = dashboard();
        dashboard.findViewById(R.id.dashboard_button_refocus).performClick();
        Activity first = Start.next(dashboard);
        first.findViewById(R.id.refocus_wizard_button_next).performClick();
        // Next on the first screen starts the categories screen for a result.
        Activity categories = Start.open(new Intent(shadowOf(first).peekNextStartedActivityForResult().intent));

        assertEquals("Car", names(categories).get(1));
        long car = clickStatus(categories, 1, R.id.category_list_item_image_button_status);
        // One click on the Car category's status button stores status 1 for it.
        assertEquals(1, count(dashboard, DB, "select status from ProjectCat where _id=" + car));
        Activity projects = press(first, categories, R.id.refocus_wizard_button_next);
        // Because a status changed, the categories screen reports RESULT_NEXT_MODIFIED and not a
        // plain next.
        assertEquals(RefocusWizard1.RESULT_NEXT_MODIFIED, shadowOf(categories).getResultCode());

        assertEquals("Car", names(projects).get(0));
        car = clickStatus(projects, 0, R.id.project_list_item_image_button_status);
        assertEquals(1, count(dashboard, DB, "select status from Project where _id=" + car));
        Activity candidates = press(first, projects, R.id.refocus_wizard_button_next);

        // The candidates screen must state how many tasks are in the list, and that count is read
        // from the same table.
        int listed = count(dashboard, DB, "select count(*) from Task where isInList=1");
        String text = ((TextView) candidates.findViewById(R.id.refocus_wizard_text_instructions_4)).getText().toString();
        assertTrue(text, text.contains(" " + listed + " actions"));
        // After choosing "later" and Next, every listed task carries focusId 4, so the count does
        // not change.
        candidates.findViewById(R.id.refocus_wizard_radio_button_later).performClick();
        Activity actions = press(first, candidates, R.id.refocus_wizard_button_next);
        assertEquals(listed, count(dashboard, DB, "select count(*) from Task where isInList=1 and focusId=4"));

        // Open actions of the project made active are candidates; those of an inactive category are not.
        List<String> names = names(actions);
        assertEquals(listed, names.size());
        assertTrue(names.contains("Wash the car"));
        assertFalse(names.contains("Saturday or Sunday?"));
        Activity end = press(first, actions, R.id.refocus_wizard_button_next);

        assertEquals(null, press(first, end, R.id.refocus_wizard_button_ok));
        assertEquals("android.intent.action.ecx.TODO", shadowOf(first).getNextStartedActivity().getAction());
        assertTrue(first.isFinishing());
    }

    @Test
    public void resetFromDateGivesTodaysActionsYesterday() throws Exception {
        Activity dashboard = dashboard();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dashboard.getDatabasePath(DB).getPath(), null, 0);
        // The first two rows of Task get today's integer date as their start date; others counts
        // every task that was not given today's date.
        db.execSQL("update Task set startDate=? where _id in (select _id from Task limit 2)", new Object[] {ECLDate.nowInt()});
        db.close();
        int others = count(dashboard, DB, "select count(*) from Task where startDate<>'" + ECLDate.nowInt() + "'");

        Activity candidates = Start.open(new Intent("android.intent.action.ecx.REFOCUS_SCREEN_4"));
        // Menu item 1001 asks for the reset, and the positive button confirms it; the idle lets
        // the update run.
        shadowOf(candidates).clickMenuItem(1001);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(0, count(dashboard, DB, "select count(*) from Task where startDate='" + ECLDate.nowInt() + "'"));
        assertEquals(2, count(dashboard, DB, "select count(*) from Task where startDate='"
                + ECLDate.toStringInt(yesterday.getTime()) + "'"));
        // For example, if 40 tasks had other dates before, 42 do afterwards: the two tasks moved
        // to yesterday join them and none remain on today.
        assertEquals(others + 2, count(dashboard, DB, "select count(*) from Task where startDate<>'" + ECLDate.nowInt() + "'"));
    }
}
