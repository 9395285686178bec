package com.welsalin.ads.core.internal.utils.detect;

import android.os.Build;

import com.welsalin.ads.StringDecoder;
import com.welsalin.ads.core.api.utils.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootDetector {

    private static String tag = "";

    public static boolean isRooted() {
        if (checkBuildTags()) return true;
        if (checkKnownFile()) return true;
        if (checkKnownPaths()) return true;
        if (checkCommandResult()) return true;
        if (checkAlternateCommand()) return true;
        if (checkFileWriteRead()) return true;
        if (checkShellExitCode()) return true;

        return false;
    }

    private static boolean checkBuildTags() {
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(""))) {
            LogUtil.d(tag, StringDecoder.decode("") + buildTags);
            return true;
        }
        return false;
    }

    private static boolean checkKnownFile() {
        try {
            File file = new File(StringDecoder.decode(""));
            if (file.exists()) {
                LogUtil.d(tag, StringDecoder.decode(""));
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }
        return false;
    }

    private static boolean checkKnownPaths() {
        String[] paths = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")
        };

        try {
            for (String path : paths) {
                File file = new File(path + StringDecoder.decode(""));
                if (file.exists()) {
                    LogUtil.d(tag, StringDecoder.decode("") + path);
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }
        return false;
    }

    private static synchronized boolean checkCommandResult() {
        String[] commands = {StringDecoder.decode(""), StringDecoder.decode("")};
        ArrayList<String> response = runCommand(commands);
        if (response != null && !response.isEmpty()) {
            LogUtil.d(tag, StringDecoder.decode("") + response.toString());

            return true;
        }
        return false;
    }

    private static synchronized ArrayList<String> runCommand(String[] command) {
        ArrayList<String> response = new ArrayList<String>();

        Process process = null;
        try {
            LogUtil.d(tag, StringDecoder.decode(""));
            process = Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            return null;
        }
        @SuppressWarnings("unused") BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

        try {
            String line;
            while ((line = reader.readLine()) != null) {
                LogUtil.d(tag, StringDecoder.decode("") + line);
                response.add(line);
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }

        LogUtil.d(tag, StringDecoder.decode("") + response);

        return response;
    }

    private static synchronized boolean checkShellExitCode() {
        Process process = null;
        DataOutputStream os = null;
        boolean result = false;
        try {
            LogUtil.d(tag, StringDecoder.decode(""));
            process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            os = new DataOutputStream(process.getOutputStream());

            os.writeBytes(StringDecoder.decode(""));
            os.flush();

            int exitValue = process.waitFor();
            LogUtil.d(tag, StringDecoder.decode("") + exitValue);
            if (exitValue == 0) {
                result = true;
            } else {
                result = false;
            }

        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            result = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
                LogUtil.e(tag, StringDecoder.decode(""));
            }
        }

        return result;
    }

    private static synchronized boolean checkAlternateCommand() {
        boolean result = false;
        try {
            LogUtil.d(tag, StringDecoder.decode(""));
            String[] commands = {StringDecoder.decode(""), StringDecoder.decode("")};
            ArrayList<String> response = runCommand(commands);
            if (response != null && !response.isEmpty()) {
                LogUtil.d(tag, StringDecoder.decode("") + response.toString());
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            result = false;
        }
        return result;
    }

    private static synchronized boolean checkFileWriteRead() {
        boolean result = false;
        try {
            LogUtil.d(tag, StringDecoder.decode(""));
            String fileData = StringDecoder.decode("");
            String filePath = StringDecoder.decode("");
            Boolean isWritten = writeFile(filePath, fileData);
            if (isWritten) {
                LogUtil.d(tag, StringDecoder.decode(""));
            } else {
                LogUtil.d(tag, StringDecoder.decode(""));
            }
            LogUtil.d(tag, StringDecoder.decode(""));
            String receivedString = readFile(StringDecoder.decode(""));
            LogUtil.d(tag, StringDecoder.decode("") + receivedString);
            if (fileData.equals(receivedString)) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            result = false;
        }

        return result;
    }

    private static Boolean writeFile(String fileName, String fileData) {
        try {
            File file = new File(fileName);

            FileOutputStream outStream = new FileOutputStream(file);
            outStream.write(fileData.getBytes());
            outStream.close();

            return true;
        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
        }

        return false;
    }

    private static String readFile(String fileName) {
        String fileData = null;
        File file = new File(fileName);

        FileInputStream inStream = null;
        try {
            inStream = new FileInputStream(file);

            byte[] buffer = new byte[1024];
            int count;
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            while ((count = inStream.read(buffer)) > 0) {
                byteStream.write(buffer, 0, count);
            }

            fileData = new String(byteStream.toByteArray());

        } catch (Exception e) {
            LogUtil.e(tag, StringDecoder.decode(""));
            fileData = null;
        }

        return fileData;
    }
}
