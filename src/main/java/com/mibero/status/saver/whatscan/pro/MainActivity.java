/*
 * Main screen: a bottom tab bar swaps home, quotes and QR fragments into one container, and back
 * shows a rate dialog. Its public static fields start with built-in defaults, and the splash
 * screen's config fetch overwrites them as shared settings. On creation it requests permissions,
 * initializes the Facebook Audience Network, and reads the saved opt-out flag that decides what
 * back does.
 */
package com.mibero.status.saver.whatscan.pro;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mibero.status.saver.whatscan.pro.ads.AudienceNetworkInitializer;
import app.fragments.HomeFragment;
import app.fragments.QrFragment;
import app.fragments.QuotesFragment;
import com.facebook.ads.AudienceNetworkAds;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class MainActivity extends AppCompatActivity {

    /** @see -BACKEND VALUES THAT SHOULD BE SYNCED WITH ONLINE API */
    public static String sponsor = "Ads";
    public static String dialogAdDescription = "Install the amazing application";
    public static String dialogAdImageLink = "https://mk0appinventiv4394ey.kinstacdn.com/wp-content/uploads/sites/1/2016/08/Why-Startups-Should-Go-With-Android-Application-Development.jpg";
    public static String adAppPackage = "com.whatsapp";
    public static String backAds = "yes";
    public static String backAdsType = "go";
    public static String affiliateType = "go";
    public static String isLongerSupported = "yes";
    public static String relocationLink = "";
    public static String gAds = "yes";
    public static String dldAds = "no";
    public static String dialogAds = "no";
    /**
     * Replaced by a comma split of the fetched affiliate_link string. Its length therefore follows
     * the server value and can differ from the three defaults and from the image and text arrays.
     */
    public static String[] affiliateLinks = {
            "https://www.google.co.in/",
            "https://www.google.co.in/",
            "https://www.google.co.in/"
    };
    public static String[] affiliateImageLinks = {
            "http://android.statusapi.example/images/rate-us-banner.jpg",
            "http://android.statusapi.example/images/rate-us-banner.jpg",
            "http://android.statusapi.example/images/rate-us-banner.jpg"
    };
    public static String provider = "Sample Studio";
    /**
     * Set with Integer.parseInt from the fetched click_per_ad. A non-numeric value throws there
     * and leaves this at 1, or at whatever an earlier fetch stored.
     */
    public static int clicksPerAd = 1;
    public static String[] affiliateTexts = {
            "Enjoy The App",
            "Enjoy The App",
            "Enjoy The App"
    };


    /** @see -APPS INTERNAL VALUES */
    Boolean showRate;
    /**
     * Read only by requestStoragePermissions. The API 23 request in onCreate lists its own four
     * permissions.
     */
    String[] permissions= new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * True only when both are granted. Below API 23, if either is missing, both are requested
     * again under request code 1.
     */
    private boolean hasStoragePermissions() {
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        return (write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Request code 1 keeps this request apart from the one made under code 220 in onCreate.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    /**
     * Replaces whatever the container holds without adding to the back stack, so back never
     * returns to an earlier tab and goes straight to onBackPressed. commit only schedules the
     * transaction, so the new fragment is attached later on the main thread.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Tries the store app's market scheme first. If no activity can handle it, opens the web
     * listing for the same package id instead.
     */
    public void openPlayStore(String appPackageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
    public void onBackPressed() {
        // showRate holds the stored opt-out flag. When it is false the dialog opens and the
        // activity stays; when it is true the activity finishes. It is a Boolean that onCreate
        // must set before back can be handled.
        if (!showRate) {
            showRateDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // From API 23 the one request below also asks for storage: a second request made while
        // one is pending would be cancelled.
        if (!hasStoragePermissions() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }


        /** initialize Facebook  Audience Network */
        AudienceNetworkAds.initialize(this);
        new AudienceNetworkInitializer().initialize(this);

        // Phone state and coarse location are requested together with storage in this single
        // request, under code 220.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 220);
        }

        /** Whether the user opted out of the rate dialog */
        SharedPreferences rate = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Defaults to false, so the dialog appears on back until the checkbox has been left
        // ticked.
        showRate = rate.getBoolean("show_rate", false);


        FrameLayout fragmentContainer = findViewById(R.id.framelayout);
        BottomBar bottomBar = findViewById(R.id.bottombar);

        // Center each tab's content vertically

        for (int i = 0; i < bottomBar.getTabCount(); i++) {
            bottomBar.getTabAtPosition(i).setGravity(Gravity.CENTER_VERTICAL);
        }

        // Each selection builds a new fragment instance, so a tab's earlier state is not kept. Tab
        // ids other than the three listed only raise the click counter.
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                /** Increment click count */
                AppController.clickCount++;
                switch (tabId) {
                    case R.id.home_:
                        replaceFragment(new HomeFragment());
                        break;

                    case R.id.quotes:
                        replaceFragment(new QuotesFragment());
                        break;

                    case R.id.qr_code:
                        replaceFragment(new QrFragment());
                        break;
                }
            }
        });
    }

    /**
     * Builds a fresh dialog on every call, with the opt-out checkbox, a rating bar reset to zero,
     * a rate button and an exit button. A rating of 3 or more opens the store listing for this
     * app's own package; a lower rating only shows a thank-you toast. Both outcomes dismiss the
     * dialog without finishing the activity.
     */
    public void showRateDialog() {

        final Dialog rateDialog = new Dialog(this, R.style.RateLayoutTheme);
        rateDialog.setContentView(R.layout.rating_layout);
        Button rateButton = rateDialog.findViewById(R.id.rate_btn);
        Button exit = rateDialog.findViewById(R.id.exit);
        CheckBox checkBox = rateDialog.findViewById(R.id.check_box);
        checkBox.setVisibility(View.VISIBLE);

        // Stores the checked state on each change. commit writes synchronously. showRate in this
        // instance is not updated.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences rateHere = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = rateHere.edit();
                editor.putBoolean("show_rate", isChecked);
                editor.commit();
            }
        });
        // Cancelable, so back closes only the dialog and leaves the activity running. The next
        // back press shows the dialog again, because showRate has not changed.
        rateDialog.setCancelable(true);
        final RatingBar ratingBar = rateDialog.findViewById(R.id.rating_bar);
        ratingBar.setRating(0);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.clickCount++;
                String Publish_msg;
                int duration;
                // getRating returns a float, so a rating of 2.5 takes the thank-you branch while
                // 3.0 opens the store.
                if (ratingBar.getRating() >= 3) {
                    openPlayStore(getPackageName());
                    Publish_msg = "Please submit on play sotre";
                    duration = Toast.LENGTH_LONG;
                } else {
                    Publish_msg = "Submitted successfully thank You";
                    duration = Toast.LENGTH_SHORT;

                }
                Toast.makeText(MainActivity.this, Publish_msg, duration).show();
                rateDialog.dismiss();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppController.clickCount++;
                // finishAffinity closes this activity and the ones below it in the task with the
                // same affinity. That includes the splash screen, which started this activity
                // without finishing itself.
                finishAffinity();
            }
        });

        rateDialog.show();
    }

}
