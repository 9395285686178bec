package com.welsalin.ads.dataflyer.debug;

import android.os.Debug;

import com.welsalin.ads.dataflyer.StringCrypto;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class DebugDetector {
    private static String lookupKey;

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }

    public static boolean hasTracerFlag() {
        String path = StringCrypto.decode("");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)), 1000);
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (line.length() > lookupKey.length()
                        && line.substring(0, lookupKey.length()).equalsIgnoreCase(lookupKey)) {
                    String digits = line.substring(lookupKey.length() + 1).trim();
                    if (Integer.decode(digits) > 0) {
                        reader.close();
                        return true;
                    }
                    // only the first matching line is checked
                    break;
                }
            }
            reader.close();
            return false;
        } catch (Exception ignored) {
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    public static boolean isProcessTraced() {
        String path = StringCrypto.decode("");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)), 1000);
            reader.readLine(); // first line is skipped
            ArrayList<ProcessEntry> rawLines = new ArrayList<>();
            while (true) {
                String line = reader.readLine();
                if (line != null) {
                    String[] fields = line.split(StringCrypto.decode(""));
                    String pidHex = fields[1];
                    String startTimeHex = fields[2];
                    String uidHex = fields[3];
                    ProcessEntry pro = new ProcessEntry(pidHex, startTimeHex, uidHex);
                    rawLines.add(pro);
                } else {
                    break;
                }
            }
            reader.close();
            reader = null;
            int ownUid = -1;
            for (ProcessEntry p : rawLines) {
                if (p.startTime == 0) {
                    ownUid = p.uid;
                    break;
                }
            }
            if (ownUid == -1) {
                return false;
            }
            for (ProcessEntry p : rawLines) {
                if (p.startTime != 0 && p.uid == ownUid) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    static {
        lookupKey = StringCrypto.decode("");
    }

    final static class ProcessEntry {
        int pid;
        long startTime;
        int uid;

        ProcessEntry(String _pidHex, String _startTimeHex, String _uidHex) {
            pid = Integer.parseInt(_pidHex, 16);
            startTime = Long.parseLong(_startTimeHex, 16);
            uid = Integer.parseInt(_uidHex, 16);
        }
    }
}
