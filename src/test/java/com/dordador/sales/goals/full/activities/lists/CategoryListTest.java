/*
 * A category is created from the projects screen's menu, given the icon at grid position 5 and the
 * inactive radio, and saved. It is then toggled by its row's status button and renamed, and each
 * step is checked by counting matching rows in the Entry and ProjectCat tables. Start.next picks
 * up the activity the previous screen started, so the screens must be opened in this order.
 */
package com.dordador.sales.goals.full.activities.lists;

import static com.dordador.sales.goals.full.activities.DashboardTest.count;
import static com.dordador.sales.goals.full.activities.lists.ProjectListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    @Test
    public void addsACategoryWithAnIconThenSwitchesItsStatusAndEditsIt() throws Exception {
        Activity dashboard = Start.launch();
        Activity projects = ProjectListTest.openProjects(dashboard);
        shadowOf(projects).clickMenuItem(ProjectList.MENU_CATEGORIES);
        Activity list = Start.next(projects);
        list.findViewById(R.id.category_list_image_button_add).performClick();
        Activity form = Start.next(list);
        ((EditText) form.findViewById(R.id.category_form_edit_text_name)).setText("Garden");

        form.findViewById(R.id.category_form_image_button_icon).performClick();
        // The icon picker is opened from the intent the form asked a result for, so the form can
        // later receive the answer to that same request.
        Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity icons = Start.open(new Intent(choose));
        GridView grid = icons.findViewById(R.id.icons_grid);
        grid.getChildAt(5).performClick();
        // The picker returns the chosen icon's adapter item id as its result code rather than in
        // an intent, which is why the result is passed back below with null data.
        int icon = shadowOf(icons).getResultCode();
        assertEquals(grid.getAdapter().getItemId(5), icon);
        assertTrue(icons.isFinishing());
        shadowOf(form).receiveResult(choose, icon, null);
        form.findViewById(R.id.category_form_radio_button_inactive).performClick();
        form.findViewById(R.id.simple_form_ok_button).performClick();
        // Running the queued main-thread work lets the save finish before the database is counted.
        ShadowLooper.idleMainLooper();
        String garden = "select count(*) from Entry e join ProjectCat pc on pc._id=e._id where e.name='Garden'";
        // The inactive radio stores status 2; one press of the row's status button gives status 1,
        // and the edit form then shows the active radio checked.
        assertEquals(1, count(list, ProjectListTest.DB, garden + " and pc.status=2 and pc.iconId=" + icon));

        ListView categories = list.findViewById(android.R.id.list);
        row(categories, "Garden").findViewById(R.id.category_list_item_image_button_status).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, count(list, ProjectListTest.DB, garden + " and pc.status=1"));

        row(categories, "Garden").performClick();
        form = Start.next(list);
        assertTrue(((RadioButton) form.findViewById(R.id.category_form_radio_button_active)).isChecked());
        ((EditText) form.findViewById(R.id.category_form_edit_text_name)).setText("Garden and yard");
        form.findViewById(R.id.simple_form_ok_button).performClick();
        // The name filter is reused with the new name swapped in; the unchanged iconId shows that
        // editing the name keeps the icon.
        assertEquals(1, count(list, ProjectListTest.DB,
                garden.replace("'Garden'", "'Garden and yard'") + " and pc.iconId=" + icon));
    }
}
