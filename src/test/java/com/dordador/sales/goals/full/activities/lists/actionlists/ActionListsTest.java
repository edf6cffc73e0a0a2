/*
 * Action list screens are driven here as a user would drive them. Actions are added through a
 * list's Add button and form, rows are found by their action text and pressed, and menu items and
 * dialogs are answered. Results are checked both on screen and as row counts in the ecl.goals.db2
 * database. The inbox, today, next actions, waiting-for and all-actions screens are each opened
 * from the Dashboard, and saves, status changes and background jobs only take effect after the
 * main looper has been idled. Imports and exports go through files in external storage, and the
 * job's closing toast is awaited by polling.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.DashboardTest;
import com.dordador.sales.goals.full.dialogs.ViewOptions;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActionListsTest {

    /** Adds actions through a list's Add button and the action form. */
    static void add(Activity list, String... names) throws Exception {
        for (String name : names) {
            // Start.open presses the Add button and returns the form it starts, so every name gets
            // a fresh form.
            Activity form = Start.open(list, R.id.action_list_image_button_add);
            ((EditText) form.findViewById(R.id.ActionName)).setText(name);
            form.findViewById(R.id.action_form_ok_button).performClick();
            // Idling after each save lets the insert land before the next form opens.
            ShadowLooper.idleMainLooper();
        }
    }

    static ListView list(Activity activity) {
        return ((ListActivity) activity).getListView();
    }

    static String text(View row) {
        return ((TextView) row.findViewById(R.id.action_list_item_text_action)).getText().toString();
    }

    /**
     * Unlike ProjectListTest.row, this compares the action text for equality; like it, it only
     * looks at child views that are laid out.
     */
    static View row(Activity activity, String name) {
        ListView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /**
     * Each press is followed by an idle and a new row lookup, so repeated presses act on the row
     * as redrawn after the previous change.
     */
    static void click(Activity activity, String name, int button, int times) {
        for (int i = 0; i < times; i++) {
            row(activity, name).findViewById(button).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    static int sql(Activity activity, String sql) {
        return DashboardTest.count(activity, "ecl.goals.db2", sql);
    }

    /** Answers the latest confirmation dialog with OK. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the toast that a background job shows when it ends. */
    static String awaitToast(int shown) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about five seconds, until the toast count
        // moves past shown; on timeout it still returns the latest older toast, so the caller's
        // assertion reports the failure.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static int icon(ImageView view) {
        // Gives the drawable resource id the icon was created from, for comparing against
        // R.drawable values.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void inboxListsNewActionsOpensThemAndIsCleanedUp() throws Exception {
        Activity dashboard = Start.launch();
        add(Start.open(dashboard, R.id.dashboard_button_inbox), "Buy milk");
        Activity inbox = Start.open(dashboard, R.id.dashboard_button_inbox);

        list(inbox).getChildAt(0).performClick();
        Intent edit = shadowOf(inbox).getNextStartedActivity();
        // Tapping an inbox row starts an edit intent whose URI ends in the Entry id of that
        // action.
        assertEquals(sql(inbox, "select _id from Entry where name='Buy milk'"), ContentUris.parseId(edit.getData()));
        assertEquals("Buy milk", ((EditText) Start.open(edit).findViewById(R.id.ActionName)).getText().toString());

        // The clean-up asks for confirmation; after it no action keeps inbox=1, yet the action
        // itself is kept and the inbox screen finishes.
        shadowOf(inbox).clickMenuItem(30);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, sql(inbox, "select count(*) from Action where inbox=1"));
        assertEquals(1, sql(inbox, "select count(*) from Action"));
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void todayMergesTheDaysCalendarEventsAndChangesStatusFromARow() throws Exception {
        Activity dashboard = Start.launch();
        add(Start.open(dashboard, R.id.dashboard_button_inbox), "Buy milk");
        ContentValues calendar = new ContentValues();
        calendar.put("calendar_displayName", "Home");
        dashboard.getContentResolver().insert(CalendarConsts.getCalendarsUri(), calendar);
        // The events start ten days apart, the first now and one hour long, so only Dentist falls
        // on today.
        long now = System.currentTimeMillis();
        for (String title : new String[] {"Dentist", "Holiday"}) {
            ContentValues event = new ContentValues();
            // The events refer to calendar id 1, the calendar inserted just above.
            event.put("calendar_id", 1);
            event.put("title", title);
            event.put("dtstart", now);
            event.put("dtend", now + 3600000);
            dashboard.getContentResolver().insert(CalendarConsts.getEventsUri(), event);
            now += 10 * 86400000L;
        }
        Activity today = Start.open(dashboard, R.id.dashboard_button_today);
        // Calendar events stay off until the settings dialog turns them on, so only Buy milk is
        // listed at first.
        assertEquals(1, list(today).getCount());

        shadowOf(today).clickMenuItem(31);
        Dialog settings = ShadowDialog.getLatestDialog();
        ((CheckBox) settings.findViewById(R.id.todo_list_settings_show_calendar_events_checkbox)).setChecked(true);
        confirm();
        // Buy milk plus the Dentist event, which is listed first and shows its event layout.
        assertEquals(2, list(today).getCount());
        View event = list(today).getChildAt(0);
        assertEquals("Dentist", text(event));
        assertEquals(View.VISIBLE, event.findViewById(R.id.action_list_item_event_linear_layout01).getVisibility());

        // The focus button is disabled on rows of the today list.
        assertFalse(row(today, "Buy milk").findViewById(R.id.action_list_item_image_button_focus).isEnabled());
        // One status press marks the action Done, stored as Task status 2.
        click(today, "Buy milk", R.id.action_list_item_image_button_status, 1);
        assertEquals("Status: Done", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sql(today, "select count(*) from Task where status=2"));
    }

    @Test
    public void todayTakesOnlyStartableActionsWithAFocusUpToImmediate() throws Exception {
        Activity dashboard = Start.launch();
        add(Start.open(dashboard, R.id.dashboard_button_inbox), "Buy milk", "Pay rent", "Paint the fence");
        Activity inbox = Start.open(dashboard, R.id.dashboard_button_inbox);
        // Pay rent is made Done and Paint the fence is pressed down to the lowest focus, leaving
        // Buy milk as the only row the today list accepts.
        click(inbox, "Pay rent", R.id.action_list_item_image_button_status, 1);
        click(inbox, "Paint the fence", R.id.action_list_item_image_button_focus, 3);
        assertEquals("Focus: Later (lowest)", ShadowToast.getTextOfLatestToast());

        Activity today = Start.open(dashboard, R.id.dashboard_button_today);
        assertEquals(1, list(today).getCount());
        assertEquals("Buy milk", text(list(today).getChildAt(0)));
    }

    @Test
    public void nextActionsListsTheSampleSetsNextActions() throws Exception {
        Activity dashboard = Start.launch();
        ((android.widget.Spinner) dashboard.findViewById(R.id.dashboard_spinner_database)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // The expected count comes from the sample database with the same rule the screen is
        // checked against: flagged as a next action, with a Task status other than 2 or 5.
        int expected = DashboardTest.count(dashboard, "ecl.goals.db0", "select count(*) from Action a,Task t"
                + " where a._id=t._id and a.isNextActions=1 and t.status not in (2,5)");

        Activity next = Start.open(dashboard, R.id.dashboard_button_next_actions);
        // Guards against an empty sample set, where matching zero rows would prove nothing.
        assertTrue(expected > 0);
        assertEquals(expected, list(next).getCount());
        ((android.widget.Spinner) dashboard.findViewById(R.id.dashboard_spinner_database)).setSelection(0);
    }

    @Test
    public void waitingForShowsDelegatedActionsWithTheirContactState() throws Exception {
        Activity dashboard = Start.launch();
        add(Start.open(dashboard, R.id.dashboard_button_waiting_for), "Report from Anna");
        Activity waitingFor = Start.open(dashboard, R.id.dashboard_button_waiting_for);
        // Adding from the waiting-for list stores the new task with status 4.
        assertEquals(1, sql(waitingFor, "select count(*) from Task where status=4"));
        ImageView state = row(waitingFor, "Report from Anna").findViewById(R.id.action_list_item_icon_contact_state);
        // Without a contact row the state icon is the no-contact one.
        assertEquals(R.drawable.msg_no_contact_16_no_bg, icon(state));

        ContentValues contact = new ContentValues();
        contact.put("_id", 7);
        contact.put("actionId", sql(waitingFor, "select _id from Entry where name='Report from Anna'"));
        contact.put("contactStatus", Consts.MS_NEEDS_CONTACT);
        // A contact row with the needs-contact status is inserted for this action; the menu item
        // refreshes the list, after which the row shows a different icon.
        waitingFor.getContentResolver().insert(Consts.CONTACTS_URI, contact);
        shadowOf(waitingFor).clickMenuItem(3);
        ShadowLooper.idleMainLooper();
        state = row(waitingFor, "Report from Anna").findViewById(R.id.action_list_item_icon_contact_state);
        assertEquals(R.drawable.msg_htb_sent_16_mp_no_bg, icon(state));

        WaitingFor rule = (WaitingFor) waitingFor;
        // The icon rule is also called directly on the activity, with argument sets that have no
        // stored contact row behind them.
        assertEquals(R.drawable.msg_16_nbg_mp, rule.getContactStateIconId(4, 2, 1, 1, 0));
        assertEquals(R.drawable.empty_16, rule.getContactStateIconId(4, 1, 1, 0, 0));
        assertEquals(R.drawable.empty_16, rule.getContactStateIconId(1, 0, 0, 0, 0));
    }

    @Test
    public void allActionsViewOptionsDurationSummaryAndHelp() throws Exception {
        Activity dashboard = Start.launch();
        add(Start.open(dashboard, R.id.dashboard_button_inbox), "Buy milk", "Pay rent");
        Activity all = Start.open(dashboard, R.id.dashboard_button_actions);
        // Pay rent is made Done first so that the view options can be seen to hide it.
        click(all, "Pay rent", R.id.action_list_item_image_button_status, 1);

        shadowOf(all).clickMenuItem(13);
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.view_options_radio_button_from).performClick();
        options.findViewById(R.id.view_options_radio_button_no).performClick();
        confirm();
        // The chosen sort order is saved in AppPreferences under this list's key.
        assertEquals(ViewOptions.SORT_BY_FROM_DATE, new AppPreferences(all).getActionListOrder(4));
        // Only Buy milk stays listed once the options are applied.
        assertEquals(1, list(all).getCount());
        assertEquals("Buy milk", text(list(all).getChildAt(0)));

        shadowOf(all).clickMenuItem(11);
        Activity summary = Start.next(all);
        // Both times show 15 min, the duration the CSV test shows for a new action, with only Buy
        // milk still open.
        assertEquals("15 min", ((TextView) summary.findViewById(R.id.duration_summary_text_next_time)).getText().toString());
        assertEquals("15 min", ((TextView) summary.findViewById(R.id.duration_summary_text_overall_time)).getText().toString());

        all.findViewById(R.id.list_help).performClick();
        Intent help = shadowOf(all).getNextStartedActivity();
        // Help is started with the actions help layout in the layoutId0 extra, and its screen
        // wraps that content in a ScrollView.
        assertEquals(R.layout.help_actions, help.getIntExtra("layoutId0", 0));
        ViewGroup content = Start.open(help).findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof ScrollView);
    }

    @Test
    public void allActionsDeletesDoneAndThenCancelledActions() throws Exception {
        Activity dashboard = Start.launch();
        add(Start.open(dashboard, R.id.dashboard_button_inbox), "Buy milk", "Pay rent", "Paint the fence");
        Activity all = Start.open(dashboard, R.id.dashboard_button_actions);
        click(all, "Pay rent", R.id.action_list_item_image_button_status, 1);
        // One press makes Pay rent Done; four presses move Paint the fence on to the state that
        // the second deletion removes.
        click(all, "Paint the fence", R.id.action_list_item_image_button_status, 4);

        shadowOf(all).clickMenuItem(35);
        confirm();
        // The first deletion removes only Pay rent, the Done action, from both the list and the
        // database.
        assertEquals(2, list(all).getCount());
        assertEquals(0, sql(all, "select count(*) from Entry where name='Pay rent'"));
        shadowOf(all).clickMenuItem(36);
        confirm();
        assertEquals(1, list(all).getCount());
        // The second deletion leaves Buy milk as the only Task.
        assertEquals(1, sql(all, "select count(*) from Task"));
    }

    @Test
    public void allActionsImportsActionsTxtIntoTheInbox() throws Exception {
        Activity dashboard = Start.launch();
        // The file has a blank line between two names; the import skips it, so the toast reports 2
        // actions and both land in the inbox.
        try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), "actions.txt"))) {
            out.write("Water plants\n\nWash car\n");
        }
        Activity all = Start.open(dashboard, R.id.dashboard_button_actions);

        shadowOf(all).clickMenuItem(34);
        // The toast count is read before confirming, so awaitToast waits for the job's own toast.
        int shown = ShadowToast.shownToastCount();
        confirm();
        assertEquals("2 actions imported.", awaitToast(shown));
        Activity inbox = Start.open(dashboard, R.id.dashboard_button_inbox);
        assertEquals(2, list(inbox).getCount());
        row(inbox, "Wash car");
    }

    @Test
    public void allActionsExportsTheListToCsv() throws Exception {
        Activity dashboard = Start.launch();
        // The names carry a comma, double quotes and a line break to exercise CSV quoting.
        add(Start.open(dashboard, R.id.dashboard_button_inbox), "Buy milk, \"fresh\"", "Call\nmum");
        Activity all = Start.open(dashboard, R.id.dashboard_button_actions);

        shadowOf(all).clickMenuItem(4);
        int shown = ShadowToast.shownToastCount();
        confirm();
        // The toast ends with the exported file's name, which is then read back from external
        // storage.
        String name = awaitToast(shown).replace("Data exported to ", "");
        String text = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), name).toPath()));
        String[] lines = text.split("\n");
        // Four lines: the header, Buy milk, and Call and mum split apart by the embedded line
        // break.
        assertEquals(4, lines.length);
        assertTrue(lines[0].startsWith("Action,Project,Status,"));
        // The value is wrapped in quotes and each inner quote is doubled.
        assertTrue(text.contains("\n\"Buy milk, \"\"fresh\"\"\",(No project),Not started,15 min,Next,"));
        // A line break stays inside its quoted value.
        assertTrue(text.contains("\n\"Call\nmum\",(No project),Not started,15 min,Next,"));
    }
}
