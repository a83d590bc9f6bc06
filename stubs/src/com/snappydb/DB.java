// Stands in for SnappyDB's com.snappydb.DB (native LevelDB store, Android only): keys and string
// values kept in SharedPreferences named after the database.
package com.snappydb;

import android.content.SharedPreferences;

public class DB {
    private final SharedPreferences store;

    DB(SharedPreferences store) {
        this.store = store;
    }

    public void put(String key, String value) throws SnappydbException {
        if (!store.edit().putString(key, value).commit()) throw new SnappydbException("put failed: " + key);
    }

    public String get(String key) throws SnappydbException {
        String value = store.getString(key, null);
        if (value == null) throw new SnappydbException("NotFound: " + key);
        return value;
    }

    public boolean exists(String key) throws SnappydbException {
        return store.contains(key);
    }

    public void del(String key) throws SnappydbException {
        store.edit().remove(key).commit();
    }

    /**
     * No-op: unlike SnappyDB, calls after close still work.
     */
    public void close() throws SnappydbException {
    }
}
