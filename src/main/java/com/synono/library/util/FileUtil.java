package com.synono.library.util;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

import com.solnevik.union.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Folder deletion and storage sizes; the recursion and the size text come from utils.FileUtils.
 */
public class FileUtil {

    /**
     * Deletes what is under path; the file or folder itself too when deleteThisPath is true.
     */
    public void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        try {
            // A plain file is deleted even when deleteThisPath is false, as it has no contents to
            // empty.
            if (deleteThisPath || file.isFile()) {
                FileUtils.deleteRecursively(file);
            } else {
                // listFiles gives null for a missing or unreadable folder. Then nothing is
                // deleted.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        FileUtils.deleteRecursively(child);
                    }
                }
            }
        } catch (IOException e) {
            // A failure is only logged; the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Total size of the external storage, as text such as "12.50GB".
     */
    public String getSDTotalSize(Activity activity) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The product is taken in double, e.g. 1,000,000 blocks x 4096 bytes = 4.096e9 bytes.
        return FileUtils.formatFileSize((double) stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    /**
     * Free size of the external storage, as text such as "3.20GB".
     */
    public String getSDAvailableSize(Activity activity) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only the blocks available to apps.
        return FileUtils.formatFileSize((double) stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }
}
