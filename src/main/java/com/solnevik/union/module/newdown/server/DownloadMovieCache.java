/*
 * Holds a process-wide download list and the item to download now, reached through one lazily
 * created instance. The list is a CopyOnWriteArrayList, so readers can iterate it while others
 * change it. The getters hand out live references, so changes made through them are seen by every
 * caller.
 */
package com.solnevik.union.module.newdown.server;

import com.solnevik.union.entitys.DownloadMovieItem;

import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadMovieCache {
    private static DownloadMovieCache instance;

    private DownloadMovieCache() {
    }

    /**
     * The first call creates the instance, and each later call returns that same object.
     */
    public static DownloadMovieCache getInstance() {
        if (instance == null) {
            instance = new DownloadMovieCache();
        }
        return instance;
    }

    /*下载列表*/
    private CopyOnWriteArrayList<DownloadMovieItem> movieList = new CopyOnWriteArrayList<>();

    /*当前需要下载的任务*/
    private DownloadMovieItem currentMovie;

    public void clearList() {
        if (movieList != null && movieList.size() > 0) {
            movieList.clear();
        }
    }

    /**
     * Returns the field itself, so callers that add or remove items change the shared list.
     */
    public CopyOnWriteArrayList<DownloadMovieItem> getMovieList() {
        return movieList;
    }

    public DownloadMovieItem getCurrentMovie() {
        return currentMovie;
    }

    /**
     * Replaces the whole list; clearList skips a null list instead of failing.
     */
    public void setMovieList(CopyOnWriteArrayList<DownloadMovieItem> movieList) {
        this.movieList = movieList;
    }

    public void setCurrentMovie(DownloadMovieItem currentMovie) {
        this.currentMovie = currentMovie;
    }
}
