package com.cs.csgamesdk.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter of the float-menu pages: each page's fragment stays in the FragmentManager once
 * made, and is found there again (not made anew) when the activity is restored.
 */
public abstract class RestoreFragmentPagerAdapter extends FragmentPagerAdapter {

    public RestoreFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
