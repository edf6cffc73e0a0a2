/*
 * Edits one action record in a five-tab form. It creates a new record when the intent action is
 * ACTION_INSERT, and otherwise loads the row named by the intent's data URI. onCreate runs a fixed
 * sequence (build tabs, wire controls, open the record cursor and lookup providers, copy data into
 * controls, set the title, then apply any saved instance state), and each step relies on views and
 * fields set by earlier ones. Status, duration, focus and project are held as ids in fields and
 * only mirrored on buttons, while dates and alarm settings live as button text that is parsed back
 * when saving. Saving validates the inputs, writes the record with its context and contact links,
 * reconciles the alarm, and in edit mode may ask whether linked calendar events should follow
 * changed dates or names before closing; deleting and cancelling likewise offer to remove related
 * calendar events.
 */
package com.dordador.sales.goals.full.activities.forms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.ClipboardManager;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.adapters.ContactAdapter;
import com.dordador.sales.goals.full.activities.adapters.ContextAdapter;
import com.dordador.sales.goals.full.database.DatabaseInfo;
import com.dordador.sales.goals.full.dialogs.DatePickerDialog3;
import com.dordador.sales.goals.full.dialogs.RadioBtnDialog;
import com.dordador.sales.goals.full.interfaces.OnResultListener;
import com.dordador.sales.goals.full.managers.HelpManager;
import com.dordador.sales.goals.full.managers.HelpRecord;
import com.dordador.sales.goals.full.providers.ActionStatuses;
import com.dordador.sales.goals.full.providers.Durations;
import com.dordador.sales.goals.full.providers.Focuses;
import com.dordador.sales.goals.full.providers.base.SimpleIconProvider;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarEvent;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarEventInfo;
import com.dordador.sales.goals.full.providers.extended.calendar.CalendarHelper;
import com.dordador.sales.goals.full.providers.extended.calendar.Day;
import com.dordador.sales.goals.full.types.ECLDate;
import com.dordador.sales.goals.full.types.ECLTime;
import com.dordador.sales.goals.full.utils.AlarmHelper;

import java.util.ArrayList;

public class ActionForm extends TabActivity implements DatePickerDialog3.OnDateSetListener3, 
    										TimePickerDialog.OnTimeSetListener,
    										ContactAdapter.ActionNameProvider,
    										OnResultListener, AdapterView.OnItemSelectedListener {

    //Bundle extras
	public static final String BE_PROJECT_ID = "projectId";
	/**
	 * Like BE_PROJECT_ID, read only in insert mode by getData; the context id passed here becomes
	 * the new action's first assigned context.
	 */
	public static final String BE_CONTEXT_ID = "contextId";
	/**
	 * Read the same way in insert mode; the contact id is added to the contact adapter before the
	 * form is shown.
	 */
	public static final String BE_CONTACT_ID = "contactId";
	
    /**
     * Option menu item ids dispatched by onOptionsItemSelected; MENU_DELETE and MENU_RESTORE are
     * added only when an existing record is edited.
     */
    protected static final int MENU_DELETE = 1;
    protected static final int MENU_CONFIRM = 2;
    protected static final int MENU_CANCEL = 3;
    protected static final int MENU_HELP = 4;
    protected static final int MENU_RESTORE = 5;
    protected static final int MENU_COPY = 6;
    protected static final int MENU_LINKS_CLICKABLE = 7;
    protected static final int MENU_DELETE_ALL_EVENTS = 8;

    /**
     * Holds the preferred calendar id, read when the calendar spinner is built and rewritten on
     * every spinner selection.
     */
    protected AppPreferences mPrefs;
    
    /**
     * True when the launching intent's action is ACTION_INSERT; it decides between insert and
     * update, which menu items appear, and whether calendar-event changes are checked on save.
     */
    protected boolean mInsertMode;
    /**
     * Data URI of the edited record; stays null in insert mode, where saving inserts into
     * Consts.ACTIONS_URI instead.
     */
    protected Uri mUri;
    /**
     * Id of the edited row, or in insert mode the id the new row is expected to get from
     * setRecordId; context links, contact links and the alarm are all keyed by it.
     */
    protected int mRecordId = -1;
    /**
     * Single-row cursor over the edited record, null in insert mode, which updateRepeatControls
     * uses to choose defaults. Column indexes read later follow the actionCols order in
     * prepareQueries.
     */
    protected Cursor mCursor;
    protected EditText mActionName;
    protected Button mFocusDateBtn;
    protected Button mDueDateBtn;
    /**
     * The date or time button whose picker dialog is open; onDateSet and onTimeSet write the
     * chosen value into it, so it must be set before each dialog is shown.
     */
    protected Button mActiveControl;
    protected ImageButton mAddContextBtn;
    private ImageButton mAddContactBtn;
    protected int mProjectId;    
    /**
     * Selected ids for status, duration and focus; the buttons only display them, and
     * getContentValues writes these fields rather than any button text.
     */
    protected int mStatusId;
    protected int mDurationId;
    protected int mFocusId;
    /**
     * Inbox and next-action flags copied from the record (1 and 0 for a new action) and written
     * back unchanged, unless mResetIsNextAction forces next-action to 0.
     */
    protected int mInbox;
    protected int mNextAction;
    protected ListView mContextList;
    protected ListView mContactList;
    
    protected ActionStatuses mStatuses;
    protected SimpleIconProvider mDurations;
    protected Focuses mFocuses;
    
    protected Button mStatusBtn, mDurationBtn, mFocusBtn;
    protected Button mProjectBtn;
    protected EditText mNote;
    private CheckBox mNotifyCheckbox;
    private Button mNotifyDateBtn, mNotifyTimeBtn;
    /**
     * Both adapters keep assignments in memory until saveData calls updateDatabase; their state is
     * also carried through instance-state bundles and the repeat-in-advance intent.
     */
    protected final ContextAdapter mContextAdapter = new ContextAdapter();
    protected final ContactAdapter mContactAdapter = new ContactAdapter();
    
    /**
     * Result of the last validateData call; when false, mRequiredFieldsMsgId holds the string
     * resource for the first rule that failed.
     */
    protected boolean mRequiredFieldsOk;
    protected int mRequiredFieldsMsgId;
    
    /**
     * Set after a different project is picked, so the saved record gets its next-action flag
     * cleared.
     */
    protected boolean mResetIsNextAction = false;
    /**
     * When true, onSaveInstanceState skips adapter and control state; it is true while the
     * startActivityForResult calls that open pickers or the contact viewer are running.
     */
    protected boolean mDoNotSaveWindowState = false;
    
    /**
     * True for a standard notification, false for a popup window; stored in the notify column as 1
     * or 2 when the alarm checkbox is ticked.
     */
    protected boolean mAlarmStandardNotification = true;
    protected CheckBox mRepeat;
    protected RadioButton mRepeatDays, mRepeatWeeks, mRepeatMonths, mRepeatYears;
    protected TextView mRepeatValue;
    
    //Creating alarm
	protected int mPrevAlarm;
	/**
	 * Notify value, date and time as loaded from the record; setAlarm compares the new settings
	 * against them to decide whether to remove, replace or keep the alarm. mPrevAlarm stays 0 for
	 * a new action.
	 */
	protected ECLDate mPrevAlarmDate;
	protected ECLTime mPrevAlarmTime;
	
	/**
	 * Name as loaded; checkEvents compares the current name with it to detect a rename.
	 */
	protected String mPrevActionName;
	
    //Bundle state
    protected final String PROJECT_ID = "projectId";
    protected final String STATUS_ID = "statusId";
    protected final String DURATION_ID = "durationId";
    protected final String FOCUS_ID = "focusId";
    protected final String FOCUS_DATE = "focusDate";
    protected final String DUE_DATE = "dueDate";
    protected final String ALARM_DATE = "alarmDate";
    protected final String ALARM_TIME = "alarmTime";
    protected final String ALARM_STANDARD_NOTIFICATION = "alarmStdNot";
    
	/**
	 * Tag put on the notify checkbox while getData sets its state; the listener compares tags by
	 * reference, which matches because this same Integer object is what gets stored as the tag.
	 */
	protected final Integer DISABLE_ON_CHECKED_CHANGED = 1;
	
	//Menu
	protected MenuItem mMenuLinksClickable;
	
	//Calendar events
	protected CalendarEvent mStartEvent, mEndEvent;
	/**
	 * Calendar events as they were at load time; an empty CalendarEvent is used when none was
	 * linked or fetching returned null, so active() can be called without null checks. Comparing
	 * them with mStartEvent and mEndEvent shows which events were created during this session.
	 */
	protected CalendarEvent mOrigStartEvent, mOrigEndEvent;
	/**
	 * Focus and due button texts as loaded, set only in edit mode; checkEvents compares the
	 * current texts with them.
	 */
	protected String mOrigStartDate, mOrigEndDate;
	/**
	 * Parallel lists filled from the calendar query, so spinner position i maps to
	 * mCalendarIds.get(i). When no calendar exists, the names list holds one message entry while
	 * the ids list stays empty.
	 */
	protected ArrayList<String> mCalendarNames = new ArrayList<String>();
	protected ArrayList<Long> mCalendarIds = new ArrayList<Long>();
	protected Spinner mCalendarSpinner;
	/**
	 * Set once any focus or due date picker is opened; cancel looks for newly created events only
	 * when it is true.
	 */
	protected boolean mEventsChanged = false;
	
    /**
     * Search intents close the form at once. The remaining steps run in order: views must be
     * inflated before prepareControls finds them, prepareQueries creates the cursor and providers
     * that getData reads, and restoreInstanceState runs last so saved values replace freshly
     * loaded ones.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(Intent.ACTION_SEARCH.equals(getIntent().getAction())){
            finish();
            return;
        }
        mPrefs = new AppPreferences(this);
        
        //Check the intent action and data
        mInsertMode = Intent.ACTION_INSERT.equals(getIntent().getAction());
        
        createTabs();
        
        prepareControls();
        
        prepareQueries(savedInstanceState);
        
        getData();
        
        updateTitle();
        
        restoreInstanceState(savedInstanceState);
    }
    
    protected void createTabs(){
	    TabHost tabHost = getTabHost();
	    //Inflate the main view
	    LayoutInflater inflater = LayoutInflater.from(this);
	    // Inflates every tab layout into the tab host's content view, so each setContent below can
	    // refer to its layout by id.
	    inflater.inflate(R.layout.action_form_tabs, tabHost.getTabContentView(), true); 
	    //Add tabs in the main layout	
        tabHost.addTab(tabHost.newTabSpec((String) getResources().getText(R.string.action1))
        	      .setIndicator(getResources().getText(R.string.action1), getResources().getDrawable(R.drawable.action_42))
        	      .setContent(R.id.action_form_action_tab_layout_scroll));
        tabHost.addTab(tabHost.newTabSpec((String) getResources().getText(R.string.context))
          	      .setIndicator(getResources().getText(R.string.context), getResources().getDrawable(R.drawable.context_42))
          	      .setContent(R.id.action_form_contexts_tab_layout));
        tabHost.addTab(tabHost.newTabSpec((String) getResources().getText(R.string.contacts))
                  .setIndicator(getResources().getText(R.string.contacts), getResources().getDrawable(R.drawable.contacts_42))
                  .setContent(R.id.action_form_contacts_tab_layout));
        tabHost.addTab(tabHost.newTabSpec((String) getResources().getText(R.string.note))
                  .setIndicator(getResources().getText(R.string.note), getResources().getDrawable(R.drawable.notify_42))
                  .setContent(R.id.action_form_note_tab_layout));
        tabHost.addTab(tabHost.newTabSpec((String) getResources().getText(R.string.more))
        		.setIndicator(getResources().getText(R.string.more), getResources().getDrawable(R.drawable.more_32_mp_no_bg))
        		.setContent(R.id.action_form_more_tab_layout_scroll));
        //For database id 0 the note tab is shown first
    	if(DatabaseInfo.getDatabaseId() == Consts.GUIDED_TOUR_DB){
    		// Index 3 is the fourth tab added, the note tab.
    		tabHost.setCurrentTab(3);
    	}
        //In edit mode the tab host gets the focus
        if(!mInsertMode && DatabaseInfo.getDatabaseId() != Consts.GUIDED_TOUR_DB){
        	// Gives initial focus to the tab host rather than to an input field.
        	tabHost.requestFocus();
        }
    }
    
    /**
     * Finds the form's views and attaches listeners that forward to methods of this class, so the
     * behaviour lives in those methods. It also loads the device calendars into the spinner, which
     * needs mPrefs from onCreate.
     */
    protected void prepareControls(){
        mActionName = (EditText) findViewById(R.id.ActionName);
        mFocusDateBtn = (Button)findViewById(R.id.action_form_from_date_button);
		mFocusDateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickDateOrTime(mFocusDateBtn);
			}
        }); 
		mDueDateBtn = (Button)findViewById(R.id.action_form_due_date_button);
		mDueDateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickDateOrTime(mDueDateBtn);
			}
        });
		Button okBtn = (Button)findViewById(R.id.action_form_ok_button);
		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// false marks an explicit OK, so invalid input shows a dialog instead of closing
				// the form.
				saveDataAndCloseWindow(false);
			}
        });
		Button cancelBtn = (Button)findViewById(R.id.action_form_cancel_button);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
        });
        
        mStatusBtn = (Button) findViewById(R.id.StatusButton);
	    mStatusBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	changeStatus();
	        }
	    });
        // A long press resets to Consts.ACTION_STATUS_DEFAULT; the duration and focus buttons
        // follow the same click and long-click pattern.
        mStatusBtn.setOnLongClickListener(new View.OnLongClickListener() {
	        public boolean onLongClick(View v) {
	        	defaultStatus();
	        	return true;
	        }
	   }); 
        
        mDurationBtn = (Button) findViewById(R.id.DurationButton);
	    mDurationBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	changeDuration();
	        }
	    });
        mDurationBtn.setOnLongClickListener(new View.OnLongClickListener() {
	        public boolean onLongClick(View v) {
	        	defaultDuration();
	        	return true;
	        }
	   }); 
        
        mFocusBtn = (Button) findViewById(R.id.FocusButton);
	    mFocusBtn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	changeFocus();
	        }
	    });
        mFocusBtn.setOnLongClickListener(new View.OnLongClickListener() {
	        public boolean onLongClick(View v) {
	        	defaultFocus();
	        	return true;
	        }
	   }); 
        
        mNote = (EditText) findViewById(R.id.NoteEditText);
        // The note starts in editing mode; the links-clickable menu item toggles it.
        mNote.setLinksClickable(false);        

        mProjectBtn = (Button)findViewById(R.id.project_button);
        mProjectBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		// Request code 1 marks the project picker, which returns the chosen project id as
        		// its result code.
        		mDoNotSaveWindowState = true;
        		Intent pickIntent = 
        			new Intent(Intent.ACTION_PICK, 
        					ContentUris.withAppendedId(Consts.PROJECTS_URI, mProjectId));
        		startActivityForResult(pickIntent, 1);
        		mDoNotSaveWindowState = false;
        	}
        }); 
        
        mNotifyCheckbox = (CheckBox) findViewById(R.id.ActionFormNotificationCheckbox);
        //The tag suppresses the dialog while the state is set from code
        mNotifyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A user tick opens the notification type dialog with option 1 (standard) or 2
				// (popup) preselected, and onResult stores the choice. An untick, or a tick while
				// the suppressing tag is set, opens nothing.
				if(isChecked && (buttonView.getTag() != DISABLE_ON_CHECKED_CHANGED)){
			    	RadioBtnDialog dlg = new RadioBtnDialog(
			    			ActionForm.this, ActionForm.this, 
							R.string.notification_type, R.string.standard_notification, 
							R.string.popup_window_notification, R.string.notification_type_title, true, 
							mAlarmStandardNotification?1:2);
					dlg.show(); 	
				}
            }
        });
        mNotifyDateBtn = (Button)findViewById(R.id.ActionFormButtonNotificationDate);
		mNotifyDateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickNotifyDateOrTime(mNotifyDateBtn);
			}
        }); 
		mNotifyTimeBtn = (Button)findViewById(R.id.ActionFormButtonNotificationTime);
		mNotifyTimeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickNotifyDateOrTime(mNotifyTimeBtn);
			}
        });
		mRepeat = (CheckBox) findViewById(R.id.action_form_repeatable_checkbox);
		mRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	enableRepeatControls();
            }
	    });
		mRepeatValue = (TextView) findViewById(R.id.action_form_repeatable_value);
		mRepeatDays = (RadioButton) findViewById(R.id.action_form_repeatable_radio_button_days);
		mRepeatWeeks = (RadioButton) findViewById(R.id.action_form_repeatable_radio_button_weeks);
		mRepeatMonths = (RadioButton) findViewById(R.id.action_form_repeatable_radio_button_months);
		mRepeatYears = (RadioButton) findViewById(R.id.action_form_repeatable_radio_button_years);
		
		// Applies the initial enabled state, because the checkbox listener fires only on later
		// changes.
		enableRepeatControls();
		
		Spinner s = (Spinner) findViewById(R.id.action_form_more_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
			this, R.array.action_form_more_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(adapter);
		
		//---CALENDAR----------------------------------------------------------
		//Get all accessible calendars
		Cursor cursor = CalendarHelper.getCalendars(this);
		// Column 0 is the calendar id and column 1 its name; a null cursor leaves both lists
		// empty.
		if(cursor != null){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				mCalendarIds.add(cursor.getLong(0));
				mCalendarNames.add(cursor.getString(1));
				cursor.moveToNext();
			}
			cursor.close();
		}
		
		//Prepare the spinner
		mCalendarSpinner = (Spinner)findViewById(R.id.action_from_calendar_spinner);	
		int idx = 0;
		// Selects the stored preferred calendar, falling back to the first when indexOf gives -1.
		// Example: with ids [4, 7], preferred 7 selects index 1 and preferred 9 selects index 0.
		if(mCalendarIds.size() > 0){
			long preferredCalendar = mPrefs.getPreferredCalendar();
			idx = mCalendarIds.indexOf(preferredCalendar);
			idx = (idx == -1)?0:idx;
		}else{
			// With no calendars the spinner shows one disabled message entry, and onItemSelected
			// then stores -1.
			mCalendarNames.add(getText(R.string.no_calendar_available).toString());
			mCalendarSpinner.setEnabled(false);
		}
		ArrayAdapter<String> calAdapter = 
			new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCalendarNames);
		calAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCalendarSpinner.setAdapter(calAdapter);
		mCalendarSpinner.setPrompt(getText(R.string.choose_preferred_calendar));
		mCalendarSpinner.setSelection(idx);		
		mCalendarSpinner.setOnItemSelectedListener(this);
		
		//--------------------------------------------------------------------
		Button repeatinadvance = (Button) findViewById(R.id.repeat_in_advance);
		repeatinadvance.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				repeatInAdvance();
			}
		});
    }
         
    /**
     * Opens the record cursor in edit mode or reserves a new id in insert mode, creates the
     * status, duration and focus providers, and binds both assignment adapters to mRecordId. After
     * a recreate, it restores the adapters' unsaved in-memory state from the bundle.
     */
    protected void prepareQueries(Bundle savedInstanceState){
        //prepare the Cursor (in insert mode only the new record id is needed)
        if(mInsertMode){
        	setRecordId();
        }else{
        	mUri = getIntent().getData();
        	// The record id is the URI's last path segment, so a data URI ending in /42 gives 42.
        	mRecordId = Integer.valueOf(mUri.getLastPathSegment());
            // Column order matters: getData and updateRepeatControls read these by index, with 14
            // and 15 the repeat settings and 16 and 17 the calendar event ids.
            String[] actionCols = {
            	"e._id", "e.name", "t.startDate", "t.deadlineDate", "asi._id statusId", "du._id durationId", "fi._id focusId", 
            	"e.note", "t.projectId", "a.inbox", "a.isNextActions", "a.notify", "a.notDate", "a.notTime", "repeatKind", "repeatHowManyTimeUnits",
            	"a.startDateEventId", "a.deadlineDateEventId"};
           	mCursor = managedQuery(mUri, 
           			actionCols, 
        			"e._id=?", new String[]{""+mRecordId}, null);
        	
            // An empty result means the id no longer exists; the user is told and the form is
            // closed.
            if(!mInsertMode && (mCursor.getCount() == 0)){
            	Toast.makeText(this, R.string.action_not_found, Toast.LENGTH_LONG).show();
            	finish();
            }
            mCursor.moveToFirst();
        }
        mStatuses = new ActionStatuses(getContentResolver(), this.getResources());
        mDurations = new Durations(getContentResolver(), this.getResources());
        mFocuses = new Focuses(getContentResolver(), this.getResources());
        
        
        //---CONTEXTS--------------------------------------------------------
        mAddContextBtn = (ImageButton) findViewById(R.id.ContextsAddButton);
        mAddContextBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		addContext();
        	}
        });		
        
        //assign the cursor with the context records
        mContextAdapter.prepare(this, mRecordId);
        
        //fill the adapter with the state (because was not saved in database) 
        if(savedInstanceState != null){
        	// Runs after prepare, so the saved state is applied on top of what the adapter
        	// prepared for this id.
        	mContextAdapter.restoreState(savedInstanceState);
        }
        
        mContextList = (ListView) findViewById(android.R.id.list);
    	mContextList.setAdapter(mContextAdapter);
    	//---/CONTEXTS-------------------------------------------------------
    	
    	
    	
    	//---CONTACTS--------------------------------------------------------
        mAddContactBtn = (ImageButton) findViewById(R.id.ContactsAddButton);
        mAddContactBtn.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		addContact();
        	}
        });		
        
        //assign the cursor with the contact records
        mContactAdapter.prepare(this, mRecordId);
        
        //fill the adapter with the state (because was not saved in database) 
        if(savedInstanceState != null){
        	mContactAdapter.restoreState(savedInstanceState);
        }
        
        mContactList = (ListView) findViewById(R.id.contacts_list);
    	mContactList.setAdapter(mContactAdapter);
    	mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				mDoNotSaveWindowState = true;
				Intent intent;
				// Build.VERSION.SDK is the API level as a string. Above DONUT the ContactsContract
				// URI is used, otherwise the legacy People URI, and arg3 is the clicked row id.
				if(Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT){
					intent = new Intent(Intent.ACTION_VIEW, 
            				Uri.parse(ContactAdapter.ContactsContract_Contacts_CONTENT_URI+"/"+arg3));
				}else{
					intent = new Intent(Intent.ACTION_VIEW, 
            				Uri.parse(Contacts.People.CONTENT_URI+"/"+arg3));
				}
				startActivityForResult(intent, 3);
				mDoNotSaveWindowState = false;
			}
    	});
    	// The contact adapter asks this form for the current action name through getActionName.
    	mContactAdapter.setActionNameProvider(this);
    	mContactAdapter.setListView(mContactList);
}
         
    /**
     * The title is the app name followed by an insert or edit suffix.
     */
    protected void updateTitle(){
    	String appName = getResources().getText(R.string.app_name).toString();
		if(mInsertMode){
			setTitle(appName + " - " + getText(R.string.action_form_title_insert));
		}else{
			setTitle(appName + " - " + getText(R.string.action_form_title_edit));
		}
    }
    
    /**
     * Builds the column values for the action row. With a null actionName every other argument is
     * replaced by values read from the buttons and checkbox, which are then validated; the values
     * are built either way, so callers must check mRequiredFieldsOk. With a name given, the
     * arguments are used as passed and nothing is validated here.
     */
    protected ContentValues getContentValues(
    		String actionName, ECLDate startDate, ECLDate endDate, 
    		Boolean alarm, ECLDate alarmDate, ECLTime alarmTime){
    	if(actionName == null){
    		//Read the data from the controls
    	    startDate = ECLDate.parseExt(mFocusDateBtn.getText().toString());
    	    endDate = ECLDate.parseExt(mDueDateBtn.getText().toString());
    	    alarm = mNotifyCheckbox.isChecked();
    	    alarmDate = ECLDate.parseExt(mNotifyDateBtn.getText().toString());
    	    alarmTime = ECLTime.parseExt(mNotifyTimeBtn.getText().toString());
        	
        	
        	//and validate them
    	    actionName = mActionName.getText().toString();
    	    validateData(actionName, startDate, endDate, alarm, alarmDate, alarmTime);
    	}
        
        ContentValues values = new ContentValues();
        // In insert mode this is the id reserved by setRecordId, so the row is inserted under the
        // same id the adapters and alarm use.
        values.put("_id", mRecordId);
        values.put("name", actionName);
        values.put("startDate", startDate.asStringInt());
        values.put("deadlineDate", endDate.asStringInt());
        values.put("status", mStatusId);
        values.put("durationHours", mDurationId);
        values.put("focusId", mFocusId);
        values.put("projectId", mProjectId);
        values.put("note", mNote.getText().toString());
        values.put("inbox", mInbox);
        values.put("isNextActions", mNextAction);
        //0 - none, 1 - standard notification, 2 - popup window
        values.put("notify", alarm?(mAlarmStandardNotification?1:2):0);
        values.put("notDate", alarmDate.asStringInt());
        values.put("notTime", alarmTime.asStringInt());
        // Overrides the next-action value put above once a different project has been picked.
        if(mResetIsNextAction){
        	values.put("isNextActions", 0);
        }
        
        //Repeatability
        values.put("repeatKind", getRepeatKind());
        
        // Empty or non-numeric text in the repeat field is stored as NULL; for example "3" gives 3
        // while "" gives null.
        try{
        	values.put("repeatHowManyTimeUnits", 
        	Integer.valueOf(mRepeatValue.getText().toString()));
        }catch(Exception e){
        	values.putNull("repeatHowManyTimeUnits");
        }
        
        // Stores the ids kept in mStartEvent and mEndEvent, which getData loads and the date
        // pickers' dialogs may change.
        values.put("startDateEventId", mStartEvent.mId);
    	values.put("deadlineDateEventId", mEndEvent.mId);
        
        return values;
    }
    
    /**
     * Parses and validates the form, then returns silently if validation failed;
     * saveDataAndCloseWindow reads mRequiredFieldsOk afterwards to decide what to show. On success
     * it writes the action row first, then the context and contact links, then reconciles the
     * alarm, all keyed by mRecordId.
     */
    protected void saveData(){
    	
    	//Read the data from the controls
	    ECLDate startDate = ECLDate.parseExt(mFocusDateBtn.getText().toString());
	    ECLDate endDate = ECLDate.parseExt(mDueDateBtn.getText().toString());
	    boolean alarm = mNotifyCheckbox.isChecked();
	    ECLDate alarmDate = ECLDate.parseExt(mNotifyDateBtn.getText().toString());
	    ECLTime alarmTime = ECLTime.parseExt(mNotifyTimeBtn.getText().toString());
    	
    	
    	//and validate them
	    String actionName = mActionName.getText().toString();
	    validateData(actionName, startDate, endDate, alarm, alarmDate, alarmTime);
        if(!mRequiredFieldsOk){
        	return;
        }
        
    	ContentValues values = getContentValues(actionName, startDate, endDate, alarm, alarmDate, alarmTime);
        
        //Save the record
        if(mInsertMode){
        	getContentResolver().insert(Consts.ACTIONS_URI, values);
        }else{
	       	getContentResolver().update(mUri, values, null, null);
        }
        
        //save also the contexts
		if(mInsertMode){
			// A new action's adapters receive the reserved id before their links are written.
			mContextAdapter.setActionId(mRecordId); 
		}
		mContextAdapter.updateDatabase();
		
		//save also the contacts
		if(mInsertMode){
			mContactAdapter.setActionId(mRecordId); 
		}
		mContactAdapter.updateDatabase();
		
		// Compares the new alarm settings with the loaded ones; see setAlarm.
		setAlarm(mNotifyCheckbox.isChecked(), alarmDate, alarmTime);
		
    }

    /**
     * Fills the controls and id fields from the cursor's current row in edit mode, or with
     * defaults in insert mode, then loads the original calendar events for later comparison. The
     * restore menu item also calls it, so mStartEvent and mEndEvent are recreated on every call.
     */
    protected void getData(){
    	Log.v("goals", "getData()");
    	
    	//Some initialization
    	mStartEvent = new CalendarEvent();
    	mEndEvent = new CalendarEvent();
    	
    	if(mInsertMode || (mCursor.getCount() > 0)){
	    	if(!mInsertMode){
		    	// Indexes follow actionCols: 1 name, 2 and 3 dates, 4 to 6 status, duration and
		    	// focus ids, 7 note, 9 and 10 flags, 11 to 13 alarm.
		    	mPrevActionName = mCursor.getString(1);
	    		mActionName.setTextKeepState(mCursor.getString(1));
	    		mFocusDateBtn.setText(ECLDate.intToExt(mCursor.getString(2)));
	    		mOrigStartDate = mFocusDateBtn.getText().toString();
	    		mDueDateBtn.setText(ECLDate.intToExt(mCursor.getString(3)));
	    		mOrigEndDate = mDueDateBtn.getText().toString();
	    		mStatusId = mCursor.getInt(4);
	    		mStatuses.moveTo(mStatusId);    		
	    		mDurationId = mCursor.getInt(5);
	    		mDurations.moveTo(mDurationId);
	    		mFocusId = mCursor.getInt(6);
	    		mFocuses.moveTo(mFocusId);
	    		mNote.setText(mCursor.getString(7));
	    		mInbox = mCursor.getInt(9);
	    		mNextAction = mCursor.getInt(10);
	    		mPrevAlarm = mCursor.getInt(11);
	    		// The tag keeps the checkbox listener from opening the notification dialog while
	    		// the loaded state is applied.
	    		mNotifyCheckbox.setTag(DISABLE_ON_CHECKED_CHANGED); 
	    		mNotifyCheckbox.setChecked(mPrevAlarm>0);
	    		mNotifyCheckbox.setTag(null); 
	    		// Notify values are 0 none, 1 standard and 2 popup, as in getContentValues; a
	    		// record without an alarm defaults to standard.
	    		mAlarmStandardNotification = (mPrevAlarm == 0) || (mPrevAlarm == 1);
	    		mPrevAlarmDate = ECLDate.parseInt(mCursor.getString(12));
				mNotifyDateBtn.setText(mPrevAlarmDate.asStringExt());				
				mPrevAlarmTime = ECLTime.parseInt(mCursor.getString(13));
				mNotifyTimeBtn.setText(mPrevAlarmTime.asStringExt());
				// Days is checked first as the fallback when the stored repeat kind matches none
				// of the units.
				mRepeatDays.setChecked(true);
				// NULL event columns leave the events empty.
				if(!mCursor.isNull(16)){
					mStartEvent.mId = mCursor.getLong(16); 
				}
				if(!mCursor.isNull(17)){
					mEndEvent.mId = mCursor.getLong(17);
				}
	    	}else{
	    		mFocusDateBtn.setText(ECLDate.EXT_NONE);
	    		mDueDateBtn.setText(ECLDate.EXT_NONE);
	    		
	    		// A "delegated" extra starts the new action as delegated; otherwise it takes the
	    		// provider's first status. Duration and focus also default to their providers'
	    		// first entries.
	    		if(getIntent().hasExtra("delegated")){
	    			mStatusId = Consts.ACTION_STATUS_DELEGATED;
	    		}else{
	    			mStatuses.moveToFirst();
	    			mStatusId = mStatuses.getId();
	    		}
	    		mDurations.moveToFirst();
	    		mDurationId = mDurations.getId();
	    		mFocuses.moveToFirst();
	    		mFocusId = mFocuses.getId();
	    		// New actions start in the inbox and are not marked as next action.
	    		mInbox = 1;
	    		mNextAction = 0;
	    		if(getIntent().hasExtra("someday_action")){
	    			mFocusDateBtn.setText(ECLDate.EXT_SOMEDAY_MAYBE);
	    		}
	    	}
	    	updateStatusBtn();
	    	updateDurationBtn();
	    	updateFocusBtn();
	    	updateCalendarEventIcon();
	    	
	    	if(mInsertMode){
		    	// Without a project extra, a new action goes to the inbox project.
		    	if(getIntent().hasExtra(BE_PROJECT_ID)){
		    		mProjectId = getIntent().getExtras().getInt(BE_PROJECT_ID);
		    	}else{
		    		mProjectId = Consts.INBOX_PROJECT_ID;
		    	}
		    	if(getIntent().hasExtra(BE_CONTEXT_ID)){
		    		int contextId = getIntent().getExtras().getInt(BE_CONTEXT_ID);
		    		mContextAdapter.addItem(contextId);
		    	}
		    	if(getIntent().hasExtra(BE_CONTACT_ID)){
		    		int contactId = getIntent().getExtras().getInt(BE_CONTACT_ID);
		    		mContactAdapter.addItem(contactId);
		    	}
	    	}else{
	    		mProjectId = mCursor.getInt(8);
	    	}
	    	updateProject();
	    	
	    	updateRepeatControls();
	    }
    	
    	// Fetches the linked events from the calendar; getCalendarEvent may return null, which is
    	// replaced by an empty event so later active() calls need no null checks.
    	if(mStartEvent.active()){
    		mOrigStartEvent = CalendarHelper.getCalendarEvent(this, mStartEvent.mId);
    	}else{
    		mOrigStartEvent = new CalendarEvent();
    	}
    	if(mOrigStartEvent == null){
    		mOrigStartEvent = new CalendarEvent();
    	}
    	if(mEndEvent.active()){
    		mOrigEndEvent = CalendarHelper.getCalendarEvent(this, mEndEvent.mId);
    	}else{
    		mOrigEndEvent = new CalendarEvent();
    	}
    	if(mOrigEndEvent == null){
    		mOrigEndEvent = new CalendarEvent();
    	}
    	
    }
    
    /**
     * Cycles to the status after the current id in the provider's order, then refreshes the
     * button; duration and focus cycle the same way.
     */
    protected void changeStatus(){
    	mStatuses.moveToNext(mStatusId);
    	mStatusId = mStatuses.getId();
    	updateStatusBtn();
    }
    
    /**
     * Skips the refresh when the status is already the default.
     */
    protected void defaultStatus(){
    	if(mStatusId != Consts.ACTION_STATUS_DEFAULT){
    		mStatusId = Consts.ACTION_STATUS_DEFAULT;
    		updateStatusBtn();
    	}
    }
   
    protected void changeDuration(){
    	mDurations.moveToNext(mDurationId);
    	mDurationId = mDurations.getId();
    	updateDurationBtn();
    }
    
    protected void defaultDuration(){
    	if(mDurationId != Consts.DURATION_DEFAULT){
    		mDurationId = Consts.DURATION_DEFAULT;
    		updateDurationBtn();
    	}
    }
   
    protected void changeFocus(){
    	mFocuses.moveToNext(mFocusId);
    	mFocusId = mFocuses.getId();
    	updateFocusBtn();
    }
    
    protected void defaultFocus(){
    	if(mFocusId != Consts.FOCUS_DEFAULT){
    		mFocusId = Consts.FOCUS_DEFAULT;
    		updateFocusBtn();
    	}
    }

    /**
     * Moves the provider to the current id before reading its icon and label, because the
     * provider's position is shared with the cycling methods.
     */
    protected void updateStatusBtn(){
    	mStatuses.moveTo(mStatusId);
	    mStatusBtn.setCompoundDrawables(
	    		null, mStatuses.getDrawable32(), null, null);
	    mStatusBtn.setText(
	    		getResources().getString(R.string.status) + ":\n" +
	    		getResources().getString(mStatuses.getStatusStringId()));
    } 
    
    /**
     * Unlike status and focus, the label comes from a static lookup by duration id.
     */
    protected void updateDurationBtn(){
    	mDurations.moveTo(mDurationId);
	    mDurationBtn.setCompoundDrawables(
	    		null, mDurations.getDrawable32(), null, null);
	    mDurationBtn.setText(
	    		getResources().getString(R.string.duration) + ":\n" +
	    		getResources().getString(Durations.getDurationStringId(mDurationId)));
    }
    
    protected void updateFocusBtn(){
    	mFocuses.moveTo(mFocusId);
	    mFocusBtn.setCompoundDrawables(
	    		null, mFocuses.getDrawable32(), null, null);
	    mFocusBtn.setText(
	    		getResources().getString(R.string.focus) + ":\n" +
	    		getResources().getString(mFocuses.getFocusStringId()));
    }
    
    /**
     * Opens the context picker with request code 2. It passes the already assigned ids as
     * "selection_not_in" so the picker can leave them out, and omits the extra when nothing is
     * assigned.
     */
    protected void addContext(){
    	String contexts = mContextAdapter.getCurrentlyAssignedItemsIds();
    	Uri uri = Consts.CONTEXTS_NATA_URI;
		Intent i = new Intent(Intent.ACTION_PICK, uri);
		if(contexts.length() > 0){
			i.putExtra("selection_not_in", contexts);
		}
		mDoNotSaveWindowState = true;
		startActivityForResult(i, 2);
		mDoNotSaveWindowState = false;
    }
   
    /**
     * Opens the contact picker with request code 3, using the ContactsContract URI above API level
     * DONUT and the legacy People URI otherwise.
     */
    protected void addContact(){
    	Uri uri = Contacts.People.CONTENT_URI;
    	if(Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT){
    		uri = ContactAdapter.ContactsContract_Contacts_CONTENT_URI;
    	}
		Intent i = new Intent(Intent.ACTION_PICK, uri);
		mDoNotSaveWindowState = true;
		startActivityForResult(i, 3);
		mDoNotSaveWindowState = false;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
	/**
	 * Opens the date dialog for the focus or due button. The matching calendar event first gets
	 * the current name and note as title and description, and the dialog receives that event so it
	 * can create or change it. mEventsChanged is set as soon as the dialog opens, whether or not a
	 * date is then picked.
	 */
	protected void pickDateOrTime(Button button){
		mActiveControl = button;
		ECLDate date = ECLDate.parseExt(button.getText().toString());
		
		CalendarEvent event;
		if(button == mFocusDateBtn){
			event = mStartEvent;
		}else{
		    event = mEndEvent;
		}
		event.setTitleDescr(mActionName.getText().toString(), mNote.getText().toString());
		CalendarEventInfo eventInfo = new CalendarEventInfo(true, event);
		
		DatePickerDialog3 dlg = new DatePickerDialog3(
				this, this, date, true, button == mFocusDateBtn, eventInfo);
		dlg.show(); 	
		mEventsChanged = true;
	}
	
	/**
	 * The notification date uses the same date dialog without calendar support; the time button
	 * gets a 24-hour TimePickerDialog starting at the shown time.
	 */
	protected void pickNotifyDateOrTime(Button button){
		mActiveControl = button;
		if(button.getId() == R.id.ActionFormButtonNotificationDate){
			ECLDate date = ECLDate.parseExt(button.getText().toString());
			DatePickerDialog3 dlg = new DatePickerDialog3(
					this, this, date, false, false, null);
			dlg.show(); 	
		}else{
			ECLTime time = ECLTime.parseExt(button.getText().toString());
			new TimePickerDialog(
					this, this, time.getHour(), time.getMinute(), true).show();
		}
	}

	/**
	 * Writes the chosen date into the button that opened the dialog, then refreshes the calendar
	 * icon because the dialog may have linked an event.
	 */
	public void onDateSet(DatePicker view, ECLDate date) {
		mActiveControl.setText(date.asStringExt());
		updateCalendarEventIcon();
	}
		
	/**
	 * Only the notification time button opens a time dialog, so mActiveControl is that button
	 * here.
	 */
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    ECLTime time = new ECLTime(hourOfDay, minute);
	    mActiveControl.setText(time.asStringExt());
	}
	
	protected final int RFU_SELECT_PROJECT = 0;
	protected final int RFU_ADD_CONTEXT = 1;
	protected final int RFU_ADD_CONTACT = 2;
	
    /**
     * Request codes are 1 for the project picker, 2 for the context picker and 3 for the contact
     * picker or contact viewer. The project and context pickers return the chosen id as the result
     * code, so any positive code is treated as an id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	if(requestCode == 1){
    		//project
    		if(resultCode > 0){
    			mProjectId = resultCode;
    			updateProject();
    			mResetIsNextAction = true;
    		}
    		
    		// In insert mode the id is reserved again after the picker returns, so mRecordId
    		// reflects the table at that moment.
    		if(mInsertMode){
    			setRecordId();
    		}
    		
    	}else if(requestCode == 2){
    		//Context
    		if(resultCode > 0){
        		mContextAdapter.addItem(resultCode);
    		}
    		
    		if(mInsertMode){
    			setRecordId();
    		}
    		
    	}else if(requestCode == 3){	
    		// Only a confirmed pick adds a contact; the id column name differs between the
    		// ContactsContract and legacy People providers.
    		if(resultCode == Activity.RESULT_OK){
    			Uri contactData = intent.getData(); 
    			Cursor c = managedQuery(contactData, null, null, null, null);
    		    if (c.moveToFirst()) {
    		    	int id;
    		      	if(Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.DONUT){
      	    			id = 
      	    			  c.getInt(c.getColumnIndexOrThrow("_id"));
      	    		}else{
      	    			id = c.getInt(
      	    					c.getColumnIndexOrThrow(Contacts.People._ID));
      	    		}
    		    	// A contact that is already on the list is reported instead of being added
    		    	// twice.
    		    	if(mContactAdapter.contains(id)){
    		    		new AlertDialog.Builder(this)
    		    		.setIcon(R.drawable.dialog_alert)
    		        	.setTitle(R.string.app_name)
    		        	.setMessage(R.string.contact_already_assigned)
    		        	.setPositiveButton(R.string.ok, null)
    		        	.show();
    		    	}else{
    		    		mContactAdapter.addItem(id);
    		    	}
    		    }
    		}
    	}
    }
    
    /**
     * Shows the project's name and 32x32 icon on the project button; a null column leaves the
     * current text or icon unchanged.
     */
    protected void updateProject(){
    	String[] projectColumns = {"e.name", "ic.resourceId32"};
    	Cursor cursor = getContentResolver().query(
    			Consts.PROJECTS_WITH_INBOX_URI,
    			projectColumns,
    			"p._id=" + mProjectId,
    			null, null);
    	cursor.moveToFirst();
    	if(!cursor.isNull(0)){
    		String projectName = cursor.getString(0);
    		// A stored name of length n keeps characters 1 to n-2, so "(Inbox)" becomes "Inbox".
    		if(mProjectId == Consts.INBOX_PROJECT_ID){	//trim the first and the last character
    			projectName = projectName.substring(1, projectName.length() - 1);
    		}
    		mProjectBtn.setText(projectName);
    	}
    	if(!cursor.isNull(1)){
    		Drawable drawable = getResources().getDrawable(cursor.getInt(1));
    		// setCompoundDrawables draws with the drawable's own bounds, so they are set here.
    		drawable.setBounds(new Rect(0, 0, 32, 32));
    		mProjectBtn.setCompoundDrawables(drawable, null, null, null);
    	}
    	cursor.close();
    }
    
    
    /**
     * Reads one count value from the contexts count URI; the query must return at least one row.
     */
    protected int getContextsCount(){
    	Cursor cursor = getContentResolver().query(
    		Consts.CONTEXTS_COUNT_URI, 
        	new String[]{"contextCount"}, 
        	null, null, null);
    	cursor.moveToFirst();
    	int result = cursor.getInt(0);
    	cursor.close();
    	return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_CONFIRM, 0, R.string.confirm)
        	.setIcon(android.R.drawable.ic_menu_save);        
        menu.add(0, MENU_CANCEL, 0, R.string.cancel)
        	.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        if (!mInsertMode) {
            menu.add(0, MENU_DELETE, 0, R.string.delete)
            	.setIcon(android.R.drawable.ic_menu_delete);
        	menu.add(0, MENU_RESTORE, 0, R.string.restore)
        		.setIcon(android.R.drawable.ic_menu_revert);
        }
        menu.add(0, MENU_HELP, 0, R.string.help)
        	.setIcon(android.R.drawable.ic_menu_help);
        menu.add(0, MENU_COPY, 0, R.string.copy_action_note)
        	.setIcon(R.drawable.ic_menu_import_contact);
        
        // The links item is kept in a field so its checked state and icon can be changed when it
        // is toggled.
        mMenuLinksClickable = menu.add(0, MENU_LINKS_CLICKABLE, 0, R.string.links_clickable)
        	.setCheckable(true)
        	.setIcon(R.drawable.links_not_clickable);
        menu.add(0, MENU_DELETE_ALL_EVENTS, 0, "Delete all events")
    	.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        
        return true;
    }
    
    /**
     * Each handled item returns true; unknown ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result = true;
        switch (item.getItemId()) {
        case MENU_DELETE:		
            deleteRecord();
            break;
        case MENU_CONFIRM:
        	saveDataAndCloseWindow(false);
    		break;
        case MENU_CANCEL:
        	cancel();
        	break;
        case MENU_HELP:
    		HelpRecord helpRec = 
    			new HelpRecord(
    					R.drawable.action_32_mp,
    					getString(R.string.html_help_action_form_title1),
    					getString(R.string.html_help_action_form_title2),
    					"new_help_action_form");
    		HelpManager.getInstance().showHelpWindow(this, helpRec);
            break;
        // Restore drops unsaved context and contact changes and reloads the controls from the
        // record's row; it is offered only in edit mode, where mCursor exists.
        case MENU_RESTORE:		
            mContextAdapter.revert();
            mContactAdapter.revert();
            mCursor.moveToFirst();
            getData();
            break;
        case MENU_COPY:
        	ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        	clipboard.setText(mNote.getText());
        	break;
        // When links are clickable the note uses LinkMovementMethod, a lighter text color and no
        // focus, so taps open links; otherwise it returns to arrow-key editing in black.
        case MENU_LINKS_CLICKABLE:
        	boolean linksClickable;
        	if(mMenuLinksClickable.isChecked()){
        		linksClickable = false;
        	}else{
        		linksClickable = true;
        	}
        	mNote.setLinksClickable(linksClickable);
        	if(linksClickable){
        		mNote.setMovementMethod(LinkMovementMethod.getInstance());
        		mNote.setTextColor(getResources().getColor(R.color.color_black_40));
        		mNote.setFocusable(false);
        	}else{
        		mNote.setMovementMethod(ArrowKeyMovementMethod.getInstance());
        		mNote.setTextColor(getResources().getColor(R.color.color_black));
        		mNote.setFocusableInTouchMode(true);
        	}
        	mMenuLinksClickable.setChecked(linksClickable);
        	mMenuLinksClickable.setIcon(linksClickable?R.drawable.links_clickable:R.drawable.links_not_clickable);
        	break;
        case MENU_DELETE_ALL_EVENTS:
        	// Passes only the context to the helper, not this action's event ids.
        	CalendarHelper.deleteAllEvents(this);
        	break;            
        default: 
        	result = super.onOptionsItemSelected(item);
        	break;
        }
        return result;
    }	
    
    /**
     * Asks for confirmation, then removes any loaded alarm. If a start or due event is linked, a
     * second question decides whether those events are deleted too; either answer then deletes the
     * action and closes the form.
     */
    protected void deleteRecord() {
		CharSequence text = getText(R.string.simple_form_remove_question);
		String msg = String.format(text.toString(), "action");
		new AlertDialog.Builder(this)
    		.setIcon(R.drawable.dialog_info)
        	.setTitle(R.string.app_name)
        	.setMessage(msg)
        	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
        		public void onClick(DialogInterface dlg, int btn) {
        			
        			//Delete the alarm
        			if(mPrevAlarm > 0){
        				removeAlarm();	
        			}
        			
        			//Delete also the calendar items
        			if(mStartEvent.active() || mEndEvent.active()){
        				CharSequence text = getText(R.string.delete_corresponding_events);
        				// The "s" suffix is passed only when both events exist, which makes the
        				// message plural.
        				String msg = 
        					String.format(text.toString(), (mStartEvent.active()&&mEndEvent.active())?"s":"");
        				new AlertDialog.Builder(ActionForm.this)
        					.setIcon(R.drawable.dialog_info)
                			.setTitle(R.string.app_name)
                			.setMessage(msg)
                			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            					public void onClick(DialogInterface dlg, int btn) {
    	            				if(mStartEvent.active()){
    	                				CalendarHelper.deleteEvent(ActionForm.this, mStartEvent.mId);
    	                			}
    	                			if(mEndEvent.active()){
    	                				CalendarHelper.deleteEvent(ActionForm.this, mEndEvent.mId);
    	                			}  
                        			deleteActionAndCloseWindow();
            					}
            					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {	
                					public void onClick(DialogInterface dlg, int btn) {
                						deleteActionAndCloseWindow();
					}
			    			}).show();
        			}else{
        				deleteActionAndCloseWindow();
        			}
        		}
			}).setNegativeButton(R.string.no, null).show();
    }	
    
    /**
     * Deletes through mUri, so it is reached only from the edit-mode delete item.
     */
    protected void deleteActionAndCloseWindow(){
    	getContentResolver().delete(mUri, null, null);
    	finish();
    }
    
    /**
     * Shows the message chosen by the last validateData call.
     */
    protected void showRequiredFieldsMsg(){
		new AlertDialog.Builder(this)
    		.setIcon(R.drawable.dialog_alert)
        	.setTitle(R.string.app_name)
        	.setMessage(mRequiredFieldsMsgId)
        	.setPositiveButton(R.string.ok, null)
        	.show();
    }
    
    /**
     * Returns false when the form stays open. Valid data is saved and the form closes, unless
     * checkEvents has opened a question dialog that will close it. With invalid data, the back
     * button closes without saving and shows a short toast with the reason, while OK or the menu
     * shows the reason in a dialog.
     */
    protected boolean saveDataAndCloseWindow(boolean usingBackButton){
    	boolean result = true;
    	
    	//First save the data
    	saveData();
    	
    	//Then check the calendar events
    	if(mRequiredFieldsOk){
    		if(checkEvents()){
    			finish();
    		}else{
    			result = false;
    		}
    	}else if(usingBackButton){
    		finish();
    		Toast.makeText(this, getText(R.string.no_item_added) + "\n" + getText(mRequiredFieldsMsgId), Toast.LENGTH_SHORT).show();
    	}else{			
    		showRequiredFieldsMsg();
    		result = false; 
    	}
    	return result;
    	
    }
    
    /**
     * Stops at the first failing rule and records its message id. The name must be non-empty; when
     * both dates are concrete, pastDay(end, start) must be false; a someday start may not be
     * combined with a concrete due date; a ticked alarm needs both a date and a time. Example: a
     * ticked alarm with an empty time yields action_notification_date_and_time.
     */
    protected void validateData(
    		String actionName, ECLDate startDate, ECLDate endDate, 
    		boolean alarm, ECLDate alarmDate, ECLTime alarmTime){
        mRequiredFieldsOk = (actionName.length() > 0);
        if(mRequiredFieldsOk){
        	mRequiredFieldsOk = (startDate.getType()!=ECLDate.DT_SELECTED_DATE) || (endDate.getType()!=ECLDate.DT_SELECTED_DATE) || !ECLDate.pastDay(endDate.getDate(), startDate.getDate());	
            if(mRequiredFieldsOk){
            	mRequiredFieldsOk = (startDate.getType()!=ECLDate.DT_SOMEDAY) || (endDate.getType()!=ECLDate.DT_SELECTED_DATE);
            	if(mRequiredFieldsOk){
            		if(alarm){
            			mRequiredFieldsOk = !alarmDate.isEmpty() && !alarmTime.isEmpty();
                		if(!mRequiredFieldsOk){
                			mRequiredFieldsMsgId = R.string.action_notification_date_and_time;
                		}
            		}
            	}else{
            		mRequiredFieldsMsgId = R.string.action_dates2;
            	}
            }else{
            	mRequiredFieldsMsgId = R.string.action_dates1;
            }
        }else{
        	mRequiredFieldsMsgId = R.string.action_required_fields;
        }
    }
    
    /**
     * Reserves the id for a new action as the value returned by ACTIONS_GETID_URI plus one, so 41
     * gives 42. The row is inserted later under this id, and onActivityResult reads it again after
     * each picker returns.
     */
    protected void setRecordId(){
        Cursor cursor = getContentResolver().query(
        		Consts.ACTIONS_GETID_URI, 
            	null, null, null, null);
        cursor.moveToFirst();
        mRecordId = cursor.getInt(0) + 1;
        cursor.close();
    }
    
    /**
     * Back tries to save and close. When saveDataAndCloseWindow returns false a dialog is showing,
     * so the key is consumed; all other keys return false without reaching the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	if(!saveDataAndCloseWindow(true)){
        		return true;
        	}
        }
        return false;
    }

	/**
	 * Supplies the current name to the contact adapter.
	 */
	public String getActionName() {
		return mActionName.getText().toString();
	}
	
	/**
	 * Reconciles the alarm with what was loaded. When ticked: with no previous alarm it is set;
	 * with a previous alarm of the other type it is removed and set again; with the same type it
	 * is set again only if the date or time changed. When unticked, a previous alarm is removed.
	 * Example: a loaded 1 with popup now chosen gives 2, which differs, so the alarm is removed
	 * and set again.
	 */
	protected void setAlarm(boolean set, ECLDate date, ECLTime time){
		if(set){
			if(mPrevAlarm == 0){
				setAlarm(date, time);
			}else{
				if(mPrevAlarm != (mAlarmStandardNotification?1:2)){
					removeAlarm();
					setAlarm(date, time);
				}else{
					if(!date.equals(mPrevAlarmDate) || !time.equals(mPrevAlarmTime)){
						setAlarm(date, time);
					}
				}
			}
		}else{
			if(mPrevAlarm > 0){
				removeAlarm();
			}
		}
	}
	
	/**
	 * Registers the alarm under mRecordId with the current name and notification type.
	 */
	protected void setAlarm(ECLDate date, ECLTime time){
		AlarmHelper.setAlarm(this, mRecordId, mActionName.getText().toString(), date, time, mAlarmStandardNotification);
	}
	
	/**
	 * Uses the loaded notify value rather than the current type, since the alarm being removed is
	 * the stored one.
	 */
	protected void removeAlarm(){
		AlarmHelper.removeAlarm(this, mRecordId, mActionName.getText().toString(), mPrevAlarm);
	}
	
	/**
	 * Shows the stored repeat setting: a positive kind ticks the checkbox, a negative one leaves
	 * it off, and the absolute value picks the unit. Without a cursor, as in insert mode, the kind
	 * is -1 and the count shows 1.
	 */
	protected void updateRepeatControls(){
		int repeat = (mCursor==null)?-1:mCursor.getInt(14);
		mRepeat.setChecked(repeat > 0);
		//1 - days, 2 - weeks, 3 - months, 4 - years
		if(Math.abs(repeat) == Consts.REPEAT_DAYS){
			mRepeatDays.setChecked(true);
		}else if(Math.abs(repeat) == Consts.REPEAT_WEEKS){
			mRepeatWeeks.setChecked(true);
		}else if(Math.abs(repeat) == Consts.REPEAT_MONTHS){
			mRepeatMonths.setChecked(true);
		}else if(Math.abs(repeat) == Consts.REPEAT_YEARS){
			mRepeatYears.setChecked(true);
		}
		mRepeatValue.setText((mCursor==null)?"1":""+mCursor.getInt(15));
	}
	
	/**
	 * Count and unit controls are usable only while repeating is ticked; the selected unit stays
	 * checked while disabled, so it survives toggling.
	 */
	public void enableRepeatControls(){
		boolean repeatable = mRepeat.isChecked();
		mRepeatValue.setEnabled(repeatable);
		mRepeatDays.setEnabled(repeatable);
		mRepeatWeeks.setEnabled(repeatable);
		mRepeatMonths.setEnabled(repeatable);
		mRepeatYears.setEnabled(repeatable);
	}
	
	/**
	 * Encodes the unit as a constant and the on or off state as the sign, so the unit is kept even
	 * when repeating is off. Example: weeks checked with repeat unticked gives -REPEAT_WEEKS, and
	 * no unit checked falls back to REPEAT_DAYS.
	 */
	public int getRepeatKind(){
		int result = Consts.REPEAT_DAYS;
		if(mRepeatWeeks.isChecked()){
			result = Consts.REPEAT_WEEKS;
		}else if(mRepeatMonths.isChecked()){
			result = Consts.REPEAT_MONTHS;
		}else if(mRepeatYears.isChecked()){
			result = Consts.REPEAT_YEARS;
		}		
		//Negative value: repeating switched off
		if(!mRepeat.isChecked()){
			result = -result;
		}
		return result;
	}
	
	/**
	 * Stores the ids and button texts under the keys declared above; restoreInstanceState in
	 * onCreate reads the same keys, and the adapters restore their own state in prepareQueries.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		
		//Save the contexts, contacts and control values,
		//unless another window is being started from this form
		if(!mDoNotSaveWindowState){
			mContextAdapter.saveState(savedInstanceState);
			mContactAdapter.saveState(savedInstanceState);
			savedInstanceState.putInt(PROJECT_ID, mProjectId);
			savedInstanceState.putInt(STATUS_ID, mStatusId);
			savedInstanceState.putInt(DURATION_ID, mDurationId);
			savedInstanceState.putInt(FOCUS_ID, mFocusId);
			savedInstanceState.putString(FOCUS_DATE, mFocusDateBtn.getText().toString());
			savedInstanceState.putString(DUE_DATE, mDueDateBtn.getText().toString());
			savedInstanceState.putString(ALARM_DATE, mNotifyDateBtn.getText().toString());
			savedInstanceState.putString(ALARM_TIME, mNotifyTimeBtn.getText().toString());
			savedInstanceState.putBoolean(ALARM_STANDARD_NOTIFICATION, mAlarmStandardNotification);
		}
	}
	
	/**
	 * Each id is applied together with its button refresh, so the displayed text matches the
	 * restored field.
	 */
	protected void restoreInstanceState(Bundle savedInstanceState){
		if(savedInstanceState != null){
			mProjectId = savedInstanceState.getInt(PROJECT_ID);
			updateProject();
			mStatusId = savedInstanceState.getInt(STATUS_ID); 
			updateStatusBtn(); 
			mDurationId = savedInstanceState.getInt(DURATION_ID); 
			updateDurationBtn(); 
			mFocusId = savedInstanceState.getInt(FOCUS_ID); 
			updateFocusBtn(); 
			mFocusDateBtn.setText(savedInstanceState.getString(FOCUS_DATE));
			mDueDateBtn.setText(savedInstanceState.getString(DUE_DATE));
			mNotifyDateBtn.setText(savedInstanceState.getString(ALARM_DATE));
			mNotifyTimeBtn.setText(savedInstanceState.getString(ALARM_TIME));
			mAlarmStandardNotification = savedInstanceState.getBoolean(ALARM_STANDARD_NOTIFICATION);
		}
	}

	/**
	 * Called by the notification type dialog; option 1 means a standard notification and anything
	 * else a popup.
	 */
	public void onResult(Object sender, int result) {
		mAlarmStandardNotification = ((RadioBtnDialog)sender).option1Selected();
	}
	
	/**
	 * Shows a calendar icon after the due label when either date has a linked event, and clears it
	 * otherwise.
	 */
	protected void updateCalendarEventIcon(){
		Drawable drawable = null;
		if(mStartEvent.active() || mEndEvent.active()){
			drawable = getResources().getDrawable(R.drawable.cal_16_mp);
		}
		((TextView)findViewById(R.id.action_form_due_text)).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	/**
	 * Remembers the chosen calendar as preferred. It stores -1 when the spinner is disabled,
	 * because position 0 is then the no-calendar message and has no id.
	 */
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		//---Remember the last choice
		long calendarId = -1;
		if(mCalendarSpinner.isEnabled()){
			calendarId = mCalendarIds.get(arg2);
		}
		mPrefs.setPreferredCalendar(calendarId);
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Moves the event to the given date and sets both title and description to the action name
	 * before writing it to the calendar.
	 */
	public void updateEvent(CalendarEvent e, String actionName, ECLDate date){
    	e.mDay = new Day(date.getYear(), date.getMonth(), date.getDay());
    	e.mTitle = actionName;
		e.mDescription = actionName;
		CalendarHelper.updateEvent(this, e, false);
	}
	
	/**
	 * Closes without saving. If a date picker was opened and an event now exists that did not
	 * exist at load time, it first asks whether to delete those new events: yes deletes them and
	 * closes, no leaves the form open.
	 */
	protected void cancel(){
		//If changes had been made to the events you should ask for approval one more time...
		if(mEventsChanged){
			//If either has been created
			if( 
				((mStartEvent.active() && !mOrigStartEvent.active()) || (mEndEvent.active() && !mOrigEndEvent.active())) ){
				String s = "";
				if(mStartEvent.active() && !mOrigStartEvent.active() && mEndEvent.active() && !mOrigEndEvent.active()){
					s = "s";
				}
				String msg = 
					String.format(getText(R.string.delete_corresponding_events).toString(), s);
				new AlertDialog.Builder(this)
					.setIcon(R.drawable.dialog_alert)
	    			.setTitle(R.string.app_name)
	    			.setMessage(msg)
	    			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
	    	    			public void onClick(DialogInterface dialog, int which) {
	    	    				if(mStartEvent.active() && !mOrigStartEvent.active()){
	    	        				CalendarHelper.deleteEvent(ActionForm.this, mStartEvent.mId);
	    	        			}
	    	        			if(mEndEvent.active() && !mOrigEndEvent.active()){
	    	        				CalendarHelper.deleteEvent(ActionForm.this, mEndEvent.mId);
	    	        			}  
								finish();
							}
					    }).setNegativeButton(R.string.no, null).show();
			}else{
				finish();
			}
		}else{
			finish();
		}
	}
	
	/**
	 * Works only in edit mode and only for events present both at load time and now. A start
	 * change counts when the start event exists, the focus date is a solid date, and its text
	 * differs from the loaded text; the due date is checked the same way. If a date or the name
	 * changed, a question is shown and false is returned, and both answers close the form, with
	 * yes first updating the affected events. Example: only the name changed and both events
	 * exist, so both are renamed.
	 */
	protected boolean checkEvents(){
		boolean result = true;
		if(!mInsertMode){
			CalendarEvent s1 = mOrigStartEvent;
			CalendarEvent s2 = mStartEvent;
			CalendarEvent d1 = mOrigEndEvent;
			CalendarEvent d2 = mEndEvent;
			if( (s1.active() && s2.active()) || (d1.active() && d2.active()) ){
				boolean twoEvents = s1.active() && s2.active() && d1.active() && d2.active();
				
				//The date and the name may change at the same time
				ECLDate startDate = ECLDate.parseExt(mFocusDateBtn.getText().toString());
				ECLDate endDate = ECLDate.parseExt(mDueDateBtn.getText().toString());
				boolean startDateChanged = s2.active() && startDate.solidDate() && !mOrigStartDate.equals(startDate.asStringExt());
				boolean endDateChanged = d2.active() && endDate.solidDate() && !mOrigEndDate.equals(endDate.asStringExt());
				boolean dateChanged = startDateChanged || endDateChanged;
				String actionName = mActionName.getText().toString();
				boolean actionNameChanged = !actionName.equals(mPrevActionName);
				if(dateChanged || actionNameChanged){
					String s = getText(R.string.update_action_name_in_corresponding_events).toString();
					// Arguments are the date part, a joining word when both changed, the name
					// part, and a plural suffix when both events exist.
					s = String.format(s, 
						(dateChanged?getText(R.string.ce_date):""),
						((dateChanged && actionNameChanged)?(" "+getText(R.string.ce_and)+" "):""),
						(actionNameChanged?getText(R.string.ce_action_name):""),
						(twoEvents?getText(R.string.plural_suffix):"")); 
					new AlertDialog.Builder(this)
						.setIcon(R.drawable.dialog_question)
		    			.setTitle(R.string.app_name)
		    			.setMessage(s)
		    			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		    					public void onClick(DialogInterface dlg, int btn) {
		    						if(s1.active() && s2.active() && (actionNameChanged||startDateChanged)){
		    	        				updateEvent(s2, actionName, startDate);
		    	        			}
		    	        			if(d1.active() && d2.active() && (actionNameChanged||endDateChanged)){
		    	        				updateEvent(d2, actionName, endDate);
		    	        			}     						
									finish();
								}
							}).setNegativeButton(R.string.no, 
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dlg, int btn) {
										finish();
									}
							    }
						).show();
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Sends the current, unsaved form contents to the REPEAT_IN_ADVANCE activity: the row values
	 * plus the context and contact adapter states in separate bundles. Validation runs inside
	 * getContentValues, and invalid input shows the reason instead of starting the activity.
	 */
	public void repeatInAdvance(){
		Intent intent = new Intent("android.intent.action.ecx.REPEAT_IN_ADVANCE");
    	ContentValues values = getContentValues(null, null, null, null, null, null);
        if(!mRequiredFieldsOk){
        	showRequiredFieldsMsg();
        }else{     	
        	intent.putExtra("action", values);
	    	final Bundle bundle1 = new Bundle();
	    	mContextAdapter.saveState(bundle1);
	    	intent.putExtra("contexts", bundle1);
	    	final Bundle bundle2 = new Bundle();
	    	mContactAdapter.saveState(bundle2);
	    	intent.putExtra("contacts", bundle2);
        	startActivity(intent);
        }
		
	}
}
