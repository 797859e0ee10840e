/*
 * Screen listing recordings in two tabs, Outgoing then Incoming, with a ViewPager backed by
 * TabPagerAdapter and an adaptive banner ad in its container. Tab clicks move the pager and swipes
 * move the selected tab, so both stay on the same index. Back returns to MainActivity by starting
 * it explicitly.
 */
package com.valletec.callrecorder.autocallrecord.activities;

import com.google.android.gms.ads.MobileAds;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.recording.list.TabPagerAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.tabs.TabLayout;
import com.valletec.callrecorder.autocallrecord.R;

public class RecordingActivity extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FrameLayout adContainer;
    public AdView bannerAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recording);
        // Hides the status bar, as MainActivity does.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        adContainer = findViewById(R.id.ad_view_container);
        bannerAd = new AdView(this);
        bannerAd.setAdUnitId(getString(R.string.banner));
        adContainer.addView(bannerAd);

        AdRequest.Builder builder = new AdRequest.Builder();
        // The device listed here receives test ads instead of live ones.
        builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");

        AdRequest adRequest = builder.build();

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density  = outMetrics.density;
        // Width in dp for the adaptive banner: 720 pixels at density 2.0 gives 360.
        int adWidth  = (int)(widthPixels / density);
        AdSize adSize=AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);

        bannerAd.setAdSize(adSize);

        bannerAd.loadAd(adRequest);

        TabLayout.Tab outgoingTab = tabLayout.newTab();
        outgoingTab.setText("Outgoing");
        // Tabs are added in this order, so position 0 is Outgoing and position 1 is Incoming. The
        // pager's pages must follow the same order for tab and page to match.
        tabLayout.addTab(outgoingTab);
        TabLayout.Tab incomingTab = tabLayout.newTab();
        incomingTab.setText("Incoming");
        tabLayout.addTab(incomingTab);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Resets the stored numOfCalls count to 0 each time this screen is created, before the
        // adapter and its pages are built.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("numOfCalls", 0).apply();

        // The adapter receives the tab count, which is 2 here because it is read after both tabs
        // were added.
        final TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        // Keeps the tab indicator following swipes; the listener below handles the opposite
        // direction, from tab click to page.
        viewPager.addOnPageChangeListener(pageChangeListener);

        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map one-to-one to pager pages, so selecting tab 1 shows page 1.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    @Override
    public void onBackPressed() {
        // finish only schedules this activity's removal, so the startActivity call after it still
        // runs and opens MainActivity in its place.
        finish();
        startActivity(new Intent(this,MainActivity.class));
    }
}
