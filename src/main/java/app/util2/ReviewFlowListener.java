package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import app.analytics.Analytics;
import app.common.ViewInflater;
import app.prefs.PrefsHelper;

/**
 * Handles the review-info request. On success it launches the review flow and attaches the result
 * listeners; otherwise it logs a FailToOpen event.
 */
public final class ReviewFlowListener implements OnCompleteListener {
    public final l8.c_2 reviewManager;
    public final Activity activity;
    public final PrefsHelper prefs;

    @Override
    public final void onComplete(Task task) {
        l8.c_2 reviewManager = this.reviewManager;
        Activity activity = this.activity;
        PrefsHelper prefs = this.prefs;

        if (task.isSuccessful()) {
            Log.i("ReviewManager", "ReviewManager :: onSuccess");
            l8.b_2 reviewInfo = (l8.b_2) task.getResult();
            l8.g_2 _reviewManager = (l8.g_2) reviewManager;
            Task task1;
            // When d() is true, no flow is launched. An already-completed task is used instead, so
            // the same three listeners still run.
            if (reviewInfo.d()) {
                task1 = Tasks.forResult((Object) null);
            } else {
                // Launch the review flow through Play Core's dialog wrapper
                Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
                intent.putExtra("confirmation_intent", reviewInfo.c());
                intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
                TaskCompletionSource source = new TaskCompletionSource();
                // The receiver is given source, and task1 is that source's task, so the listeners
                // attach to whatever completes it.
                intent.putExtra("result_receiver", new l8.f_2(_reviewManager.b, source));
                activity.startActivity(intent);
                task1 = source.getTask();
            }
            task1.addOnCompleteListener(ViewInflater.completeListener);
            task1.addOnFailureListener(new ReviewFailureListener());
            // On success the listener stores key_set_review as "true".
            task1.addOnSuccessListener(new ReviewSuccessListener(prefs));
        } else {
            Analytics.logEvent("ReviewManager", "Action", "FailToOpen");
            Log.i("ReviewManager", "ReviewManager :: onFail");
        }
    }

    public ReviewFlowListener(l8.c_2 reviewManager, Activity activity, PrefsHelper prefs) {
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.prefs = prefs;
    }
}
