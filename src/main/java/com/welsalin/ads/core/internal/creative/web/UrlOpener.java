/*
 * Tries each UrlResult type in a set against a URL. The first type that matches and handles it
 * without throwing wins. The listener hears urlHandlingSucceeded at most once per instance, or
 * urlHandlingFailed naming the last type that threw, or UNKNOWN when none matched. Instances come
 * from Builder, whose defaults are the set {UNKNOWN} and no-op listeners, so the listener fields
 * are never null.
 */
package com.welsalin.ads.core.internal.creative.web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.EnumSet;

public class UrlOpener {
    private static final UrlHandlingListener noOpHandler = (
            new UrlHandlingListener() {
                @Override
                public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlResult urlResult) {}

                @Override
                public void urlHandlingFailed(@NonNull String url, @NonNull UrlResult urlResult) {}
            }
    );

    private static final LoadListener noOpLoadListener = (
            new LoadListener() {


                @Override
                public void onFinishLoad() {
                }

                @Override
                public void onFailLoad(int code, String errMsg) {

                }
            }
    );

    @NonNull private EnumSet<UrlResult> types;
    @NonNull private UrlHandlingListener handler;
    /**
     * Once set to true, later successful opens on the same instance return true without notifying
     * the handler.
     */
    private boolean handled;
    private LoadListener loadListener;

    /**
     * EnumSet iterates in the enum's declaration order, not in the order listed here, and that
     * order decides which matching type is tried first.
     */
    public static final EnumSet<UrlResult> defaultTypes = EnumSet.of(
            UrlResult.INTENT,   //意图动作
            UrlResult.DEEP_LINK,//深链
            UrlResult.APP_LINK, //应用链接
            UrlResult.MAILTO,
            UrlResult.TEL);

    public interface UrlHandlingListener {
        void urlHandlingSucceeded(@NonNull String url, @NonNull UrlResult urlResult);
        void urlHandlingFailed(@NonNull String url, @NonNull UrlResult urlResult);
    }
     public interface LoadListener {
        void onFinishLoad();
        void onFailLoad(int code, String errMsg);

     }


    private UrlOpener(@NonNull EnumSet<UrlResult> types,
                      @NonNull UrlHandlingListener handler, LoadListener loadListener) {
        // Copying the set means later changes to the caller's set do not alter this opener.
        this.types = EnumSet.copyOf(types);
        this.handler = handler;
        this.handled = false;
        this.loadListener = loadListener;
    }

    public static class Builder {
        @NonNull private EnumSet<UrlResult> types = EnumSet.of(UrlResult.UNKNOWN);
        @NonNull private UrlHandlingListener handler = noOpHandler;
        @NonNull private LoadListener loadListener = noOpLoadListener;


        public Builder setTypes(@NonNull EnumSet<UrlResult> types) {
            this.types = EnumSet.copyOf(types);
            return this;
        }

        public Builder setHandler(@NonNull UrlHandlingListener handler) {
            this.handler = handler;
            return this;
        }

        public UrlOpener build() {
            return new UrlOpener(this.types, this.handler, this.loadListener);
        }
    }


    public boolean open(@NonNull Context context, @NonNull String url) {
        // Null or empty input fails with type UNKNOWN, because fail maps a null type to UNKNOWN.
        if (TextUtils.isEmpty(url)) {
            fail(url, null, StringDecoder.decode(""), null);
            return false;
        }
        UrlResult urlResult = UrlResult.UNKNOWN;
        Uri uri = Uri.parse(url);
        // Each handler receives this opener so that it can reach getLoadListener. Example: if two
        // types match and the first one throws, the second still gets a chance, and on success the
        // opener returns true and reports the second type.
        for (UrlResult result : types) {
            if (result.matches(uri)) {
                try {
                    result.handle(this, context, uri);
                    if (!handled){
                        handler.urlHandlingSucceeded(uri.toString(), result);
                        handled = true;
                    }
                    return true;
                } catch(Exception | Error e) {

                    LogUtil.d(StringDecoder.decode(""), e.getMessage());
                    // Only the last type that threw is kept for the failure report.
                    urlResult = result;
                }
            }
        }
        fail(url, urlResult, StringDecoder.decode("") + url, null);
        return false;
    }

    private void fail(@Nullable String url, @Nullable UrlResult resultType,
                      @NonNull String logString, @Nullable Throwable throwable) {
        if (resultType == null) {
            resultType = UrlResult.UNKNOWN;
        }

        if (throwable != null) {

            LogUtil.d(StringDecoder.decode(""), throwable.getMessage());
        }
        handler.urlHandlingFailed(url, resultType);
    }

     /**
      * This accessor is package-private, for use by UrlResult handlers.
      */
     LoadListener getLoadListener() {
        return loadListener;
    }

}
