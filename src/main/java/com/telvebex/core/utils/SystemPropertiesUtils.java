/*
 * Reads and writes Android system properties by loading android.os.SystemProperties through
 * reflection and invoking its static get, getInt, getLong, getBoolean or set method. Each getter
 * returns its default when loading, lookup or invocation throws anything other than
 * IllegalArgumentException. For the one-argument get, the default is the empty string.
 * IllegalArgumentException is rethrown to the caller, and set swallows every other failure.
 */
package com.telvebex.core.utils;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Android 里面获取 SystemProperties 的工具方法
 */
public class SystemPropertiesUtils {

    /**
     * 通过反射获取系统属性，获取失败时返回默认值
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String get(Context context, final String key, final String defValue) throws IllegalArgumentException {
        String value = defValue;
        try {
            ClassLoader cl = context.getClassLoader();
            // A missing class throws ClassNotFoundException, which lands in the generic catch, so
            // the default is returned.
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = String.class;
            // getMethod matches the exact parameter types, so the target must take (String,
            // String).
            Method get = SystemProperties.getMethod("get", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String(key);
            // A null key or defValue makes these copies throw NullPointerException, which the
            // generic catch absorbs. The method then returns defValue, possibly null, without
            // querying.
            params[1] = new String(defValue);
            // The method is static, so invoke ignores the receiver passed here.
            value = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 通过反射获取系统属性，获取失败时返回空串
     *
     * @param context
     * @param key
     * @return
     */
    public static String get(Context context, final String key) throws IllegalArgumentException {
        // Without a default argument, the fallback for any swallowed failure is the empty string.
        String value = "";
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            //参数
            Object[] params = new Object[1];
            params[0] = new String(key);
            value = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return value;
    }

    public static Integer getInt(Context context, final String key, final int defValue) throws IllegalArgumentException {
        Integer value = defValue;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method getInt = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String(key);
            // The boxed value is unboxed by invoke to match the int.class parameter.
            params[1] = new Integer(defValue);
            value = (Integer) getInt.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    public static Long getLong(Context context, final String key, final long defValue) throws IllegalArgumentException {
        Long value = defValue;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = long.class;
            Method getLong = SystemProperties.getMethod("getLong", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new Long(defValue);
            value = (Long) getLong.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    public static Boolean getBoolean(Context context, final String key, final boolean defValue) throws IllegalArgumentException {
        Boolean value = defValue;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = boolean.class;
            Method getBoolean = SystemProperties.getMethod("getBoolean", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new Boolean(defValue);
            value = (Boolean) getBoolean.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = defValue;
        }
        return value;
    }

    /**
     * 通过反射设置系统属性，需要系统权限，失败时忽略
     * @param context
     * @param key
     * @param value void
     */
    public static void set(Context context, final String key, final String value) throws IllegalArgumentException {
        try {
            // A DexFile for this path is opened and discarded. If the file cannot be opened, the
            // constructor throws IOException, and set returns before touching the property.
            new DexFile(new File("/system/app/Settings.apk"));
            context.getClassLoader();
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            //参数类型
            Class<?>[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = String.class;
            Method set = SystemProperties.getMethod("set", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = new String(key);
            params[1] = new String(value);
            // Failures raised inside the reflective call arrive as InvocationTargetException and
            // are swallowed, so the caller cannot tell whether the property changed.
            set.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
    }
}
