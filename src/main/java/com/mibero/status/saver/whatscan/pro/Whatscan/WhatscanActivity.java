/*
 * Hosts a full-screen WebView page whose host is built at runtime, along with banner and
 * interstitial ads whose network is picked from flags on MainActivity. onCreate first sets up both
 * ad networks, giving each banner a Handler whose callback switches to the other network, and then
 * configures and loads the WebView. Page permission requests are granted only to that host over
 * https. File uploads pass through a static callback that onActivityResult completes. Menu items
 * open a dialog that reloads the page or saves a screenshot, and leaving with back takes two
 * presses within two seconds.
 */
package com.mibero.status.saver.whatscan.pro.Whatscan;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.ads.AdMobManager;
import com.mibero.status.saver.whatscan.pro.ads.FacebookAdManager;
import com.mibero.status.saver.whatscan.pro.ads.PromoDialog;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;

public class WhatscanActivity extends AppCompatActivity {

    /**
     * Static, so one pending upload callback is shared by all instances; openFileChooser sets it
     * and onActivityResult answers and clears it.
     */
    private static ValueCallback<Uri[]> filePathCallback;
    WebView webView;
    AdView fbBanner;
    com.google.android.gms.ads.AdView googleBanner;
    LinearLayout adsHolder,loadingPlaceholder,fbBannerLayout;
    InterstitialAd fbInterstitial;
    FacebookAdManager fbAdManager;
    AdMobManager adManager;
    /**
     * fbLoadHandler and adLoadHandler carry fallback callbacks into the ad managers; gHandler and
     * fbHandler only hold the delayed interstitial runnables so onDestroy can cancel them.
     */
    Handler fbLoadHandler,adLoadHandler,gHandler,fbHandler;
    com.google.android.gms.ads.InterstitialAd googleInterstitial;
    /**
     * backPressedOnce arms onBackPressed and keyBackPressed arms onKeyDown; each is reset by its
     * own two-second timer.
     */
    boolean backPressedOnce = false;
    boolean keyBackPressed = false;

    final Activity activity = this;
    String logTag = WhatscanActivity.class.getSimpleName();

    /**
     * Builds the page host by adding 2 to the code of each of the first 16 characters of the fixed
     * string. The loop bound is fixed, so the string must hold at least 16 characters or charAt
     * throws. It is rebuilt for every URL and permission check and always yields the same value.
     */
    private String getBaseHost() {
        String code = "uc`,uf_rq_nn,amk";
        String host = "";

        for (int i = 0; i < 16; i++) {
            char cec = code.charAt(i);
            host += (char)(cec + 2);
        }

        return host;
    }

    //Take Screenshot Code
    private void captureScreenshot() {
        Date now = new Date();
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        OutputStream fout = null;

        String storageRoot = Environment.getExternalStorageDirectory().toString();
        File dir = new File(storageRoot + "/DCIM/ClonappSS");
        // If the folder still cannot be made, opening the output stream below throws and the catch
        // shows the failure toast.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            String screenshotPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/ClonappSS" + "/" + stamp + ".jpg";
            View view = getWindow().getDecorView().getRootView();
            // The drawing cache is on only long enough to copy it: createBitmap makes a separate
            // bitmap, so the copy stays usable after the cache is switched off on the next line.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            fout = new FileOutputStream(new File(screenshotPath));
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            // Asks the media scanner to index the new file so gallery apps can list it; the
            // callback it is given does nothing.
            MediaScannerConnection.scanFile(this, new String[] {screenshotPath}, null, new MediaScanCallback());
            // Notify User with SnackBar
            Snackbar snackbar =  Snackbar.make(view, "Screenshot Taken!", Snackbar.LENGTH_LONG);
            snackbar.setAction("Action", null);
            snackbar.show();
        } catch (Throwable e){
            e.printStackTrace();
            Toast.makeText(this, "Screenshot failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "WrongConstant"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whatsweb_main);


        // Runtime permission requests exist only from API 23, so older devices skip this block.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String [] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            requestPermissions(PERMISSIONS,123);
        }

        googleBanner = findViewById(R.id.adView);
        fbBanner = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        // The manager receives the Google banner and interstitial created just above, so those
        // must exist before it is built.
        adManager = new AdMobManager(this,googleBanner,googleInterstitial);
        fbAdManager = new FacebookAdManager(this);
        adsHolder = findViewById(R.id.ads_holder);
        loadingPlaceholder = findViewById(R.id.loading_placeholder);
        fbInterstitial = new InterstitialAd(this,getString(R.string.fb_fullscreen_id));
        fbBannerLayout = findViewById(R.id.fb_banner);


        // Both interstitials start loading whichever banner network is chosen, because the
        // back-press handlers may show either one.
        adManager.loadInterstitial();
        fbAdManager.loadInterstitial(fbInterstitial);

        // Fallback used when Google is the chosen network: hides the Google banner and shows the
        // Facebook one; returning false lets the Handler's own handleMessage run too.
        fbLoadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                googleBanner.setVisibility(View.GONE);
                fbBannerLayout.setVisibility(View.VISIBLE);
                try {
                    fbAdManager.showBanner(fbBanner,fbBannerLayout,adsHolder,loadingPlaceholder);
                } catch (Exception exc) {
                    Log.e("WHATSCANACTIVITY",exc.toString());
                }
                return false;
            }
        });

        // Mirror fallback for the Facebook path: hides the Facebook layout and loads the Google
        // banner instead.
        adLoadHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                fbBannerLayout.setVisibility(View.GONE);
                googleBanner.setVisibility(View.VISIBLE);
                try {
                    adManager.loadBanner(adsHolder,loadingPlaceholder);
                } catch (Exception exc) {
                    Log.e("WHATSCANACTIVITY",exc.toString());
                }
                return false;
            }
        });

        // Flags are lowercased before comparing, so "YES" or "Yes" also select Google ads; any
        // other value selects Facebook.
        if (MainActivity.gAds.toLowerCase().equals("yes")) {
            googleBanner.setVisibility(View.VISIBLE);
            fbBannerLayout.setVisibility(View.GONE);
            try {
                adManager.loadBannerWithHandler(adsHolder,loadingPlaceholder,fbLoadHandler);
            } catch (Exception exc) {
                Log.e("WHATSCANACTIVITY",exc.toString());
            }

            if (MainActivity.dldAds.toLowerCase().equals("yes")) {
                gHandler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run () {
                        if (googleInterstitial != null && googleInterstitial.isLoaded()) {
                            googleInterstitial.show();
                        }
                    }
                };
                // 60000 ms, so the interstitial is shown one minute after creation, and only if it
                // has finished loading by then; there is no retry.
                gHandler.postDelayed(runnable,60000);
            }

        } else {
            googleBanner.setVisibility(View.GONE);
            fbBannerLayout.setVisibility(View.VISIBLE);
            try {
                fbAdManager.showBannerWithHandler(fbBanner,fbBannerLayout,adsHolder,loadingPlaceholder,adLoadHandler);
            } catch (Exception exc) {
                Log.e("WHATSCANACTIVITY",exc.toString());
            }

            if (MainActivity.dldAds.toLowerCase().equals("yes")) {
                fbHandler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run () {
                        // Besides being loaded, the Facebook ad must not be invalidated, because
                        // an invalidated ad cannot be shown.
                        if (fbInterstitial != null && fbInterstitial.isAdLoaded() && !fbInterstitial.isAdInvalidated()) {
                            fbInterstitial.show();
                        }
                    }
                };
                fbHandler.postDelayed(runnable,60000);
            }
        }





        webView = findViewById(R.id.WebView);
        // JavaScript is needed both by the page and by injectCustomCss, which runs through a
        // javascript: URL.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setNeedInitialFocus(false);

        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network, and the cache is also cleared in
        // onPause, onStop and onDestroy; DOM storage and databases stay enabled and are not
        // touched by those clears.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Replaces the WebView's default mobile user-agent with a fixed desktop browser string.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Win64; x64; rv:46.0) Gecko/20100101 Firefox/60.0");
        String url="https://"+getBaseHost()+"/\uD83C\uDF10/";
        String language = Locale.getDefault().getLanguage();
        webView.loadUrl(url+language);
        // The chrome client is attached after loadUrl, but loading is asynchronous, so it still
        // receives this load's progress callbacks.
        webView.setWebChromeClient(new CustomWebChromeClient());

        try {
            // Built even when dialogAds is not "yes"; any exception from building or showing it is
            // only logged.
            PromoDialog pd = new PromoDialog(this,0);
            if (MainActivity.dialogAds.toLowerCase().equals("yes")) {
                pd.show();
            }
        } catch (Exception exc) {
            Log.e("WHATSCAN_ERROR",exc.toString());
        }
    }

    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // Grants every requested resource only when the origin is https and its host equals
            // the built host or is a subdomain of it. For example, "web." plus the base host
            // passes, while the same host over http is denied, as is a host that merely ends with
            // the base text without the dot.
            Uri origin = request.getOrigin();
            String host = origin != null ? origin.getHost() : null;
            String baseHost = getBaseHost();
            if (origin != null && "https".equals(origin.getScheme()) && host != null
                    && (host.equals(baseHost) || host.endsWith("." + baseHost))) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            activity.setTitle("  Wait ...");
            // Activity progress runs from 0 to 10000, so the WebView's 0–100 value is scaled by
            // 100; at 100 the title returns to the app name.
            activity.setProgress(progress * 100);
            if (progress == 100) {
                activity.setTitle(getString(R.string.app_name));
            }

            // Called on every progress update, not just at 100, so each update appends another
            // style element with the same CSS.
            injectCustomCss();
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The boolean tells the WebView whether the callback will be answered; createIntent
            // builds the picker intent from the page's accepted types.
            return WhatscanActivity.this.openFileChooser(filePathCallback, fileChooserParams.createIntent());
        }
    }

    @SuppressLint({"NewApi","RestrictedApi"})
    public boolean openFileChooser(ValueCallback<Uri[]> filePathCallback, Intent intent){
        // A callback still pending from an earlier chooser is answered with null first, so that
        // request ends as cancelled before the new one replaces it.
        if (WhatscanActivity.filePathCallback != null) {
            WhatscanActivity.filePathCallback.onReceiveValue(null);
            WhatscanActivity.filePathCallback = null;
        }
        WhatscanActivity.filePathCallback = filePathCallback;
        try {
            // Request code 1001 is the one onActivityResult checks to hand the picked files back.
            startActivityForResult(intent, 1001 ,new Bundle());
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            // If no activity can open the intent, the stored callback is answered with null and
            // cleared, so the next chooser starts clean.
            if (WhatscanActivity.filePathCallback != null) {
                WhatscanActivity.filePathCallback.onReceiveValue(null);
                WhatscanActivity.filePathCallback = null;
            }
            return false;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.whatsweb_main, menu);

        return true;
    }


    /**
     * Builds a dialog for the refresh or snapshot menu items with its own rectangle ad; the ad
     * starts loading before the id is checked.
     */
    public void showAdDialog(int id) {
        // custom dialog
        final Dialog dialogHandle = new Dialog(this);
        dialogHandle.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogHandle.setCancelable(true);
        dialogHandle.setContentView(R.layout.custom_dialog);

        com.google.android.gms.ads.AdView dialogGoogleBanner = dialogHandle.findViewById(R.id.adView);
        LinearLayout dialogAdsHolder = dialogHandle.findViewById(R.id.ads_holder);
        LinearLayout dialogLoadingPlaceholder = dialogHandle.findViewById(R.id.loading_placeholder);
        LinearLayout dialogFbBanner = dialogHandle.findViewById(R.id.fb_banner);
        // A Facebook rectangle 250 high, rather than the 50-high banner used on the main screen.
        AdView dialogFbAdView = new AdView(this, getString(R.string.fb_rectangle_id), AdSize.RECTANGLE_HEIGHT_250);
        com.google.android.gms.ads.InterstitialAd dialogGoogleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        AdMobManager dialogAdManager = new AdMobManager(this,dialogGoogleBanner,dialogGoogleInterstitial);

        // dialogHandler is the fallback for the Facebook path and switches to the Google banner.
        // dialogFbHandler is the reverse, used when Google is chosen, and it reuses the activity's
        // Facebook manager.
        Handler dialogHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dialogFbBanner.setVisibility(View.GONE);
                dialogGoogleBanner.setVisibility(View.VISIBLE);
                try {
                    dialogAdManager.loadBanner(dialogAdsHolder,dialogLoadingPlaceholder);
                } catch (Exception exc) {
                    Log.e("WHATSCANACTIVITY_DIALOG",exc.toString());
                }
                return false;
            }
        });

        Handler dialogFbHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dialogGoogleBanner.setVisibility(View.GONE);
                dialogFbBanner.setVisibility(View.VISIBLE);
                try {
                    fbAdManager.showBanner(dialogFbAdView,dialogFbBanner,dialogAdsHolder,dialogLoadingPlaceholder);
                } catch (Exception exc) {
                    Log.e("WHATSCANACTIVITY_DIALOG",exc.toString());
                }
                return false;
            }
        });

        if (MainActivity.gAds.toLowerCase().equals("yes")) {
            dialogGoogleBanner.setVisibility(View.VISIBLE);
            dialogFbBanner.setVisibility(View.GONE);
            try {
                dialogAdManager.loadBannerWithHandler(dialogAdsHolder,dialogLoadingPlaceholder,dialogFbHandler);
            } catch (Exception exc) {
                Log.e("WHATSCANACTIVITY_DIALOG",exc.toString());
            }
        } else {
            dialogFbBanner.setVisibility(View.VISIBLE);
            dialogGoogleBanner.setVisibility(View.GONE);
            try {
                fbAdManager.showBannerWithHandler(dialogFbAdView,dialogFbBanner,dialogAdsHolder,dialogLoadingPlaceholder,dialogHandler);
            } catch (Exception exc) {
                Log.e("WHATSCANACTIVITY_DIALOG",exc.toString());
            }
        }




        Window window = dialogHandle.getWindow();
        // The transparent decor background lets the layout's own shape show without the default
        // dialog frame.
        window.getDecorView().setBackgroundResource(android.R.color.transparent);

        TextView textDialog = dialogHandle.findViewById(R.id.someText);
        ImageView imgOfDialog = dialogHandle.findViewById(R.id.imgOfDialog);
        Button cancelBtn = dialogHandle.findViewById(R.id.aButton);
        Button confirmBtn = dialogHandle.findViewById(R.id.bButton);

        if (id == R.id.refresh) {

            cancelBtn.setText("CANCEL");
            confirmBtn.setText("RELOAD");

            imgOfDialog.setImageResource(R.drawable.refresh_black);
            textDialog.setText("Click and reload QR code");

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHandle.dismiss();
                }
            });

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reloads the same URL that onCreate built, using the current device language.
                    String url="https://"+getBaseHost()+"/\uD83C\uDF10/";
                    String language = Locale.getDefault().getLanguage();
                    webView.loadUrl(url+language);
                    dialogHandle.dismiss();
                }
            });

        } else if (id == R.id.snapshot) {

            cancelBtn.setText("CANCEL");
            confirmBtn.setText("CAPTURE");
            imgOfDialog.setImageResource(R.drawable.snapshot_black);
            textDialog.setText("Click to CAPTURE to take a snapshot of current screen");

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogHandle.dismiss();
                }
            });

            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the capture starts.
                    dialogHandle.dismiss();
                    captureScreenshot();
                }
            });
        } else {
            // Any other id returns without showing the dialog, though the ad views above were
            // already created and are loading.
            return;
        }

        dialogHandle.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.refresh) {
            showAdDialog(id);
            return true;
        } else if (id == R.id.snapshot) {
            showAdDialog(id);
            return true;
        } else if (id == R.id.action_help) {
            startActivity(new Intent(WhatscanActivity.this, HelpActivity.class));
        }

        // Every item, known or not, is reported as handled.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1001){
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // parseResult turns the result code and intent into the chosen URIs, or null when
                // the picker was cancelled; the callback is then cleared so it is answered once.
                // Below API 21 the request code is matched but nothing is done.
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        }
    }
    /**
     * The page start and finish callbacks are empty, so only link handling differs from the
     * default.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
        @Override
        public void onPageFinished(WebView webview, String url) {
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e(logTag, "shouldOverrideUrlLoading: "+url);
            Uri uriString = Uri.parse(url);
            String host = uriString.getHost();
            // Hosts containing the fixed domain text stay inside the WebView; because the check
            // uses contains rather than endsWith, the text can sit anywhere in the host.
            if (host != null && host.contains(".whatsapp.com"))
                return false;

            // Any other link is handed to an external app, if one handles it
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app opens this scheme, so the link is left unopened
            }
            // Returning true stops the WebView from loading the link itself, whether or not an
            // external app took it.
            return true;
        }
    }
    public  void injectCustomCss(){
        try {
            InputStream inputStream = getAssets().open("stylus.css");
            // available() sizes the buffer for the whole asset, which is then read in one call.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // NO_WRAP keeps the Base64 on one line so it fits inside the single-quoted JavaScript
            // string; atob decodes it in the page, so quotes or newlines in the CSS need no
            // escaping.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            // The script appends a style element to the document head; if the page has no head
            // yet, item(0) is null and appendChild fails inside the page rather than here.
            webView.loadUrl(
                    "javascript:(function() {" +
                            "var parent = document.getElementsByTagName('head').item(0);" +
                            "var style = document.createElement('style');" +
                            "style.type = 'text/css';" +
                            "style.innerHTML = window.atob('" + encoded + "');" +
                            "parent.appendChild(style)" +
                            "})();", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {

        @Override
        public void onScanCompleted(String path, Uri uri) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // clearCache(true) also removes cached files on disk, not only those in memory.
        webView.clearCache(true);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        webView.clearCache(true);
        super.onStop();
    }
    @Override
    public void onDestroy() {
        // Ads are destroyed and pending interstitial runnables removed before super.onDestroy, so
        // a delayed show cannot fire on a finished activity; the WebView is cleared and destroyed
        // last.
        if(fbInterstitial != null) fbInterstitial.destroy();
        if(gHandler != null) gHandler.removeCallbacksAndMessages(null);
        if(fbHandler != null) fbHandler.removeCallbacksAndMessages(null);
        if(fbBanner != null) fbBanner.destroy();
        if(googleBanner != null) googleBanner.destroy();
        super.onDestroy();
        webView.clearCache(true);
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode,  KeyEvent event) {
        // Only the back key is intercepted; all other keys get the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // A second press inside the two-second window shows the interstitial chosen by
        // backAdsType, if it is loaded: "go" for Google, "fb" for Facebook, and no ad for any
        // other value. The activity then finishes.
        if (keyBackPressed) {
            if (MainActivity.backAdsType.toLowerCase().equals("go")) {
                if (googleInterstitial != null && googleInterstitial.isLoaded()) {
                    googleInterstitial.show();
                }
            } else if (MainActivity.backAdsType.toLowerCase().equals("fb")){
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                }
            }

            finish();
            return super.onKeyDown(keyCode, event);
        }

        // The first press arms the flag and consumes the event; the posted runnable disarms it
        // after 2000 ms.
        keyBackPressed = true;
        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                keyBackPressed = false;
            }
        }, 2000);

        return true;
    }

    @Override
    public void onBackPressed() {
        // Follows the same two-press rule as onKeyDown with its own flag; the second press shows
        // the chosen interstitial and then lets the default back handling close the activity.
        if (backPressedOnce) {
            if (MainActivity.backAdsType.toLowerCase().equals("go")) {
                if (googleInterstitial != null && googleInterstitial.isLoaded()) {
                    googleInterstitial.show();
                }
            } else if (MainActivity.backAdsType.toLowerCase().equals("fb")){
                if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                }
            }

            super.onBackPressed();
            return;
        }

        backPressedOnce = true;

        Toast.makeText(this, "Please press again to exit",Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }
}
