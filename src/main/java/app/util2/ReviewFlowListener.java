/*
 * Second stage of the in-app review started by requestInAppReview: when requestReviewFlow
 * completes, it either launches the review flow or logs the failure. It keeps the manager,
 * activity and preferences passed at construction for that launch.
 */
package app.util2;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import analytics.Analytics;
import prefs.PrefsHelper;

public final class ReviewFlowListener implements OnCompleteListener {
    public final ReviewManager reviewManager;
    public final Activity activity;
    public final PrefsHelper prefs;

    @Override
    public final void onComplete(Task task) {
        if (task.isSuccessful()) {
            Log.i("ReviewManager", "ReviewManager :: onSuccess");
            // The successful result is the ReviewInfo that launchReviewFlow needs; the returned
            // task reports to ReviewFailureListener or ReviewSuccessListener.
            Task task1 = reviewManager.launchReviewFlow(activity, (ReviewInfo) task.getResult());
            task1.addOnFailureListener(new ReviewFailureListener());
            task1.addOnSuccessListener(new ReviewSuccessListener(prefs));
        } else {
            Analytics.logEvent("ReviewManager", "Action", "FailToOpen");
            Log.i("ReviewManager", "ReviewManager :: onFail");
        }
    }

    public ReviewFlowListener(ReviewManager reviewManager, Activity activity, PrefsHelper prefs) {
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.prefs = prefs;
    }
}
