/*
 * Supplies a two-tab pager. Position 0 builds SavedImagesFragment2 and any other position builds
 * SavedVideosFragment2, each receiving its position through newInstance, while tab names come from
 * titles.
 */
package com.mibero.status.saver.whatscan.pro.statussaver.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mibero.status.saver.whatscan.pro.statussaver.fragments.SavedImagesFragment2;
import com.mibero.status.saver.whatscan.pro.statussaver.fragments.SavedVideosFragment2;

public class SavedMediaPagerAdapter  extends FragmentPagerAdapter {
    String [] titles = {"Images","Videos"};
    public SavedMediaPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    @Override
    public int getCount() {
        // Two pages, one per entry in titles; a larger count would index past titles in
        // getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Index 0 gives "Images" and index 1 gives "Videos".
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 falls through to the video fragment.
        if (position==0) {
            return SavedImagesFragment2.newInstance(position);
        }else {
            return SavedVideosFragment2.newInstance(position);
        }
    }
}
