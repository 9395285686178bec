/*
 * Turns a layout given by name into a NativeAdLayout at runtime. A name ending in a fixed suffix
 * is looked up as an Android layout resource in the app's own package. Any other name is loaded as
 * a class that implements INativeAdLayoutView and is built through its Context constructor. An
 * InteractiveArea set beforehand is attached to the result.
 */
package com.welsalin.ads.core.api.ad.nativead.layout;

import android.content.Context;

import com.welsalin.ads.StringDecoder;

public class UnityNativeAdLayout {
    private String layoutName;
    private InteractiveArea interactiveArea;

    public UnityNativeAdLayout(String layoutName) {
        this.layoutName = layoutName;
    }

    public void setInteractiveArea(InteractiveArea interactiveArea) {
        this.interactiveArea = interactiveArea;
    }

    public NativeAdLayout toNativeAdLayout(Context context) {
        NativeAdLayout nativeAdLayout = null;
        if (layoutName.endsWith(StringDecoder.decode(""))) {
            // replace removes every occurrence of the suffix, not only the trailing one.
            // getIdentifier returns 0 when no resource matches, and that value is passed to the
            // builder as is.
            String strippedLayoutName = layoutName.replace(StringDecoder.decode(""), "");
            int layoutId = context.getResources().getIdentifier(strippedLayoutName, StringDecoder.decode(""), context.getPackageName());
            nativeAdLayout = NativeAdLayout.Builder().setLayoutIdWithDefaultViewId(layoutId).build();
        } else {
            INativeAdLayoutView layoutView = null;
            try {
                // The class needs a public constructor taking one Context and must implement
                // INativeAdLayoutView. Any failure, including a ClassCastException or an Error, is
                // printed and leaves the result null.
                Class<?> internalLayoutClass = Class.forName(layoutName);
                if (internalLayoutClass != null) {
                    layoutView = (INativeAdLayoutView) internalLayoutClass.getConstructor(Context.class).newInstance(context);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }

            if (layoutView != null) {
                nativeAdLayout = NativeAdLayout.Builder().setLayout(layoutView).build();
            }
        }

        if (nativeAdLayout != null && interactiveArea != null) {
            nativeAdLayout.setInteractiveArea(interactiveArea);
        }

        return nativeAdLayout;
    }

    @Override
    public String toString() {
        String description = "";
        if (layoutName != null) description += layoutName;
        if (interactiveArea != null) description += StringDecoder.decode("") + interactiveArea.toString();
        return description;
    }
}
