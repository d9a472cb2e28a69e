package com.google.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a named file from the app's assets. When it cannot be opened, it logs and returns null
 * instead of throwing, and ViewUtils.getImageDrawable accepts that null.
 */
public class FileUtils {

    /**
     * Opens a file of the app's assets; null when there is none.
     */
    public static InputStream getAssetsFileInputStream(Context context, String fileName) {
        try {
            return context.getAssets().open(fileName);
        } catch (IOException e) {
            MiUtils.showLog("FileUtils_xyz", "no asset " + fileName);
            return null;
        }
    }
}
