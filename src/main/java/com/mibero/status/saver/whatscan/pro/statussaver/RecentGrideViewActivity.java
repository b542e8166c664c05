/*
 * Screen for recent statuses, with tabs fed by RecentMediaPagerAdapter in a ViewPager. onCreate
 * starts loading both an AdMob interstitial and a Facebook interstitial. It may also show a
 * PromoDialog. On back, MainActivity.backAdsType decides which of the two loaded ads is shown.
 * Back also resets two flags in the "PrefData" preferences. The ad fields are set only in
 * onCreate, so onBackPressed depends on onCreate having run.
 */
package com.mibero.status.saver.whatscan.pro.statussaver;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.ads.AdMobManager;
import com.mibero.status.saver.whatscan.pro.ads.FacebookAdManager;
import com.mibero.status.saver.whatscan.pro.ads.PromoDialog;
import com.mibero.status.saver.whatscan.pro.statussaver.adapters.RecentMediaPagerAdapter;
import com.google.android.material.tabs.TabLayout;

public class RecentGrideViewActivity extends AppCompatActivity {

    /**
     * Loaded through adLoader in onCreate and shown on back when backAdsType is "go".
     */
    com.google.android.gms.ads.InterstitialAd googleInterstitial;
    /**
     * Shown on back when backAdsType is "fb". facebookAdHelper loads it.
     */
    com.facebook.ads.InterstitialAd facebookInterstitial;
    FacebookAdManager facebookAdHelper;
    AdMobManager adLoader;

    @Override
    public void onBackPressed() {
        // Sets "checkBox" and "longClickState" in "PrefData" to false so they do not carry over
        // after leaving. apply saves in the background.
        SharedPreferences sharedPreferences = getSharedPreferences("PrefData", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("checkBox", false);
        editor.putBoolean("longClickState", false);
        editor.apply();
        // The match ignores case: "go" picks AdMob, "fb" picks Facebook, and any other value shows
        // no ad.
        if( MainActivity.backAdsType.toLowerCase().equals("go") ) {
            if( googleInterstitial != null ) {
                // An ad that has not finished loading is skipped, and back proceeds without it.
                if (googleInterstitial.isLoaded()) {
                    googleInterstitial.show();
                }
            }
        }else if( MainActivity.backAdsType.toLowerCase().equals("fb") ) {
            if( facebookInterstitial != null ) {
                if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                }
            }
        }
        // Runs right after show, so the activity closes while the interstitial covers the screen.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Recent Status");
        setContentView(R.layout.activity_recent_image_gride_view);

        /******* Inner interstitial ads *******/
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        // The same InterstitialAd instance is handed to the manager, which loads it.
        // googleInterstitial can then be checked with isLoaded on back.
        adLoader = new AdMobManager(this, googleInterstitial);
        adLoader.loadInterstitial();

        facebookAdHelper = new FacebookAdManager(this);
        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_fullscreen_id));
        facebookAdHelper.loadInterstitial(facebookInterstitial);
        /************** Inner Interstitial ************/

        RecentMediaPagerAdapter adapter = new RecentMediaPagerAdapter(getSupportFragmentManager(), RecentGrideViewActivity.this);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSmoothScrollingEnabled(true);

        try {
            // Built with 2, while the saved screen passes 1. It is shown only when dialogAds
            // equals "yes", ignoring case. Any exception while building or showing it is
            // swallowed, so the screen still opens.
            PromoDialog dialog = new PromoDialog(this, 2);
            if (MainActivity.dialogAds.toLowerCase().equals("yes")) {
                dialog.show();
            }
        }catch (Exception e){}
    }

}
