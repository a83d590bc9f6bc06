/*
 * Wraps WCDB's SQLiteOpenHelper with helpers for raw SQL, list and count queries, insert, update
 * and delete, each returning a Rslt instead of throwing. Every helper hands a callback to
 * executeWithTransaction, which opens the writable database and runs the callback inside a
 * transaction. It commits only when the result is a default success, and it turns any exception
 * into an error Rslt with access code Error. The database is closed after each call, so calls
 * share no open connection or transaction.
 */
package com.telvebex.commonandroidlib.persistence;

import android.content.ContentValues;
import android.content.Context;

import cl.common.extension.StringExt;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseErrorHandler;
import com.tencent.wcdb.database.SQLiteCipherSpec;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import java.util.ArrayList;

import telvebex.model.system.FuncWith;
import telvebex.model.system.Rslt;
import telvebex.model.system.RsltAccessCode;

/**
 * Description: 基于WCDB的SQLiteOpenHelper
 */

public abstract class WcdbHelper extends SQLiteOpenHelper {
    public WcdbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Passes the password and cipher spec through to WCDB's helper for an encrypted database.
     */
    public WcdbHelper(Context context, String name, byte[] password, SQLiteCipherSpec cipherSpec, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, password, cipherSpec, factory, version, errorHandler);
    }

    public WcdbHelper(Context context, String name, byte[] password, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, password, factory, version, errorHandler);
    }

    public WcdbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * Returns success with an empty message; nothing about affected rows is reported back.
     */
    public Rslt<String> executeSQL(final String sql, final Object[] bindArgs) {
        return executeWithTransaction(new FuncWith<SQLiteDatabase, Rslt<String>>() {
            @Override
            public Rslt<String> doFunc(SQLiteDatabase db) {
                // Any SQL error propagates to executeWithTransaction, which turns it into an error
                // result and skips the commit.
                db.execSQL(sql, bindArgs);
                return new Rslt<String>().bizSuccessRslt(StringExt.emptyString());
            }
        });
    }

    public <E> Rslt<ArrayList<E>> executeGetList(final String sql, final String[] selectionArgs, final Class<E> tClass) {
         return executeWithTransaction(new FuncWith<SQLiteDatabase, Rslt<ArrayList<E>>>() {
             @Override
             public Rslt<ArrayList<E>> doFunc(SQLiteDatabase db) {
                 Cursor cursor = null;
                 try {
                     // Rows are mapped by CursorToVO, so columns must match the field names of
                     // tClass, ignoring case.
                     cursor = db.rawQuery(sql, selectionArgs);
                     ArrayList<E> arrayList = CursorToVO.convertCursorToArrayList(cursor, tClass);

                     if (arrayList == null) {
                         arrayList = new ArrayList<>(0);
                     }

                     return new Rslt<ArrayList<E>>().bizSuccessRslt(StringExt.emptyString(), arrayList);
                 }  catch (InstantiationException e) {
                     Rslt<ArrayList<E>> errorRslt = new Rslt<ArrayList<E>>().bizErrorRslt(e.getMessage());
                     errorRslt.setAccessCode(RsltAccessCode.Error);
                     return errorRslt;
                 } catch (IllegalAccessException e) {
                     Rslt<ArrayList<E>> errorRslt = new Rslt<ArrayList<E>>().bizErrorRslt(e.getMessage());
                     errorRslt.setAccessCode(RsltAccessCode.Error);
                     return errorRslt;
                 } finally {
                     // The cursor is closed in finally on every path, before the enclosing
                     // transaction ends.
                     if (cursor != null) {
                         cursor.close();
                     }
                 }
             }
         });
    }

    public <E> Rslt<Integer> executeCount(final String sql, final String[] selectionArgs, final Class<E> tClass) {
        return executeWithTransaction(new FuncWith<SQLiteDatabase, Rslt<Integer>>() {
            @Override
            public Rslt<Integer> doFunc(SQLiteDatabase db) {
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(sql, selectionArgs);
                    // Only the first column of the first row is read, as an int; for SELECT
                    // COUNT(*) FROM t that value is the row count.
                    if(cursor.moveToFirst()){
                        return new Rslt<Integer>().bizSuccessRslt(StringExt.emptyString(), cursor.getInt(0));
                    }
                }finally{
                    if(cursor!=null){
                        cursor.close();
                    }
                }
                // A query that returns no rows reports success with a count of 0.
                return new Rslt<Integer>().bizSuccessRslt(StringExt.emptyString(), 0);
            }
        });
    }

    public Rslt<Long> insert(final String table, final ContentValues contentValues) {
        return executeWithTransaction(new FuncWith<SQLiteDatabase, Rslt<Long>>() {
            @Override
            public Rslt<Long> doFunc(SQLiteDatabase db) {
                // A failed insert returns -1 as the row id and is reported as an error.
                long rowId = db.insert(table, null, contentValues);
                if (rowId == -1) {
                    Rslt<Long> errorRslt = new Rslt<Long>().bizErrorRslt("insert failed: " + table);
                    errorRslt.setAccessCode(RsltAccessCode.Error);
                    return errorRslt;
                }
                return new Rslt<Long>().bizSuccessRslt(StringExt.emptyString(), rowId);
            }
        });
    }

    public Rslt<Integer> update(final String table, final ContentValues contentValues, final String whereClause, final String[] whereArgs) {
        return executeWithTransaction(new FuncWith<SQLiteDatabase, Rslt<Integer>>() {
            @Override
            public Rslt<Integer> doFunc(SQLiteDatabase db) {
                // Returns the number of rows changed; matching zero rows still counts as a
                // success.
                int rowAffects = db.update(table, contentValues, whereClause, whereArgs);
                return new Rslt<Integer>().bizSuccessRslt(StringExt.emptyString(), rowAffects);
            }
        });
    }

    public Rslt<Integer> delete(final String table, final String whereClause, final String[] whereArgs) {
        return executeWithTransaction(new FuncWith<SQLiteDatabase, Rslt<Integer>>() {
            @Override
            public Rslt<Integer> doFunc(SQLiteDatabase db) {
                // Reports the deleted row count. With a null whereClause, every row in the table
                // is deleted.
                int rowAffects = db.delete(table, whereClause, whereArgs);
                return new Rslt<Integer>().bizSuccessRslt(StringExt.emptyString(), rowAffects);
            }
        });
    }

    private <T> Rslt<T> executeWithTransaction(FuncWith<SQLiteDatabase, Rslt<T>> func) {
        SQLiteDatabase db = null;
        Rslt<T> rslt;
        try {
            // If opening the database throws, db stays null and the finally block does nothing.
            db = getWritableDatabase();
            db.beginTransaction();
            rslt = func.doFunc(db);
            // Without setTransactionSuccessful, endTransaction rolls back, so a result that is not
            // the default success discards its changes.
            if (rslt.isDefaultBizSuccess()) {
                db.setTransactionSuccessful();
            }
            return rslt;
        } catch (Exception e) {
            Rslt<T> errorRslt = new Rslt<T>().bizErrorRslt(e.getMessage());
            errorRslt.setAccessCode(RsltAccessCode.Error);
            return errorRslt;
        } finally {
            if (db != null) {
                // endTransaction must come before close. Both run on success, on a non-success
                // result and on an exception.
                db.endTransaction();
                db.close();
            }
        }
    }
}
