// Stand-in for the Google Mobile Ads SDK (offline behaviour).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
