/*
 * Static helpers for files and device storage used around the app: reading a text file and pulling
 * one field out of its nested JSON, deleting, copying and pruning files and directories, summing
 * cache sizes into a readable string, opening a viewer for a local file, and reporting external
 * storage state. readConfigField builds on readFileToString, getTotalCacheSize on getFolderSize
 * and formatFileSize, and clearCache on deleteDirectory. getSdCardState produces the state strings
 * that showSdCardError turns into toasts. A few instance methods wrap the Des cipher and derive a
 * device identifier that is cached in shared preferences.
 */
package com.solnevik.union.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.synono.library.methods.desandrsautil.Des;
import com.solnevik.union.R;
import com.solnevik.union.base.AppConstants;
import com.solnevik.union.base.api.ApiUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    /**
     * 读取配置文件指定字段内容
     *
     * @param configFilePath      配置文件路径
     * @param configKey           关键字
     * @param transformationIndex 转化索引：1、2取"all"，3取"tiku"
     */
    public static String readConfigField(String configFilePath,
                                         String configKey, int transformationIndex) {
        // Parses the file as a JSON object whose "map" member holds, under configKey, another JSON
        // object; index 1 or 2 returns its "all" field and index 3 its "tiku" field. Null comes
        // back when the file is unreadable or empty, when "map" or the key is absent or empty, or
        // when parsing fails.
        String content = "";
        String configString = readFileToString(configFilePath);// 所获配置文件内容
        if (configString != null && configString.length() > 0) {
            try {
                JSONObject object = new JSONObject(configString);
                String mapString = object.optString("map");
                if (mapString != null && !mapString.equals("")) {
                    JSONObject map = new JSONObject(mapString);
                    String dvalue = map.optString(configKey);
                    if (dvalue != null && !dvalue.equals("")) {
                        JSONObject depObject = new JSONObject(dvalue);
                        switch (transformationIndex) {
                            case 1:
                            case 2:
                                content = depObject.optString("all");
                                break;
                            case 3:
                                content = depObject.optString("tiku");
                                break;
                            default:
                                break;
                        }

                        // Reached once the key's value parses, so a missing "all" or "tiku" field,
                        // or an index other than 1 to 3, gives "" here rather than null.
                        return content;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Delete the file.
     *
     * @throws IOException
     */
    public static boolean deleteFile(File file) throws IOException {
        // Delegates to deleteRecursively, which catches every exception inside, so callers get
        // false rather than an exception.
        return deleteRecursively(file);
    }

    /**
     * 递归删除文件或文件夹.
     *
     * @param file
     *            the file or directory to be deleted
     * @throws java.io.IOException
     */
    public static boolean deleteRecursively(File file) throws IOException {
        // A file is deleted directly; a directory has each child removed depth-first, ignoring
        // those results, then itself, so true means the top-level entry is gone. A null or
        // nonexistent path returns false.
        try {
            if (file != null && file.isFile()) {
                return file.delete();
            } else if (file != null && file.isDirectory()) {
                File[] files = file.listFiles();
                if (files == null || files.length == 0)
                    return file.delete();

                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
                // Returns false if any child could not be removed, because File.delete refuses
                // non-empty directories.
                return file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the text after the last dot, so "a/b.txt" gives "txt". With no dot, or a dot as the
     * final character as in "name.", the whole input comes back unchanged; null and "" are
     * returned as given.
     */
    public static String getFileExtension(String filePath) {
        String fileExt = filePath;
        if (filePath != null && filePath.length() > 0) {
            int i = filePath.lastIndexOf('.');

            if (i > -1 && i < filePath.length() - 1) {
                fileExt = filePath.substring(i + 1);
            } else {
                fileExt = filePath;
            }
        }
        return fileExt;
    }

    public static final String[][] MIME_TYPES = {
            {".doc", "application/msword"},// word
            {".gtar", "application/x-gtar"},
            {".gz", "application/x-gzip"},
            {".ppt", "application/vnd.ms-powerpoint"},// ppt
            {".rar", "application/x-rar-compressed"},// rar
            {".txt", "text/plain"},// txt
            {".wps", "application/vnd.ms-works"},// wps
            {".zip", "application/zip"},
            {".pdf", "application/pdf"},// pdf
            {"", "*/*"}};

    /**
     * Starts an ACTION_VIEW activity for the file. A null context or path does nothing, and a
     * failure to build the Uri or start the activity shows a warning toast instead.
     */
    public static void openFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        String type = "";
        // set intent action
        Intent intent = new Intent();
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // set intent MIMEType
        for (int i = 0; i < MIME_TYPES.length; i++) { // 文件类型
            // Uses contains rather than an ending match, so the first listed fragment anywhere in
            // the path wins: "x.txt.zip" gets text/plain because ".txt" is listed before ".zip",
            // and "x.docx" gets application/msword.
            if (path.toString().contains(MIME_TYPES[i][0].toString())) {
                type = MIME_TYPES[i][1];
                break;
            }
        }

        try {
            // set uri and mimetype
            Uri uri;
            // From API 24 the Uri comes from ApiUrls.getFileUri; older releases use a plain file
            // Uri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = ApiUrls.getFileUri(context, new File(path));
            } else {
                uri = Uri.fromFile(new File(path));
            }
            intent.setDataAndType(uri, type);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showIconToast(context, context.getResources().getString(R.string.o29_downdialog_string11), R.drawable.icon_warning);
            e.printStackTrace();
        }
    }

    // / 读取
    public static String readFileToString(String fileName) {
        // Prepends a newline to each line read, so a non-empty file's result starts with "\n" and
        // loses any trailing line break. An empty file gives "" and a read failure gives null.
        BufferedReader buf;
        String buff;
        StringBuilder builder = new StringBuilder();
        try {
            buf = new BufferedReader(new FileReader(fileName), 8192);
            while ((buff = buf.readLine()) != null) {
                builder.append("\n");
                builder.append(buff);
            }
            buf.close();
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the last "/" segment, prefixes "_", then turns every ".gif" or ".GIF" into ".png":
     * "img/x.gif" gives "_x.png". A null link returns null.
     */
    public static String toPngFileName(String encodedLink) {
        String fileName = null;
        String[] segments = null;
        if (encodedLink != null) {
            segments = encodedLink.split("/");
        }

        if (segments != null)
            fileName = String.format("%s_%s", "", segments[segments.length - 1]);
        if (fileName != null) {
            fileName = fileName.replace(".gif", ".png").replace(".GIF", ".png");
        }
        return fileName;
    }

    // Creates new directory by path if is not exist
    public static boolean createDirectory(String dir) {
        // Creates only the last path component with mkdir, so it fails when the parent is missing.
        // An existing path, even a regular file, counts as success.
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdir();
        }
        return true;
    }

    /**
     * Like createDirectory, but mkdirs also creates any missing parents.
     */
    public static boolean createDirectories(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Appends the raw bytes of examLog, in the platform default charset, to examLog.txt at the
     * external storage root, creating the file when absent. No separator is added between calls,
     * and a failure is only printed.
     */
    public static void appendExamLog(String examLog) {
        String root = Environment.getExternalStorageDirectory().toString();
        String fileName = root + File.separator + "examLog.txt";
        try {
            File file = new File(fileName);

            if (!file.exists()) {
                File parentFile = new File(file.getParent());
                parentFile.mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file, true);
            fos.write(examLog.getBytes());// 如果换行，在log中加 \r\n
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Creates directory by path if is not exist
    public void ensureDirectory(String dir) {
        // Instance counterpart of createDirectories that discards the mkdirs result.
        if (!new File(dir).exists()) {
            new File(dir).mkdirs();
        }
    }

    /**
     * Returns the absolute path of the first directory among basePath's children, in listFiles
     * order, whose absolute path contains subDir, or null. The match runs on the full path, which
     * includes basePath itself.
     */
    public static String findSubDirectory(String basePath, String subDir) {

        if (!TextUtils.isEmpty(subDir) && !TextUtils.isEmpty(basePath)
                && new File(basePath).exists()) {
            File[] children = new File(basePath).listFiles();
            if (children != null) {
                for (File child : children) {
                    String childPath = child.getAbsolutePath();
                    if (child.isDirectory() && childPath.contains(subDir))
                        return childPath;
                }
            }
        }

        return null;
    }

    /**
     * 计算缓存和内置缓存的总大小
     */
    public static String getTotalCacheSize(Context context) {
        // Starts from the internal cache. Only when external storage is mounted does it add the
        // external cache and the external "apk" and "image" files directories. It then formats the
        // byte total, so 1536 bytes gives "1.50KB".
        long cacheSize = getFolderSize(context.getCacheDir());
        if (AppSystemUtils.isExternalStorageMounted()) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
            cacheSize += getFolderSize(context.getExternalFilesDir("apk"));
            cacheSize += getFolderSize(context.getExternalFilesDir("image"));
        }
        return formatFileSize(cacheSize);
    }

    /**
     * 复制文件，源文件不存在或出错时返回false
     */
    public static boolean copyFile(String sourcePath, String targetPath) {
        // Overwrites any existing target. The try-with-resources closes both streams even when a
        // read or write fails.
        try {
            if (new File(sourcePath).exists()) {
                try (InputStream is = new FileInputStream(sourcePath);
                     FileOutputStream fos = new FileOutputStream(targetPath)) {
                    byte[] buffer = new byte[1444];
                    int byteSum = 0;
                    int byteRead;
                    while ((byteRead = is.read(buffer)) != -1) {
                        byteSum += byteRead;
                        // Prints the running byte count after every chunk of up to 1444 bytes.
                        System.out.println(byteSum);
                        fos.write(buffer, 0, byteRead);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Calculate the size of a folder.
     */
    private static long getFolderSize(File folder) {
        // Sums file lengths, recursing through subdirectories. A null folder, or a listing that
        // returns null, throws inside the try and is caught, so the size gathered so far is
        // returned.
        long size = 0;
        try {
            File[] fileList = folder.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Convert byte to the corresponding format of the file size.
     */
    public static String formatFileSize(double size) {
        // Divides by 1024 per unit and stops at the first quotient below 1, rounding half-up to
        // two decimals: 500 gives "500.0B", 1536 gives "1.50KB" and 5,242,880 gives "5.00MB".
        double K = size / 1024.0;
        if (K < 1) {
            return ((double) size) + "B";
        }
        double M = K / 1024.0;
        if (M < 1) {
            BigDecimal b = new BigDecimal(Double.toString(K));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double G = M / 1024.0;
        if (G < 1) {
            BigDecimal b = new BigDecimal(Double.toString(M));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double T = G / 1024.0;
        if (T < 1) {
            BigDecimal b = new BigDecimal(Double.toString(G));
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        // Sizes of 1024 GB and above end here in TB.
        BigDecimal b = new BigDecimal(T);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /*
     * 加载asset文件夹下面的图片
     */
    public static Bitmap loadAssetBitmap(Activity mActivity, String url) {
        // Opens the asset at the given path. Null comes back on an IOException or when
        // BitmapFactory cannot decode the stream.
        AssetManager am = mActivity.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(url);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 加密字符串
     */
    public String encryptString(String inStrArgs) {
        // Encrypts with Des using AppConstants.CHAR_CODES and maps a null result to "";
        // decryptString uses the same constant for the reverse step.
        Des des = new Des();
        String outStr = des.encryptToString(inStrArgs, AppConstants.CHAR_CODES);
        if (outStr == null) {
            return "";
        }
        return outStr;
    }

    /**
     * 解密字符串
     */
    public static String decryptString(String inStrArgs) {
        // Null results from Des.decrypt become "", so callers cannot tell a failed decryption from
        // an empty plaintext.
        Des des = new Des();
        String outStr = des.decrypt(inStrArgs, AppConstants.CHAR_CODES);
        if (outStr == null) {
            return "";
        }
        return outStr;
    }

    /**
     * 获取SD卡可用容量
     */
    public static long getAvailableSdSize() {
        // Multiplies block size by available blocks and divides twice by 1024 with integer
        // division, giving whole megabytes: 4096-byte blocks times 262,144 free blocks gives 1024.
        // Any failure returns 0.
        long availableSize = 0;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availableSize = blockSize * availableBlocks / 1024L / 1024L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return availableSize;
    }

    /**
     * 读取应用meta-data中指定键的值，出错时返回空串
     */
    public static String getMetaData(Context context, String key) {
        // A missing metaData bundle throws and yields "", while a missing key returns null from
        // Bundle.getString.
        String value;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * 检查sd卡状态
     */
    public static String getSdCardState() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. The other recognised states come
        // back as their Environment constants, and anything else as a fixed Chinese message;
        // showSdCardError maps these strings to toasts.
        String state = "mounted";
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            switch (Environment.getExternalStorageState()) {
                case Environment.MEDIA_UNMOUNTED://MEDIA_UNMOUNTED====未挂载，无法访问
                    state = Environment.MEDIA_UNMOUNTED;
                    break;
                case Environment.MEDIA_REMOVED://sd卡不存在
                    state = Environment.MEDIA_REMOVED;
                    break;
                case Environment.MEDIA_BAD_REMOVAL://sd卡未卸载就被移除
                    state = Environment.MEDIA_BAD_REMOVAL;
                    break;
                case Environment.MEDIA_SHARED:
                    state = Environment.MEDIA_SHARED;
                    break;
                default:
                    state = "SD卡状态异常";
            }
        }
        return state;
    }

    /**
     * 在目录中查找名称以指定内容开头或结尾的文件，返回目录路径与文件名拼接的结果
     */
    public static String findFileByName(String dirPath, String nameAffix) {
        // Returns the first entry, in listFiles order, whose name starts or ends with nameAffix.
        // It is joined to dirPath without a separator, so dirPath needs its own: "/data/skin/" and
        // "x.json" give "/data/skin/x.json". Empty or null arguments, a missing directory or no
        // match give null.
        if (nameAffix != null && !nameAffix.equals("") && dirPath != null && !dirPath.equals("")) {
            File dir = new File(dirPath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.getName().startsWith(nameAffix) || f.getName().endsWith(nameAffix)) {
                            return dirPath + f.getName();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Expects a value from getSdCardState. Each known state shows its own warning toast; any other
     * string, including "mounted" and the fixed message, shows sd_error05. A null activity does
     * nothing.
     */
    public static void showSdCardError(Activity activity, String state) {
        if (activity != null) {
            switch (state) {
                case Environment.MEDIA_UNMOUNTED:
                    ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.sd_error01), R.drawable.icon_warning);
                    break;
                case Environment.MEDIA_REMOVED:
                    ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.sd_error02), R.drawable.icon_warning);
                    break;
                case Environment.MEDIA_BAD_REMOVAL:
                    ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.sd_error03), R.drawable.icon_warning);
                    break;
                case Environment.MEDIA_SHARED:
                    ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.sd_error04), R.drawable.icon_warning);
                    break;
                default:
                    ToastUtils.showIconToast(activity, activity.getResources().getString(R.string.sd_error05), R.drawable.icon_warning);
                    break;
            }
        }
    }

    /**
     * Returns the id cached under "courseDownUniqueId" if it is non-empty. Otherwise it uses brand
     * and model concatenated on API 23 and later, so brand "B" and model "M1" give "BM1", falling
     * back to the Wi-Fi MAC address. The result is stored even when empty, and an empty cache is
     * recomputed on the next call.
     */
    public String getUniqueId(Context mContext) {
        String uniqueId = "";
        String uniqueIdBak = (String) SharedPrefsHelper.getInstance(mContext).get("courseDownUniqueId", "");
        if (!TextUtils.isEmpty(uniqueIdBak)) {
            return uniqueIdBak;
        }
        if ((Build.VERSION.SDK_INT >= 23) && (!TextUtils.isEmpty(Build.BRAND)) && (!TextUtils.isEmpty(Build.MODEL))) {
            uniqueId = Build.BRAND + Build.MODEL;
        }
        if (TextUtils.isEmpty(uniqueId)) {// 6.0以下或者获取不到的情况下，调用此方法
            uniqueId = getWifiMacAddress(mContext);
        }


        SharedPrefsHelper.getInstance(mContext).put("courseDownUniqueId", uniqueId);


        return uniqueId;
    }

    /**
     * Returns the MAC string that WifiManager reports for the current connection. It gives "" when
     * the service, connection info or address is unavailable, or when a call throws.
     */
    private String getWifiMacAddress(Context context) {
        String deviceMacAddress = "";
        try {
            WifiManager wifiInfoManager = (WifiManager) context
                    .getApplicationContext().getSystemService(
                            Context.WIFI_SERVICE);
            if (wifiInfoManager != null) {

                WifiInfo wifiInfo = wifiInfoManager.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                    deviceMacAddress = wifiInfo.getMacAddress();
                }
                if (!TextUtils.isEmpty(deviceMacAddress)) {
                    return deviceMacAddress;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceMacAddress;
    }

    /**
     * Deletes direct children whose age in whole days, from integer division of the millisecond
     * difference, is greater than olderThanDays. A file 3.5 days old counts as 3, so it is kept
     * when olderThanDays is 3. Subdirectories are not descended into, File.delete leaves non-empty
     * ones in place, and a path that is not a directory is left alone.
     */
    public static boolean deleteOldFiles(String fullPath, int olderThanDays) {
        boolean deleteResult = true;
        File file = new File(fullPath);
        if (!file.isDirectory()) {
        } else {
            File[] fileArr = file.listFiles();
            int size = fileArr.length;
            if (size > 0) {
                for (File f : fileArr) {
                    if (f.exists()) {
                        long currentTime = System.currentTimeMillis() - f.lastModified();
                        Long fileDay = currentTime / (24 * 60 * 60 * 1000);

                        if (fileDay > olderThanDays) { // 上次修改时间超过指定天数，删除
                            f.delete();
                        }
                    }
                }
            }
        }
        return deleteResult;
    }


    /**
     * Removes the whole internal cache tree, the cache directory itself included.
     */
    public static void clearCache(Context context) {
        deleteDirectory(context.getCacheDir());
    }


    /**
     * Delete the the directory.
     */
    private static boolean deleteDirectory(File dir) {
        // Deletes children depth-first and returns false at the first child that cannot be
        // removed, leaving the rest in place. A null directory counts as success, and a plain file
        // is simply deleted.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null && children.length > 0) {

                for (String aChildren : children) {
                    File file = new File(dir, aChildren);
                    boolean success = deleteDirectory(file);
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir == null || dir.delete();

    }

}
