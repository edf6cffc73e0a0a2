/*
 * Exercises the action form on the extra database ecl.goals.db1, with a contact and, in one test,
 * a calendar added through content providers. Helpers open forms from the inbox, answer picker
 * requests, set dates and reminders, and read back one joined row. The tests check what each save
 * leaves in the Entry, Task, Action, Contact and ContextOfTask tables. They also fire scheduled
 * alarms and notification taps to follow what those reminders open. The setup must run first,
 * because every helper depends on the dashboard it stores and on the extra database being
 * selected.
 */
package com.dordador.sales.goals.full.activities.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.RepeatInAdvance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActionFormTest {

    /**
     * Both fields are set in start before each test; ann is the URI of the inserted contact.
     */
    Activity dashboard;
    Uri ann;

    /** The extra database (it has sample projects, contexts and actions) and a contact in the contacts app. */
    @Before
    public void start() throws Exception {
        dashboard = Start.launch();
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) dashboard.findViewById(R.id.dashboard_spinner_database)).setSelection(1);
        // The welcome dialog from a new install is dismissed first. Position 1 selects the extra
        // database, and the idle runs the selection.
        ShadowLooper.idleMainLooper();
        ann = insert("contacts", "display_name", "Ann Lee");
        // The contact's id, the last segment of its URI, links the phone row to it.
        insert("data/phones", "contact_id", ann.getLastPathSegment(), "data1", "555 123");
    }

    /**
     * pairs alternates column and value, so an odd count throws at pairs[i + 1]. Only "calendars"
     * goes to the calendar authority; every other path goes to contacts.
     */
    Uri insert(String path, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        String host = path.equals("calendars") ? "com.android.calendar" : "com.android.contacts";
        return dashboard.getContentResolver().insert(Uri.parse("content://" + host + "/" + path), values);
    }

    /** The first row of a query on the extra database, its columns joined by "|". */
    static String row(String sql) {
        Context app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("ecl.goals.db1").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery(sql, null)) {
            StringBuilder result = new StringBuilder();
            // moveToFirst is called on each pass. When the query has no row the loop never runs
            // and the result is "". A NULL column is appended as the text "null".
            for (int i = 0; c.moveToFirst() && i < c.getColumnCount(); i++) {
                result.append(i > 0 ? "|" : "").append(c.getString(i));
            }
            return result.toString();
        } finally {
            db.close();
        }
    }

    Activity inbox() throws Exception {
        return Start.open(dashboard, R.id.dashboard_button_inbox);
    }

    Activity addAction(String name) throws Exception {
        Activity inbox = inbox();
        inbox.findViewById(R.id.action_list_image_button_add).performClick();
        Activity form = Start.next(inbox);
        ((EditText) form.findViewById(R.id.ActionName)).setText(name);
        return form;
    }

    Activity editFirstInboxAction() throws Exception {
        Activity inbox = inbox();
        ListView list = inbox.findViewById(android.R.id.list);
        // Tapping the first inbox row builds a fresh row view from the adapter and passes that
        // row's id; the form opened is the one the inbox starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        return Start.next(inbox);
    }

    /** Answers the form's PICK with the row the user taps in the picker. */
    static void pick(Activity form, int row) throws Exception {
        // Takes the form's latest request for a result, taps the given row in the picker it opens,
        // and hands the picker's code and result intent back to the form.
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Start.open(new Intent(request));
        ListView list = picker.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        shadowOf(form).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The dialog is returned without confirming, so the caller can press OK or another button. The
     * month is zero-based, so 4 is May.
     */
    static Dialog pickDate(Activity form, int button, int year, int month, int day) {
        form.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker_date_picker)).updateDate(year, month, day);
        return dialog;
    }

    static void setReminder(Activity form, int option, int month, int day) {
        ((CheckBox) form.findViewById(R.id.ActionFormNotificationCheckbox)).setChecked(true);
        // Ticking the reminder box opens the option dialog, and its radio choice is clicked before
        // the date and time.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        // Month 4 and day 19 give 2031-05-19, and 9 and 30 are stored as 09:30.
        pickDate(form, R.id.ActionFormButtonNotificationDate, 2031, month, day).findViewById(R.id.button_ok).performClick();
        form.findViewById(R.id.ActionFormButtonNotificationTime).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static ShadowAlarmManager alarms() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void createsAnActionWithItsPickersContactPopupReminderAndRepeat() throws Exception {
        // An empty name makes OK show an alert and leaves the form open.
        Activity form = addAction("");
        form.findViewById(R.id.action_form_ok_button).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(form.isFinishing());

        ((EditText) form.findViewById(R.id.ActionName)).setText("Call the plumber");
        // One click each on status, duration and focus gives the 2, 2 and 2 at the start of the
        // expected row.
        form.findViewById(R.id.StatusButton).performClick();
        form.findViewById(R.id.DurationButton).performClick();
        form.findViewById(R.id.FocusButton).performClick();
        form.findViewById(R.id.project_button).performClick();
        // Row 1 of the project picker is Car, as the button label checked below confirms.
        pick(form, 1);
        form.findViewById(R.id.ContextsAddButton).performClick();
        pick(form, 0);
        form.findViewById(R.id.ContactsAddButton).performClick();
        // The contact request is answered directly with ann's URI, without opening a picker.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ann));
        ((EditText) form.findViewById(R.id.NoteEditText)).setText("Kitchen tap drips");
        form.findViewById(R.id.action_form_from_date_button).performClick();
        Dialog from = ShadowDialog.getLatestDialog();
        ((Spinner) from.findViewById(R.id.date_picker_spinner)).setSelection(1);
        // The first option of the start-date spinner is stored as <someday>.
        from.findViewById(R.id.button_ok).performClick();
        // Reminder option 2 is stored as notify 2.
        setReminder(form, R.id.radio_btn_dialog_radio_button_2, 4, 19);
        ((CheckBox) form.findViewById(R.id.action_form_repeatable_checkbox)).setChecked(true);
        ((TextView) form.findViewById(R.id.action_form_repeatable_value)).setText("2");
        // Every 2 weeks is stored as repeatKind 2 and repeatHowManyTimeUnits 2.
        form.findViewById(R.id.action_form_repeatable_radio_button_weeks).performClick();
        assertEquals("Car", ((Button) form.findViewById(R.id.project_button)).getText().toString());
        form.findViewById(R.id.action_form_ok_button).performClick();

        assertTrue(form.isFinishing());
        String id = row("select _id from Entry where name='Call the plumber'");
        // The values are, in order: status, duration, focus, project, start date, deadline, repeat
        // kind and units. Then come notify, reminder date and time, the note, the inbox flag, the
        // context count and the count of ann's contact rows.
        assertEquals("2|2|2|Car|<someday>|<none>|2|2|2|2031-05-19|09:30|Kitchen tap drips|1|1|1", row(
                "select t.status, t.durationHours, t.focusId, p.name, t.startDate, t.deadlineDate, t.repeatKind,"
                + " t.repeatHowManyTimeUnits, a.notify, a.notDate, a.notTime, e.note, a.inbox,"
                + " (select count(*) from ContextOfTask where _id=e._id), (select count(*) from Contact"
                + " where actionId=e._id and _id='" + ann.getLastPathSegment() + "')"
                + " from Entry e join Task t on t._id=e._id join Action a on a._id=e._id join Entry p"
                + " on p._id=t.projectId where e._id=" + id));

        // The popup reminder fires and opens the notification window on this action.
        alarms().getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // The alarm starts an activity from the application context, not from the form, so it is
        // read from the application's queue.
        Activity window = Start.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Call the plumber", ((TextView) window.findViewById(R.id.text_view_action_name)).getText().toString());
        assertEquals("Car", ((TextView) window.findViewById(R.id.text_view_project_name)).getText().toString());
        NotificationManager notifications = (NotificationManager) window.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder posts notification 0 with the app's 32-pixel logo.
        assertEquals(R.drawable.goals_logo_icon_32, shadowOf(notifications).getNotification(0).icon);

        // The reminder of an action that is gone opens the window with no names.
        window = Start.open(new Intent(window, NotificationWindow.class).putExtra("actionId", 99999));
        // No action has id 99999, so both name fields stay empty.
        assertEquals("", ((TextView) window.findViewById(R.id.text_view_action_name)).getText().toString());
    }

    @Test
    public void editsAnActionWithACalendarEventAndContactStateThenDeletesItWithItsReminder() throws Exception {
        // A calendar row is added so the due-date dialog has a calendar for its event.
        insert("calendars", "calendar_displayName", "Home");
        Activity form = editFirstInboxAction();
        String id = form.getIntent().getData().getLastPathSegment();
        assertEquals("Clean the windows", ((EditText) form.findViewById(R.id.ActionName)).getText().toString());
        ((EditText) form.findViewById(R.id.ActionName)).setText("Clean all windows");
        // Month 4 and day 20 give a deadline of 2031-05-20.
        Dialog due = pickDate(form, R.id.action_form_due_date_button, 2031, 4, 20);
        due.findViewById(R.id.date_picker_event_button).performClick();
        // The event button starts the calendar app. The last segment of its data URI is the event
        // id saved in deadlineDateEventId and deleted later.
        Intent calendarApp = shadowOf(form).getNextStartedActivity();
        due.findViewById(R.id.button_ok).performClick();
        form.findViewById(R.id.ContactsAddButton).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(ann));
        ListView contacts = form.findViewById(R.id.contacts_list);
        View contact = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("555 123", ((TextView) contact.findViewById(R.id.action_contact_item_contact_phone_email_text)).getText().toString());
        // One click on the state button stores contactStatus 1. The message button starts an SMS
        // intent addressed to the contact's phone, with the action's name after a ">" in its body.
        contact.findViewById(R.id.action_contact_item_image_button_contact_state).performClick();
        contact.findViewById(R.id.action_contact_item_image_button_message).performClick();
        Intent sms = shadowOf(form).getNextStartedActivity();
        assertEquals("555 123", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").contains(">Clean all windows\n"));
        // Reminder option 1 is stored as notify 1 and schedules exactly one alarm.
        setReminder(form, R.id.radio_btn_dialog_radio_button_1, 4, 19);
        form.findViewById(R.id.action_form_ok_button).performClick();

        assertTrue(form.isFinishing());
        String event = calendarApp.getData().getLastPathSegment();
        assertEquals("Clean all windows|2031-05-20|" + event + "|1|1", row("select e.name, t.deadlineDate,"
                + " a.deadlineDateEventId, a.notify, c.contactStatus from Entry e join Task t on t._id=e._id join Action a"
                + " on a._id=e._id join Contact c on c.actionId=e._id where e._id=" + id));
        assertEquals(1, alarms().getScheduledAlarms().size());

        form = editFirstInboxAction();
        assertEquals("Clean all windows", ((EditText) form.findViewById(R.id.ActionName)).getText().toString());
        // Menu item 1 deletes the action, and each of the two confirmation dialogs gets its
        // positive button and an idle.
        shadowOf(form).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // An empty string means no entry row is left, because row gives "" when the query has no
        // row.
        assertEquals("", row("select name from Entry where _id=" + id));
        assertEquals(0, alarms().getScheduledAlarms().size());
        // Deleting the action also deletes its calendar event, so the query on the event URI
        // returns nothing.
        Cursor events = form.getContentResolver().query(calendarApp.getData(), null, null, null, null);
        assertEquals(0, events.getCount());
        events.close();
    }

    @Test
    public void repeatsInAdvanceOnChosenWeekdaysWithRemindersThatOpenEachCopy() throws Exception {
        Activity form = addAction("Water the plants");
        form.findViewById(R.id.ContextsAddButton).performClick();
        pick(form, 0);
        setReminder(form, R.id.radio_btn_dialog_radio_button_1, 4, 19);
        form.findViewById(R.id.repeat_in_advance).performClick();
        Activity repeat = Start.next(form);
        // Month 5 is June, so the range is 2031-06-02 to 2031-06-08. June 2 is a Monday and June 4
        // a Wednesday, and no other Monday or Wednesday falls before June 8. That gives the 2 rows
        // expected below.
        pickDate(repeat, R.id.button_from, 2031, 5, 2).findViewById(R.id.button_ok).performClick();
        pickDate(repeat, R.id.button_to, 2031, 5, 8).findViewById(R.id.button_ok).performClick();
        ((CheckBox) repeat.findViewById(R.id.monday)).setChecked(true);
        ((CheckBox) repeat.findViewById(R.id.wednesday)).setChecked(true);
        // Turning the device keeps the ticked weekdays.
        Bundle state = new Bundle();
        // Saving the state, finishing and rebuilding from the same intent and bundle copies what a
        // rotation does.
        ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(repeat, state);
        repeat.finish();
        repeat = Robolectric.buildActivity(RepeatInAdvance.class, repeat.getIntent()).setup(state).get();
        assertTrue(((CheckBox) repeat.findViewById(R.id.wednesday)).isChecked());
        repeat.findViewById(R.id.button_ok).performClick();

        assertTrue(repeat.isFinishing());
        String copies = "from Entry e join Task t on t._id=e._id join Action a on a._id=e._id where e.name='Water the plants'";
        // Each of the two copies keeps one context and notify 1, and its reminder date moves to
        // its own day, so the latest is 2031-06-04.
        assertEquals("2|2031-06-02|2031-06-04|2031-06-04|2|1", row("select count(*), min(t.startDate), max(t.deadlineDate),"
                + " max(a.notDate), (select count(*) from ContextOfTask where _id in (select e._id " + copies + ")),"
                + " min(a.notify) " + copies));
        // The lowest id is the Monday copy's id, and it is also that reminder's notification id.
        String first = row("select min(e._id) " + copies);

        // Both reminders fire; each notification keeps its own tap, which opens its copy through the Dashboard.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            alarm.operation.send();
        }
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sending every alarm gives one notification per copy.
        assertEquals(2, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getNotification(Integer.parseInt(first));
        notification.contentIntent.send();
        Activity opened = Start.open(shadowOf(app).getNextStartedActivity());
        // The tap opens an activity, which in turn starts the actions URI of this copy.
        assertEquals("content://ecx.goals/actions/" + first, shadowOf(opened).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aDoneRepeatableActionComesBackWithItsDatesMovedOnWhenTheDashboardResumes() throws Exception {
        Activity form = editFirstInboxAction();
        // The due date is 2031-05-20, and the status button is clicked until its label ends with
        // "Done".
        pickDate(form, R.id.action_form_due_date_button, 2031, 4, 20).findViewById(R.id.button_ok).performClick();
        while (!((Button) form.findViewById(R.id.StatusButton)).getText().toString().endsWith("Done")) {
            form.findViewById(R.id.StatusButton).performClick();
        }
        ((CheckBox) form.findViewById(R.id.action_form_repeatable_checkbox)).setChecked(true);
        ((TextView) form.findViewById(R.id.action_form_repeatable_value)).setText("1");
        // Repeat every 1 week.
        form.findViewById(R.id.action_form_repeatable_radio_button_weeks).performClick();
        form.findViewById(R.id.action_form_ok_button).performClick();
        // A context added afterwards is the newest entry.
        dashboard.findViewById(R.id.dashboard_button_contexts).performClick();
        Activity contexts = Start.next(dashboard);
        contexts.findViewById(R.id.action_list_image_button_add).performClick();
        Activity contextForm = Start.next(contexts);
        ((EditText) contextForm.findViewById(R.id.context_form_edit_text_name)).setText("Garden");
        contextForm.findViewById(R.id.simple_form_ok_button).performClick();
        // The copy that comes back is expected at the id right after the newest entry, the Garden
        // context.
        String newId = String.valueOf(Integer.parseInt(row("select max(_id) from Entry")) + 1);

        ShadowInstrumentation.getInstrumentation().callActivityOnResume(dashboard);

        // After the resume, the new entry is the same action again with status 1. Its deadline is
        // one week later (05-20 + 7 = 05-27), its repeat kind is 2 and it has one Action row.
        assertEquals("Clean the windows|1|2031-05-27|2|1", row("select e.name, t.status, t.deadlineDate, t.repeatKind,"
                + " (select count(*) from Action where _id=e._id) from Entry e join Task t on t._id=e._id where e._id=" + newId));
    }
}
