package com.dordador.sales.goals.full;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.providers.calendar.CalendarProvider;
import com.android.providers.contacts.ContactsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would, in Robolectric as its Android host: `mvn -q test -Dtest=Start`.
 * Prints what the screen shows and writes its picture to target/dashboard.png (and the dialog on top
 * of it, if any, to target/dialog.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Registers the host's contacts and calendar, then starts the activity that the manifest names
     * for the launcher intent.
     */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
        Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        // As in a new process, whereas Robolectric keeps the app's statics from test to test and
        // makes providers on first use: the preference cache starts empty, and the app's provider
        // (which reads the stored database id) is made before its first screen.
        AppPreferences.mPrefs = null;
        app.getContentResolver().acquireContentProviderClient(Consts.AUTHORITY).close();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Clicks a view that starts a screen, and opens that screen. */
    public static Activity open(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return next(from);
    }

    /** Opens the screen that an activity has just started. */
    public static Activity next(Activity from) throws Exception {
        ShadowLooper.idleMainLooper();
        return open(Shadows.shadowOf(from).getNextStartedActivity());
    }

    /**
     * Starts the activity that the manifest resolves an intent to, as the platform would: the
     * intent's content type comes from the app's provider.
     */
    public static Activity open(Intent intent) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (intent.getData() != null && intent.getType() == null) {
            intent.setDataAndType(intent.getData(), intent.resolveType(app));
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("No activity in the manifest takes " + intent);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println("Screen: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        save(activity.getWindow().getDecorView(), "dashboard.png");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getWindow().getAttributes().getTitle());
            print(dialog.getWindow().getDecorView(), "  ");
            save(dialog.getWindow().getDecorView(), "dialog.png");
        }
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner && ((Spinner) view).getSelectedItem() != null) {
            System.out.println(indent + "[" + ((Spinner) view).getSelectedItem() + " v]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
