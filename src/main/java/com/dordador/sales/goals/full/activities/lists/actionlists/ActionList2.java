/*
 * Extends the filtered action list with menu commands to import actions from a text file and to
 * delete done or cancelled actions. Each command first opens a TextDialog tagged with its menu id,
 * and onResult starts the matching step by that tag. Import runs inside a JobWithProgressDlg:
 * doJob performs it and records the count or error in member fields, which onJobFinished then
 * reports in a toast. Other results, jobs and menu items fall through to the base class.
 */
package com.dordador.sales.goals.full.activities.lists.actionlists;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.dordador.sales.goals.full.Consts;
import com.dordador.sales.goals.full.R;
import com.dordador.sales.goals.full.dialogs.JobWithProgressDlg;
import com.dordador.sales.goals.full.dialogs.TextDialog;
import com.dordador.sales.goals.full.exporters.TxtImporter;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ActionList2 extends FilteredActionList
{

    /**
     * Constants
     */
    private static final int MENU_IMPORT = 34;
    /**
     * These ids double as dialog tags and job id, so they must stay distinct from ids used by the
     * base classes.
     */
    private static final int MENU_DELETE_DONE = 35;
    private static final int MENU_DELETE_CANCELLED = 36;

    /**
     * Import
     */
    protected boolean mImportError;
    protected String mImportResult;
    protected int mActionCount;    
    
    @Override
    protected void onCreate()
    {
        super.onCreate();
        // An empty list gives no warning here, and refreshes go through the simple action list
        // URI.
        mWarnIfListIsEmpty = false;
        mViewOptions = true;
        mRefreshInListUri = Consts.REFRESH_SIMPLE_ACTION_LIST_URI;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_DELETE_DONE, 0, R.string.delete_done).setIcon(android.R.drawable.ic_menu_delete);
        menu.add(Menu.NONE, MENU_DELETE_CANCELLED, 0, R.string.delete_cancelled).setIcon(android.R.drawable.ic_menu_delete);
        menu.add(Menu.NONE, MENU_IMPORT, 0, R.string._import).setIcon(R.drawable.sd_save);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean done = true;
        switch (item.getItemId())
        {
            case MENU_IMPORT:
                doImport();
                break;
            case MENU_DELETE_DONE:
            	doDeleteDone();            
            	break;
            case MENU_DELETE_CANCELLED:
            	doDeleteCancelled();
            	break;
            default:
                done = super.onOptionsItemSelected(item);
                break;
        }
        return done;
    }

    @Override
    public void onResult(Object sender, int result)
    {
        // Dialogs are told apart only by the tag given when they were created.
        if (sender instanceof TextDialog && ((TextDialog) sender).getTag() == MENU_IMPORT)
        	startImport();
        else if (sender instanceof TextDialog && ((TextDialog) sender).getTag() == MENU_DELETE_DONE)
        	startDeleteDone();
        else if (sender instanceof TextDialog && ((TextDialog) sender).getTag() == MENU_DELETE_CANCELLED)
        	startDeleteCancelled();        	
        else
            super.onResult(sender, result);
    }

    /**
     * Import
     */
    protected void doImport()
    {
        TextDialog dlg = new TextDialog(this, R.string.import_dialog_title, R.string.import_dialog_message, this, MENU_IMPORT);
        dlg.getOkBtn().setText(R.string.import_dialog_title);
        dlg.show();
    }

    protected void startImport()
    {
        JobWithProgressDlg job = new JobWithProgressDlg(MENU_IMPORT, this, this, R.string.import_progress_title, R.string.import_progress_message);
        job.runJob();
    }

    @Override
    public void doJob(JobWithProgressDlg job)
    {
        if (job.getJobId() == MENU_IMPORT)
        {
            TxtImporter importer = new TxtImporter();
            // Reset so a failed earlier import does not mark this one as failed.
            mImportError = false;
            // FileNotFoundException must be caught before its superclass IOException; Java rejects
            // the reverse order.
            try
            {
                importer.doImport(this, job);
                mActionCount = importer.getActionCount();
            }
            catch (FileNotFoundException e)
            {
                mImportError = true;
                mImportResult = getString(R.string.input_file_not_found);
            }
            catch (IOException e)
            {
                mImportError = true;
                mImportResult = e.getMessage();
            }
        }
        else
            super.doJob(job);
    }

    @Override
    public void onJobFinished(JobWithProgressDlg job)
    {
        if (job.getJobId() == MENU_IMPORT)
        {
            String s;
            if (mImportError)
                s = String.format(getString(R.string.import_error), mImportResult);
            else
                s = String.format(getString(R.string.import_result), mActionCount, mActionCount == 1 ? "" : "s");
            Toast.makeText(this, s, Toast.LENGTH_LONG).show();
        }
        else
            super.onJobFinished(job);
    }
    
    /**
     * Delete done / cancelled stuff
     */    
    protected void doDeleteDone()
    {
        TextDialog dlg = new TextDialog(this, R.string.app_name, R.string.delete_done_question, this, MENU_DELETE_DONE);
        dlg.show();   	
    }
    
    protected void doDeleteCancelled()
    {
        TextDialog dlg = new TextDialog(this, R.string.app_name, R.string.delete_cancelled_question, this, MENU_DELETE_CANCELLED);
        dlg.show();   	
    }
    
    protected void startDeleteDone()
    {
    	// The provider deletes done actions when this URI is queried; the list is then refreshed
    	// to drop the removed rows.
    	getContentResolver().query(Consts.DELETE_DONE_URI, null, null, null, null);
        refreshListView();
    }
    
    protected void startDeleteCancelled()
    {
        // Same pattern as startDeleteDone, with the URI for cancelled actions.
        getContentResolver().query(Consts.DELETE_CANCELLED_URI, null, null, null, null);
        refreshListView();
    }
}
