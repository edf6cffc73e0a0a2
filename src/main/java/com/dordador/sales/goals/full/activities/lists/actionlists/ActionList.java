/*
 * Shows a list of actions read from the actions provider, one row per action with its project,
 * category, status, duration, focus and a days-left label, and lets the user change status and
 * focus in place. onCreate fixes the query columns, adapter bindings and default deadline order.
 * afterCreate then caches cursor column indexes, so the cursor must already hold the aliased
 * columns. Each row is finished in afterBindItemView, which turns the raw date in the days-left
 * view into a label through getDaysLeft. View option changes are saved per mFilterRequest and
 * rebuild the adapter fields, the cursor and the adapter, and export reuses the same cursor and
 * days-left formatting.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.activities.base.SimpleList;
import com.dordador.sales.goals.full.database.Requests;
import com.dordador.sales.goals.full.dialogs.ViewOptions;
import com.dordador.sales.goals.full.exporters.AfterExportListener;
import com.dordador.sales.goals.full.exporters.ExportData;
import com.dordador.sales.goals.full.exporters.FieldData;
import com.dordador.sales.goals.full.exporters.ValueConverter;
import com.dordador.sales.goals.full.interfaces.OnResultListener;
import com.dordador.sales.goals.full.managers.VisualHelpManager;
import com.dordador.sales.goals.full.providers.ActionStatuses;
import com.dordador.sales.goals.full.providers.Durations;
import com.dordador.sales.goals.full.providers.Focuses;
import com.dordador.sales.goals.full.providers.extended.ContactStates;
import com.dordador.sales.goals.full.types.ECLDate;
import com.dordador.sales.goals.full.widgets.WidgetUpdater;

import java.util.Date;

public class ActionList extends SimpleList
implements OnResultListener, View.OnLongClickListener, ValueConverter
{

    /**
     * Local classes
     */
    protected class DaysLeft
    {
        /**
         * Labels used once a date is more than 90 days before or after mSystemDate.
         */
        private static final String DAYS_LEFT_FORMAT_NONE = "> 3 months ago";
        private static final String DAYS_LEFT_FORMAT_MANY = "> 3 months";

        /**
         * Starts empty so a date that is not a selected date shows no text; getDaysLeft always
         * sets the colour.
         */
        public String formattedValue = "";
        public int color;
    }

    /**
     * Constants
     */
    public static final String ORDER_BY_NAME = "e.name asc";
    public static final String ORDER_BY_POSITION = "e.position";
    public static final String ORDER_BY_MODIFY_DATE = "t.modifyDate desc";
    /**
     * Each ORDER_BY value is a raw SQL ordering over the query's table aliases; rows with equal
     * deadline or start dates are then ordered by the two name columns.
     */
    public static final String ORDER_BY_DEADLINE_DATE = "t.deadlineDate asc,e3.name asc,e2.name asc";
    public static final String ORDER_BY_START_DATE = "t.startDate asc,e3.name asc,e2.name asc";
    public static final String ORDER_BY_FOCUS = "fi.sortOrder1 desc,t.deadlineDate asc,e3.name asc,e2.name asc";
    public static final String ORDER_BY_CATEGORY = "e3.name asc,e2.name asc,t.deadlineDate asc";

    /**
     * Menu & dialogs
     */
    private static final int MENU_DURATION_SUMMARY = 11;
    /**
     * Menu ids of this class; ActionList2 adds ids 34 to 36, so new ids must not clash with them.
     */
    private static final int MENU_VIEW_OPTIONS = 13;
    /**
     * mViewOptions decides whether the view options menu item is offered; mFilterRequest is the
     * key under which sort order and filter preferences are read and saved.
     */
    protected boolean mViewOptions;
    protected int mFilterRequest;

    /**
     * Members
     */
    protected ActionStatuses mStatuses;
    /**
     * Column indexes into mCursor, looked up by alias once in afterCreate and reused for every row
     * that is bound.
     */
    protected int mStatusIdIdx;
    protected int mStatusIconIdx;
    protected Focuses mFocuses;
    protected int mFocusIdIdx;
    protected int mFocusIconIdx;
    protected ContactStates mContactStates;
    protected boolean mMultiline;
    protected int mFontSize;
    protected final int RFU_SORT_ORDER = 0;
    /**
     * Reference date for every days-left label, taken when the activity object is created, so
     * labels count from that moment rather than from when each row is bound.
     */
    protected Date mSystemDate = new Date();
    /**
     * When true, as ByContact sets it, focus buttons get no listeners and are disabled.
     */
    protected boolean mFocusBtnDisabled = false;
    protected boolean mOrderByFromDate = false;
    /**
     * When false the contact-state icon of each row is hidden.
     */
    protected boolean mContactStateVisible = false;

    /**
     * Construction
     */
    public ActionList()
    {
        mViewOptions = false;
        mFilterRequest = Requests.RQ_ACTIONS;
    }

    @Override
    protected void onCreate()
    {
        mTitle = R.string.action_list;
        mItemLayout = R.layout.action_list_item;
        mListLayout = R.layout.action_list_header;
        // Column order matters: afterBindItemView and getExportData read columns by position in
        // this array, e.g. 7 is the note length, 12 the project id, 15 the repeat kind and 16 the
        // duration id.
        mQueryFields = new String[] { "a._id", "e.name", "e2.name projectName", "pc.iconId projectCatIcon", "ic.resourceId16 projectCatRId",
            "asi._id statusId", "asi.resourceId32 status32", "Length(e.note)note", "du.resourceId16 duration16",
            "fi._id focusId", "fi.resourceId32 focus32", "t.deadlineDate", "e2._id prId",
            "a.isNextActions", "t.startDate", "t.repeatKind", "du._id durationId"
        };
        mSortOrder = ORDER_BY_DEADLINE_DATE;
        
        // Must run before the adapter is built, since the last adapter field depends on the stored
        // sort order.
        createAdapterFields();
        
        // Controls pair one to one with mAdapterFields, so the seventh control, the days-left text
        // view, receives the raw deadline or start date.
        mAdapterControls = new int[] { R.id.action_list_item_text_action, R.id.action_list_item_text_project, R.id.action_list_item_icon_category, R.id.action_list_item_image_button_status,
            R.id.action_list_item_icon_duration, R.id.action_list_item_image_button_focus, R.id.action_list_item_text_days_left
        };
        mBaseUri = Consts.ACTIONS_URI;
        mAddUri = Consts.ACTION_URI;
        mViewOptions = true;
    }

    protected void createAdapterFields()
    {
    	// Rebuilt on every view options change; index 6 is also what getExportData and convert
    	// read for days left, so its position must stay fixed.
    	AppPreferences prefs = new AppPreferences(this);
        // Order 2 sorts by start date, so the days-left column follows the start date
        mAdapterFields = new String[] { "name", "projectName", "projectCatRId", "status32", "duration16", "focus32", prefs.getActionListOrder(mFilterRequest) == ViewOptions.SORT_BY_FROM_DATE ? "startDate" : "deadlineDate" };    	
    }
    
    @Override
    protected void afterCreate()
    {
        mAddButton = (ImageButton) findViewById(R.id.action_list_image_button_add);

        mStatuses = new ActionStatuses(getContentResolver(), getResources());
        // getColumnIndexOrThrow fails if the query lacks these aliases, so mQueryFields and these
        // names must change together.
        mStatusIdIdx = mCursor.getColumnIndexOrThrow("statusId");
        mStatusIconIdx = mCursor.getColumnIndexOrThrow("status32");
        mFocuses = new Focuses(getContentResolver(), getResources());
        mFocusIdIdx = mCursor.getColumnIndexOrThrow("focusId");
        mFocusIconIdx = mCursor.getColumnIndexOrThrow("focus32");

        setHeader(R.drawable.action_32_mp, R.string.dashboard_button_actions);
        
        ImageButton helpBtn = (ImageButton) findViewById(R.id.list_help);
        if (helpBtn != null)
        	VisualHelpManager.getInstance().registerView(helpBtn, new int[]{}, new int[]{ R.layout.help_actions });            

        // Read once here and applied to every row in afterBindItemView.
        mMultiline = mPrefs.getActionsMultiline();
        mFontSize = mPrefs.getActionsFontSize();
    }

    @Override
    protected void afterBindItemView(View view, Cursor cursor)
    {
        super.afterBindItemView(view, cursor);
        // The event part of the row layout is hidden on each bind.
        View v = view.findViewById(R.id.action_list_item_event_linear_layout01);
        if (v != null)
        	v.setVisibility(View.GONE);
        TextView txt = (TextView) view.findViewById(R.id.action_list_item_text_action);
        txt.setTextSize(mFontSize);
        // Set in both directions so a reused row view keeps no earlier setting.
        if (mMultiline)
            txt.setSingleLine(false);
        else
            txt.setSingleLine(true);        
        // Actions of the inbox project show no project name.
        if (cursor.getInt(12) == Consts.INBOX_PROJECT_ID)
            ((TextView) view.findViewById(R.id.action_list_item_text_project)).setText("");
        ImageView i = (ImageView) view.findViewById(R.id.action_list_item_icon_note);
        // Column 7 is the note length, so an empty note shows the blank placeholder icon and any
        // text shows the letter icon.
        if (cursor.getInt(7) == 0)
            i.setImageResource(R.drawable.empty_16x1);
        else
            i.setImageResource(R.drawable.letter_16_mp);
        ImageButton b = (ImageButton) view.findViewById(R.id.action_list_item_image_button_status);
        if (b != null)
        {
        	// The tag keeps the row's current status id, and the focus button below keeps its
        	// focus id, so changeStatusOrFocus knows where to step from.
        	b.setTag(cursor.getInt(mStatusIdIdx));
        	b.setOnClickListener(this);
        	b.setOnLongClickListener(this);
        }
        ImageButton fb = (ImageButton) view.findViewById(R.id.action_list_item_image_button_focus);
        if (fb != null)
        {
        	fb.setTag(cursor.getInt(mFocusIdIdx));
        	if (!mFocusBtnDisabled)
        	{
		        fb.setOnClickListener(this);
		        fb.setOnLongClickListener(this);
        	}
        	else
    			fb.setEnabled(false);
        }
        // Days left
        TextView daysLeft = (TextView) view.findViewById(R.id.action_list_item_text_days_left);
        // The view holds the raw date bound from mAdapterFields[6]; it is read back and replaced
        // with the label and colour from getDaysLeft.
        DaysLeft dl = getDaysLeft(daysLeft.getText().toString());        
        daysLeft.setText(dl.formattedValue);
        daysLeft.setTextColor(dl.color);
        // Contact state
        if (!mContactStateVisible)
        	view.findViewById(R.id.action_list_item_icon_contact_state).setVisibility(View.GONE);
        else
        	mContactStates = new ContactStates(getResources());
        // Is it repeatable?
        ImageView isRepeatable = (ImageView) view.findViewById(R.id.action_list_item_icon_repeatable);
        if (isRepeatable != null)
        { 
	        // Column 15 is the repeat kind; zero or below means not repeating and shows the blank
	        // placeholder.
	        if (cursor.getInt(15) <= 0)
	        	isRepeatable.setImageResource(R.drawable.empty_16x1);
	        else
	        	isRepeatable.setImageResource(R.drawable.repeatable_16_mp);
        }
    }

    protected void changeStatusOrFocus(View view, boolean moveToNext)
    {
        // The button's parent is taken as the row view, whose adapter id is the action's row id
        // used in the update URI.
        View itemView = (View) view.getParent();
        long rowId = getItemIdForView(itemView);
        
        if (view.getId() == R.id.action_list_item_image_button_status)
        {
            // A short click steps to the next status after the one in the tag; a long click resets
            // it to the default.
            if (moveToNext)
                mStatuses.moveToNext((Integer) view.getTag());
            else
            	mStatuses.moveTo(Consts.ACTION_STATUS_DEFAULT);
            Uri uri = ContentUris.withAppendedId(Consts.ACTION_STATUS_URI, rowId);
            ContentValues values = new ContentValues();
            values.put("status", mStatuses.getId());
            // The new status is written through the provider for this row, and the toast shows its
            // description over the list.
            getContentResolver().update(uri, values, null, null);
            mListToast.showListToast((View) itemView.getParent(), mStatuses.getDescr());
        }
        else
        {
            if (moveToNext)
                mFocuses.moveToNext((Integer) view.getTag());
            else
                mFocuses.moveTo(Consts.FOCUS_DEFAULT);
            Uri uri = ContentUris.withAppendedId(Consts.FOCUSES_URI, rowId);
            ContentValues values = new ContentValues();
            values.put("focusId", mFocuses.getId());
            getContentResolver().update(uri, values, null, null);
            mListToast.showListToast((View) itemView.getParent(), mFocuses.getDescr());
        }
        view.setPressed(false);
        // Requery reloads the cursor so the row redraws with the new icon and tag.
        mCursor.requery();
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // Only the status and focus buttons of a row step forward; other clicks are left to the
        // base class.
        if (view.getId() == R.id.action_list_item_image_button_status || view.getId() == R.id.action_list_item_image_button_focus)
            changeStatusOrFocus(view, true /*moveToNext*/);

    }

    @Override
    public boolean onLongClick(View view)
    {
        boolean done = false;
		if (view.getId() == R.id.action_list_item_image_button_status || view.getId() == R.id.action_list_item_image_button_focus)
        {
            // Returning true consumes the long press for both buttons, so Android does not also
            // deliver a click that would step the value forward.
            done = true;
            int id = ((Integer) view.getTag()).intValue();
            // Resets only when the value is not already the default; a long press on a default
            // status changes nothing but is still consumed.
            if ((view.getId() == R.id.action_list_item_image_button_status && id != Consts.ACTION_STATUS_DEFAULT) || (view.getId() == R.id.action_list_item_image_button_focus && id != Consts.FOCUS_DEFAULT))
                changeStatusOrFocus(view, false /*moveToNext*/);
        }
        return done;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_DURATION_SUMMARY, 0, R.string.duration_summary).setIcon(R.drawable.menu_summary);
        if (mViewOptions)
        	menu.add(Menu.NONE, MENU_VIEW_OPTIONS, 0, R.string.menu_view_options).setIcon(R.drawable.menu_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean done = true;
        switch (item.getItemId())
        {
            case MENU_HELP:
                showHelpWindow(R.drawable.action_32_mp, R.string.app_name, R.string.action_list, "help_dashboard_actions");
                break;
            case MENU_DURATION_SUMMARY:
            	// The summary screen is reached by intent action; the in-list variant is used when
            	// the base list's mUseIsInListFlag is set.
            	String action = mUseIsInListFlag ? "android.intent.action.ecx.DURATION_SUMMARY_ISONLIST" : "android.intent.action.ecx.DURATION_SUMMARY";
            	startActivity(new Intent(action));
                break;
            case MENU_VIEW_OPTIONS:
            	showViewOptionsDlg();
            	break;
            default:
                done = super.onOptionsItemSelected(item);
                break;
        }
        return done;
    }

    protected DaysLeft getDaysLeft(String value)
    {
        // Black with an empty label is the result for any value that does not parse to a selected
        // date.
        DaysLeft dl = new DaysLeft();
        dl.color = Color.BLACK;
        ECLDate date = ECLDate.parseInt(value);
        if (date.getType() == ECLDate.DT_SELECTED_DATE)
        {
            // Worked example: a date five days after mSystemDate gives diff 5, grey, "in 5 days";
            // three days before gives -3, red, "3 days ago"; zero gives green "today".
            int diff = ECLDate.subtractDays(date.getDate(), mSystemDate);
            if (diff == 0)
                dl.color = Color.rgb(0, 150, 0);
            else if (diff < 0)
                dl.color = Color.rgb(180, 0, 0);
            else
                dl.color = Color.rgb(102, 102, 102);
            // Range checks come first, so 90 is the largest count shown: diff 90 gives "in 90
            // days", diff 91 gives "> 3 months" and -120 gives "> 3 months ago".
            if (diff < -90)
                dl.formattedValue = DaysLeft.DAYS_LEFT_FORMAT_NONE;
            else if (diff > 90)
            	dl.formattedValue = DaysLeft.DAYS_LEFT_FORMAT_MANY;
            else if (diff == 0)
            	dl.formattedValue = "today";
            else if (diff == 1)
            	dl.formattedValue = "tomorrow";
            else if (diff == -1)
            	dl.formattedValue = "yesterday";
            else if (diff <= 90 && diff > 0)
            	dl.formattedValue = "in " + diff + " days";
            else if (diff < 0)
            	dl.formattedValue = Math.abs(diff) + " days ago";
        }
        return dl;
    }

    protected void showViewOptionsDlg()
    {
        // The dialog opens on the stored order and filter for mFilterRequest and reports back
        // through onResult.
        ViewOptions dlg = new ViewOptions(this, this, mPrefs.getActionListOrder(mFilterRequest), mPrefs.getFilterActions(mFilterRequest), mDisableSortOrderInViewOptions);
        dlg.show();
    }
    /**
     * Passed to the view options dialog as its flag for the sort order choice.
     */
    public boolean mDisableSortOrderInViewOptions = false;
    
    @Override
    public void onResult(Object object, int tag)
    {
        if (object instanceof ViewOptions)
        {
        	ViewOptions dlg = (ViewOptions) object;
            // Steps must stay in this order: preferences are saved, adapter fields are rebuilt
            // from them, then the cursor is prepared before the adapter that binds it.
            mPrefs.setActionListViewOptions(mFilterRequest, dlg.getFilterActions(), dlg.getOrder());
            createAdapterFields();
            prepareCursor();
            createAdapter();
        }
        else
        	super.onResult(object, tag);
    }
    
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Home-screen widgets are refreshed once the list closes.
    	WidgetUpdater.updateWidget(this);
    }

    /**
     * Export
     */
    Durations mDurations;

    @Override
    protected ExportData getExportData()
    {
        // The duration lookup exists only for one export; the listener closes it and clears the
        // field when export finishes.
        mDurations = new Durations(getContentResolver(), getResources());
        ExportData ed = new ExportData(mCursor, R.string.exp_act_filename, this);
        ed.setAfterExportListener(
            new AfterExportListener()
            {
                @Override
                public void afterExport()
                {
                    mDurations.close();
                    mDurations = null;
                }
            }
        );
        // Numbers are positions in mQueryFields; status, duration and focus columns hold ids that
        // the lookup objects turn into text, and the days-left column goes through convert on this
        // class.
        ed.add(1, R.string.exp_act_name)
          .add(2, R.string.exp_act_project_name)
          .add(5, R.string.exp_act_status, mStatuses)
          .add(16, R.string.exp_act_duration, mDurations)
          .add(9, R.string.exp_act_focus, mFocuses)
          .add(11, R.string.exp_act_due_date, FieldData.FieldType.DATE)
          .add(14, R.string.exp_act_from_date, FieldData.FieldType.DATE)
          .add(mCursor.getColumnIndex(mAdapterFields[6]), R.string.exp_act_days_left, this)
          .add(7, R.string.exp_act_has_note, FieldData.FieldType.BOOLEAN_BY_LENGTH)
          .add(13, R.string.exp_act_is_next_action, FieldData.FieldType.BOOLEAN)
          .add(15, R.string.exp_act_is_repeatable, FieldData.FieldType.BOOLEAN_BY_LENGTH);
        return ed;
    }

    @Override
    public String convert(String value)
    {
        // The passed value is not used; the days-left column is read again from the row mCursor is
        // on and formatted with the same rules as the list.
        String dl = mCursor.getString(mCursor.getColumnIndex(mAdapterFields[6]));
        DaysLeft days = getDaysLeft(dl);
        return days.formattedValue;
    }
}
