/*
 * Lists the .mp4 files in the statuses directory in a RecyclerView, using the same
 * every-tenth-position ad placeholders and the same long-press selection mode as the images
 * screen. onCreateView calls setupRecyclerView, which loads the files, inserts the placeholders
 * and chooses a list or grid VideoAdapter from AppController.layoutMode. Download fills the static
 * SavedImagesFragment.selectedNames list with the selected file names. On confirmation it calls
 * SavedImagesFragment.copyFiles to copy those names into the saved-videos directory, so both
 * screens share that list and that copy routine.
 */
package com.mibero.status.saver.whatscan.pro.statussaver.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.statussaver.adapters.VideoAdapter;
import com.mibero.status.saver.whatscan.pro.statussaver.models.MediaItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SavedVideosFragment extends Fragment implements VideoAdapter.VideoItemLongPressListener {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    VideoAdapter adapter;
    GridLayoutManager gridLayoutManager;
    ArrayList<MediaItem> items;
    /**
     * Both scanning and copying read from this directory; it is built from the external storage
     * root when the fragment object is constructed.
     */
    File statusesDir = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/");
    /**
     * Target handed to SavedImagesFragment.copyFiles, which creates it when it is missing.
     */
    File savedVideosDir = new File(Environment.getExternalStorageDirectory() + "/statussaver/Videos/");
    /**
     * Set only in onCreateOptionsMenu; the long-press and menu handlers dereference it, so the
     * options menu has to exist before they run.
     */
    Menu menu;
    File[] files;
    View rootView;
    AlertDialog dialog;
    /**
     * Once a mounted scan sets it, it stays set for later scans, even if storage is then reported
     * as not mounted.
     */
    File directory;
    /**
     * An instance field here, unlike the static flag on the images screen, so each new fragment
     * object starts outside selection mode.
     */
    boolean selectionMode;

    public static SavedVideosFragment newInstance(int position) {

        SavedVideosFragment f = new SavedVideosFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        // Stores the tab position under "tab_position" in the arguments bundle.
        args.putInt("tab_position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        selectionMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned first, because setupRecyclerView looks up the RecyclerView
        // inside it.
        rootView = inflater.inflate(R.layout.fragment_saved_video, container, false);
        setupRecyclerView();

        return rootView;
    }

    /**
     * loadFiles replaces items with a fresh list, so the placeholders below are inserted into that
     * new list, and the adapter is then bound for the stored layout mode.
     */
    private void setupRecyclerView() {

        loadFiles();

        recyclerView = rootView.findViewById(R.id.videoGridRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);

        /*insert an empty placeholder item at every 10th position, used for the ad rows*/
        for (int i = 0; i < items.size(); i += 10) {
            // The list grows as i advances by 10, so 12 videos give placeholders at 0 and 10 and a
            // 14-entry list; the loop stops at i = 20.
            items.add(i, new MediaItem());
        }
        // Any layout mode other than listLayout falls back to the two-column grid.
        if (AppController.layoutMode == AppController.listLayout) {
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new VideoAdapter(getActivity(), items, R.layout.ss_linear_layout_image_item, R.layout.ads_item1, 323);
        } else {
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new VideoAdapter(getActivity(), items, R.layout.custom_row_for_image_recycler, R.layout.grid_native_ads, 323);
        }
        recyclerView.setAdapter(adapter);
        adapter.setItemLongPressListener(this);

    }

    @Override
    public void onItemLongPressed(int position) {
        selectionMode = true;
        // Selection mode shows group 1 and hides group 2; close and download restore the reverse.
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        // Inflates through the activity's inflater and keeps the menu for the later group toggles.
        getActivity().getMenuInflater().inflate(R.menu.menu_recent_video_fragment, menu);
        this.menu = menu;
        if (selectionMode) {
            this.menu.setGroupVisible(R.id.menuGroup1, true);
            this.menu.setGroupVisible(R.id.menuGroup2, false);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
            this.menu.setGroupVisible(R.id.menuGroup1, false);
            this.menu.setGroupVisible(R.id.menuGroup2, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_close) {
            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.clearSelection();
            selectionMode = false;
            return true;
        } else if (item.getItemId() == R.id.action_download) {
            // The selected names are captured inside confirmDownload before the selection is
            // cleared below, so the Yes button still copies them.
            confirmDownload();
            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.clearSelection();
            selectionMode = false;
            return true;
        } else if (item.getItemId() == R.id.action_select_all) {
            adapter.toggleSelectAll();
            return true;
        } else if (item.getItemId() == R.id.linear_layout) {
            // A new adapter is built over the same items list, so the long-press listener has to
            // be registered on it again.
            adapter = new VideoAdapter(getActivity(), items, R.layout.ss_linear_layout_image_item, R.layout.ads_item1, 323);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Stored globally so the next setupRecyclerView chooses the same layout.
            AppController.layoutMode = AppController.listLayout;
            recyclerView.setAdapter(adapter);
            adapter.setItemLongPressListener(this);
        } else if (item.getItemId() == R.id.grid_layout) {
            adapter = new VideoAdapter(getActivity(), items, R.layout.custom_row_for_image_recycler, R.layout.grid_native_ads, 323);
            recyclerView.setLayoutManager(gridLayoutManager);
            AppController.layoutMode = AppController.gridLayout;
            recyclerView.setAdapter(adapter);
            adapter.setItemLongPressListener(this);
        }


        // The layout branches end here and return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // items is not created here; loadFiles, called from onCreateView, assigns it.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    /**
     * Counts the selected videos and records their file names in the shared static list at once;
     * the copy runs only when Yes is pressed.
     */
    public void confirmDownload() {
        SavedImagesFragment.selectedNames.clear();
        int selectionCount = 0;
        for (int i = 0; i < items.size(); i++) {
            // Skips positions 0, 10, 20 and so on, where setupRecyclerView put the placeholders.
            if (i % 10 != 0) {
                // An exception thrown while reading one item is logged, that item is not counted,
                // and the loop goes on.
                try {

                    if (items.get(i).isSelected()) {
                        selectionCount += 1;
                        // Keeps the text after the last slash, for example /x/.Statuses/clip.mp4
                        // gives clip.mp4.
                        String name = items.get(i).getPath().substring(items.get(i).getPath().lastIndexOf("/") + 1);
                        SavedImagesFragment.selectedNames.add(name);
                    }
                } catch (Exception e) {
                    Log.e("Exception", String.valueOf(e));
                }
            }
        }


        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle("Confirm");
        dialog.setMessage("Are you sure to save " + selectionCount + " videos ?");
        dialog.setCancelable(true);

        // The button colours are set in onShow because getButton returns the buttons only after
        // the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {

                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // Copies every name in the shared list from the statuses directory; here only
                    // the adapter selection is reset afterwards, not the menu groups or
                    // selectionMode.
                    SavedImagesFragment.copyFiles(statusesDir, savedVideosDir);
                    adapter.clearSelection();
                    Toast.makeText(getContext(), "Selected Vedio has been downloaded.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Selected Vedio could not be downloaded.", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });


        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Points directory at the statuses folder when storage is mounted, then builds a new items
     * list from the .mp4 files it finds.
     */
    public void loadFiles() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = new File(statusesDir + File.separator);
            Log.e("file location", directory.toString());
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        // Rebuilt on every call, so a reload replaces the list instead of appending to it. Before
        // any mounted scan directory is null, and the list stays empty.
        items = new ArrayList<>();
        if (directory != null && directory.isDirectory()) {
            // listFiles gives no guaranteed order, so the list follows whatever order the file
            // system returns.
            files = directory.listFiles();

            if (files != null) { // listFiles() may return null
                for (int i = 0; i < files.length; i++) {
                    // Get path and name of the file
                    String filePath = files[i].getAbsolutePath();


                    // Add only .mp4 files to the items list
                    if (filePath.contains(".mp4")) {
                        // The test is a case-sensitive substring match, so a.mp4.tmp is kept while
                        // A.MP4 is not.
                        MediaItem videoItem = new MediaItem();
                        videoItem.setPath(filePath);
                        videoItem.setSelected(false);
                        items.add(videoItem);
                    }

                    // Every listed path is logged, whether or not it was added.
                    Log.e("file path string ", filePath);


                }
            }
        }
    }
}
