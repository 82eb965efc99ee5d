/*
 * Builds the player in onCreate and releases it in onDestroy, so the videoView field is always set
 * before onDestroy reads it.
 */
package com.melrelor.cloudpublishapp.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.melrelor.cloudpublishapp.R;
import com.melrelor.cloudpublishapp.base.BaseActivity;

/**
 * Plays the video named by the "mVideoPath" extra (a URL or a local path) full screen, with the
 * platform's media controls. Started by PicturePreviewActivity, ImagePreview and
 * ReviewMaterialHolder. A plain screen without the app's toolbar; it closes with the others on
 * logout.
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        videoView = (VideoView) findViewById(R.id.vv_video_play);
        // The controller anchors to the VideoView, which gives play, pause and seek over the
        // video.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("mVideoPath")));
        // Calling start before the video is prepared is allowed: VideoView begins playback once
        // preparation ends.
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the media player before the activity is torn down, so playback does
        // not go on after the screen closes.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
