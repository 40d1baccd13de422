package com.solnevik.union.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * SQLiteOpenHelper with a reference-counted open handle: each openDatabase is matched by one
 * closeDatabase, and the database closes when the count returns to zero, so nested calls share
 * one handle.
 */
public abstract class BaseDbHelper extends SQLiteOpenHelper {

    /**
     * Counts open calls not yet closed; the handle is opened only on the step from 0 to 1.
     */
    protected final AtomicInteger openCount = new AtomicInteger();
    /**
     * The open handle; null while closed. db and database are the same handle under the two
     * names the subclasses use.
     */
    protected SQLiteDatabase database;
    protected SQLiteDatabase db;

    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Synchronized so the count change and the open or close act as one step across threads.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            try {
                database = getWritableDatabase();
            } catch (RuntimeException e) {
                // A failed open is not counted, so the next call tries again.
                openCount.decrementAndGet();
                throw e;
            }
        }
        db = database;
        return database;
    }

    public synchronized void closeDatabase() {
        // Extra closes would push the count below zero; it is reset to 0 so the next open counts
        // as first again.
        if (openCount.decrementAndGet() <= 0) {
            openCount.set(0);
            close();
            database = null;
            db = null;
        }
    }
}
