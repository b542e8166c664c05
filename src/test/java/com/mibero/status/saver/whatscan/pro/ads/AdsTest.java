/*
 * Exercises the ad code under Robolectric through static switches on MainActivity and
 * AppController. It covers the banner fallback between AdMob and Audience Network, interstitial
 * loads gated by the click count, and the promo dialog that the direct-message screen builds from
 * the affiliate config. The tests write shared statics and idle the main looper by hand, so each
 * test sets the switches it relies on before building an activity.
 */
package com.mibero.status.saver.whatscan.pro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.SplashActivity;
import com.mibero.status.saver.whatscan.pro.TestServer;
import com.mibero.status.saver.whatscan.pro.Whatscan.WhatscanActivity;
import com.mibero.status.saver.whatscan.pro.activities.WhatsDirectActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void failedBannerFallsBackToOtherNetwork() {
        // Keeps the promo dialog from showing while the banners are checked.
        MainActivity.dialogAds = "no";
        for (String gAds : new String[]{"yes", "no"}) {
            // gAds picks the network tried first: "yes" shows the AdMob view first, "no" shows the
            // Audience Network container first.
            MainActivity.gAds = gAds;
            WhatscanActivity web = Robolectric.buildActivity(WhatscanActivity.class).setup().get();
            AdView admob = web.findViewById(R.id.adView);
            ViewGroup fb = web.findViewById(R.id.fb_banner);
            View loading = web.findViewById(R.id.loading_placeholder);
            View first = gAds.equals("yes") ? admob : fb;
            View second = first == admob ? fb : admob;
            assertEquals(View.VISIBLE, first.getVisibility());
            assertEquals(View.GONE, second.getVisibility());
            // Audience Network fails 500 ms after its load; AdMob's no-fill is handed to its
            // listener here (the SDK's own 60 s timeout hangs once an earlier test left it mid-start)
            for (int step = 0; step < 2; step++) {
                // Only a banner still shown gets a failure, so each pass fails the current network
                // once. Two passes, each with a one-second idle, cover the first network and then
                // the fallback.
                if (admob.getVisibility() == View.VISIBLE) {
                    admob.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals(View.GONE, first.getVisibility());
            assertEquals(View.VISIBLE, second.getVisibility());
            // The Audience Network container ends with one child whether it was tried first or
            // second.
            assertEquals(1, fb.getChildCount());
            assertEquals(View.GONE, loading.getVisibility()); // the fallback failed too
        }
    }

    @Test
    public void interstitialsLoadOnlyOnMultiplesOfClicksPerAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With three clicks per ad, 4 is not a multiple and loads nothing, while 6 is and starts
        // both loads.
        MainActivity.clicksPerAd = 3;
        for (int clicks : new int[]{4, 6}) {
            AppController.clickCount = clicks;
            // Clears earlier logs so the Error check sees only this round.
            ShadowLog.clear();
            com.google.android.gms.ads.InterstitialAd admob = new com.google.android.gms.ads.InterstitialAd(app);
            new AdMobManager(app, admob).loadInterstitial();
            new FacebookAdManager(app).loadInterstitial(new InterstitialAd(app, app.getString(R.string.fb_fullscreen_id)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // AdMob reports isLoading only in the 6-click round.
            assertEquals(clicks == 6, admob.isLoading());
            // the Audience Network load fails at once and its listener logs that
            assertEquals(clicks == 6, ShadowLog.getLogsForTag("FBAudienceNetwork").stream().anyMatch(log -> log.msg.equals("Error")));
        }
        // With zero clicks per ad, each manager logs an ArithmeticException under FB_ADS_MANAGER
        // rather than letting it escape the call, so the count is two.
        MainActivity.clicksPerAd = 0;
        ShadowLog.clear();
        new AdMobManager(app, new com.google.android.gms.ads.InterstitialAd(app)).loadInterstitial();
        new FacebookAdManager(app).loadInterstitial(new InterstitialAd(app, app.getString(R.string.fb_fullscreen_id)));
        assertEquals(2, ShadowLog.getLogsForTag("FB_ADS_MANAGER").stream()
                .filter(log -> log.msg.contains("ArithmeticException")).count());
    }

    @Test
    public void promoDialogOnWhatsDirectShowsAffiliate() throws Exception {
        // Serves the config from the local stub server so the splash screen can fetch it.
        TestServer.start();
        JSONObject row = new JSONObject(TestServer.shippedRow(1)); // dialog_ads yes, affiliate_type am
        TestServer.serveConfig(row.toString());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits until the splash screen shows its start button before tapping it.
        TestServer.waitFor(() -> splash.findViewById(R.id.start).getVisibility() == View.VISIBLE);
        splash.findViewById(R.id.start).performClick();
        // MainActivity is built from the intent that the splash tap started, and the looper then
        // runs its pending work before the tile tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.whatsdirect).performClick();
        WhatsDirectActivity direct = Robolectric.buildActivity(WhatsDirectActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Drops intents started while the screen came up, so the next started activity below is
        // the one the install button opens.
        shadowOf(direct).clearNextStartedActivities();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The direct-message screen uses entry 1 of the comma-separated affiliate_text, and the
        // same index of affiliate_link below.
        assertEquals(row.getString("affiliate_text").split(",")[1], ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        assertEquals(row.getString("provider"), ((TextView) dialog.findViewById(R.id.sponsor_by)).getText().toString());
        ImageView image = dialog.findViewById(R.id.da_image);
        TestServer.waitFor(() -> image.getDrawable() != null); // fetched from the stub server by Glide
        assertEquals(View.GONE, dialog.findViewById(R.id.da_progress_bar).getVisibility());

        dialog.findViewById(R.id.install).performClick();
        Intent link = shadowOf(direct).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(row.getString("affiliate_link").split(",")[1], link.getDataString());
        // Tapping install both opens the link and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void indexPastAffiliateArraysShowsNoDialog() {
        MainActivity.dialogAds = "yes";
        MainActivity.affiliateType = "am";
        // These one-element arrays leave slot 1, which this screen reads, past their end.
        MainActivity.affiliateTexts = new String[]{"only one"};
        MainActivity.affiliateLinks = new String[]{"https://promo.example/one"};
        MainActivity.affiliateImageLinks = new String[]{"http://android.statusapi.example/images/promo-app.png"};
        WhatsDirectActivity direct = Robolectric.buildActivity(WhatsDirectActivity.class).setup().get(); // slot 1
        // The screen must come up and keep running with no promo dialog shown.
        assertFalse(direct.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
