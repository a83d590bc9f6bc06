/*
 * The same pattern as AppConfigStorage, built on MMKVLocalConfig. It uses a different database
 * name and key, so it reads and writes its own copy of SKZLConfig. Its restoreConfig also turns an
 * empty stored value into a default config.
 */
package com.telvebex.skzl.model.config;

import android.content.Context;

import com.telvebex.commonandroidlib.config.MMKVLocalConfig;
import com.telvebex.core.utils.StringUtil;

import telvebex.model.system.Rslt;

public class AppConfigStorageNew extends MMKVLocalConfig<SKZLConfig> {
	/**
	 * An eager singleton, handed out by getInstance.
	 */
	private static AppConfigStorageNew appConfigStorage = new AppConfigStorageNew();

	public static AppConfigStorageNew getInstance() {
		return appConfigStorage;
	}

	@Override
	public String getDbName() {
		return "appcfg";
	}

	@Override
	public String getConfigSaveKeyName() {
		return "SKZLConfig";
	}

	@Override
	public Rslt<SKZLConfig> restoreConfig(Context context, Class<SKZLConfig> clazz) {
		// A default config is returned when nothing is stored. Other results, including errors,
		// pass through unchanged.
		Rslt<SKZLConfig> configRslt = super.restoreConfig(context, clazz);
		// biz code 405: fall back to a default config
		if (configRslt.getBizCode() == BizCodeEmptyValue) {
			return new Rslt<SKZLConfig>().bizSuccessRslt(StringUtil.emptyString(), new SKZLConfig());
		}
		else {
			return configRslt;
		}
	}
}
