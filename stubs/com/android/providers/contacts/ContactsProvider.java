// Stand-in for the Android contacts provider (content://com.android.contacts): contacts with their
// display names, and their phone numbers and emails (data/phones, data/emails, value in "data1"), in a
// small SQLite file, with just the columns the app reads. A contact's has_phone_number is worked out
// from its phone rows, as the platform's is.
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int CONTACTS = 0, CONTACT_ID = 1, PHONES = 2, EMAILS = 3;
    private static final String[] TABLES = {"RawContacts", "RawContacts", "Phones", "Emails"};
    static {
        MATCHER.addURI("com.android.contacts", "contacts", CONTACTS);
        MATCHER.addURI("com.android.contacts", "contacts/#", CONTACT_ID);
        MATCHER.addURI("com.android.contacts", "data/phones", PHONES);
        MATCHER.addURI("com.android.contacts", "data/emails", EMAILS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table RawContacts (_id integer primary key, display_name text)");
                db.execSQL("create table Phones (_id integer primary key, contact_id integer, data1 text)");
                db.execSQL("create table Emails (_id integer primary key, contact_id integer, data1 text)");
                db.execSQL("create view Contacts as select r._id _id, r.display_name display_name,"
                        + " exists (select 1 from Phones p where p.contact_id = r._id) has_phone_number"
                        + " from RawContacts r");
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

    /** The selection, narrowed to the contact that an item URI names. */
    private static String where(int match, Uri uri, String selection) {
        if (match != CONTACT_ID) {
            return selection;
        }
        String id = "_id=" + ContentUris.parseId(uri);
        return selection == null ? id : id + " and (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        String table = match <= CONTACT_ID ? "Contacts" : TABLES[match];
        return helper.getReadableDatabase().query(table, projection, where(match, uri, selection),
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri,
                helper.getWritableDatabase().insert(TABLES[match(uri)], null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        return helper.getWritableDatabase().update(TABLES[match], values, where(match, uri, selection),
                selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        return helper.getWritableDatabase().delete(TABLES[match], where(match, uri, selection),
                selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return new String[] {"vnd.android.cursor.dir/contact", "vnd.android.cursor.item/contact",
                "vnd.android.cursor.dir/phone_v2", "vnd.android.cursor.dir/email_v2"}[match(uri)];
    }
}
