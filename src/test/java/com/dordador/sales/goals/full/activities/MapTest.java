/*
 * Checks the map of located contexts in two ways. First it gives "In the office" a location
 * through its form, opens the map from the context list and counts its overlay items. Then it goes
 * through the by-context dialog and the context picker, taps the office on the map and confirms.
 * The chosen id travels back as a result code, from the map to the picker and then to the
 * dashboard. The dashboard ends by opening the by_context URI for that id.
 */
package com.dordador.sales.goals.full.activities;

import static com.dordador.sales.goals.full.activities.DashboardTest.count;
import static com.dordador.sales.goals.full.activities.lists.ProjectListTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.lists.ContextListTest;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void showsTheLocatedContextsAndInSelectionModeReturnsTheTappedOne() throws Exception {
        Activity dashboard = Start.launch();
        ContextListTest.locate(dashboard, 52.5, 13.4);
        Activity list = ContextListTest.openContexts(dashboard);
        row((ListView) list.findViewById(android.R.id.list), "In the office").performClick();
        Activity form = Start.next(list);
        form.findViewById(R.id.context_form_button_current).performClick();
        form.findViewById(R.id.simple_form_ok_button).performClick();
        // The office's entry id is the value the map must return, so it is read from the database
        // here.
        int office = count(list, "ecl.goals.db2", "select _id from Entry where name='In the office'");

        shadowOf(list).clickMenuItem(10); // ContextList's "see map"
        Activity map = Start.next(list);
        ItemizedOverlay<?> items = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.mymap)).getOverlays().get(0);
        assertEquals(2, items.size()); // the office and the current location

        dashboard.findViewById(R.id.dashboard_button_by_context).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // The by-context dialog's OK starts the picker for a result. The test opens that intent
        // itself and keeps the original so it can deliver the result against it later.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity picker = Start.open(new Intent(pick));
        shadowOf(picker).clickMenuItem(11); // ContextPickList's "select from map"
        Intent select = shadowOf(picker).getNextStartedActivityForResult().intent;
        map = Start.open(new Intent(select));
        items = (ItemizedOverlay<?>) ((MapView) map.findViewById(R.id.mymap)).getOverlays().get(0);
        // onTap(int) is protected in ItemizedOverlay, so it is reached through reflection with
        // setAccessible; index 0 is the first item in the overlay.
        Method tap = ItemizedOverlay.class.getDeclaredMethod("onTap", int.class);
        tap.setAccessible(true);
        tap.invoke(items, 0);
        shadowOf(map).clickMenuItem(104); // OK
        // The map hands back the chosen context id as its result code, not in a result intent.
        assertEquals(office, shadowOf(map).getResultCode());

        // Results are passed up by hand: the picker gets the map's code for its own request, then
        // the dashboard gets whatever code the picker set.
        shadowOf(picker).receiveResult(select, office, null);
        shadowOf(dashboard).receiveResult(pick, shadowOf(picker).getResultCode(), null);
        assertEquals("content://ecx.goals/by_context/" + office,
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }
}
