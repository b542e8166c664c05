/*
 * QR section fragment with four tappable rows that open scanning, code generation and history
 * screens or share the app, plus native ads loaded into its view. Every tap raises
 * AppController.clickCount and then compares MainActivity.isLongerSupported with "yes",
 * case-sensitively in all four branches. When the flag does not match, the tap shows an update
 * dialog that links through openStore to another store page. shareApp builds a system chooser and
 * seeds it with one explicit, labelled intent for each installed activity that accepts plain-text
 * sends.
 */
package app.fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.QrScanModule.HistoryActivity;
import com.mibero.status.saver.whatscan.pro.QrScanModule.QRMainActivity;
import com.mibero.status.saver.whatscan.pro.QrScanModule.generate;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.ads.FacebookAdManager;
import com.mibero.status.saver.whatscan.pro.ads.NativeTemplateAds;

import java.util.ArrayList;
import java.util.List;

public class QrFragment extends Fragment implements View.OnClickListener{
    /**
     * Bound once in onCreateView; each row's tap reaches onClick below.
     */
    LinearLayout qrScanButton,historyButton, qrGenerateButton ,shareButton;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.qr_fragment,container,false);
        new FacebookAdManager(getActivity()).loadNativeAd(rootView);
        qrGenerateButton = rootView.findViewById(R.id.qrGenerate);
        qrScanButton = rootView.findViewById(R.id.qrScan);
        historyButton = rootView.findViewById(R.id.qrHistory);
        shareButton = rootView.findViewById(R.id.share);
        historyButton.setOnClickListener(this);
        qrScanButton.setOnClickListener(this);
        qrGenerateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // Gives the template ad placed in my_template a transparent background.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        NativeTemplateAds admobTemplate = new NativeTemplateAds(getActivity(),rootView,colorDrawable);
        admobTemplate.loadNativeTemplate(R.id.my_template);

        return rootView;
    }

    /**
     * Opens a store listing for packageName through the market: scheme. When no installed app
     * handles that scheme, ActivityNotFoundException switches to the web address with the same id.
     */
    public void openStore(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent2);
        }
    }

    @Override
    public void onClick(View view) {
        // Incremented on every tap, including taps that end in the update dialog.
        AppController.clickCount++;
        Intent intent;
        // Each case breaks inside both of its arms, so no branch falls through to the next row.
        switch (view.getId()){
            case R.id.qrScan:
                if(MainActivity.isLongerSupported.equals("yes")){
                    intent = new Intent(getContext(), QRMainActivity.class);
                    startActivity(intent);
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }

            case R.id.qrGenerate:
                if(MainActivity.isLongerSupported.equals("yes")){
                     intent = new Intent(getContext(), generate.class);
                    startActivity(intent);
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }
            case R.id.qrHistory:
                if(MainActivity.isLongerSupported.equals("yes")){
                    intent = new Intent(getContext(), HistoryActivity.class);
                    startActivity(intent);
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }

            case R.id.share:
                if(MainActivity.isLongerSupported.equals("yes")){
                    // Sharing is gated by the same flag as the other rows.
                    shareApp();
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }

        }
    }

    public void shareApp(){
        // str is a newline used to pad the shared text.
        String str = "\n";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        String subject = "Whatsapp web";
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The text is a newline, the share_email_subject string and two newlines, then the store
        // URL built from this app's package id, then a space and two newlines.
        shareIntent.putExtra(Intent.EXTRA_TEXT, (str + getActivity().getString(R.string.share_email_subject) + str + str) + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + " \n" + str);
        PackageManager packageManager = getActivity().getPackageManager();

        // This intent names no package, so the query below returns every activity that accepts a
        // plain-text ACTION_SEND.
        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");

        // The chooser wraps shareIntent and shows both its own targets and the initial intents
        // added below.
        Intent openInChooser = Intent.createChooser(shareIntent, getActivity().getString(R.string.share_chooser_text));

        // Flags 0 adds no extra match filtering. An empty result leaves intentList empty, so the
        // chooser shows only its own targets.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(whatsappIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();

        for (int i = 0; i< resInfo.size(); i++){

            ResolveInfo resolveInfo = resInfo.get(i);
            String packageName = resolveInfo.activityInfo.packageName;
            Intent intent = new Intent();
            // Each copy is explicit, naming the resolved package and activity class, so choosing
            // it goes straight to that activity.
            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));

            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // This subject differs in letter case from the base intent's subject, and this text
            // ends with a newline where the base text has a space and a newline.
            String sub = "Whatsapp Web";
            intent.putExtra(Intent.EXTRA_SUBJECT, sub);
            intent.putExtra(Intent.EXTRA_TEXT, (str + getActivity().getString(R.string.share_email_subject) + str + str) + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() + "\n" + str);
            // LabeledIntent carries the target's own label and icon resource, so each entry looks
            // like a normal app row; three matching activities give three entries.
            intentList.add(new LabeledIntent(intent, packageName, resolveInfo.loadLabel(packageManager), resolveInfo.icon));


        }
        // EXTRA_INITIAL_INTENTS places these entries in front of the chooser's own list of
        // choices.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new LabeledIntent[intentList.size()]));

        startActivity(openInChooser);
    }

    public void showUpdateDialog() {
        AlertDialog.Builder builder;
        // The Material alert theme exists only from API 21, so older devices get the default
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Try our Latest Version")
                .setMessage("We are sorry for the inconvenience, please install the latest app with new features, Thanks for supporting us")
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // relocationLink is treated as a package id for the store page.
                        openStore(MainActivity.relocationLink);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    // Tapping the button already dismisses the dialog, so no action is needed.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
