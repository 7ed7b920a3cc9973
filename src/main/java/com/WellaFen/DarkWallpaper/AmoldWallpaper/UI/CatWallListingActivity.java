/*
 * Shows the wallpaper list for one category. The header takes its title from the WallpaperItem
 * passed in the "pkg" extra. On first creation a TrendingFragment is attached to the frame layout,
 * and it gets the same intent extras as its arguments. The back arrow and the system back button
 * both go through the back dispatcher.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.black.wallpaper.amold.dark.wallpaper.R;

import app.wallpaper.list.TrendingFragment;
import model.WallpaperItem;

public class CatWallListingActivity extends BaseActivity {

    /**
     * Stays null when the intent carries no "pkg" extra, because it is only assigned inside that
     * guard.
     */
    public WallpaperItem category;
    public FragmentManager fragmentManager;

    /**
     * Hands back handling to the OnBackPressedDispatcher, so any enabled callbacks registered with
     * it run first.
     */
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.screen_cat_wall_listing);
        this.fragmentManager = getSupportFragmentManager();
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("pkg")) {
            TextView tv = (TextView) findViewById(R.id.tvCatName);
            this.category = (WallpaperItem) extras.getSerializable("pkg");
            tv.setText(this.category.title);
        }
        // A saved state means the FragmentManager restores the earlier fragment by itself, so
        // adding one again would stack a second copy in the frame.
        if (bundle == null) {
            Fragment fragment = new TrendingFragment();
            // The whole extras bundle, including the "pkg" item, goes to the fragment; this may be
            // null when the intent had no extras.
            fragment.setArguments(getIntent().getExtras());
            this.fragmentManager.beginTransaction().add(R.id.frame_layout, fragment).commit();
        }
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        loadBanner( null);
    }
}
