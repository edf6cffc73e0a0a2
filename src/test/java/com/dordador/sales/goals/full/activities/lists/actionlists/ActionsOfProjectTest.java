/*
 * Drives the screen listing one project's actions from the Dashboard's project review, then checks
 * its next-action flag, its up/down reordering, its add button and its project options dialog
 * against the database. `open` gets the screen from the first project of the review, `row` and
 * `click` reach a view inside a list row, `next` counts flagged actions in SQL, and `options`
 * works the options dialog. Every test starts with `open`; the other helpers need the screen it
 * returns, whose intent data ends in the project id.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import static com.dordador.sales.goals.full.activities.lists.ReviewProjectsTest.choose;
import static com.dordador.sales.goals.full.activities.lists.ReviewProjectsTest.dashboard;
import static com.dordador.sales.goals.full.activities.lists.ReviewProjectsTest.names;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.DashboardTest;
import com.dordador.sales.goals.full.activities.forms.ActionForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionsOfProjectTest {

    /** Taps the first project of the review and opens the screen that its intent resolves to. */
    static Activity open() throws Exception {
        Activity review = choose(dashboard(), R.id.dashboard_button_projects2, R.id.radio_btn_dialog_radio_button_1);
        ListView projects = review.findViewById(android.R.id.list);
        projects.getChildAt(0).performClick();
        Intent intent = shadowOf(review).getNextStartedActivity();
        // The URI ends in the id of the tapped row, and `next` and the add check both parse the
        // project id back out of it.
        assertEquals("content://ecx.goals/actions_of_project/" + projects.getItemIdAtPosition(0), intent.getDataString());
        return Start.open(intent);
    }

    /** A row's view, as the list lays it out now. */
    static View row(Activity actions, int row, int id) {
        ListView list = actions.findViewById(android.R.id.list);
        // Measuring and laying out the list again first makes its children match the adapter's
        // current rows. After a reorder, `getChildAt(row)` then gives the row now at that
        // position; the 320×480 size leaves room for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 320, 480);
        return list.getChildAt(row).findViewById(id);
    }

    static void click(Activity actions, int row, int id) {
        row(actions, row, id).performClick();
        // Runs the work the click posted to the main looper before the caller asserts on the list
        // or the database.
        ShadowLooper.idleMainLooper();
    }

    static int next(Activity actions, String where) {
        long project = ContentUris.parseId(actions.getIntent().getData());
        // Joins Action, Task and Entry on their shared `_id`, keeps the flagged actions of this
        // project and appends `where` as raw SQL. Callers pass "" for all flagged actions or a
        // clause starting with " and ", such as " and e.name='Talk to the architect'".
        return DashboardTest.count(actions, "ecl.goals.db1", "select count(*) from Action a, Task t, Entry e"
                + " where a._id=t._id and e._id=t._id and a.isNextActions=1 and t.projectId=" + project + where);
    }

    static void options(Activity actions, int... views) {
        // Menu item 20 opens the dialog that the next line takes as the latest one; its views are
        // clicked in the order given, so a radio button can come before a checkbox.
        shadowOf(actions).clickMenuItem(20);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : views) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.button_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsTheProjectsActionsSetsItsNextActionMovesOneAndAddsOne() throws Exception {
        Activity actions = open();
        assertEquals(ActionsOfProject.class, actions.getClass());
        assertEquals(Arrays.asList("Investigate house offers", "Talk to the architect", "Agree on location"), names(actions));

        // The flag makes an action the project's one next action.
        click(actions, 1, R.id.action_list_item_image_view_next_action);
        // Exactly one flagged action in the project, and the next line shows it is the tapped
        // second row.
        assertEquals(1, next(actions, ""));
        assertEquals(1, next(actions, " and e.name='Talk to the architect'"));

        // Rearranging shows the arrows; Up swaps an action with the one above it.
        actions.findViewById(R.id.action_list_image_button_rearrange).performClick();
        // Up on the third row swaps it with the second: [Investigate, Talk, Agree] becomes
        // [Investigate, Agree, Talk].
        click(actions, 2, R.id.action_list_item_image_button_row_up);
        assertEquals(Arrays.asList("Investigate house offers", "Agree on location", "Talk to the architect"), names(actions));
        assertEquals(View.VISIBLE, row(actions, 0, R.id.action_list_item_image_button_row_down).getVisibility());

        actions.findViewById(R.id.action_list_image_button_add).performClick();
        Intent add = shadowOf(actions).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        // The form learns its project from an int extra; the -1 default would fail this check if
        // the extra were missing.
        assertEquals(ContentUris.parseId(actions.getIntent().getData()), add.getIntExtra(ActionForm.BE_PROJECT_ID, -1));
    }

    @Test
    public void projectOptionsOrderTheActionsAndPickTheNextActionAutomatically() throws Exception {
        Activity actions = open();

        options(actions, R.id.project_options_radio_button_name);
        // Name order is alphabetical, and the rearrange button is hidden while the order isn't
        // user-defined.
        assertEquals(Arrays.asList("Agree on location", "Investigate house offers", "Talk to the architect"), names(actions));
        assertEquals(View.GONE, actions.findViewById(R.id.action_list_image_button_rearrange).getVisibility());

        // Back to the user-defined order, now with automatic next actions.
        options(actions, R.id.project_options_radio_button_user_defined, R.id.project_options_checkbox_auto_next_action);
        assertEquals("Investigate house offers", names(actions).get(0));
        click(actions, 0, R.id.action_list_item_image_view_next_action);
        // With automatic next actions on, tapping the flag clears it, leaving no flagged action.
        assertEquals(0, next(actions, ""));
        // Refresh gives the project its first open action as the next action again.
        shadowOf(actions).clickMenuItem(3);
        ShadowLooper.idleMainLooper();
        assertEquals(1, next(actions, " and e.name='Investigate house offers'"));
        // Row 0 shows the marker for a next action chosen automatically.
        assertEquals(View.VISIBLE, row(actions, 0, R.id.action_list_item_auto_next).getVisibility());
    }
}
