/*
 * Tests MyService, the foreground watcher that listens for call-state broadcasts and drives
 * RecordingService. Each test creates the service afresh with a cleared RecordingDatabase
 * connection, then sends phone-state broadcasts and idles the main looper so the registered
 * receiver handles them. Results are read from the default preferences (flag, recordStarted,
 * serialNumData, numOfCalls), from RecordingService start and stop intents, and from the
 * callRecord log. The tests show that an OFFHOOK with no recording running starts one, that a
 * further OFFHOOK adds nothing, and that only the IDLE matching the last OFFHOOK stops the
 * recorder.
 */
package com.valletec.callrecorder.autocallrecord.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import app.callrecord.storage.CallInfo;
import app.callrecord.storage.RecordStorage;
import app.recording.db.RecordingDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ServiceController<MyService> watcher;

    @Before
    public void startWatcher() {
        // The database connection is static and would otherwise carry over from the previous test.
        RecordingDatabase.sharedDatabase = null;
        // Only create is run. That is enough to register the receivers and post the foreground
        // notification checked below.
        watcher = Robolectric.buildService(MyService.class).create();
    }

    private void call(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedRecorderNumber() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RecordingService.class.getName(), started.getComponent().getClassName());
        // The number extra tells RecordingService which number is being recorded. It is null when
        // the broadcast carried no number.
        return started.getStringExtra("number");
    }

    private boolean recorderStopped() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        return stopped != null && stopped.getComponent().getClassName().equals(RecordingService.class.getName());
    }

    @Test
    public void watchesCallsInTheForegroundUntilDestroyed() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id "17" matches the foreground notification id 17.
        assertNotNull(manager.getNotificationChannel("17"));
        assertEquals(17, shadowOf(watcher.get()).getLastForegroundNotificationId());
        Notification notification = shadowOf(watcher.get()).getLastForegroundNotification();
        assertEquals("17", notification.getChannelId());
        assertEquals("Call Reordering", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        assertTrue(shadowOf(app).hasReceiverForIntent(phoneState));
        assertTrue(shadowOf(app).hasReceiverForIntent(outgoing));

        // Destroying the service unregisters both receivers.
        watcher.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(phoneState));
        assertFalse(shadowOf(app).hasReceiverForIntent(outgoing));
    }

    @Test
    public void outgoingCallIsRecordedAndLogged() {
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, "555");
        // flag true marks an outgoing call, since no RINGING came before this OFFHOOK.
        assertTrue(prefs.getBoolean("flag", false));
        assertEquals("555", startedRecorderNumber());
        List<CallInfo> log = new RecordingDatabase(app).getRecords();
        assertEquals(1, log.size());
        // The log's serialNumber comes back as type. The first call gets 1, and serialNumData
        // moves on to 2 for the next call.
        assertEquals(1, log.get(0).type);
        assertEquals("555", log.get(0).phoneNumber);
        // The time column holds a 12-hour clock ending in AM or PM, with the hour unpadded and
        // minutes and seconds either padded or not.
        assertTrue(log.get(0).name, log.get(0).name.matches("([1-9]|1[0-2]):[0-5]?[0-9]:[0-5]?[0-9] (AM|PM)"));
        // The date column holds the same day_month_year string that RecordStorage produces.
        assertEquals(new RecordStorage().getDate(), log.get(0).date);
        assertEquals(2, prefs.getInt("serialNumData", 0));
        assertTrue(prefs.getBoolean("recordStarted", false));

        // IDLE stops the recorder and clears recordStarted.
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(recorderStopped());
        assertFalse(prefs.getBoolean("recordStarted", true));
    }

    @Test
    public void ringingMarksTheCallIncoming() {
        call(TelephonyManager.EXTRA_STATE_RINGING, "777");
        // RINGING sets flag to false and starts nothing. The following OFFHOOK keeps flag false,
        // so the call counts as incoming, and recording starts at that point.
        assertFalse(prefs.getBoolean("flag", true));
        assertNull(shadowOf(app).getNextStartedService());
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, "777");
        assertFalse(prefs.getBoolean("flag", true));
        assertEquals("777", startedRecorderNumber());
    }

    @Test
    public void aMissedCallLeavesTheNextCallOutgoingAndRecorded() {
        call(TelephonyManager.EXTRA_STATE_RINGING, "777");
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        // RINGING then IDLE with nothing recorded leaves the call count at 0.
        assertEquals(0, prefs.getInt("numOfCalls", -1));
        // Coming after that IDLE, this OFFHOOK counts as outgoing again and starts recording with
        // a null number.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertTrue(prefs.getBoolean("flag", false));
        assertNull(startedRecorderNumber());
    }

    @Test
    public void callWaitingKeepsOneRecordingUntilTheLastCallEnds() {
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, "555");
        // A second OFFHOOK during a call, as with call waiting, starts no second recorder and adds
        // no log row.
        call(TelephonyManager.EXTRA_STATE_OFFHOOK, "777");
        assertEquals("555", startedRecorderNumber());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, new RecordingDatabase(app).getRecords().size());

        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        // The first IDLE leaves the recorder running; only the second one, matching the second
        // OFFHOOK, stops it.
        assertFalse(recorderStopped());
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertTrue(recorderStopped());
    }

    @Test
    public void idleWithoutRecordingStopsNothing() {
        call(TelephonyManager.EXTRA_STATE_IDLE, null);
        // IDLE with no recording running stops no service and leaves numOfCalls at 0 rather than
        // going negative.
        assertFalse(recorderStopped());
        assertEquals(0, prefs.getInt("numOfCalls", -1));
    }
}
