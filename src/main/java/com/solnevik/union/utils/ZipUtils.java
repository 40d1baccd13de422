/*
 * Extracts a zip archive into a target directory and records where skin files landed. unzipFile
 * walks the entries, maps each file entry to a path with resolveZipEntryFile, rejects any path
 * that isWithinDirectory places outside the target, and copies the bytes. resolveZipEntryFile
 * rereads each name segment's ISO-8859-1 bytes as GB2312 and creates parent directories.
 */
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
    /**
     * Returns the File of each extracted file entry, in archive order. The last directory entry
     * seen is stored under "skinMark184", and the last extracted path containing ".json" under
     * "skinConfig184". An entry outside the target throws ZipException after closing the archive,
     * leaving earlier files in place.
     */
    public static ArrayList unzipFile(Context mContext, String zipPath, String targetDir) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        Enumeration entries = zipFile.entries();
        ArrayList arrayList = new ArrayList();
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            ZipEntry zipEntry = (ZipEntry) entries.nextElement();
            if (zipEntry.isDirectory()) {
                SharedPrefsHelper.getInstance(mContext).put("skinMark184", zipEntry+"");
                // Directory entries only create the target directory itself; entry subdirectories
                // are made by resolveZipEntryFile.
                new File(new String(targetDir.getBytes("8859_1"), "GB2312")).mkdir();
            } else {
                File entryFile = resolveZipEntryFile(targetDir, zipEntry.getName());
                if (!isWithinDirectory(new File(targetDir), entryFile)) {
                    zipFile.close();
                    throw new ZipException("Entry is outside of the target dir: " + zipEntry.getName());
                }
                // Overwrites an existing file of the same name.
                OutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(entryFile));
                InputStream bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(zipEntry));
                while (true) {
                    int read = bufferedInputStream.read(buffer, 0, 1024);
                    if (read == -1) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                }
                bufferedInputStream.close();
                bufferedOutputStream.close();
                if (entryFile.toString().contains(".json")) {
                    SharedPrefsHelper.getInstance(mContext).put("skinConfig184", entryFile+"");
                }
                arrayList.add(entryFile);
            }
        }
        zipFile.close();
        return arrayList;
    }

    /**
     * For "a/b/c.json" under "/t", creates /t/a/b and returns /t/a/b/c.json. Directories are
     * created only when they stay inside targetDir; an escaping path is still returned and then
     * rejected by unzipFile.
     */
    public static File resolveZipEntryFile(String targetDir, String entryName) {
        String[] split = entryName.split("/");
        File file = new File(targetDir);
        if (split.length > 1) {
            String segment;
            for (int i = 0; i < split.length - 1; i++) {
                segment = split[i];
                try {
                    // If the charset is unsupported, the segment keeps its name as read.
                    segment = new String(segment.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                file = new File(file, segment);
            }
            if (!file.exists() && isWithinDirectory(new File(targetDir), file)) {
                file.mkdirs();
            }
        }
        String fileName = split[split.length - 1];
        try {
            fileName = new String(fileName.getBytes("8859_1"), "GB2312");
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        file = new File(file, fileName);
        return file;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. The
     * separator appended to the base stops "/t2/x" from counting as inside "/t". A path equal to
     * the base counts as inside, and an IOException counts as outside.
     */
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
