/*
 * Shows a progress bar, builds a Glide request for the url on the background thread, then on the
 * main thread starts that request into the ImageView and hides the bar. The network fetch itself
 * begins only when into() runs. If into() throws, the error is logged and the bar stays visible.
 */
package com.mibero.status.saver.whatscan.pro.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class ImageLoadTask extends AsyncTask<String, String, String> {
    ImageView imageView;
    String url;
    Context context;
    ProgressBar progressBar;
    DrawableTypeRequest<String> request;
    public ImageLoadTask(Context context, ImageView imageView, String url, ProgressBar progressBar) {
        this.imageView = imageView;
        this.url = url;
        this.context = context;
        this.progressBar = progressBar;
    }
    @Override
    protected String doInBackground(String... strings) {
        // Only builds the request; Glide does no loading until into() is called in onPostExecute.
        request = Glide
                .with(context)
                .load(url);

        return null;
    }


    @Override
    protected void onPostExecute(String s) {
        try {
            request.into(imageView);
            progressBar.setVisibility(View.GONE);
        }
        catch (Exception ex) {
            Log.e("IMAGE_RENDER_ERROR", ex.toString());
        }
        super.onPostExecute(s);
    }

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();

    }
}
