/*
 * Applies device info to the SDK core, then asks Google Play services for the App Set ID
 * asynchronously if that library is present.
 */
package com.applovin.impl;

import android.content.Context;

import com.google.android.gms.appset.AppSet;

public abstract class AppSetIdLoader
{

    private static void fetchAppSetId(Context context)
    {
        com.applovin.impl.sdk.SdkCore.applyDeviceInfo(DeviceInfoProvider.fetch(context));
        // Device info is already applied even when the library is absent and this returns early.
        if (!ReflectionUtils.isClassPresent("com.google.android.gms.appset.AppSet"))
        {
            return;
        }
        try
        {
            AppSet.getClient(context).getAppSetIdInfo().addOnSuccessListener(new AppSetIdListener());
            return;
        }
        catch (Throwable e)
        {
            // Failures of the App Set API are ignored
            return;
        }
    }

    public static void requestAppSetId(Context context)
    {
        fetchAppSetId(context);
    }

    /**
     * Runs on a new thread so the caller is not blocked.
     */
    public static void startInit(Context context)
    {
        (new Thread(new ContextTask(context, 6))).start();
    }
}
