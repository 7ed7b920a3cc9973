/*
 * Runnable that puts a loaded bitmap into the listener's image view, skipping a null view and
 * printing any exception thrown while setting it.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.graphics.Bitmap;

public class BitmapApplyTask implements Runnable
{
	public final WallDetailActivity.BitmapLoadListener owner;
	public final Bitmap bitmap;

	public BitmapApplyTask(WallDetailActivity.BitmapLoadListener owner, Bitmap resource)
	{
		this.owner = owner;
		this.bitmap = resource;
	}

	@Override
	public void run()
	{
		try
		{
			if (owner.imageView != null)
			{
				owner.imageView.setImageBitmap(bitmap);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
