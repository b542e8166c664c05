package com.mibero.status.saver.whatscan.pro.statussaver.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.m;

import com.mibero.status.saver.whatscan.pro.statussaver.fragments.SavedImagesFragment;
import com.mibero.status.saver.whatscan.pro.statussaver.fragments.SavedVideosFragment;

/**
 * Fixed at two pages to match titles; raising the count without extending titles makes a(int)
 * throw.
 */
public class RecentMediaPagerAdapter extends m {
    String [] titles = {"Images","Videos"};
    public RecentMediaPagerAdapter(i fragmentManager, Context context) {
        super(fragmentManager);
    }

    @Override
    public int a() {
        return 2;
    }

    @Override
    public CharSequence a(int position) {
        return titles[position];
    }

    @Override
    public Fragment c(int position) {
        // Position 0 shows images; every other position falls through to videos.
        if (position==0) {
            return SavedImagesFragment.newInstance(position);
        }else {
            return SavedVideosFragment.newInstance(position);
        }
    }
}
