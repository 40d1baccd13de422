package com.solnevik.union.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solnevik.union.entitys.ImageBucket;
import com.solnevik.union.entitys.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's images from MediaStore, grouped by folder (bucket), newest first.
 */
public class ImageManager {
    private static ImageManager instance;

    private ContentResolver contentResolver;
    private List<ImageBucket> buckets;

    public static synchronized ImageManager getInstance() {
        if (instance == null) {
            instance = new ImageManager();
        }
        return instance;
    }

    public void init(Context context) {
        contentResolver = context.getContentResolver();
    }

    /**
     * The buckets read last time, unless refresh is set or none were read yet.
     */
    public synchronized List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || buckets == null) {
            buckets = loadBuckets();
        }
        return buckets;
    }

    private List<ImageBucket> loadBuckets() {
        Map<String, ImageBucket> byId = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                String bucketId = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                ImageBucket bucket = byId.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cursor.getString(2);
                    bucket.imageList = new ArrayList<>();
                    byId.put(bucketId, bucket);
                }
                ImageItem item = new ImageItem();
                item.imagePath = path;
                bucket.imageList.add(item);
                bucket.count++;
            }
        } catch (Exception e) {
            // No permission or no media provider: no buckets.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new ArrayList<>(byId.values());
    }
}
