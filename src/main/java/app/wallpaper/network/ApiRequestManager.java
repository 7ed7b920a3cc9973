package app.wallpaper.network;

import http.CacheDispatcher;
import http.NetworkDispatcher;
import http.Request;
import http.RequestException;
import http.RequestQueue;
import http.Response;
import http.RetryPolicy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import httptoolbox.BasicNetwork;
import httptoolbox.CacheDirSupplier;
import httptoolbox.DiskCache;
import httptoolbox.HttpStack;
import httptoolbox.TextRequest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import form.FormBuilder;
import form.UrlEncoder;

import prefs.PrefsHelper;

/**
 * Builds device, app and signature parameters and sends them through a request queue created for
 * each call.
 */
public class ApiRequestManager {
    public FormBuilder urlBuilder;
    public HashMap<String, String> params = new HashMap<>();

    public static ApiRequestManager create() {
        return new ApiRequestManager();
    }


    /**
     * Each pair goes into both the form builder and params, which getParams returns. callApi must
     * create urlBuilder first, or this dereferences null.
     */
    public final void addParam(String key, String value) {
        FormBuilder builder = this.urlBuilder;
        UrlEncoder.Companion companion = UrlEncoder.Companion;
        // encode key and value as form fields
        builder.names.add(UrlEncoder.Companion.encode(companion, key, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, builder.charset, 91));
        builder.values.add(UrlEncoder.Companion.encode(companion, value, 0, 0, " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, false, builder.charset, 91));
        params.put(key, value);
    }

    public final void callApi(Context context, String API, final ResponseListener responseListener) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);

        String referral_code = prefsHelper.getReferrerId();
        if (TextUtils.isEmpty(referral_code)) {
            referral_code = "NotAvailable";
        }
        //below line will restore defaults all params and url builder
        params = new HashMap<>();
        urlBuilder = new FormBuilder();

        String user_device_serial_no = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        addParam("user_device_serial_no", user_device_serial_no);
        // This same reading is hashed into app_secret_key below, so both values must come from it.
        long current_time_millis = Calendar.getInstance().getTimeInMillis();
        addParam("time_in_millis", "" + current_time_millis);
        int version_code;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_code = pInfo.versionCode;
        } catch (Exception e) {
            // A failed lookup sends version_code 0.
            version_code = 0;
        }
        Locale current = context.getResources().getConfiguration().locale;
        String country_code = current.getCountry();
        if (TextUtils.isEmpty(country_code)) {
            country_code = "Unknown";
        }
        addParam("country_code", country_code);
        addParam("version_code", "" + version_code);
        addParam("referrer_id", referral_code);

        String u_id = prefsHelper.preferences.getString("u_id", "");
        if (!TextUtils.isEmpty(u_id)) {
            addParam("u_id", u_id);
        }
        //Get signing cert SHA key
        String KeyHash = null;
        MessageDigest md;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first signature is hashed. With none, or on any failure, KeyHash stays null
            // and the text "null" enters the hash below.
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64 flag 0 appends a line break, and trim removes it.
                KeyHash = new String(Base64.encode(md.digest(), 0)).trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // The order is timestamp, device id, key hash; for example 1000, "abc", "XYZ=" give
        // "1000abcXYZ=". Changing the order changes the digest.
        String strToEncrypt = current_time_millis + user_device_serial_no + KeyHash;
        String app_secret_key = "";
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            messageDigest.update(strToEncrypt.getBytes());
            byte[] messageDigestMD5 = messageDigest.digest();
            StringBuilder stringBuffer = new StringBuilder();
            for (byte bytes : messageDigestMD5) {
                // The 0xFF mask stops negative bytes sign-extending, and the loop pads to two
                // digits, so 0x0A gives "0a" and the key is 32 hex characters.
                String stringToAppend = Integer.toHexString(bytes & 0xFF);
                while (stringToAppend.length() < 2) {
                    stringToAppend = "0" + stringToAppend;
                }
                stringBuffer.append(stringToAppend);
            }
            app_secret_key = stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // If MD5 is unavailable, an empty key is still sent.
        addParam("app_secret_key", app_secret_key);
        // 结果监听接口
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String responseStr = "";
                // A null body is replaced by the same error JSON the error listener sends, so the
                // handler always receives a string.
                if (response != null) { // we will get only json object response.
                    responseStr = response;
                    Log.i("CallApiExecute", "Json Response: " + responseStr);
                } else {
                    responseStr = "{\"success\":0, \"message\":\"Sorry, please try later.\"}";
                }
                responseListener.onResponse(responseStr);
            }
        };
        // 错误监听接口
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(RequestException error) {
                Log.e("CallApiExecute", "Error Response: " + error.getMessage());
                String responseStr = "{\"success\":0, \"message\":\"Sorry, please try later.\"}";
                responseListener.onResponse(responseStr);
            }
        };

        Log.i("CallApiExecute", "CallApiExecute Url:" + API);
        //prepare string request
        BasicNetwork stack;
        stack = new BasicNetwork(new HttpStack());
        Request stringRequest = new TextRequest(1, API, listener, errorListener) {
            /**
             * Returns the request parameters, creating an empty map if none are set.
             *
             * @throws RequestException In case of a failure
             */
            @Override
            public Map<String, String> getParams() throws RequestException {
                // This reads the manager's field when the request asks for it. A later callApi on
                // this instance replaces the map that gets sent.
                if (params == null) {
                    params = new HashMap<>();
                }
                return params;
            }

        };
        stringRequest.retryPolicy = new RetryPolicy(5000, 2, 1f);

        // 这里开始执行异步任务。
        // Instantiate the cache
        CacheDirSupplier cacheDirSupplier = new CacheDirSupplier(context.getApplicationContext());
        DiskCache cache = new DiskCache(cacheDirSupplier);
        RequestQueue requestQueue = new RequestQueue(cache, stack);

        // stop any running dispatchers, then start fresh ones
        CacheDispatcher cacheDispatcher = requestQueue.cacheDispatcher;
        // quit is set before interrupt so each old thread finds the flag set when it wakes.
        if (cacheDispatcher != null) {
            cacheDispatcher.quit = true;
            cacheDispatcher.interrupt();
        }
        for (NetworkDispatcher dispatcher : requestQueue.dispatchers) {
            if (dispatcher != null) {
                dispatcher.quit = true;
                dispatcher.interrupt();
            }
        }
        requestQueue.cacheDispatcher = new CacheDispatcher(requestQueue.cacheQueue, requestQueue.networkQueue, requestQueue.cache, requestQueue.delivery);
        requestQueue.cacheDispatcher.start();
        // Every slot gets a new started dispatcher in place of the stopped one.
        for (int i = 0; i < requestQueue.dispatchers.length; i++) {
            NetworkDispatcher dispatcher = new NetworkDispatcher(requestQueue.networkQueue, requestQueue.network, requestQueue.cache, requestQueue.delivery);
            requestQueue.dispatchers[i] = dispatcher;
            dispatcher.start();
        }

        //add the string request to request queue
        stringRequest.requestQueue = requestQueue;
        // currentRequests is shared with dispatcher threads, so it is changed only under its own
        // lock.
        synchronized (requestQueue.currentRequests) {
            requestQueue.currentRequests.add(stringRequest);
        }
        // The request is numbered and announced before it is queued, so no dispatcher sees it
        // earlier.
        stringRequest.sequence = requestQueue.sequenceGenerator.incrementAndGet();
        stringRequest.addMarker("add-to-queue");
        requestQueue.notifyRequestEvent(stringRequest, 0);
        if (!stringRequest.shouldCache) {
            requestQueue.networkQueue.add(stringRequest);
        } else {
            requestQueue.cacheQueue.add(stringRequest);
        }
    }

    /**
     * callApi never passes null here: it passes either the body or a fixed error JSON.
     */
    public interface ResponseListener {
        void onResponse(String responseStr);
    }
}
