package com.obtador.ads.utils;

import java.io.File;

public final class FileUtils {

    /** The file name in dir, making dir when it is missing. */
    public static File getFile(File dir, String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
