package com.dortevan.android.core.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Gives {@link PersistenceManager} the database to write to.
 */
public interface DatabaseHelper {

    SQLiteDatabase getWritableDatabase();
}
