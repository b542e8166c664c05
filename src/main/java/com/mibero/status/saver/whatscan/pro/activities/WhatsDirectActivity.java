package com.mibero.status.saver.whatscan.pro.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.ads.AdMobManager;
import com.mibero.status.saver.whatscan.pro.ads.FacebookAdManager;
import com.mibero.status.saver.whatscan.pro.ads.PromoDialog;
import com.facebook.ads.InterstitialAd;
import com.rilixtech.CountryCodePicker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WhatsDirectActivity extends AppCompatActivity {
    Button sendButton;
    EditText messageEdit;
    EditText phoneEdit;
    CountryCodePicker countryCodePicker;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    AdMobManager adManager;
    FacebookAdManager facebookAdManager;
    private ImageView backButton;
    private TextView titleView;
    InterstitialAd interstitialAd;
    @Override
    public void onBackPressed() {
        // backAdsType is compared in lower case, so "GO" and "go" match the same branch, and any
        // other value shows no ad. The back press is passed on whether or not an ad was shown.
        if (MainActivity.backAdsType.toLowerCase().equals("go")) {
            if (adMobInterstitial != null && adMobInterstitial.isLoaded())
                adMobInterstitial.show();
        }
        else if (MainActivity.backAdsType.toLowerCase().equals("fb")) {
            if (interstitialAd != null && interstitialAd.isAdLoaded())
                interstitialAd.show();
        }

        super.onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsdirect);
        // Sticky immersive mode hides the navigation bar; a swipe brings it back only for a
        // moment.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        sendButton = findViewById(R.id.btn_send);
        messageEdit = findViewById(R.id.edt_message);
        phoneEdit = findViewById(R.id.etphonenumber);

        countryCodePicker = findViewById(R.id.ccp);

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.title);

        titleView.setText("Whats Direct");

        // The AdMob interstitial is handed to AdMobManager, which sets its unit id and requests an
        // ad only when the shared click count is a multiple of MainActivity.clicksPerAd.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adManager = new AdMobManager(this, adMobInterstitial);
        adManager.loadInterstitial();

        facebookAdManager = new FacebookAdManager(this);
        // FacebookAdManager attaches a listener that reloads the ad after it is dismissed or
        // clicked, and it requests an ad under the same click-count rule.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_fullscreen_id));
        facebookAdManager.loadInterstitial(interstitialAd);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendToWhatsApp();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() does not go through onBackPressed, so leaving by the back icon never
                // shows an interstitial.
                finish();
            }
        });

        // Index 1 picks the second entry of MainActivity's affiliate arrays. Any exception, such
        // as a null dialogAds in toLowerCase, is only logged, so the screen still opens.
        try {
            PromoDialog dialog = new PromoDialog(this, 1);
            if (MainActivity.dialogAds.toLowerCase().equals("yes"))
                dialog.show();
        }
        catch (Exception ex) {
            Log.e("WHATSDIRECT_ACTIVITY", ex.toString());
        }
    }

    /**
     * GET_ACTIVITIES asks for more than a presence check needs. Only the NameNotFoundException
     * outcome decides the result: found gives true, missing gives false.
     */
    private boolean isAppInstalled(String packageName) {
        try {
            this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void sendToWhatsApp() {
        // Uses the picker's selected code joined by a space, e.g. code 91 and input 9876543210 give
        // "91 9876543210".
        String selectedCountryCode = countryCodePicker.getSelectedCountryCode();
        String phone = selectedCountryCode +" "+ phoneEdit.getText().toString();
        // The installed check runs first because the send link only resolves when WhatsApp can
        // handle the whatsapp scheme.
        if (isAppInstalled("com.whatsapp")) {
            try {
                String toText = messageEdit.getText().toString();
                // Only the message is URL-encoded. The phone string, space included, is appended
                // as it stands. An empty message encodes to an empty text parameter. UTF-8 is
                // always supported in Java, so the encoding catch is there only because
                // URLEncoder.encode declares the checked exception.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send/?text=" + URLEncoder.encode(toText, "UTF-8") + "&phone=" + phone)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "Please install WhatsApp", Toast.LENGTH_LONG).show();
            } catch (UnsupportedEncodingException e2) {
                Toast.makeText(this, "Error while encoding your text message", Toast.LENGTH_LONG).show();
            }
        } else {
            // The market scheme needs a store app to handle it. The toast is shown before the
            // attempt so the user gets feedback even if no store app exists.
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setData(Uri.parse("market://details?id=com.whatsapp"));
            Toast.makeText(this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            try {
                startActivity(install);
            } catch (ActivityNotFoundException e) {
                // no store app either; the toast above has told the user
            }
        }
    }
}
