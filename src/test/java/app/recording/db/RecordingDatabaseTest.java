/*
 * Exercises RecordingDatabase against a real Robolectric SQLite file. Rows go straight into the
 * callRecord table through one instance's database field and are read back through a second
 * instance, so both writing and sharing the connection are covered.
 */
package app.recording.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import app.callrecord.storage.CallInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordingDatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void openAnew() {
        // sharedDatabase is static, so clearing it stops a connection opened in an earlier test
        // from being reused here.
        RecordingDatabase.sharedDatabase = null;
    }

    @Test
    public void instancesShareTheLogAndReadEveryRow() {
        RecordingDatabase writer = new RecordingDatabase(app);
        for (int serial = 1; serial <= 2; serial++) {
            ContentValues values = new ContentValues();
            values.put("serialNumber", serial);
            values.put("phoneNumber", "55" + serial);
            values.put("time", "1:2:3 PM");
            values.put("date", "5_3_2021");
            writer.database.insert("callRecord", null, values);
        }
        RecordingDatabase reader = new RecordingDatabase(app);
        // This checks for the same object, not just an equal one. The second constructor reuses
        // the connection held in sharedDatabase.
        assertSame(writer.database, reader.database);
        List<CallInfo> rows = reader.getRecords();
        assertEquals(2, rows.size());
        CallInfo second = rows.get(1);
        // getRecords maps columns by position: serialNumber goes into type, phoneNumber into
        // phoneNumber, time into name, and date into date. So the second row gives type 2 and name
        // "1:2:3 PM".
        assertEquals(2, second.type);
        assertEquals("552", second.phoneNumber);
        assertEquals("1:2:3 PM", second.name);
        assertEquals("5_3_2021", second.date);
    }

    @Test
    public void emptyLogGivesEmptyList() {
        assertTrue(new RecordingDatabase(app).getRecords().isEmpty());
    }
}
