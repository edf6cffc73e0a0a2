/*
 * Projects are added and edited through the projects screen, with the category chosen on a
 * separate picker screen and dates set through a date dialog. The status comes from radio buttons
 * or a row's status button. Results are checked as counts in the Entry and Project tables of DB.
 * row, openProjects, DB and setDate are shared with the category and context tests.
 */
package com.dordador.sales.goals.full.activities.lists;

import static com.dordador.sales.goals.full.activities.DashboardTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

    /**
     * Name of the default database that these tests count rows in.
     */
    static final String DB = "ecl.goals.db2";

    /** The row of a shown list that holds the text. */
    public static View row(ListView list, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Only the list's current child views are searched, so a row scrolled off screen is
        // reported as missing; the first child holding a matching view wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not in the list");
    }

    static Activity openProjects(Activity dashboard) throws Exception {
        return Start.open(dashboard, R.id.dashboard_button_projects);
    }

    static Activity addProject(Activity list, String name) throws Exception {
        list.findViewById(R.id.action_list_image_button_add).performClick();
        Activity form = Start.next(list);
        ((EditText) form.findViewById(R.id.project_full_name_edit_text)).setText(name);
        return form;
    }

    /**
     * The button opens a dialog holding the date picker; months are zero-based as in DatePicker,
     * so month 0 is January.
     */
    static void setDate(Activity form, int button, int year, int month, int day) {
        form.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker_date_picker)).updateDate(year, month, day);
        dialog.findViewById(R.id.button_ok).performClick();
    }

    @Test
    public void addsAProjectThatTheDashboardActivatesWhenItsInactiveUntilDateHasCome() throws Exception {
        Activity dashboard = Start.launch();
        Activity list = openProjects(dashboard);
        Activity form = addProject(list, "Build a shed");
        Button category = form.findViewById(R.id.project_form_category_button);
        // A new project starts with no category, shown as the button's text.
        assertEquals("No category", category.getText().toString());
        ((EditText) form.findViewById(R.id.project_form_goal_edit)).setText("Tools kept dry");

        category.performClick();
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity picker = Start.open(new Intent(pick));
        ListView cats = picker.findViewById(android.R.id.list);
        View car = row(cats, "Car");
        int position = cats.getPositionForView(car);
        // performItemClick fires the list's item listener with the row's position and id, as a tap
        // would; the picker answers with a result code only, so the form gets null data.
        cats.performItemClick(car, position, cats.getItemIdAtPosition(position));
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        assertEquals("Car", category.getText().toString());

        form.findViewById(R.id.project_form_inactiveuntil_radio).performClick();
        // Months here are zero-based: (2020, 0, 15) is stored as 2020-01-15 and (2031, 5, 1) as
        // 2031-06-01.
        setDate(form, R.id.project_form_inactive_until_button, 2020, 0, 15);
        setDate(form, R.id.project_form_deadline_button, 2031, 5, 1);
        setDate(form, R.id.project_form_next_review_date_button, 2030, 11, 24);
        form.findViewById(R.id.simple_form_ok_button).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(form.isFinishing());
        String project = "select count(*) from Entry e join Project p on p._id=e._id join Entry c on c._id=p.projectCatId"
                + " where e.name='Build a shed' and c.name='Car' and p.outcome='Tools kept dry'"
                + " and p.deadlineDate='2031-06-01' and p.nextReviewDate='2030-12-24' and p.inactiveBeforeDate='2020-01-15'";
        // The inactive-until radio stores status 3 on save even though 2020-01-15 is already past;
        // the move to status 1 only comes with a fresh Dashboard launch.
        assertEquals(1, count(list, DB, project + " and p.status=3"));
        row((ListView) list.findViewById(android.R.id.list), "Build a shed");

        // Launching the Dashboard again is what runs that check; the old list activity is only
        // used afterwards to reach the database.
        Start.launch();
        assertEquals(1, count(list, DB, project + " and p.status=1"));
    }

    @Test
    public void statusButtonMenuAndEditChangeAProject() throws Exception {
        Activity dashboard = Start.launch();
        Activity list = openProjects(dashboard);
        addProject(list, "Paint the fence").findViewById(R.id.simple_form_ok_button).performClick();
        ShadowLooper.idleMainLooper();
        ListView projects = list.findViewById(android.R.id.list);
        String fence = "select count(*) from Entry e join Project p on p._id=e._id where e.name='Paint the fence'";

        // One press of a new project's status button moves it to status 2, which the edit form
        // shows as the inactive radio.
        row(projects, "Paint the fence").findViewById(R.id.project_list_item_image_button_status).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(list, DB, fence + " and p.status=2"));

        row(projects, "Paint the fence").performClick();
        Activity form = Start.next(list);
        assertEquals("Paint the fence",
                ((EditText) form.findViewById(R.id.project_full_name_edit_text)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.project_form_inactive_radio)).isChecked());
        form.findViewById(R.id.project_form_finished_radio).performClick();
        // With the finished radio, the end date goes into complDate: (2024, 4, 2) is saved as
        // 2024-05-02, together with status 4.
        setDate(form, R.id.project_form_end_button, 2024, 4, 2);
        form.findViewById(R.id.simple_form_ok_button).performClick();
        assertEquals(1, count(list, DB, fence + " and p.status=4 and p.complDate='2024-05-02'"));

        shadowOf(list).clickMenuItem(ProjectList.MENU_CATEGORIES);
        // The categories menu item starts the CategoryList screen.
        assertTrue(Start.next(list) instanceof CategoryList);
    }
}
