/*
 * Full-screen slideshow of images already saved to statussaver/Images, with buttons to share or
 * delete the current one. onCreate lists that folder, keeps files ending in .jpg, .jpeg, .png or
 * .gif as StatusFileModel entries, and adds one slide per entry in the same order. Both buttons
 * route to onClick, which uses slider.getCurrentPosition as an index into fileModels. This only
 * works while the list and the slides stay aligned, so deletion removes from both. Sharing wraps
 * the file in a FileProvider content URI and opens a chooser.
 */
package com.mibero.status.saver.whatscan.pro.statussaver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.statussaver.model.StatusFileModel;

import java.io.File;
import java.util.ArrayList;

public class SavedImageGalleryActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener, View.OnClickListener {

    Button shareButton;
    Button deleteButton;
    File statusDir;
    SliderLayout slider;
    ArrayList<StatusFileModel> fileModels;
    File[] files;
    /**
     * The folder the recent gallery's download button copies into.
     */
    File savedImagesDir = new File(Environment.getExternalStorageDirectory() + "/statussaver/Images/");
    TextView emptyView;
    /**
     * Stays 0 when the intent carries no extras.
     */
    int startPosition;

    @Override
    public void onSliderClick(BaseSliderView sliderView) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View view) {
        // The share and delete buttons both use this activity as their listener, so the view id
        // tells them apart.
        switch (view.getId()) {
            case R.id.action_share:
                File currentFile = new File(fileModels.get(slider.getCurrentPosition()).getPath());

                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths.
                Uri uri= FileProvider.getUriForFile(getApplicationContext(), "com.mibero.status.saver.whatscan.pro.provider", currentFile);
                if (uri != null) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_SEND);
                    // Lets the receiving app read the content URI without storage permission.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The MIME type comes from the provider, based on the file name.
                    i.setDataAndType(uri, getContentResolver().getType(uri));
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(i, "Choose an app"));
                }
                break;
            case R.id.action_delete:
                File fileToDelete = new File(fileModels.get(slider.getCurrentPosition()).getPath());
                // With one image left, the slider is cleared and the screen finishes only if the
                // delete succeeds. If it fails, nothing changes.
                if (fileModels.size() == 1) {
                    if (fileToDelete.delete()) {
                        Toast.makeText(getApplicationContext(), "Successfully Deleted", Toast.LENGTH_SHORT).show();
                        slider.removeAllSliders();
                        fileModels.clear();
                        finish();
                    }

                } else {

                    // The slide and its list entry are removed even when delete returns false. The
                    // entry goes first: removing the slide changes getCurrentPosition.
                    fileToDelete.delete();
                    fileModels.remove(slider.getCurrentPosition());
                    slider.removeSliderAt(slider.getCurrentPosition());

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Bundle bundle = getIntent().getExtras();
        String fileName = null;
        if (bundle != null) {
            fileName = (String) bundle.get("fileName");
            // The cast unboxes an Integer, so extras must include "filePosition" when present.
            startPosition = (int) bundle.get("filePosition");
        }

        deleteButton = findViewById(R.id.action_delete);
        shareButton = findViewById(R.id.action_share);
        // onClick handles both buttons.
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        slider = findViewById(R.id.slider);
        emptyView = findViewById(R.id.empty_view);
        // The same folder as savedImagesDir, since File drops the trailing separator.
        statusDir = new File(savedImagesDir + File.separator);
        fileModels = new ArrayList<>();

        if (statusDir.isDirectory()) {
            files = statusDir.listFiles();
            Log.e("file length", files.length + "");
            for (int i = 0; i < files.length; i++) {
                String path = files[i].getAbsolutePath();
                String name = files[i].getName();

                // Same filter as the recent gallery: .jpg, .jpeg, .png or .gif, matched
                // case-sensitively, in listFiles order.
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
                    StatusFileModel fileModel = new StatusFileModel();
                    fileModel.setName(name);
                    fileModel.setPath(path);
                    fileModels.add(fileModel);
                }
            }
        }
        Log.e("filModelArrayLis Size 1", fileModels.size() + "");

        // Slides are added only when at least one image was found, keeping fileModels index i
        // equal to slide i.
        if (fileModels.size() != 0) {
            for (int i = 0; i < fileModels.size(); i++) {
                Log.e("filModelArrayList Size", "" + fileModels.size());
                BaseSliderView defaultSliderView = new DefaultSliderView(this);
                StatusFileModel fileModel = fileModels.get(i);
                File demoFile = new File(fileModel.getPath());
                // initialize a SliderLayout
                defaultSliderView
                        .description(fileModel.getName())
                        .image(demoFile)
                        .setScaleType(BaseSliderView.ScaleType.CenterInside)
                        .setOnSliderClickListener(this);

                //add your extra information
                defaultSliderView.bundle(new Bundle());
                defaultSliderView.getBundle().putString("extra", fileModel.getName());
                slider.addSlider(defaultSliderView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            slider.setDuration(4000);
            slider.addOnPageChangeListener(this);
            // startPosition indexes this activity's own listing order.
            slider.setCurrentPosition(startPosition);
        } else {
            slider.setVisibility(View.GONE);
            // When no images are found, both the slider and the empty view are hidden.
            emptyView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStop() {
        // Stops automatic cycling once the screen is no longer visible.
        slider.stopAutoCycle();
        super.onStop();
    }
}
