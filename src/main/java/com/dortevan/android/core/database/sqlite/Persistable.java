package com.dortevan.android.core.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * An object that writes itself to the database, inside the transaction
 * {@link PersistenceManager} opens.
 */
public interface Persistable {

    void persistToDatabase(SQLiteDatabase db);
}
