/*
 * Splash screen that shows one banner ad and fetches remote settings before the user can continue.
 * The ad network is picked from MainActivity.gAds as it stands at creation, so a first launch uses
 * the built-in default. Each network is given a handler whose callback switches to the other
 * network. A background task downloads a JSON config and copies its fields into MainActivity's
 * static fields. When the task ends, the progress bar is hidden and the start button, which opens
 * MainActivity, is shown.
 */
package com.mibero.status.saver.whatscan.pro;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mibero.status.saver.whatscan.pro.ads.AdMobManager;
import com.mibero.status.saver.whatscan.pro.ads.FacebookAdManager;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    Button startButton;
    ProgressBar progressBar;
    LinearLayout fbBanner;
    AdView admobAdView;
    AdMobManager bannerLoader;
    FacebookAdManager facebookAdLoader;
    LinearLayout adsHolder,loadingPlaceholder;
    com.facebook.ads.AdView fbAdView;
    Handler fbHandler,admobHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        startButton=findViewById(R.id.start);
        progressBar=findViewById(R.id.progress_bar);
        fbBanner=findViewById(R.id.fb_banner);
        admobAdView=findViewById(R.id.adView);

        // Built in code from the rectangle placement id in resources with a 250-high size. The
        // Facebook manager receives it together with the fbBanner container.
        fbAdView = new com.facebook.ads.AdView(
                this,
                getString(R.string.fb_rectangle_id),
                AdSize.RECTANGLE_HEIGHT_250
        );

        bannerLoader = new AdMobManager(SplashActivity.this, admobAdView);
        facebookAdLoader = new FacebookAdManager(SplashActivity.this);

        /**
         * ADS LOADING PART
         */
        adsHolder = findViewById(R.id.ads_holder);
        loadingPlaceholder = findViewById(R.id.loading_placeholder);

        // Created in onCreate without a looper argument, so this handler uses the main thread and
        // its callback may touch views. It moves from AdMob to Facebook: it hides the AdMob view,
        // shows the Facebook container and loads the Facebook banner. Returning false lets the
        // Handler's own handleMessage run afterwards.
        fbHandler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                SplashActivity.this.admobAdView.setVisibility(View.GONE);
                fbBanner.setVisibility(View.VISIBLE);
                try {
                    facebookAdLoader.showBanner(fbAdView,fbBanner,adsHolder,loadingPlaceholder);
                } catch (Exception e) {
                    Log.e("SPLASH_ACTIVITY", e.toString());
                }
                return false;
            }
        });
        // Reverse of fbHandler: hides the Facebook container, shows the AdMob view and loads the
        // AdMob banner on the main thread.
        admobHandler=new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                fbBanner.setVisibility(View.GONE);
                admobAdView.setVisibility(View.VISIBLE);
                try {
                    bannerLoader.loadBanner(adsHolder, loadingPlaceholder);
                } catch (Exception e) {
                    Log.e("SPLASH_ACTIVITY", e.toString());
                }
                return false;
            }
        });

        // Any casing of "yes" picks AdMob, with fbHandler passed in; any other value picks
        // Facebook, with admobHandler. This check runs before FetchConfigTask starts, so a fetched
        // g_ads value only affects later splash screens in the same process.
        if (MainActivity.gAds.toLowerCase().equals("yes")) {
            admobAdView.setVisibility(View.VISIBLE);
            fbBanner.setVisibility(View.GONE);
            try {
                bannerLoader.loadBannerWithHandler(adsHolder, loadingPlaceholder,fbHandler);
            } catch (Exception e) {
                Log.e("SPLASH_ACTIVITY", e.toString());
            }
        } else {
            fbBanner.setVisibility(View.VISIBLE);
            admobAdView.setVisibility(View.GONE);
            try {
                facebookAdLoader.showBannerWithHandler(fbAdView,fbBanner,adsHolder,loadingPlaceholder,admobHandler);
            } catch (Exception e) {
                Log.e("SPLASH_ACTIVITY", e.toString());
            }
        }

        /**
         * START Button onClick
         */
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MainActivity starts on top of this activity without finishing it, so the splash
                // screen stays below it in the task.
                AppController.clickCount++;
                startActivity(new Intent(SplashActivity.this,MainActivity.class));
            }
        });

        // The start button becomes visible only in onPostExecute, after this task has finished.
        new FetchConfigTask().execute();
    }

    class FetchConfigTask extends AsyncTask<String, String, String> {

        /**
         * Appends lines with no separators, which suits a single JSON document but drops any line
         * breaks inside it.
         */
        public String readResponse(HttpURLConnection conn) throws IOException {
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // When the server reports gzip, the first reader is replaced without being read, and
            // only the decompressing reader consumes the stream.
            if ("gzip".equals(conn.getContentEncoding())) {
                buffReader = new BufferedReader(new InputStreamReader(new GZIPInputStream(conn.getInputStream())));
            }

            StringBuffer strBuff = new StringBuffer();
            String data;
            while ((data = buffReader.readLine()) != null) {
                strBuff.append(data);
            }
            buffReader.close();

            return strBuff.toString();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                URL url = new URL("https://android.statusapi.example/database-api/apiV2.php?task=get_string&id=1");
                HttpURLConnection client = (HttpURLConnection) url.openConnection();

                client.setRequestMethod("GET");
                // If reading throws, result stays null, the parse below fails, and no static field
                // is changed.
                String result = null;
                try {
                    result = readResponse(client);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                client.disconnect();

                Log.e("resultTAG", result);
                try {
                    // Fields are assigned one by one, so a missing key or bad value stops the
                    // sequence partway. Keys read before the failure keep their new values and
                    // later ones keep their old values.
                    JSONObject jobj = new JSONObject(result);
                    JSONArray feeds = jobj.getJSONArray("data");

                    // Only the first element of the data array is used. An empty array throws here
                    // before any field changes.
                    JSONObject data = feeds.getJSONObject(0);
                    MainActivity.isLongerSupported = data.getString("isLongerSupported");
                    MainActivity.relocationLink = data.getString("relocationLink");
                    MainActivity.gAds = data.getString("g_ads");
                    MainActivity.dldAds = data.getString("dld_ads");
                    MainActivity.dialogAds = data.getString("dialog_ads");
                    MainActivity.sponsor = data.getString("sponsor");
                    MainActivity.dialogAdDescription = data.getString("dialog_ad_description");
                    MainActivity.dialogAdImageLink = data.getString("dialog_ad_image_link");
                    MainActivity.adAppPackage = data.getString("ad_app_package");
                    MainActivity.backAds = data.getString("back_ads");
                    MainActivity.backAdsType = data.getString("back_ads_type");
                    // split does not trim: "a, b" gives "a" and " b", and an empty string gives
                    // one empty element.
                    MainActivity.affiliateLinks = data.getString("affiliate_link").split(",");
                    MainActivity.affiliateImageLinks = data.getString("affiliate_img_link").split(",");
                    MainActivity.affiliateTexts = data.getString("affiliate_text").split(",");
                    MainActivity.provider = data.getString("provider");
                    MainActivity.affiliateType = data.getString("affiliate_type");
                    // A non-numeric click_per_ad throws here after every other field has been set,
                    // so only clicksPerAd keeps its old value.
                    MainActivity.clicksPerAd = Integer.parseInt(data.getString("click_per_ad"));
                } catch (Exception e) {
                    Log.e("Splash Error", e.toString());
                }
            } catch (Exception e) {
                Log.e("Splash Error2", e.toString());
            }
            // The result is always null, and onPostExecute does not use it.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the main thread whether or not the fetch succeeded, so the start button
            // appears even when the defaults are still in place.
            Toast.makeText(SplashActivity.this, "You Are Welcome", Toast.LENGTH_LONG).show();
            try {
                progressBar.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {

            }
            super.onPostExecute(s);
        }
    }
}
