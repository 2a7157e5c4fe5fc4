// Stand-in for the yjPlay video player (chuangyuan.ycj.videolibrary): the video renderer is an outside component; this hands the chosen uri to an android.widget.VideoView inside the VideoPlayerView and claims nothing about playback.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.VideoView;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

public class ManualPlayer {
    private final VideoView videoView;
    private boolean showVideoSwitch;
    private String[] uris;
    private String[] names;
    private int index;

    public ManualPlayer(Activity activity, int reId) {
        VideoPlayerView playerView = (VideoPlayerView) activity.findViewById(reId);
        videoView = new VideoView(activity);
        playerView.addView(videoView);
    }

    /** Whether the quality switch (names) is offered; this stand-in shows no controls. */
    public void setShowVideoSwitch(boolean showVideoSwitch) {
        this.showVideoSwitch = showVideoSwitch;
    }

    public void setPlaySwitchUri(int index, String[] uris, String[] names) {
        this.index = index;
        this.uris = uris;
        this.names = names;
    }

    public void startPlayer() {
        if (uris != null && uris[index] != null) {
            videoView.setVideoURI(Uri.parse(uris[index]));
            videoView.start();
        }
    }

    public void onResume() {
        videoView.start();
    }

    public void onPause() {
        videoView.pause();
    }

    public void onDestroy() {
        videoView.stopPlayback();
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /** True: there is no full-screen mode to leave, so the activity may close. */
    public boolean onBackPressed() {
        return true;
    }
}
