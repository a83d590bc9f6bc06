/*
 * Contract for saving, restoring, checking and deleting one config object of type T, stored in the
 * store named by getDbName under the key from getConfigSaveKeyName.
 */
package com.telvebex.commonandroidlib.config;

import android.content.Context;

import telvebex.model.system.Rslt;

public interface ILocalConfig<T>
{
    Rslt<String> saveConfig(Context context, T config);

    Rslt<T> restoreConfig(Context context, Class<T> clazz);

    String getDbName();

    String getConfigSaveKeyName();

    boolean isConfigExist(Context context);

    boolean deleteConfig(Context context);
}
