/*
 * Keeps one logger per Product, each with its own debug switch. Info and debug messages print only
 * when that switch is on; errors always print.
 */
package com.welsalin.ads.dataflyer.device;

import android.util.Log;

import com.welsalin.ads.dataflyer.sdkapi.Product;

import java.util.EnumMap;
import java.util.Map;

public final class DataLogger {

    private static final Map<Product, DataLogger> loggers = new EnumMap<>(Product.class);

    /**
     * Off by default, which silences info and debug but not error.
     */
    public boolean debugEnabled;

    private DataLogger() {
    }

    /**
     * Created on the first request for a product and then reused. The static lock guards the
     * EnumMap.
     */
    public static synchronized DataLogger getInstance(Product product) {
        DataLogger logger = loggers.get(product);
        if (logger == null) {
            logger = new DataLogger();
            loggers.put(product, logger);
        }
        return logger;
    }

    public void info(String tag, String msg) {
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public void debug(String tag, String msg) {
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
