/*
 * Answers search-suggestion queries by running the typed term through two other content queries,
 * one for actions and one for projects, and merging their rows into one in-memory cursor. Action
 * rows come first, then project rows, each labelled with its kind and carrying an item URI built
 * from its id. The shortcut path is known to the matcher and to getType, but query accepts only
 * the suggest path. Inserts, deletes and updates are refused.
 */
package com.dordador.sales.goals.full.database;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dordador.sales.goals.full.Consts;

/**
 * Supplies search suggestions. The typed term is read from the query URI and passed to
 * Consts.SEARCH_ACTIONS_URI and Consts.SEARCH_PROJECTS_URI. Each matching row is reshaped into the
 * four columns the search framework reads.
 */
public class SuggestionProvider extends ContentProvider{	

	public static String AUTHORITY = "ecx.goals.suggestions";

	private static final int SEARCH_SUGGEST = 0;
	private static final int SHORTCUT_REFRESH = 1;

	/**
	 * Built once when the class loads, from the value AUTHORITY has at that moment; later
	 * assignments to AUTHORITY do not change what it matches.
	 */
	private static final UriMatcher sURIMatcher = buildUriMatcher();

	private static UriMatcher buildUriMatcher() {
		UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);          
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SHORTCUT_REFRESH);
		return matcher;
	}

	protected static final String[] MATRIX_CURSOR_FIELDS = {
		"_id", 
		SearchManager.SUGGEST_COLUMN_TEXT_1, 
		SearchManager.SUGGEST_COLUMN_TEXT_2, 
		SearchManager.SUGGEST_COLUMN_INTENT_DATA
	};

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Filtering and sorting are fixed by this provider, so any caller-supplied selection,
		// arguments or order is rejected outright.
		if (!TextUtils.isEmpty(selection)) {
			throw new IllegalArgumentException("selection not allowed for " + uri);
		}
		if (selectionArgs != null && selectionArgs.length != 0) {
			throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
		}
		if (!TextUtils.isEmpty(sortOrder)) {
			throw new IllegalArgumentException("sortOrder not allowed for " + uri);
		}	    
		// A shortcut-refresh URI matches, but only suggestions are served here, so it falls to the
		// default branch and throws.
		switch (sURIMatcher.match(uri)) { 
		case SEARCH_SUGGEST:
			String searchStr = "";
			// For search_suggest_query/goal the segments are [search_suggest_query, goal], so the
			// term is "goal"; with the bare path there is one segment and the term stays "".
			if (uri.getPathSegments().size() > 1){
				searchStr = uri.getLastPathSegment();
			}
			// The term is passed as the only selection argument with a null selection, so how it
			// is matched is decided by the provider behind the target URI.
			Cursor cursor = getContext().getContentResolver().query(
					Consts.SEARCH_ACTIONS_URI, null, null, new String[]{searchStr}, null);
			Cursor projects = getContext().getContentResolver().query(
					Consts.SEARCH_PROJECTS_URI, null, null, new String[]{searchStr}, null);
			

			MatrixCursor res = new MatrixCursor(MATRIX_CURSOR_FIELDS);	
			appendCursor(res, cursor, "Goals (Action)", Consts.ACTIONS_URI);
			appendCursor(res, projects, "Goals (Project)", Consts.PROJECTS_URI);
			// The source cursors are closed only after their rows have been copied into res.
			cursor.close();
			projects.close();
			return res;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	protected void appendCursor(MatrixCursor matrixCursor, Cursor cursor, String description, Uri uri){
		// Reads column 0 as the id and column 1 as the display text, so source cursors must keep
		// that column order. An empty cursor leaves isAfterLast true, and no rows are added. The
		// same array is refilled for every row. Example: id 7 with the actions URI gives intent
		// data of that URI plus "/7".
		cursor.moveToFirst();   
		//Bind to MatrixCursor
		Object[] objects = new Object[MATRIX_CURSOR_FIELDS.length];					
		while (!cursor.isAfterLast()) {                                	
			int id = cursor.getInt(0);
			objects[0] = id;//_id
			objects[1] = cursor.getString(1);//text_1
			objects[2] = description;//text_2
			objects[3] = ContentUris.withAppendedId(uri, id).toString();//intent_data
			matrixCursor.addRow(objects);
			cursor.moveToNext();
		}	    	
	}


	@Override
	public String getType(Uri uri) {
		// Uses the same matcher as query, so a URI query refuses can still report a type.
		switch (sURIMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			return SearchManager.SUGGEST_MIME_TYPE;
		case SHORTCUT_REFRESH:
			return SearchManager.SHORTCUT_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	/**
	 * This provider is read-only; all three write methods throw.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}	

}
