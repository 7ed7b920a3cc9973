/*
 * Routes lifecycle events from the androidx lifecycle to CustomAppOpenManager. Only ON_START is
 * forwarded, to onStart. When a MethodCallsLogger is given, it must approve the call before
 * onStart runs.
 */
package com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class CustomAppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  public final CustomAppOpenManager manager;

  public CustomAppOpenManager_LifecycleAdapter(CustomAppOpenManager manager) {
    this.manager = manager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The manager has no ON_ANY handler, so the onAny pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // The logger records the call and refuses it when onStart was already dispatched
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        manager.onStart();
      }
    }
  }
}
