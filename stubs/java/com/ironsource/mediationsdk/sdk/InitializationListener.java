// Stand-in for the ironSource mediation SDK (offline behaviour).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
