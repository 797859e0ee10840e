package com.valletec.callrecorder.autocallrecord.service;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.callrecord.storage.CallInfo;
import app.recording.db.RecordingDatabase;

import com.valletec.callrecorder.autocallrecord.R;

import java.util.Calendar;
import java.util.List;

public class MyService extends Service {

    public BroadcastReceiver phoneStateReceiver;
    public NotificationManager notificationManager;
    public NotificationChannel notificationChannel;
    public NotificationCompat.Builder notificationBuilder;
    public String channelId = "17";
    public String callState = "";
    public static Boolean recordStarted;
    public static String phoneNumber;


    public MyService() {
        phoneStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both blocks below share these preferences; "flag" written here is what
                // RecordingService reads to choose the outgoing or incoming folder.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

                try {
                    // This first block only classifies the call direction. Its errors are caught
                    // separately so the recording block below still runs.
                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    Log.d("MYRECEIVER :  ", "IS UP AGAIN...." + state);

                    if (state != null) {
                        //When Phone Rings
                        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                            // This marks that RINGING came first, so the following OFFHOOK is
                            // treated as an answered incoming call.
                            callState = "incoming_fragment";

                            // false means incoming. It is written as soon as the phone rings,
                            // before the call is answered.
                            sharedPreferences.edit().putBoolean("flag", false).apply();
                            Log.d("MYRECEIVER : ", "Incoming number : " + sharedPreferences.getBoolean("flag", true));
                        }
                        //When Phone Is Up
                        else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                            // OFFHOOK with no RINGING before it is taken as an outgoing call, so
                            // "flag" becomes true.
                            if (callState.equals("incoming_fragment")) {
                                sharedPreferences.edit().putBoolean("flag", false).apply();
                                Log.d("MYRECEIVER : ", "Incoming number : " + sharedPreferences.getBoolean("flag", true));
                            } else {
                                Log.d("MYRECEIVER : ", "Outgoing number : " + "UNKNOWN");

                                sharedPreferences.edit().putBoolean("flag", true).apply();
                            }

                            // This is cleared on every OFFHOOK so the next call is classified from
                            // scratch.
                            callState = "";

                        }
                        // A call that rang and ended unanswered must not mark the next call.
                        else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                            callState = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("MYRECEIVER : ", "Exception is : ", e);
                }

                try {
                    System.out.println("Receiver Start");

                    // If the intent has no extras, getExtras() throws here and the catch at the
                    // end swallows it, so nothing is recorded.
                    String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
                    Log.d("State", " onReceive: " + state);

                    if (state == null) return;

                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        Log.d(" Inside State", " Inside " + state);
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        // "numOfCalls" counts active calls: OFFHOOK adds one and IDLE subtracts
                        // one. With call waiting, a second OFFHOOK makes it 2 and the early return
                        // below skips starting a second recorder.
                        int n = sharedPreferences.getInt("numOfCalls", 0);
                        sharedPreferences.edit().putInt("numOfCalls", n + 1).apply();

                        Log.d("State", "onReceive: num of calls "+ sharedPreferences.getInt("numOfCalls", 0));

                        Log.d(" Inside State", " recordStarted in offhook: " + recordStarted);
                        Log.d(" Inside State", " Inside " + state);
                        // Incoming call number
                        phoneNumber = intent.getStringExtra("incoming_number");

                        Log.d(" Inside State", " Phone Number in receiver " + phoneNumber);

                        // Recording starts only when this is the first active call, that is, when
                        // the count went from 0 to 1.
                        if (sharedPreferences.getInt("numOfCalls", 1) != 1) return;

                        // From API 26 a background start must use startForegroundService, and
                        // RecordingService must then call startForeground promptly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent serviceIntent = new Intent(context, RecordingService.class);
                            serviceIntent.putExtra("number", phoneNumber);
                            context.startForegroundService(serviceIntent);
                        } else {
                            Intent serviceIntent = new Intent(context, RecordingService.class);
                            serviceIntent.putExtra("number", phoneNumber);
                            context.startService(serviceIntent);
                        }
                        Log.d(" Inside State", " Recording " + state);

                        // save call record
                        int serialNum = sharedPreferences.getInt("serialNumData", 1);
                        RecordingDatabase database = new RecordingDatabase(context);
                        String time;

                        Calendar calendar = Calendar.getInstance();
                        int seconds = calendar.get(Calendar.SECOND);
                        int minutes = calendar.get(Calendar.MINUTE);
                        // HOUR is the 12-hour field (0 to 11), whose 0 is shown as 12, so 12:05:07 PM
                        // is written as "12:5:7 PM". No field is zero-padded.
                        int hours = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
                        int am_pm = calendar.get(Calendar.AM_PM);
                        String amPm = am_pm == Calendar.PM ? "PM" : (am_pm == Calendar.AM) ? "AM" : "";
                        time = hours + ":" + minutes + ":" + seconds + " " + amPm;
                        Log.d("Inside Service" ,"Date " + time);

                        Calendar currentDate = Calendar.getInstance();
                        int currentYear = currentDate.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, so March (2) is stored as 3.
                        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
                        int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);

                        String date = currentDay + "_" + currentMonth + "_" + currentYear;
                        Log.d("Inside Service" ,"Date " + date);



                        ContentValues values = new ContentValues();
                        values.put("serialNumber", serialNum);
                        values.put("phoneNumber", phoneNumber);
                        values.put("time", time);
                        values.put("date", date);

                        // The insert runs on every first OFFHOOK, even if the recorder then fails
                        // to start.
                        database.database.insert("callRecord", null, values);

                        // log the stored records
                        database = new RecordingDatabase(context);

                        List<CallInfo> callInfoData = database.getRecords();

                        for (CallInfo callInfo : callInfoData) {
                            Log.d("Database ","Serial Number : " + callInfo.type + " | " + "Phone num : " + callInfo.phoneNumber + " | " + "Time : " + callInfo.name + " | " + "Date : " + callInfo.date);
                        }

                        // "serialNumData" is bumped only after the insert, so the next call gets
                        // the next number; it starts at 1.
                        sharedPreferences.edit().putInt("serialNumData", (serialNum + 1)).apply();
                        // This persisted flag tells the IDLE branch that there is a recorder to
                        // stop.
                        sharedPreferences.edit().putBoolean("recordStarted", true).apply();
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                        // The default is 1, so an IDLE with no stored count leaves 0; an IDLE
                        // with no OFFHOOK before it, as after a missed call, leaves 0 as well.
                        int n = sharedPreferences.getInt("numOfCalls", 1);
                        sharedPreferences.edit().putInt("numOfCalls", Math.max(n - 1, 0)).apply();


                        int numOfCalls = sharedPreferences.getInt("numOfCalls", 0);
                        Log.d(" Inside State", " Inside " + state);
                        recordStarted = sharedPreferences.getBoolean("recordStarted", false);
                        Log.d(" Inside State", " recordStarted in idle :" + recordStarted);
                        // The recorder is stopped only when every call has ended (count 0) and a
                        // recording was started. Example: two calls give 2, the first IDLE gives 1
                        // and keeps recording, the second gives 0 and stops.
                        if (!recordStarted || numOfCalls != 0) return;
                        Log.d(" Inside State", " Inside to stop recorder " + state);
                        Intent serviceIntent = new Intent(context, RecordingService.class);
                        context.stopService(serviceIntent);
                        // This is cleared so that a later IDLE without a recording does not call
                        // stopService again.
                        sharedPreferences.edit().putBoolean("recordStarted", false).apply();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("WatchMan : " ,"\nOnCreate...");
        IntentFilter intentFilter = new IntentFilter();
        // The receiver is registered in code, so call events arrive only while this service is
        // alive.
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");

        // This registration is undone in onDestroy; the two must stay paired.
        registerReceiver(phoneStateReceiver, intentFilter);
        Log.d("WatchMan : " ,"\nmCallBroadcastReceiver Created....");

        notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        //Creating Notification
        notificationBuilder = new NotificationCompat.Builder(this, null);
        notificationBuilder.setContentTitle("Call Reordering");
        notificationBuilder.setContentText("Call Recorder app is running in background to record your calls properly.");
        notificationBuilder.setTicker("Call Recorder is running in background");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setPriority(Notification.PRIORITY_LOW);
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);

        //FOR API 26 AND ABOVE
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id "17" is used again on the builder; the notification id 17 below is a
            // separate number.
            notificationChannel = new NotificationChannel(channelId,
                    "Call Recording Notifications",
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            notificationChannel.setDescription("Call Recording description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            // The channel must exist before a notification that names it is posted.
            notificationManager.createNotificationChannel(notificationChannel);

            //adding channel to notification
            notificationBuilder.setChannelId(channelId);

            // Only on API 26 and later does this service go foreground; below that the
            // notification is just posted.
            startForeground(17, notificationBuilder.build());

        }
        //FOR API BELOW 26
        else {
            //adding channel to notification
            notificationBuilder.setChannelId(channelId);

            notificationManager.notify(17, notificationBuilder.build());
        }


    }

    public IBinder onBind(Intent arg0)
    {
        // Binding always fails; this service is meant only to be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.d("WatchMan : " ,"\nmCallBroadcastReceiver Listening....");
        // The system will not recreate the service after killing it, so call events stop until it
        // is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        // This must match the registerReceiver in onCreate; unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(phoneStateReceiver);
        Log.d("WatchMan : " ,"\nDestroyed....");
        Log.d("WatchMan : " ,"\nWill be created again....");
    }

}
