/*
 * When the player is ready, mutes it, makes it loop and sets a scale on the screen's videoView
 * from the aspect ratios of the video and the view.
 */
package base;

import android.media.MediaPlayer;
import android.widget.VideoView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.ActivityVideoDetail;

/**
 * Plays the preview muted and looping, scaled so the video fills the view on its longer axis.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final ActivityVideoDetail activity;

    public PreparedListener(ActivityVideoDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.setVolume(0.0f, 0.0f);
        mediaPlayer.setLooping(true);
        VideoView videoView = activity.videoView;
        // A zero width or height is skipped, so the video ratio never divides by zero.
        if (mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
            float videoRatio = ((float) mediaPlayer.getVideoWidth()) / mediaPlayer.getVideoHeight();
            float viewRatio = ((float) videoView.getWidth()) / videoView.getHeight();
            // The axis on which the video is relatively larger is stretched by the ratio of the
            // ratios; for example a 1080x1920 video (0.5625) in a 1080x2160 view (0.5) gives
            // 1.125, which is at least 1, so scaleX becomes 1.125.
            if (videoRatio / viewRatio >= 1.0f) {
                videoView.setScaleX(videoRatio / viewRatio);
            } else {
                videoView.setScaleY(viewRatio / videoRatio);
            }
        }
    }
}
