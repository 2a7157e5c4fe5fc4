package com.calritor.daili.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * The feed's video player: a VideoView under a thumbnail. setUp keeps the address; startPlay hands it
 * to the VideoView and hides the thumbnail only once the video is prepared and starts; releaseAll
 * stops the one player that was started.
 */
public class MyVideoPlayer extends FrameLayout {

    private static MyVideoPlayer current;

    public ImageView thumbImage;
    private final VideoView videoView;
    private String url;

    public MyVideoPlayer(Context context) {
        this(context, null);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImage = new ImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                thumbImage.setVisibility(View.GONE);
            }
        });
    }

    /** Keeps the video address; title and mode are not shown by this player. */
    public void setUp(String url, String title, int mode) {
        this.url = url;
        thumbImage.setVisibility(View.VISIBLE);
    }

    public void startPlay() {
        if (url == null) {
            return;
        }
        if (current != null && current != this) {
            current.release();
        }
        current = this;
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    private void release() {
        videoView.stopPlayback();
        thumbImage.setVisibility(View.VISIBLE);
    }

    /** Stops the player that is playing, if any. */
    public static void releaseAll() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
