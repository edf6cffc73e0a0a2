/*
 * Logs every row of a cursor for debugging, one log line per row, written as "column: value"
 * pairs.
 */
package com.dordador.sales.goals.full.utils;

import android.database.Cursor;
import android.util.Log;

public class Utils {
    public static void printRecords(Cursor cursor) {
        // Rewinding first makes rows already passed show up too. The cursor is left after the last
        // row and is not closed.
        cursor.moveToFirst();

        if (cursor.isAfterLast()) {
            Log.v("goals", "printRecords() - no records!");
        }

        while (!cursor.isAfterLast()) {
            int count = cursor.getColumnCount();

            String txt = "";

            for (int i = 0; i < count; i++) {

                if (i != 0) {
                    txt += ", ";
                }

                txt += cursor.getColumnName(i) + ": " + cursor.getString(i);
            }

            Log.v("goals", "printRecords() = " + txt);
            cursor.moveToNext();
        }
    }
}
