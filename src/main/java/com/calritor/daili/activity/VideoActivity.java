/*
 * Plays the single video URL passed as the "video_url" extra in a ManualPlayer attached to the
 * layout's player view. Back, resume, pause, destroy and configuration events are forwarded to the
 * player.
 */
package com.calritor.daili.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import chuangyuan.ycj.videolibrary.video.ManualPlayer;

import com.calritor.daili.R;
import com.calritor.daili.util.Logger;

public class VideoActivity extends AppCompatActivity {

    private ManualPlayer player;
    private String videoUrl;

    private void initPlayer() {
        player = new ManualPlayer(this, R.id.exo_play_context_id);
        player.setShowVideoSwitch(true);
        // One URI is given alongside three quality labels.
        String[] names = new String[]{videoUrl};
        String[] qualities = new String[]{"超清", "高清", "标清"};
        player.setPlaySwitchUri(0, names, qualities);
        player.startPlayer();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video);
        // Null when the extra is missing; it is logged and handed to the player as it is.
        videoUrl = getIntent().getStringExtra("video_url");
        Logger.log(videoUrl);
        initPlayer();
    }

    @Override
    public void onBackPressed() {
        // The player leaves full screen first; only then does back close the screen.
        if (player.onBackPressed()) {
            super.onBackPressed();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        player.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        player.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity's own teardown.
        player.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//切换横竖屏会用到
        // The player sees the new configuration before the activity does.
        player.onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}
