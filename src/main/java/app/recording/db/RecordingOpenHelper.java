package app.recording.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the call log database and creates its callRecord table; RecordingDatabase reads the
 * columns by position, so their order stays serialNumber, phoneNumber, time, date.
 */
public class RecordingOpenHelper extends SQLiteOpenHelper {

    public RecordingOpenHelper(Context context) {
        // Version 1 is the only schema, and onUpgrade does nothing, so raising this number leaves
        // an existing table as it is.
        super(context, "callRecord.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE callRecord (serialNumber INTEGER, phoneNumber TEXT, time TEXT, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
