package com.solravex.util.files;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the folder at path, taken under external storage, with everything in it.
     */
    public static void deleteFolder(String path) {
        delete(new File(Environment.getExternalStorageDirectory(), path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
