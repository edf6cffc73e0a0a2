/*
 * Contexts are added and edited through the contexts screen and its form, covering the icon
 * picker, the current GPS fix, a centre picked on the map screen and clearing the location.
 * Locations are checked twice: as degrees, minutes and seconds in the form's text views, and as
 * integers in the Context table. locate and openContexts are public so other tests can set a fix
 * and reach this screen.
 */
package com.dordador.sales.goals.full.activities.lists;

import static com.dordador.sales.goals.full.activities.DashboardTest.count;
import static com.dordador.sales.goals.full.activities.lists.ProjectListTest.DB;
import static com.dordador.sales.goals.full.activities.lists.ProjectListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContextListTest {

    /** Gives the device a last known GPS fix. */
    public static void locate(Activity activity, double latitude, double longitude) {
        // The fix is installed on the shadow LocationManager, so it only affects lookups of the
        // GPS provider's last known location made after this call.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    public static Activity openContexts(Activity dashboard) throws Exception {
        return Start.open(dashboard, R.id.dashboard_button_contexts);
    }

    static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    @Test
    public void addsAContextWithIconDescriptionAndTheCurrentLocation() throws Exception {
        Activity dashboard = Start.launch();
        Activity list = openContexts(dashboard);
        list.findViewById(R.id.action_list_image_button_add).performClick();
        Activity form = Start.next(list);
        ((EditText) form.findViewById(R.id.context_form_edit_text_name)).setText("Garden");
        ((EditText) form.findViewById(R.id.context_form_edit_text_description)).setText("Behind the house");
        form.findViewById(R.id.context_form_image_button_icon).performClick();
        Intent choose = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity icons = Start.open(new Intent(choose));
        ((GridView) icons.findViewById(R.id.icons_grid)).getChildAt(7).performClick();
        int icon = shadowOf(icons).getResultCode();
        shadowOf(form).receiveResult(choose, icon, null);

        // With no last known fix yet, pressing Current shows the could-not-retrieve toast and
        // leaves the location unset.
        form.findViewById(R.id.context_form_button_current).performClick();
        assertEquals(form.getString(R.string.could_not_retrieve_location), ShadowToast.getTextOfLatestToast());
        locate(form, -33.8688, 151.2093);
        form.findViewById(R.id.context_form_button_current).performClick();
        // Seconds are cut, not rounded: 0.2093×60 = 12.558′ gives 12′ and 0.558×60 = 33.48″ gives
        // 33″; 33.8688 gives 52.128′ and 7.68″, shown as 07″ with S for the negative latitude.
        assertEquals("E 151°12'33\"", text(form, R.id.context_form_text_longitude));
        assertEquals("S 33°52'07\"", text(form, R.id.context_form_text_latitude));
        form.findViewById(R.id.simple_form_ok_button).performClick();
        ShadowLooper.idleMainLooper();

        // Coordinates are stored as integers in millionths of a degree, so -33.8688 becomes
        // -33868800 and 151.2093 becomes 151209300.
        assertEquals(1, count(list, DB, "select count(*) from Entry e join Context c on c._id=e._id"
                + " where e.name='Garden' and e.note='Behind the house' and c.iconId=" + icon
                + " and c.lat=-33868800 and c.long=151209300"));
        row((ListView) list.findViewById(android.R.id.list), "Garden");
    }

    @Test
    public void takesALocationFromTheMapCentreOrNone() throws Exception {
        Activity dashboard = Start.launch();
        Activity list = openContexts(dashboard);
        ListView contexts = list.findViewById(android.R.id.list);
        // At home is already in the default database and starts without a location, so See map
        // only shows a toast.
        row(contexts, "At home").performClick();
        Activity form = Start.next(list);
        form.findViewById(R.id.context_form_button_see_map).performClick();
        assertEquals(form.getString(R.string.location_not_set), ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.context_form_button_from_map).performClick();
        Intent mapIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        Activity map = Start.open(new Intent(mapIntent));
        ((MapView) map.findViewById(R.id.mymap)).getController().animateTo(new GeoPoint(48858000, 2294000));
        shadowOf(map).clickMenuItem(101);
        assertTrue(map.isFinishing());
        // Both result code and result intent are forwarded, since the centre comes back in the
        // intent.
        shadowOf(form).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The map point is in millionths of a degree: 48858000 is 48.858°, giving 51.48′ and
        // 28.8″, displayed as 51′28″ because seconds are truncated.
        assertEquals("N 48°51'28\"", text(form, R.id.context_form_text_latitude));
        form.findViewById(R.id.context_form_button_see_map).performClick();
        // Once a location is set, See map starts the map screen instead of showing a toast, with
        // this extra on the request.
        assertTrue(shadowOf(form).getNextStartedActivityForResult().intent.hasExtra("doNotShowZoomAnd"));
        form.findViewById(R.id.simple_form_ok_button).performClick();
        String home = "select count(*) from Entry e join Context c on c._id=e._id where e.name='At home'";
        assertEquals(1, count(list, DB, home + " and c.lat=48858000 and c.long=2294000"));

        row(contexts, "At home").performClick();
        form = Start.next(list);
        // None clears both coordinates: the form shows the null text and the save writes SQL
        // nulls.
        form.findViewById(R.id.context_form_button_none).performClick();
        assertEquals(form.getString(R.string.null_lat_long), text(form, R.id.context_form_text_latitude));
        form.findViewById(R.id.simple_form_ok_button).performClick();
        assertEquals(1, count(list, DB, home + " and c.lat is null and c.long is null"));
        // With At home's location cleared, the map menu finds no located context and shows an
        // alert instead of a map.
        shadowOf(list).clickMenuItem(ContextList.MENU_SHOW_MAP);
        assertEquals(list.getString(R.string.no_contexts_with_location),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
