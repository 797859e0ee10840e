/*
 * Supplies the recording tabs to a view pager: position 0 shows outgoing recordings and every
 * other position shows incoming ones. The number of pages is the count passed to the constructor.
 */
package app.recording.list;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.Context;

import app.recording.fragment.IncomingFragment;
import app.recording.fragment.OutgoingFragment;

/**
 * Keeps the tab count passed in; the context argument is not stored.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    public int tabCount;

    public TabPagerAdapter(Context context, FragmentManager fm, int tabCount) {
        super(fm);
        this.tabCount = tabCount;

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
        return tabCount;
    }
}
