/*
 * Builds adapter wrappers by reflection: the line item's adapter class name is resolved to a
 * Class, kept in a static cache and instantiated through its (Context, ILineItem) constructor. Any
 * failure is printed and turns into a null result.
 */
package com.welsalin.ads.core.internal.cache;

import android.content.Context;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.model.ILineItem;
import com.welsalin.ads.core.internal.adconfig.model.AdLineItem;
import com.welsalin.ads.core.internal.base.BaseAdWrapper;

import java.util.HashMap;

public class AdFactory {

  /**
   * Only successful lookups are stored, so a name that fails is retried on every call.
   */
  private static HashMap<String, Class<?>> classCache = new HashMap<>();

  /**
   * Synchronized on the class, which also guards classCache since findClass is reached only from
   * here. Returns null when the class is not found, lacks the constructor, throws while
   * constructing or is not a BaseAdWrapper.
   */
  public static synchronized BaseAdWrapper createAd(Context context,

      AdLineItem adLineItem) {

    Class<?> adClass = findClass(adLineItem.getAdapterClassName());
    if (adClass != null) {
      try {
        return (BaseAdWrapper) adClass.getConstructor(Context.class, ILineItem.class)
            .newInstance(context, adLineItem);
      } catch (Exception | Error e) {
        e.printStackTrace();
      }
    }

    return null;
  }

  private static Class<?> findClass(String adMarkup) {
    Class<?> adClass = classCache.get(adMarkup);
    if (adClass == null) {
      try {
        // Class.forName is tried only for names with this prefix; other names leave adClass null.
        // A null name throws here and the exception is caught.
        if (adMarkup.startsWith(StringDecoder.decode(""))) {
          adClass = Class.forName(adMarkup);
        }
      } catch (Exception | Error e) {
        e.printStackTrace();
      }
      if (adClass != null) {
        classCache.put(adMarkup, adClass);
      }
    }
    return adClass;
  }
}
