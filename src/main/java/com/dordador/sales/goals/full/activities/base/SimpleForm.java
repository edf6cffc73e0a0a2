package com.dordador.sales.goals.full.activities.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dordador.sales.goals.full.R;

public abstract class SimpleForm extends Activity {
    // Main activity fields
    protected Cursor mCursor;
    /**
     * Insert mode is chosen solely by the intent action being ACTION_INSERT.
     */
    protected boolean mInsertMode = false;
    protected String[] mQueryFields;    
    protected Uri mUri;
    /**
     * -1 means the id is not known yet; onResume() fills it in.
     */
    protected int mRecordId = -1;   // identifier of the currently edited item
    
    // Required fields checking
    protected boolean mRequiredFieldsOk = true;
    protected int mRequiredFieldsMsgId;
    
    // "Other item exists" (cannot delete the item) fields
    protected int mChildExistsMsg = R.string.cannot_delete_item;
    /**
     * When null, childExists() returns false and deletion is always offered.
     */
    protected Uri mCheckIfChildExistsUri;   // URI of "chech if child exists" SQL statement
    
    // Other fields
    protected Uri mInsertRecordUri;
    protected String mItemName;
    protected Uri mGetRecordIdUri;
    
    // Return values
    public static final int RESULT_ITEM_DELETED = RESULT_FIRST_USER + 1;
    
    // Main menu fields
    protected final static int MENU_CONFIRM = 1;
    protected final static int MENU_CANCEL  = 2;
    protected final static int MENU_DELETE  = 3;
    protected final static int MENU_RESTORE  = 4;
    
    /*
     * Abstract functions to be implemented by descendants
     */
    abstract protected int getFormLayout();
    abstract protected void afterPrepare();
    abstract protected void onCreate();
    abstract protected void onUpdateControls();
    abstract protected void onGetFieldValues(ContentValues cv);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getFormLayout());
        
        Intent intent = getIntent();
        mInsertMode = Intent.ACTION_INSERT.equals(intent.getAction());
        // Order matters. The layout must be set before prepareControls() finds the buttons. The
        // descendant's onCreate() must set mQueryFields and the URIs before prepareQueries().
        // onUpdateControls() runs last, once the cursor is positioned.
        onCreate();
        prepareControls();
        prepareQueries(intent);
        afterPrepare();
        onUpdateControls();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_CONFIRM, 0, R.string.confirm)
        .setIcon(android.R.drawable.ic_menu_save);
        menu.add(0, MENU_CANCEL, 0, R.string.cancel)
        .setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        
        // Delete and restore are offered only for records that already exist.
        if (!mInsertMode) {
            menu.add(0, MENU_DELETE, 0, R.string.delete)
            .setIcon(android.R.drawable.ic_menu_delete);
            menu.add(0, MENU_RESTORE, 0, R.string.restore)
            .setIcon(android.R.drawable.ic_menu_revert);
        }

        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_CONFIRM:
        	saveDataAndCloseWindow(false);
            return true;
        case MENU_CANCEL:
        	// abandon all the changes made to the database and close the activity
            setResult(RESULT_CANCELED);
            finish();
        	
        	return true;
        case MENU_DELETE:
            deleteRecord();
        	return true;
        case MENU_RESTORE:
            // reset all field values to their initial values, then let the parent handle the item
            onUpdateControls();
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        // call parent class implementation
        super.onResume();
        
        // if the record id is not known yet, find it out from the cursor
        if (mRecordId == -1) {
            mRecordId = mCursor.getInt(0);
            if (mInsertMode) {
                // In insert mode the id read is increased by one, e.g. 41 becomes 42.
                mRecordId += 1;
            }
        }
    }

    protected void prepareQueries(Intent intent) {

        if (mInsertMode) {
            setNewRecordId();
        } else {
            mUri = intent.getData();
            String recordId = mUri.getLastPathSegment();
            
            // The query behind mUri must alias the main table as "e". The record id is passed as
            // an argument rather than concatenated into the text.
            mCursor = managedQuery(mUri, mQueryFields, "e._id=?", 
                    new String[]{recordId}, null);
            // Positions the cursor so that getInt(0) in onResume() and childExists() reads this
            // record.
            mCursor.moveToFirst();
        }
    }   

    /**
     * 
     * @param usingBackButton - tells if the change in database is made as a result 
     * of pressing a "Back" button on the phone.
     * It allows to differenciate between messages that need to be shown when 
     * database doesn't get updated because of "required fields" constraint.
     */
    private void updateDatabase(final boolean usingBackButton) {
        ContentValues cv = new ContentValues();
        // mRequiredFieldsOk is read right after this call and is not set anywhere else in this
        // class, so onGetFieldValues() decides whether anything is written.
        onGetFieldValues(cv);
        
        if (mRequiredFieldsOk){                

            if (mInsertMode) {
                getContentResolver().insert(mInsertRecordUri, cv);
            } else {
                getContentResolver().update(mUri, cv, null, null);
            }
        } else {
        	// The dialog is not shown after Back; saveDataAndCloseWindow() shows a toast instead.
        	if (!usingBackButton) {
        		showRequiredFieldsMsg();
        	}
        }
    }
    
    /**
     * Verifies if the fields are well filled, updates the database with information
     * entered by a user and closes the window when ready.
     * @param usingBackButton - when updating a database, this parameter is to be 
     * passed to the  updateDatabase() function. It indicates whether the current 
     * save request is a consequence of pressing a "Back" button on the phone. 
     * It allows to differenciate between messages that need to be shown when 
     * database doesn't get updated because of "required fields" constraint.
     * (We shouldn't inform user when database doesn't get updated when pressing a back 
     *  button on the phone.)
     * @return Returns "true" if the window has been closed. Otherwise it returns "false".
     */
    protected boolean saveDataAndCloseWindow(final boolean usingBackButton) {
    	boolean result = true;
    	
        updateDatabase(usingBackButton);
        // There are three outcomes. Valid fields close the window and return true. Back with
        // invalid fields closes, shows a toast and returns true. Confirm with invalid fields keeps
        // the window open and returns false.
        if (mRequiredFieldsOk) {
            finish();
        } else {
        	if (usingBackButton) {
        		finish();

            	CharSequence msg1 = getText(R.string.no_item_added);
        		CharSequence msg2 = getText(mRequiredFieldsMsgId);
    			// Tells the user that no item was added, followed by the required fields message.
    			Toast.makeText(this, msg1 + "\n" + msg2, Toast.LENGTH_SHORT).show();
        	} else {
        		result = false;
        	}
        }
    	
    	return result;
    }
    
    protected void deleteRecord() {
        // When child records exist, the delete confirmation is never shown.
        if (childExists()) {
            new AlertDialog.Builder(this)
            .setIcon(R.drawable.dialog_alert)
            .setTitle(R.string.app_name)
            .setMessage(mChildExistsMsg)
            .setPositiveButton(R.string.ok, null)
            .show();
            
        } else {
            // ask for a confirmation before deleting item
            CharSequence text = getText(R.string.simple_form_remove_question);    // confirmation
            String msg = String.format(text.toString(), mItemName);           
            new AlertDialog.Builder(this)
            .setIcon(R.drawable.dialog_info)
            .setTitle(R.string.app_name)
            .setMessage(msg)
            .setPositiveButton(R.string.yes, 
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dlg, int btn) {
                    // mUri is set only in edit mode, which is the only mode that offers Delete.
                    getContentResolver().delete(mUri, null, null);
                    setResult(RESULT_ITEM_DELETED);
                    finish();   
                }
            })
            .setNegativeButton(R.string.no, null)   // means: 
            // "dismiss dialog, do not call onClick function"
            .show();
            
        }
    }

    /**
     * 
     * All activities that use a set of horizontal buttons that contain textviews and button icons
     * (the one usually filled with Cancel/Save buttons),
     * should have their buttons identified. This function assigns event handlers
     * (click handlers in this case) to proper button icons.
     * 
     */
    protected void prepareControls() {
        View okBtn = findViewById(R.id.simple_form_ok_button);
        // instanceof already rejects null. Layouts without these buttons simply skip the handlers.
        if (okBtn != null && okBtn instanceof Button) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	saveDataAndCloseWindow(false);
                }
            });
        }
        
        View cancelBtn = findViewById(R.id.simple_form_cancel_button);
        if (cancelBtn != null && cancelBtn instanceof Button) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();   // call "finish()" to exit the screen without 
                    // modifying the database
                }
            });
        }
    }
    
    protected boolean childExists() {
        boolean childExists = false;
        
        if (mCheckIfChildExistsUri != null) {
            // The id comes from column 0 of the edited record. The child count is read from column
            // 0 of the result.
            Uri countChildsUri = ContentUris.withAppendedId(mCheckIfChildExistsUri, mCursor.getInt(0));
            Cursor cursor = getContentResolver().query(countChildsUri, null, null, null, null);
            cursor.moveToFirst();
            
            if (cursor.getInt(0) > 0) {
                childExists = true;
            } else {
                childExists = false;
            }
            
            cursor.close();
        }
        
        
        return childExists;
    }

    protected void showRequiredFieldsMsg() {
        new AlertDialog.Builder(this)
        .setIcon(R.drawable.dialog_alert)
        .setTitle(R.string.app_name)
        .setMessage(mRequiredFieldsMsgId)
        .setPositiveButton(R.string.ok, null)
        .show();
    }
    
    protected void setNewRecordId() {        
        Cursor cursor = getContentResolver().query(mGetRecordIdUri, null, null, null, null);
        cursor.moveToFirst();
        // The first column of the first row is taken as the new record id.
        mRecordId = cursor.getInt(0);
        cursor.close();
    }
    
    /**
     * Because of the short-circuit, saving runs only for Back. Other keys return false without
     * saving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the event is reported as handled only if the "Back" key was pressed
        // and the window couldn't be closed
    	return (keyCode == KeyEvent.KEYCODE_BACK) && !saveDataAndCloseWindow(true);
    }
    
}
