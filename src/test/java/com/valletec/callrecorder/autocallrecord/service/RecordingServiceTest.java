/*
 * Tests RecordingService under Robolectric by building it from an intent, running create and then
 * startCommand, and inspecting the shadowed foreground notification and MediaRecorder. The checks
 * cover the notification's channel, title and launch target, the recorder's audio settings, its
 * output folder and file name, and that destroying the service releases the recorder. The tests
 * share the application context and its default shared preferences. A custom recorder shadow makes
 * prepare fail, to check that release still happens.
 */
package com.valletec.callrecorder.autocallrecord.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.valletec.callrecorder.autocallrecord.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RecordingServiceTest {

    /**
     * Matches a 12-hour time such as "3:07:45 PM": the hour is 1 to 12 with no leading zero, and
     * minutes and seconds may have one or two digits.
     */
    private static final String TIME = "([1-9]|1[0-2]):[0-5]?[0-9]:[0-5]?[0-9] (AM|PM)";
    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<RecordingService> record(Intent intent) {
        // Runs create and then startCommand (flags 0, startId 1), so onCreate runs before
        // onStartCommand, as on a device.
        return Robolectric.buildService(RecordingService.class, intent).create().startCommand(0, 1);
    }

    private static File folder(String name) {
        // For "Outgoing" this gives the external storage root plus "My Call Records/Outgoing".
        return new File(Environment.getExternalStorageDirectory(), "My Call Records/" + name);
    }

    @Test
    public void goesForegroundOnCreationOnAnExistingChannel() {
        // No start command is sent, so this checks that onCreate alone goes foreground on a
        // channel already registered with NotificationManager.
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        String channel = shadowOf(service).getLastForegroundNotification().getChannelId();
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(channel));
    }

    @Test
    public void recordsAnOutgoingCallUntilStopped() {
        ServiceController<RecordingService> service = record(new Intent(app, RecordingService.class).putExtra("number", "555"));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("ForegroundServiceChannel", notification.getChannelId());
        assertEquals("Recording start", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Reads the service's recorder field directly, so the field must stay visible to this
        // package.
        MediaRecorder recorder = service.get().recorder;
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        File output = new File(shadow.getOutputPath());
        assertEquals(folder("Outgoing").getAbsolutePath(), output.getParent());
        // A passing name is, for example, "555_3:07:45 PM.mp4". The name is also the failure
        // message.
        assertTrue(output.getName(), output.getName().matches("555_" + TIME + "\\.mp4"));

        // Destroy runs onDestroy, which must leave the recorder released.
        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
    }

    @Test
    public void incomingCallWithoutNumberIsNamedByTime() {
        // commit writes synchronously, so the value is set before the service starts. With flag
        // false and no "number" extra, the test expects the Incoming folder.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flag", false).commit();
        File output = new File(shadowOf(record(new Intent(app, RecordingService.class)).get().recorder).getOutputPath());
        assertEquals(folder("Incoming").getAbsolutePath(), output.getParent());
        assertTrue(output.getName(), output.getName().matches(TIME + "\\.mp4"));
    }

    /** The platform's recorder when the output file can't be created: prepare fails, start and stop then refuse. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorderWithoutOutput extends ShadowMediaRecorder {
        @Implementation
        protected void prepare() {
            // raise lets the checked IOException escape prepare, which declares no throws clause.
            RecordingServiceTest.<RuntimeException>raise(new IOException("output file can't be created"));
        }

        @Implementation
        protected void start() {
            // Start and stop refuse out of order, as the platform does, so the service's teardown
            // must cope with these exceptions.
            if (getState() != STATE_PREPARED) throw new IllegalStateException("start before prepare");
            super.start();
        }

        @Implementation
        protected void stop() {
            if (getState() != STATE_RECORDING) throw new IllegalStateException("stop before start");
            super.stop();
        }
    }

    /**
     * At the call, T is inferred as RuntimeException, so no catch is required. The cast is erased
     * at run time, so the original IOException is what is thrown.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable failure) throws T {
        throw (T) failure;
    }

    @Test
    @Config(shadows = ShadowRecorderWithoutOutput.class)
    public void aRecorderThatCannotPrepareIsStillReleased() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flag", false).commit();
        ServiceController<RecordingService> service = record(new Intent(app, RecordingService.class));
        MediaRecorder recorder = service.get().recorder;
        // Destroy must still reach release even though prepare failed and stop refuses.
        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}
