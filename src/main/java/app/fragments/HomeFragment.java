/*
 * Home screen fragment that inflates a menu of five tappable rows, loads two native ads into it,
 * and sends every tap through one onClick. Each tap raises the shared AppController.clickCount and
 * then checks the static MainActivity.isLongerSupported flag. When the flag equals "yes", the row
 * opens its screen, or for Rate Us the rating dialog; otherwise showUpdateDialog asks the user to
 * install another app. Both dialogs end in openStore, which opens a store page for a package id.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.MainActivity;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.Whatscan.WhatscanActivity;
import com.mibero.status.saver.whatscan.pro.activities.WhatsDirectActivity;
import com.mibero.status.saver.whatscan.pro.ads.FacebookAdManager;
import com.mibero.status.saver.whatscan.pro.ads.NativeTemplateAds;
import com.mibero.status.saver.whatscan.pro.statussaver.RecentGrideViewActivity;
import com.mibero.status.saver.whatscan.pro.statussaver.SavedGrideViewActivity;

/**
 * The fragment is its own click listener, so all five rows share one dispatch keyed on the view
 * id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    /**
     * Set once in onCreateView and null before it runs.
     */
    LinearLayout statusSaverButton,savedStatusButton,whatscanButton,whatsDirectButton, rateUsButton;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself, and that view must not already have a parent.
        rootView = inflater.inflate(R.layout.home_fragment,container,false);
        // Ads are loaded into the freshly inflated view before it is returned; the template ad
        // goes into the my_template view over a transparent background.
        new FacebookAdManager(getActivity()).loadNativeAd(rootView);

        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        NativeTemplateAds admobTemplate = new NativeTemplateAds(getActivity(),rootView,colorDrawable);
        admobTemplate.loadNativeTemplate(R.id.my_template);
        statusSaverButton =rootView.findViewById(R.id.statussaver);
        savedStatusButton = rootView.findViewById(R.id.savedstatus);
        whatscanButton = rootView.findViewById(R.id.whatscan);
        whatsDirectButton = rootView.findViewById(R.id.whatsdirect);
        rateUsButton = rootView.findViewById(R.id.RateUs);

        // All five rows point at this fragment, so a new row needs both a listener here and a case
        // in onClick.
        statusSaverButton.setOnClickListener(this);
        savedStatusButton.setOnClickListener(this);
        whatsDirectButton.setOnClickListener(this);
        whatscanButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);

        return rootView;
    }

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
        // Counted before the branch, so taps that end in the update dialog are counted too.
        AppController.clickCount++;
        Intent intent;

        switch (view.getId()){
            case R.id.RateUs:
                // This comparison is case-sensitive, unlike the statussaver, whatscan and
                // savedstatus branches, which lowercase first. A value of "Yes" opens those
                // screens but shows the update dialog here and for whatsdirect.
                if(MainActivity.isLongerSupported.equals("yes")){
                    showRatingDialog();
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }

            case R.id.statussaver:
                if(MainActivity.isLongerSupported.toLowerCase().equals("yes")){
                     intent = new Intent(getContext(), RecentGrideViewActivity.class);
                    startActivity(intent);
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }

            case R.id.whatscan:
                if(MainActivity.isLongerSupported.toLowerCase().equals("yes")){
                     intent = new Intent(getActivity(), WhatscanActivity.class);
                    startActivity(intent);
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }

            case R.id.whatsdirect:
                if(MainActivity.isLongerSupported.equals("yes")){
                     intent = new Intent(getContext(), WhatsDirectActivity.class);
                    startActivity(intent);
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }

            case R.id.savedstatus:
                if(MainActivity.isLongerSupported.toLowerCase().equals("yes")){

                     intent = new Intent(getContext(), SavedGrideViewActivity.class);
                    startActivity(intent);
                    break;
                }else{
                    showUpdateDialog();
                    break;
                }

        }
    }

    public void showRatingDialog(){
        // The rating dialog uses its own layout and theme rather than an AlertDialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.RateLayoutTheme);
        dialog.setContentView(R.layout.rating_layout);
        Button rateButton = dialog.findViewById(R.id.rate_btn);
        Button exit = dialog.findViewById(R.id.exit);
        // The exit button is hidden, so the dialog closes through the rate button or by
        // cancelling, which setCancelable allows.
        exit.setVisibility(View.GONE);
        dialog.setCancelable(true);
        final RatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
        // Starts at zero stars each time it is shown, so no earlier rating carries over.
        ratingBar.setRating(0);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three stars or more sends the user to this app's own store page, while 2.5 stars
                // only shows the second toast. The dialog is dismissed either way.
                if(ratingBar.getRating()>=3){
                    openStore(getActivity().getPackageName());
                    Toast.makeText(getActivity(),"Please submit on play store",Toast.LENGTH_LONG).show();
                }else{
                    Toast.makeText(getActivity(),"Submitted successfully!!",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finishAffinity(); }});
        dialog.show(); }


     public void showUpdateDialog() {
        AlertDialog.Builder builder;
        // The Material alert theme exists only from API 21, so older devices get the default
        // dialog style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Try our Latest Version")
                .setMessage("We are sorry for the inconvenience, please install the latest app with new features, Thanks for supporting us")
                .setPositiveButton("Install", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // relocationLink is used as a package id, so the store page opened belongs
                        // to that id and not to this app.
                        openStore(MainActivity.relocationLink);
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    // Any button tap dismisses an AlertDialog, so this empty handler is enough to
                    // close it.
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

}
