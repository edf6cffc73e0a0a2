// Shared part of the stand-ins for the Android calendar and contacts providers: tables in a small
// SQLite file. Each URI pattern names the table it writes and the table or view it reads; a pattern
// ending in "#" names one row by its id.
package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class SqliteProvider extends ContentProvider {

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    /** For each pattern: the table written, the table or view read, the type, and "#" for one row. */
    private final List<String[]> patterns = new ArrayList<String[]>();
    private final String file;
    private final String[] schema;
    private SQLiteOpenHelper helper;

    protected SqliteProvider(String file, String... schema) {
        this.file = file;
        this.schema = schema;
    }

    protected void addUri(String authority, String path, String table, String readFrom, String type) {
        matcher.addURI(authority, path, patterns.size());
        patterns.add(new String[] {table, readFrom, type, path.endsWith("#") ? "#" : ""});
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), file, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : schema) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private String[] match(Uri uri) {
        int match = matcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return patterns.get(match);
    }

    /** The selection, narrowed to the row that an item URI names. */
    private static String where(String[] pattern, Uri uri, String selection) {
        if (pattern[3].isEmpty()) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] pattern = match(uri);
        return helper.getReadableDatabase().query(pattern[1], projection, where(pattern, uri, selection),
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(match(uri)[0], null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] pattern = match(uri);
        return helper.getWritableDatabase().update(pattern[0], values, where(pattern, uri, selection),
                selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] pattern = match(uri);
        return helper.getWritableDatabase().delete(pattern[0], where(pattern, uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return match(uri)[2];
    }
}
