/*
 * Tests each option of the Dashboard's "By context" dialog on the Guided Tour sample set. Each
 * test calls `guidedTour`, then `choose` clicks an option and OK and returns the intent the
 * Dashboard started for a result. `pick` opens that pick list, taps a row by id and feeds the
 * result back to the Dashboard, which starts the action list. It covers lists by context name, by
 * distance, without context and by contact, and the filtering dialog on a context's list.
 */
package com.dordador.sales.goals.full.activities.pickLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ContentUris;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.DashboardTest;
import com.dordador.sales.goals.full.activities.adapters.ContactAdapter;
import com.dordador.sales.goals.full.dialogs.ByContextFiltering;
import com.dordador.sales.goals.full.types.ByContextFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Dashboard's "By context" button: its dialog, the pick lists and the lists they open. */
@RunWith(RobolectricTestRunner.class)
public class SortingContextPickerTest {
    static final int OFFICE = 340, HOME = 341;  // contexts of the Guided Tour's sample set
    static final String ASK_JOE = "Ask Joe to replace me in the office";  // in the office, focus 2, next action

    /**
     * Set by `guidedTour`; `choose`, `pick` and `place` all act on it, so `guidedTour` must run
     * first.
     */
    Activity dashboard;

    /** Opens the Dashboard on the Guided Tour's sample set. */
    void guidedTour() throws Exception {
        dashboard = Start.launch();
        // Closes the dialog the Dashboard shows at launch so that the next latest dialog is the
        // one this test opens.
        ShadowDialog.getLatestDialog().dismiss();
        ((Spinner) dashboard.findViewById(R.id.dashboard_spinner_database)).setSelection(2);
        ShadowLooper.idleMainLooper();
    }

    /** Chooses an option of the "By context" dialog and returns the intent it starts. */
    Intent choose(int option) {
        dashboard.findViewById(R.id.dashboard_button_by_context).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The Dashboard starts the pick list for a result, so the intent is taken from the
        // for-result queue, not the plain one.
        return shadowOf(dashboard).getNextStartedActivityForResult().intent;
    }

    /** Picks the row with the given id and hands the result back to the Dashboard. */
    Activity pick(Intent pick, long id) throws Exception {
        // Opens a copy, so that `pick` stays the request intent handed back in `receiveResult`.
        ListActivity list = (ListActivity) Start.open(new Intent(pick));
        ListView lv = list.getListView();
        // Scans every position for the wanted id and clicks the row that has it; with no matching
        // row nothing is clicked and the `isFinishing` check fails.
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.getItemIdAtPosition(i) == id) {
                lv.performItemClick(lv.getChildAt(i), i, id);
            }
        }
        assertTrue(list.isFinishing());
        // Passes the list's result code and intent back as the platform would; the Dashboard then
        // starts the action list that `Start.next` returns.
        shadowOf(dashboard).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return Start.next(dashboard);
    }

    static String row(ListView list, int position, int id) {
        // Trimmed, so padding around a row's text doesn't affect the comparison.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString().trim();
    }

    @Test
    public void byNameOpensTheContextsActionsAndFilteringNarrowsThem() throws Exception {
        guidedTour();
        Intent pick = choose(R.id.by_context_dialog_radio_button_1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Consts.CONTEXTS_URI, pick.getData());

        ListActivity byContext = (ListActivity) pick(pick, OFFICE);
        assertEquals("android.intent.action.ecx.BY_CONTEXT", byContext.getIntent().getAction());
        assertEquals("In the office", ((TextView) byContext.findViewById(R.id.action_list_left_text_view)).getText());
        // Only one action of the set is in the office.
        assertEquals(1, byContext.getListView().getCount());
        assertEquals(ASK_JOE, row(byContext.getListView(), 0, R.id.action_list_item_text_action));

        // By focus "Immediate" (3) alone drops the action of focus 2; and/or waits for the second filter.
        byContext.onOptionsItemSelected(new RoboMenuItem(33));
        ByContextFiltering filtering = (ByContextFiltering) ShadowDialog.getLatestDialog();
        // The focus name is enabled only once the by-focus checkbox is ticked.
        assertFalse(filtering.findViewById(R.id.filtering_focus_name).isEnabled());
        filtering.findViewById(R.id.filtering_by_focus_checkbox).performClick();
        assertTrue(filtering.findViewById(R.id.filtering_focus_name).isEnabled());
        // The and/or choice stays disabled while only one filter is on.
        assertFalse(filtering.findViewById(R.id.filtering_radiobutton_or).isEnabled());
        filtering.findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
        // The only office action has focus 2, so a focus-3 filter leaves nothing.
        assertEquals(0, byContext.getListView().getCount());

        // "Immediate or next actions" takes it back.
        byContext.onOptionsItemSelected(new RoboMenuItem(33));
        filtering = (ByContextFiltering) ShadowDialog.getLatestDialog();
        // A second filter enables and/or; "or" with next actions only brings back the office
        // action, which is a next action.
        filtering.findViewById(R.id.filtering_only_next_actions).performClick();
        assertTrue(filtering.findViewById(R.id.filtering_radiobutton_or).isEnabled());
        filtering.findViewById(R.id.filtering_radiobutton_or).performClick();
        filtering.findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, byContext.getListView().getCount());
    }

    @Test
    public void byDistanceShowsTheNearestFirstInMiles() throws Exception {
        guidedTour();
        // With no known location, all contexts by name and a notice.
        assertEquals(Consts.CONTEXTS_URI, choose(R.id.by_context_dialog_radio_button_2).getData());
        // Without a last known location, the dialog falls back to the plain contexts list and
        // shows a toast.
        assertEquals(dashboard.getString(R.string.location_unavailable), ShadowToast.getTextOfLatestToast());

        // Coordinates are stored in millionths of a degree, as `place` does with longitude
        // 11000000 for 11E: 48100000 is 48.1N and 48010000 is 48.01N.
        place(OFFICE, "In the office", 48100000);
        place(HOME, "At home", 48010000);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.0);
        here.setLongitude(11.0);
        shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Intent pick = choose(R.id.by_context_dialog_radio_button_2);
        assertEquals(Consts.CONTEXTS_BY_DISTANCE_URI, pick.getData());

        ListView list = ((ListActivity) Start.open(new Intent(pick))).getListView();
        // Every context is listed, not only the placed ones.
        assertEquals(8, list.getCount());
        assertEquals("At home", row(list, 0, R.id.pick_list_element_text_view));
        // 0.01° of latitude north of 48N is about 1.11 km, and 1.11 / 1.609 gives 0.69 miles; 0.1°
        // gives 11.12 km, or 6.91 miles.
        assertEquals("0.69", row(list, 0, R.id.pick_list_element_text_view2));  // 1.11 km
        assertEquals("In the office", row(list, 1, R.id.pick_list_element_text_view));
        assertEquals("6.91", row(list, 1, R.id.pick_list_element_text_view2));  // 11.12 km
        // Contexts with no place follow the placed ones and show no distance.
        assertEquals("", row(list, 2, R.id.pick_list_element_text_view2));  // no place
    }

    /** Places a context north of 48N 11E, as its form saves it. */
    void place(int context, String name, int latitude) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // Reads the context's current icon id through the count helper, which returns the query's
        // single number, and saves it with the other fields as the context form does.
        values.put("iconId", DashboardTest.count(dashboard, "ecl.goals.db0", "select iconId from Context where _id=" + context));
        values.put("lat", latitude);
        values.put("long", 11000000);
        // The id appended to the contexts URI makes this an update of that one context.
        dashboard.getContentResolver().update(Consts.CONTEXTS_URI.buildUpon().appendPath("" + context).build(), values, null, null);
    }

    @Test
    public void withoutContextListsTheActionsWithNone() throws Exception {
        guidedTour();
        Intent intent = choose(R.id.by_context_dialog_radio_button_4);
        assertEquals(Consts.WITHOUT_CONTEXT_URI, intent.getData());

        ListActivity withoutContext = (ListActivity) Start.open(intent);
        // The screen's title is fixed, with no context name in it.
        assertEquals("Goals - Without context", withoutContext.getTitle());
        assertEquals(43, withoutContext.getListView().getCount());  // all 45 actions but the two with a context
    }

    @Test
    public void byContactListsItsActionsUntilTheContactIsRemovedFromThem() throws Exception {
        guidedTour();
        ContentValues contact = new ContentValues();
        contact.put("display_name", "Jane Roe");
        // Inserts a contact through ContactAdapter's contacts URI and keeps the id from the
        // returned row URI.
        long jane = ContentUris.parseId(dashboard.getContentResolver().insert(
                ContactAdapter.ContactsContract_Contacts_CONTENT_URI, contact));
        ContentValues assignment = new ContentValues();  // as the action form's contacts tab saves it
        // An assignment row links a contact's `_id` to an action id; action 400 is the one
        // expected to appear below.
        assignment.put("_id", jane);
        assignment.put("actionId", 400);
        dashboard.getContentResolver().insert(Consts.CONTACTS_URI, assignment);
        Intent pick = choose(R.id.by_context_dialog_radio_button_3);
        // The contact option picks from contacts that have assignments, which is why the
        // assignment is inserted before `choose`.
        assertEquals(Consts.ASSIGNED_CONTACTS_URI, pick.getData());

        ListActivity byContact = (ListActivity) pick(pick, jane);
        assertEquals("android.intent.action.ecx.BY_CONTACT", byContact.getIntent().getAction());
        assertEquals("Jane Roe", ((TextView) byContact.findViewById(R.id.action_list_left_text_view)).getText());
        assertEquals(1, byContact.getListView().getCount());
        assertEquals("Tell Jane about sticky notes", row(byContact.getListView(), 0, R.id.action_list_item_text_action));

        // Deleting the assignment row and refreshing must empty the list, which shows that the
        // list is read from the assignments.
        dashboard.getContentResolver().delete(Consts.CONTACTS_URI, "_id=" + jane + " and actionId=400", null);
        byContact.onOptionsItemSelected(new RoboMenuItem(android.view.Menu.FIRST + 2));  // Refresh
        assertEquals(0, byContact.getListView().getCount());
    }
}
