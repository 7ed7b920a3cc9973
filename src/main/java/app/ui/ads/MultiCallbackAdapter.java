package app.ui.ads;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.WellaFen.DarkWallpaper.AmoldWallpaper.UI.SplashActivity;
import com.applovin.impl.ss;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * One adapter for several callback interfaces; target's type depends on which method is called,
 * and a mismatch throws ClassCastException.
 */
public final class MultiCallbackAdapter implements events.EventHub.Listener, sync.SyncGuard.Section, store.EventStore.Mapper, deps.Provider, deferred.Deferred.Handler, SuccessContinuation {
    public final Object target;

    public MultiCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public void onEvent(String str, Bundle bundle) {
        ((relay.EventRelay) this.target).logger.logEvent(str, bundle);
    }

    @Override
    public Object execute() {
        return ((store.StoreAction) this.target).perform();
    }

    @Override
    public Object apply(Object remoteConfigData) {
        // Target is the caller's map, filled in place; the return value is always null.
        Map map = (Map) this.target;
        Cursor cursor = (Cursor) remoteConfigData;
        codec.Format format = store.EventStore.DEFAULT_FORMAT;
        // group the rows' key/value pairs by the id in the first column
        while (cursor.moveToNext()) {
            // Boxed to a Long key, so rows with the same id share one set.
            long j = cursor.getLong(0);
            Set set = (Set) map.get(j);
            // An empty cursor leaves the map unchanged.
            if (set == null) {
                set = new HashSet<>();
                map.put(j, set);
            }
            set.add(new store.EventStore.Entry(cursor.getString(1), cursor.getString(2), null));
        }
        return null;
    }

    /**
     * Proceeds even when formError is set; the logs only record the consent state at the time.
     */
    public void onConsentInfoUpdateFailure(FormError formError) {
        final SplashActivity splashActivity = (SplashActivity) this.target;
        SplashActivity splashActivity2 = SplashActivity.instance;
        Objects.requireNonNull(splashActivity);
        if (formError != null) {
            Log.i("ConsentMsg", "ConsentMsg::::: Error != null");
        } else {
            Log.i("ConsentMsg", "ConsentMsg::::: Error == null");
        }
        Log.i("ConsentMsg", "ConsentMsg::::: CanRequestAds1 : " + splashActivity.consentManager.canRequestAds());
        Log.i("ConsentMsg", "ConsentMsg::::: Form Available : " + splashActivity.consentManager.consentInformation.isConsentFormAvailable());
        Log.i("ConsentMsg", "ConsentMsg::::: PrivacyOptionsRequired : " + (splashActivity.consentManager.consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED));
        // A finishing splash neither logs nor proceeds, so no remote config fetch starts for a
        // closed screen.
        if (!splashActivity.isFinishing()) {
            tracking.Analytics.logEvent("ConsentManager", "Action", "ConsentFormAvailable_" + splashActivity.consentManager.consentInformation.isConsentFormAvailable());
            tracking.Analytics.logEvent("ConsentManager", "Action", "RequestAdsInCallBack_" + splashActivity.consentManager.canRequestAds());
            splashActivity.runOnUiThread(new ConsentProceedTask(splashActivity));
        }
    }

    @Override
    public void registerRemoteConfigSubscriber(deferred.Source source) {
        rollouts.RolloutsSubscriber subscriber = (rollouts.RolloutsSubscriber) this.target;
        ((subscribers.SubscriberRegistry) source.get()).register("firebase", subscriber);
        // Level 3 is Log.DEBUG; the message is written only when that tag allows debug output.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registering RemoteConfig Rollouts subscriber", null);
        }
    }

    @Override
    public Task then(Object obj) {
        config.ConfigLoader loader = (config.ConfigLoader) this.target;
        Void unused = (Void) obj;
        // Both caches start loading together.
        Task<configdata.ConfigSnapshot> task = loader.primaryCache.load();
        Task<configdata.ConfigSnapshot> task1 = loader.secondaryCache.load();
        // whenAllComplete waits for both even if one fails, and the continuation runs on the
        // loader's executor.
        return Tasks.whenAllComplete(task, task1).continueWithTask(loader.executor, new ss(loader, task, task1, 8));
    }
}
