/*
 * Reads call records from the SQLite table callRecord into CallInfo objects. Every instance shares
 * one static database handle, which the first constructor call opens writable and later instances
 * reuse, so getRecords queries the same connection whichever instance calls it.
 */
package app.recording.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.callrecord.storage.CallInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordingDatabase {

    public static SQLiteDatabase sharedDatabase;

    public SQLiteDatabase database;

    public RecordingDatabase(Context context) {
        // Only the first construction opens the database; the context given to later constructions
        // is not used.
        if (sharedDatabase == null) {
            sharedDatabase = new RecordingOpenHelper(context).getWritableDatabase();
        }
        database = sharedDatabase;
    }

    public List<CallInfo> getRecords() {
        ArrayList<CallInfo> records = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM callRecord", null);
        // An empty table returns an empty list; the cursor is closed before returning.
        if (cursor.moveToFirst()) {
            do {
                CallInfo record = new CallInfo();
                // Columns are read by position, so the table's column order must be type, number,
                // name, date for the fields to line up.
                record.type = cursor.getInt(0);
                record.phoneNumber = cursor.getString(1);
                record.name = cursor.getString(2);
                record.date = cursor.getString(3);
                records.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;

    }

}
