/*
 * Lenient readers around the org.json JSONObject getters. Each one catches any exception, whether
 * from a missing field, a wrong type or a null jsonObject, and returns a fallback instead of
 * throwing. The fallback is an empty string for strings, the caller's default for primitives, and
 * null for nested arrays and objects.
 */
package com.telvebex.commonandroidlib.common;

import cl.common.extension.StringExt;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil
{
    public static String getString(JSONObject jsonObject, String field)
    {
        String value;
        try
        {
            value = jsonObject.getString(field);
            if (value == null)
            {
                return StringExt.emptyString();
            }

            // org.json turns a JSON null into the text "null", so both a JSON null and a real
            // string "null" come back as empty.
            if ("null".equalsIgnoreCase(value))
            {
                return StringExt.emptyString();
            }
        } catch (Exception ex)
        {
            return StringExt.emptyString();
        }

        return value;
    }

    public static boolean getBoolean(JSONObject jsonObject, String field, boolean defValue)
    {
        boolean value;
        try
        {
            // org.json also accepts the strings "true" and "false", in any case, as booleans;
            // other values fall back to defValue.
            value = jsonObject.getBoolean(field);
        } catch (Exception ex)
        {
            return defValue;
        }
        return value;
    }

    public static double getDouble(JSONObject jsonObject, String field, double defValue)
    {
        double value;
        try
        {
            // Numeric strings such as "2.5" are coerced to numbers; non-numeric values return
            // defValue.
            value = jsonObject.getDouble(field);
        } catch (Exception ex)
        {
            return defValue;
        }
        return value;
    }

    public static int getInt(JSONObject jsonObject, String field, int defValue)
    {
        int value;
        try
        {
            // org.json truncates fractional numbers, so 3.9 or "3.9" gives 3.
            value = jsonObject.getInt(field);
        } catch (Exception ex)
        {
            return defValue;
        }
        return value;
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String field)
    {
        JSONArray value;
        try
        {
            value = jsonObject.getJSONArray(field);
        } catch (Exception ex)
        {
            // null means the field is missing or not an array; callers must check for null.
            return null;
        }
        return value;
    }

    public static JSONObject getJSONObject(JSONObject jsonObject, String field)
    {
        JSONObject value;
        try
        {
            value = jsonObject.getJSONObject(field);
        } catch (Exception ex)
        {
            // null means the field is missing or not an object.
            return null;
        }
        return value;
    }
}
