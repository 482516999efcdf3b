package com.dortevan.android.core.database.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.dortevan.android.core.util.ThreadUtils;

import java.util.List;

/**
 * Static helpers only; the private constructor blocks instances.
 */
@SuppressWarnings({"ConstantConditions"})
public abstract class PersistenceManager
{
    private PersistenceManager()
    {

    }

    /**
     *
     * Persist a single item to the database.
     *
     * This runs in a single transaction and is meant to be run
     * off the ui thread.
     */
    public static void persist(Persistable t, DatabaseHelper databaseHelper)
    {
        // Checked before the database is opened, so a call on the UI thread never starts a
        // transaction.
        ThreadUtils.validateOffUIThreadOfControl();

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();

        try
        {
            t.persistToDatabase(db);
            db.setTransactionSuccessful();
        }
        finally
        {
            // If persistToDatabase throws, setTransactionSuccessful is never reached, so this
            // rolls back and the exception still reaches the caller.
            db.endTransaction();
        }
    }

    /**
     *
     * Remove a single item from the database.
     *
     * This runs in a single transaction and is meant to be run
     * off the ui thread.
     */
    public static void remove(Removable t, DatabaseHelper databaseHelper)
    {
        ThreadUtils.validateOffUIThreadOfControl();

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();

        try
        {
            t.removeFromDatabase(db);
            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }
    }

    /**
     *
     * Bulk persist a list of items to the database.
     *
     * This runs in a single transaction and is meant to be run
     * off the ui thread.
     *
     * @return elapsed time to persist to the database
     */
    public static <T extends Persistable> long bulkInsert(List<T> list, DatabaseHelper databaseHelper)
    {
        ThreadUtils.validateOffUIThreadOfControl();

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        long startTime = System.currentTimeMillis();

        try
        {
            db.beginTransaction();

            // All items share one transaction, so one failure rolls back the whole list. An empty
            // list commits an empty transaction.
            for (T t : list)
                t.persistToDatabase(db);

            db.setTransactionSuccessful();
        }
        finally
        {
            db.endTransaction();
        }

        // Wall-clock milliseconds, including the commit. It is returned only when the transaction
        // succeeds.
        return System.currentTimeMillis() - startTime;
    }

    /**
     *
     * Bulk remove a list of items from the database.
     *
     * This runs in a single transaction and is meant to be run
     * off the ui thread.
     *
     * @return elapsed time to remove from the database
     */
    public static <T extends Removable> long bulkRemove(List<T> list, DatabaseHelper databaseHelper)
    {
        ThreadUtils.validateOffUIThreadOfControl();

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        long startTime = System.currentTimeMillis();

        try
        {
            db.beginTransaction();

            for (T t : list)
                t.removeFromDatabase(db);

            db.setTransactionSuccessful();
        }
        finally
        {
            // Failure of any single removal rolls back every removal in the list.
            db.endTransaction();
        }

        return System.currentTimeMillis() - startTime;
    }
}
