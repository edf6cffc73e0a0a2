/*
 * Backs up the databases to a temporary folder, deletes a project, restores, and checks that the
 * project is back, all through the Dashboard's menu and its confirmation dialogs. The two static
 * paths of DatabaseBackup are pointed at test folders before the first backup.
 */
package com.dordador.sales.goals.full.database;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.DashboardMenuTest;
import com.dordador.sales.goals.full.activities.DashboardTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DatabaseBackupTest {

    /**
     * A new empty folder for each test serves as the backup location and is removed afterwards.
     */
    @Rule
    public TemporaryFolder sdCard = new TemporaryFolder();

    /**
     * Picks the menu entry, confirms with the positive button, and runs the posted work before the
     * caller checks the database.
     */
    static void answerYes(Activity dashboard, int menuItem) {
        DashboardMenuTest.menu(dashboard, menuItem);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void restoreBringsBackTheDataOfTheBackup() throws Exception {
        Activity dashboard = Start.launch();
        // The database path's parent is the databases folder, and its parent in turn is the app's
        // data folder; the paths end in "/" as the path fields are written here.
        DatabaseBackup.APPLICATION_PATH = dashboard.getDatabasePath("x").getParentFile().getParent() + "/";
        DatabaseBackup.BACKUP_PATH = sdCard.getRoot() + "/";
        String projects = "select count(*) from Project";
        int before = DashboardTest.count(dashboard, "ecl.goals.db2", projects);

        answerYes(dashboard, R.string.backup_to_SD_card);
        // The project with the highest id is deleted after the backup, so only the restore can
        // bring it back.
        int project = DashboardTest.count(dashboard, "ecl.goals.db2", "select max(_id) from Project");
        dashboard.getContentResolver().delete(ContentUris.withAppendedId(Consts.PROJECTS_URI, project), null, null);
        assertEquals(before - 1, DashboardTest.count(dashboard, "ecl.goals.db2", projects));

        answerYes(dashboard, R.string.restore_from_SD_card);
        assertEquals(before, DashboardTest.count(dashboard, "ecl.goals.db2", projects));
        // The restore brings back that very project id, not just the same number of projects.
        assertEquals(1, dashboard.getContentResolver().query(ContentUris.withAppendedId(Consts.PROJECTS_URI, project),
                null, null, null, null).getCount());
    }
}
