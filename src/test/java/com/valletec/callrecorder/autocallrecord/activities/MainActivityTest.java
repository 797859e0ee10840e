/*
 * Covers MainActivity's start-up and its buttons: the permission request, the on/off switch stored
 * as switchOn in the default shared preferences, starting and stopping MyService, opening the
 * recordings list, sharing, the permission-refusal dialog and the exit dialog. Each test launches
 * a fresh activity through full setup. Most checks read back, through shadows, what the activity
 * asked the system to do: started and stopped services, started activities, shown dialogs and
 * toasts. The switch counts as on unless a test writes switchOn first.
 */
package com.valletec.callrecorder.autocallrecord.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valletec.callrecorder.autocallrecord.R;
import com.valletec.callrecorder.autocallrecord.service.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Order matters. The request is compared with assertArrayEquals, and the result array in the
     * refusal test lines up with these positions, so index 2 is READ_PHONE_STATE.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS};

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Button handlers may post work, so the main looper is idled to run it before the test
        // checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertSwitch(MainActivity main, String text, int image) {
        assertEquals(text, main.statusText.getText().toString());
        // Compares the resource id the drawable was created from, since two drawable objects from
        // the same resource would not be equal.
        assertEquals(image, shadowOf(main.onOffImage.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void createAsksPermissionsShowsBannerAndStartsWatcher() {
        MainActivity main = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 200 is the request code the activity uses; the tests pass it back into
        // onRequestPermissionsResult.
        assertEquals(200, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        assertSwitch(main, "Auto Recoder On", R.drawable.on);
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertSame(main.bannerAd, main.adContainer.getChildAt(0));
        // Without granted permissions the activity creates no recordings folder at start.
        // grantedPermissionsCreateTheFolders covers the opposite case.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "My Call Records").exists());
    }

    @Test
    public void switchOffAtStartStopsWatcher() {
        // commit writes synchronously, so the value is in place before the activity reads it
        // during launch.
        prefs.edit().putBoolean("switchOn", false).commit();
        MainActivity main = launch();
        assertSwitch(main, "Auto Recoder Off", R.drawable.rec);
        // With the switch off, MyService is stopped rather than started.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void grantedPermissionsCreateTheFolders() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch();
        File root = new File(Environment.getExternalStorageDirectory(), "My Call Records");
        assertTrue(new File(root, "Outgoing").isDirectory());
        assertTrue(new File(root, "Incoming").isDirectory());
    }

    @Test
    public void tapFlipsTheSwitch() {
        MainActivity main = launch();
        // Clears the start made during launch, so the next start found is the one caused by the
        // second tap.
        shadowOf(app).clearStartedServices();
        // Each tap flips switchOn, updates the text and image, shows a toast, and stops or starts
        // MyService to match.
        main.onOffLayout.performClick();
        assertFalse(prefs.getBoolean("switchOn", true));
        assertSwitch(main, "Auto Recoder Off", R.drawable.rec);
        assertEquals("Call Recorder OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        main.onOffLayout.performClick();
        assertTrue(prefs.getBoolean("switchOn", false));
        assertSwitch(main, "Auto Recoder On", R.drawable.on);
        assertEquals("Call Recorder ON", ShadowToast.getTextOfLatestToast());
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void listOpensTheRecordings() {
        MainActivity main = launch();
        main.listLayout.performClick();
        assertEquals(RecordingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareOffersTheStoreLink() {
        MainActivity main = launch();
        main.shareLayout.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the package query in the shared text is checked, not the whole text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.valletec.callrecorder.autocallrecord"));
    }

    @Test
    public void refusedPermissionExplainsAndAsksAgain() {
        MainActivity main = launch();
        // Only READ_PHONE_STATE, at index 2, is denied.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // While no permission reports a rationale, the denial shows no dialog.
        main.onRequestPermissionsResult(200, PERMISSIONS, results);
        assertNull(ShadowDialog.getLatestDialog());

        // A rationale is turned on for READ_EXTERNAL_STORAGE, which is granted in the results. The
        // dialog now appears even though the denied entry is a different permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        ShadowActivity.PermissionsRequest first = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(200, PERMISSIONS, results);
        AlertDialog dialog = latestDialog();
        assertEquals("You need to allow access to both the permissions", message(dialog));
        // Positive asks again, so a new request object with the same code 200 must be recorded.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(main).getLastRequestedPermission());
        assertEquals(200, shadowOf(main).getLastRequestedPermission().requestCode);

        main.onRequestPermissionsResult(200, PERMISSIONS, results);
        dialog = latestDialog();
        // Negative only dismisses the dialog.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backAsksBeforeExit() {
        MainActivity main = launch();
        // Back opens a confirmation instead of finishing. Negative keeps the activity; Positive
        // finishes it.
        main.onBackPressed();
        AlertDialog dialog = latestDialog();
        assertEquals("Do you want to exit?", message(dialog));
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        click(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
