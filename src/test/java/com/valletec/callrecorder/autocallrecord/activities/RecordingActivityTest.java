/*
 * Checks RecordingActivity's setup and navigation. On launch it resets the numOfCalls counter in
 * the default preferences, places the banner ad, and builds two tabs backed by a TabPagerAdapter
 * holding Outgoing and Incoming fragments. It keeps the selected tab and the pager page in step,
 * and goes back to MainActivity on back.
 */
package com.valletec.callrecorder.autocallrecord.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import app.recording.fragment.IncomingFragment;
import app.recording.fragment.OutgoingFragment;
import app.recording.list.TabPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsFollowThePagerBothWays() {
        // A non-zero count is stored first, so reading 0 after launch shows that the activity
        // reset it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("numOfCalls", 3).commit();
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("numOfCalls", -1));
        assertSame(screen.bannerAd, screen.adContainer.getChildAt(0));
        assertEquals(2, screen.tabLayout.getTabCount());
        assertEquals("Outgoing", screen.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Incoming", screen.tabLayout.getTabAt(1).getText().toString());
        TabPagerAdapter pages = (TabPagerAdapter) screen.viewPager.getAdapter();
        assertEquals(2, pages.getCount());
        assertTrue(pages.getItem(0) instanceof OutgoingFragment);
        assertTrue(pages.getItem(1) instanceof IncomingFragment);

        // Both directions are checked: selecting a tab moves the pager, and moving the pager
        // selects the tab.
        screen.tabLayout.getTabAt(1).select();
        assertEquals(1, screen.viewPager.getCurrentItem());
        screen.viewPager.setCurrentItem(0);
        assertEquals(0, screen.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void backReturnsToMain() {
        RecordingActivity screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // Back both finishes this activity and explicitly starts MainActivity.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
