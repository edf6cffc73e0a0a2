/*
 * Drives the Dashboard's options menu under Robolectric: about and version info, help pages, the
 * dashboard's view settings, the calendar in the app settings, and switching and tidying
 * databases. The menu helper fills a menu, picks an item by its shown title and idles the looper.
 * Start.next then opens whatever screen that pick started. Several tests launch the app a second
 * time to check that a choice is still there.
 */
package com.dordador.sales.goals.full.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DashboardMenuTest {

    /** Opens the options menu of a screen and picks the item with the given title. */
    public static void menu(Activity activity, int title) {
        // The activity's own onCreateOptionsMenu fills the RoboMenu, so it holds the same items
        // the screen adds.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Matching the shown title lets a test name an item by its string resource; the first
            // match is used.
            if (menu.getItem(i).getTitle().toString().equals(activity.getString(title))) {
                activity.onOptionsItemSelected(menu.getItem(i));
                // Idling runs the work the item posted, so a dialog or a started activity is in
                // place when the caller looks.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // No title matched, so the test fails and names the missing item's text.
        throw new AssertionError("No menu item " + activity.getString(title));
    }

    @Test
    public void aboutItsAuthorsWhatsNextAndVersionInfo() throws Exception {
        Activity dashboard = Start.launch();
        menu(dashboard, R.string.about);
        Activity about = Start.next(dashboard);
        assertEquals(View.GONE, about.findViewById(R.id.about_get_full).getVisibility());
        about.findViewById(R.id.about_authors_button).performClick();
        assertEquals(AboutAuthors.class, Start.next(about).getClass());
        about.findViewById(R.id.about_whatsnext_button).performClick();
        assertEquals(AboutWhatsNext.class, Start.next(about).getClass());

        menu(dashboard, R.string.version_info);
        Dialog version = ShadowDialog.getLatestDialog();
        assertTrue(version.isShowing());
        // The version dialog's text must contain the what's-new heading.
        assertTrue(((TextView) version.findViewById(R.id.TextView01)).getText().toString().contains("What's new?"));
    }

    @Test
    public void helpMenuAndLongPressLoadTheirPages() throws Exception {
        Activity dashboard = Start.launch();
        menu(dashboard, R.string.help);
        // The menu's help opens the dashboard's main page. A long press on a button opens that
        // button's own page, with the button's label as the title.
        assertHelpPage(Start.next(dashboard), "new_help_dashboard_main");
        dashboard.findViewById(R.id.dashboard_button_waiting_for).performLongClick();
        Activity help = Start.next(dashboard);
        assertHelpPage(help, "help_dashboard_waiting_for");
        assertEquals(dashboard.getString(R.string.dashboard_button_waiting_for),
                ((TextView) help.findViewById(R.id.html_shelp_text_view_title2)).getText().toString());
    }

    static void assertHelpPage(Activity help, String content) throws Exception {
        // The WebView must have loaded the page from the English help assets. Opening the asset
        // proves the file exists, since a missing file throws.
        String url = Shadows.shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help/en/" + content + ".html", url);
        help.getAssets().open("help/en/" + content + ".html").close();
    }

    @Test
    public void settingsChangeTheLayoutAndHideBeamsAndButtons() throws Exception {
        Activity dashboard = Start.launch();
        menu(dashboard, R.string.menu_view_options);
        Dialog settings = ShadowDialog.getLatestDialog();
        // Each click flips one setting: welcome screens off, list layout, multi-line actions, a
        // larger font, and plan and inbox hidden; OK then stores them.
        settings.findViewById(R.id.dashboard_settings_show_welcome_screens_check_box).performClick();
        settings.findViewById(R.id.dashboard_list).performClick();
        settings.findViewById(R.id.actions_multi_line).performClick();
        settings.findViewById(R.id.action_font_size_increase).performClick();
        settings.findViewById(R.id.check_plan).performClick();
        settings.findViewById(R.id.check_inbox).performClick();
        settings.findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertList(dashboard);

        // The settings stay: a new start shows the list and no welcome, and the dialog shows them.
        Dialog last = ShadowDialog.getLatestDialog();
        dashboard = Start.launch();
        assertList(dashboard);
        // With the welcome turned off, the relaunch shows no new dialog, so the latest dialog is
        // still the one from before.
        assertSame(last, ShadowDialog.getLatestDialog());
        menu(dashboard, R.string.menu_view_options);
        settings = ShadowDialog.getLatestDialog();
        // After the single increase, the font size reads 19.
        assertEquals("19", ((TextView) settings.findViewById(R.id.action_font_size)).getText().toString());
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.actions_multi_line)).isChecked());
        assertFalse(((android.widget.Checkable) settings.findViewById(R.id.check_inbox)).isChecked());
    }

    /**
     * In the list layout the today button carries a left drawable. The plan text and the projects,
     * contexts and inbox buttons are gone, while waiting-for and review stay visible.
     */
    static void assertList(Activity dashboard) {
        TextView today = dashboard.findViewById(R.id.dashboard_button_today);
        assertNotNull(today.getCompoundDrawables()[0]);
        for (int id : new int[] {R.id.dashboard_text_plan, R.id.dashboard_button_projects,
                R.id.dashboard_button_contexts, R.id.dashboard_button_inbox}) {
            assertEquals(View.GONE, dashboard.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_button_waiting_for).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_text_review).getVisibility());
    }

    @Test
    public void appSettingsChooseThePreferredCalendar() throws Exception {
        Activity dashboard = Start.launch();
        // Adds two calendars to the host calendar provider that Start.launch registers; the first
        // one, Home, is selected by default.
        for (String name : new String[] {"Home", "Work"}) {
            ContentValues calendar = new ContentValues();
            calendar.put("calendar_displayName", name);
            dashboard.getContentResolver().insert(Uri.parse("content://com.android.calendar/calendars"), calendar);
        }
        menu(dashboard, R.string.app_settings);
        Activity settings = Start.next(dashboard);
        Spinner calendars = settings.findViewById(R.id.calendar);
        assertEquals("Home", calendars.getSelectedItem());
        calendars.setSelection(1);
        // Back stores the choice, so the reopened settings must show Work.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        menu(dashboard, R.string.app_settings);
        assertEquals("Work", ((Spinner) Start.next(dashboard).findViewById(R.id.calendar)).getSelectedItem());
    }

    @Test
    public void changeDatabaseAndTidyUp() throws Exception {
        Activity dashboard = Start.launch();
        menu(dashboard, R.string.startup_change_database);
        // The database screen is started for a result, so the test opens it from the same intent
        // and passes its result code back by hand.
        Intent change = Shadows.shadowOf(dashboard).getNextStartedActivityForResult().intent;
        ListActivity select = (ListActivity) Start.open(new Intent(change));
        ListView databases = select.getListView();
        assertEquals("Main Database", databases.getItemAtPosition(databases.getCheckedItemPosition()));
        // Clicking the second entry picks the extra database and finishes the screen.
        Shadows.shadowOf(databases).performItemClick(1);
        assertTrue(select.isFinishing());
        Shadows.shadowOf(dashboard).receiveResult(change, Shadows.shadowOf(select).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        Spinner spinner = dashboard.findViewById(R.id.dashboard_spinner_database);
        assertEquals("Extra Database", spinner.getSelectedItem());
        String school = "select count(*) from Entry where name='Pick school for Jimmy'";
        // The sample entry counted here exists in db1 and serves as a marker of that database.
        assertEquals(1, DashboardTest.count(dashboard, "ecl.goals.db1", school));
        select = (ListActivity) Start.open(new Intent(change));
        assertEquals("Extra Database", select.getListView().getItemAtPosition(select.getListView().getCheckedItemPosition()));

        // Tidy up opens every database: the guided tour, made now, gets its own sample set, not the
        // current database's.
        menu(dashboard, R.string.tidy_up_databases);
        // Tidying up runs off the main thread. The loop polls up to 200 times, 50 ms apart (about
        // 10 seconds), idling the looper each time until a toast appears.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(dashboard.getString(R.string.finished), ShadowToast.getTextOfLatestToast());
        // db0 must hold its own sample entry and not the marker entry from db1.
        assertEquals(1, DashboardTest.count(dashboard, "ecl.goals.db0", "select count(*) from Entry where name='At the Gym'"));
        assertEquals(0, DashboardTest.count(dashboard, "ecl.goals.db0", school));
    }
}
