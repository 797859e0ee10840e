/*
 * Checks two things in RecordStorage under Robolectric: the date string it builds from its
 * calendar field, and that asking for the outgoing or incoming path creates that folder under the
 * external storage root.
 */
package app.callrecord.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecordStorageTest {

    @Test
    public void dateIsUnpaddedDayMonthYear() {
        RecordStorage storage = new RecordStorage();
        // Calendar months are zero-based, so MARCH is 2. The expected "5_3_2021" shows that the
        // day, month and year are written without padding and that the month comes out one-based.
        storage.calendar.set(2021, Calendar.MARCH, 5);
        assertEquals("5_3_2021", storage.getDate());
    }

    @Test
    public void pathsCreateTheMissingFolders() {
        File root = new File(Environment.getExternalStorageDirectory(), "My Call Records");
        assertEquals(new File(root, "Outgoing").getAbsolutePath(), new RecordStorage().getOutgoingPath());
        assertEquals(new File(root, "Incoming").getAbsolutePath(), new RecordStorage().getIncomingPath());
        // These directory checks come after the getters, so they show that the getters themselves
        // create the folders.
        assertTrue(new File(root, "Outgoing").isDirectory());
        assertTrue(new File(root, "Incoming").isDirectory());
    }
}
