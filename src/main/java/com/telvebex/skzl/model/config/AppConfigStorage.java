/*
 * A singleton store for SKZLConfig built on SnappydbLocalConfig. It supplies its own database name
 * and key. It replaces an empty stored value with a default config, so callers always get a config
 * object back.
 */
package com.telvebex.skzl.model.config;

import android.content.Context;

import com.telvebex.commonandroidlib.config.SnappydbLocalConfig;
import com.telvebex.core.utils.StringUtil;

import telvebex.model.system.Rslt;

public class AppConfigStorage extends SnappydbLocalConfig<SKZLConfig> {
	/**
	 * Created eagerly when the class loads. getInstance always returns this same object.
	 */
	private static AppConfigStorage appConfigStorage = new AppConfigStorage();
	public static AppConfigStorage getInstance(){
		return appConfigStorage;
	}
	
	@Override
	public String getDbName() {
		return "SKZLConfigDb";
	}
	
	@Override
	public String getConfigSaveKeyName() {
		return "kAppConfig";
	}
	
	@Override
	public Rslt<SKZLConfig> restoreConfig(Context context, Class<SKZLConfig> clazz) {
		// Only the empty-value biz code is rewritten: it becomes a success that carries a new
		// default SKZLConfig and an empty message. Every other result, failures included, is
		// returned unchanged.
		Rslt<SKZLConfig> configRslt = super.restoreConfig(context, clazz);
		// biz code 405: fall back to a default config
		if (configRslt.getBizCode() == BizCodeEmptyValue){
			return new Rslt<SKZLConfig>().bizSuccessRslt(StringUtil.emptyString(), new SKZLConfig());
		}
		else {
			return configRslt;
		}
	}
	
	@Override
	public boolean isConfigExist(Context context) {
		return super.isConfigExist(context);
	}
}
