/*
 * Runs a live wallpaper whose engine cycles through decoded bitmaps and cross-fades between them,
 * redrawing every 100 ms while visible. When the engine becomes visible, it compares the saved
 * change time with the chosen interval. If the interval has passed and the network is up, a
 * background task reads a cached JSON list and picks one entry at random. That entry goes through
 * ImageFetchThread and the engine's handler to Glide, and CacheImageTarget saves the result and
 * redraws. The service-level lastChangeTime and imageLoading fields are shared by every engine,
 * previews included, while only non-preview engines listen on event 5.
 */
package com.WellaFen.DarkWallpaper.AmoldWallpaper.Services;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import events.Event;
import events.EventListener;
import events.EventManager;

import model.WallpaperItem;

import prefs.PrefsHelper;

import app.util2.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoWallService extends WallpaperService {
    public static final int defaultIndex = 0;
    /**
     * Set before a WallListTask starts, so a second visibility change can't start another fetch
     * while one is in flight. It is cleared when the cached list is empty or can't be parsed, or
     * once ImageFetchThread has posted the request.
     */
    public boolean imageLoading = false;
    /**
     * Zero means the time isn't known in memory, so onVisibilityChanged rereads the persisted
     * change time. Resetting this to zero therefore forces a fresh read from preferences.
     */
    public long lastChangeTime = 0;

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends Engine implements EventListener {

        /**
         * Created on the thread that constructs the engine. It runs both the drawTask chain and
         * the image request that ImageFetchThread posts.
         */
        public final Handler handler = new Handler();
        /**
         * Each run adds one to frameCounter before drawing, so frameCounter counts 100 ms ticks.
         * Direct drawFrame calls from other callbacks don't advance it.
         */
        public final Runnable drawTask = new Runnable() {
            public void run(){
                frameCounter++;
                drawFrame();
            }
        };
        /**
         * onVisibilityChanged sets this from its elapsed-time check just before testing it, so the
         * true value written by the fade branch of drawFrame never starts a fetch by itself.
         * CacheImageTarget clears it after applying a new image.
         */
        public boolean changeDue;
        public int screenHeight;
        public int screenWidth;
        /**
         * Display time per image in ms. drawFrame divides it by 100 to get ticks per image, so the
         * default 1000 gives 10 ticks.
         */
        public int intervalMillis = 1000;
        public PrefsHelper settings;
        public Canvas canvas;
        public int currentIndex = 0;
        /**
         * Opacity of the outgoing image during a fade; it is reset to 255 whenever the index
         * advances.
         */
        public int alpha = 255;
        /**
         * Frames in display order. onDestroy sets this to null, and after that loads, Glide
         * callbacks and draws all skip it.
         */
        public List<Bitmap> bitmaps = new ArrayList<>();
        public int frameCounter = 0;
        public boolean visible = false;

        /**
         * Screen size serves as the Glide target size and as the basis for centring. The real
         * height is preferred; if it reports zero or less, the metrics height plus the navigation
         * bar height is used instead.
         */
        public WallpaperEngine() {
            DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = AppUtils.getRealScreenHeight(getApplicationContext());
            if (screenHeight <= 0){
                screenHeight = metrics.heightPixels + AppUtils.getNavigationBarHeight(getApplicationContext());
            }
            settings = PrefsHelper.getInstance(getApplicationContext());
        }

        /**
         * Static so that ImageFetchThread, which holds only the engine, can call it. Only a link
         * starting with "http" is used; anything else is passed to Glide as an empty string. The
         * request caches all data on disk, skips the memory cache, centre-crops to the screen size
         * and delivers to CacheImageTarget. Exceptions thrown while building the request are
         * printed and dropped.
         */
        public static void loadRemoteImage(WallpaperEngine engine, WallpaperItem entry) {
            try {
                String imagePath = (!TextUtils.isEmpty(entry.link) && entry.link.startsWith("http")) ? entry.link : "";
                RequestOptions options = null;
                options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
                options.centerCrop();

                RequestBuilder<Bitmap> requestBuilder = null;
                requestBuilder = Glide.with(engine.getService().getApplicationContext().getApplicationContext()).asBitmap();
                requestBuilder = requestBuilder.load(imagePath);
                RequestBuilder<Bitmap> requestBuilder1 = requestBuilder.apply(options);
                requestBuilder1.into(new CacheImageTarget(engine, engine.screenWidth, engine.screenHeight));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Overwrites the single Auto.jpg file in the auto folder, deleting any old copy first, and
         * encodes the bitmap as WEBP at quality 90. It returns the absolute path, or null if
         * opening or writing fails, so callers check for an empty path before storing it.
         */
        public static String saveBitmapToFile(WallpaperEngine engine, Bitmap bitmap) {
            String path = AppUtils.getAutoFolderPath() + "/Auto.jpg";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            String absolutePath;
            try {
                FileOutputStream stream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.WEBP, 90, stream);
                stream.flush();
                stream.close();
                absolutePath = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                absolutePath = null;
            }
            return absolutePath;
        }


        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            if (WallpaperManager.COMMAND_TAP.equals(action)) {

            }
            return extras;
        }


        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            if (!isPreview()) {
                Log.i("LiveClockWallpaperService", "LiveClockWallpaperService:::::" + " Started");
            }


            // The interval comes from DURATION_MILLIS, indexed by the preview or the normal
            // setting. If that index is out of range or reading it fails, the last entry of the
            // array is used.
            if (isPreview()){
                try {
                    intervalMillis = AppUtils.DURATION_MILLIS[settings.getPreviewIntervalIndex()];
                }catch (Exception e){
                    e.printStackTrace();
                    intervalMillis = AppUtils.DURATION_MILLIS[AppUtils.DURATION_MILLIS.length - 1];
                }
            }else {
                try {
                    intervalMillis = AppUtils.DURATION_MILLIS[settings.getIntervalIndex()];
                }catch (Exception e){
                    e.printStackTrace();
                    intervalMillis = AppUtils.DURATION_MILLIS[AppUtils.DURATION_MILLIS.length - 1];
                }
            }

            // Register this engine for event 5, keeping the listeners ordered by priority
            if (!isPreview()) {
                Event ev = EventManager.getInstance().getEvent(5);
                // Comparing with equals keeps the same engine from being registered twice. A
                // failure during the scan, such as a missing event, counts as not found, and the
                // insert below then fails silently as well.
                boolean found = false;
                try {
                    int count = ev.listeners.size();
                    for (int i = 0; i < count; ++i) {
                        Event.ListenerEntry event = ev.listeners.elementAt(i);
                        if (this.equals(event.listener)) {
                            found = true;
                            break;
                        }
                    }
                } catch (Exception e) {
                    found = false;
                }
                if (!found) {
                    try {
                        // The new entry, with priority 1000, goes before the first existing entry
                        // whose priority is 1000 or more, so it precedes listeners of equal
                        // priority. If none qualifies it is appended. Example: priorities [500,
                        // 1000, 2000] put it at index 1. Errors here are swallowed, leaving the
                        // engine unregistered.
                        Event.ListenerEntry ac = ev.new ListenerEntry(this, 1000);
                        int count = ev.listeners.size();
                        if (count != 0) {
                            boolean inserted = false;
                            for (int i = 0; i < count; ++i) {
                                Event.ListenerEntry event = ev.listeners.elementAt(i);
                                if (1000 <= event.priority) {
                                    ev.listeners.insertElementAt(ac, i);
                                    inserted = true;
                                    break;
                                }
                            }
                            if (!inserted) {
                                ev.listeners.addElement(ac);
                            }

                        } else {
                            ev.listeners.addElement(ac);
                        }
                    } catch (Exception e) {

                    }

                }
            }

            // Decodes the saved images without drawing. The first frame appears on the next
            // surface change or visibility change.
            loadWallpapers(false);
            if (bitmaps.size() > 0) {

            }
        }

        /**
         * Reads '#'-separated paths from "images", or from "images_temp" in preview, skips files
         * that don't exist, and decodes each through Glide at screen size with no caching. Each
         * callback clears the list before adding its bitmap, so once all loads finish the list
         * holds only the latest one delivered. With draw true, each delivery zeroes
         * lastChangeTime, calls settings.saveAutoChangeTime() and redraws.
         */
        public final void loadWallpapers(final boolean draw) {


            if (bitmaps != null) {
                bitmaps.clear();
            }
            // An empty preference splits into one empty path. That path fails exists(), so nothing
            // is loaded.
            String[] paths = (isPreview() ? settings.preferences.getString("images_temp", "") : settings.preferences.getString("images", "")).split("#");
            for (int position = 0; position < paths.length; position++) {
                File file = new File(paths[position]);
                if (file.exists()) {
                    try {

                        RequestOptions options = new RequestOptions();
                        options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                        options.centerCrop();
                        RequestBuilder<Bitmap> requestBuilder = Glide.with(getApplicationContext().getApplicationContext()).asBitmap();
                        requestBuilder = requestBuilder.load(Uri.fromFile(file));
                        requestBuilder.apply(options).into(new SimpleTarget<Bitmap>(screenWidth, screenHeight) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                if (bitmaps != null) {
                                    bitmaps.clear();
                                } else {
                                    return;
                                }
                                bitmaps.add(bitmap);
                                if (draw) {
                                    AutoWallService.this.lastChangeTime = 0;
                                    settings.saveAutoChangeTime();
                                    drawFrame();
                                }


                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }


        @Override
        public int handleAction(int type, Object payload) {
            if (type == 10) {
                String path = AppUtils.getAutoFolderPath() + "/Auto.jpg";
                File file = new File(path);
                if (file.exists()) {
                    loadWallpapers(true);
                } else {
                    AutoWallService.this.lastChangeTime = 0;
                    Log.i("LastAutoChangedTime", "Reset LastAutoChangedTime:::0");
                    settings.preferences.edit().putLong("Last_Auto_Change_Time", 0L).commit();
                }
            }
            return 0;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Redraws at once after a surface change. If the engine is visible, this also restarts
            // the tick chain.
            drawFrame();
        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            // Stops the tick chain so that no draw is scheduled against the destroyed surface.
            handler.removeCallbacks(drawTask);
        }


        /**
         * Draws only when bitmaps exist, but in every case removes any pending tick and, while
         * visible, schedules the next one 100 ms later. With N = intervalMillis / 100, the index
         * advances when frameCounter reaches N and wraps back to 0 after the last bitmap.
         */
        public final void drawFrame() {
            SurfaceHolder holder = getSurfaceHolder();
            Bitmap bitmap;
            Bitmap bitmap2;
            if (bitmaps != null && bitmaps.size() > 0) {
                canvas = null;
                try {
                    canvas = holder.lockCanvas();
                    // Clears the previous frame so a smaller or offset image leaves no remnants
                    // behind.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // Example: intervalMillis 60000 gives N = 600, so on the 600th tick the index
                    // moves on and the counter resets to 0.
                    if (frameCounter >= intervalMillis / 100) {
                        currentIndex++;
                        frameCounter = 0;
                        alpha = 255;
                        if (currentIndex >= bitmaps.size()) {
                            currentIndex = 0;
                        }
                    }
                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);

                    // Near the end of the interval, fade the current image out over the next one
                    if ((intervalMillis / 100) - frameCounter < 10) {


                        // The fade runs while fewer than 10 ticks remain, which is frameCounter
                        // N-9 through N-1, nine frames in all. The next image wraps to index 0
                        // after the last one, so with a single bitmap the image fades over itself.
                        if (currentIndex >= bitmaps.size() - 1)
                            bitmap = bitmaps.get(0);
                        else {
                            bitmap = bitmaps.get(currentIndex + 1);
                        }
                        changeDue = true;
                        // Images shorter than the screen height minus 20 px are centred
                        // vertically; taller ones are drawn from the top. Images are always
                        // centred horizontally, so a 1200 px wide image on a 1080 px screen starts
                        // at x = -60.
                        if (bitmap.getHeight() < screenHeight - 20) {
                            canvas.drawBitmap(bitmap, (screenWidth/2)-(bitmap.getWidth()/2), (screenHeight / 2) - (bitmap.getHeight() / 2), null);
                        } else {
                            canvas.drawBitmap(bitmap, (screenWidth/2)-(bitmap.getWidth()/2), 0, null);
                        }
                        // The compound assignment truncates to int, giving 229, 203, 177 and so on
                        // down to 21 over the nine fade frames. Alpha returns to 255 when the
                        // index advances.
                        alpha -= (255.0 * 10) / (100);
                        paint.setAlpha(alpha);
                        bitmap2 = bitmaps.get(currentIndex);
                        if (bitmap2.getHeight() < screenHeight - 20)
                            canvas.drawBitmap(bitmap2,         (screenWidth/2)-(bitmap2.getWidth()/2), (screenHeight / 2) - (bitmap2.getHeight() / 2), paint);
                        else {
                            canvas.drawBitmap(bitmap2, (screenWidth/2)-(bitmap2.getWidth()/2), 0, paint);
                        }

                    } else {

                        // Outside the fade window the current image is drawn fully opaque.
                        paint.setAlpha(255);
                        bitmap2 = bitmaps.get(currentIndex);
                        if (bitmap2.getHeight() < screenHeight - 20)
                            canvas.drawBitmap(bitmap2, (screenWidth/2)-(bitmap2.getWidth()/2), (screenHeight / 2) - (bitmap2.getHeight() / 2), paint);
                        else {
                            canvas.drawBitmap(bitmap2, (screenWidth/2)-(bitmap2.getWidth()/2), 0, paint);
                        }
                    }


                }catch (Exception e){
                    // Both Exceptions and Errors from drawing are only printed, so the
                    // rescheduling below still runs.
                    e.printStackTrace();
                }catch (Error e){
                    e.printStackTrace();
                }finally {
                    try {
                        if (canvas != null) {
                            // The canvas is posted only if it was locked; a failure while
                            // unlocking is printed rather than thrown.
                            holder.unlockCanvasAndPost(canvas);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // Removing the pending tick first keeps at most one tick queued, even when drawFrame
            // is also called from other callbacks.
            handler.removeCallbacks(drawTask);
            if (visible) {
                handler.postDelayed(drawTask,100);
            }
        }
        @Override
        public void onVisibilityChanged(boolean visib) {
            // When shown, the engine reloads the interval (keeping the old value if the setting
            // index is invalid), draws, and then decides whether a new image is due. When hidden,
            // it only stops the ticks.
            visible = visib;
            if (visible) {
                if (isPreview()){
                    try {
                        intervalMillis = AppUtils.DURATION_MILLIS[settings.getPreviewIntervalIndex()];
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    try {
                        intervalMillis = AppUtils.DURATION_MILLIS[settings.getIntervalIndex()];
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    int count = bitmaps.size();
                    if (count > 0) {

                    }
                }
                drawFrame();

                long timeNow = Calendar.getInstance().getTimeInMillis();

                // A zero in memory means the persisted time is read, and preview engines use their
                // own key. Example: with an interval of 3600000 ms and a stored time two hours
                // old, a change is due.
                if (lastChangeTime == 0) {
                    if (isPreview()){
                        lastChangeTime = PrefsHelper.getInstance(getApplicationContext()).preferences.getLong("Last_Auto_Change_Time_Temp", 0);
                    }else {
                        lastChangeTime = PrefsHelper.getInstance(getApplicationContext()).preferences.getLong("Last_Auto_Change_Time", 0);
                    }
                }

                // The comparison is strict, so an elapsed time exactly equal to the interval is
                // not yet due.
                if (timeNow - lastChangeTime > intervalMillis) {
                    changeDue = true;
                } else {
                    changeDue = false;
                }

                if (isPreview()){

                }else {

                }
                if (changeDue) {
                    // A fetch starts only with network available and none in flight. Because
                    // imageLoading lives on the service, a preview engine and the home-screen
                    // engine can't both fetch at once.
                    boolean isInternetConnected = AppUtils.isNetworkAvailable(AutoWallService.this);
                    if (isInternetConnected){
                        settings = PrefsHelper.getInstance(getApplicationContext());
                        Log.i("isImageLoading", "AutoWallpaperChanges: " + imageLoading);
                        if (!imageLoading) {
                            imageLoading = true;
                            new WallListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
                }

            } else {
                handler.removeCallbacks(drawTask);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (!isPreview()) {
                Log.i("LiveClockWallpaperService", "LiveClockWallpaperService:::::" + " Destroyed");
            }
            visible = false;
            if (!isPreview()) {
                Event ev = EventManager.getInstance().getEvent(5);
                try {
                    int count = ev.listeners.size();
                    for (int i = 0; i < count; ++i) {
                        Event.ListenerEntry event = ev.listeners.elementAt(i);
                        if (event.listener.equals(this)) {
                            ev.listeners.removeElementAt(i);
                            break;
                        }
                    }
                } catch (Exception e) {
                }
            }
            handler.removeCallbacks(drawTask);

            if (bitmaps != null) {
                bitmaps.clear();
                bitmaps = null;
            }
        }




        /**
         * Gives the static helper, CacheImageTarget and ImageFetchThread, which hold only the
         * engine, access to the shared lastChangeTime and imageLoading fields.
         */
        final AutoWallService getService() {
            return AutoWallService.this;
        }

        /**
         * Reads the cached "wall_list_response" JSON off the main thread, then picks an entry in
         * onPostExecute. An empty response or a parse failure clears imageLoading.
         */
        public class WallListTask extends AsyncTask {
            public String responseBody;
            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Object doInBackground(Object[] params) {
                try {
                    responseBody = PrefsHelper.getInstance(getApplicationContext()).preferences.getString("wall_list_response", "");
                }catch (Exception e){
                    return null;
                }
                return responseBody;
            }

            @Override
            public void onPostExecute(Object o) {
                if (TextUtils.isEmpty(responseBody)) {
                    imageLoading = false;
                    return;
                }
                Log.i("response", "response ::: " + responseBody);
                try {
                    JSONObject mainObject = new JSONObject(responseBody);
                    JSONArray dataArray = mainObject.getJSONArray("list");
                    int maxLimit = dataArray.length();
                    int minLimit = 1;
                    // nextInt(length) + 1 and then minus 1 picks a uniform index from 0 to
                    // length-1; for example, length 5 gives 1..5 and then 0..4. An empty list
                    // makes nextInt(0) throw, and the catch below clears imageLoading.
                    int randomNum = new Random().nextInt((maxLimit - minLimit) + 1) + minLimit;
                    JSONObject dataObject = dataArray.getJSONObject(randomNum - 1);

                    String imagePath = dataObject.getString("full_img");
                    String thumbPath = dataObject.getString("thumb_img");
                    Log.i("latest", "img path full" + imagePath);
                    Log.i("latest", "img path thumb" + thumbPath);

                    // full_img becomes link, which loadRemoteImage loads, and thumb_img is stored
                    // in url.
                    WallpaperItem entry = new WallpaperItem();
                    entry.link = imagePath;
                    entry.url = thumbPath;
                    ImageFetchThread imageFetchThread = new ImageFetchThread(this, entry);
                    imageFetchThread.start();
                } catch (Exception e) {
                    imageLoading = false;
                    Log.e("JSON Parser", "Error parsing data " + e.toString());
                }
            }

            /**
             * Exposes the outer engine so ImageFetchThread can reach its handler and service.
             */
            public final WallpaperEngine engine = WallpaperEngine.this;
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
