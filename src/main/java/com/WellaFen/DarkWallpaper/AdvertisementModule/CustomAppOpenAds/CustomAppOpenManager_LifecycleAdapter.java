package com.WellaFen.DarkWallpaper.AdvertisementModule.CustomAppOpenAds;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import lifecycle.MethodCallsLogger;

import java.util.Map;

/**
 * Routes ON_START to manager.onStart(). Other events are ignored.
 */
public class CustomAppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  public final CustomAppOpenManager manager;

  public CustomAppOpenManager_LifecycleAdapter(CustomAppOpenManager manager) {
    this.manager = manager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // onAny dispatches return at once, as the manager has no ON_ANY handler.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      if (hasLogger) {
        // Records the call and skips it when onStart was already dispatched
        Integer calledMask = (Integer) ((Map) logger.calledMethods).get("onStart");
        int mask = calledMask != null ? calledMask : 0;
        boolean alreadyCalled = (mask & 1) != 0;
        ((Map) logger.calledMethods).put("onStart", mask | 1);
        if (alreadyCalled) {
          return;
        }
      }
      manager.onStart();
    }
  }
}
