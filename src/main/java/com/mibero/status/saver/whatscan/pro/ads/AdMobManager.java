/*
 * Wraps Google Mobile Ads banner and interstitial loading for one context. Each of the three
 * constructors fills only some fields: the banner methods need adView and loadInterstitial needs
 * interstitialAd. Interstitial requests go through showInterstitialIfDue, which asks for an ad
 * only when AppController.clickCount is a multiple of MainActivity.clicksPerAd, and a new request
 * follows every close. The three banner methods differ mainly on failure: one hides the loading
 * view, one hands off to a Handler, one shows a toast.
 */
package com.mibero.status.saver.whatscan.pro.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobManager {
    Context context;
    AdView adView;
    InterstitialAd interstitialAd;

    public AdMobManager(Context context, AdView adView) {
        this.adView = adView;
        this.context = context;
    }

    public AdMobManager(Context context, AdView adView, InterstitialAd interstitialAd) {
        this.adView = adView;
        this.interstitialAd = interstitialAd;
        this.context = context;
    }

    public AdMobManager(Context context, InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        this.context = context;
    }

    /**
     * The unit id comes from the i1 string resource and must be set before the first loadAd. The
     * listener is attached after that first request is made.
     */
    public void loadInterstitial() {
        interstitialAd.setAdUnitId(context.getString(R.string.i1));
        showInterstitialIfDue();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            // Reloading on close keeps an ad ready for the next show, still subject to the
            // click-count rule.
            @Override
            public void onAdClosed() {
                showInterstitialIfDue();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // A failed load is not retried here; the next attempt happens only after a later close
            // or a new loadInterstitial call.
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * On onAdLoaded() the loading view hides and adLayout appears. A failed load only hides the
     * loading view.
     */
    public void loadBanner(final LinearLayout adLayout, final LinearLayout loadingLayout) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Each call replaces any listener set earlier on the same adView.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(context, "Ad is closed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(context, "Ad left application!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {
                // On success the placeholder is swapped for the ad layout.
                loadingLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Unlike loadBanner, a failure leaves the loading view visible and sends an empty Message to
     * the handler, so the caller can switch to another network. PromoDialog passes its Audience
     * Network fallback here.
     */
    public void loadBannerWithHandler(final LinearLayout adLayout, final LinearLayout loadingLayout, Handler handler) {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(context, "Ad is closed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(context, "Ad left application!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {
                loadingLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                handler.sendMessage(new Message());
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Makes no visibility changes. It only shows toasts, with the failure toast naming the SDK
     * error code, for example "Ad failed to load! error code: 3".
     */
    public void loadBannerListener() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Toast.makeText(context, "Ad is closed!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(context, "Ad left application!", Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onAdLoaded() {
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Toast.makeText(context, "Ad failed to load! error code: " + i, Toast.LENGTH_SHORT).show();
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Only requests an ad; showing it is left to callers such as
     * WhatsDirectActivity.onBackPressed. With clicksPerAd 3, clickCount 6 loads (6 % 3 == 0),
     * clickCount 7 skips, and clickCount 0 always loads.
     */
    public void showInterstitialIfDue() {
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            // If clicksPerAd is 0, the modulo throws ArithmeticException, which is caught and
            // logged, so no ad is requested.
            if (AppController.clickCount % MainActivity.clicksPerAd == 0) {
                // load the next AdMob interstitial
                interstitialAd.loadAd(adRequest);
            }
        }
        catch (Exception ex) {
            Log.e("FB_ADS_MANAGER", ex.toString());
        }
    }
}
