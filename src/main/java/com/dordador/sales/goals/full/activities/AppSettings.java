/*
 * Lets the user choose a preferred calendar. onCreate fills two parallel lists of calendar ids and
 * names from CalendarHelper and selects the stored preference in a spinner. Pressing the back key
 * calls saveSettings, which writes the choice back through AppPreferences. Both lists share
 * positions, so spinner index i maps to the id at index i of mCalendarIds.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarHelper;

import java.util.ArrayList;

/**
 * App settings
 */
public class AppSettings extends Activity {
	
	protected AppPreferences mPrefs;
	
	protected Spinner mCalendar;
	/**
	 * This list runs parallel to mCalendarIds; when no calendar exists it holds one placeholder
	 * entry that has no matching id.
	 */
	protected ArrayList<String> mCalendarNames = new ArrayList<String>();
	protected ArrayList<Long> mCalendarIds = new ArrayList<Long>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_settings);
		
		mCalendar = (Spinner) findViewById(R.id.calendar);
		mPrefs = new AppPreferences(this);
		
		//query calendars
		Cursor cursor = CalendarHelper.getCalendars(this);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Column 0 is read as the id and column 1 as the name, so the cursor from
				// getCalendars must return them in that order.
				mCalendarIds.add(cursor.getLong(0));
				mCalendarNames.add(cursor.getString(1));
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		//set calendar spinner
		int idx = 0;
		if (mCalendarIds.size() > 0) {
			long calendarId = mPrefs.getPreferredCalendar();
			// indexOf boxes the long for comparison; a stored id that is not in the list gives -1,
			// and the code then falls back to the first calendar.
			idx = mCalendarIds.indexOf(calendarId);
			if (idx == -1) {
				idx = 0;
			}
		} else {
			mCalendarNames.add(getText(R.string.no_calendar_available).toString());
			// Disabling the spinner is what tells saveSettings that there is no real selection to
			// look up in mCalendarIds.
			mCalendar.setEnabled(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.mCalendarNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCalendar.setAdapter(adapter);
		mCalendar.setPrompt(getText(R.string.choose_preferred_calendar));
		mCalendar.setSelection(idx);		
 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Settings are saved before super handles the key, because the default back handling
			// finishes the activity.
			saveSettings();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void saveSettings() {
		// -1 is what gets stored when the spinner is disabled, that is, when no calendars were
		// found.
		long calendarId = -1L;
		if (this.mCalendar.isEnabled()) {
			int idx = this.mCalendar.getSelectedItemPosition();
			calendarId = this.mCalendarIds.get(idx);
		}
		mPrefs.setPreferredCalendar(calendarId);
	}

}
