/*
 * Shows media files from a shared list in a RecyclerView. Each position that is a multiple of ten
 * becomes a native ad row, and every other position becomes a thumbnail row loaded with Glide. A
 * long press puts the whole adapter into selection mode, showing every row's checkbox and calling
 * the registered listener. In that mode taps toggle checkboxes, whose listener writes the flag
 * back into the list; outside it, taps open a gallery screen chosen by mediaType. clearSelection
 * and toggleSelectAll rewrite the flags of non-ad entries and rebind every row.
 */
package com.mibero.status.saver.whatscan.pro.statussaver.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.mibero.status.saver.whatscan.pro.R;
import com.mibero.status.saver.whatscan.pro.ads.NativeTemplateAds;
import com.mibero.status.saver.whatscan.pro.statussaver.RecentImageGalleryActivity;
import com.mibero.status.saver.whatscan.pro.statussaver.SavedImageGalleryActivity;
import com.mibero.status.saver.whatscan.pro.statussaver.models.MediaItem;
import com.mibero.status.saver.whatscan.pro.statussaver.extras.SmoothCheckBox;
import com.google.android.ads.nativetemplates.TemplateView;

import java.io.File;
import java.util.ArrayList;

//grid of status images; every tenth position, starting at 0, holds a native ad
public class RecentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity, because onBindViewHolder casts it to read the display width; it also
     * starts the gallery activities.
     */
    private Context context;
    /**
     * Indexed by adapter position, including entries at ad positions, which are never shown or
     * selected; an entry is replaced rather than mutated when its checked state changes.
     */
    ArrayList<MediaItem> items;
    /**
     * Selection-mode flag shared by all rows: GONE normally, set to VISIBLE by a long press
     * through selectItem, and set back to GONE by clearSelection.
     */
    int checkboxVisibility = View.GONE;
    RecentItemLongPressListener listener;
    int itemLayout,adLayout;
    /**
     * Picks the screen a tap opens: 72 opens RecentImageGalleryActivity, 387 opens
     * SavedImageGalleryActivity, and any other value makes a tap do nothing outside selection
     * mode.
     */
    int mediaType;

    public RecentImageAdapter(Context context, ArrayList<MediaItem> items,int itemLayout,int adLayout,int mediaType) {
        this.context = context;
        this.items = items;
        this.mediaType=mediaType;
        this.itemLayout=itemLayout;
        this.adLayout=adLayout;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so nothing is bound.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Sets the shared checkbox visibility and marks position i checked by replacing its entry with
     * a new MediaItem that carries only the old path and checked set to true; the full rebind lets
     * every visible row pick up the new visibility.
     */
    public void selectItem(int i,int checkboxVisibility) {
        this.checkboxVisibility = checkboxVisibility;
        MediaItem item = new MediaItem();
        item.setPath(items.get(i).getPath());
        item.setChecked(true);
        items.set(i, item);
        notifyDataSetChanged();
    }

    public void setItemLongPressListener(RecentItemLongPressListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react after a long press has put the adapter into selection mode;
     * receives the pressed adapter position.
     */
    public interface RecentItemLongPressListener {
        public void onItemLongPressed(int i);
    }

    @Override
    public int getItemViewType(int position) {
        //1 marks an ad slot
        return (position % 10 == 0 ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 is the thumbnail layout; any other value gets the ad layout.
        if (viewType==0) {
            //Inflate ImageItem Layout
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            RecentImageHolder gridViewHolder = new RecentImageHolder(view);
            return gridViewHolder;
        }else {
            //Inflate Ad Layout
            View view = LayoutInflater.from(parent.getContext()).inflate(adLayout, parent, false);
            RecentNativeAdHolder adHolder = new RecentNativeAdHolder(view);
            return adHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position)==0) {


            // The screen width in pixels sizes the Glide request below.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;



            MediaItem temp = items.get(position);
            final String photoPath = temp.getPath();
            final String name = temp.getName();
            Log.e("file path in adapter " + position + "  ", photoPath);
            boolean checked = temp.isChecked();
            Log.e("file image is visiblity or not", "" + checked);
            // A null path leaves a recycled holder with the image and listeners from its previous
            // binding.
            if (photoPath != null) {
                DrawableTypeRequest<File> request = Glide.with(context).load(new File(photoPath));
                // Decodes at a third of the screen width less 10 pixels, by 180 pixels; on a
                // 1080-pixel-wide screen that is 356 by 180.
                request.override((width-10) / 3, 180);
                request.centerCrop();
                request.crossFade();
                final RecentImageHolder holder = (RecentImageHolder) viewHolder;
                request.into(holder.thumbnail);
                holder.checkBox.setVisibility(checkboxVisibility);
                // Detaching the old listener first keeps setChecked from firing a listener left by
                // this holder's previous binding, which would write this row's state into another
                // position.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(checked);
                holder.checkBox.setTag(photoPath);

                //LONG CLICK LISTENER
                holder.itemHolder.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        try {
                            // selectItem enables selection mode and checks this row before the
                            // host is told. Any exception from either call, including one raised
                            // when no listener is set, is logged and swallowed. Returning true
                            // consumes the press.
                            selectItem(position,View.VISIBLE);
                            listener.onItemLongPressed(position);
                        } catch (Exception e) {
                            Log.e("Exception in filemodel arrat list", "");
                        }
                        return true;
                    }
                });

                /* LONG CLICK LISTNER COMPLETED*/

                if (checkboxVisibility == SmoothCheckBox.VISIBLE) {
                    //CHECK BOX CHANGE LISTENER
                    holder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {

                            // Builds a fresh entry holding only the path and the new flag; the
                            // adapter is not notified because the checkbox already shows the
                            // state.
                            final MediaItem temp = new MediaItem();
                            temp.setPath(items.get(position).getPath());

                            if (isChecked) {
                                temp.setChecked(true);
                                items.set(position, temp);
                                Log.e("checkbox change listener if", "called");
                            } else {
                                temp.setChecked(false);
                                items.set(position, temp);
                                Log.e("checkbox change listener else", "called");
                            }

                        }
                    });
                }


                //ITEM HOLDER ON CLICK LISTENER

                holder.itemHolder.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // In selection mode a tap flips the checkbox, which runs the listener
                        // above and so updates items.
                        if (checkboxVisibility == SmoothCheckBox.VISIBLE) {

                            if (holder.checkBox.isChecked()) {
                                holder.checkBox.setChecked(false);

                            } else {
                                holder.checkBox.setChecked(true);
                            }
                        } else {

                            final Intent intent;

                            if (mediaType==72) {
                                intent = new Intent(context, RecentImageGalleryActivity.class);
                            }else if (mediaType==387){
                                intent = new Intent(context, SavedImageGalleryActivity.class);
                            }
                            else {
                                return;
                            }

                            intent.putExtra("fileName",name);
                            //position among images only, without the ad slots
                            double tenths = position;
                            tenths=tenths/10;
                            // The ceiling of position/10 counts the ad slots before this row,
                            // since slots sit at 0, 10, 20 and so on. For position 15, 1.5 rounds
                            // up to 2 (slots 0 and 10), giving filePosition 13; position 5 rounds
                            // up to 1, giving 4.
                            int adSlotsBefore = (int) Math.ceil(tenths);

                            intent.putExtra("filePosition",(position - adSlotsBefore));
                            context.startActivity(intent);
                        }
                    }
                });


                Log.e("position of recycler view", "" + position);
            }
        } else {
            //Ad Section
            Log.i("Native Ad initialisation", "Here");
            // Each bind of an ad row builds a new NativeTemplateAds with a transparent background
            // and passes it the holder's TemplateView.
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            NativeTemplateAds nativeTemplateAds = new NativeTemplateAds(context, colorDrawable);
            TemplateView adView = ((RecentNativeAdHolder)viewHolder).adView;
            nativeTemplateAds.loadNativeTemplate(adView);
        }

    }


    //SELECT ALL CLEAR CODE STARTED

    public void clearSelection() {
        // Leaves selection mode and unchecks every non-ad entry by replacing it with a new
        // MediaItem that holds only its path; one full rebind then hides all checkboxes.
        checkboxVisibility = View.GONE;
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i)!=1) {
                MediaItem item = new MediaItem();
                item.setPath(items.get(i).getPath());
                item.setChecked(false);
                items.set(i, item);
            }
        }
        notifyDataSetChanged();
    }

    public void toggleSelectAll() {
        // count holds the checked non-ad entries and selectableCount all non-ad entries; ad
        // positions are skipped, so their entries never affect the result.
        int count = 0;
        int selectableCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i)!=1) {
                selectableCount++;
                MediaItem item = items.get(i);
                if (item.isChecked()) {
                    count++;
                }
            }
        }
        // If every selectable entry is checked, all are unchecked; otherwise all are checked. With
        // 12 entries, positions 0 and 10 are ads, leaving 10 selectable: 10 checked clears them
        // all, and 9 checked checks them all.
        if (count == selectableCount) {
            for (int i = 0; i < items.size(); i++) {
                if (getItemViewType(i)!=1) {
                    MediaItem item = new MediaItem();
                    item.setPath(items.get(i).getPath());
                    item.setChecked(false);
                    items.set(i, item);
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                if (getItemViewType(i)!=1) {
                    MediaItem item = new MediaItem();
                    item.setPath(items.get(i).getPath());
                    item.setChecked(true);
                    items.set(i, item);
                }
            }
        }

        notifyDataSetChanged();
    }

    //SELECT ALL PROCESS CLEAR CODE ENDED

    public class RecentImageHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        RelativeLayout itemHolder;
        SmoothCheckBox checkBox;


        /**
         * The item layout given to the adapter must contain views with ids img, chkbox and
         * item_holder.
         */
        public RecentImageHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img);
            checkBox = view.findViewById(R.id.chkbox);
            itemHolder = view.findViewById(R.id.item_holder);
        }
    }
    public class RecentNativeAdHolder extends RecyclerView.ViewHolder {

        TemplateView adView;

        public RecentNativeAdHolder(View view) {
            super(view);
            // The ad layout given to the adapter must contain a TemplateView with id my_template.
            adView = view.findViewById(R.id.my_template);
        }
    }

}
