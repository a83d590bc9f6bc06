/*
 * Stores one SKZLConfig as a JSON string under a single key in a SnappyDB store, and reads it
 * back. Each call opens the store, does one operation and closes it in finally, so no handle is
 * shared between calls. Failures are swallowed: save reports false and read falls back to a
 * default config.
 */
package com.telvebex.skzl.model.db;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.telvebex.core.utils.StringUtil;
import com.telvebex.skzl.model.config.SKZLConfig;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

public class ConfigDbHelper {

    /**
     * config存储key
     */
    private static final String kAppConfig = "kAppConfig";


    private static DB getDefaultKVDB(Context context) throws SnappydbException {
        return DBFactory.open(context, "SKZLConfigDb");
    }

    public static boolean saveConfig(Context context, SKZLConfig appConfig) {
        DB snappyDB = null;
        try {
            snappyDB = getDefaultKVDB(context);
            // notNullString guards the put against a null JSON result.
            snappyDB.put(kAppConfig, StringUtil.notNullString(JSON.toJSONString(appConfig)));
        } catch (SnappydbException $e) {
            return false;
        } catch (Exception $e) {
            return false;
        } finally {
            if (snappyDB != null) {
                try {
                    snappyDB.close();
                } catch (SnappydbException $e) {
                }
            }
        }
        return true;
    }

    public static SKZLConfig getAppConfig(Context context) {
        // Starts as a default config, which is returned if opening, reading or parsing throws.
        SKZLConfig appConfig = new SKZLConfig();
        DB snappyDB = null;
        try {
            snappyDB = getDefaultKVDB(context);
            appConfig = JSON.parseObject(snappyDB.get(kAppConfig), new TypeReference<SKZLConfig>(){});
        } catch (SnappydbException $e) {
        } catch (Exception $e) {
        } finally {
            if (snappyDB != null) {
                try {
                    snappyDB.close();
                } catch (SnappydbException $e) {
                }
            }
        }
        return appConfig;
    }
}
