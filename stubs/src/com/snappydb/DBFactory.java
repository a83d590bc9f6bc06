// Stands in for SnappyDB's com.snappydb.DBFactory: opens the named store (see DB).
package com.snappydb;

import android.content.Context;

public class DBFactory {
    public static DB open(Context context, String dbName) throws SnappydbException {
        return new DB(context.getSharedPreferences("snappydb_" + dbName, Context.MODE_PRIVATE));
    }
}
