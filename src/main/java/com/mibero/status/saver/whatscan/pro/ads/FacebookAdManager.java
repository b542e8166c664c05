/*
 * Loads Audience Network ads into views the caller supplies. A native ad goes through load, then
 * media download, then binding into an inflated layout. Banners are added to a container and
 * toggle the loading and ad layouts, optionally passing failures to a Handler. Interstitials
 * re-arm themselves after each dismiss or click. Only the context is stored; banner and
 * interstitial objects belong to the caller, and each native load creates its own NativeAd.
 * Interstitial requests follow the same click-count rule as AdMobManager.
 */
package com.mibero.status.saver.whatscan.pro.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdManager {
    Context context;
    public FacebookAdManager (Context context) {
        this.context = context;
    }

    /**
     * The view must contain native_ad_container and ad_choices_container. Each call appends a
     * newly inflated layout to the native container; only the AdChoices container is cleared
     * first.
     */
    private void populateNativeAd(NativeAd nativeAd, View view) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Add the Ad view into the ad container.
        NativeAdLayout nativeAdLayout = view.findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false so the layout takes the container's layout params; it is then
        // added explicitly on the next line.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_layout, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        // The AdOptionsView is tied to nativeAdLayout, and inserting it at index 0 puts it first
        // in its container.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Control runs from loadAd to onAdLoaded, then downloadMedia, then onMediaDownloaded, which
     * finally binds the views. The view is captured here, so it must still hold the containers
     * when the media arrives.
     */
    public void loadNativeAd(final View view) {
        final NativeAd nativeAd = new NativeAd(context, context.getString(R.string.fb_native_id));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e("implementNativeAd()", "Native ad finished downloading all assets.");
                // The identity check ignores callbacks that belong to any other ad object.
                if (nativeAd != null && nativeAd == ad) {
                    populateNativeAd(nativeAd, view);
                }
            }

            // On error nothing is shown and the view is left as it was; there is no retry.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("implementNativeAd()", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d("implementNativeAd()", "Native ad is loaded and ready to be displayed!");
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Binding waits for the media download so the MediaView and icon have content when
                // they are registered.
                nativeAd.downloadMedia();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d("implementNativeAd()", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d("implementNativeAd()", "Native ad impression logged!");
            }
        });

        // Request an ad
        nativeAd.loadAd();

    }

    /**
     * adContainer gains the adView before loading. Android rejects adding a view that already has
     * a parent, so the same adView cannot be passed twice without first removing it.
     */
    public void showBanner(AdView adView, final LinearLayout adContainer, final LinearLayout adLayout, final LinearLayout loadingLayout) {
        adContainer.addView(adView);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            // On failure only the spinner is hidden; the ad layout stays in whatever visibility it
            // had.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                loadingLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        adView.loadAd();
    }

    /**
     * Same flow as showBanner, except a failure sends an empty Message to the handler and leaves
     * the loading layout as it is. PromoDialog uses this to fall back to an AdMob banner.
     */
    public void showBannerWithHandler(AdView adView, final LinearLayout adContainer, final LinearLayout adLayout, final LinearLayout loadingLayout, final Handler handler) {
        adContainer.addView(adView);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                handler.sendMessage(new Message());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                loadingLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        adView.loadAd();
    }

    /**
     * Each call sets a new listener and then requests an ad if the click count is due. After a
     * dismiss or a click the method calls itself on the same ad, which re-arms the listener and
     * requests again under the same rule.
     */
    public void loadInterstitial(final InterstitialAd interstitialAd) {
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d("FBAudienceNetwork", "Displayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.d("FBAudienceNetwork", "on Dismissed");
                loadInterstitial(interstitialAd);
            }

            // Load errors are only logged; no retry follows until the next dismiss or click
            // triggers loadInterstitial.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Interstitial ad failed to load
                Log.d("FBAudienceNetwork", "Error");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("FBAudienceNetwork", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                loadInterstitial(interstitialAd);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        try {
            // With clicksPerAd 5, clickCount 10 requests an ad and clickCount 11 does not. A
            // clicksPerAd of 0 throws ArithmeticException, which is logged.
            if (AppController.clickCount % MainActivity.clicksPerAd == 0) {
                // Load a new interstitial ad

                interstitialAd.loadAd();
            }
        }
        catch (Exception ex) {

            Log.e("FB_ADS_MANAGER", ex.toString());
        }

    }



}
