package com.quavivik.ralnotor.widget;

import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * A pager adapter that destroys the fragments of pages far from the current one and keeps none of
 * their state: a page that comes back is made anew.
 */
public abstract class NoneStatePagerAdapter extends FragmentStatePagerAdapter {

    public NoneStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
