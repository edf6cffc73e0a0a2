/*
 * Checks that the by-distance context list reports distances in miles and then in kilometres after
 * one settings change. The device's last GPS location is left at latitude and longitude zero. "In
 * the office" is moved through the contexts provider to 144729 microdegrees north. The list is
 * opened through the by-context dialog, then settings is opened from its menu and the first
 * preference is clicked. The settings result is handed back and the same list view is re-read.
 */
package com.dordador.sales.goals.full.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theContextListByDistanceSwitchesFromMilesToKilometres() throws Exception {
        Activity dashboard = Start.launch();
        // A new Location has latitude and longitude 0, so the distance depends only on the
        // office's latitude.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        Shadows.shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The office lies 16 km north of here (coordinates in microdegrees).
        ContentValues office = new ContentValues();
        int id = DashboardTest.count(dashboard, "ecl.goals.db2", "select _id from Entry where name='In the office'");
        office.put("name", "In the office");
        // The update writes name, icon and coordinates, so the icon is copied from the existing
        // context row to keep it unchanged.
        office.put("iconId", DashboardTest.count(dashboard, "ecl.goals.db2", "select iconId from Context where _id=" + id));
        office.put("lat", 144729);
        office.put("long", 0);
        dashboard.getContentResolver().update(ContentUris.withAppendedId(Consts.CONTEXTS_URI, id), office, null, null);

        dashboard.findViewById(R.id.dashboard_button_by_context).performClick();
        Dialog byContext = ShadowDialog.getLatestDialog();
        // The second radio option orders the list by distance; OK then starts the list for a
        // result.
        byContext.findViewById(R.id.by_context_dialog_radio_button_2).performClick();
        byContext.findViewById(R.id.button_ok).performClick();
        Activity contexts = Start.open(new Intent(Shadows.shadowOf(dashboard).getNextStartedActivityForResult().intent));
        ListView list = contexts.findViewById(android.R.id.list);
        // 16 km / 1.609 km per mile is about 9.94, the distance shown first.
        assertEquals("9.94", distance(list));

        DashboardMenuTest.menu(contexts, R.string.settings);
        Intent settingsIntent = Shadows.shadowOf(contexts).getNextStartedActivityForResult().intent;
        Activity settings = Start.open(new Intent(settingsIntent));
        // Clicking the first preference row and going back produces the result code that the list
        // then receives; after it reloads, the same row shows 16.00.
        Shadows.shadowOf((ListView) settings.findViewById(android.R.id.list)).performItemClick(0);
        settings.onBackPressed();
        Shadows.shadowOf(contexts).receiveResult(settingsIntent, Shadows.shadowOf(settings).getResultCode(), null);
        ShadowLooper.idleMainLooper();
        assertEquals("16.00", distance(list));
    }

    static String distance(ListView list) {
        // Reads the second text of the first visible row, with spaces trimmed.
        return ((TextView) list.getChildAt(0).findViewById(R.id.pick_list_element_text_view2)).getText().toString().trim();
    }
}
