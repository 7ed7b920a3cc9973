/*
 * Runnable that shows a fetched category response in CategoryPreferenceActivity. It hides the
 * progress bar, appends the response's categories to the activity's collection and binds a new
 * adapter to the list in a two-column grid. On a null response or any exception it shows an error
 * toast and finishes the activity.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.black.wallpaper.amold.dark.wallpaper.R;

import app.util2.AppUtils;
import model.WallpaperResponse;

public class CategoryLoadTask implements Runnable
{
    public final CategoryPreferenceActivity activity;
    public final WallpaperResponse categories;

    public CategoryLoadTask(CategoryPreferenceActivity activity, WallpaperResponse responseCategories) {

        this.activity = activity;
        this.categories = responseCategories;
    }

    @Override
    public void run()
    {
        // Returns at once for a finishing activity, so no views are touched and no toast is shown
        // for a closing screen.
        if (activity.isFinishing())
        {
            return;
        }
        try
        {
        	activity.findViewById(R.id.pb_custom).setVisibility(View.GONE);

            //load categories
            if(this.categories != null)
            {
                activity.categories.addAll(this.categories.getCategories());

                // CategoryAdapter is an inner class of the activity, so it is created through the
                // activity instance.
                activity.adapter = activity.new CategoryAdapter();
                // A span count of 2 lays out the categories two per row.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
                activity.categoryList.setLayoutManager(layoutManager);

                activity.getResources().getDimension(R.dimen.value_4);

                activity.categoryList.setAdapter(activity.adapter);
            }
            else
            {
                AppUtils.showToast(activity,"Error in getting category list. Please try again later.");
                activity.finish();
            }
        }
        catch (Exception e)
        {
            AppUtils.showToast(activity,"Error in getting category list. Please try again later.");
            activity.finish();
        }
    }
}
