/*
 * Lists video files from a shared list in a RecyclerView. Positions that are multiples of ten
 * become native ad rows, and the rest become thumbnails that Glide loads from each file. A long
 * press turns on selection mode for every row and notifies the registered listener. In that mode
 * taps toggle checkboxes, whose listener writes the checked flag back into the list; otherwise a
 * tap starts VideoPlayer for that file. clearSelection and toggleSelectAll rewrite the flags of
 * all non-ad entries and rebind every row.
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
import com.mibero.status.saver.whatscan.pro.statussaver.VideoPlayer;
import com.mibero.status.saver.whatscan.pro.statussaver.models.MediaItem;
import com.mibero.status.saver.whatscan.pro.statussaver.extras.SmoothCheckBox;
import com.google.android.ads.nativetemplates.TemplateView;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be an Activity: it is cast to read the display width and used to start VideoPlayer.
     */
    private Context context;
    /**
     * One entry per adapter position, ad positions included; selection changes swap in new
     * MediaItem objects instead of editing existing ones.
     */
    ArrayList<MediaItem> items;
    /**
     * Shared selection-mode flag: VISIBLE after a long press, GONE initially and after
     * clearSelection.
     */
    int checkboxVisibility = View.GONE;
    VideoItemLongPressListener listener;
    int itemLayout, adLayout;
    /**
     * Passed unchanged to VideoPlayer as the "type" extra; the adapter does not otherwise read it.
     */
    int mediaType;

    public VideoAdapter(Context context, ArrayList<MediaItem> items, int itemLayout, int adLayout, int mediaType) {
        this.context = context;
        this.mediaType = mediaType;
        this.items = items;
        this.itemLayout = itemLayout;
        this.adLayout = adLayout;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    /**
     * Turns on the given checkbox visibility and swaps entry i for a new MediaItem with the same
     * path and checked true; notifyDataSetChanged makes every row rebind with the new visibility.
     */
    public void selectItem(int i, int checkboxVisibility) {
        this.checkboxVisibility = checkboxVisibility;
        MediaItem item = new MediaItem();
        item.setPath(items.get(i).getPath());
        item.setChecked(true);
        items.set(i, item);
        notifyDataSetChanged();
    }

    public void setItemLongPressListener(VideoItemLongPressListener listener) {
        this.listener = listener;
    }

    /**
     * Example: position 30 returns 1, while positions 31 to 39 return 0.
     */
    @Override
    public int getItemViewType(int position) {
        //1 marks an ad slot
        return (position % 10 == 0 ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType 0 inflates the video item layout; any other value inflates the ad layout.
        if (viewType == 0) {
            //Inflate ImageItem Layout
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
            VideoHolder gridViewHolder = new VideoHolder(view);
            return gridViewHolder;
        } else {
            //Inflate Ad Layout
            View view = LayoutInflater.from(parent.getContext()).inflate(adLayout, parent, false);
            VideoNativeAdHolder adHolder = new VideoNativeAdHolder(view);
            return adHolder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (getItemViewType(position) == 0) {
            // The display width sizes the Glide request below.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;


            MediaItem temp = items.get(position);
            final String photoPath = temp.getPath();
            Log.e("file path in adapter " + position + "  ", photoPath);
            boolean checked = temp.isChecked();
            Log.e("file image is visiblity or not", "" + checked);
            // With a null path nothing is bound, so a recycled holder keeps its old thumbnail and
            // listeners.
            if (photoPath != null) {

                DrawableTypeRequest<File> request = Glide.with(context).load(new File(photoPath));
                // Requests a thumbnail a third of the screen width less 10 pixels wide and 180
                // pixels high; a 720-pixel-wide screen gives 236 by 180.
                request.override((width - 10) / 3, 180);
                request.centerCrop();
                request.crossFade();

                final VideoHolder holder = (VideoHolder) viewHolder;
                request.into(holder.thumbnail);
                holder.checkBox.setVisibility(checkboxVisibility);
                // Clearing the listener before setChecked stops a listener from this holder's
                // previous binding from writing this state into another entry.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(checked);
                holder.checkBox.setTag(photoPath);

                //LONG CLICK LISTENER
                holder.itemHolder.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View arg0) {
                        try {
                            // Selection mode and this row's check are set before the listener
                            // runs. Exceptions from either call, including one raised when no
                            // listener is set, are logged and swallowed. Returning true consumes
                            // the press.
                            selectItem(position, View.VISIBLE);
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

                            // Each change stores a new entry with the path and the new flag,
                            // without notifying the adapter, since the checkbox already shows it.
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

                        // In selection mode the tap only toggles the checkbox, and its listener
                        // records the change in items.
                        if (checkboxVisibility == SmoothCheckBox.VISIBLE) {

                            if (holder.checkBox.isChecked()) {
                                holder.checkBox.setChecked(false);

                            } else {
                                holder.checkBox.setChecked(true);
                            }

                        } else {
                            // The path is read from items when tapped, and no ad-slot adjustment
                            // is made to the position because only the path is sent.
                            final Intent intent = new Intent(context, VideoPlayer.class);
                            intent.putExtra("type", mediaType);
                            intent.putExtra("Vplay", items.get(position).getPath());
                            context.startActivity(intent);
                        }
                    }
                });


                Log.e("position of recycler view", "" + position);
            }
        } else {
            //Ad Section
            ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
            // A new NativeTemplateAds with a transparent background is built on every ad bind and
            // given the holder's TemplateView.
            NativeTemplateAds nativeTemplateAds = new NativeTemplateAds(context, colorDrawable);
            TemplateView adView = ((VideoNativeAdHolder) viewHolder).adView;
            nativeTemplateAds.loadNativeTemplate(adView);
        }

    }


    //SELECT ALL CLEAR CODE STARTED
    public void clearSelection() {
        // Hides checkboxes for all rows and replaces every non-ad entry with an unchecked copy
        // holding only its path, then rebinds once.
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
        // Ad positions are excluded, so selectableCount is the number of video entries and count
        // is how many of them are checked.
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
        // All checked means uncheck all, otherwise check all; with 21 entries, positions 0, 10 and
        // 20 are ads, so 18 checked clears everything and 17 checked checks everything.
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

    public class VideoHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemHolder;
        ImageView thumbnail;
        SmoothCheckBox checkBox;

        public VideoHolder(View view) {
            super(view);
            // The item layout must provide ids img, chkbox and item_holder.
            thumbnail = view.findViewById(R.id.img);
            checkBox = view.findViewById(R.id.chkbox);
            itemHolder = view.findViewById(R.id.item_holder);
        }
    }

    public class VideoNativeAdHolder extends RecyclerView.ViewHolder {

        TemplateView adView;

        public VideoNativeAdHolder(View view) {
            super(view);
            // The ad layout must provide a TemplateView with id my_template.
            adView = view.findViewById(R.id.my_template);
        }
    }

    /**
     * Called after a long press has switched on selection mode, with the pressed adapter position.
     */
    public interface VideoItemLongPressListener {
        public void onItemLongPressed(int i);
    }

}
