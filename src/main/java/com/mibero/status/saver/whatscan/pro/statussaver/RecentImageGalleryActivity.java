/*
 * Full-screen slideshow of the image statuses in the WhatsApp ".Statuses" folder on external
 * storage, with a button that saves the current slide. onCreate lists that folder and keeps files
 * ending in .jpg, .jpeg, .png or .gif as StatusFileModel entries. It adds one slide per entry, in
 * the same order, and then jumps to the position passed in the intent. The download button puts
 * the current file's name into the static selectedFileNames list. It then calls copyFiles on the
 * whole status directory, which copies only the listed names into statussaver/Images. fileModels
 * and the slider must stay index-aligned, because slider.getCurrentPosition is used to index
 * fileModels.
 */
package com.mibero.status.saver.whatscan.pro.statussaver;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.statussaver.model.StatusFileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class RecentImageGalleryActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    Button downloadButton;
    File statusDir;
    SliderLayout slider;
    ArrayList<StatusFileModel> fileModels;
    File[] files;
    /**
     * Destination for saved copies. The saved gallery reads images from this same path.
     */
    File savedImagesDir = new File(Environment.getExternalStorageDirectory() + "/statussaver/Images/");
    /**
     * Static, so one list is shared by every instance of this activity. copyFiles reads it
     * whenever it is given a directory.
     */
    static ArrayList<String> selectedFileNames = new ArrayList<>();
    TextView emptyView;
    /**
     * Source folder for both the slideshow and copyFiles.
     */
    File whatsappStatusDir = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/");
    /**
     * Stays 0 when the intent carries no extras.
     */
    int startPosition;

    // copies a single file, or the selected file names from a directory into the target directory
    public void copyFiles(File from, File to) throws IOException {
        if (from.isDirectory()) {
            if (!to.exists()) {
                to.mkdirs();
            }
            for (int i = 0; i < selectedFileNames.size(); i++) {
                copyFiles(new File(from, selectedFileNames.get(i)), new File(to, selectedFileNames.get(i)));
            }
        } else {    //single file
            try (InputStream in = new FileInputStream(from);
                 OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_activity_image_gallery);
        // Hides the navigation bar. A swipe brings it back only briefly, because of the sticky
        // immersive flag.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        Bundle bundle = getIntent().getExtras();
        String fileName = null;
        if (bundle != null)
        {
            fileName = (String) bundle.get("fileName");
            // The cast unboxes an Integer, so when extras are present they must include
            // "filePosition".
            startPosition = (int) bundle.get("filePosition");

        }

        downloadButton = findViewById(R.id.action_downloads);
        downloadButton .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first leaves exactly one name in the list, so copyFiles saves only the
                // slide on screen. Example: ".../.Statuses/abc.jpg" yields "abc.jpg".
                selectedFileNames.clear();
                selectedFileNames.add(fileModels.get(slider.getCurrentPosition()).getPath().substring(
                        fileModels.get(slider.getCurrentPosition()).getPath().lastIndexOf("/") + 1));
                try {
                    // Copies from whatsappStatusDir rather than from the slide's own path. This
                    // works because every slide was listed from that directory.
                    copyFiles(whatsappStatusDir, savedImagesDir);
                    Toast.makeText(getApplicationContext(), "Successfully downloaded", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        slider = findViewById(R.id.slider);
        emptyView = findViewById(R.id.empty_view);
        // The same folder as whatsappStatusDir. File drops the trailing separator.
        statusDir = new File(whatsappStatusDir + File.separator);
        fileModels = new ArrayList<>();

        if (statusDir.isDirectory()) {
            files = statusDir.listFiles();
            Log.e("file length", files.length + "");
            for (int i = 0; i < files.length; i++) {
                String path = files[i].getAbsolutePath();
                String name = files[i].getName();

                // Only names ending in .jpg, .jpeg, .png or .gif become slides, matched
                // case-sensitively. Their order follows listFiles, which guarantees none.
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".gif")) {
                    StatusFileModel fileModel = new StatusFileModel();
                    fileModel.setName(name);
                    fileModel.setPath(path);
                    fileModels.add(fileModel);
                }

            }

        }
        Log.e("filModelArrayLis Size 1", fileModels.size() + "");
        // Slides are built only when at least one image was found. Otherwise the slider is hidden
        // and the empty view shown.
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
                // Stores the file name in the slide's bundle under "extra".
                defaultSliderView.getBundle().putString("extra", fileModel.getName());
                slider.addSlider(defaultSliderView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Default);
            // Each slide stays 4000 ms while the slider cycles automatically.
            slider.setDuration(4000);
            slider.addOnPageChangeListener(this);
            // startPosition indexes this activity's own listing order.
            slider.setCurrentPosition(startPosition);
        } else {
            slider.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onStop() {
        // Stops automatic cycling while the screen is not visible.
        slider.stopAutoCycle();
        super.onStop();
    }
}
