/*
 * Holds one process-wide SQLiteOpenHelper built from static settings. init() records the name,
 * version, context, cursor factory and an optional DatabaseInitializer. getInstance() lazily
 * builds the single helper from those settings, and the getDatabase() overloads open it for
 * reading or writing. Create, upgrade and downgrade callbacks are passed on to every registered
 * initializer. reset() closes the database and clears all state, after which init() must be called
 * again.
 */
package com.dortevan.android.core.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortevan.android.core.util.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"WeakerAccess", "unused", "ThreadStartInConstructor", "ConstantConditions"})
public class CoreDatabaseHelper extends SQLiteOpenHelper implements DatabaseHelper
{
    // Initializers come from init() or addInitializer(). Because this is a HashSet, an initializer
    // equal to one already present is kept only once, and callbacks run in no fixed order. Only
    // reset() clears it.
    private static Set<DatabaseInitializer> sInitializers = new HashSet<>();
    // These settings feed the SQLiteOpenHelper constructor; a null value or a negative version
    // marks the helper as uninitialized.
    private static String sDatabaseName = null;
    private static int sDatabaseVersion = -1;

    private static CoreDatabaseHelper sInstance = null;

    private static Context sContext = null;
    private static SQLiteDatabase.CursorFactory sCursorFactory = null;

    // reset() sets this and init() clears it; it only selects which message getInstance() throws.
    private static boolean sIsReset = false;

    private final static Object STATE_LOCK = new Object(); // lock if either above are being accessed

    public static CoreDatabaseHelper getInstance()
    {
        if (needsInitializing())
        {
            if (sIsReset)
                throw new IllegalStateException("Reinitialization of database required.");
            else
                throw new IllegalStateException("Initialization of database required.");
        }

        synchronized (STATE_LOCK)
        {
            if (sInstance == null)
            {
                sInstance = new CoreDatabaseHelper();
            }

            return sInstance;
        }
    }

    public static SQLiteDatabase getDatabase()
    {
        return getDatabase(false);
    }

    public static SQLiteDatabase getDatabase(boolean forReadOnlyAccess)
    {
        return getDatabase(forReadOnlyAccess, true);
    }

    // Passing false skips the ThreadUtils check; otherwise that check runs before the helper is
    // looked up.
    public static SQLiteDatabase getDatabase(boolean forReadOnlyAccess, boolean enforceOffUIThreadAccessOnly)
    {
        if (enforceOffUIThreadAccessOnly)
            ThreadUtils.validateOffUIThreadOfControl();

        CoreDatabaseHelper instance = getInstance();
        return forReadOnlyAccess ? instance.getReadableDatabase() : instance.getWritableDatabase();
    }

    public static Context getContext()
    {
        return sContext;
    }

    public static void init(String databaseName, int databaseVersion, Context context, SQLiteDatabase.CursorFactory cursorFactory)
    {
        init(databaseName, databaseVersion, context, cursorFactory, null);
    }

    public static void init(String databaseName, int databaseVersion, Context context, SQLiteDatabase.CursorFactory cursorFactory, DatabaseInitializer initializer)
    {
        synchronized (STATE_LOCK)
        {
            sDatabaseName = databaseName;
            sDatabaseVersion = databaseVersion;
            sContext = context;
            sCursorFactory = cursorFactory;
            addInitializer(initializer);
            sIsReset = false;
        }
    }

    public static void addInitializer(DatabaseInitializer initializer)
    {
        synchronized (STATE_LOCK)
        {
            if (initializer != null)
                sInitializers.add(initializer);
        }
    }

    public static boolean needsInitializing()
    {
        synchronized (STATE_LOCK)
        {
            // All four settings are required, so init(name, 1, context, null) still leaves this
            // true and getInstance() throws.
            return (sDatabaseName == null ||
                    sDatabaseVersion < 0 ||
                    sContext == null ||
                    sCursorFactory == null);
        }
    }

    public static void reset()
    {
        synchronized (STATE_LOCK)
        {
            // Goes through getDatabase(), which runs the ThreadUtils check and opens a writable
            // database, creating the instance if needed, just to close it.
            if (!needsInitializing())
            {
                sIsReset = true;
                CoreDatabaseHelper.getDatabase().close();
                sInstance = null;
                sInitializers.clear();
                sDatabaseName = null;
                sDatabaseVersion = -1;
                sContext = null;
                sCursorFactory = null;
            }
        }
    }

    private CoreDatabaseHelper()
    {
        super(sContext, sDatabaseName, sCursorFactory, sDatabaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        for (DatabaseInitializer initializer : sInitializers)
            initializer.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only an actual version increase is passed on to the initializers.
        if (oldVersion < newVersion)
            for (DatabaseInitializer initializer : sInitializers)
                initializer.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion < oldVersion)
            for (DatabaseInitializer initializer : sInitializers)
                initializer.onDowngrade(db, oldVersion, newVersion);
    }

    // Calls each initializer's onUpgrade with versions 0 and 0 and then its onCreate, one
    // initializer at a time, on the writable database.
    public void recreateDatabase()
    {
        for (DatabaseInitializer initializer : sInitializers)
        {
            initializer.onUpgrade(getDatabase(), 0, 0);
            initializer.onCreate(getDatabase());
        }
    }
}
