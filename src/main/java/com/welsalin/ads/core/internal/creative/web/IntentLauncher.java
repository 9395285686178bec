/*
 * Launches activities for URIs and intents, falling back when no activity on the device resolves
 * them. openUri launches a resolvable intent directly. Otherwise, when the scheme has an entry in
 * schemeTemplates and the URI has a query, it formats that template with the query and opens the
 * result. openIntent falls back to a URL taken from an intent extra, or to a URI built from the
 * intent's package, and sends that back through openUri, so the two methods call each other. Every
 * launch from a non-Activity context adds FLAG_ACTIVITY_NEW_TASK, and launch failures are printed
 * and logged rather than thrown.
 */
package com.welsalin.ads.core.internal.creative.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IntentLauncher {
    private static final String tag = StringDecoder.decode("");

    /**
     * Maps a scheme to a String.format template. It is unmodifiable after static initialisation,
     * so lookups need no locking.
     */
    private static final Map<String, String> schemeTemplates;

    static {
        Map<String, String> templates = new HashMap<String, String>();
        templates.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        templates.put(StringDecoder.decode(""),
                StringDecoder.decode(""));
        schemeTemplates = Collections.unmodifiableMap(templates);
    }

    /**
     * 打开URI
     * @param context   上下文
     * @param uri       待打开uri
     * @param intentName    intent名称
     */
    public static void launchUri(@NonNull Context context, @NonNull Uri uri, @Nullable String intentName) {
        // noinspection ConstantConditions
        Intent intent = new Intent(StringDecoder.decode(""), uri);

        // Android refuses startActivity from a non-Activity context unless the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (Exception | Error e) { // including ActivityNotFoundException
            e.printStackTrace();
            LogUtil.d(tag,intentName);
        }
    }

    /**
     * 打开intent
     * @param context   上下文
     * @param intent    intent
     * @param intentName    intent名称
     */
    public static void launchIntent(@NonNull final Context context, @NonNull final Intent intent, @Nullable final String intentName) {
        // Delegates to startIntent. The name is logged only for an Exception that escapes it.
        try {
            startIntent(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(tag, intentName);
        }
    }

    /**
     * The caller's intent is changed in place by the added flag.
     */
    public static void startIntent(@NonNull Context context, @NonNull Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
        } catch (Exception | Error e) { // including ActivityNotFoundException
            e.printStackTrace();
        }
    }

    /**
     * Returns true when at least one activity resolves the intent. With flags 0, activities
     * without the DEFAULT category also count. A NullPointerException during the query reports
     * false.
     */
    public static boolean canHandle(@NonNull Context context, @NonNull Intent intent) {
        boolean canHandle = false;
        try {
            canHandle = !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
        }
        return canHandle;
    }

    // 打开URI，无法直接处理时按scheme模板转换后再打开
    public static void openUri(@NonNull Context context, @NonNull Uri uri) {
        //noinspection ConstantConditions
        Intent intent = new Intent(StringDecoder.decode(""), uri);
        // Resolvable intents open directly. An unresolvable intent whose scheme has a template and
        // whose data has a non-empty query is rewritten. Everything else is only logged.
        if
        (canHandle(context, intent)) {
            openIntent(context, intent);
        }else if(schemeTemplates.containsKey(intent.getScheme()) && intent.getData() != null && !TextUtils.isEmpty(intent.getData().getQuery()) )
        {
            String template = schemeTemplates.get(intent.getScheme());
            // The whole query string replaces the template's format argument. Example: a query of
            // "id=7" is substituted into the template, and the result is parsed as the new
            // intent's data.
            String deeplink = String.format(template, intent.getData().getQuery());
            intent = new Intent(StringDecoder.decode(""), Uri.parse(deeplink));
            openIntent(context, intent);
        }else {
            // can't handle
            LogUtil.d(tag, StringDecoder.decode("") + uri + StringDecoder.decode(""));
        }
    }

    /**
     * addFlags ORs bits, so adding NEW_TASK here and again in startIntent has the same effect as
     * adding it once.
     */
    public static void openIntent(@NonNull final Context context, @NonNull final Intent intent) {
        if (canHandle(context, intent)) {
            String intentName = StringDecoder.decode("") + intent;
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            launchIntent(context, intent, intentName);
        } else {
            // A fallback URL given as a string extra takes priority over the package-based
            // fallback.
            String fallbackUrl = intent.getStringExtra(StringDecoder.decode(""));
            if (TextUtils.isEmpty(fallbackUrl)) {
                // 没有回退地址时，按包名构造回退URI
                if (!schemeTemplates.containsKey(intent.getScheme())) {
                    Uri fallbackUri = getFallbackUri(intent);
                    openUri(context, fallbackUri);
                } else {
                    LogUtil.d(tag, StringDecoder.decode("") + intent.toString());
                }
            } else {
                Uri uri = Uri.parse(fallbackUrl);
                String scheme = uri.getScheme();
                openUri(context, uri);
            }
        }
    }

    @NonNull
    public static Uri getFallbackUri(@NonNull Intent intent) {
        String pack = intent.getPackage();
        //noinspection ConstantConditions
        return Uri.parse(StringDecoder.decode("") + pack);
    }
}
