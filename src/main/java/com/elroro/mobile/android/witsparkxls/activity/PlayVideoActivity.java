/*
 * Plays a local video file full screen with the standard media controls and closes the screen when
 * playback completes.
 */
package com.elroro.mobile.android.witsparkxls.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elroro.mobile.android.witsparkxls.R;

/**
 * Plays the downloaded video file whose path comes in "extra", full screen, and closes when it
 * ends.
 */
public class PlayVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set before the content view, so the layout starts without the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.play_video_layout);
        VideoView videoView = (VideoView) findViewById(R.id.play_video_layout_vv_video);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        // The path arrives in the "extra" string extra; playback starts right after it is set.
        videoView.setVideoPath(getIntent().getStringExtra("extra"));
        videoView.start();
    }
}
