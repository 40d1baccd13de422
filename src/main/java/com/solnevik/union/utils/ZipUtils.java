package com.solnevik.union.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {
    public static ArrayList unzipFile(Context mContext, String str, String str2) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(str);
        Enumeration entries = zipFile.entries();
        ArrayList arrayList = new ArrayList();
        byte[] bArr = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            if (zipEntry.isDirectory()) {
                SharedPrefsHelper.getInstance(mContext).put("skinMark184", zipEntry+"");
                new File(new String(str2.getBytes("8859_1"), "GB2312")).mkdir();
            } else {
                File resolveZipEntryFile = resolveZipEntryFile(str2, zipEntry.getName());
                if (!isWithinDirectory(new File(str2), resolveZipEntryFile)) {
                    zipFile.close();
                    throw new ZipException("Entry is outside of the target dir: " + zipEntry.getName());
                }
                OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(resolveZipEntryFile));
                InputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                while (true) {
                    int read = bufferedInputStream.read(bArr, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(bArr, 0, read);
                }
                bufferedInputStream.close();
                bufferedOutputStream.close();
                if (resolveZipEntryFile.toString().contains(".json")) {
                    SharedPrefsHelper.getInstance(mContext).put("skinConfig184", resolveZipEntryFile+"");
                }
                arrayList.add(resolveZipEntryFile);
            }
        }
        zipFile.close();
        return arrayList;
    }

    public static File resolveZipEntryFile(String str, String str2) {
        String[] split = str2.split("/");
        File file = new File(str);
        if (split.length > 1) {
            String str3;
            for (int i = 0; i < split.length - 1; i++) {
                str3 = split[i];
                try {
                    str3 = new String(str3.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                file = new File(file, str3);
            }
            if (!file.exists() && isWithinDirectory(new File(str), file)) {
                file.mkdirs();
            }
        }
        String str3 = split[split.length - 1];
        try {
            str3 = new String(str3.getBytes("8859_1"), "GB2312");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        file = new File(file, str3);
        return file;
    }

    private static boolean isWithinDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.equals(basePath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
