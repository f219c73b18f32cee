/*
 * Plays one recording given by the path extra and shows its length text from the strLength extra;
 * one button toggles play and pause. Progress from the player is kept, so a resume seeks back to
 * where playback paused. Completion resets the progress to 0 and the button icon to play.
 */
package com.veldedex.voice.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldedex.voice.R;
import com.veldedex.voice.player.MediaManager;

public class SoundActivity extends AppCompatActivity implements MediaManager.OnMediaPlayerListener {
    private MediaManager mediaManager;
    private ImageView btnPlay;
    private int progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound);
        ((TextView) findViewById(R.id.tvLength)).setText(getIntent().getStringExtra("strLength"));
        // The path is set once here; the first seekTo from IDLE prepares it.
        mediaManager = new MediaManager(this).resetPath(getIntent().getStringExtra("path")).setOnMediaPlayerListener(this);
        btnPlay = findViewById(R.id.btnPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean playing = mediaManager.isPlaying();
                if (playing) {
                    mediaManager.pause();
                } else {
                    mediaManager.seekTo(progress);
                }
                // The icon follows the state before the click: a playing track is paused and shows
                // the play icon; otherwise the pause icon shows.
                btnPlay.setImageResource(playing ? R.drawable.myvoice_icon_play : R.drawable.myvoice_icon_pause);
            }
        });
    }

    @Override
    public void onMediaPlayerProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void onMediaPlayerComplete() {
        progress = 0;
        btnPlay.setImageResource(R.drawable.myvoice_icon_play);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // stop resets the player to IDLE while progress stays, so a later press prepares again and
        // seeks to the kept percent.
        mediaManager.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaManager.release();
    }
}
