/*
 * Lists the app-specific external files directories on each storage volume, such as built-in
 * storage and a removable card, keeping only usable entries. Older platform levels use
 * ContextCompat for the lookup and skip the mount check, keeping every non-null entry.
 */
package com.solnevik.union.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 获取手机本地存储文件路径（包括SD卡和Android/data目录）
 */
public class StorageUtils {

    private static final String MEDIA_MOUNTED = "mounted";

    /**
     * 返回手机所有可用存储地址，sd卡以及内置存储。
     *
     * @param context Context.
     * @return All available external storage directory.
     */
    @NonNull
    public static ArrayList<File> getExternalStorageDirs(@NonNull Context context) {
        File[] files;
        // Either call returns one entry per volume, with null for a volume that is not currently
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)//API 19
            files = context.getExternalFilesDirs(null);
        else
            files = ContextCompat.getExternalFilesDirs(context, null);
        ArrayList<File> storageList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//API 21
            for (File f : files) {
                // Environment.getExternalStorageState(File) needs API 21, so the per-volume mount
                // check runs only there. MEDIA_MOUNTED matches the platform's mounted state
                // string.
                if (f != null && MEDIA_MOUNTED.equals(Environment.getExternalStorageState(f))) {
                    storageList.add(f);
                }
            }
        } else {

            List<File> availableSDCardList = Arrays.asList(files);
            for (int i = 0; i < availableSDCardList.size(); i++) {
                if (availableSDCardList.get(i) != null) {
                    storageList.add(availableSDCardList.get(i));
                }
            }
        }
        return storageList;
    }
}
