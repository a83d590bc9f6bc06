/*
 * Keeps the config as a fastjson JSON string in the MMKV instance named by getDbName, under
 * getConfigSaveKeyName; subclasses supply only those two names. Save and restore report failures
 * as error Rslt values carrying the exception message instead of throwing. The context parameter
 * is not used, and MMKV must already be initialized by the app before these methods are called.
 */
package com.telvebex.commonandroidlib.config;

import android.content.Context;

import cl.common.extension.StringExt;

import com.alibaba.fastjson.JSON;
import com.tencent.mmkv.MMKV;

import telvebex.model.system.Rslt;

public abstract class MMKVLocalConfig<T> implements ILocalConfig<T>
{
    /**
     * Business code set on a success result that carries null data, so callers can tell "nothing
     * saved" apart from a restored config.
     */
    public static final int BizCodeEmptyValue = 405;

    @Override
    public Rslt<String> saveConfig(Context context, T config)
    {
        try
        {
            MMKV mmkv = getDefaultKVDB();
            // notNullString turns a null serialization into an empty string, and restoring an
            // empty string then yields the BizCodeEmptyValue result.
            mmkv.encode(getConfigSaveKeyName(), StringExt.notNullString(JSON.toJSONString(config)));
        } catch (Exception e)
        {
            return new Rslt<String>().bizErrorRslt(e.getMessage());
        }

        return new Rslt<String>().bizSuccessRslt(StringExt.emptyString());
    }

    @Override
    public Rslt<T> restoreConfig(Context context, Class<T> tClass)
    {
        try
        {
            MMKV mmkv = getDefaultKVDB();

            String getJSONStr = null;

            if (mmkv.containsKey(getConfigSaveKeyName()))
            {
                getJSONStr = mmkv.decodeString(getConfigSaveKeyName());
            }

            // A missing key and a blank stored value both lead to the same empty result.
            if (StringExt.isNullOrTrimEmpty(getJSONStr))
            {
                Rslt<T> rslt = new Rslt<T>().bizSuccessRslt(StringExt.emptyString(), null);
                rslt.setBizCode(BizCodeEmptyValue);
                return rslt;
            }

            // Malformed JSON throws here and is returned as an error Rslt.
            T config = JSON.parseObject(getJSONStr, tClass);

            return new Rslt<T>().bizSuccessRslt(StringExt.emptyString(), config);
        } catch (Exception e)
        {
            return new Rslt<T>().bizErrorRslt(e.getMessage());
        }
    }

    @Override
    public boolean isConfigExist(Context context)
    {
        MMKV mmkv = getDefaultKVDB();

        return mmkv.containsKey(getConfigSaveKeyName());
    }

    @Override
    public boolean deleteConfig(Context context)
    {
        MMKV mmkv = getDefaultKVDB();

        mmkv.removeValueForKey(getConfigSaveKeyName());

        // Returns true even when the key was not present.
        return true;
    }

    private MMKV getDefaultKVDB()
    {
        return MMKV.mmkvWithID(getDbName());
    }
}
