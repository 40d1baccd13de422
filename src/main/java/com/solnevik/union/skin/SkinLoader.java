/*
 * Unzips a skin archive into a per-URL folder under the app's external files directory, and reads
 * a saved SkinBean back from paths kept in SharedPrefsHelper.
 */
package com.solnevik.union.skin;

import android.annotation.SuppressLint;
import android.content.Context;

import com.solnevik.union.utils.AssetJsonUtils;
import com.solnevik.union.utils.CommonUtils;
import com.solnevik.union.utils.FileUtils;
import com.solnevik.union.utils.SharedPrefsHelper;
import com.solnevik.union.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class SkinLoader {

    /**
     * 解压皮肤包到缓存目录，并删除原文件
     */
    public static ArrayList loadCachedItems(Context mContext, String filePath, String downLoadApkUrl) {
        // If getExternalFilesDir gives null, the method returns null and leaves the archive alone.
        File cacheDir = mContext.getExternalFilesDir("skinCache");
        if (cacheDir != null) {
            try {
                String zipPath = cacheDir.getAbsolutePath();
                // The URL is saved before unzipping, so it is kept even if ZipUtils throws.
                SharedPrefsHelper.getInstance(mContext).put("loadRUL184", downLoadApkUrl);
                // The folder name is the md5 of downLoadApkUrl, so the same URL always maps to the
                // same folder under skinCache.
                ArrayList itemList = ZipUtils.unzipFile(mContext, filePath, zipPath + File.separator + CommonUtils.md5(downLoadApkUrl));
                // This runs only after a successful unzip; on IOException the archive stays in
                // place.
                FileUtils.deleteFile(new File(filePath));
                return itemList;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static SkinBean loadSavedSkin(Context mContext) {
        String skinConfigMark = (String) SharedPrefsHelper.getInstance(
                mContext).get("skinMark184", "");
        String skinConfigPath = (String) SharedPrefsHelper.getInstance(
                mContext).get("skinConfig184", "");
        // Both keys must hold non-empty strings. The mark is only checked here, while the path
        // selects the file to parse.
        if (skinConfigMark != null && skinConfigPath != null && !skinConfigMark.equals("") && !skinConfigPath.equals("")) {
            File skinConfigFile = new File(skinConfigPath);
            if (skinConfigFile.exists()) {
                SkinBean skinMap = (SkinBean) AssetJsonUtils.fromJson7(skinConfigPath, SkinBean.class);
                if (skinMap != null && skinMap.getList() != null) {
                    return skinMap;
                }
            }
        }
        return null;
    }
}
