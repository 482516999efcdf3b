/*
 * Logs each query through Logger at debug level, then builds a plain SQLiteCursor, choosing the
 * constructor by platform version.
 */
package com.dortevan.android.core.database.sqlite;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.dortevan.android.core.logger.Logger;
import com.dortevan.android.core.util.AndroidVersion;

public class DefaultCursorFactory implements android.database.sqlite.SQLiteDatabase.CursorFactory
{
    private static final String LOG_TAG = "DefaultCursorFactory";

    @Override
    @TargetApi(11)
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query)
    {
        Logger.d(LOG_TAG, "%s", query.toString());

        // From API 11 the constructor without the database argument is used; older versions need
        // db.
        return AndroidVersion.isHoneycombAndUp() ? new SQLiteCursor(masterQuery, editTable, query) : new SQLiteCursor(db, masterQuery, editTable, query);
    }

}
