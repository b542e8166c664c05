/*
 * Reads a file path from the intent's "Vplay" string extra and starts playing it in the video view
 * as soon as the screen is created. A media controller is attached so the user gets play, pause
 * and seek controls.
 */
package com.mibero.status.saver.whatscan.pro.statussaver;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.mibero.status.saver.whatscan.pro.R;

/** Plays the video file named by the "Vplay" extra, with playback controls. */
public class VideoPlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        // Anchoring ties the controller's placement to the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("Vplay"));
        videoView.start();
    }
}
