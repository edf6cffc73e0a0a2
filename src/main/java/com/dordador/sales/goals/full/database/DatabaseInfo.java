/*
 * Keeps the chosen database id and a "selected" flag in static fields and persists both in the
 * private SharedPreferences file "ecx.goals". DatabaseCreator calls read to build its file name,
 * and setDatabaseId changes the id and saves it.
 */
package com.dordador.sales.goals.full.database;

import android.content.Context;
import android.content.SharedPreferences;

public class DatabaseInfo {
	/**
	 * Stays 0 until read or setDatabaseId runs.
	 */
	protected static int mDatabaseId;
	/**
	 * Used by read when no databaseId key is stored.
	 */
	public static int mDefaultDatabaseId = 2;
	protected static boolean mDatabaseSelected = false;
	
	/**
	 * Reads databaseId and databaseSelected from SharedPreferences.
	 * @param context
	 */
	protected static int read(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"ecx.goals", 
				Context.MODE_PRIVATE);
		mDatabaseId = prefs.getInt("databaseId", mDefaultDatabaseId);
		mDatabaseSelected = prefs.getBoolean("databaseSelected", false);
		return mDatabaseId;
	}
	
	protected static void write(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(
				"ecx.goals", 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("databaseId", mDatabaseId);
		// Always stores true, since write is only reached through setDatabaseId.
		editor.putBoolean("databaseSelected", true);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	public static int getDatabaseId() {
		return mDatabaseId;
	}
	
	public static boolean getDatabaseSelected() {
		return mDatabaseSelected;
	}

	public static void setDatabaseId(int databaseId, Context context) {
		DatabaseInfo.mDatabaseId = databaseId;
		mDatabaseSelected = true;
		write(context);
	}
}
