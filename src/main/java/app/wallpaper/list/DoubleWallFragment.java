/*
 * Shows pairs of wallpaper images in a vertical paging RecyclerView with a hint animation on the
 * current page. onViewCreated builds the pager, the adapter, a scroll listener that scales pages
 * and saves the position, and a page listener that moves the hint between pages. loadWallpapers
 * fills the shared wallpapers list, from the cached response or from the network, through a
 * LiveData observer. That observer then refreshes the adapter, restores the scroll position, may
 * show the one-time swipe hint and centers the list. The hint fields are shared by
 * scheduleItemAnimation, resetItemAnimation, the lifecycle callbacks and PageChangeListener. The
 * activity field also serves as a liveness flag: onDestroyView clears it.
 */
package app.wallpaper.list;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import imageloading.GlideOptions;
import prefs.PrefsHelper;
import views.ViewInflater;
import app.util2.AppUtils;
import app.util2.WallpaperConstants;
import model.Wallpaper;
import app.wallpaper.network.ApiRequestManager;
import app.wallpaper.network.DoubleWallpaperResponseHandler;
import viewmodel.WallpaperViewModel;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.WellaFenApplication;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.CustomUIViews.RecyclerViewPager;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.DoubleWallDetail;
import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.HomeActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.black.wallpaper.amold.dark.wallpaper.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

public class DoubleWallFragment extends Fragment {
    public static final int DEFAULT_POSITION;
    public PrefsHelper preferences;
    public WallpaperAdapter adapter;
    /**
     * The adapter and the scroll listener read this same list object, so the observer refills it
     * in place instead of replacing it.
     */
    public ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * Set in onViewCreated; when true, loaded items are put in descending numeric id order before
     * they are shown.
     */
    public boolean sortWallpapers = false;
    public Activity activity;
    /**
     * Makes the first-item animation start from onBindViewHolder once per fragment instance, not
     * on every rebind of position 0.
     */
    public boolean firstHintShown = false;
    /**
     * True when onViewCreated got a saved-state bundle; then the cached response is tried first
     * and last_scroll_pos is restored.
     */
    public boolean restoredFromState = false;
    /**
     * Item view and adapter position of the last scheduled animation; onDestroyView sets the
     * position to -1, which the visibility callbacks treat as no target.
     */
    public View hintView;
    public int hintPosition;
    /**
     * Kept so that a new schedule can remove the previous delayed runnable from the main handler
     * before it fires.
     */
    public Runnable pendingAnimationRunnable;
    /**
     * The running rise-and-fade animation; it is ended on reset and cancelled before a new one
     * starts.
     */
    public AnimatorSet animatorSet;
    public boolean loading = false;
    public boolean paused = false;
    public RecyclerViewPager wallpaperPager;

    static {
        DEFAULT_POSITION = 0;
    }

    /**
     * Loads the list and binds it when the data arrives. It does nothing when the activity is gone
     * or the view does not exist yet, because the observer below reads getView(). loading stays
     * true until the observer runs or the view is destroyed.
     */
    public final void loadWallpapers() {
        if (getActivity() == null || getActivity().isFinishing() || getView() == null) {
            return;
        }
        loading = true;
        // A new view model is made on every call; only its application context is read, and its
        // doubleWallpapers field is set.
        WallpaperViewModel viewModel = new WallpaperViewModel(getActivity().getApplication());
        boolean fromCache = restoredFromState;
        ApiRequestManager requestManager = ApiRequestManager.create();
        Context applicationContext = viewModel.application.getApplicationContext();
        androidx.lifecycle.MutableLiveData<ArrayList<Wallpaper>> wallpapersData = new androidx.lifecycle.MutableLiveData<>();
        // Stays false when the cache is empty or fails to parse, because the catch below swallows
        // the error; the network request then runs.
        boolean loadedFromCache = false;
        // A restored fragment first tries the cached response before requesting again
        if (fromCache) {
            try {
                String cached = PrefsHelper.getInstance(applicationContext).preferences.getString("dbl_wallpaper_response", "");
                if (!TextUtils.isEmpty(cached)) {
                    // The value is set before any observer exists; LiveData still delivers it,
                    // because it hands its latest value to an observer once that observer becomes
                    // active.
                    wallpapersData.setValue(Wallpaper.parseList(cached));
                    loadedFromCache = true;
                }
            } catch (Exception | Error e) {
            }
        }
        if (!loadedFromCache) {
            WellaFenApplication application = WellaFenApplication.instance;
            String url;
            // The stored get_double_wallpapers URL is used only if the application instance exists
            // and the value is non-empty and contains "http". Otherwise the built-in constant is
            // used. The assignment inside the condition runs only when application is non-null.
            if (application == null || TextUtils.isEmpty(url = PrefsHelper.getInstance(application).preferences.getString("get_double_wallpapers", ""))
                    || !url.contains("http")) {
                url = WallpaperConstants.doubleWallpapersUrl;
            }
            // The response handler gets wallpapersData, the same LiveData that is observed below.
            requestManager.callApi(applicationContext, url, new DoubleWallpaperResponseHandler(requestManager, applicationContext, wallpapersData));
        }
        viewModel.doubleWallpapers = wallpapersData;
        // Bound to the view lifecycle owner, so delivery stops when the view is destroyed;
        // getViewLifecycleOwner needs a live view, and the guard at the top ensures one.
        wallpapersData.observe(getViewLifecycleOwner(), new Observer<ArrayList<Wallpaper>>() {
            @Override
            public void onChanged(ArrayList<Wallpaper> loadedWallpapers) {
                // Returns before touching any view once onDestroyView has cleared activity or the
                // activity is finishing.
                if (isActivityFinishing()) {
                    return;
                }
                try {
                    loading = false;
                    if (sortWallpapers) {
                        // Sorts the received list in place, so the LiveData's own value is
                        // reordered too, before it is copied into wallpapers.
                        Collections.sort(loadedWallpapers, new WallpaperIdComparator(DoubleWallFragment.this));
                    }
                    wallpapers.clear();
                    wallpapers.addAll(loadedWallpapers);
                    if (adapter != null) {
                        // An empty result keeps the list empty and shows a toast instead of
                        // scrolling or showing the hint.
                        if (wallpapers.size() > 0) {
                            adapter.notifyDataSetChanged();
                            int scrollIndex = 0;
                            if (restoredFromState) {
                                // Restores the position that SpotlightScrollListener saves when
                                // scrolling stops; it falls back to 0.
                                scrollIndex = preferences.preferences.getInt("last_scroll_pos", 0);
                            }
                            wallpaperPager.scrollToPosition(scrollIndex);
                            showSwipeHint();
                        } else {
                            AppUtils.showToast(activity, "Double Wallpaper not found. Please try again later.");
                        }
                    }
                    // Posted so that the centering padding is measured after layout; it also runs
                    // when the list is empty or the adapter is null.
                    getView().findViewById(R.id.viewMain).post(new CenterPaddingRunnable(DoubleWallFragment.this));
                } catch (Exception e) {
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
                // This sits outside the try so the progress view is hidden even
                // when binding threw.
                if (!isActivityFinishing() && getView() != null) {
                    getView().findViewById(R.id.pdLoading).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Returns the pager's current page, or -1 when the view, the list or the pager is missing, or
     * when the pager reports a negative position. The delayed animation treats -1 as "skip".
     */
    public final int getCurrentWallpaperPosition() {
        if (getView() == null) {
            return -1;
        }
        RecyclerViewPager recyclerViewPager = (RecyclerViewPager) getView().findViewById(R.id.rvmain);
        if (wallpapers == null || recyclerViewPager == null || recyclerViewPager.getCurrentPosition() < 0) {
            return -1;
        }
        return recyclerViewPager.getCurrentPosition();
    }


    /**
     * Because onDestroyView clears activity, this also reports true once the view is gone, and the
     * delayed callbacks rely on that.
     */
    public final boolean isActivityFinishing() {
        return activity == null || activity.isFinishing();
    }

    /**
     * True only when the host is HomeActivity and its ViewPager is showing the double tab; any
     * other host fails the cast, and the catch returns false.
     */
    public final boolean isOnHomeTab() {
        try {
            if (isActivityFinishing()) {
                return false;
            }
            HomeActivity homeActivity = (HomeActivity) activity;
            ViewPager viewPager = homeActivity.viewPager;
            if (viewPager == null || viewPager.getCurrentItem() != homeActivity.doubleTabIndex) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * onResume passes true and onPause passes false. On true it reschedules the animation for the
     * remembered item and re-checks the swipe hint if data is loaded. On false it puts that item
     * back in place and fades it in.
     */
    public void onUserVisibilityChanged(boolean visible) {
        if (visible) {
            if (hintView != null && hintPosition >= 0) {
                scheduleItemAnimation(hintView, hintPosition);
            }
            if (wallpapers != null && wallpapers.size() > 0) {
                showSwipeHint();
            }
            return;
        }
        if (hintView != null && hintPosition >= 0) {
            resetItemAnimation(hintView, hintPosition);
        }
    }

    /**
     * Plays the Lottie swipe hint only while the double tab is visible and the double_hint_shown
     * preference is still false. The flag is written as soon as the hint starts, so it plays once
     * per stored preferences. In every other case the view is stopped and hidden.
     */
    public final void showSwipeHint() {
        final LottieAnimationView lottieAnimationView = (LottieAnimationView) getView().findViewById(R.id.lottieAnimationView);
        if (!isOnHomeTab()) {
            try {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.GONE);
            } catch (Exception | Error e2) {
            }
        } else if (!preferences.preferences.getBoolean("double_hint_shown", false)) {
            lottieAnimationView.setVisibility(View.VISIBLE);
            lottieAnimationView.playAnimation();
            preferences.preferences.edit().putBoolean("double_hint_shown", true).commit();
            // Hides the hint after 4000 ms, unless the activity has finished or the view was
            // destroyed by then.
            WellaFenApplication.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityFinishing()) {
                        return;
                    }
                    try {
                        lottieAnimationView.setVisibility(View.GONE);
                    } catch (Exception | Error e2) {
                    }

                }
            }, 4000);
        } else {
            try {
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.GONE);
            } catch (Exception | Error e2) {

            }
        }
    }


    /**
     * Ends any running hint animation, which jumps it to its final state. Then ll_img1 is moved
     * back to zero translation and fades in from alpha 0 to 1 over 400 ms.
     */
    public void resetItemAnimation(View view, int position) {
        try {
            if (animatorSet != null) {
                animatorSet.end();
            }
            final View viewById = view.findViewById(R.id.ll_img1);
            viewById.setTranslationY(0);
            ObjectAnimator.ofFloat(viewById, View.ALPHA, new float[]{0, 1}).setDuration(400L).start();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } catch (Error e1) {
            e1.printStackTrace();
            return;
        }
    }

    /**
     * Records the target and, after 1000 ms, moves the item's ll_img1 up by the animation_hight
     * dimension while fading it from 1 to 0, both over 1000 ms. The animation runs only if the
     * activity is alive, the item is still the pager's current page and the double tab is showing.
     * Otherwise the runnable does nothing.
     */
    public final void scheduleItemAnimation(final View hint, final int position) {
        // Removing the earlier runnable means only the latest target can animate, so fast paging
        // does not animate pages that were left.
        if (WellaFenApplication.mainHandler != null && pendingAnimationRunnable != null) {
            WellaFenApplication.mainHandler.removeCallbacks(pendingAnimationRunnable);
        }
        hintView = hint;
        hintPosition = position;
        pendingAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isActivityFinishing()) {
                    int currentItemPosition = getCurrentWallpaperPosition();
                    if (currentItemPosition != -1 && position == currentItemPosition && hint != null) {
                        if (isOnHomeTab()) {
                            View viewById = hint.findViewById(R.id.ll_img1);
                            float dimension = getResources().getDimension(R.dimen.animation_hight);
                            ObjectAnimator animY = ObjectAnimator.ofFloat(viewById, View.TRANSLATION_Y, new float[]{0.0f, -dimension}).setDuration(1000);
                            ObjectAnimator animAlpha = ObjectAnimator.ofFloat(viewById, View.ALPHA, new float[]{1.0f, 0.0f}).setDuration(1000);
                            // Cancelled before it is replaced, so two sets never animate the same
                            // view at once.
                            if (animatorSet != null) {
                                animatorSet.cancel();
                            }
                            animatorSet = new AnimatorSet();
                            animatorSet.playTogether(animY, animAlpha);
                            animatorSet.addListener(new FadeInAnimatorListener(DoubleWallFragment.this, viewById, position));
                            animatorSet.start();
                        }
                    }
                }
            }
        };
        WellaFenApplication.mainHandler.postDelayed(pendingAnimationRunnable, 1000);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Captured here and again in onCreateView, because onDestroyView clears it and a new view
        // can be created without a new onCreate.
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(R.layout.fregment_double_wall_listing, viewGroup, false);
        activity = getActivity();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so that late runnables and visibility callbacks see a finished activity and no
        // hint target, and so that a load whose observer goes with this view can start again.
        hintView = null;
        hintPosition = -1;
        activity = null;
        loading = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        onUserVisibilityChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        onUserVisibilityChanged(true);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Uses the activity captured in onCreateView as the context.
        preferences = PrefsHelper.getInstance(activity);
        wallpaperPager = (RecyclerViewPager) getView().findViewById(R.id.rvmain);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        wallpaperPager.setLayoutManager(linearLayoutManager);
        // Lets the layout manager recycle its children when the RecyclerView is detached from the
        // window.
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        adapter = new WallpaperAdapter();
        wallpaperPager.setAdapter(adapter);
        wallpaperPager.setHasFixedSize(true);
        wallpaperPager.setLongClickable(true);
        // The scroll listener handles page scaling and saving the position; the page-change
        // listener below handles the hint animation.
        wallpaperPager.addOnScrollListener(new SpotlightScrollListener(this));
        RecyclerViewPager pager = wallpaperPager;
        PageChangeListener pageChangeListener = new PageChangeListener(this);
        // The pager's listener list is created here if it does not exist yet, then this listener
        // is added.
        if (pager.onPageChangedListeners == null) {
            pager.onPageChangedListeners = new ArrayList<>();
        }
        pager.onPageChangedListeners.add(pageChangeListener);
        // Only a restored fragment loads from here; a fresh fragment does not start a load in this
        // method.
        restoredFromState = bundle != null;
        Bundle arguments = getArguments();
        // Only the presence of the is_from_noti key turns sorting on; its value is not read.
        sortWallpapers = arguments != null && arguments.containsKey("is_from_noti");
        if (restoredFromState) {
            loadWallpapers();
        }
    }


    /**
     * Binds each entry of the fragment's wallpapers list to one item_double_wallpaper view. Both
     * images load through Glide, and the time and date labels are filled in.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return wallpapers.size();
        }


        @Override
        public int getItemViewType(int position) {
            // There is a single view type; onCreateViewHolder ignores the value and always builds
            // a WallpaperViewHolder.
            return 2;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Wallpaper wallpaper = wallpapers.get(position);
            Log.i("Adapter", "onBindViewHolder :: " + position);
            if (holder instanceof WallpaperViewHolder) {
                WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) holder;
                // The bind position is stored as the button's tag, and onViewDetachedFromWindow
                // reads it back.
                wallpaperViewHolder.confirmButton.setTag(Integer.valueOf(position));
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> firstRequest = com.bumptech.glide.Glide.with(DoubleWallFragment.this.activity).load(wallpaper.firstImageUrl).centerCrop();
                firstRequest.transition(GlideOptions.defaultOptions());
                firstRequest.into(wallpaperViewHolder.firstImage);
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> secondRequest = com.bumptech.glide.Glide.with(DoubleWallFragment.this.activity).load(wallpaper.secondImageUrl).centerCrop();
                secondRequest.transition(GlideOptions.defaultOptions());
                secondRequest.into(wallpaperViewHolder.secondImage);
                Calendar instance = Calendar.getInstance();
                System.out.println("Current time => " + instance.getTime());
                Calendar now = Calendar.getInstance();
                // Time and date are taken at bind time in the device locale, with HH:mm giving
                // 24-hour time such as 14:05; they are not refreshed while the item stays on
                // screen.
                String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now.getTime());
                String date = new SimpleDateFormat("E, MMM dd", Locale.getDefault()).format(now.getTime());
                ((TextView) wallpaperViewHolder.itemView.findViewById(R.id.txt_date2)).setText(date);
                ((TextView) wallpaperViewHolder.itemView.findViewById(R.id.txt_time)).setText(time);
                ((TextView) wallpaperViewHolder.itemView.findViewById(R.id.txt_date)).setText(date);
                // Only the first bind of position 0 starts the first animation; later hints come
                // from page changes and onResume.
                if (position == 0 && !DoubleWallFragment.this.firstHintShown) {
                    DoubleWallFragment.this.firstHintShown = true;
                    DoubleWallFragment.this.scheduleItemAnimation(wallpaperViewHolder.itemView, 0);
                }
                // The confirm button and the photo area both open DoubleWallDetail with this
                // Wallpaper as the "pkg" extra. For that putExtra call to compile, Wallpaper must
                // be Parcelable or Serializable.
                wallpaperViewHolder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, DoubleWallDetail.class);
                        intent.putExtra("pkg", wallpaper);
                        startActivity(intent);
                    }
                });
                wallpaperViewHolder.photoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(activity, DoubleWallDetail.class);
                        intent.putExtra("pkg", wallpaper);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new WallpaperViewHolder(ViewInflater.inflate(viewGroup, R.layout.item_double_wallpaper, viewGroup, false));


        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (holder instanceof WallpaperViewHolder) {
                Objects.toString(((WallpaperViewHolder) holder).confirmButton.getTag());
            }
        }

        /**
         * Looks up the photo area, the two images and the confirm button once per inflated item.
         */
        public class WallpaperViewHolder extends RecyclerView.ViewHolder {
            public View photoContainer;

            public ImageView firstImage;
            public ImageView secondImage;
            public ImageView confirmButton;

            public WallpaperViewHolder(View view) {
                super(view);
                this.photoContainer = view.findViewById(R.id.rl_photos);
                this.firstImage = (ImageView) view.findViewById(R.id.img_1);
                this.secondImage = (ImageView) view.findViewById(R.id.img_2);
                this.confirmButton = (ImageView) view.findViewById(R.id.btn_confirm);
            }
        }
    }
}
