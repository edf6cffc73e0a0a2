package com.dordador.sales.goals.full.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.interfaces.OnResultListener;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarEvent;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarEventInfo;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarHelper;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarInfo;
import com.dordador.sales.goals.full.providers.extended.calendar.Day;
import com.dordador.sales.goals.full.types.ECLDate;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Improved version of the standard android DatePickerDialog,
 * with localized date formatting and a "None" and "Someday"
 * options.
 * 
 * Also can add Calendar events.
 */
public class DatePickerDialog3 
    extends Dialog 
    implements DatePicker.OnDateChangedListener,
        AdapterView.OnItemSelectedListener, View.OnClickListener,
        OnResultListener 
{
    /**
     * Log tag for this dialog.
     */
    protected static final String TAG = "DatePickerDialog3";

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState, which must use the same
     * names.
     */
    protected static final String YEAR = "year";
    protected static final String MONTH = "month";
    protected static final String DAY = "day";

    /**
     * A listener that will be fed the new date.
     */
    public interface OnDateSetListener3 {

        /**
         * @param view The view associated with this listener.
         * @param time The new date.
         */
        void onDateSet(DatePicker view, ECLDate time);
    }

    protected final DatePicker mDatePicker;
    protected final Button mOkButton;
    protected final Button mCancelButton;
    protected final OnDateSetListener3 mCallBack;
    protected final DateFormat mDateFormat;

    protected final Calendar mCalendar;
	protected final Spinner mSpinner;
	protected boolean mSomedayAllowed;
	protected boolean mNoneAllowed;
	protected final Button mEventButton;
	protected CalendarEventInfo mCalendarEventInfo;
	protected Context mContext;
	
	protected CalendarEvent mOriginalEvent;
	protected boolean mEventChanged = false;
	protected boolean mEventOutOfDate = false;
	protected boolean mDateChanged = false;
    protected int mInitialYear;
    protected int mInitialMonth;
    protected int mInitialDay;
    
    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the date is set.
     * @param initialDate The initial Date.
     */
    public DatePickerDialog3(Context context, 
            OnDateSetListener3 callBack,
            ECLDate initialDate) 
    {
        this(context, callBack, initialDate, false, false, null);
    }
    
    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the date is set.
     * @param initialDate The initial Date.
     * @param allowNone true if the option of "none" is allowed. 
     * @param allowSomeday true if the option of "someday" is allowed. 
     * @param opts optional Calendar event info.
     */
    public DatePickerDialog3(Context context, 
            OnDateSetListener3 callBack,
            ECLDate initialDate, 
            boolean allowNone,
            boolean allowSomeday,
            CalendarEventInfo opts)
    {
        this(context, callBack, initialDate, allowNone, allowSomeday, false, opts);
    }
    
    /**
     * somedayWithoutMaybe only picks which "someday" label the spinner shows. calendarEventInfo
     * may be null, which turns off the event button.
     */
    public DatePickerDialog3(Context context,
	    OnDateSetListener3 callBack,
	    ECLDate initialDate,
	    boolean allowNone,
	    boolean allowSomeday,
	    boolean somedayWithoutMaybe,
	    CalendarEventInfo calendarEventInfo) 
    {
        // requestWindowFeature must run before setContentView, or the window rejects the feature
        // request.
        super(context, android.R.style.Theme_Dialog);
        mSomedayAllowed = allowSomeday;
        mNoneAllowed = allowNone;
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.date_picker_dialog3);
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.ic_dialog_time);
        
        mCallBack = callBack;
        
        // Date type 1 is an actual date.
        if (initialDate.getType() == ECLDate.DT_SELECTED_DATE
                || (!allowNone && !allowSomeday && !initialDate.isEmpty()))
        {
            // Months stay zero-based (January = 0) throughout, as Calendar and DatePicker expect.
            // Without a spinner, any non-empty date is taken as a real date. Otherwise only type 1
            // is, and everything else falls back to today.
            mInitialYear = initialDate.getYear();
            mInitialMonth = initialDate.getMonth();
            mInitialDay = initialDate.getDay();
        } else {
            // Make the default year, month & day the current date.
            Calendar cal = Calendar.getInstance();
            mInitialYear = cal.get(Calendar.YEAR);
            mInitialMonth = cal.get(Calendar.MONTH);
            mInitialDay = cal.get(Calendar.DAY_OF_MONTH);
        }

        // Use the localized date formatter (for example DD/MM/YYYY instead of MM/DD/YYYY)
        mDateFormat = ECLDate.mExtFmt;
        
        // A calendar used to generate the dialog title date formatted in the localized fashion. 
        mCalendar = Calendar.getInstance();
        // mDateFormat and mCalendar must already be assigned here, because updateTitle uses both.
        updateTitle(mInitialYear, mInitialMonth, mInitialDay);
        
        mOkButton = (Button) findViewById(R.id.button_ok);
        mOkButton.setOnClickListener(this);
        mOkButton.setText(R.string.date_time_set);
        mCancelButton = (Button) findViewById(R.id.button_cancel);
        mCancelButton.setOnClickListener(this);
       
        mDatePicker = (DatePicker) findViewById(R.id.date_picker_date_picker);
        // Registers this dialog as the change listener. Every later user edit then goes through
        // onDateChanged.
        mDatePicker.init(mInitialYear, mInitialMonth, mInitialDay, this);
        
        mSpinner = (Spinner) findViewById(R.id.date_picker_spinner);
        
        // Item order is fixed: 0 = selected date, then "someday" if allowed, then "none" if
        // allowed. getSelectedDateType decodes positions by this order, so keep the two in step.
        if (allowNone || allowSomeday) {
            ArrayAdapter<CharSequence> adapter = 
		    new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            adapter.add(getContext().getResources().getString(R.string.selected_date));
            if (allowSomeday) {
            	if (somedayWithoutMaybe)
                    adapter.add(ECLDate.EXT_SOMEDAY);
                else
                    adapter.add(ECLDate.EXT_SOMEDAY_MAYBE);
            }
            if (allowNone)
                adapter.add(ECLDate.EXT_NONE);
            mSpinner.setAdapter(adapter);
            mSpinner.setOnItemSelectedListener(this);
        } else {
            // Don't show spinner if unnecessary
            getSpinnerView().setVisibility(View.GONE);
        }
        
        mContext = context;
        
        // Stays null when no info is passed. calendarEventsEnabled checks for that before any use.
        if (calendarEventInfo != null) {
	    	mCalendarEventInfo = calendarEventInfo;
		}
        
        mEventButton = (Button) findViewById(R.id.date_picker_event_button);
        
        // updateEventButton and the click handler dereference mCalendarEventInfo.mEvent, so they
        // are only wired when events are enabled.
        if (!calendarEventsEnabled()) {
        	// Hide the event button
        	mEventButton.setVisibility(View.GONE);
        } else {
        	updateEventButton();
    	    mEventButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addOrShowCalendarEvent(true);					
				}
			});

    	    // Disable event button unless the selected date option is chosen (a spinner with no
    	    // options has no selection, and its date is always a selected date).
    	    mEventButton.setEnabled(mSpinner.getSelectedItemPosition() <= 0);

    	    // The event as it stood at open time is kept so Cancel can restore it. If it stays
    	    // null, Cancel deletes any event created in this dialog.
    	    if (mCalendarEventInfo.mEvent != null && mCalendarEventInfo.mEvent.active()) {
    	    	// Fetch the original calendar event so we can revert later.
    	    	mOriginalEvent = CalendarHelper.getCalendarEvent(
    	    			mContext, mCalendarEventInfo.mEvent.mId);
    	    	if (mOriginalEvent == null) 
    	    		Log.v(TAG, "mOrignalEvent = null");
    	    	else 
    	    		Log.v(TAG, "mOrignalEvent id = " + mOriginalEvent.mId + 
						", day = " + mOriginalEvent.mDay.toString());
    	    }
        }
    }
    
    @Override
    public void show() {
    	super.show();
    }

    /**
     * Any date change leaves an existing event on the old date, so it is flagged out of date.
     */
    public void onDateChanged(DatePicker view, int year, int month, int day) {
    	// The event is now out of date if the date changes.  
    	mDateChanged = true;
    	mEventOutOfDate = true;
        updateTitle(year, month, day);
    }
    
    /**
     * Also overwrites the stored initial date, so later reads of mInitial* see the new value.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
    	mInitialYear = year;
    	mInitialMonth = monthOfYear;
    	mInitialDay = dayOfMonth;
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Calendar.set only recomputes on getTime. Setting the three fields one by one therefore never
     * rolls over an in-between date; Jan 31 changed to Feb 28 does not pass through Feb 31.
     */
    protected void updateTitle(int year, int month, int day) {
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.MONTH, month);
        mCalendar.set(Calendar.DAY_OF_MONTH, day);
        this.setTitle(mDateFormat.format(mCalendar.getTime()));
    }
    
    /**
     * Chooses the title from the spinner. Types 2 and 3 show a fixed label, and type 1 shows the
     * picker's current date.
     */
    protected void updateTitle() {
        int dateType = getSelectedDateType();
        // Date type 3 is "none", 2 is "someday".
        if (dateType == ECLDate.DT_NONE)
            setTitle(ECLDate.EXT_NONE);
        else if (dateType == ECLDate.DT_SOMEDAY)
            setTitle(ECLDate.EXT_SOMEDAY_MAYBE);
        else
            updateTitle(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
    }
    
    /**
     * Only the picker's year, month and day are stored here.
     */
    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        int day = savedInstanceState.getInt(DAY);
        // The title is refreshed directly so it matches the restored date.
        mDatePicker.init(year, month, day, this);
        updateTitle(year, month, day);
    }
     
    //////////////////////////////////////////////////////////////
    // Enable or disable the date picker
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mDatePicker.setEnabled(position == 0);
        updateTitle();
        mEventButton.setEnabled(position == 0);
    }

    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * The event button has its own listener, so anything other than OK here is Cancel.
     */
    public void onClick(View v) {
        if (v == mOkButton) {
            // Clear the focus so the date selected gets set (for some reason it doesn't normally?):
            mDatePicker.clearFocus();
            ECLDate date;
            int dateType = getSelectedDateType();
            // "Someday" and "none" carry no year, month or day, only the type.
            if (dateType == ECLDate.DT_NONE || dateType == ECLDate.DT_SOMEDAY)
                date = new ECLDate(dateType);
            else
                date = new ECLDate(mDatePicker.getYear(), mDatePicker.getMonth(),
                        mDatePicker.getDayOfMonth());
            // The caller gets the date before any event cleanup below. A deleted event is not
            // reflected in what it receives.
            if (mCallBack != null)
                mCallBack.onDateSet(mDatePicker, date);
            
            // If we've lost the calendar event because someone deleted it, 
            // or the user has got rid of it, clear it.
            // If the date is no longer valid, delete the event too
            if (mCalendarEventInfo != null && mCalendarEventInfo.mEvent.active()) {
            	// We've lost the calendar event because someone deleted it
            	if (!CalendarHelper.eventExists(mContext, mCalendarEventInfo.mEvent.mId))
            		mCalendarEventInfo.mEvent.mId = null;
            	else if (dateType != ECLDate.DT_SELECTED_DATE) {
            		// We currently have an event but the date is no longer valid.
            		CalendarHelper.deleteEvent(mContext, mCalendarEventInfo.mEvent.mId);
            		// A null mId means "no event" to updateEventButton and addOrShowCalendarEvent.
            		mCalendarEventInfo.mEvent.mId = null; // Get rid of it.
            		Toast.makeText(mContext, R.string.event_deleted, Toast.LENGTH_LONG).show();
            	}
            }
            
        } else {
        	// Invalidate all changes.
        	if (mCalendarEventInfo != null && mCalendarEventInfo.mEvent.mId != null) {
	        	// Runs only when an event id exists. It either deletes an event created while the
	        	// dialog was open or writes the saved original back.
	        	if (mOriginalEvent == null) {
	           		// The original event didn't exist; revert back to that state and delete 
	           		// the calendar event if it exists.
	           		CalendarHelper.deleteEvent(mContext, mCalendarEventInfo.mEvent.mId);
	           		mCalendarEventInfo.mEvent.mId = null;
	           		Toast.makeText(mContext, R.string.event_deleted, Toast.LENGTH_LONG).show();
	          	} else {
	           		// Event needs reverting
	           		CalendarHelper.updateEvent(mContext, mOriginalEvent, false);
	           		mCalendarEventInfo.mEvent = mOriginalEvent;
	          	}
	       	}
        }
        dismiss();
    }
    
    /**
     * Maps a spinner position to a date type. With both options: pos 1 = 2 (someday), pos 2 = 3
     * (none). With "none" only: pos 1 = 3. A hidden spinner always gives 1.
     */
    protected int getSelectedDateType() {
        int pos = mSpinner.getSelectedItemPosition();
        int result;
        // 1 = date, 2 = someday, 3 = none
        if (getSpinnerView().getVisibility() == View.GONE || pos == 0)
            result = ECLDate.DT_SELECTED_DATE;
        else if (pos == 2)
            result = ECLDate.DT_NONE;
        else if (mSomedayAllowed)
            result = ECLDate.DT_SOMEDAY;
        else
            result = ECLDate.DT_NONE;
        // Returns 1, 2 or 3 only.
        return result;
    }
    
    /**
     * Get the spinner view (for sub-classes to override, or null if not applicable).
     * @return the View of the spinner, or null.
     */
    protected View getSpinnerView() {
        return mSpinner;
    }

    /**
     * With no event id, creates one in the preferred calendar. Otherwise checks that the calendar
     * and event still exist, then opens the event. forceShow is passed to insertEvent.
     */
    protected void addOrShowCalendarEvent(boolean forceShow) {
    	
    	boolean ok = false;
    	if (mCalendarEventInfo.mEvent.mId == null) {
    		// There is currently no such event.
    		// Get the preferred calendar, and create the event
    		AppPreferences prefs = new AppPreferences(mContext);
    		long calendarId = prefs.getPreferredCalendar();
    		// -1 means no preferred calendar is set, so nothing is created.
    		if (calendarId == -1) {
    			Toast.makeText(mContext, R.string.no_calendar_available, Toast.LENGTH_LONG).show();
    		} else {
    			mCalendarEventInfo.mEvent.mCalendarId = calendarId;
    	    	mCalendarEventInfo.mEvent.mDay = getEventDay();
    	    	CalendarHelper.insertEvent(mContext, mCalendarEventInfo.mEvent, forceShow);
    	    	ok = true;
    		}
    	} else {
    		// Check the calendar status
    		CalendarInfo calendarInfo = CalendarHelper.getCalendarInfo(mContext, mCalendarEventInfo.mEvent); 
    		if (calendarInfo.mStatus == CalendarInfo.CALENDAR_NOT_ACTIVE) {
    			String msg = String.format(mContext.getText(R.string.events_calendar_not_available).toString(),
    					calendarInfo.mName);
    			Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    		} else if (calendarInfo.mStatus == CalendarInfo.CALENDAR_OR_EVENT_DOES_NOT_EXIST) {
    			// Event has been deleted.  Alert user.
    			TextDialog dlg = new TextDialog(mContext, R.string.app_name, 
    					R.string.event_has_been_removed, this, 0);
    			// Closing this notice calls onResult. The id is cleared first so that call takes
    			// the create path and adds a fresh event.
    			dlg.show();
    			mCalendarEventInfo.mEvent.mId = null;
    			updateEventButton();
    			
    		} else
    		{
    			// Get up-to-date event &&
    			// The preferred calendar is still there, edit the event
    			
    			// This gets any changes made by the user to the event
				mCalendarEventInfo.mEvent = CalendarHelper.getCalendarEvent(mContext, mCalendarEventInfo.mEvent.mId);
    			// The event is re-read just above so later reverts and button text use the user's
    			// latest edits.
    			CalendarHelper.showCalendarEvent(mContext, mCalendarEventInfo.mEvent);
    			ok = true;
    		}
    	}
    	// Flags change only when an event was actually created or shown.
    	if (ok) {
    		mEventChanged = true;
    		mEventOutOfDate = false;
    		updateEventButton();
    	}
	}
    
    /** 
     * Gets the date the event should be, based on the 
     * user's input.
     * @return Day value.
     */
	protected Day getEventDay() {
    	// Always uses the picker's date. The event button is enabled only when the spinner is at
    	// position 0.
    	return new Day(mDatePicker.getYear(), 
        		mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
    }

	/**
	 * mCalendarEventInfo and its mEvent must be non-null. The label depends only on whether mId is
	 * set.
	 */
	protected void updateEventButton() {
		// Update the state to show "Add event", "Edit event"
		assert mCalendarEventInfo != null : "mCalendarEventInfo is null!";
		if (mCalendarEventInfo.mEvent.mId != null)
			mEventButton.setText(R.string.edit_calendar_event);
		else
			mEventButton.setText(R.string.add_calendar_event);
	}
	
	/**
	 * The only TextDialog this class creates is the removed-event notice, so any TextDialog result
	 * creates a new event.
	 */
	public void onResult(Object sender, int result) {
		// Got a result from a text prompt.  If the user has 
		// has announced that an event has been removed, 
		// we want to open up a new event.
		if (sender instanceof TextDialog) {
			addOrShowCalendarEvent(true);
		}
	}
		
	/**
	 * False when no event info was given or it is switched off. All event handling depends on
	 * this.
	 */
	protected boolean calendarEventsEnabled() {
		return mCalendarEventInfo != null && mCalendarEventInfo.mEnabled;
	}
}
