/*
 * Supplies a two-tab pager. Position 0 builds SavedImagesFragment and any other position builds
 * SavedVideosFragment, each receiving its position through newInstance, while getPageTitle reads
 * the tab name from titles.
 */
package com.mibero.status.saver.whatscan.pro.statussaver.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mibero.status.saver.whatscan.pro.statussaver.fragments.SavedImagesFragment;
import com.mibero.status.saver.whatscan.pro.statussaver.fragments.SavedVideosFragment;

/**
 * Fixed at two pages to match titles; raising the count without extending titles makes
 * getPageTitle throw.
 */
public class RecentMediaPagerAdapter extends FragmentPagerAdapter {
    String [] titles = {"Images","Videos"};
    public RecentMediaPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 gets the image fragment; position 1, the only other page getCount
        // allows, gets the video fragment.
        if (position==0) {
            return SavedImagesFragment.newInstance(position);
        }else {
            return SavedVideosFragment.newInstance(position);
        }
    }
}
