/*
 * Shows the .mp4 recordings found in the Incoming folder under external storage as a one-column
 * list. onCreateView builds the RecyclerView and a RecordingAdapter around an empty files list. It
 * then scans the folder once and appends matching absolute paths to that same list, which the
 * adapter reads through the reference it was given. If the folder does not exist, an alert dialog
 * appears instead of a list.
 */
package app.recording.fragment;

import androidx.appcompat.app.AlertDialog;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recording.list.RecordingAdapter;

import com.valletec.callrecorder.autocallrecord.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class IncomingFragment extends Fragment {

    /**
     * Joined to the external storage root with File.separator to form the folder that is scanned.
     */
    public String directory = "/My Call Records//Incoming/";

    public RecordingAdapter adapter;

    public TextView emptyView;
    public List<String> files;
    public static final List<String> EXTENSIONS = Arrays.asList("mp4");

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.incoming_fragment, container, false);

        RecyclerView recyclerView = root.findViewById(R.id.recyclerViewIN);
        emptyView = root.findViewById(R.id.emptyView);
        files = new ArrayList<>();
        adapter = new RecordingAdapter(getContext(), files);
        // A grid with a span count of 1 lays the items out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        //select the files
        File fileList = new File(Environment.getExternalStorageDirectory() + File.separator + directory);
        if (fileList.isDirectory()) {
            File[] listFile = fileList.listFiles();
            // Visibility depends on the number of entries, not on matches: a folder holding only
            // non-mp4 files hides emptyView and lists nothing.
            if (listFile.length > 0) {
                emptyView.setVisibility(View.GONE);
                for (int i = 0; i < listFile.length; i++) {
                    String path = listFile[i].getAbsolutePath();
                    // Takes the text after the last dot; for example "/x/call_01.MP4" gives "MP4",
                    // which is lowercased to "mp4" and accepted. A name with no dot makes
                    // lastIndexOf return -1, so the whole path is compared.
                    String path1 = path.substring(path.lastIndexOf(".") + 1, path.length());
                    if (EXTENSIONS.contains(path1.toLowerCase(Locale.getDefault()))) {
                        files.add(path);
                    }
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

        } else {
            // Reached when the path is missing or is not a directory; emptyView keeps whatever
            // visibility the layout gave it.
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()));

            builder.setTitle("Alert!");
            builder.setMessage("No recording recorded");

            builder.setPositiveButton("OK", null);

            builder.show();

        }

        return root;
    }
}
