// Stand-in for the Android contacts provider (content://com.android.contacts): contacts with their
// display names, and their phone numbers and emails (data/phones, data/emails, value in "data1"), in a
// small SQLite file, with just the columns the app reads. A contact's has_phone_number is worked out
// from its phone rows, as the platform's is.
package com.android.providers.contacts;

import com.android.providers.SqliteProvider;

public class ContactsProvider extends SqliteProvider {

    public ContactsProvider() {
        super("contacts.db",
                "create table RawContacts (_id integer primary key, display_name text)",
                "create table Phones (_id integer primary key, contact_id integer, data1 text)",
                "create table Emails (_id integer primary key, contact_id integer, data1 text)",
                "create view Contacts as select r._id _id, r.display_name display_name,"
                        + " exists (select 1 from Phones p where p.contact_id = r._id) has_phone_number"
                        + " from RawContacts r");
        addUri("com.android.contacts", "contacts", "RawContacts", "Contacts", "vnd.android.cursor.dir/contact");
        addUri("com.android.contacts", "contacts/#", "RawContacts", "Contacts", "vnd.android.cursor.item/contact");
        addUri("com.android.contacts", "data/phones", "Phones", "Phones", "vnd.android.cursor.dir/phone_v2");
        addUri("com.android.contacts", "data/emails", "Emails", "Emails", "vnd.android.cursor.dir/email_v2");
    }
}
