package com.dordador.sales.goals.full;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of TabActivity and TabHost hand back a detached, empty TabHost, so the
 * action form's tabs could not be built. These empty shadows take their place and let the
 * platform's real code run (robolectric.properties names them for every test and the start).
 */
public class RealTabs {
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(className = "android.widget.TabHost$TabSpec")
    public static class RealTabSpec {
    }
}
