/*
 * Stores one PaySubmitInfo as a fastjson string under a fixed key in the SnappyDB database
 * SKZLConfigDb. Each call opens the database, does its work and closes it in finally, so no handle
 * is kept between calls. Failures are swallowed: save and remove return false, and restore falls
 * back to a new object.
 */
package com.telvebex.skzl.dal;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.telvebex.skzl.domain.PaySubmitInfo;

/**
 * Keeps the last unacknowledged payment report in the settings store until the server confirms it.
 */
public class DataPersistenceHelper {
    private static final String kPaySubmitInfo = "kPaySubmitInfo";

    /**
     * Close errors are ignored so they never replace the result already chosen.
     */
    private static void close(DB db) {
        try {
            if (db != null)
                db.close();
        } catch (Exception e) {
        }
    }

    public static boolean savePaySubmitInfo(Context context, PaySubmitInfo info) {
        DB db = null;
        try {
            db = DBFactory.open(context, "SKZLConfigDb");
            // A second save overwrites the earlier record under the same key.
            db.put(kPaySubmitInfo, JSON.toJSONString(info));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(db);
        }
    }

    /**
     * Never null: with nothing saved an empty record is returned.
     */
    public static PaySubmitInfo restorePaySubmitInfo(Context context) {
        DB db = null;
        try {
            db = DBFactory.open(context, "SKZLConfigDb");
            if (db.exists(kPaySubmitInfo)) {
                // A stored value that parses to null also falls through to a new empty record.
                PaySubmitInfo info = JSON.parseObject(db.get(kPaySubmitInfo), PaySubmitInfo.class);
                if (info != null)
                    return info;
            }
        } catch (Exception e) {
        } finally {
            close(db);
        }
        return new PaySubmitInfo();
    }

    public static boolean removePaySubmitInfo(Context context) {
        DB db = null;
        try {
            db = DBFactory.open(context, "SKZLConfigDb");
            if (db.exists(kPaySubmitInfo))
                db.del(kPaySubmitInfo);
            // Returns true even when nothing was stored, so an empty slot counts as removed.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(db);
        }
    }
}
