/*
 * Turns each remaining row of a database cursor into a new object of a given class by reflection.
 * Each column is copied into the field whose name matches it, ignoring case. The list method moves
 * the cursor forward, and the per-row method reads only the current row, so the cursor's position
 * on entry decides where conversion starts.
 */
package com.telvebex.commonandroidlib.persistence;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 将Cursor对象转化为VO对象
 */

public class CursorToVO {

    /**
     * Leaves the cursor after its last row. An empty cursor gives an empty list, and a reflection
     * exception from any row aborts the whole conversion.
     */
    public static <T> ArrayList<T> convertCursorToArrayList(Cursor cursor, Class<T> clazz) throws InstantiationException, IllegalAccessException {
        ArrayList<T> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            T t = convertCursorToObject(cursor, clazz);
            arrayList.add(t);
        }
        return arrayList;
    }

    private static <T> T convertCursorToObject(Cursor cursor, Class<T> clazz) throws IllegalAccessException, InstantiationException {
        // Needs a no-argument constructor that this class can reach.
        T t = clazz.newInstance();
        String[] columnNames = cursor.getColumnNames();
        List<Field> fields = new ArrayList<>();
        Class<?> c = clazz;
        // Walks up to Object so that inherited fields are filled too. The field list is rebuilt
        // for every row.
        while (c != null) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
            c = c.getSuperclass();
        }
        for (Field field : fields) {
            Class<?> type = field.getType();
            for (String name : columnNames) {
                // For example, field userId takes column USERID. Field types other than the listed
                // numbers and String, such as boolean, keep their default value.
                if (field.getName().equalsIgnoreCase(name)) {
                    // field.set unwraps for primitive fields and also works for boxed fields
                    if (type.equals(Integer.class) || type.equals(int.class)) {
                        field.setAccessible(true);
                        field.set(t, cursor.getInt(cursor.getColumnIndex(name)));
                    } else if(type.equals(Long.class) || type.equals(long.class)) {
                        field.setAccessible(true);
                        field.set(t, cursor.getLong(cursor.getColumnIndex(name)));
                    } else if (type.equals(Float.class) || type.equals(float.class)) {
                        field.setAccessible(true);
                        field.set(t, cursor.getFloat(cursor.getColumnIndex(name)));
                    } else if (type.equals(Double.class)|| type.equals(double.class)) {
                        field.setAccessible(true);
                        field.set(t, cursor.getDouble(cursor.getColumnIndex(name)));
                    } else if (type.equals(Short.class) || type.equals(short.class)) {
                        field.setAccessible(true);
                        field.set(t, cursor.getShort(cursor.getColumnIndex(name)));
                    } else if (type.equals(String.class)) {
                        field.setAccessible(true);
                        field.set(t, cursor.getString(cursor.getColumnIndex(name)));
                    }
                }
            }
        }
        return t;
    }
}
