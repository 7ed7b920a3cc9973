/*
 * Collects device id, time, country, version code, referrer, an optional user id and a
 * hash-derived key as form parameters, then POSTs them to the given URL through one static Volley
 * queue. Each callApi resets the map and builder, fills them via addParam, then queues a
 * StringRequest whose getParams supplies the map. Success and error both end in a single
 * ResponseListener call with a string, never null.
 */
package app.wallpaper.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;

import prefs.PrefsHelper;

/**
 * Builds device, app and signature parameters and sends them through one shared request queue.
 */
public class ApiRequestManager {
    public FormBody.Builder urlBuilder;
    /**
     * Sent as the POST body by getParams, and replaced with a fresh map on every callApi so values
     * never carry over.
     */
    public HashMap<String, String> params = new HashMap<>();
    /**
     * Static, so every instance shares one queue, created on first use.
     */
    public static RequestQueue requestQueue;

    public static ApiRequestManager create() {
        return new ApiRequestManager();
    }


    /**
     * Writes to both the builder and the map. urlBuilder is null until callApi first runs, so a
     * call before that throws NullPointerException.
     */
    public final void addParam(String key, String value) {
        urlBuilder.add(key, value);
        params.put(key, value);
    }

    public final void callApi(Context context, String API, final ResponseListener responseListener) {
        PrefsHelper prefsHelper = PrefsHelper.getInstance(context);

        String referral_code = prefsHelper.getReferrerId();
        // A missing referrer is sent as NotAvailable, so referrer_id is always present.
        if (TextUtils.isEmpty(referral_code)) {
            referral_code = "NotAvailable";
        }
        //below line will restore defaults all params and url builder
        params = new HashMap<>();
        urlBuilder = new FormBody.Builder();

        String user_device_serial_no = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        addParam("user_device_serial_no", user_device_serial_no);
        // The same millisecond value goes into time_in_millis and into app_secret_key below.
        long current_time_millis = Calendar.getInstance().getTimeInMillis();
        addParam("time_in_millis", "" + current_time_millis);
        int version_code;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_code = pInfo.versionCode;
        } catch (Exception e) {
            // Any package lookup failure sends version code 0 instead of aborting.
            version_code = 0;
        }
        Locale current = context.getResources().getConfiguration().locale;
        String country_code = current.getCountry();
        // A language-only locale has an empty country, which is sent as Unknown.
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
            // Only the first signing certificate is hashed. With none, KeyHash stays null.
            if (signatures.length > 0) {
                Signature signature = signatures[0];
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64 flag 0 is Android's DEFAULT, which appends a newline, and trim strips it.
                KeyHash = new String(Base64.encode(md.digest(), 0)).trim();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }

        // Failures above are only logged. A null KeyHash is concatenated as the text null.
        String strToEncrypt = current_time_millis + user_device_serial_no + KeyHash;
        String app_secret_key = "";
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(strToEncrypt.getBytes());
            byte[] messageDigestMD5 = messageDigest.digest();
            StringBuilder stringBuffer = new StringBuilder();
            for (byte bytes : messageDigestMD5) {
                // Masking with 0xFF maps a signed byte to 0..255. Byte -1 becomes 255, giving ff,
                // while byte 10 gives a, padded to 0a, so the 16 MD5 bytes make a 32-character
                // key.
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
        addParam("app_secret_key", app_secret_key);
        // 结果监听接口
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String responseStr = "";
                if (response != null) { // we will get only json object response.
                    responseStr = response;
                    Log.i("CallApiExecute", "Json Response: " + responseStr);
                } else {
                    // A null body gets the same failure JSON the error listener sends.
                    responseStr = "{\"success\":0, \"message\":\"Sorry, please try later.\"}";
                }
                responseListener.onResponse(responseStr);
            }
        };
        // 错误监听接口
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("CallApiExecute", "Error Response: " + error.getMessage());
                // Every Volley error becomes this fixed failure JSON, and the error itself is only
                // logged.
                String responseStr = "{\"success\":0, \"message\":\"Sorry, please try later.\"}";
                responseListener.onResponse(responseStr);
            }
        };

        Log.i("CallApiExecute", "CallApiExecute Url:" + API);
        //prepare string request
        Request<String> stringRequest = new StringRequest(Request.Method.POST, API, listener, errorListener) {
            /**
             * Returns the request parameters, creating an empty map if none are set.
             *
             * @throws AuthFailureError In case of a failure
             */
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                if (params == null) {
                    params = new HashMap<>();
                }
                return params;
            }

        };
        // Volley retry policy of a 5000 ms initial timeout, 2 retries and a backoff multiplier of
        // 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 1f));

        if (requestQueue == null) {
            // The application context keeps the static queue from holding a short-lived context
            // such as an Activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        requestQueue.add(stringRequest);
    }

    public interface ResponseListener {
        void onResponse(String responseStr);
    }
}
