/*
 * Lists the image files in the statussaver/Images folder on external storage as a grid or a list,
 * and lets the user select, share or delete them. setupRecyclerView drives every rebuild:
 * loadImages rescans the folder into mediaItems, an empty placeholder is inserted at each index
 * divisible by ten, and a new RecentImageAdapter is bound using the layout recorded in
 * AppController.layoutMode. A long press reported by the adapter enters selection mode, which
 * swaps the visible menu group; close, share and a successful delete switch it back. Counting,
 * sharing and deleting all skip indices divisible by ten, so they depend on the placeholders
 * sitting exactly there.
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
import java.util.ArrayList;

/**
 * Also acts as the adapter's long-press listener, registered again on every adapter it creates.
 */
public class SavedImagesFragment2 extends Fragment implements RecentImageAdapter.RecentItemLongPressListener {


    /**
     * Built once, when the fragment object is constructed; loadImages copies it into
     * imagesDirectory only while external storage is mounted.
     */
    File imagesRoot = new File(Environment.getExternalStorageDirectory() +  "/statussaver/Images/");
    File imagesDirectory;
    File[] fileList;
    ArrayList<MediaItem> mediaItems;
    RecentImageAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Static, so one value is shared by every instance of this fragment class and outlives a
     * rebuilt view. onCreateOptionsMenu reads it to choose the menu group, and onDestroyView
     * resets it.
     */
    static boolean selectionMode;
    /**
     * Set in onCreateOptionsMenu and then used by the long-press, close, share and delete paths,
     * so the menu must exist before any of them runs.
     */
    Menu optionsMenu;
    View  rootView;
    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;
    /**
     * Held in a field because the show and click listeners reach back to it for getButton and
     * dismiss.
     */
    AlertDialog deleteDialog;
    /**
     * The tab position goes into the argument bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static SavedImagesFragment2 newInstance(int tabPosition) {
        SavedImagesFragment2 fragment = new SavedImagesFragment2();

        Bundle args = new Bundle();
        args.putInt("tab_position", tabPosition);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting here means a view created later starts with the normal menu group, not the
        // selection group.
        selectionMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before setupRecyclerView runs, because that method looks up the
        // RecyclerView inside it.
        rootView = inflater.inflate(R.layout.fragment_saved_images, container, false);
        setupRecyclerView();
        return rootView;
    }

    @Override
    public void onItemLongPressed(int position) {
        // The position is not used here; the fragment later reads selection from each MediaItem's
        // isSelected flag, so this only turns on the selection menu group.
        selectionMode = true;
        optionsMenu.setGroupVisible(R.id.menuGroup1, true);
        optionsMenu.setGroupVisible(R.id.menuGroup2, false);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_saved_images_fragment, menu);
        optionsMenu = menu;
        // Picking the group from selectionMode lets a menu rebuilt during selection keep its
        // selection actions.
        if (selectionMode) {

            optionsMenu.setGroupVisible(R.id.menuGroup1, true);
            optionsMenu.setGroupVisible(R.id.menuGroup2, false);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
            optionsMenu.setGroupVisible(R.id.menuGroup1, false);
            optionsMenu.setGroupVisible(R.id.menuGroup2, true);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled actions return true; home and the two layout switches fall through to the
        // superclass call at the end.
        int id = item.getItemId();
        if(id == R.id.action_close) {
            optionsMenu.setGroupVisible(R.id.menuGroup1, false);
            optionsMenu.setGroupVisible(R.id.menuGroup2, true);
            // The selection flags live in the item objects that the adapter and this fragment
            // share, so the adapter clears them for both.
            adapter.clearSelection();
            selectionMode = false;
            return true;
        }
        if(id == R.id.action_delete) {

            showDeleteConfirmation();
            return true;
        }
        if(id == R.id.action_share) {
            ArrayList<Uri> imageUris = new ArrayList<Uri>();
            // Gathers a content URI for each selected entry and skips the placeholder slots. If
            // getUriForFile throws for an entry, the empty catch leaves it out without notice, so
            // the chooser can get fewer files than were selected.
            for (int i=0;i<mediaItems.size();i++) {
                try {
                    if(mediaItems.get(i).isSelected() && i%10 != 0){
                        Log.e("image is checked or not",mediaItems.get(i).isSelected() + "");
                        Log.e("imag file path for shar", mediaItems.get(i).getPath());
                        // getUriForFile succeeds only when this authority matches a FileProvider
                        // declared for the app and the file lies under one of its configured
                        // paths.
                        Uri uri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.mibero.status.saver.whatscan.pro.provider", new File(mediaItems.get(i).getPath()));
                        imageUris.add(uri);
                    }
                }
                catch(Exception ex)
                {
                }
            }
            Log.e("IMAGE_URI", String.valueOf(imageUris));
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Download thie awesome application and use anyones WhatsApp account and save your friends WhatsApp Status "  + "https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Gives the app the user picks read access to the content URIs in the intent.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().startActivity(Intent.createChooser(shareIntent, "Share images..."));

            // Selection ends as soon as the chooser opens, whether or not the user finishes the
            // share.
            optionsMenu.setGroupVisible(R.id.menuGroup1, false);
            optionsMenu.setGroupVisible(R.id.menuGroup2, true);
            adapter.clearSelection();
            selectionMode = false;
            return true;

        }
        if(id == R.id.action_select_all) {
            adapter.toggleSelectAll();
            return true;
        }
        if (id == android.R.id.home)
        {
            // Closes the hosting activity; the method then still reaches the superclass call
            // below.
            getActivity().finish();
        }
        if (id == R.id.linear_layout)
        {
            // The new adapter wraps the same list, placeholders included. layoutMode is saved
            // so that setupRecyclerView chooses the same layout on the next rebuild.
            adapter = new RecentImageAdapter(getActivity(), mediaItems, R.layout.ss_linear_layout_image_item,R.layout.ads_item1 , 387);
            recyclerView.setLayoutManager(linearLayoutManager);
            AppController.layoutMode =AppController.listLayout;
            recyclerView.setAdapter(adapter);
            adapter.setItemLongPressListener(this);

        }
        else if(id == R.id.grid_layout)
        {
            // Same as the list case, but with the grid row and grid ad layouts.
            adapter = new RecentImageAdapter(getActivity(), mediaItems, R.layout.custom_row_for_image_recycler,R.layout.grid_native_ads, 387);
            recyclerView.setLayoutManager(gridLayoutManager);
            AppController.layoutMode =AppController.gridLayout;
            recyclerView.setAdapter(adapter);
            adapter.setItemLongPressListener(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Rescans the folder on every resume, so files added or removed elsewhere show up. On
        // first display this follows onCreateView, so the folder is read twice.
        setupRecyclerView();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call the fragment's options-menu callbacks are never invoked.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }
    public void showDeleteConfirmation(){
        int selectedImageCount= 0;
        // Counts selected entries for the message and skips placeholder slots; with three images
        // selected the message reads "Are you sure to delete 3 Images ?".
        for(int i=0; i<mediaItems.size(); i++) {
            if(i%10 !=0){
                if( mediaItems.get(i).isSelected()){
                    selectedImageCount++;
                }
            }
        }
        deleteDialog = new AlertDialog.Builder(getActivity()).create();
        deleteDialog.setTitle("Confirm");
        deleteDialog.setMessage("Are you sure to delete " + selectedImageCount  + " Images ?");
        deleteDialog.setCancelable(true);
        deleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The dialog buttons can be fetched only once it is shown, which is why they are
                // coloured in the show listener.
                deleteDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        });
        deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Walks from the end, so a removal never shifts the entries and ad slots still to be
                // checked. A file that fails to delete stays in the list.
                int failed = 0;
                for(int i=mediaItems.size()-1; i>=0; i--) {
                    // The index checked here is still the entry's original index, because only
                    // entries later in the list, already visited, have shifted.
                    if(i%10 !=0){
                        String filePath = mediaItems.get(i).getPath();
                        try {
                            if (mediaItems.get(i).isSelected()) {
                                File toDelete = new File(filePath);
                                Log.e("file  no ", i + " is delete ");
                                if (toDelete.delete()) {
                                    mediaItems.remove(i);
                                    optionsMenu.setGroupVisible(R.id.menuGroup1, false);
                                    optionsMenu.setGroupVisible(R.id.menuGroup2, true);
                                    // Tells the current adapter about each removal right away,
                                    // although the rebuild below replaces that adapter.
                                    adapter.notifyItemRemoved(i);
                                } else {
                                    failed++;
                                }
                            }
                        } catch (Exception ex) {
                            Log.e("Exception:", String.valueOf(ex));
                        }
                    }
                }
                // Reloads from disk and binds a new adapter with fresh, unselected items. The menu
                // groups switch back only when at least one file was deleted.
                setupRecyclerView();
                // Only refused deletions count as failures, not exceptions; two refusals give
                // "Could not delete 2 files".
                Toast.makeText(getContext(),failed == 0 ? "Sucessfully deleted" : "Could not delete " + failed + " files", Toast.LENGTH_SHORT ).show();

                deleteDialog.dismiss();
            }
        });
        deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
        // Centring is applied after show, on the window the dialog has created.
        deleteDialog.getWindow().setGravity(Gravity.CENTER);
    }
    public void loadImages() {

        // When storage is not mounted the toast appears but imagesDirectory keeps its old value;
        // on a first call that is null, so the list stays empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            imagesDirectory = new File(imagesRoot + File.separator);
            Log.e("file location", imagesDirectory.toString());

        }
        // A new list on each call, so a rescan replaces the entries instead of adding to them.
        mediaItems = new ArrayList<>();

        if (imagesDirectory != null && imagesDirectory.isDirectory()) {
            // listFiles returns null when the directory cannot be read, which the check below
            // handles; the order it returns is not sorted.
            fileList = imagesDirectory.listFiles();

            if (fileList != null) {

                for (int i = 0; i < fileList.length; i++) {
                    String path = fileList[i].getAbsolutePath ();
                    String name = fileList[i].getName();


                    // The suffix match is case-sensitive, so a file named photo.JPG is not listed.
                    if(name.endsWith (".jpg") || name.endsWith (".jpeg") || name.endsWith(".png") ||name.endsWith (".gif")) {
                        MediaItem mediaItem = new MediaItem();
                        mediaItem.setPath (path);
                        mediaItem.setName(name);
                        mediaItem.setSelected(false);
                        mediaItems.add(mediaItem);

                    }

                    Log.e("file path string ", path);
                }
            }
        }
    }

    /**
     * Each call rebuilds the list, both layout managers and the adapter, so no earlier selection
     * or scroll position carries over.
     */
    public void setupRecyclerView() {
        loadImages();
        recyclerView = rootView.findViewById(R.id.imgGridRecyclerView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setHasFixedSize(true);
        // every tenth slot holds an empty item that the adapter shows as an ad
        for(int i = 0; i< mediaItems.size(); i = i+10){
            mediaItems.add(i,new MediaItem());
        }
        // listLayout selects the list layout, and any other value gives the grid.
        if(AppController.layoutMode ==AppController.listLayout)
        {
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter = new RecentImageAdapter(getActivity(), mediaItems, R.layout.ss_linear_layout_image_item,R.layout.ads_item1, 387);

        }
        else {
            recyclerView.setLayoutManager(gridLayoutManager);
            adapter = new RecentImageAdapter(getActivity(), mediaItems, R.layout.custom_row_for_image_recycler, R.layout.grid_native_ads,387);
        }

        recyclerView.setAdapter(adapter);

        adapter.setItemLongPressListener(this);
    }

}
