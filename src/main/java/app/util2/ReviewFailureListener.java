/*
 * Final stage when launching the in-app review flow fails: logs a FailToReview analytics event and
 * a message, then prints the stack trace.
 */
package app.util2;

import android.util.Log;

import analytics.Analytics;

import com.google.android.gms.tasks.OnFailureListener;

public class ReviewFailureListener implements OnFailureListener {

    @Override
    public void onFailure(Exception exception) {
        Analytics.logEvent("ReviewManager", "Action", "FailToReview");
        Log.i("ReviewManager", "ReviewManager :: onFailure Exception");
        exception.printStackTrace();
    }
}
