package com.valletec.callrecorder.autocallrecord.service;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import app.callrecord.storage.RecordStorage;

import com.valletec.callrecorder.autocallrecord.R;
import com.valletec.callrecorder.autocallrecord.activities.MainActivity;

import java.io.IOException;
import java.util.Calendar;

/**
 * Started by MyService on the first OFFHOOK and stopped when the call count returns to 0. One
 * MediaRecorder lives from onStartCommand until onDestroy.
 */
public class RecordingService extends Service {
    public String outputFilePath;
    public MediaRecorder recorder;

    public RecordingService() {
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Create a Notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is harmless, so this can run on every start.
            NotificationChannel serviceChannel = new NotificationChannel(
                    "ForegroundServiceChannel",
                    "Recording Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
        // A blank notification on that channel puts the service in the foreground at once, to meet
        // the startForegroundService deadline. onStartCommand then replaces it using the same id 1.
        Notification notification = new NotificationCompat.Builder(this, "ForegroundServiceChannel").build();
        startForeground(1, notification);

    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        // Here, we make the notification clickable. Clicking on it will call the activity MainActivity
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // Build the notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ForegroundServiceChannel");
        notificationBuilder.setContentTitle("Recording start");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();

        // Display the notification on the clock bar
        startForeground(1, notification);

        recorder = new MediaRecorder();
        recorder.reset();
        // "number" comes from the phone state extra in MyService and may be null. In that case the
        // file name is just the time.
        String number = intent.getStringExtra("number");
        Log.d(" Inside Service","Phone number in service: "+ number);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        // The default is true, so a missing flag files the recording as outgoing.
        boolean flag = sharedPreferences.getBoolean("flag", true);

        if (flag) {
            String time;

            Calendar calendar = Calendar.getInstance();
            int seconds = calendar.get(Calendar.SECOND);
            int minutes = calendar.get(Calendar.MINUTE);
            int hours = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
            int am_pm = calendar.get(Calendar.AM_PM);
            String amPm = am_pm == Calendar.PM ? "PM" : (am_pm == Calendar.AM) ? "AM" : "";
            // Built as in MyService, for example "12:5:7 PM". The file name then becomes
            // "<number>_12:5:7 PM.mp4", with colons and a space in it.
            time = hours + ":" + minutes + ":" + seconds + " " + amPm;
            Log.d("Inside Service" ,"Date " + time);

            String path = new RecordStorage().getOutgoingPath();

            if (number != null)
                outputFilePath= path + "/" + number + "_" + time + ".mp4";
            else
                outputFilePath= path + "/" + time + ".mp4";

            // MediaRecorder requires this order: source, then format, then encoder, then output
            // file, before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFilePath);

            try {
                // If prepare() throws, start() is skipped and no audio is recorded for this call.
                recorder.prepare();
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String time;

            Calendar calendar = Calendar.getInstance();
            int seconds = calendar.get(Calendar.SECOND);
            int minutes = calendar.get(Calendar.MINUTE);
            int hours = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
            int am_pm = calendar.get(Calendar.AM_PM);
            String amPm = am_pm == Calendar.PM ? "PM" : (am_pm == Calendar.AM) ? "AM" : "";
            time = hours + ":" + minutes + ":" + seconds + " " + amPm;
            Log.d("Inside Service" ,"Date " + time);
            String path = new RecordStorage().getIncomingPath();

            if (number != null)
                outputFilePath= path + "/" + number + "_" + time + ".mp4";
            else
                outputFilePath= path + "/" + time + ".mp4";

            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(outputFilePath);

            try {
                recorder.prepare();
                recorder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d( " Inside Service","onStartCommand: Recording started");

        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // stop() ends and finalizes the file; reset() and release() then free the native recorder.
        // stop() throws when the recorder never started, as after a failed prepare().
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        recorder.reset();   // You can reuse the object by going back to setAudioSource() step
        recorder.release(); // Now the object cannot be reused
        recorder = null;

        Log.d(" Inside Service","onDestroy: Recording stopped");

    }
}
