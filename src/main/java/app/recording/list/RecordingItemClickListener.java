/*
 * Handles a tap on a recording row's menu icon by showing popup_menu and running the chosen action
 * on that row's file. The actions are deleting the file after a confirmation dialog, opening it in
 * an audio viewer, or sharing it through a chooser. Every action works through the adapter's
 * context for menus, dialogs and activity launches.
 */
package app.recording.list;

import androidx.appcompat.app.AlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.valletec.callrecorder.autocallrecord.R;
import com.valletec.callrecorder.autocallrecord.activities.RecordingActivity;

import java.io.File;

public class RecordingItemClickListener implements View.OnClickListener {

    /**
     * Supplies both the context for menus, dialogs and intents and the path list that index points
     * into.
     */
    public final RecordingAdapter adapter;
    public final File file;
    /**
     * Adapter position captured when the row was bound, used to re-read the path from
     * adapter.files.
     */
    public final int index;

    public RecordingItemClickListener(RecordingAdapter adapter, File file, int index) {
        this.adapter = adapter;
        this.file = file;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        PopupMenu menu = new PopupMenu(adapter.context, v);
        menu.inflate(R.menu.popup_menu);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    // The copy_item entry performs deletion behind a Yes/No dialog. If the file no
                    // longer exists, no dialog appears, but the menu click still returns true as
                    // handled.
                    case R.id.copy_item:
                        File file = new File(adapter.files.get(index));

                        if (file.exists()) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);

                            builder.setMessage("Do you want to Delete?");
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (file.delete()) {
                                        // After a successful delete the adapter's list is not
                                        // changed here; RecordingActivity is started instead.
                                        adapter.context.startActivity(new Intent(adapter.context, RecordingActivity.class));
                                    } else {
                                        Toast.makeText(adapter.context, "Not Deleted", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };
                            builder.setPositiveButton("Yes", listener);

                            DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Choosing No only dismisses the dialog and leaves the file in
                                    // place.
                                    dialog.cancel();
                                }
                            };
                            builder.setNegativeButton("No", listener1);

                            builder.show();
                        }

                        return true;
                    case R.id.search_item:
                        // Uses the file captured at bind time, unlike the other two actions, which
                        // look up the path by index.
                        // Goes through a content URI with a read grant so the receiving player can
                        // open the file without its own storage access.
                        Uri uri = FileProvider.getUriForFile(adapter.context, "com.example.callrecorder.autocallrecord", RecordingItemClickListener.this.file);
                        Intent play = new Intent(Intent.ACTION_VIEW);
                        play.setDataAndType(uri, "audio/*");
                        play.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        adapter.context.startActivity(play);

                        return true;
                    case R.id.upload_item:

                        File audioFile = new File(adapter.files.get(index));
                        // Uses the same fixed FileProvider authority as play, so the file must lie
                        // under a path that provider is configured to share, or getUriForFile
                        // throws IllegalArgumentException.
                        Uri audioUri = FileProvider.getUriForFile(adapter.context, "com.example.callrecorder.autocallrecord", audioFile);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, audioUri);
                        intent.setType("audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The chooser wraps the send intent so the user picks which app receives
                        // the audio.
                        adapter.context.startActivity(Intent.createChooser(intent, "Share audio File"));
                        return true;
                    default:
                        // Any other menu id is left unhandled by returning false.
                        return false;
                }
            }
        });
        menu.show();

    }

}
