package com.mibero.status.saver.whatscan.pro.ads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import c.a.a.h_2;

/**
 * Builds the request off the main thread and applies it to imageView on the main thread.
 */
public class ImageLoadTask extends AsyncTask<String, String, String> {
    ImageView imageView;
    String url;
    Context context;
    ProgressBar progressBar;
    c.a.a.e_2<String> request;
    public ImageLoadTask(Context context, ImageView imageView, String url, ProgressBar progressBar) {
        this.imageView = imageView;
        this.url = url;
        this.context = context;
        this.progressBar = progressBar;
    }
    @Override
    protected String doInBackground(String... strings) {
        // The varargs and the result are unused; url comes from the constructor.
        request = h_2
                .c(context)
                .a(url);

        return null;
    }


    @Override
    protected void onPostExecute(String s) {
        // If the request is null or applying it throws, the error is logged and the progress bar
        // stays visible.
        try {
            request.a(imageView);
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
