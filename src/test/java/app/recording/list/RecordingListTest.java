/*
 * Drives the recording list end to end. Real files are created in the Outgoing and Incoming
 * folders under external storage, RecordingActivity is launched, and the matching fragment is
 * taken from its fragment manager to check what it lists and how each row's menu behaves. Row
 * menus are opened by clicking a laid-out RecyclerView child. Menu choices are fired through the
 * popup's click listener. Dialogs and started intents are then read back from Robolectric shadows.
 * The main looper is idled after launches and button clicks so that posted work runs before the
 * assertions.
 */
package app.recording.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.recording.fragment.IncomingFragment;
import app.recording.fragment.OutgoingFragment;

import com.valletec.callrecorder.autocallrecord.R;
import com.valletec.callrecorder.autocallrecord.activities.RecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordingListTest {

    private final File root = new File(Environment.getExternalStorageDirectory(), "My Call Records");
    private final File outgoing = new File(root, "Outgoing");
    private final File incoming = new File(root, "Incoming");
    private RecordingActivity screen;

    /**
     * Creates the folder if it is missing, then an empty file. The assertion fails the test if the
     * file already exists, since createNewFile returns false in that case.
     */
    private File recording(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        assertTrue(file.createNewFile());
        return file;
    }

    private <T extends Fragment> T open(Class<T> type) {
        // Each call builds a new activity and overwrites screen, so later intent checks read from
        // the most recently opened activity.
        screen = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // Idling lets pending fragment transactions commit, so the fragments show up in
        // getFragments.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * A RecyclerView creates no children until it is measured and laid out. This forces a 480 by
     * 800 pass and returns the first row, or null if the list is empty.
     */
    private View row(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(0);
    }

    @Test
    public void tabsListOnlyTheirFolderMp4Files() throws Exception {
        // The incoming file uses an upper-case MP4 and is still listed, so the extension match
        // ignores case. The notes.txt file shows that other files are skipped.
        File call = recording(outgoing, "555_1:2:3 PM.mp4");
        recording(outgoing, "notes.txt");
        File answered = recording(incoming, "777_4:5:6 AM.MP4");
        OutgoingFragment out = open(OutgoingFragment.class);
        assertEquals(1, out.files.size());
        // files holds absolute paths, while the row text shows only the file name.
        assertEquals(call.getAbsolutePath(), out.files.get(0));
        assertEquals(View.GONE, out.emptyView.getVisibility());
        TextView name = row(out.getView().findViewById(R.id.recycler_ViewOut)).findViewById(R.id.nametxt);
        assertEquals("555_1:2:3 PM.mp4", name.getText().toString());
        IncomingFragment in = open(IncomingFragment.class);
        assertEquals(1, in.files.size());
        assertEquals(answered.getAbsolutePath(), in.files.get(0));
    }

    @Test
    public void emptyFolderShowsEmptyViewAndMissingFolderAlerts() {
        // Only Incoming is created and Outgoing stays missing. The test expects exactly one alert
        // to have been shown once the screen opens.
        incoming.mkdirs();
        assertEquals(View.VISIBLE, open(IncomingFragment.class).emptyView.getVisibility());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Alert!", ((TextView) alert.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("No recording recorded", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    private PopupMenu menuOfFirstOutgoingRow() {
        // Creating Incoming next to the Outgoing recording leaves no dialog open at launch.
        // deleteOfAFileAlreadyGoneShowsNothing relies on this when it expects no dialog at all.
        incoming.mkdirs();
        OutgoingFragment out = open(OutgoingFragment.class);
        row(out.getView().findViewById(R.id.recycler_ViewOut)).findViewById(R.id.menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int item) {
        // Calls the popup's listener directly instead of clicking through the menu. The listener
        // must return true to report the item as handled.
        assertTrue(shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item)));
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndReopensTheList() throws Exception {
        File call = recording(outgoing, "555.mp4");
        PopupMenu menu = menuOfFirstOutgoingRow();
        // copy_item is the item that asks to delete, as the message checked below shows.
        choose(menu, R.id.copy_item);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Delete?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Negative only dismisses: the file stays and no activity is started.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertTrue(call.exists());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The same popup is reused for a second choice. Confirming deletes the file and starts
        // RecordingActivity again, which rebuilds the list.
        choose(menu, R.id.copy_item);
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(call.exists());
        assertEquals(RecordingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteOfAFileAlreadyGoneShowsNothing() throws Exception {
        File call = recording(outgoing, "555.mp4");
        PopupMenu menu = menuOfFirstOutgoingRow();
        // The file is removed after the list was built, so the row is still there. Choosing delete
        // then finds no file and raises no dialog.
        assertTrue(call.delete());
        choose(menu, R.id.copy_item);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void playAndShareHandTheFileOn() throws Exception {
        recording(outgoing, "555.mp4");
        PopupMenu menu = menuOfFirstOutgoingRow();
        // search_item plays the file. It sends an ACTION_VIEW intent with an audio type and a
        // content URI mapping the external-storage path, with spaces percent-encoded. Read
        // permission is granted so the receiving app can open it.
        choose(menu, R.id.search_item);
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals("content://com.example.callrecorder.autocallrecord/external/My%20Call%20Records/Outgoing/555.mp4",
                play.getData().toString());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // upload_item shares the file: a chooser wraps an ACTION_SEND whose stream is the same URI
        // used for playing.
        choose(menu, R.id.upload_item);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Share audio File", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(play.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
