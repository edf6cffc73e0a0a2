package com.dordador.sales.goals.full.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TodoListWidgetTest.ProviderUpdates.class)
public class TodoListWidgetTest {

    /** The home screen's part that Robolectric leaves out: an update for a provider reaches all its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        /**
         * Sends the provider-wide update to each id bound to that provider; without it, widget 1
         * would get no views.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void showsTodaysActionsAndARowOpensToday() throws Exception {
        Activity dashboard = Start.launch();
        ((Spinner) dashboard.findViewById(R.id.dashboard_spinner_database)).setSelection(1);
        ShadowLooper.idleMainLooper();
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(dashboard));
        // Binds widget id 1 to the provider before the Dashboard is left, so the refresh finds a
        // widget.
        widgets.bindAppWidgetId(1, new ComponentName(dashboard, TodoListWidget.class));

        // Leaving the Dashboard asks the widget to refresh; the widget starts its service.
        dashboard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // The refresh shows up only as a started service, which the test then builds and starts
        // itself.
        Intent update = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        TodoListWidget.UpdateService service = Robolectric.buildService(TodoListWidget.UpdateService.class, update)
                .create().startCommand(0, 1).get();
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        // The platform restarts a service whose process was killed with no intent.
        service.onStartCommand(null, 0, 2);

        View widget = widgets.getViewFor(1);
        // With actions to show, the billboard panel is hidden.
        assertEquals(View.GONE, widget.findViewById(R.id.widget_billboard_layout).getVisibility());
        assertEquals("Mow the lawn", ((TextView) widget.findViewById(R.id.TextView_Act1)).getText().toString());
        assertEquals("Clean the windows", ((TextView) widget.findViewById(R.id.TextView_Act4)).getText().toString());
        // Unused rows are blanked, not left holding old text.
        assertEquals("", ((TextView) widget.findViewById(R.id.TextView_Act5)).getText().toString());

        widget.findViewById(R.id.TextView_Act2).performClick();
        Intent row = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity opened = Start.open(row);
        assertEquals("android.intent.action.ecx.TODO", Shadows.shadowOf(opened).getNextStartedActivity().getAction());
    }
}
