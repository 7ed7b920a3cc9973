// Stand-in for the ironSource mediation SDK (offline behaviour).
package com.ironsource.mediationsdk.logger;

/**
 * Unlike the ironSource class, this stub has no getErrorCode or getErrorMessage, so its fields are
 * read only through toString.
 */
public class IronSourceError {
    public static final int ERROR_NO_INTERNET_CONNECTION = 520;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
