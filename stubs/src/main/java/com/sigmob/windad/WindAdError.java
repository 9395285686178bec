// Stand-in for the Sigmob ad SDK's errors.
package com.sigmob.windad;

public enum WindAdError {
    ERROR_SIGMOB_NETWORK("network error"),
    ERROR_SIGMOB_AD_TIME_OUT("ad request timed out"),
    ERROR_SIGMOB_SPLASH_TIMEOUT("splash timed out"),
    ERROR_SIGMOB_NOT_INIT("SDK not started"),
    ERROR_SIGMOB_PLACEMENT_ID_EMPTY("placement id is empty"),
    ERROR_SIGMOB_NOT_READY("no ad is ready");

    /**
     * Only a message here; Sigmob's errors also carry a code.
     */
    private final String message;

    WindAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return name() + ": " + message;
    }
}
