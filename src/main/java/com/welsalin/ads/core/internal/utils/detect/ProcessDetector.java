package com.welsalin.ads.core.internal.utils.detect;

import android.text.TextUtils;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class ProcessDetector {

    private static final String tag = "";

    public static boolean checkDuplicateProcess() {

        String pid = getPidFromProcess();

        if (TextUtils.isEmpty(pid)) {
            return false;
        }

        String commandOutput = runShellCommand(StringDecoder.decode(""));

        if (commandOutput == null || commandOutput.isEmpty()) {
            return false;
        }

        String[] lines = commandOutput.split("\n");

        if (lines == null || lines.length <= 0) {
            return false;
        }

        int matchCount = 0;

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains(pid)) {
                String lastField = lines[i].substring(lines[i].lastIndexOf(" ") <= 0 ? 0 : lines[i].lastIndexOf(" ") + 1, lines[i].length());
                File file = new File(String.format(StringDecoder.decode(""), lastField, Locale.getDefault()));
                if (file.exists()) {
                    matchCount++;
                }
            }
        }

        return matchCount > 1;

    }

    private static String runShellCommand(String cmd) {

        String result = null;
        Process process = null;

        BufferedOutputStream bufOut = null;
        BufferedInputStream bufIn = null;

        try {
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));

            bufOut = new BufferedOutputStream(process.getOutputStream());
            bufIn = new BufferedInputStream(process.getInputStream());

            bufOut.write(cmd.getBytes());
            bufOut.write('\n');
            bufOut.flush();
            bufOut.close();

            process.waitFor();

            result = readStream(bufIn);
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        } finally {

            try {
                if (bufOut != null) {
                    bufOut.close();
                }
            } catch (IOException e) {
                LogUtil.e(tag, StringDecoder.decode(""));
            }

            try {
                if (bufIn != null) {
                    bufIn.close();
                }
            } catch (IOException e) {
                LogUtil.e(tag, StringDecoder.decode(""));
            }

            if (process != null) {
                process.destroy();
            }

        }

        return result;
    }

    private static String readStream(BufferedInputStream bufferedInputStream) {
        if (bufferedInputStream == null) {
            return "";
        }
        StringBuilder normalstringBuffer = new StringBuilder();
        byte[] buffer = new byte[512];
        int count;

        try {
            while ((count = bufferedInputStream.read(buffer)) > 0) {
                normalstringBuffer.append(new String(buffer, 0, count));
                if (count < 512)
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }

        return normalstringBuffer.toString();
    }

    private static String getPidFromProcess() {
        String pid = null;
        String command = StringDecoder.decode("");

        String commandOutput = runShellCommand(command);

        if (commandOutput == null || commandOutput.length() == 0) {
            return null;
        }

        int startIndex = commandOutput.lastIndexOf(StringDecoder.decode(""));
        int endIndex = commandOutput.lastIndexOf(StringDecoder.decode(""));

        if (startIndex < 0) {
            return null;
        }

        if (endIndex <= 0) {
            endIndex = commandOutput.length();
        }

        String pidLine = commandOutput.substring(startIndex + 4, endIndex);

        try {
            pidLine = pidLine.replaceAll("\n", "");
            boolean isNumeric = isNumeric(pidLine);

            if (isNumeric) {
                int processID = Integer.valueOf(pidLine);
                String prefixStr = StringDecoder.decode("");
                pid = String.format(prefixStr, processID - 10000);
            }

        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }

        return pid;
    }

    private static boolean isNumeric(String str) {

        if (str == null || str.length() == 0) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }

        return true;

    }

}
