/*
 * Keeps JSON strings in an MMKV store whose ID the subclass supplies through getDbName, and turns
 * every outcome into an Rslt instead of throwing. Writes either serialize an object with fastjson
 * or take a ready JSON string, then encode it under a key. Reads decode the string and parse it
 * back into one object or a list of the given class. Every call reopens the store through
 * getDefaultKVDB, so any exception, including one from MMKV not yet being initialized, becomes an
 * error result carrying the exception's message.
 */
package com.telvebex.commonandroidlib.storage;

import android.content.Context;

import cl.common.extension.StringExt;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import java.util.List;

import telvebex.model.system.Rslt;

public abstract class MMKVStorage {
    /**
     * 默认数据库名称
     *
     * @return 数据库名称
     */
    public abstract String getDbName();

    /**
     * 保存数据，对象序列化为json字符串后保存
     *
     * @param key   保存键值
     * @param model 保存数据，
     * @return 保存结果
     */
    public Rslt<String> save(String key, Object model) {
        // Serialization runs inside the try, so an object fastjson cannot serialize gives an error
        // result rather than an exception.
        try {
            MMKV mmkv = getDefaultKVDB();
            String modelString = StringExt.notNullString(JSON.toJSONString(model));
            mmkv.encode(key, modelString);
            // On success the data is the empty string; callers only need the success flag.
            return new Rslt<String>().bizSuccessRslt(StringExt.emptyString());
        } catch (Exception e) {
            return new Rslt<String>().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * 保存json字符串数据
     *
     * @param key        保存键值
     * @param jsonString 保存数据
     * @return 保存结果
     */
    public Rslt<String> saveJsonString(String key, String jsonString) {
        // The string is stored as given, with no check that it is JSON; restore or restoreArray
        // will fail later if it is not.
        try {
            MMKV mmkv = getDefaultKVDB();
            String modelString = StringExt.notNullString(jsonString);
            mmkv.encode(key, modelString);
            return new Rslt<String>().bizSuccessRslt(StringExt.emptyString());
        } catch (Exception e) {
            return new Rslt<String>().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * 读取json字符串数据
     *
     * @param key 保存键值
     * @return 获取jsonString结果
     */
    public Rslt<String> getJsonString(String key) {
        try {
            MMKV mmkv = getDefaultKVDB();
            // For a key that was never written, MMKV's decodeString returns null, so this is a
            // success result whose data is null.
            return new Rslt<String>().bizSuccessRslt(StringExt.emptyString(), mmkv.decodeString(key));
        } catch (Exception e) {
            return new Rslt<String>().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * 删除数据
     *
     * @param key 保存键值
     * @return 删除结果
     */
    public Rslt<Boolean> delete(String key) {
        try {
            MMKV mmkv = getDefaultKVDB();
            // A missing key is not an error: the result is success with true whether or not
            // anything was removed.
            if (mmkv.containsKey(key)) {
                mmkv.removeValueForKey(key);
            }
            return new Rslt<Boolean>().bizSuccessRslt(StringExt.emptyString(), true);
        } catch (Exception e) {
            return new Rslt<Boolean>().bizErrorRslt(e.getMessage(), false);
        }
    }


    /**
     * 读取数据，将保存的json字符串解析为对象
     *
     * @param context 上下文
     * @param key     保存键值
     * @param clazz   读取的数据类型
     * @param <T>     类型
     * @return 读取的数据
     */
    public <T> Rslt<T> restore(Context context, String key, Class<T> clazz) {
        try {
            MMKV mmkv = getDefaultKVDB();
            // If the stored text is not JSON matching clazz, parseObject throws and the caller
            // gets an error result instead of a partial object.
            T model = JSON.parseObject(mmkv.decodeString(key), clazz);
            return new Rslt<T>().bizSuccessRslt(StringExt.emptyString(), model);
        } catch (Exception e) {
            return new Rslt<T>().bizErrorRslt(e.getMessage());
        }
    }

    /**
     * 读取List数据，将保存的json字符串解析为列表
     *
     * @param context 上下文
     * @param key     保存键值
     * @param clazz   读取的数据类型
     * @param <T>     类型
     * @return 读取的数据
     */
    public <T> Rslt<List<T>> restoreArray(Context context, String key, Class<T> clazz) {
        try {
            MMKV mmkv = getDefaultKVDB();
            // The stored text must be a JSON array; a single object saved by save() under the same
            // key will not parse here.
            List<T> list = JSON.parseArray(mmkv.decodeString(key), clazz);
            return new Rslt<List<T>>().bizSuccessRslt(StringExt.emptyString(), list);
        } catch (Exception e) {
            return new Rslt<List<T>>().bizErrorRslt(e.getMessage());
        }
    }


    /**
     * 获取默认数据库
     *
     * @return 默认数据库
     */
    private MMKV getDefaultKVDB() {
        // Every public method opens the store through this, so all keys of one subclass share the
        // store named by getDbName.
        return MMKV.mmkvWithID(getDbName());
    }
}
