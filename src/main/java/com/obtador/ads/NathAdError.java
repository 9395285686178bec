package com.obtador.ads;

/**
 * Why an ad failed to load: 1 invalid request, 2 network error, 3 no fill, 4 timeout, 0 internal
 * error.
 */
public class NathAdError {
    private final int code;
    private final String message;

    public NathAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
