package com.beldeza.beldeza_mobile.util.cache;

import android.content.Context;
import android.support.annotation.Nullable;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Singleton wrapper around DiskLruCache. Each key holds two strings: the value at IDX_VALUE and
 * the save time, in epoch milliseconds, at IDX_UPDATED_ON.
 */
public class DiskCache {

    // Version of the cache format
    private static final int APP_VERSION = 1;
    // Value and saved time
    private static final int VALUES_COUNT = 2;
    // Maximum cache size - 5 MB
    private static final long MAX_SIZE_BYTES = 1024 * 1024 * 5;

    private static final String CACHE_DIR_NAME = "data-cache";

    // Index of value in entry array
    private static int IDX_VALUE = 0;
    // Index of saved date in entry array
    private static int IDX_UPDATED_ON = 1;

    /**
     * Created on the first call to sharedInstance. Later calls return it and ignore the context
     * they pass.
     */
    private static DiskCache sInstance;

    private DiskLruCache mDiskLruCache;

    public static DiskCache sharedInstance(Context context) throws IOException {
        if (sInstance == null) {
            sInstance = new DiskCache(context);
        }
        return sInstance;
    }

    /**
     * Files live in <cacheDir>/data-cache. DiskLruCache discards existing entries on open if
     * APP_VERSION or VALUES_COUNT differs from what it stored.
     */
    private DiskCache(Context context) throws IOException {
        // Open cache
        mDiskLruCache = DiskLruCache.open(new File(context.getCacheDir(), CACHE_DIR_NAME),
                APP_VERSION, VALUES_COUNT, MAX_SIZE_BYTES);
    }

    // Save string value to cache
    public void saveToCache(String key, String value) throws IOException {
        DiskLruCache.Editor editor = mDiskLruCache.edit(key);
        editor.set(IDX_VALUE, value);
        // Both slots are written before commit because readers parse IDX_UPDATED_ON with
        // Long.valueOf and expect a decimal millisecond string.
        editor.set(IDX_UPDATED_ON, String.valueOf(System.currentTimeMillis()));
        editor.commit();
    }

    // Get string value from cache
    @Nullable
    public StringEntry getValue(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);

        StringEntry entry;
        // A missing key yields null rather than an exception.
        if (snapshot == null) {
            entry = null;
        } else {
            String value = snapshot.getString(IDX_VALUE);
            Date savedOn = new Date(Long.valueOf(snapshot.getString(IDX_UPDATED_ON)));

            entry = new StringEntry(value, savedOn);
        }
        return entry;
    }

    // Get last update date associated with a key
    public Date getLastUpdatedDate(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = mDiskLruCache.get(key);

        Date updatedOn = snapshot == null ? null : new Date(Long.valueOf(snapshot.getString(IDX_UPDATED_ON)));
        // Closing the snapshot releases the value's stream, which is not read here.
        if (snapshot != null) {
            snapshot.close();
        }
        return updatedOn;
    }

    // Remove string value from cache
    public boolean removeFromCache(String key) throws IOException {
        return mDiskLruCache.remove(key);
    }

    // Clears all data from cache
    public void clearCache() throws IOException {
        // The directory and size are read before delete so the cache can be reopened with the same
        // settings. delete closes the cache and removes its files.
        File dir = mDiskLruCache.getDirectory();
        long maxSize = mDiskLruCache.getMaxSize();
        mDiskLruCache.delete();

        mDiskLruCache = DiskLruCache.open(dir, APP_VERSION, VALUES_COUNT, maxSize);
    }

    // Entry stored in cache
    public static class StringEntry {
        public final String value;
        public final Date savedOn;

        public StringEntry(String v, Date s) {
            value = v;
            savedOn = s;
        }
    }

}
