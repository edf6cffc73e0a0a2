/*
 * Sums the minute durations of listed items for each focus level (immediate, soon, next) from
 * DURATION_SUMMARY_ISONLIST_URI. It shows each total and their sum as hours and minutes. onCreate
 * queries, totals and closes the cursor in one pass. format joins the texts from getHours and
 * getMinutes.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;

public class DurationSummary extends Activity {
	
	private Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duration_summary);
		setTitle(getString(R.string.duration_summary_title));
		
		String[] projection = new String[] {
				"t.focusId", "du.valueInMinutes"
		};
		Uri uri = Consts.DURATION_SUMMARY_ISONLIST_URI;
		mCursor = getContentResolver().query(uri, projection , null, null, null);

		//calculate duration totals
		int totalImmediate = 0;
		int totalSoon = 0;
		int totalNext = 0;
		// pos stays 0, so column pos is t.focusId and pos + 1 is du.valueInMinutes, matching the
		// projection order.
		int pos = 0;
		if (mCursor.getCount() > 0) {
			// The cursor starts before the first row, so moving first and stopping once the last
			// row is reached visits every row; the count check keeps an empty result out of the
			// loop.
			while(!mCursor.isLast()) {
				mCursor.moveToNext();
				int focusId = mCursor.getInt(pos);
				//focus ids: 3 - immediate, 2 - soon, 1 - next
				if (focusId == Consts.FOCUS_IMMEDIATE) {
					totalImmediate += mCursor.getInt(pos + 1);
				} else if (focusId == Consts.FOCUS_SOON) {
					totalSoon += mCursor.getInt(pos + 1);
				} else if (focusId == Consts.FOCUS_NEXT) {
					// Rows with any other focus id are counted in no total, and the overall figure
					// adds only these three.
					totalNext += mCursor.getInt(pos + 1);
				}
			}
		}
		
		TextView tv;
		tv = (TextView) findViewById(R.id.duration_summary_text_immediate_time);
		tv.setText(format(totalImmediate));
		tv = (TextView) findViewById(R.id.duration_summary_text_soon_time);
		tv.setText(format(totalSoon));
		tv = (TextView) findViewById(R.id.duration_summary_text_next_time);
		tv.setText(format(totalNext));
		tv = (TextView) findViewById(R.id.duration_summary_text_overall_time);
		tv.setText(format(totalImmediate + totalSoon + totalNext));

		mCursor.close();

	}
	
	private String format(int total) {
		String etaText = getHours(total);
		if (etaText.length() > 0) {
			// The space is added only when there is an hours part, so a total under an hour shows
			// just the minutes.
			etaText += " ";
		}
		etaText += getMinutes(total);
		return etaText;
	}

	/**
	 * hours as "N h"
	 * @return - hours as "N h" if there is at least 1 hour, otherwise empty
	 */
	private String getHours(int total) {
		String etaText = "";
		// Integer division drops the remainder: 125 minutes gives 2, and 59 gives 0, so no hours
		// text is produced.
		int tmp = total / 60;
		if (tmp > 0) {
			//at least one hour
			etaText += tmp + " h";
		}
		return etaText;
	}
	
	/**
	 * minutes in MM format
	 * @return - minutes formated as MM
	 */
	private String getMinutes(int total) {
		String etaText = "";
		int tmp = total % 60;
		//format minutes M -> MM
		if (tmp < 10) {
			// Pads the minutes to two digits: 125 minutes leaves a remainder of 5, shown as "05
			// min", so format returns "2 h 05 min".
			etaText +=  "0";
		}
		etaText += tmp + " min";
		return etaText;
	}

}
