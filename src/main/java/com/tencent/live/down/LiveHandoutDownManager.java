/*
 * Process-wide cache of downloaded handout records. getDownData refreshes the list from
 * LiveHandoutDbHelper when a user is logged in. upDownData appends new records without repeating a
 * lecture id. Both methods work on the same localDownData list.
 */
package com.tencent.live.down;

import android.content.Context;
import android.text.TextUtils;

import com.solnevik.union.base.manager.AppHelper;
import com.solnevik.union.database.LiveHandoutDbHelper;
import com.tencent.live.entitys.LiveHandoutDbDataEntiy;

import java.util.ArrayList;
import java.util.List;

public class LiveHandoutDownManager {

    private static LiveHandoutDownManager mInstance;
    private Context                       context;
    private List<LiveHandoutDbDataEntiy> localDownData;


    public LiveHandoutDownManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton with a double check; the context passed on the first call is kept and later
     * arguments are ignored.
     */
    public static LiveHandoutDownManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (LiveHandoutDownManager.class) {
                if (mInstance == null) {
                    mInstance = new LiveHandoutDownManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取DB数据
     */
    public List<LiveHandoutDbDataEntiy> getDownData(String id) {

        // With no user the database is not read, and the list already cached, possibly null, is
        // returned.
        if (AppHelper.getInstance().getUser(context) != null) {
            localDownData = LiveHandoutDbHelper.getInstance(context).listByUserId(id);
        }
        return localDownData;
    }

    /**
     * 添加到本地列表，相同讲义ID不重复添加
     */
    public void upDownData(LiveHandoutDbDataEntiy entiy) {
        if (entiy != null) {
            if (localDownData != null) {
                if (localDownData.size() > 0) {
                    boolean disOpen = false;
                    for (int i = 0; i < localDownData.size(); i++) {
                        LiveHandoutDbDataEntiy entiy1 = localDownData.get(i);
                        // Duplicates are judged by lecture id only. A new entry with an empty
                        // lecture id never matches and is always appended, and null list items are
                        // skipped.
                        if (entiy1 != null && !TextUtils.isEmpty(entiy.getLectureId()) && entiy.getLectureId().equals(entiy1.getLectureId())) {
                            disOpen = true;
                            break;
                        }
                    }
                    if (!disOpen) {
                        localDownData.add(entiy);
                    }
                } else {
                    localDownData.add(entiy);
                }

            } else {
                // A call before any list exists starts a new list holding just this entry.
                localDownData = new ArrayList<>();
                localDownData.add(entiy);
            }


        }
    }
}
