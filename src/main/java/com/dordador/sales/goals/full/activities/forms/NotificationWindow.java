/*
 * Shows a small window that names an action and its project, looked up by the actionId extra, with
 * a button that closes it. While opening, it also posts a bare notification with the default
 * sound, vibration and lights.
 */
package com.dordador.sales.goals.full.activities.forms;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;

public class NotificationWindow extends Activity {

	protected final String[] PROJECTION = {
			"e.name",
			"e2.name"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.notification);

		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.goals_logo_icon_32);
		setTitle(getString(R.string.app_name));

		int actionId;

		// Retrieve data from Intent
		Intent i = getIntent();

		// The launching intent must carry extras; if actionId is missing, it reads as 0.
		actionId = i.getExtras().getInt("actionId");

		// The id is used twice: appended to the URI and repeated in the e._id selection.
		Uri actionUri = ContentUris.withAppendedId(Consts.ACTIONS_URI, actionId);

		// The first row supplies both names: column 0 is the action, column 1 is the project. An
		// action that is gone leaves them blank.
		Cursor cursor = getContentResolver().query(actionUri, PROJECTION, "e._id=" + actionId, null, null);
		if (cursor.moveToFirst()) {
			((TextView) findViewById(R.id.text_view_action_name)).setText(cursor.getString(0));
			((TextView) findViewById(R.id.text_view_project_name)).setText(cursor.getString(1));
		}
		cursor.close();

		Button b = ((Button) findViewById(R.id.button_close));
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.goals_logo_icon_32;
		notification.defaults = Notification.DEFAULT_ALL;
		// Because the id is the fixed 0, each new post replaces the previous notification instead
		// of adding another.
		notificationManager.notify(/* notificationManager_ID */0, notification);

	}
}
