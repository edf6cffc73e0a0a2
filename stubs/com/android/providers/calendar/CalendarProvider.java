// Stand-in for the Android calendar provider (content://com.android.calendar): its calendars and
// events tables in a small SQLite file, with just the columns the app reads and writes. Event rows
// are read through a view that adds their calendar's "visible" flag, as the platform's events do.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class CalendarProvider extends ContentProvider {

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int CALENDARS = 0, CALENDAR_ID = 1, EVENTS = 2, EVENT_ID = 3;
    private static final String[] TABLES = {"Calendars", "Events"};
    static {
        MATCHER.addURI("com.android.calendar", "calendars", CALENDARS);
        MATCHER.addURI("com.android.calendar", "calendars/#", CALENDAR_ID);
        MATCHER.addURI("com.android.calendar", "events", EVENTS);
        MATCHER.addURI("com.android.calendar", "events/#", EVENT_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "calendar.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table Calendars (_id integer primary key, calendar_displayName text,"
                        + " visible integer not null default 1)");
                db.execSQL("create table Events (_id integer primary key, calendar_id integer, title text,"
                        + " description text, dtstart integer, dtend integer, allDay integer,"
                        + " eventTimezone text)");
                db.execSQL("create view EventsView as select e.*, c.visible visible from Events e"
                        + " left join Calendars c on c._id = e.calendar_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private int match(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** The selection, narrowed to the row that an item URI names. */
    private static String where(int match, Uri uri, String selection) {
        if (match % 2 == 0) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        String table = match < EVENTS ? "Calendars" : "EventsView";
        return helper.getReadableDatabase().query(table, projection, where(match, uri, selection),
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri,
                helper.getWritableDatabase().insert(TABLES[match(uri) / 2], null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        return helper.getWritableDatabase().update(TABLES[match / 2], values, where(match, uri, selection),
                selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        return helper.getWritableDatabase().delete(TABLES[match / 2], where(match, uri, selection),
                selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return new String[] {"vnd.android.cursor.dir/calendars", "vnd.android.cursor.item/calendar",
                "vnd.android.cursor.dir/event", "vnd.android.cursor.item/event"}[match(uri)];
    }
}
