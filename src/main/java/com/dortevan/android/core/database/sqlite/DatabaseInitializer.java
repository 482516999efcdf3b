package com.dortevan.android.core.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates and migrates its own part of the database; {@link CoreDatabaseHelper} calls every
 * registered initializer.
 */
public interface DatabaseInitializer {

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
