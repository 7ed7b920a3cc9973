/*
 * Builds a two-tab screen in which a TabLayout drives a ViewPager: tab 0 holds a WallpaperFragment
 * and tab 1 a LiveWallpaperFragment. The fragment fields are shared with the pager adapter, which
 * returns them by index. When the activity is recreated, it reuses the instances the fragment
 * manager restored instead of making new ones. It then sets a bundled font on the text of every
 * tab.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.black.wallpaper.amold.dark.wallpaper.R;
import com.google.android.material.tabs.TabLayout;

import app.wallpaper.list.LiveWallpaperFragment;
import app.wallpaper.list.WallpaperFragment;

import java.util.List;

public class FavoriteWallListing extends BaseActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    public FavoritePagerAdapter pagerAdapter;
    public WallpaperFragment fourKFragment;
    public LiveWallpaperFragment liveFragment;


    /**
     * Creates only the fragments still null, so after a restore it just fills gaps.
     */
    public final void initFragments() {
        if (fourKFragment == null) {
            fourKFragment = new WallpaperFragment();
        }

        if (liveFragment == null) {
            liveFragment = new LiveWallpaperFragment();
        }
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_favorite_wall_listing);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();

        if (savedInstanceState == null) {
            initFragments();
        } else {
            // Reuse the fragments restored by the fragment manager
            List<Fragment> fragments = fragmentManager.getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof WallpaperFragment) {
                    this.fourKFragment = (WallpaperFragment) fragments.get(i);
                } else if (fragments.get(i) instanceof LiveWallpaperFragment) {
                    this.liveFragment = (LiveWallpaperFragment) fragments.get(i);
                }
            }
            // Covers a fragment that was not among the restored ones.
            initFragments();
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.bottom_bar);
        // Built after both fields are set, because getItem returns those fields directly.
        pagerAdapter = new FavoritePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The limit equals the page count (2), so swiping does not tear down either fragment's
        // view.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // Runs after setupWithViewPager, which creates the tabs. The first child of TabLayout
        // holds one ViewGroup per tab, and each TextView inside gets the Poppins typeface.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.ttf");
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(font);
                }
            }
        }

    }

    public class FavoritePagerAdapter extends FragmentPagerAdapter {


        public FavoritePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // Any index other than 0 returns the live fragment.
            if (i == 0) {
                return fourKFragment;
            } else {
                return liveFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Titles follow the same split as getItem: index 0 is "4K Wallpapers" and any other
            // index is "Live Wallpapers".
            if (i == 0) {
                return "4K Wallpapers";
            } else {
                return "Live Wallpapers";
            }
        }
    }
}
