/*
 * Lists the image files found in the statuses directory in a RecyclerView, with an empty MediaItem
 * placeholder at every tenth position for ad rows. A long press enters a selection mode that swaps
 * which options-menu group is shown. onCreate creates the list and requests a menu, then
 * onCreateView calls setupRecyclerView, which loads the files, inserts the placeholders and picks
 * a list or grid adapter from AppController.layoutMode. Download puts the selected file names into
 * the static selectedNames list, which the static copyFiles reads to copy each name from the
 * statuses directory into the saved-images directory, while share sends the selected paths as
 * FileProvider content URIs.
 */
package com.mibero.status.saver.whatscan.pro.statussaver.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibero.status.saver.whatscan.pro.AppController;
import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.statussaver.adapters.RecentImageAdapter;
import com.mibero.status.saver.whatscan.pro.statussaver.models.MediaItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SavedImagesFragment extends Fragment implements RecentImageAdapter.RecentItemLongPressListener {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    RecentImageAdapter adapter;
    GridLayoutManager gridLayoutManager;
    ArrayList<MediaItem> items;
    /**
     * Both scanning and copying read from this directory; it is built from the external storage
     * root when the fragment object is constructed.
     */
    File statusesDir = new File(Environment.getExternalStorageDirectory() + "/Whatsapp/Media/.Statuses/");
    /**
     * Copy target; copyFiles creates it, with any missing parents, when it does not exist.
     */
    File savedImagesDir = new File(Environment.getExternalStorageDirectory() + "/statussaver/Images/");
    /**
     * Set only in onCreateOptionsMenu, and every group toggle in this class dereferences it, so
     * those paths need the options menu to have been created first.
     */
    Menu menu;
    File[] files;
    View rootView;
    /**
     * Static so the static copyFiles can read it; SavedVideosFragment fills this same list, so the
     * names from one confirmDownload stay here until the next confirmDownload clears them.
     */
    static ArrayList<String> selectedNames = new ArrayList<>();
    AlertDialog dialog;
    /**
     * Kept across calls: once a mounted scan sets it, later scans still use it even if storage is
     * then reported as not mounted.
     */
    File directory;
    String filePath;
    String fileName;

    /**
     * Static, so the value survives view recreation and is shared by all instances;
     * onCreateOptionsMenu reads it to choose the visible group, and onDestroyView resets it.
     */
    static boolean selectionMode;

    public static SavedImagesFragment newInstance(int position) {

        // Stores the tab position under "tab_position" in the arguments bundle.
        SavedImagesFragment f = new SavedImagesFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("tab_position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Leaving the view ends selection mode, so a rebuilt view starts with the normal menu
        // group.
        selectionMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView must be assigned before setupRecyclerView runs, because that method looks up
        // the RecyclerView inside it.
        rootView = inflater.inflate(R.layout.fragment_saved_images, container, false);
        setupRecyclerView();

        return rootView;
    }

    @Override
    public void onItemLongPressed(int position) {
        // Selection mode shows group 1 and hides group 2, the reverse of the normal state that
        // close, download and share restore.
        selectionMode = true;
        menu.setGroupVisible(R.id.menuGroup1, true);
        menu.setGroupVisible(R.id.menuGroup2, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


        // Inflates through the activity's inflater rather than the supplied one, then keeps the
        // menu for later group toggles.
        getActivity().getMenuInflater().inflate(R.menu.menu_recent_images_fragment, menu);
        this.menu = menu;
        // Restores the visibility that matches selectionMode, so a menu rebuilt while items are
        // still selected keeps the selection actions.
        if (selectionMode) {
            this.menu.setGroupVisible(R.id.menuGroup1, true);
            this.menu.setGroupVisible(R.id.menuGroup2, false);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
            this.menu.setGroupVisible(R.id.menuGroup1, false);
            this.menu.setGroupVisible(R.id.menuGroup2, true);
        }
    }

    /**
     * A directory is copied by taking only the entries named in selectedNames, each from the
     * source into the same name under the target; a plain file is copied byte for byte. An empty
     * selectedNames only creates the target directory. A name with no source file makes
     * FileInputStream throw FileNotFoundException, an IOException, which ends the loop and leaves
     * the names already processed copied.
     */
    public static void copyFiles(File sourceLocation, File targetLocation)
            throws IOException {

        if (sourceLocation.isDirectory()) {

            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }
            for (int i = 0; i < selectedNames.size(); i++) {
                copyFiles(new File(sourceLocation, selectedNames.get(i)), new File(targetLocation, selectedNames.get(i)));
            }
        } else {

            // try-with-resources closes both streams even when read or write throws; an existing
            // target file is truncated and overwritten.
            try (InputStream in = new FileInputStream(sourceLocation);
                 OutputStream out = new FileOutputStream(targetLocation)) {
                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the loop; chunks are at most 1024
                // bytes, so a 2500-byte file is written as 1024, 1024 and 452.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Close leaves selection mode without acting on the selected items.
        if (item.getItemId() == R.id.action_close) {
            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.clearSelection();
            selectionMode = false;
            return true;
        } else if (item.getItemId() == R.id.action_download) {
            // confirmDownload copies the selected names into selectedNames before the selection is
            // cleared below, so clearing right away does not change what the dialog's Yes button
            // copies.
            confirmDownload();
            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.clearSelection();
            selectionMode = false;
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            ArrayList<Uri> files = new ArrayList<>();
            // Walks the whole list, placeholders included, and turns each selected path into a
            // content URI.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    Log.e("image is checked or not", items.get(i).isSelected() + "");
                    Log.e("imag file path for shar", items.get(i).getPath());
                    // getUriForFile throws IllegalArgumentException if the authority has no
                    // FileProvider declared for it or the file lies outside that provider's
                    // configured paths.
                    files.add(FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.mibero.status.saver.whatscan.pro.provider", new File(items.get(i).getPath())));
                }
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/jpeg");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            // Lets the receiving app read the content URIs without needing storage access of its
            // own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share images..."));

            menu.setGroupVisible(R.id.menuGroup1, false);
            menu.setGroupVisible(R.id.menuGroup2, true);
            adapter.clearSelection();
            selectionMode = false;
            return true;
        } else if (item.getItemId() == R.id.action_select_all) {
            adapter.toggleSelectAll();
            return true;
        } else if (item.getItemId() == R.id.linear_layout) {
            // Builds a new adapter over the same items list, so the placeholders stay where they
            // are; the long-press listener has to be registered again on the new adapter.
            adapter = new RecentImageAdapter(getActivity(), items, R.layout.ss_linear_layout_image_item, R.layout.ads_item1, 72);
            recyclerView.setLayoutManager(linearLayoutManager);
            // Stored globally so that setupRecyclerView chooses the same layout when the view is
            // rebuilt.
            AppController.layoutMode = AppController.listLayout;
            recyclerView.setAdapter(adapter);
            adapter.setItemLongPressListener(this);
        } else if (item.getItemId() == R.id.grid_layout) {
            adapter = new RecentImageAdapter(getActivity(), items, R.layout.custom_row_for_image_recycler, R.layout.grid_native_ads, 72);
            recyclerView.setLayoutManager(gridLayoutManager);
            AppController.layoutMode = AppController.gridLayout;
            recyclerView.setAdapter(adapter);
            adapter.setItemLongPressListener(this);
        }


        // The two layout branches end here and return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Asks the host to call onCreateOptionsMenu; items is created here, before onCreateView
        // needs it.
        setHasOptionsMenu(true);

        items = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    /**
     * Counts the selected items and records their file names at once, then asks for confirmation;
     * the copy itself runs only when Yes is pressed.
     */
    public void confirmDownload() {
        selectedNames.clear();
        int selectionCount = 0;
        for (int i = 0; i < items.size(); i++) {
            // Skips positions 0, 10, 20 and so on, where setupRecyclerView put the placeholders.
            if (i % 10 != 0) {
                if (items.get(i).isSelected()) {
                    selectionCount += 1;
                    // Keeps the text after the last slash, for example /x/.Statuses/a.jpg gives
                    // a.jpg; copyFiles joins that name back onto the statuses directory.
                    String name = items.get(i).getPath().substring(items.get(i).getPath().lastIndexOf("/") + 1);
                    selectedNames.add(name);
                }
            }
        }


        dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setTitle("Confirm");
        dialog.setMessage("Are you sure to save " + selectionCount + " Images ?");
        dialog.setCancelable(true);

        // The button colours are set in onShow because getButton returns the buttons only once the
        // dialog has been shown.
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
                    // If any copy throws, the lines after it are skipped and the failure toast is
                    // shown instead.
                    copyFiles(statusesDir, savedImagesDir);
                    menu.setGroupVisible(R.id.menuGroup1, false);
                    menu.setGroupVisible(R.id.menuGroup2, true);
                    adapter.clearSelection();
                    selectionMode = false;
                    Toast.makeText(getContext(), "Selected Images has been downloaded.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Selected Images could not be downloaded.", Toast.LENGTH_SHORT).show();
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
     * Points directory at the statuses folder when storage is mounted, then refills items from its
     * image files with every selection flag off.
     */
    public void loadFiles() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            directory = new File(statusesDir + File.separator);
            Log.e("file location", directory.toString());
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }

        // Refilled on every call, so a recreated view does not list the files twice. Before any
        // mounted scan directory is null, and the list stays empty.
        items.clear();
        if (directory != null && directory.isDirectory()) {
            // listFiles gives no guaranteed order, so the list follows whatever order the file
            // system returns.
            files = directory.listFiles();

            if (files != null) { // listFiles() may return null

                for (int i = 0; i < files.length; i++) {
                    // Get path and name of the file
                    filePath = files[i].getAbsolutePath();
                    // The extension test below is case-sensitive, so a.jpg is kept while a.JPG is
                    // skipped.
                    fileName = files[i].getName();

                    // Add only image files to the items list
                    if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".gif")) {
                        MediaItem imageItem = new MediaItem();
                        imageItem.setPath(filePath);
                        imageItem.setName(fileName);
                        imageItem.setSelected(false);
                        items.add(imageItem);
                    }
                }
            }
        }
    }

    /**
     * Loads the files, inserts the ad placeholders and then binds an adapter for the stored layout
     * mode; it must run after rootView is inflated.
     */
    public void setupRecyclerView() {

        loadFiles();

        recyclerView = rootView.findViewById(R.id.imgGridRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);

        /*insert an empty placeholder item at every 10th position, used for the ad rows*/
        for (int i = 0; i < items.size(); i += 10) {
            // i advances by 10 while the list grows, so with 25 images the placeholders land at 0,
            // 10 and 20, the list ends with 28 entries, and the loop stops at i = 30.
            items.add(i, new MediaItem());
        }
        // Any layout mode other than listLayout falls back to the two-column grid.
        if (AppController.layoutMode == AppController.listLayout) {
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new RecentImageAdapter(getActivity(), items, R.layout.ss_linear_layout_image_item, R.layout.ads_item1, 72);
        } else {
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new RecentImageAdapter(getActivity(), items, R.layout.custom_row_for_image_recycler, R.layout.grid_native_ads, 72);
        }
        recyclerView.setAdapter(adapter);
        adapter.setItemLongPressListener(this);

    }

}
