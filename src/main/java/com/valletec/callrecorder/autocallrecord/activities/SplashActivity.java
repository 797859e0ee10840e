/*
 * Splash screen that loads an interstitial ad and, four seconds after creation, either shows it
 * and opens MainActivity once it closes, or opens MainActivity directly. The listener set in
 * onCreate only reloads the ad; the delayed task replaces it with one that also starts
 * MainActivity.
 */
package com.valletec.callrecorder.autocallrecord.activities;

import com.google.android.gms.ads.MobileAds;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.valletec.callrecorder.autocallrecord.R;

public class SplashActivity extends AppCompatActivity {

    public InterstitialAd interstitialAd;
    /**
     * Created with the activity on the main thread, so posted tasks run on the UI thread, where
     * showing the ad and starting activities is allowed.
     */
    public Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstial));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });
        loadAd();

        // After 4000 ms, a ready ad is shown and MainActivity opens when it closes; otherwise
        // MainActivity opens at once. Leaving the splash before then cancels this in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();

                }else {
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                }
                // Replaces the reload-only listener from onCreate. It is installed even when
                // MainActivity was already started directly; in that case it runs only if this ad
                // is later shown and closed.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAd();
                        Intent i = new Intent(SplashActivity.this, MainActivity.class);
                        startActivity(i);
                    }
                });
            }
        }, 4000);

    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed task.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each call starts a fresh load; it runs at creation and after every close, so a shown ad is
     * replaced by a new one.
     */
    public void loadAd(){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }
}
