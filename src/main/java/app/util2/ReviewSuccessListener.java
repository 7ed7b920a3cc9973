/*
 * Final stage after a launched review flow succeeds: logs a Success analytics event and stores
 * key_set_review as "true", the same flag requestInAppReview sets when it opens the store instead.
 */
package app.util2;

import android.util.Log;

import analytics.Analytics;
import prefs.PrefsHelper;

import com.google.android.gms.tasks.OnSuccessListener;

public class ReviewSuccessListener implements OnSuccessListener {

    public final PrefsHelper prefs;

    public ReviewSuccessListener(PrefsHelper prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onSuccess(Object result) {
        Analytics.logEvent("ReviewManager", "Action", "Success");
        prefs.preferences.edit().putString("key_set_review", "true").commit();
        Log.i("ReviewManager", "ReviewManager :: onSuccess");
    }
}
