/*
 * Plays a stored video as an Android live wallpaper through ExoPlayer. The video is muted, loops
 * forever and is scaled to fill the surface with cropping. When an engine's surface appears, it
 * builds a data source factory and then a player for the path read from PrefsHelper. When the
 * surface goes away, it releases that player. Visibility changes pause or resume playback, and a
 * change to the "video_wallpaper" preference sets a static flag so the next visible engine
 * rebuilds its player. In preview, a non-empty temporary path preference is played instead of the
 * saved one.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.ExoPlayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import prefs.PrefsHelper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.util.EventLogger;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Locale;

public class VideoWallpaperService extends WallpaperService {
    /**
     * Static, so it is shared by every engine: any engine's preference listener sets it, and the
     * first engine to become visible afterwards clears it after releasing its player.
     */
    public static boolean resetRequested;
    /**
     * Only non-preview engines write this, setting it in onCreate and clearing it in onDestroy.
     */
    public static VideoWallpaperService runningInstance;
    public PrefsHelper prefsHelper;
    public String videoPath;
    /**
     * Created on first use from the library's singleton and then reused by both
     * createDataSourceFactory and startPlayback.
     */
    public DefaultBandwidthMeter bandwidthMeter;
    public DefaultTrackSelector trackSelector;
    /**
     * Must be assigned, as onSurfaceCreated does, before createMediaSource runs, because the
     * progressive source factory reads it.
     */
    public DataSource.Factory dataSourceFactory;
    public EventLogger eventLogger;

    static {
        // Installs a process-wide cookie handler that keeps cookies only from the server that sent
        // them, which the HTTP data source's connections then use.
        CookieManager defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler.setDefault(defaultCookieManager);
    }

    /**
     * With preferExtensionDecoders true, the shared bandwidth meter becomes the transfer listener.
     * With false the meter stays null and no bandwidth is measured. The returned factory sends
     * http(s) URIs to the HTTP factory and other schemes to local data sources.
     */
    public static DataSource.Factory createDataSourceFactory(VideoWallpaperService wallpaperService, boolean preferExtensionDecoders) {
        DefaultBandwidthMeter bandwidthMeter = null;
        if (preferExtensionDecoders) {
            if (wallpaperService.bandwidthMeter == null) {
                wallpaperService.bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(wallpaperService.getApplicationContext());
            }
            bandwidthMeter = wallpaperService.bandwidthMeter;
        }

        Context context = wallpaperService.getApplicationContext();

        Context context1 = wallpaperService.getApplicationContext();

        // Stays "?" when the package lookup throws, so the user agent is still built.
        String versionName = "?";
        try {
            String appName = context1.getPackageName(); // To get package name
            PackageInfo packageInfo = context1.getPackageManager().getPackageInfo(appName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // For version name "1.2" on Android release "13", this yields "ExoPlayerDemo/1.2
        // (Linux;Android 13) ExoPlayerLib/2.6.0". The library part is fixed text, not read from
        // the library.
        final String exoPlayerAgent = "ExoPlayerDemo" + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "ExoPlayerLib/" + "2.6.0";

        final DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(exoPlayerAgent)
                .setTransferListener(bandwidthMeter);
        return new DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory);
    }

    /**
     * Picks a source type from the file extension, and a non-empty overrideExtension takes
     * precedence. Only type 3 builds a source. DASH, Smooth Streaming and HLS paths throw
     * IllegalStateException. It also creates eventLogger on first call, before startPlayback
     * attaches it.
     */
    public static MediaSource createMediaSource(VideoWallpaperService wallpaperService, Uri uri, String overrideExtension) {
        if (wallpaperService.eventLogger == null) {
            wallpaperService.eventLogger = new EventLogger();
        }
        // For ".../Clip.MP4" with no override, the name is "clip.mp4", which becomes type 3. A URI
        // with no path segment gives the text "null", which also falls through to type 3.
        String name = String.valueOf(!TextUtils.isEmpty(overrideExtension) ? ("." + overrideExtension) : uri.getLastPathSegment()).toLowerCase(Locale.US);

        // 0 = .mpd, 1 = .ism/.isml, 2 = .m3u8, 3 = any other media
        int type;
        if (name.endsWith(".mpd")) {
            type = 0;
        } else if (name.endsWith(".m3u8")) {
            type = 2;
        } else if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            type = 1;
        } else {
            type = 3;
        }

        switch (type) {
            case 3:
                return new ProgressiveMediaSource.Factory(wallpaperService.dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Fetches the helper lazily, so engine callbacks get it even if the field is still null.
     */
    public PrefsHelper getPrefs() {

        if (prefsHelper == null)
            prefsHelper = PrefsHelper.getInstance(getApplicationContext());

        return prefsHelper;
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoWallpaperEngine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        prefsHelper = PrefsHelper.getInstance(getApplicationContext());
        // Only an initial value: startPlayback overwrites it on every call.
        videoPath = prefsHelper.getVideoPath();
    }


    /**
     * Each engine owns its player and surface holder. It uses the outer service for preferences,
     * the data source factory, the bandwidth meter and the event logger.
     */
    public class VideoWallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        public ExoPlayer player;
        public SurfaceHolder surfaceHolder;
        /**
         * Refreshed from isPreview() when the surface is created and on each visibility change. It
         * decides whether the temporary path is used.
         */
        public boolean previewMode = false;

        /**
         * Builds a new player each time and assigns it to player. The visibility path calls it
         * only after releasing and clearing any previous one.
         */
        public void startPlayback() {
            if (prefsHelper == null)
                prefsHelper = PrefsHelper.getInstance(VideoWallpaperService.this);

            try {

                // A non-empty temporary path wins only in preview. Otherwise an empty saved path
                // returns early, so player keeps its prior value, for example null after a
                // release.
                if (previewMode && !TextUtils.isEmpty(getPrefs().preferences.getString("video_wallpaper_temp", "")))
                    videoPath = getPrefs().preferences.getString("video_wallpaper_temp", "");
                else {
                    videoPath = getPrefs().getVideoPath();

                    if (TextUtils.isEmpty(videoPath)) {
                        return;
                    }
                }

                if (bandwidthMeter == null)
                    bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(getApplicationContext());
                // These are ExoPlayer's adaptive thresholds: 10 s of buffer before switching up,
                // 25 s before switching down, 25 s retained after a discard, and 75% of measured
                // bandwidth usable.
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(10000, 25000, 25000, 0.75F);
                trackSelector = new DefaultTrackSelector(getApplicationContext(), trackSelectionFactory);

                // Trims its memory on reset and hands out 64 KiB (65536-byte) allocations to the
                // load control.
                DefaultAllocator allocator = new DefaultAllocator(true, 65536);
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).build();

                final Context context1 = getApplicationContext();

                player = new ExoPlayer.Builder(context1, new DefaultRenderersFactory(context1)).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
                player.setVolume(0f);
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                // Needs surfaceHolder set by onSurfaceCreated. A null holder throws here, and the
                // exception is printed by the catch below.
                player.setVideoSurface(surfaceHolder.getSurface());
                // Calling play before prepare only marks the player to start, so playback begins
                // once media is ready.
                player.play();
                player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

                // If the type is unsupported this throws after the player is built, leaving player
                // non-null but without media.
                MediaSource mediaSource = createMediaSource(VideoWallpaperService.this, Uri.parse(videoPath), null);
                player.addAnalyticsListener(eventLogger);
                player.setMediaSource(mediaSource);
                player.prepare();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Registration lets preference edits reach onSharedPreferenceChanged. Failures are
            // swallowed so engine creation continues.
            try {
                //noinspection ConstantConditions
                getPrefs().preferences.registerOnSharedPreferenceChangeListener(this);
            } catch (Exception e) {
            }

            // Check if this surface is used for the actual wallpaper.
            if (!isPreview()) {
                VideoWallpaperService.runningInstance = VideoWallpaperService.this;
                Log.i("LiveClockWallpaperService", "LiveClockWallpaperService::::: Started");
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            try {
                //noinspection ConstantConditions
                VideoWallpaperService.this.getPrefs().preferences.unregisterOnSharedPreferenceChangeListener(this);
            } catch (Exception e) {
            }
            // Check if this surface is used for the actual wallpaper.
            if (!isPreview()) {
                VideoWallpaperService.runningInstance = null;
                Log.i("LiveClockWallpaperService", "LiveClockWallpaperService::::: Destroyed");
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Only the saved-path key requests a reset. Edits to "video_wallpaper_temp" leave the
            // current player running.
            if ("video_wallpaper".equals(key)) {
                VideoWallpaperService.resetRequested = true;
            }
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // The holder is stored and the data source factory rebuilt before startPlayback,
            // because both are read inside it.
            super.onSurfaceCreated(holder);

            try {
                getPrefs().getVideoPath();

                isPreview();
                previewMode = isPreview();

                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                surfaceHolder = holder;

                // Passing true ties the shared bandwidth meter to HTTP transfers.
                dataSourceFactory = createDataSourceFactory(VideoWallpaperService.this, true);
                startPlayback();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        /**
         * Releasing and nulling the player here makes the next visible callback rebuild it through
         * startPlayback.
         */
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            if (player != null) {
                try {
                    // A failing stop is only printed, so release still runs.
                    player.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                player.release();
                player = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Hidden engines only pause, which keeps the player for a quick resume. Visible
            // engines resume, rebuild, or first honour a pending reset.
            previewMode = isPreview();

            if (visible) {

                // A pending reset releases the player and clears the flag, so the null check below
                // starts playback with the newly saved path.
                if (VideoWallpaperService.resetRequested) {
                    if (player != null) {
                        try {
                            player.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        player.release();
                        player = null;
                    }

                    VideoWallpaperService.resetRequested = false;
                }

                // A missing player is created. An existing one resumes directly in preview, while
                // for the real wallpaper any Exception or Error from play leads to a release and
                // rebuild.
                if (player == null) {
                    startPlayback();
                } else if (previewMode) {
                    player.play();
                } else {
                    try {
                        player.play();
                    } catch (Exception e) {
                        try {
                            if (player != null) {
                                try {
                                    player.stop();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }

                                player.release();
                                player = null;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        startPlayback();
                    } catch (Error e) {

                        try {
                            if (player != null) {
                                try {
                                    player.stop();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }

                                player.release();
                                player = null;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }

                        startPlayback();
                    }

                }

            } else if (player != null)
                player.pause();


            isPreview();
            String.valueOf(player);

        }
    }
}
