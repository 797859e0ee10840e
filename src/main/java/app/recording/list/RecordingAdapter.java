/*
 * Binds a list of file paths to rec_item rows, showing each file's name and attaching a
 * RecordingItemClickListener to the row's menu icon. The adapter stores the caller's list
 * reference itself, so paths the owner adds to that list are what getItemCount and
 * onBindViewHolder read.
 */
package app.recording.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valletec.callrecorder.autocallrecord.R;

import java.io.File;
import java.util.List;

public class RecordingAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<String> files;


    public RecordingAdapter(Context context, List<String> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_item, parent, false);
        return new RecordingAdapter.RecordingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        RecordingViewHolder holder = (RecordingViewHolder) viewHolder;
        // Only the last path segment is displayed; the full path stays in the list for the click
        // listener.
        File file = new File(files.get(index));
        holder.nameText.setText(file.getName());

        // A new listener is created on every bind and captures the File and the position, so a
        // recycled row acts on the data for its current position.
        holder.menuButton.setOnClickListener(new RecordingItemClickListener(this, file, index));

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public class RecordingViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbnail, menuButton;

        public RecordingViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            menuButton = itemView.findViewById(R.id.menu);
            nameText = itemView.findViewById(R.id.nametxt);
        }
    }

}
