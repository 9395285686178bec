/*
 * Static view helpers: unique view ids with a counter fallback before API 17, detaching a view
 * from its parent, finding a content view, and creating a view by inflating a named layout or by
 * building a View class named in a string. getTopmostView prefers the Activity's content view and
 * falls back to the content view, or top view, of the given view's own hierarchy.
 */
package com.welsalin.ads.core.api.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.welsalin.ads.StringDecoder;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

public class ViewUtil {
    private static final String logTag = StringDecoder.decode("");
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    /**
     * From API 17 the platform generator is used; the local counter serves only older versions.
     */
    public static int generateViewIdCompat() {
        int viewId;
        if (Build.VERSION.SDK_INT >= 17) {
            viewId = View.generateViewId();
        } else {
            viewId = nextViewId();
        }
        return viewId;
    }

    /**
     * Lock-free: it reads the counter, computes the next value and retries if another thread
     * changed the counter in between. It returns the value read, so the first call gives 1 and
     * stores 2; when the counter holds 16777215, that id is returned and the counter wraps to 1.
     */
    private static int nextViewId() {
        int next;
        int viewId;
        do {
            next = viewIdCounter.get();
            viewId = next + 1;
            if (viewId > 16777215) {
                viewId = 1;
            }
        } while (!viewIdCounter.compareAndSet(next, viewId));

        return next;
    }

    /**
     * Does nothing for a null view, a view without a parent, or a parent that is not a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(view);
            }
        }
    }

    /**
     * 优先返回 Activity 的内容 View，没有时返回 View 所在窗口的内容 View
     */
    @Nullable
    public static View getTopmostView(@Nullable Context context, @Nullable View actionView) {
        // Both lookups run even when the first succeeds, so a detached actionView still gets
        // logged.
        View contentView = findActivityContentView(context);
        View rootContentView = findRootContentView(actionView);

        return contentView == null ? rootContentView : contentView;
    }

    @Nullable
    private static View findActivityContentView(@Nullable Context context) {
        // A context that is not an Activity, such as an application context, gives null here.
        if (!(context instanceof Activity)) {
            return null;
        }

        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return null;
        }

        View topView = window.getDecorView();
        return topView.findViewById(android.R.id.content);
    }

    @Nullable
    private static View findRootContentView(@Nullable View actionView) {
        if (actionView == null) {
            return null;
        }

        // A detached view only triggers a debug log; the lookup goes on from its current root,
        // which for a detached view is the top of its own subtree.
        if (!ViewCompat.isAttachedToWindow(actionView)) {
            LogUtil.d(logTag, StringDecoder.decode(""));
        }

        View top = actionView.getRootView();
        if (top == null) {
            return null;
        }

        // Prefers the android.R.id.content view under the root and falls back to the root itself.
        View contentView = top.findViewById(android.R.id.content);
        if (contentView != null) {
            return contentView;
        }

        return top;
    }

    public static View createViewFromXmlOrClass(Context context, String classNameOrXml) {
        // A null context or an empty name returns null without trying either path.
        if (context == null || TextUtils.isEmpty(classNameOrXml)) {
            return null;
        }

        View view = null;

        try {
            // The name's suffix decides between layout inflation and class instantiation; that
            // suffix is stripped to get the layout resource name.
            if (classNameOrXml.endsWith(StringDecoder.decode(""))) {
                String resourceName = classNameOrXml.replace(StringDecoder.decode(""), "");
                // getIdentifier gives 0 for an unknown layout; inflate then throws, and the catch
                // turns that into a null result.
                int viewResId = context.getResources().getIdentifier(resourceName, StringDecoder.decode(""), context.getPackageName());
                LayoutInflater inflater = LayoutInflater.from(context);

                // Inflated without a parent, so the root layout params in the XML are not applied.
                view = inflater.inflate(viewResId, null);
            } else {
                Class<?> viewCls = Class.forName(classNameOrXml);
                // Needs a public constructor whose only parameter is a Context; otherwise
                // getConstructor throws and null is returned.
                Constructor<?> constructor = viewCls.getConstructor(Context.class);
                view = (View) constructor.newInstance(context);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return view;
    }
}
