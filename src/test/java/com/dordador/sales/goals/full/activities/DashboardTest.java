/*
 * Checks what the dashboard shows and stores after a fresh install, and what happens when it
 * switches to another database. The static count helper reads one integer straight from a database
 * file. The other test files reuse it to check what the screens wrote. The first test checks the
 * seeded tables, every dashboard button, the default spinner entry, the welcome dialog and an
 * unlocked Contexts button. The second test switches databases and shows that each one is a
 * separate file with its own sample rows.
 */
package com.dordador.sales.goals.full.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.Spinner;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Each of these eleven buttons must have a non-empty label and an icon, either above the text
     * or to its left.
     */
    static final int[] BUTTONS = {R.id.dashboard_button_contexts, R.id.dashboard_button_projects,
        R.id.dashboard_button_actions, R.id.dashboard_button_refocus, R.id.dashboard_button_by_context,
        R.id.dashboard_button_today, R.id.dashboard_button_next_actions, R.id.dashboard_button_inbox,
        R.id.dashboard_button_waiting_for, R.id.dashboard_button_projects2, R.id.dashboard_button_someday};

    /** Reads one number from the named database file the app created. */
    public static int count(Activity activity, String database, String sql) {
        // Opens the file read-only and returns column 0 of the first row. The query must return at
        // least one row: with none, moveToFirst fails and getInt throws. The database is closed in
        // finally, after the cursor, even if the read fails.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath(database).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    @Test
    public void opensOnNewInstallWithItsDatabaseAndWelcome() throws Exception {
        Activity dashboard = Start.launch();

        // Right after launch, the default file ecl.goals.db2 already holds its seeded icons, the
        // five action-status icons, contexts and the entry with id 2.
        assertTrue(count(dashboard, "ecl.goals.db2", "select count(*) from Icon") > 100);
        assertEquals(5, count(dashboard, "ecl.goals.db2", "select count(*) from ActionStatusIcon"));
        assertTrue(count(dashboard, "ecl.goals.db2", "select count(*) from Context") > 0);
        assertEquals(1, count(dashboard, "ecl.goals.db2", "select count(*) from Entry where _id=2"));
        for (int id : BUTTONS) {
            Button button = dashboard.findViewById(id);
            assertTrue(button.getText().length() > 0);
            // Index 1 of getCompoundDrawables is the top drawable and index 0 is the left one.
            assertTrue(button.getCompoundDrawables()[1] != null || button.getCompoundDrawables()[0] != null);
        }
        Spinner spinner = dashboard.findViewById(R.id.dashboard_spinner_database);
        // The spinner starts on the first name in database_names.
        assertEquals(dashboard.getResources().getStringArray(R.array.database_names)[0], spinner.getSelectedItem());
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        assertEquals(dashboard.getString(R.string.welcome_title), welcome.getWindow().getAttributes().getTitle());

        // Inside the trial nothing is locked: Contexts opens its list.
        welcome.dismiss();
        dashboard.findViewById(R.id.dashboard_button_contexts).performClick();
        assertEquals("android.intent.action.ecx.CONTEXT_LIST",
                org.robolectric.Shadows.shadowOf(dashboard).getNextStartedActivity().getAction());
    }

    @Test
    public void choosingAnotherDatabaseCreatesItWithItsSampleSet() throws Exception {
        Activity dashboard = Start.launch();
        Spinner spinner = dashboard.findViewById(R.id.dashboard_spinner_database);

        // Position 2 is the "Guided Tour" set, stored in ecl.goals.db0. Idling the main looper
        // runs the selection callback the spinner posts, and that callback creates the file.
        spinner.setSelection(2);
        ShadowLooper.idleMainLooper();

        assertEquals("Guided Tour", spinner.getSelectedItem());
        assertNotNull(dashboard.getDatabasePath("ecl.goals.db0"));
        // This sample entry is counted in both files: it is present in the new database and absent
        // from the default one.
        String gym = "select count(*) from Entry where name='At the Gym'";
        assertEquals(1, count(dashboard, "ecl.goals.db0", gym));
        assertEquals(0, count(dashboard, "ecl.goals.db2", gym));
    }
}
