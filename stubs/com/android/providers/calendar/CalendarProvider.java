// Stand-in for the Android calendar provider (content://com.android.calendar): its calendars and
// events tables in a small SQLite file, with just the columns the app reads and writes. Event rows
// are read through a view that adds their calendar's "visible" flag, as the platform's events do.
package com.android.providers.calendar;

import com.android.providers.SqliteProvider;

public class CalendarProvider extends SqliteProvider {

    public CalendarProvider() {
        super("calendar.db",
                "create table Calendars (_id integer primary key, calendar_displayName text,"
                        + " visible integer not null default 1)",
                "create table Events (_id integer primary key, calendar_id integer, title text,"
                        + " description text, dtstart integer, dtend integer, allDay integer,"
                        + " eventTimezone text)",
                "create view EventsView as select e.*, c.visible visible from Events e"
                        + " left join Calendars c on c._id = e.calendar_id");
        addUri("com.android.calendar", "calendars", "Calendars", "Calendars", "vnd.android.cursor.dir/calendars");
        addUri("com.android.calendar", "calendars/#", "Calendars", "Calendars", "vnd.android.cursor.item/calendar");
        addUri("com.android.calendar", "events", "Events", "EventsView", "vnd.android.cursor.dir/event");
        addUri("com.android.calendar", "events/#", "Events", "EventsView", "vnd.android.cursor.item/event");
    }
}
