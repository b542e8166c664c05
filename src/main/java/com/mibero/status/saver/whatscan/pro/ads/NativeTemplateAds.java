/*
 * Loads a Google Mobile Ads unified native ad, using the n1 string resource as unit id, into a
 * TemplateView and styles it with the given background. Each constructor pairs with one overload.
 * The Activity/parentView constructor serves loadNativeTemplate(int), which looks up the template
 * by id. The Context constructor serves loadNativeTemplate(TemplateView). Each overload reads only
 * the fields its paired constructor sets, so mixing them leaves activity or context null.
 */
package com.mibero.status.saver.whatscan.pro.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.mibero.status.saver.whatscan.pro.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeTemplateAds {
    Activity activity;
    ColorDrawable background;
    View parentView;
    Context context;

    public NativeTemplateAds(Activity activity, View parentView, ColorDrawable background) {
        this.activity = activity;
        this.background = background;
        this.parentView = parentView;
    }

    public NativeTemplateAds(Context context, ColorDrawable background) {
        this.context = context;
        this.background = background;
    }

    /**
     * The template id is looked up in parentView only after the ad arrives, so the view must still
     * hold that id then.
     */
    public void loadNativeTemplate(final int templateId) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.n1));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Only the main background is overridden; every other template style keeps its
                // default.
                NativeTemplateStyle.Builder styles = new NativeTemplateStyle.Builder();
                styles.withMainBackgroundColor(background);
                TemplateView template = parentView.findViewById(templateId);
                template.setStyles(styles.build());
                template.setNativeAd(unifiedNativeAd);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The TemplateView is captured directly, so no lookup or parent view is needed.
     */
    public void loadNativeTemplate(final TemplateView templateView) {
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.n1));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                NativeTemplateStyle.Builder styles = new NativeTemplateStyle.Builder();
                styles.withMainBackgroundColor(background);

                templateView.setStyles(styles.build());
                templateView.setNativeAd(unifiedNativeAd);
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
