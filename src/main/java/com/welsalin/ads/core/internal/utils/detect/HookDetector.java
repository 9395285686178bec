package com.welsalin.ads.core.internal.utils.detect;

import android.content.Context;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;
import com.welsalin.ads.core.internal.utils.AppUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HookDetector {

    private static String tag = "";

    private static Boolean cachedResult = null;

    public static synchronized boolean isHooked(Context context) {
        if (cachedResult == null) {
            cachedResult = checkInstalledHookApps(context) || checkStackTrace(context) || checkProcessFile();
        }
        return cachedResult;
    }

    private static boolean checkInstalledHookApps(Context context) {
        try {
            List<String> packageNames = new ArrayList<String>();
            packageNames.add(StringDecoder.decode(""));
            packageNames.add(StringDecoder.decode(""));

            for (String packageName : packageNames) {
                if (AppUtil.hasInstalled(context, packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean checkStackTrace(Context context) {
        boolean detected = false;
        try {
            throw new Exception(StringDecoder.decode(""));
        } catch (Exception e) {
            int classMatchCount = 0;
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().equals(StringDecoder.decode(""))) {
                    classMatchCount++;
                    if (classMatchCount == 2) {
                        LogUtil.d(tag, StringDecoder.decode(""));
                        detected = true;
                    }
                }

                if (stackTraceElement.getClassName().equals(StringDecoder.decode("")) &&
                        stackTraceElement.getMethodName().equals(StringDecoder.decode(""))) {
                    LogUtil.d(tag, StringDecoder.decode(""));
                    detected = true;
                }

                if (stackTraceElement.getClassName().equals(StringDecoder.decode("")) &&
                        stackTraceElement.getMethodName().equals(StringDecoder.decode(""))) {
                    LogUtil.d(tag, StringDecoder.decode(""));
                    detected = true;
                }

                if (stackTraceElement.getClassName().equals(StringDecoder.decode("")) &&
                        stackTraceElement.getMethodName().equals(StringDecoder.decode(""))) {
                    LogUtil.d(tag, StringDecoder.decode(""));
                    detected = true;
                }
            }
        }
        return detected;
    }

    private static boolean checkProcessFile() {
        boolean detected = false;
        try {
            Set<String> entries = new HashSet<String>();
            String filePath = StringDecoder.decode("") + android.os.Process.myPid() + StringDecoder.decode("");
            BufferedReader reader = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.endsWith(StringDecoder.decode("")) || line.endsWith(StringDecoder.decode(""))) {
                    entries.add(line.substring(line.lastIndexOf(" ") + 1));
                }
            }

            for (String entry : entries) {
                if (entry.contains(StringDecoder.decode(""))) {
                    LogUtil.d(tag, StringDecoder.decode("") + entry);
                    detected = true;
                }

                if (entry.contains(StringDecoder.decode(""))) {
                    LogUtil.d(tag, StringDecoder.decode("") + entry);
                    detected = true;
                }
            }
            reader.close();

        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }

        return detected;
    }
}
