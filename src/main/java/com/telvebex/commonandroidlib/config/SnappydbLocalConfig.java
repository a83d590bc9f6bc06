/*
 * Implements the same contract on SnappyDB. Each call opens the database named by getDbName, does
 * one operation and closes it in finally, so no handle is kept between calls. The config is stored
 * as a fastjson JSON string, an absent or blank value gives a success result with
 * BizCodeEmptyValue, and errors become error Rslt values or false.
 */
package com.telvebex.commonandroidlib.config;

import android.content.Context;

import cl.common.extension.StringExt;

import com.alibaba.fastjson.JSON;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import telvebex.model.system.Rslt;

public abstract class SnappydbLocalConfig<T> implements ILocalConfig<T>
{
    /**
     * Same code as in MMKVLocalConfig, so callers can test it the same way with either store.
     */
    public static final int BizCodeEmptyValue = 405;

    @Override
    public Rslt<String> saveConfig(Context context, T config)
    {
        DB snappydb = null;
        try
        {
            // If opening throws, snappydb stays null and the finally block skips close.
            snappydb = getDefaultKVDB(context);
            snappydb.put(getConfigSaveKeyName(), StringExt.notNullString(JSON.toJSONString(config)));
        } catch (Exception e)
        {
            return new Rslt<String>().bizErrorRslt(e.getMessage());
        } finally
        {
            // Close failures are ignored; a save whose put succeeded is still reported as a
            // success.
            if (snappydb != null)
            {
                try
                {
                    snappydb.close();
                } catch (SnappydbException e)
                {
                }
            }
        }

        return new Rslt<String>().bizSuccessRslt(StringExt.emptyString());
    }

    @Override
    public Rslt<T> restoreConfig(Context context, Class<T> tClass)
    {
        DB snappydb = null;
        try
        {
            snappydb = getDefaultKVDB(context);

            String getJSONStr = null;

            // An absent key leaves getJSONStr null, which leads to the BizCodeEmptyValue result
            // below.
            if (snappydb.exists(getConfigSaveKeyName()))
            {
                getJSONStr = snappydb.get(getConfigSaveKeyName());
            }

            if (StringExt.isNullOrTrimEmpty(getJSONStr))
            {
                Rslt<T> rslt = new Rslt<T>().bizSuccessRslt(StringExt.emptyString(), null);
                rslt.setBizCode(BizCodeEmptyValue);
                // The finally block still closes the database after this early return.
                return rslt;
            }

            T config = JSON.parseObject(getJSONStr, tClass);

            return new Rslt<T>().bizSuccessRslt(StringExt.emptyString(), config);
        } catch (Exception e)
        {
            return new Rslt<T>().bizErrorRslt(e.getMessage());
        } finally
        {
            if (snappydb != null)
            {
                try
                {
                    snappydb.close();
                } catch (SnappydbException e)
                {
                }
            }
        }
    }

    @Override
    public boolean isConfigExist(Context context)
    {
        DB snappydb = null;
        try
        {
            snappydb = getDefaultKVDB(context);

            return snappydb.exists(getConfigSaveKeyName());
        } catch (Exception e)
        {
            // Failure to open or query reads as false, the same answer as an absent key.
            return false;
        } finally
        {
            if (snappydb != null)
            {
                try
                {
                    snappydb.close();
                } catch (SnappydbException e)
                {
                }
            }
        }
    }

    @Override
    public boolean deleteConfig(Context context)
    {
        DB snappydb = null;
        try
        {
            snappydb = getDefaultKVDB(context);

            // Only SnappydbException is caught, so any other runtime exception from open or del
            // propagates after finally closes the handle.
            snappydb.del(getConfigSaveKeyName());

            return true;
        } catch (SnappydbException e)
        {
            return false;
        } finally
        {
            if (snappydb != null)
            {
                try
                {
                    snappydb.close();
                } catch (SnappydbException e)
                {
                }
            }
        }
    }

    private DB getDefaultKVDB(Context context) throws SnappydbException
    {
        // Opens a new handle on every call; each caller is responsible for closing it.
        return DBFactory.open(context, getDbName());
    }
}
