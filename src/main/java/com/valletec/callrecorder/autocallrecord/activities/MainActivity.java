/*
 * Home screen that shows whether automatic recording is on, starts or stops MyService to match,
 * and opens the recordings list or a share sheet. On creation it asks for storage, phone-state,
 * microphone and contacts access and loads a banner and an interstitial ad. Once all five
 * permissions are held, it creates the Incoming and Outgoing folders through RecordStorage. The
 * on/off and list buttons and the back key first show the interstitial if one is loaded. They then
 * replace its listener, so closing the ad reloads it and performs the action the user asked for.
 */
package com.valletec.callrecorder.autocallrecord.activities;

import com.google.android.gms.ads.MobileAds;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.callrecord.storage.RecordStorage;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.valletec.callrecorder.autocallrecord.R;
import com.valletec.callrecorder.autocallrecord.service.MyService;

public class MainActivity extends AppCompatActivity {

    public ImageView onOffImage;
    public TextView statusText;
    public RelativeLayout onOffLayout;
    public RelativeLayout listLayout,shareLayout;

    /**
     * One interstitial is shared by the back key, the on/off switch and the list button, and each
     * installs its own close listener. Whichever listener was set last decides what runs when the
     * ad next closes.
     */
    public InterstitialAd interstitialAd;
    public FrameLayout adContainer;
    public AdView bannerAd;

    /**
     * Back shows the interstitial when it is ready; otherwise it asks at once whether to exit. Yes
     * calls finishAffinity, which finishes this activity and those below it in the task with the
     * same affinity; No only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    MainActivity.this);
            builder.setMessage("Do you want to exit?");
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    finishAffinity();
                }
            };
            builder.setPositiveButton("Yes", dialogClickListener);
            DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };
            builder.setNegativeButton("No", dialogClickListener2);
            builder.show();
        }

            // Set after show() because the close callback fires later. When the ad is dismissed it
            // starts loading a new one and then asks the same exit question, so the user still
            // reaches the dialog after the ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadInterstitialAd();
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            MainActivity.this);
                    builder.setMessage("Do you want to exit?");
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finishAffinity();

                        }
                    };
                    builder.setPositiveButton("Yes", dialogClickListener);
                    DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    builder.setNegativeButton("No", dialogClickListener2);
                    builder.show();
                }
            });

        }






    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hasAllPermissions();

        // Asks for all five permissions in one request. Request code 200 and this array order are
        // what onRequestPermissionsResult relies on to read grantResults[0] through [4]. The call
        // returns at once and the answer arrives later.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_CONTACTS}
                , 200);

        // Starts the Mobile Ads SDK; the callback is empty, so the ad loads below do not wait for
        // initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        // Until a click handler replaces it, this listener only reloads the interstitial after
        // each close, so one is ready for the next show().
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        // First load; isLoaded() stays false until it completes, so early taps go straight to
        // their action without an ad.
        loadInterstitialAd();

        adContainer = findViewById(R.id.ad_view_container);
        // The banner view is built in code and added to its container before its size and request
        // are set.
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner));
        adContainer.addView(bannerAd);

        AdRequest.Builder builder = new AdRequest.Builder();
        // Marks one device ID as a test device, so requests from that device receive test ads.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        AdRequest adRequest1 = builder.build();
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density  = outMetrics.density;
        // The adaptive size needs the width in density-independent pixels: 1080 pixels at density
        // 2.625 gives 411.43, which is truncated to 411 dp.
        int adWidth  = (int)(widthPixels / density);
        // The SDK picks the height for the current orientation, so the banner is sized once, at
        // creation, for that orientation.
        AdSize adSize=AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
        bannerAd.setAdSize(adSize);
        bannerAd.loadAd(adRequest1);


        onOffImage = (ImageView) findViewById(R.id.onoffimg);
        statusText = (TextView) findViewById(R.id.changetext);
        onOffLayout = (RelativeLayout) findViewById(R.id.linear);
        listLayout = (RelativeLayout) findViewById(R.id.list);
        shareLayout = (RelativeLayout) findViewById(R.id.share);
        final SharedPreferences prefs;
        // switchOn lives in the default preferences file, not the PREFS file that holds the terms
        // flag. A missing value counts as true, so on a first run recording shows as on and the
        // service is started.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs.getBoolean("switchOn", true)) {
            statusText.setText("Auto Recoder On");
            onOffImage.setImageResource(R.drawable.on);
            // On API 26 and above the service is started as a foreground service, which the
            // platform requires to call startForeground soon after starting. Below that, a plain
            // startService is used.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) startForegroundService(new Intent(this, MyService.class));
            else startService(new Intent(this, MyService.class));
        } else {
            statusText.setText("Auto Recoder Off");
            onOffImage.setImageResource(R.drawable.rec);
            // stopService on a service that is not running does nothing, so calling it on every
            // creation with the switch off keeps the service matched to the stored flag.
            stopService(new Intent(this, MyService.class));
        }

        // Tapping toggles switchOn, flips the label and icon, and starts or stops MyService. When
        // an interstitial is ready, the toggle is instead deferred until the ad closes.
        onOffLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }else {
                    // The branch reads the current stored value and writes its opposite: true
                    // becomes false and stops the service, false becomes true and starts it.
                    if (prefs.getBoolean("switchOn", true)) {
                        Toast.makeText(getApplicationContext(), "Call Recorder OFF", Toast.LENGTH_LONG).show();
                        prefs.edit().putBoolean("switchOn", false).apply();
                        statusText.setText("Auto Recoder Off");
                        onOffImage.setImageResource(R.drawable.rec);
                        stopService(new Intent(MainActivity.this, MyService.class));
                    } else {
                        Toast.makeText(getApplicationContext(), "Call Recorder ON", Toast.LENGTH_LONG).show();
                        prefs.edit().putBoolean("switchOn", true).apply();
                        statusText.setText("Auto Recoder On");
                        onOffImage.setImageResource(R.drawable.on);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) startForegroundService(new Intent(MainActivity.this, MyService.class));
                        else startService(new Intent(MainActivity.this, MyService.class));
                    }
                }
                // Installed on every tap, whether or not the ad was shown, replacing the earlier
                // listener. On close it reloads an ad and performs the same toggle, reading
                // switchOn again at that moment.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitialAd();
                        if (prefs.getBoolean("switchOn", true)) {
                            Toast.makeText(getApplicationContext(), "Call Recorder OFF", Toast.LENGTH_LONG).show();
                            prefs.edit().putBoolean("switchOn", false).apply();
                            statusText.setText("Auto Recoder Off");
                            onOffImage.setImageResource(R.drawable.rec);
                            stopService(new Intent(MainActivity.this, MyService.class));
                        } else {
                            Toast.makeText(getApplicationContext(), "Call Recorder ON", Toast.LENGTH_LONG).show();
                            prefs.edit().putBoolean("switchOn", true).apply();
                            statusText.setText("Auto Recoder On");
                            onOffImage.setImageResource(R.drawable.on);
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) startForegroundService(new Intent(MainActivity.this, MyService.class));
                            else startService(new Intent(MainActivity.this, MyService.class));
                        }
                    }
                });


            }
        });

        // Opens RecordingActivity either directly or, when an interstitial is ready, after the ad
        // is closed, through the listener installed just below.
        listLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(MainActivity.this, RecordingActivity.class));
                }

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadInterstitialAd();
                        startActivity(new Intent(MainActivity.this, RecordingActivity.class));
                    }
                });

            }
        });
        // Builds a plain-text ACTION_SEND intent with the app name as subject and this package's
        // store listing address in the text, then lets the user pick a target app through a
        // chooser.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building or starting the share intent is caught and dropped,
                // so the tap then leaves the screen unchanged.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                    String shareMessage = "\nLet me recommend you this application Call Recorder Auto Call Record: Call Recorder 2020 \n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.valletec.callrecorder.autocallrecord" + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                }

            }
        });

        // Permission answers arrive asynchronously, so this check sees only grants held before
        // this creation; on a first run the folders are made on a later launch. Outgoing is
        // created before Incoming, and each call also creates the shared parent folder if it is
        // missing.
        if (hasAllPermissions()) {
            new RecordStorage().getOutgoingPath();
            new RecordStorage().getIncomingPath();
        }

    }

    /**
     * Handles the answer to request 200. If any of the five permissions was refused and the
     * platform says a rationale should be shown for reading external storage, a dialog explains
     * the need. OK asks for all five again, which can repeat this cycle.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 200:
                // An empty result array means the request was interrupted, so nothing is checked.
                // Otherwise indexes 0 to 4 follow the order of the array passed to
                // requestPermissions.
                if (grantResults.length > 0) {
                    boolean readPer = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean writePer = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean readPhone = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean rec = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean phoneBook = grantResults[4] == PackageManager.PERMISSION_GRANTED;

                    if (!readPer || !writePer || !readPhone || !rec || !phoneBook) {
                        // shouldShowRequestPermissionRationale exists only from API 23, hence the
                        // version check. It returns false once the user has chosen not to be asked
                        // again, and then no dialog appears.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.M)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                                                            Manifest.permission.READ_CONTACTS}
                                                    , 200);
                                        }
                                    }
                                };

                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                                alertDialog.setMessage("You need to allow access to both the permissions");
                                alertDialog.setPositiveButton("OK", onClickListener);
                                // Cancel has no listener, so it only closes the dialog and the
                                // refused permissions stay refused.
                                alertDialog.setNegativeButton("Cancel", null);
                                AlertDialog dialog = alertDialog.create();
                                dialog.show();
                            }
                        }
                    }
                }
                break;
        }
    }


    /**
     * Clears the pauseStateVLC flag whenever this screen pauses; the write happens only while the
     * flag is true.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences value = PreferenceManager.getDefaultSharedPreferences(this);

        if (value.getBoolean("pauseStateVLC",false)) {
            value.edit().putBoolean("pauseStateVLC", false).apply();
        }


    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("Check", "onResume: ");
    }

    /**
     * True only when all five permissions from the request are granted at this moment; any single
     * one missing makes it false.
     */
    public final boolean hasAllPermissions() {
        int result, result1, result2, result3, result4;
        result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        result1 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        result2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO);
        result4 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED &&
                result2 == PackageManager.PERMISSION_GRANTED &&
                result3 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A fresh request is needed after every show, because an interstitial can be shown only once.
     * The close listeners call this each time an ad is dismissed.
     */
    public void  loadInterstitialAd(){

        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest2);
    }
}
