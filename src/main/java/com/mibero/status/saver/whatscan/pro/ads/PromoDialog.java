/*
 * Builds and shows a custom dialog promoting the affiliate entry picked by index from
 * MainActivity's parallel arrays, with MainActivity.provider as the sponsor text.
 * MainActivity.affiliateType decides the content. "am" shows the affiliate image and install
 * button. "go" tries an AdMob banner first and falls back to an Audience Network rectangle. Any
 * other value tries Audience Network first and falls back to AdMob. The fallback works because the
 * first network's failure callback sends a message to a Handler that switches visibility and loads
 * the other network. show() and openLink swallow every exception.
 */
package com.mibero.status.saver.whatscan.pro.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PromoDialog {

    Context context;
    /**
     * Must be a valid position in affiliateTexts, affiliateLinks and, in the "am" case,
     * affiliateImageLinks. An out-of-range value throws inside showDialog, and show() swallows it,
     * so no dialog appears.
     */
    int index = 0;

    public PromoDialog(Context context, int index) {
        this.context = context;
        this.index = index;
    }

    private void showDialog() {
        final Dialog dialog = new Dialog(context, R.style.RateTheme);
        dialog.setContentView(R.layout.dialog_ads_layout);
        dialog.setCancelable(true);
        // set values for custom dialog components - text, image and button
        TextView sponsorBy = dialog.findViewById(R.id.sponsor_by);
        TextView desc = dialog.findViewById(R.id.desc);
        ImageView daImage = dialog.findViewById(R.id.da_image);
        Button installBtn = dialog.findViewById(R.id.install);
        ProgressBar daProgressBar = dialog.findViewById(R.id.da_progress_bar);
        RelativeLayout imageHolder = dialog.findViewById(R.id.image_holder);

        AdView adView = dialog.findViewById(R.id.adView);
        LinearLayout adsHolder = dialog.findViewById(R.id.ads_holder);
        LinearLayout loadingPlaceholder = dialog.findViewById(R.id.loading_placeholder);

        LinearLayout fbAdBanner = dialog.findViewById(R.id.fb_banner);
        // The rectangle view is built here, but it joins fbAdBanner only when a FacebookAdManager
        // banner method runs.
        com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(context, context.getString(R.string.fb_rectangle_id), AdSize.RECTANGLE_HEIGHT_250);
        InterstitialAd adMobInterstitial = new InterstitialAd(context);
        AdMobManager adMobManager = new AdMobManager(context, adView, adMobInterstitial);
        FacebookAdManager facebookAdManager = new FacebookAdManager(context);

        desc.setText(MainActivity.affiliateTexts[index]);
        sponsorBy.setText(MainActivity.provider);


        // The AdMob fallback calls plain loadBanner, so a second failure only hides the loading
        // view and never bounces back to Audience Network.
        Handler adMobHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                fbAdBanner.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
                try {
                    adMobManager.loadBanner(adsHolder, loadingPlaceholder);
                }
                catch (Exception ex) {
                    Log.e("WHATSCANACTIVITY_DIALOG", ex.toString());
                }

                // Returning false leaves the message to the Handler's own handleMessage, which
                // does nothing here.
                return false;
            }
        });

        // The fallback uses showBanner, which hides the loading view on failure, so the chain
        // stops after one switch.
        Handler facebookHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                adView.setVisibility(View.GONE);
                fbAdBanner.setVisibility(View.VISIBLE);
                try {
                    facebookAdManager.showBanner(fbAdView, fbAdBanner, adsHolder, loadingPlaceholder);
                }
                catch (Exception ex) {
                    Log.e("WHATSCANACTIVITY_DIALOG", ex.toString());
                }

                return false;
            }
        });

        // A null affiliateType throws here, and show() swallows it.
        if (MainActivity.affiliateType.toLowerCase().equals("am")) {
            installBtn.setVisibility(View.VISIBLE);
            imageHolder.setVisibility(View.VISIBLE);
            new ImageLoadTask(context, daImage, MainActivity.affiliateImageLinks[index], daProgressBar).execute();

            // In the "am" branch no ad loads, so this 5000 ms timer is what hides the placeholder,
            // whether or not the image has arrived.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        loadingPlaceholder.setVisibility(View.GONE);
                    }
                    catch (Exception ex) {
                        Log.i("DIALOG_HANDLER", ex.toString());
                    }
                }
            }, 5000);
        }
        else if (MainActivity.affiliateType.toLowerCase().equals("go")) {
            adView.setVisibility(View.VISIBLE);
            fbAdBanner.setVisibility(View.GONE);

            try {
                // An AdMob failure is routed to facebookHandler, which swaps in the Audience
                // Network banner.
                adMobManager.loadBannerWithHandler(adsHolder, loadingPlaceholder, facebookHandler);
            }
            catch (Exception ex) {
                Log.e("DIALOG_ADS_GO", ex.toString());
            }

        }
        else {
            fbAdBanner.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
            try {
                facebookAdManager.showBannerWithHandler(fbAdView, fbAdBanner, adsHolder, loadingPlaceholder, adMobHandler);
            }
            catch (Exception ex) {
                Log.e("DIALOG_ADS_FB", ex.toString());
            }
        }
        // Listeners are attached in every branch, but this code makes the button and image holder
        // visible only in the "am" branch.
        installBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openLink(MainActivity.affiliateLinks[index]);
                dialog.dismiss();
            }
        });

        daImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink(MainActivity.affiliateLinks[index]);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Any exception while building the dialog, such as a bad index, null config or a missing view,
     * is swallowed and nothing is shown.
     */
    public void show() {
        try {
            showDialog();
        }
        catch (Exception ex) {

        }
    }

    /**
     * Failures such as an unparseable link or no activity to open it are ignored silently; the
     * callers still dismiss the dialog.
     */
    public void openLink(String link) {
        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            context.startActivity(myIntent);
        }
        catch (Exception ex) {

        }
    }
}
