/*
 * Shows the to-do list of actions and, when the preference is on, puts calendar events ahead of
 * them in one merged cursor. Rows are told apart by column count: a row with more columns than
 * CalendarEventProvider.QUERY_FIELDS is an action, any other is an event. bindView,
 * onListItemClick and the export filter all use that test to route each row. The settings dialog
 * reports back through onResult, which rebuilds the cursor and adapter. Back and Home refresh the
 * home-screen widget.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.dialogs.TodoListSettings;
import com.dordador.sales.goals.full.exporters.ExportData;
import com.dordador.sales.goals.full.exporters.OnExportRecordListener;
import com.dordador.sales.goals.full.interfaces.OnResultListener;
import com.dordador.sales.goals.full.managers.VisualHelpManager;
import com.dordador.sales.goals.full.providers.Durations;
import com.dordador.sales.goals.full.providers.components.ModifiedMergeCursor;
import com.dordador.sales.goals.full.providers.components.ModifiedSimpleCursorAdapter;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarConsts;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarEventProvider;
import com.dordador.sales.goals.full.types.ECLDate;
import com.dordador.sales.goals.full.widgets.WidgetUpdater;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnResultListener so the settings dialog can hand its result back to onResult.
 */
public class Todo extends FilteredActionList implements OnResultListener {
	/**
	 * Menu.NONE is 0, so these ids are 31 and 32.
	 */
	private static final int MENU_TODO_LIST_SETTINGS = Menu.NONE + 28 + 3;
	private static final int MENU_ADD_CALENDAR_EVENT = Menu.NONE + 28 + 4;
	
	/**
	 * "HH" is the 24-hour clock, so 13:05 renders as 13:05 and 01:05 as 01:05.
	 */
	protected static final SimpleDateFormat mHoursAndMinutes = new SimpleDateFormat("HH:mm");
	protected static final SimpleDateFormat mDay = new SimpleDateFormat("dd");
	protected static final SimpleDateFormat mMonth = new SimpleDateFormat("MMM");

protected Drawable mEmpty32;
protected Drawable mEmpty16;
protected Drawable mCalendar32;
protected Durations mDurations;

	@Override
	protected void onCreate() {
		super.onCreate();
		
		mTitle = R.string.todo_list; 
		mBaseUri = Consts.TODO_URI;
		mEditUri = Consts.ACTIONS_URI;
		// Rows sort by fi.sortOrder1 descending, then by deadline ascending, then by the two
		// names.
		mSortOrder =  "fi.sortOrder1 desc,t.deadlineDate asc,e3.name asc,e2.name asc";
		mListEmptyMsg =  R.string.no_actions_in_todo_list;
		mRefreshInListUri = Consts.REFRESH_TODO_LIST_URI;
		// bindView reads this flag to disable the focus button on action rows.
		mFocusBtnDisabled = true;
		// setBounds gives each drawable a fixed drawing rectangle of 32 or 16 pixels square.
		mEmpty32 = getResources().getDrawable(R.drawable.empty_32);
		mEmpty32.setBounds(new Rect(0, 0, 32, 32));
		mEmpty16 = getResources().getDrawable(R.drawable.empty_16);
		mEmpty16.setBounds(new Rect(0, 0, 16, 16));
		mCalendar32 = getResources().getDrawable(R.drawable.calendar_32);
		mCalendar32.setBounds(new Rect(0, 0, 32, 32));
		mDurations = new Durations(getContentResolver(), getResources());
	}
	
	@Override
	protected void afterCreate() {
		super.afterCreate();
		setHeader(R.drawable.days_left_0_32_mp, R.string.dashboard_button_today);
		ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
		if (helpBtn != null) {
			VisualHelpManager.getInstance().registerView(helpBtn, new int[] {}, new int[] { R.layout.help_todo });
		}
	}

	@Override
	protected void createAdapter() {
		super.createAdapter();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_TODO_LIST_SETTINGS, 0, R.string.menu_view_options).setIcon(R.drawable.menu_settings);
		// The calendar shortcut is only offered below API 14 (Ice Cream Sandwich).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			menu.add(0, MENU_ADD_CALENDAR_EVENT, 0, "Add calendar event").setIcon(android.R.drawable.ic_menu_my_calendar);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_TODO_LIST_SETTINGS:
			TodoListSettings dlg = new TodoListSettings(this);
			dlg.setOnResultListener(this);
			dlg.show();
			return true;
		case MENU_ADD_CALENDAR_EVENT:
			Intent intent = CalendarConsts.addCalendarEventIntent(this);
			long start = new Date().getTime();
			// The event starts now and ends 3,600 × 1,000 = 3,600,000 ms (one hour) later.
			long end = start+(3600*1000);
			intent.putExtra("beginTime", start);
			intent.putExtra("endTime", end);
			intent.putExtra("allDay", 1);
			startActivity(intent);
			return true;
		case MENU_HELP:
			showHelpWindow(R.drawable.days_left_0_32_mp, R.string.app_name, R.string.dashboard_button_today, "help_dashboard_today");
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void prepareCursor() {
		// managedQuery ties the actions cursor to the activity lifecycle.
		Cursor actionsCursor = managedQuery(mBaseUri, mQueryFields, mSelection, null, mSortOrder);
		AppPreferences prefs = new AppPreferences(this);
		if (prefs.getShowEvents()) {
			CalendarEventProvider eventsProvider = new CalendarEventProvider(this, 
					prefs.getShowAllPastEvents(), prefs.getPastEventsDays(),
					prefs.getShowAllFutureEvents(), prefs.getFutureEventsDays());
			Cursor eventsCursor = eventsProvider.getCursor();
			// Event rows come first and action rows follow them in the merged cursor.
			mCursor = new ModifiedMergeCursor(new Cursor[] {eventsCursor, actionsCursor }, mQueryFields);
		} else {
			mCursor = actionsCursor;
		}
	}

	@Override
	protected void bindView(ModifiedSimpleCursorAdapter actions, View view, Context context, Cursor cursor) {
		// Calendar event rows have fewer columns than action rows
		if (cursor.getColumnCount() > CalendarEventProvider.QUERY_FIELDS.length) {
			actions.originalBindView(view, context, cursor);
			// A recycled view may still carry the click listener that bindCalendarItemView sets on
			// event rows, so it is cleared here and clicks go back to the list's own handling.
			view.setOnClickListener(null);
			((ImageButton) view.findViewById(R.id.action_list_item_image_button_status)).setEnabled(true);
			ImageButton ib = (ImageButton) view.findViewById(R.id.action_list_item_image_button_focus);
			ib.setEnabled(!mFocusBtnDisabled);
			final ViewGroup.LayoutParams layoutParams = ib.getLayoutParams();
			layoutParams.width = 11;
			ib.setLayoutParams(layoutParams);

			ib.setVisibility(View.VISIBLE);
			
			// Undo what bindCalendarItemView does to a recycled view: hide the event block and
			// show the status and repeatable icons again.
			view.findViewById(R.id.action_list_item_event_linear_layout01).setVisibility(View.GONE);
			view.findViewById(R.id.action_list_item_image_button_status).setVisibility(View.VISIBLE);
			view.findViewById(R.id.action_list_item_icon_repeatable).setVisibility(View.VISIBLE);
			afterBindItemView(view, cursor);
		} else {
			bindCalendarItemView(view, cursor);
		}
		
	}
	
	
	
	/**
	 * Event rows use this column order: 0 id, 1 title, 2 start millis, 3 end millis, 4
	 * description.
	 */
	protected void bindCalendarItemView(View view, Cursor cursor) {
		Log.v("goals", "id = " + cursor.getInt(0));
		((ImageView) view.findViewById(R.id.action_list_item_icon_category)).setImageDrawable(mEmpty16);
		
		ImageButton imageButtonStatus = (ImageButton) view.findViewById(R.id.action_list_item_image_button_status);
		if (imageButtonStatus != null) {
			imageButtonStatus.setVisibility(View.GONE);
		}
		TextView textViewAction = (TextView) view.findViewById(R.id.action_list_item_text_action);
		textViewAction.setText(cursor.getString(1));
		textViewAction.setTextSize(mFontSize);

		TextView textViewLoc = (TextView) view.findViewById(R.id.action_list_item_text_project);
		textViewLoc.setText("");

		ImageView noteImg  = (ImageView) view.findViewById(R.id.action_list_item_icon_note);
		// The note icon appears only when the event has a non-empty description.
		String desc = cursor.getString(4);
		if (desc==null || desc.length()==0) {
			noteImg.setImageResource(R.drawable.empty_16x1);
		} else {
			noteImg.setImageResource(R.drawable.letter_16_mp);
		}
		Date startDate = new Date(cursor.getLong(2));
		Date endDate = new Date(cursor.getLong(3));
		// Durations is positioned on the length between start and end, and its 16-pixel icon is
		// then shown for that row.
		mDurations.moveTo(Durations.getDuration(startDate, endDate));
		
		ImageView durationView = (ImageView) view.findViewById(R.id.action_list_item_icon_duration);
		durationView.setImageDrawable(mDurations.getDrawable16());
		// Days left is computed from the start date formatted with ECLDate.mIntFmt, the same way
		// as for actions.
		ActionList.DaysLeft daysLeft = getDaysLeft(ECLDate.mIntFmt.format(startDate));
		
        TextView tDaysLeft = (TextView) view.findViewById(R.id.action_list_item_text_days_left);
        tDaysLeft.setText(daysLeft.formattedValue);
        tDaysLeft.setTextColor(daysLeft.color);
        
        view.findViewById(R.id.action_list_item_icon_contact_state).setVisibility(View.GONE);
        ImageButton ib = (ImageButton) view.findViewById(R.id.action_list_item_image_button_focus);
        if (ib != null) {
        	ib.setVisibility(View.GONE);
        }
        view.findViewById(R.id.action_list_item_icon_repeatable).setVisibility(View.GONE);
        
        
        
        // Event rows get their own listener, which finds the row's position and id in the list and
        // calls onListItemClick.
        view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				ListView lv = getListView();
				int pos = lv.getPositionForView(view);
				long id = lv.getItemIdAtPosition(pos);
				onListItemClick(lv, view, pos, id);
			}
		} );
		
		view.findViewById(R.id.action_list_item_event_linear_layout01).setVisibility(View.VISIBLE);
		TextView textViewDOM = (TextView) view.findViewById(R.id.action_list_item_event_day_of_month_text);
		// Two lines, day over short month name, e.g. "07" then "Mar" in an English locale.
		textViewDOM.setText(new StringBuilder(mDay.format(startDate)).append("\n").append(mMonth.format(startDate)).toString());
		int color;
		Date now = new Date();
		// The day number is black for today, dark red for earlier days and grey for later ones.
		if (ECLDate.theSameDay(now, startDate)) {
			color = Color.BLACK;
		} else if (startDate.before(now)) {
			color = Color.rgb(180, 0, 0);
		} else {
			color = Color.rgb(102, 102, 102);
		}
		textViewDOM.setTextColor(color);
		TextView textViewFrom = (TextView) view.findViewById(R.id.action_list_item_event_from_text_view);
		textViewFrom.setText(mHoursAndMinutes.format(startDate));
		color = Color.rgb(180, 0, 0);
		// The start time is red for a past day, green when ECLDate.nearFuture holds, and grey
		// otherwise.
		if (ECLDate.pastDay(startDate, now)) {
			color = Color.rgb(180, 0, 0);
		} else if (ECLDate.nearFuture(startDate, now)) {
			color = Color.rgb(0, 150, 0);
		} else {
			color = Color.rgb(102, 102, 102);
		}
		textViewFrom.setTextColor(color);
		TextView textViewTo = (TextView) view
				.findViewById(R.id.action_list_item_event_to_text_view);
		textViewTo.setText(mHoursAndMinutes.format(new Date(cursor
				.getLong(3))));		
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The cursor must be moved to the clicked row before its column count can tell an event
		// from an action.
		mCursor.moveToPosition(position);
		if (mCursor.getColumnCount() > CalendarEventProvider.QUERY_FIELDS.length) {
			super.onListItemClick(l, v, position, id);
		} else {
			Log.v("goals", "id = " + id);
			// Event rows open the calendar's edit screen with the event id and its start and end
			// millis from columns 2 and 3.
			startActivity(CalendarConsts.eventEditIntent(id, mCursor.getLong(2), mCursor.getLong(3)));
		}
	}
	
	@Override
	public void onResult(Object sender, int result) {
		if (sender instanceof TodoListSettings) {
			// Only result 1 rebuilds the query and adapter, so changed settings such as showing
			// events or their day ranges take effect; any other result leaves the list as it is.
			if (result == 1) {
				prepareCursor();
				createAdapter();
			}
		} else {
			super.onResult(sender, result);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The widget is refreshed before default key handling, and the super result is still
		// returned so the key is processed as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			
			WidgetUpdater.updateWidget(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected ExportData getExportData() {
		ExportData exportData = super.getExportData();
		exportData.setOnExportRecordListener(new OnExportRecordListener() {
			
			@Override
			public boolean exportRecord(Cursor cursor) {
				// Only action rows answer true here, since their column count is above the event
				// field count; event rows answer false.
				return cursor.getColumnCount() > CalendarEventProvider.QUERY_FIELDS.length;
			}
		});
		return exportData;
	}
}
