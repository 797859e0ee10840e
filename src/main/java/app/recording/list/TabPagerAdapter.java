package app.recording.list;

import a.k.a.j;
import a.k.a.q;

import android.content.Context;

/**
 * Keeps the tab position passed in; the context argument is not stored.
 */
public class TabPagerAdapter extends q {

    public int position;

    public TabPagerAdapter(Context context, j fm, int position) {
        super(fm);
        this.position = position;

    }
}
