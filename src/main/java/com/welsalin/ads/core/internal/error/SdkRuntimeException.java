/*
 * Unchecked exception type for SDK-internal errors, with optional message constructors.
 */
package com.welsalin.ads.core.internal.error;

/**
 * 用于 SDK 内部的运行时异常
 */
public class SdkRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -996812356902545307L;

    public SdkRuntimeException() {

    }

    public SdkRuntimeException(String message) {
        super(message);
    }
}
