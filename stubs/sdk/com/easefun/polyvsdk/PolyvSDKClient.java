// Stand-in for the Polyv video SDK (not served; its player is a native renderer): keeps the settings
// the app hands it and checks none of them.
package com.easefun.polyvsdk;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private String[] config;
    private File downloadDir;
    private List<File> subDirList = new ArrayList<>();

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setConfig(String config, String key, String iv, Context context) {
        this.config = new String[]{config, key, iv};
    }

    /**
     * The body is empty here, unlike the SDK's initSetting, which does its setup.
     */
    public void initSetting(Context context) {
    }

    public synchronized void setDownloadDir(File dir) {
        downloadDir = dir;
    }

    public synchronized File getDownloadDir() {
        return downloadDir;
    }

    public synchronized void setSubDirList(List<File> dirs) {
        subDirList = new ArrayList<>(dirs);
    }

    /** The download folders searched for a vid: the download dir first, then the extra ones. */
    synchronized List<File> getSearchDirs() {
        List<File> dirs = new ArrayList<>();
        if (downloadDir != null) {
            dirs.add(downloadDir);
        }
        dirs.addAll(subDirList);
        return dirs;
    }

    /** Folder for a vid's extra resources (cover image etc.), beside its video folder. */
    public File getVideoDownloadExtraResourceDir(String vid) {
        File dir = getDownloadDir();
        return dir == null ? null : new File(dir, vid + "_resource");
    }
}
