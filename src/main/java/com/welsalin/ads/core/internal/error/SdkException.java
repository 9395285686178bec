/*
 * Checked exception type for SDK-internal errors, with optional message constructors.
 */
package com.welsalin.ads.core.internal.error;

/**
 * 用于 SDK 内部的检查异常
 */
public class SdkException extends Exception {
    private static final long serialVersionUID = -996812356902545308L;

    public SdkException() {

    }

    public SdkException(String message) {
        super(message);
    }
}
