package com.WellaFen.DarkWallpaper.AmoldWallpaper.CustomUIViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullVideoPlayer extends VideoView {

    public FullVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * super.onMeasure still runs first. The final setMeasuredDimension call replaces whatever size
     * it chose for the video.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fill the whole space offered by the parent, ignoring the video's aspect ratio
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));

    }

}
