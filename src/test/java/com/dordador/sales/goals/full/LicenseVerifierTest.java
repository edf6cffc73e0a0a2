/*
 * Runs the Dashboard's start once per trial age and checks which licence notice it shows. Each
 * case makes the database with a creation date that many days back and launches the app. The
 * visible dialogs are then sorted into three states: a TextDialog means LOCK, an alert with the
 * connect-to-the-internet message means INFORM, and anything else means NOTHING. A second launch,
 * after the dialog shadows are reset, must show NOTHING.
 */
package com.dordador.sales.goals.full;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.dordador.sales.goals.full.database.DatabaseCreator;
import com.dordador.sales.goals.full.dialogs.TextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

/**
 * The trial counts from the database's creation date. The app's own DatabaseCreator makes the
 * database with an older date, as a database switch hands the current one's date on.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LicenseVerifierTest {

    static final String NOTHING = "nothing", INFORM = "inform", LOCK = "lock";

    @Parameters(name = "{0} days: {1}")
    public static Collection<Object[]> trialEdges() {
        // The cases sit on the edges: 14 days shows nothing, 15 and 21 inform, 22 locks, and -1 (a
        // creation date one day ahead) also locks.
        return Arrays.asList(new Object[][] {{14, NOTHING}, {15, INFORM}, {21, INFORM}, {22, LOCK}, {-1, LOCK}});
    }

    final int days;
    final String state;

    public LicenseVerifierTest(int days, String state) {
        this.days = days;
        this.state = state;
    }

    public static Activity startDaysAfterCreation(int days) throws Exception {
        new DatabaseCreator(RuntimeEnvironment.getApplication(), 2,
                new Date(System.currentTimeMillis() - days * 86400000L), false).close();
        return Start.launch();
    }

    /** What the Dashboard shows about the licence when it starts: once only. */
    static String shown(Activity dashboard) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The lock check runs first, so a start that shows both dialogs counts as LOCK.
            if (dialog instanceof TextDialog && dialog.isShowing()) {
                return LOCK;
            }
        }
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing() && dashboard.getString(R.string.connect_to_the_internet)
                .equals(Shadows.shadowOf(alert).getMessage().toString())) {
            return INFORM;
        }
        return NOTHING;
    }

    @Test
    public void theDashboardShowsTheLicenceStateOnce() throws Exception {
        Activity dashboard = startDaysAfterCreation(days);
        assertEquals(state, shown(dashboard));
        // Clears the first start's dialogs, so the relaunch is judged only by what it shows
        // itself.
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
        assertEquals(NOTHING, shown(Start.launch()));
    }
}
