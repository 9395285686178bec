/*
 * Sorts a clicked URI into a kind by its scheme and opens it. matches compares the scheme
 * case-insensitively, and handle launches through IntentLauncher. APP_LINK, MAILTO and TEL use the
 * shared handle, which passes the URI and its string to launchUri. INTENT parses an intent,
 * DEEP_LINK opens the URI directly and UNKNOWN throws.
 */
package com.welsalin.ads.core.internal.creative.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 点击 URL 的类别：各自识别自己的 scheme，并交给 IntentLauncher 打开
 */
public enum UrlResult {
    // intent://...#Intent;...;end
    INTENT {
        @Override
        public boolean matches(Uri uri) {
            return "intent".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void handle(UrlOpener opener, Context context, Uri uri) throws Exception {
            // A malformed intent URI makes parseUri throw URISyntaxException, which reaches the
            // caller.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            IntentLauncher.openIntent(context, intent);
        }
    },
    // an app's own scheme
    DEEP_LINK {
        @Override
        public boolean matches(Uri uri) {
            String scheme = uri.getScheme();
            if (TextUtils.isEmpty(scheme)) {
                return false;
            }
            for (UrlResult other : values()) {
                if (other != this && other != UNKNOWN && other.matches(uri)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void handle(UrlOpener opener, Context context, Uri uri) throws Exception {
            IntentLauncher.openUri(context, uri);
        }
    },
    // a web link, opened by the app or browser that claims it
    APP_LINK {
        @Override
        public boolean matches(Uri uri) {
            return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
        }
    },
    MAILTO {
        @Override
        public boolean matches(Uri uri) {
            return "mailto".equalsIgnoreCase(uri.getScheme());
        }
    },
    TEL {
        @Override
        public boolean matches(Uri uri) {
            return "tel".equalsIgnoreCase(uri.getScheme());
        }
    },
    UNKNOWN {
        @Override
        public boolean matches(Uri uri) {
            return false;
        }

        @Override
        public void handle(UrlOpener opener, Context context, Uri uri) throws Exception {
            // No kind can open this URI, so the caller gets an exception instead.
            throw new Exception("unhandled url " + uri);
        }
    };

    public abstract boolean matches(Uri uri);

    public void handle(UrlOpener opener, Context context, Uri uri) throws Exception {
        IntentLauncher.launchUri(context, uri, uri.toString());
    }
}
