/*
 * Tests the flow through the terms screen and the splash screen. Android_Terms records acceptance
 * as "terms accept" under the key terms in the private PREFS file and moves on to SplashActivity.
 * When that value is already stored, it forwards without binding its buttons. SplashActivity opens
 * MainActivity after a four-second delay on the main looper, unless it was finished and destroyed
 * first.
 */
package com.valletec.callrecorder.autocallrecord.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TermsAndSplashTest {

    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("PREFS", Context.MODE_PRIVATE);

    /**
     * Returns the class name of the next started activity, or null when none was started.
     * getNextStartedActivity removes the intent it returns, so each call sees a later start.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void acceptStoresTheAnswerAndOpensSplash() {
        Android_Terms terms = Robolectric.buildActivity(Android_Terms.class).setup().get();
        terms.acceptButton.performClick();
        assertEquals("terms accept", prefs.getString("terms", null));
        assertEquals(SplashActivity.class.getName(), next(terms));
    }

    @Test
    public void denyStoresNothingAndCloses() {
        Android_Terms terms = Robolectric.buildActivity(Android_Terms.class).setup().get();
        terms.denyButton.performClick();
        assertTrue(terms.isFinishing());
        assertFalse(prefs.contains("terms"));
        assertNull(next(terms));
    }

    @Test
    public void acceptedTermsGoStraightToSplash() {
        prefs.edit().putString("terms", "terms accept").commit();
        Android_Terms terms = Robolectric.buildActivity(Android_Terms.class).setup().get();
        // With the terms already accepted, the button field stays null and the activity forwards
        // straight away.
        assertNull(terms.acceptButton);
        assertEquals(SplashActivity.class.getName(), next(terms));
    }

    @Test
    public void splashOpensMainAfterFourSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The interstitial is created with the unit id taken from the interstial string resource.
        assertEquals(splash.getString(com.valletec.callrecorder.autocallrecord.R.string.interstial), splash.interstitialAd.adUnitId);
        assertNull(next(splash));
        // idleFor advances the paused main looper's clock by exactly 4000 ms, which runs the
        // delayed task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(MainActivity.class.getName(), next(splash));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Finishing and destroying before the delay ends must leave nothing started when the time
        // passes.
        controller.get().finish();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(next(controller.get()));
    }
}
