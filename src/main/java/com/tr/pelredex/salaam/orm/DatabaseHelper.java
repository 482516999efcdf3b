package com.tr.pelredex.salaam.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tr.pelredex.salaam.orm.dao.StoryDAO;
import com.tr.pelredex.salaam.orm.entries.Story;

import java.sql.SQLException;

/**
 * OrmLite helper for the single Story table. Use getInstance so the app shares one helper and one
 * connection.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Name of the DB file.
     */
    private static final String DATABASE_NAME = "mysalaam.db";

    /**
     * Any time you make changes to your database objects, you may have to increase the database version.
     */
    private static final int DATABASE_VERSION = 15;

    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Volatile, so that double-checked locking in getInstance never hands out a partly built
     * helper to another thread.
     */
    private static volatile DatabaseHelper mDatabaseHelper = null;


    // the DAO objects to relevant tables in DB
    private StoryDAO mStoryDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Retrieves a singleton instance of this class
     *
     * @param context Context object
     * @return a DatabaseHelper object
     */
    public static DatabaseHelper getInstance(Context context) {
        // The fast path reads the field once without locking. The second check inside the lock
        // stops two threads from both creating a helper. Only the first caller's context is used.
        DatabaseHelper instance = mDatabaseHelper;
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                instance = mDatabaseHelper;
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                    mDatabaseHelper = instance;
                }

            }
        }
        return instance;
    }

    /**
     * This is called when the database is first created. Typically, you should
     * call createTable statements here to create the tables that will store your
     * data.
     */
    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Story.class);
        } catch (SQLException e) {
            Log.e(TAG, "error creating DB " + DATABASE_NAME);
            // Rethrown unchecked, because onCreate cannot throw SQLException.
            throw new RuntimeException(e);
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version
     * number. This allows you to adjust the various data to match the new version
     * number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Any version change drops the Story table, losing its rows, and recreates it. Passing
            // true ignores errors such as the table not existing.
            TableUtils.dropTable(connectionSource, Story.class, true);
            // after we drop the old databases, we create the new ones
            this.onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "error upgrading db " + DATABASE_NAME + " from ver " + oldVersion);
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrieves the DAO object for the Table {@link Story}
     *
     * @return the DAO object for the Story table
     * @throws SQLException Thrown in case there's an error creating the DAO object
     */
    public StoryDAO getStoryDAO() throws SQLException {
        if (mStoryDao == null) {
            // Built lazily and cached until close clears it.
            mStoryDao = new StoryDAO(getConnectionSource(), Story.class);
        }

        return mStoryDao;
    }

    @Override
    public void close() {
        super.close();

        // Cleared so the next getStoryDAO builds a fresh DAO instead of reusing one tied to the
        // closed connection.
        mStoryDao = null;
    }
}
