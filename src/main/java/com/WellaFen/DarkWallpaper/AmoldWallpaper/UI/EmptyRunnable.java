package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

/**
 * Does nothing when run. The listener argument is accepted but not kept.
 */
public class EmptyRunnable implements Runnable
{
    public EmptyRunnable(WallDetailActivity.BitmapLoadListener listener)
	{
	}

	@Override
	public void run()
	{
	}
}
