package com.dortevan.android.core.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * An object that deletes itself from the database, inside the transaction
 * {@link PersistenceManager} opens.
 */
public interface Removable {

    void removeFromDatabase(SQLiteDatabase db);
}
