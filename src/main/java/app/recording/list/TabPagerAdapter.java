package app.recording.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;

import app.recording.fragment.IncomingFragment;
import app.recording.fragment.OutgoingFragment;

/**
 * Keeps the tab position passed in; the context argument is not stored.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public int position;

    public TabPagerAdapter(Context context, FragmentManager fm, int position) {
        super(fm);
        this.position = position;

    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new OutgoingFragment();
        }
        return new IncomingFragment();
    }

    @Override
    public int getCount() {
        return position;
    }
}
