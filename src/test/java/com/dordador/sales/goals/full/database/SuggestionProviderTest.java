/*
 * Reads the search configuration that the Dashboard names in its manifest metadata, then queries
 * the suggestion authority it declares for "School". It checks that action suggestions come before
 * the project one, and opens the first suggestion with the declared intent action, expecting the
 * action form showing that action's name.
 */
package com.dordador.sales.goals.full.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Spinner;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;
import com.dordador.sales.goals.full.activities.DashboardMenuTest;
import com.dordador.sales.goals.full.activities.forms.ActionForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SuggestionProviderTest {

    /**
     * Attribute namespace for reading the searchable XML's android: attributes.
     */
    static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void searchSuggestsActionsAndProjectsAndASuggestionOpensItsAction() throws Exception {
        Activity dashboard = Start.launch();
        ((Spinner) dashboard.findViewById(R.id.dashboard_spinner_database)).setSelection(1);
        ShadowLooper.idleMainLooper();
        DashboardMenuTest.menu(dashboard, R.string.search);

        // Robolectric has no search dialog: read the searchable that the Dashboard names, as it does.
        PackageManager pm = dashboard.getPackageManager();
        // The metadata value is joined to the package name to form the searchable activity's class
        // name, so it has to be the short dotted form.
        String searchable = pm.getActivityInfo(dashboard.getComponentName(), PackageManager.GET_META_DATA)
                .metaData.getString("android.app.default_searchable");
        XmlResourceParser xml = pm.getActivityInfo(new ComponentName(dashboard, dashboard.getPackageName() + searchable),
                PackageManager.GET_META_DATA).loadXmlMetaData(pm, "android.app.searchable");
        // Moves the parser forward to the `searchable` element, where the attributes are read; the
        // start tags before it are skipped.
        while (!"searchable".equals(xml.getName())) {
            xml.next();
        }
        Uri suggest = Uri.parse("content://" + xml.getAttributeValue(ANDROID, "searchSuggestAuthority") + "/"
                + SearchManager.SUGGEST_URI_PATH_QUERY + "/School");
        Cursor rows = dashboard.getContentResolver().query(suggest, null, null, null, null);

        StringBuilder kinds = new StringBuilder();
        while (rows.moveToNext()) {
            // Column 2 holds each suggestion's kind; the joined string keeps the rows' order.
            kinds.append(rows.getString(2)).append(';');
        }
        assertTrue(kinds.toString(), kinds.toString().startsWith("Goals (Action);Goals (Action);Goals (Action);"));
        assertTrue(kinds.toString(), kinds.toString().endsWith(";Goals (Project);"));

        rows.moveToFirst();
        // The row's column 3 is the data URI, sent with the action the searchable declares, as a
        // chosen suggestion would be.
        Intent chosen = new Intent(xml.getAttributeValue(ANDROID, "searchSuggestIntentAction"), Uri.parse(rows.getString(3)));
        Activity form = Start.open(chosen);
        assertEquals(ActionForm.class, form.getClass());
        // The form shows the action whose title, column 1, was suggested.
        assertEquals(rows.getString(1), ((EditText) form.findViewById(R.id.ActionName)).getText().toString());
    }
}
