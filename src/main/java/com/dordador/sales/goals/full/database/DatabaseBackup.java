/*
 * Backs up and restores the app's database and preference files by copying them between the app's
 * data folder and a folder on the SD card. backupToSDCard and restoreFromSDCard call copyFileGroup
 * with source and destination swapped, and copyFileGroup copies a fixed list of names through
 * copyFile. A missing source file is skipped. A finished toast follows success, and any other
 * IOException ends the run with an error dialog.
 */
package com.dordador.sales.goals.full.database;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dordador.sales.goals.full.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DatabaseBackup {
	protected static String APPLICATION_PATH = "/data/data/com.dordador.sales.goals.full/";
	protected static String BACKUP_PATH = "/sdcard/goals_backup/";
	protected static String DATABASE_DIR = "databases";
	protected static String PREFERENCES_DIR = "shared_prefs";
	/**
	 * Names looked for under the databases folder. Any that do not exist are skipped, since both
	 * backup and restore pass true for ignoring a missing source.
	 */
	protected static String[] DATABASE_FILES = {
		"ecl.goals.db0", 
		"ecl.goals.db1", 
		"ecl.goals.db2",
		"webviewcache.db"
	};
	protected static String[] PREFERENCES_FILES = {
		"ecx.goals.xml"
	};

	protected Context mContext;
	
	
	public DatabaseBackup(Context context) {
		mContext = context; 
	}
	
    /**
     * Copies the whole source into the destination, creating missing parent folders first.
     * FileOutputStream truncates the destination on opening, so the result never keeps bytes from
     * a longer older file.
     */
    protected void copyFile(String fromFileName, String toFileName, boolean ignoreFileNotFoundExc ) throws IOException {
        FileChannel src = null;
        FileChannel dst = null;
        
        try {
	        src = new FileInputStream(fromFileName).getChannel();
	        
		    File toFile = new File(toFileName);
		    if ( ! toFile.exists() ) {
		    	toFile.getParentFile().mkdirs();
		    	toFile.createNewFile();
		    }
	        dst = new FileOutputStream(toFile).getChannel();
	
	        dst.transferFrom(src, 0, src.size());
        } catch(FileNotFoundException e) {
            Log.v("goals", "File not found: " + e.getMessage());
        	// Only a missing source may be passed over: a destination that cannot be opened fails.
        	if ( !ignoreFileNotFoundExc || src != null ) {
        		throw e;
        	}
        } finally {
            // Both channels are closed whether the copy succeeds, is skipped or throws.
            if ( src != null ) src.close();
            if ( dst != null ) dst.close();
        }
    }	
 
    /**
     * Builds each path as directory plus subDir plus a slash plus the name, for example
     * databases/ecl.goals.db0. The first exception stops the loop, and files copied before it stay
     * copied.
     */
    protected void copyFileGroup(String[] files, String fromDir, String toDir, String subDir, boolean ignoreFileNotFoundExc) throws IOException  {
    	String fromDirSub = fromDir + subDir + "/"; 
    	String toDirSub = toDir + subDir + "/"; 
    	for(int i = 0;i<files.length;i++) {
    		copyFile(fromDirSub + files[i],toDirSub + files[i], ignoreFileNotFoundExc);
    	}
    }

    public void toast(String text) {
    	Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }
    
    public void toast(int resource) {
    	Toast.makeText(mContext, resource, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Shows msg in a dialog whose single button only dismisses it.
     */
    public void errorDlg( String msg) {
    	new AlertDialog.Builder(mContext)
	    	.setIcon(R.drawable.dialog_alert)
	    	.setTitle(R.string.app_name)
	    	.setMessage(msg)
	    	.setPositiveButton(R.string.ok, null)
	    	.show();
        
    }
    
    /**
     * If the database group throws, the preferences group is not copied and the error dialog
     * appears instead of the finished toast.
     */
    public void backupToSDCard() {
        try {
    		copyFileGroup(DATABASE_FILES, APPLICATION_PATH, BACKUP_PATH, DATABASE_DIR, true);
    		copyFileGroup(PREFERENCES_FILES, APPLICATION_PATH, BACKUP_PATH, PREFERENCES_DIR, true);
    		toast(R.string.finished);
        } catch (IOException e) {
        	errorDlg(e.getMessage());
        	Log.e("goals","Error!",e);
        }
    }
    
    /**
     * Copies from the backup folder into the app's folders, overwriting the live database and
     * preference files that exist in the backup.
     */
    public void restoreFromSDCard() {
        try {
    		copyFileGroup(DATABASE_FILES, BACKUP_PATH, APPLICATION_PATH, DATABASE_DIR, true);
    		copyFileGroup(PREFERENCES_FILES, BACKUP_PATH, APPLICATION_PATH, PREFERENCES_DIR,true);
        	toast(R.string.finished);
        } catch (IOException e) {
        	errorDlg(e.getMessage());
            Log.e("goals", "Error!",e);
        }
    	
    }
}
