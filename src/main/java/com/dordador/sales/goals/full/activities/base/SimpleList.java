/*
 * Base list screen that shows rows from a content provider in a cursor-backed list and opens edit
 * or insert activities for them. onCreate(Bundle) first calls the subclass's onCreate() hook,
 * which must fill the URI, query, layout and title fields, because the layout, title, cursor and
 * adapter are then built from them. afterCreate() runs once the adapter is in place. The adapter
 * passes text, image and bind work back to overridable methods here, and every bound row view is
 * recorded so that a click on it becomes a list item click. Export goes through a confirmation
 * dialog, then a progress job that writes CSV from getExportData(), then a toast with the outcome.
 */
package com.dordador.sales.goals.full.activities.base;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dordador.sales.goals.full.AppPreferences;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.dialogs.JobWithProgressDlg;
import com.dordador.sales.goals.full.dialogs.ListToast;
import com.dordador.sales.goals.full.dialogs.TextDialog;
import com.dordador.sales.goals.full.exporters.CSVExporter;
import com.dordador.sales.goals.full.exporters.ExportData;
import com.dordador.sales.goals.full.interfaces.OnResultListener;
import com.dordador.sales.goals.full.managers.HelpManager;
import com.dordador.sales.goals.full.managers.HelpRecord;
import com.dordador.sales.goals.full.providers.components.ModifiedSimpleCursorAdapter;

import java.io.IOException;
import java.util.ArrayList;

public abstract class SimpleList extends ListActivity
implements View.OnClickListener, OnResultListener, JobWithProgressDlg.JobCaller
{
    /**
     * Menu item ids. MENU_EXPORT is also the dialog tag and the job id that onResult, doJob and
     * onJobFinished check to recognise the export flow.
     */
    protected static final int MENU_ADD = Menu.FIRST;
    protected static final int MENU_HELP = Menu.FIRST + 1;
    protected static final int MENU_REFRESH = Menu.FIRST + 2;
    protected static final int MENU_EXPORT = Menu.FIRST + 3;
    
    /**
     * When this is null, edits target mBaseUri with the row id appended.
     */
    protected Uri mEditUri = null;
    protected Uri mAddUri;
    protected String[] mQueryFields;
    protected String mSelection;
    protected String mSortOrder;
    protected int mItemLayout;
    protected String[] mAdapterFields;
    protected int[] mAdapterControls;
    protected int mListLayout;
    protected int mListEmptyMsg;
    protected int mTitle;
    protected Uri mBaseUri;
    protected BaseAdapter mAdapter;
    protected Cursor mCursor;
    protected ListToast mListToast;
    /**
     * Holds row views registered in afterBindItemView. onClick uses it to tell row clicks apart
     * from clicks on other views.
     */
    protected final ArrayList<View> mViews = new ArrayList<View>();
    protected ImageButton mAddButton;
    protected Object[] mTitleParams;
    protected int mImageHelpHId = R.drawable.test_32_mp;
    protected boolean mRefreshBtn = true;
    protected boolean mDemoExpired = false;
    
    /**
     * When true, refreshListView first queries getRefreshInListUri() and closes that cursor at
     * once, before requerying the list.
     */
    protected boolean mUseIsInListFlag = false;
    protected Uri mRefreshInListUri = null;
    
    abstract protected void onCreate();
    abstract protected void afterCreate();
    protected void afterCreateItemView(View view) {}
    
    /**
     * When true, showListIsEmptyMsg toasts mListEmptyMsg if the cursor has no rows, both after
     * creation and after each refresh.
     */
    protected boolean mWarnIfListIsEmpty = false;
    protected boolean mCloseWindowIfListIsEmpty = false;
    
    public AppPreferences mPrefs;
    
    /**
     * The adapter calls this for each row. Default binding runs first, so afterBindItemView and
     * its overrides see a view that is already filled.
     */
    protected void bindView(ModifiedSimpleCursorAdapter adapter, View view,
            Context context,Cursor cursor)
    {
        adapter.originalBindView(view, context, cursor);
        afterBindItemView(view, cursor);
    }
    
    protected void afterBindItemView(View view, Cursor cursor)
    {
        // Registering the view here is what lets onClick turn a click on it into onListItemClick.
        mViews.add(view);
        view.setOnClickListener(this);
    }
    
    protected void setViewText(TextView v, String text)
    {
        v.setText(text);
    }
    
    protected void setViewImage(ImageView v, String value)
    {
        // The column value must be a decimal drawable resource id; any other string makes
        // Integer.valueOf throw NumberFormatException.
        v.setImageResource(Integer.valueOf(value));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        mListToast = new ListToast(this);
        
        // The subclass hook must run before setContentView and the query, since these read
        // mListLayout, mBaseUri, mQueryFields and the other fields it sets.
        onCreate();
        setContentView(mListLayout);
        
        String title = getResources().getString(mTitle);
        // For example, a title "Items of %s" with mTitleParams {"A"} becomes "Items of A", and it
        // is then shown after the app name and " - ".
        if(mTitleParams != null) title = String.format(title, mTitleParams); 
		setTitle(getResources().getString(R.string.app_name)+" - "+title);
        
        mPrefs = new AppPreferences(this);
        
        // Order matters: the empty check and the adapter both read mCursor, so the query has to
        // run first.
        prepareCursor();
        showListIsEmptyMsg();
        createAdapter();
        
        afterCreate();
        
        if(mAddButton != null)
        {
        	// .. This button may not exist, if layout of a derived activity
        	//      has not changed.
	        mAddButton.setOnClickListener(new View.OnClickListener()
	        {
	            @Override
	            public void onClick(View v)
	            {
	                addItem();
	            }
	        });
        }
    }
    
    protected void prepareCursor()
    {
        if(mCursor != null) // Not likely
        {
        	mCursor.close();
        }
        // managedQuery hands the cursor's lifecycle to the activity, so the cursor is not closed
        // by hand elsewhere.
        mCursor = managedQuery(mBaseUri,
        		mQueryFields, mSelection, null, mSortOrder);
    }
    
    protected void createAdapter()
    {
    	// The anonymous subclass forwards its hooks to this activity's methods, so subclasses of
    	// SimpleList can change how rows are filled without writing their own adapter class.
    	ModifiedSimpleCursorAdapter adapter =
            new ModifiedSimpleCursorAdapter(this,
                    mItemLayout, mCursor,
                    mAdapterFields, mAdapterControls)
        {
            @Override
            public void setViewText(TextView v, String text)
            {
                SimpleList.this.setViewText(v, text);
            }
            
            @Override
            public void setViewImage(ImageView v, String value)
            {
                SimpleList.this.setViewImage(v, value);
            }
            
            @Override
            public void bindView(View view,Context context,Cursor cursor)
            {
                SimpleList.this.bindView(this, view, context, cursor);
            }
            
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);
                // This runs on every getView, including recycled convertViews, after the row has
                // been bound.
                afterCreateItemView(view);
                return view;
            }
        };
        mAdapter = adapter;
        
        getListView().setAdapter(mAdapter);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        
        MenuItem addMenu = menu.add(0, MENU_ADD, 0, R.string.add);
        addMenu.setShortcut('1', 'a');
        addMenu.setIcon(android.R.drawable.ic_menu_add);
        
        MenuItem helpMenu = menu.add(0, MENU_HELP, 0, R.string.help);
        helpMenu.setShortcut('2', 'h');
        helpMenu.setIcon(android.R.drawable.ic_menu_help);
        
        if(mRefreshBtn)
        {
        	menu.add(0, MENU_REFRESH, 0, R.string.refresh)
    			.setIcon(R.drawable.ic_menu_refresh);
        }
        
        // Export is offered only when the subclass returns non-null export data and mDemoExpired
        // is false; getExportData is called again when the job runs.
        if(!mDemoExpired && getExportData() != null)
        {
	        // Order 99 places Export after the other items, which use order 0.
	        menu.add(0, MENU_EXPORT, 99, R.string.exp_menu_text)
	                .setIcon(R.drawable.sd_save);
        }
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result=true;
        switch(item.getItemId())
        {
        	case MENU_ADD: addItem();
        		break;
        	case MENU_HELP: 
        		// Help only shows a "not implemented" alert; its Close button has an empty handler
        		// and simply dismisses it.
        		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        		alert.setIcon(R.drawable.dialog_alert);
        		alert.setTitle(R.string.app_name);
        		alert.setMessage(R.string.not_implemented);
        		alert.setNeutralButton(R.string.close, new DialogInterface.OnClickListener()
        		{
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				}).show();
        		break;
        	case MENU_REFRESH: refreshListView();
        		break;
        	case MENU_EXPORT: 
    			export();
    			break;
        	default: result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        Uri uri;
        // For example, with mBaseUri ".../cats" and row id 7, the edit intent targets ".../cats/7"
        // unless mEditUri is set.
        if(mEditUri != null)
        {
            uri = ContentUris.withAppendedId(mEditUri, id);
        }
        else
        {
            uri = ContentUris.withAppendedId(mBaseUri, id);
        }
        startActivity(new Intent(Intent.ACTION_EDIT, uri));
    }
    
    @Override
    public void onClick(View v)
    {
        // Only registered row views become item clicks. The position is worked out from the view
        // itself, and the row id is then taken from that position.
        if(mViews.indexOf(v) != -1)
        {
            ListView lv = getListView();
            int view_pos = lv.getPositionForView(v);
            long id = lv.getItemIdAtPosition(view_pos);
            onListItemClick(lv, v, view_pos, id);
        }
        // Clears the pressed state for every clicked view, whether or not it is a row.
        v.setPressed(false);
    }

    protected Uri getRefreshInListUri()
    {
    	return mRefreshInListUri;
    }    

    public void refreshListView()
    {
    	if(mUseIsInListFlag)
    	{
	    	ContentResolver cr = getContentResolver();
	    	Cursor cs = cr.query(getRefreshInListUri(), null, null, null, null);
        	cs.close();
    	}
        // Reruns the existing cursor in place, then notifies observers of mBaseUri so they reload
        // too.
        mCursor.requery();
        
        getContentResolver().notifyChange(mBaseUri, null);
        
        // Check again the cursor
        showListIsEmptyMsg();
    }
    
    public void showListIsEmptyMsg()
    {
    	if(mWarnIfListIsEmpty)
        {
        	// Needs mCursor to be non-null, so this must only be called after prepareCursor.
        	if(this.mCursor.getCount() == 0)
	    	{
        		Toast toast=Toast.makeText(this, getText(mListEmptyMsg), Toast.LENGTH_SHORT);
	    		toast.show();
	    	}
        }
    }
    
    protected void addItem()
    {
        Intent intent = new Intent(Intent.ACTION_INSERT, mAddUri);
        // Lets subclasses add extras to the insert intent before it is started.
        onPrepareAddItemIntent(intent);
        startActivity(intent);
    }
    
    protected void onPrepareAddItemIntent(Intent addItemIntent)
    {
    }
    
    /**
     * Uses the same position-to-id lookup as onClick, for subclasses that need the row id of a
     * clicked view.
     */
    protected long getItemIdForView(View v)
    {
		ListView lv = getListView();
		int view_pos = lv.getPositionForView(v);
		return lv.getItemIdAtPosition(view_pos);
    }
    
    protected void showHelpWindow(int iconId, int title1, int title2, String contentFile)
    {
    	HelpRecord hr = new HelpRecord(iconId, getString(title1), getString(title2), contentFile);
    	HelpManager.getInstance().showHelpWindow(this, hr);
    }
    
    // Sets the header icon and text, if the layout has such header views
    protected void setHeader(int imageRid, int textRid)
    {
    	ImageView imgView =
    		(ImageView)findViewById(R.id.action_list_left_image_view);
    	TextView textView =
    		(TextView)findViewById(R.id.action_list_left_text_view);
		if(imgView != null && textView != null)
		{
	    	Drawable icon = getResources().getDrawable(imageRid);
	    	int l=0;
	    	int t=0;
	    	int r=32;
	    	int b=32;
			// The icon is always drawn with fixed 32x32 bounds, whatever its own size.
			icon.setBounds(new Rect(l,t,r,b));
			imgView.setImageDrawable(icon);
			textView.setText(textRid);
		}
    }
    
    @Override
	public void onResult(Object sender, int result)
	{
    	// Only the sender type and the MENU_EXPORT tag are checked here, not the result code.
    	if(sender instanceof TextDialog)
    	{
    		TextDialog dlg = (TextDialog)sender;
    		if( dlg.getTag() == MENU_EXPORT )
    		{
    			startExport();
    		}
    	}
	}
    
    /**
     * Written by doJob and read by onJobFinished. It holds the exporter's result on success, or
     * the exception message when mExportError is true.
     */
    protected String mExportResult;
    protected boolean mExportError;
    
    protected ExportData getExportData()
    {
    	return null;
    }
    
    protected void export()
    {
		TextDialog dlg =
				new TextDialog(this, R.string.export_to_csv_title,
						R.string.export_to_csv_message, this, MENU_EXPORT);
		dlg.show();
    }
	
    protected void startExport()
    {
		// This activity is the job caller, and its doJob and onJobFinished only act on the
		// MENU_EXPORT id.
		JobWithProgressDlg job =
				new JobWithProgressDlg(MENU_EXPORT, this, this,
						R.string.exp_exporting_title1,
						R.string.exp_exporting_title2);
		job.runJob();
    }
    
	@Override
	public void doJob(JobWithProgressDlg job)
	{
		if(job.getJobId() == MENU_EXPORT)
		{
			ExportData exportData = getExportData();
			CSVExporter exporter = new CSVExporter();
			// Reset before each run so that an earlier failure is not reported after a later
			// successful export.
			mExportError = false;
			try {
				mExportResult = exporter.export(exportData,this);
			} catch(IOException e) {
				mExportError = true;
				mExportResult = e.getMessage();
			}
		}
	}
	
	@Override
	public void onJobFinished(JobWithProgressDlg job)
	{
		if(job.getJobId() == MENU_EXPORT)
		{
			String msg;
			
			if(mExportError)
			{
				// Puts the IOException message into the exp_error format; on success, the
				// exporter's returned string goes into exp_data_exported instead.
				msg = String.format(getString(R.string.exp_error), mExportResult);
			} else {
				msg = String.format(getString(R.string.exp_data_exported), mExportResult);
			}
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}
}
