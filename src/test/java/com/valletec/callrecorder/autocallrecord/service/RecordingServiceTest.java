package com.valletec.callrecorder.autocallrecord.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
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
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingServiceTest {

    private static final String TIME = "([0-9]|1[01]):[0-5]?[0-9]:[0-5]?[0-9] (AM|PM)";
    private final Application app = RuntimeEnvironment.getApplication();

    private ServiceController<RecordingService> record(Intent intent) {
        return Robolectric.buildService(RecordingService.class, intent).create().startCommand(0, 1);
    }

    private static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "My Call Records/" + name);
    }

    @Test
    public void recordsAnOutgoingCallUntilStopped() {
        ServiceController<RecordingService> service = record(new Intent(app, RecordingService.class).putExtra("number", "555"));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("ForegroundServiceChannel", notification.getChannelId());
        assertEquals("Recording start", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        MediaRecorder recorder = service.get().recorder;
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        File output = new File(shadow.getOutputPath());
        assertEquals(folder("Outgoing").getAbsolutePath(), output.getParent());
        assertTrue(output.getName(), output.getName().matches("555_" + TIME + "\\.mp4"));

        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
    }

    @Test
    public void incomingCallWithoutNumberIsNamedByTime() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("flag", false).commit();
        File output = new File(shadowOf(record(new Intent(app, RecordingService.class)).get().recorder).getOutputPath());
        assertEquals(folder("Incoming").getAbsolutePath(), output.getParent());
        assertTrue(output.getName(), output.getName().matches(TIME + "\\.mp4"));
    }
}
