/*
 * Lets the user copy one action onto every chosen weekday in a date range. Two buttons hold the
 * from and to dates as text, and seven checkboxes pick the weekdays. OK runs repeatAction, which
 * checks the range and then, for each matching day, inserts a new action row, one context row per
 * context and one contact row per contact through the content resolver, setting an alarm when the
 * action asks for notification. The action's ContentValues and the context and contact bundles
 * come from the launching intent's extras under the ActionExtras keys. The screen stays open when
 * validation fails or nothing was added.
 */
package com.dordador.sales.goals.full.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Toast;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.adapters.AdapterItem;
import com.dordador.sales.goals.full.dialogs.DatePickerDialog3;
import com.dordador.sales.goals.full.types.ECLDate;
import com.dordador.sales.goals.full.types.ECLTime;
import com.dordador.sales.goals.full.utils.AlarmHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RepeatInAdvance extends Activity implements View.OnClickListener, DatePickerDialog3.OnDateSetListener3 {

	/**
	 * Intent extra keys: ACTION holds the ContentValues of the action to copy, while CONTEXTS and
	 * CONTACTS hold Bundles of string arrays keyed by index.
	 */
	public class ActionExtras {
		public static final String ACTION = "action";
		public static final String CONTEXTS = "contexts";
		public static final String CONTACTS = "contacts";
	}

	/**
	 * One contact link that is written for every new action; id and state come from positions 0
	 * and 2 of the contact's string array.
	 */
	protected class ContactData {
		long id;
		int state;
		public ContactData(long id, int state) {
			this.id = id;
			this.state = state;
		}
	}

	protected static final String FROM_DATE = "fromDate";
	protected static final String TO_DATE = "toDate";
	
	/**
	 * Largest allowed distance in days between the two dates; because the copy loop includes both
	 * ends, a range can cover up to MAX + 1 days.
	 */
	protected final int MAX = 31;
	protected Button mBtnFrom;
	protected Button mBtnTo;
	/**
	 * The date button the open picker writes into; pickDate sets it and onDateSet reads it.
	 */
	protected Button mActiveControl;
	protected CheckBox mChbMonday;
	protected CheckBox mChbTuesday;
	protected CheckBox mChbWednesday;
	protected CheckBox mChbThursday;
	protected CheckBox mChbFriday;
	protected CheckBox mChbSaturday;
	protected CheckBox mChbSunday;
	/**
	 * Order matters: the index is Calendar.DAY_OF_WEEK minus 1, so Sunday (1) sits at 0 and
	 * Saturday (7) at 6.
	 */
	protected ArrayList<CheckBox> mCheckBoxes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_in_advance);
		setTitle(getText(R.string.app_name) + " - " + getText(R.string.repeat_in_advance));

		mBtnFrom = (Button)findViewById(R.id.button_from);
		mBtnTo = (Button)findViewById(R.id.button_to);
		mChbMonday = (CheckBox)findViewById(R.id.monday);
		mChbTuesday = (CheckBox)findViewById(R.id.tuesday);
		mChbWednesday = (CheckBox)findViewById(R.id.wednesday);
		mChbThursday = (CheckBox)findViewById(R.id.thursday);
		mChbFriday = (CheckBox)findViewById(R.id.friday);
		mChbSaturday = (CheckBox)findViewById(R.id.saturday);
		mChbSunday = (CheckBox)findViewById(R.id.sunday);
		mCheckBoxes = new ArrayList<CheckBox>();
		mCheckBoxes.add(mChbSunday);
		mCheckBoxes.add(mChbMonday);
		mCheckBoxes.add(mChbTuesday);
		mCheckBoxes.add(mChbWednesday);
		mCheckBoxes.add(mChbThursday);
		mCheckBoxes.add(mChbFriday);
		mCheckBoxes.add(mChbSaturday);

		// set initial dates
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Adding to DAY_OF_YEAR rolls over month and year ends, so both buttons start on tomorrow.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String tomorrow = ECLDate.toStringExt(calendar.getTime());
		mBtnFrom.setText(tomorrow);
		mBtnTo.setText(tomorrow);
		
		((Button)findViewById(R.id.button_ok)).setOnClickListener(this);
		((Button)findViewById(R.id.button_cancel)).setOnClickListener(this);
		
		mBtnFrom.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				pickDate(mBtnFrom);
			}
		});
		mBtnTo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				pickDate(mBtnTo);
			}
		});

		// Restored text overrides the tomorrow default after the activity is recreated.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(FROM_DATE)) {
				mBtnFrom.setText(savedInstanceState.getString(FROM_DATE));
			}
			if (savedInstanceState.containsKey(TO_DATE)) {
				mBtnTo.setText(savedInstanceState.getString(TO_DATE));
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(FROM_DATE, mBtnFrom.getText().toString());
		outState.putString(TO_DATE, mBtnTo.getText().toString());
	}

	protected void pickDate(Button button) {
		mActiveControl = button;
		// The button text is the only store of the date, so it is parsed back to seed the dialog.
		ECLDate date = ECLDate.parseExt(button.getText().toString());
		DatePickerDialog3 dlg = new DatePickerDialog3(this, this, date, false, false, null);
		dlg.show();		
	}

	@Override
	public void onDateSet(DatePicker view, ECLDate date) {
		mActiveControl.setText(date.asStringExt());
	}

	@Override
	public void onClick(View v) {
		boolean ok = true;
		// Cancel always finishes, while OK finishes only when repeatAction reports at least one
		// added action.
		if (v.getId() == R.id.button_ok) {
			ok = repeatAction();
		}
		if (ok) {
			finish();
		}
	}
	
	/**
	 * Returns true as soon as one weekday is checked; the loop stops at the first checked box.
	 */
	protected boolean daysOfWeekOk() {
		boolean result = false;
		for (int idx = 0; !result && (idx < mCheckBoxes.size()); idx++) {
			result = mCheckBoxes.get(idx).isChecked();
		}
		return result;
	}
	
	protected String contextExtra(long idx) {
		return "ContextAdapter-" + AdapterItem.EXTRA_PREFIX_ITEM + idx ;
	}
	
	/**
	 * Reads keys with index 0, 1, 2 and so on until a key is missing, taking element 0 of each
	 * array as a context id, so a gap in the indices ends the list.
	 */
	protected ArrayList<Long> getContexts() {
		ArrayList<Long> result = new ArrayList<Long>();
		Bundle bundle = (Bundle)(getIntent().getExtras().get(ActionExtras.CONTEXTS));
		int idx = 0;
		String key = contextExtra(idx);
		while (bundle.containsKey(key)) {
			String[] val = bundle.getStringArray(key);
			result.add(Long.valueOf(val[0]));
			key = contextExtra(++idx);
		}
		return result;		
	}

	protected String contactExtra(long idx) {
		return "ContactAdapter-" + AdapterItem.EXTRA_PREFIX_ITEM + idx ;
	}
	
	protected ArrayList<ContactData> getContacts() {
		ArrayList<ContactData> result = new ArrayList<ContactData>();
		Bundle bundle = (Bundle)(getIntent().getExtras().get(ActionExtras.CONTACTS));
		int idx = 0;
		String key = contactExtra(idx);
		while (bundle.containsKey(key)) {
			String[] val = bundle.getStringArray(key);
			//  0   -  id
			//  2   -  status
			result.add(new ContactData(Long.valueOf(val[0]), Integer.valueOf(val[2])));
			key = contactExtra(++idx);
		}
		return result;
	}
	
	/**
	 * Takes the first column of the provider's first row plus one, and skips one more if that
	 * equals the _id of the action passed in. For example, a result of 41 with a passed _id of 42
	 * gives 43. It is queried again for each day, after the previous day's inserts.
	 */
	protected long getRecordId() {
		Cursor nextId = getContentResolver().query(Consts.ACTIONS_GETID_URI, null, null, null, null);
		nextId.moveToFirst();
		long id = nextId.getInt(0) + 1;
		nextId.close();
		long latestId = ((ContentValues)getIntent().getExtras().get(ActionExtras.ACTION)).getAsLong("_id");
		if (id == latestId) {
			id++;
		}		
		return id;
	}

	protected boolean repeatAction() {
		String msg = null;
		ECLDate fromDate = ECLDate.parseExt(mBtnFrom.getText().toString());
		ECLDate toDate = ECLDate.parseExt(mBtnTo.getText().toString());
		// The distance is absolute, so the order of the dates is checked separately on the next
		// line.
		int days = toDate.absDaysBetween(fromDate);
		if (toDate.getTime() < fromDate.getTime()) {
			msg = getText(R.string.repeat_in_advance_greater).toString();
		} else if (days > MAX) {
			msg = String.format(getText(R.string.repeat_in_advance_max).toString(), MAX);			
		} else if (!daysOfWeekOk()) {
			msg = getText(R.string.repeat_in_advance_days_of_week).toString();
		}
		if (msg == null) {
			int actionCount = 0;
			Calendar calendar = Calendar.getInstance();
			ContentValues values = (ContentValues)(getIntent().getExtras().get(ActionExtras.ACTION));
			ArrayList<Long> contexts = getContexts();
			ArrayList<ContactData> contacts = getContacts();
			// The loop includes both ends: a range from one Monday to the next gives days = 7 and
			// eight passes, and with only Monday checked two actions are added.
			for (int idx = 0; idx <= days; idx++) {
				boolean valid = true;
				calendar.setTime(fromDate.getDate());
				calendar.add(Calendar.DAY_OF_YEAR, idx);
				int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
				// Maps the Calendar weekday onto mCheckBoxes, for example Wednesday (4) to index
				// 3.
				valid = mCheckBoxes.get(dayOfWeek - 1).isChecked();
				if (valid) {
					ECLDate loopDate = new ECLDate(calendar.getTime());
					long actionId = getRecordId();
					// set values for the action
					values.remove("_id");
					values.put("_id", actionId);
					values.remove("startDate");
					values.put("startDate", loopDate.asStringInt());
					values.remove("deadlineDate");
					values.put("deadlineDate", loopDate.asStringInt());
					values.remove("status");
					values.put("status", Consts.ACTION_STATUS_DEFAULT);
					int notType = values.getAsInteger("notify");
					// A nonzero notify moves the notification date to the loop day and schedules
					// an alarm at the stored notTime; notify value 1 is passed as the boolean
					// flag.
					if (notType != 0) {
						values.remove("notDate");
						values.put("notDate", loopDate.asStringInt());
						ECLTime notTime = ECLTime.parseInt(values.getAsString("notTime"));
						AlarmHelper.setAlarm(this, actionId, values.getAsString("name"), loopDate, notTime, notType == 1);
					}
					// The action is inserted first; the context and contact rows below refer to it
					// by actionId.
					getContentResolver().insert(Consts.ACTIONS_URI, values);
					// set values for contexts
					for (long ctxId : contexts) {
						ContentValues ctx = new ContentValues();
						ctx.put("_id", actionId);
						ctx.put("contextId", ctxId);
						getContentResolver().insert(Consts.CONTEXTS_OF_TASK_URI, ctx);						
					}					
					// set values for associated contacts
					for (ContactData cd : contacts) {
						ContentValues cnt = new ContentValues();
						// In contact rows, _id carries the contact's id and actionId carries the
						// link to the new action.
						cnt.put("_id", cd.id);
						cnt.put("actionId", actionId);
						cnt.put("contactStatus", cd.state);
						getContentResolver().insert(Consts.CONTACTS_URI, cnt);												
					}
					actionCount++;
				}
			}
			if (actionCount == 0) {
				msg = getText(R.string.no_action_added).toString();
			} else {
				// The arguments are the count and a plural suffix, "s" only when more than one
				// action was added.
				msg = String.format(getText(R.string.actions_added).toString(), actionCount, actionCount > 1 ? "s" : "");
			}
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			// Returning false when no day matched keeps the screen open so the user can change the
			// weekdays.
			return actionCount > 0;
		}
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		return false;
	}

}
