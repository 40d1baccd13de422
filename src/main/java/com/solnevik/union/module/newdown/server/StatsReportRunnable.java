/*
 * After a download completes, requests the course detail for its course and class id on a
 * background thread, with a null final argument.
 */
package com.solnevik.union.module.newdown.server;

import com.solnevik.union.base.api.UnionApi;

class StatsReportRunnable implements Runnable {
    final ProgressListener progress;

    StatsReportRunnable(ProgressListener listener) {
        this.progress = listener;
    }

    @Override
    public void run() {
        new UnionApi().fetchCourseDetail("TAG",1,progress.starter.item.getCourseId(),progress.starter.item.getMyClassId(),null);
    }
}
