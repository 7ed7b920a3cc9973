/*
 * Lets the user pick up to 8 wallpaper categories before reaching the home screen. The categories
 * come from WallpaperViewModel.categoryData through CategoryLiveDataObserver and are shown in a
 * RecyclerView. Selection lives only in each WallpaperItem's selected flag, and selectedCount is
 * recounted from the list after every tap. That count drives the apply button's label and enabled
 * state. Apply shows a progress HUD, runs CategoryApplyRunnable on a new thread and posts
 * CategoryRefreshRunnable 2000 ms later. Skip goes through applyInterests, which either shows a
 * loaded ad or calls openHome; openHome launches HomeActivity and closes both this screen and the
 * splash screen.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.black.wallpaper.amold.dark.wallpaper.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.kaopiz.kprogresshud.KProgressHUD;

import ads.helper.AdsHelper;
import app.ui.ads.CategoryAdCloseListener;
import app.ui.ads.CategoryApplyRunnable;
import app.ui.ads.CategoryLiveDataObserver;
import app.ui.ads.CategoryRefreshRunnable;
import model.WallpaperItem;
import prefs.PrefsHelper;
import text.StringUtils;
import app.util2.AppUtils;
import viewmodel.WallpaperViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

public class CategoryPreferenceActivity extends BaseActivity {


    /**
     * Backing list for CategoryAdapter; the items' selected flags are the only record of what the
     * user picked.
     */
    public ArrayList<WallpaperItem> categories = new ArrayList<WallpaperItem>();
    public RecyclerView categoryList;
    public CategoryAdapter adapter;
    public Button applyButton = null;
    /**
     * Derived value, rebuilt by counting selected items after each toggle. The row click cap keeps
     * it between 0 and 8.
     */
    public int selectedCount = 0;
    /**
     * Created on each apply tap and cleared by dismissProgress, which also nulls it so a second
     * dismiss does nothing.
     */
    public KProgressHUD progressHud ;
    public static final int defaultFlag = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_preference_activity);

        new WeakReference<>(this);

        categoryList = (RecyclerView) findViewById(R.id.idRecyclerViewHorizontalList);

        // commit() writes synchronously, so the flag is stored before the category fetch starts.
        PrefsHelper.getInstance(getApplicationContext()).preferences.edit().putInt("category_preference_called", 1).commit();

        findViewById(R.id.pb_custom).setVisibility(View.VISIBLE);
        WallpaperViewModel wallpaperViewModel = new WallpaperViewModel(getApplication());
        wallpaperViewModel.fetchCategories(false);
        // The observer is tied to this activity's lifecycle, so it only gets updates while the
        // activity is started and is removed on destroy.
        wallpaperViewModel.categoryData.observe(CategoryPreferenceActivity.this, new CategoryLiveDataObserver(CategoryPreferenceActivity.this));


        applyButton = (Button)findViewById(R.id.btnSelectedCategory);
        // Starting state: nothing is selected yet, so the button shows 0 and stays disabled until
        // the first row is checked.
        applyButton.setText("Let's go (" + selectedCount + " Selected)");
        applyButton.setBackgroundResource(R.drawable.category_pref_btn_background_unselected);
        applyButton.setEnabled(false);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only when the count is positive; this check also stops a
                // zero selection from starting the apply work.
                if (selectedCount > 0){
                    // The HUD appears only while activityRef still holds a live activity, but the
                    // thread and the delayed refresh below start either way.
                    if (activityRef != null && activityRef.get() != null) {
                        Context context = activityRef.get();
                        progressHud = new KProgressHUD(context);
                        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                        progressHud.setCancellable(false);
                        progressHud.setDimAmount(0.5f);
                        progressHud.setLabel("Applying Your Interest...");
                        progressHud.show();
                    }
                    // The apply work runs off the main thread. The refresh is posted on a fixed
                    // 2000 ms delay, not on the thread finishing.
                    new Thread(new CategoryApplyRunnable(CategoryPreferenceActivity.this)).start();
                    WellaFenApplication.mainHandler.postDelayed(new CategoryRefreshRunnable(CategoryPreferenceActivity.this), 2000);
                }
            }
        });

        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip does not apply the current selections; it goes straight to the ad-or-home
                // path.
                applyInterests(CategoryPreferenceActivity.this);
            }
        });

        // The banner loads only when a unit id is stored. The early return skips hiding the banner
        // container, and an empty id falls through to hide it.
        String bannerUnitID = prefs.preferences.getString("google_intro_banner_id", "");
        if (!TextUtils.isEmpty(bannerUnitID)) {
            loadBanner(bannerUnitID);
            return;
        }
        findViewById(R.id.rlBannerAds).setVisibility(View.GONE);
    }

    /**
     * Throws NullPointerException at once on a null activity. If AdsHelper holds a loaded ad, it
     * sets the initialized flag, installs CategoryAdCloseListener and shows the ad. Otherwise it
     * opens the home screen directly.
     */
    public static void applyInterests(CategoryPreferenceActivity activity) {
        Objects.requireNonNull(activity);
        if (AdsHelper.getInstance(activity) != null && AdsHelper.getInstance(activity).isAdLoaded()) {
            WellaFenApplication.initialized = true;
            AdsHelper.getInstance(activity).closeListener = new CategoryAdCloseListener(activity);
            AdsHelper.getInstance(activity).showLoadedAd(activity);
        } else {
            activity.openHome();
        }
    }


    /**
     * Does nothing unless activityRef still holds an activity and the HUD is currently showing.
     */
    public final void dismissProgress() {
        if (activityRef != null && activityRef.get() != null) {
            KProgressHUD progress = progressHud;
            if (progress != null && progress.isShowing()) {
                progressHud.dismiss();
                progressHud = null;
            }
        }
    }

    /**
     * First detaches the AdsHelper listener and clears its objects. It then finishes
     * SplashActivity if it is still running, so back cannot return there. Next it copies the
     * incoming extras (or starts an empty bundle), adds is_from_category=true and starts
     * HomeActivity. Finally it finishes this screen so it leaves the back stack.
     */
    public final void openHome() {
        AdsHelper.getInstance(CategoryPreferenceActivity.this).listener = null;
        AdsHelper.clearObjects();
        Activity activity = SplashActivity.instance;
        if (activity != null && !activity.isFinishing()) {
            SplashActivity.instance.finish();
        }
        Intent intent = new Intent(CategoryPreferenceActivity.this, HomeActivity.class);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("is_from_category", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                // The action bar Up button uses the same back handling as the system back button,
                // including closing the splash screen.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds categories to rows of one layout; each row toggles its item's selected flag and
     * updates the shared count and the apply button.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position)
        {
            // Every row uses type 1, so the switch in onCreateViewHolder always builds a
            // CategoryViewHolder.
            return 1;
        }

        @Override
        public int getItemCount()
        {
            // A null list is treated as empty and shows no rows.
            return (null != categories ? categories.size() : 0);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = null;
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_setting_cat, null);
                    viewHolder = new CategoryViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final WallpaperItem item = categories.get(i);
            final CategoryViewHolder holder = (CategoryViewHolder) viewHolder;

            // Rebinding a recycled holder replaces its listener, so each tap acts on the item and
            // position from the latest bind.
            holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // At most 8 categories can be selected
                    if (holder.checkBox.isChecked() || selectedCount < 8)
                    {
                        // The checkbox is flipped in code, because the holder makes it
                        // non-clickable; the new state is then copied into item.selected.
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());

                        if (holder.checkBox.isChecked()){
                            holder.checkBox.setChecked(true);
                            item.selected = true;
                        }
                        else {
                            holder.checkBox.setChecked(false);
                            item.selected = false;
                        }

                        // Rebinding the row updates the gradient overlay, which onBindViewHolder
                        // sets from item.selected.
                        CategoryAdapter.this.notifyItemChanged(i);

                        // A full recount keeps the count equal to the flags in the list. Example:
                        // three items selected and one unchecked gives 2 from the loop.
                        selectedCount = 0;
                        if (categories != null && categories.size() > 0){
                            for (int index = 0; index < categories.size(); index++) {
                                if (categories.get(index).selected) {
                                    selectedCount++;
                                }
                            }
                        }

                        applyButton.setText(StringUtils.newBuilder("Let's go (").append(selectedCount).append(" Selected)").toString());
                        // Any positive count enables the button with the active background; zero
                        // disables it again.
                        if (selectedCount > 0){
                            applyButton.setBackgroundResource(R.drawable.category_pref_btn_background);
                            applyButton.setEnabled(true);
                        }
                        else {
                            applyButton.setBackgroundResource(R.drawable.category_pref_btn_background_unselected);
                            applyButton.setEnabled(false);
                        }

                    }else {
                        AppUtils.showToast(CategoryPreferenceActivity.this, StringUtils.newBuilder("Already ").append(selectedCount).append(" Categories selected.").toString());
                    }
                }
            });


            holder.titleView.setText(item.title);
            // Bind-time view state comes only from item.selected, so recycled rows show their own
            // item's state rather than a previous item's.
            if (item.selected) {
                holder.checkBox.setChecked(true);
                holder.gradientView.setVisibility(View.VISIBLE);
            }else {
                holder.checkBox.setChecked(false);
                holder.gradientView.setVisibility(View.GONE);
            }
            holder.disableView.setVisibility(View.GONE);


            // Glide center-crops item.url with a crossfade and a placeholder; loading into a
            // recycled ImageView replaces any earlier request for that view.
            RequestBuilder requestBuilder = Glide.with(CategoryPreferenceActivity.this).load(item.url).centerCrop();
            requestBuilder.transition(DrawableTransitionOptions.withCrossFade());
            requestBuilder.apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(holder.imageView);
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public ImageView imageView;
            public View disableView;
            public View gradientView;
            public CheckBox checkBox;
            public RelativeLayout categoryLayout;

            public CategoryViewHolder(View view){
                super(view);
                disableView = view.findViewById(R.id.viewDisable);
                gradientView = view.findViewById(R.id.view_gradiant);
                titleView = (TextView) view.findViewById(R.id.tvTitle);
                imageView = (ImageView) view.findViewById(R.id.img_cat);
                checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                // Taps fall through to categoryLayout's listener, which keeps one toggle path that
                // checks the 8-item cap.
                checkBox.setClickable(false);
                categoryLayout = (RelativeLayout) view.findViewById(R.id.ll_category);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The splash screen is finished before going back, so backing out of this screen does not
        // land on it.
        Activity activity = SplashActivity.instance;
        if (activity != null && !activity.isFinishing()) {
            SplashActivity.instance.finish();
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The HUD is dismissed before the activity goes away so its dialog does not outlive the
        // activity window.
        this.dismissProgress();
        super.onDestroy();
    }
}
