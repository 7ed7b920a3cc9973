package com.WellaFen.DarkWallpaper.AmoldWallpaper.ExoPlayer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import playback.AutoChangerFragment;
import playback.PlaybackEventListener;

import prefs.PrefsHelper;

import exoplayer.DefaultLoadControl;
import exoplayer.DefaultRenderersFactory;
import exoplayer.ExoPlayer;
import exoplayer.Renderer;
import exoplayer.SimpleExoPlayer;

import trackselection.AdaptiveTrackSelection;
import trackselection.DefaultTrackSelector;

import upstream.DataSource;
import upstream.DefaultAllocator;
import upstream.DefaultBandwidthMeter;
import upstream.DefaultDataSourceFactory;
import upstream.DefaultHttpDataSourceFactory;

import exoutil.PlayerUtil;

import source.ExtractorMediaSource;
import source.MediaSource;

import extractor.DefaultExtractorsFactory;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class VideoWallpaperService extends WallpaperService {
    public static boolean resetRequested;
    public static VideoWallpaperService runningInstance;
    public PrefsHelper prefsHelper;
    public String videoPath;
    public DefaultBandwidthMeter bandwidthMeter;
    public DefaultTrackSelector trackSelector;
    public DataSource.Factory dataSourceFactory;
    public Handler handler = new Handler();
    public PlaybackEventListener mediaSourceHelper;

    static {
        CookieManager defaultCookieManager = new CookieManager();
        defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public static DataSource.Factory createDataSourceFactory(VideoWallpaperService wallpaperService, boolean preferExtensionDecoders) {
        DefaultBandwidthMeter bandwidthMeter = null;
        if (preferExtensionDecoders) {
            if (wallpaperService.bandwidthMeter == null) {
                wallpaperService.bandwidthMeter = new DefaultBandwidthMeter();
            }
            bandwidthMeter = wallpaperService.bandwidthMeter;
        }

        Context context = wallpaperService.getApplicationContext();

        Context context1 = wallpaperService.getApplicationContext();

        String versionName = "?";
        try {
            String appName = context1.getPackageName(); // To get package name
            PackageInfo packageInfo = context1.getPackageManager().getPackageInfo(appName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        final String exoPlayerAgent = "ExoPlayerDemo" + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
                + ") " + "ExoPlayerLib/" + "2.6.0";

        final DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(exoPlayerAgent,
                bandwidthMeter);
        return new DefaultDataSourceFactory(context, bandwidthMeter, httpDataSourceFactory);
    }

    public static MediaSource createMediaSource(VideoWallpaperService wallpaperService, Uri uri, String overrideExtension) {
        if (wallpaperService.mediaSourceHelper == null) {
            wallpaperService.mediaSourceHelper = new PlaybackEventListener(wallpaperService.trackSelector);
        }
        String name = PlayerUtil.toLowerInvariant(!TextUtils.isEmpty(null) ? ("." + null) : uri.getLastPathSegment());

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
                return new ExtractorMediaSource(uri, wallpaperService.dataSourceFactory, new DefaultExtractorsFactory(), wallpaperService.handler, wallpaperService.mediaSourceHelper);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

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
        videoPath = prefsHelper.getVideoPath();
    }


    public class VideoWallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {
        public SimpleExoPlayer player;
        public AutoChangerFragment surfaceHelper;
        public boolean previewMode = false;

        public void startPlayback() {
            if (prefsHelper == null)
                prefsHelper = PrefsHelper.getInstance(VideoWallpaperService.this);

            try {

                if (previewMode && !TextUtils.isEmpty(getPrefs().preferences.getString("video_wallpaper_temp", "")))
                    videoPath = getPrefs().preferences.getString("video_wallpaper_temp", "");
                else {
                    videoPath = getPrefs().getVideoPath();

                    if (TextUtils.isEmpty(videoPath)) {
                        return;
                    }
                }

                if (bandwidthMeter == null)
                    bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter, 30000, 10000, 25000, 25000, 0.75F);
                trackSelector = new DefaultTrackSelector(trackSelectionFactory);

                DefaultAllocator allocator = new DefaultAllocator(true, 65536);
                DefaultLoadControl loadControl = new DefaultLoadControl(allocator);

                final Context context1 = getApplicationContext();

                player = new SimpleExoPlayer(new DefaultRenderersFactory(context1), trackSelector, loadControl);
                // Audio renderers (track type 1)
                player.exoPlayer.sendMessages(createRendererInfo(player, player.audioRendererCount, 1, 2, Float.valueOf(0)));
                player.exoPlayer.setRepeatMode(2);
                player.setVideoSurfaceInternal(surfaceHelper.getSurface(), false);
                player.exoPlayer.setPlayWhenReady(true);

                // Video renderers (track type 2)
                player.exoPlayer.sendMessages(
                        createRendererInfo(player, player.videoRendererCount, 2, 4, Integer.valueOf(2)));

                MediaSource mediaSource = createMediaSource(VideoWallpaperService.this, Uri.parse(videoPath), null);
                player.exoPlayer.prepare(mediaSource);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private ExoPlayer.ExoPlayerMessage[] createRendererInfo(SimpleExoPlayer player, int count, int type, int messageType, Object info) {
            ExoPlayer.ExoPlayerMessage[] arr = new ExoPlayer.ExoPlayerMessage[count];

            int i = 0;
            Renderer[] arrayOfRenderer = player.renderers;
            int j = arrayOfRenderer.length;

            for (int k = 0; k < j; k++) {
                Renderer localRenderer = arrayOfRenderer[k];
                if (localRenderer.getTrackType() == type) {
                    arr[i] = new ExoPlayer.ExoPlayerMessage(localRenderer, messageType, info);
                    i += 1;
                }
            }

            return arr;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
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
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);

            try {
                getPrefs().getVideoPath();

                isPreview();
                previewMode = isPreview();

                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

                surfaceHelper = new AutoChangerFragment(holder);

                dataSourceFactory = createDataSourceFactory(VideoWallpaperService.this, true);
                startPlayback();

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            if (player != null) {
                try {
                    player.exoPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                player.release();
                player = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            previewMode = isPreview();

            if (visible) {

                if (VideoWallpaperService.resetRequested) {
                    if (player != null) {
                        try {
                            player.exoPlayer.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        player.release();
                        player = null;
                    }

                    VideoWallpaperService.resetRequested = false;
                }

                if (player == null) {
                    startPlayback();
                } else if (previewMode) {
                    player.exoPlayer.setPlayWhenReady(true);
                } else {
                    try {
                        player.exoPlayer.setPlayWhenReady(true);
                    } catch (Exception e) {
                        try {
                            if (player != null) {
                                try {
                                    player.exoPlayer.stop();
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
                                    player.exoPlayer.stop();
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
                player.exoPlayer.setPlayWhenReady(false);


            isPreview();
            String.valueOf(player);

        }
    }
}
