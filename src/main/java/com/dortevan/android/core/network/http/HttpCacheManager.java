package com.dortevan.android.core.network.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.LruCache;

import com.dortevan.android.core.database.sqlite.SQLiteUtils;
import com.dortevan.android.core.logger.Logger;

import java.net.HttpURLConnection;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A simple in-memory cache manager, using an {@link HttpLruCache}, that stores and retrieves HTTP
 * response content as byte arrays, optionally backed by a database.
 */
@SuppressWarnings({ "nls" })
public class HttpCacheManager {

  /**
   * An internal Enum used to match response headers with their request header counterparts
   */
  public enum CacheEntryType {
    /** Represents the {@code ETag} HTTP caching header */
    ETAG("If-None-Match", "ETag"),
    /** Represents the {@code Last Modified} HTTP caching header */
    LAST_MODIFIED("If-Modified-Since", "Last-Modified");

    private String requestHeader;
    private String responseHeader;

    CacheEntryType(final String requestHeader, final String responseHeader) {
      this.requestHeader = requestHeader;
      this.responseHeader = responseHeader;
    }

    /** @return the corresponding HTTP request header. */
    public String getRequestHeader() {
      return requestHeader;
    }

    /** @return the corresponding HTTP response header. */
    public String getResponseHeader() {
      return responseHeader;
    }

    /**
     * Reverses the enum name written to the database. Null gives null, and an unknown name throws
     * IllegalArgumentException, which prePopulateMap catches to skip the row.
     */
    public static CacheEntryType getValueOf(final String name) {
      return (name == null) ? null : valueOf(name);
    }

    /**
     * Exact, case-sensitive match; returns null when no constant uses the header.
     */
    public static CacheEntryType forRequestHeader(final String requestHeader) {
      for (final CacheEntryType entry : values()) {
        if (entry.getRequestHeader().equals(requestHeader)) {
          return entry;
        }
      }

      return null;
    }

    public static CacheEntryType forResponseHeader(final String responseHeader) {
      for (final CacheEntryType entry : values()) {
        if (entry.getResponseHeader().equals(responseHeader)) {
          return entry;
        }
      }

      return null;
    }
  }

  /** Default cache size */
  private static final int DEFAULT_MAX_CACHE_ITEMS = 100;

  /** A map of URL keys and their least recently used cached values */
  private final HttpLruCache mCache;

  /** The database helper that is used to copy/restore cache data to/from the database */
  private final HttpCacheDatabaseHelper mDatabaseHelper;

  /**
   * Set to {@code true} if the local database should be used
   */
  private final boolean mUseDatabase;

  /** The instance of the HttpCacheManager */
  private static HttpCacheManager sInstance = null;

  /**
   * The size limit (exclusive) of a value stored in the database, 1 MB.
   * Measured in bytes.
   */
  private static final int MAX_VALUE_SIZE = 1024 * 1024;

  /**
   * Construct an instance; the database is used only if a context is given.
   *
   * @param context {@link Context}
   * @param maxCacheItems Maximum cache size
   */
  private HttpCacheManager(final Context context, final int maxCacheItems) {
    // LruCache's default sizeOf counts each entry as 1, so the limit is a number of entries (100
    // by default), not bytes.
    mCache = new HttpLruCache(maxCacheItems);

    if (context != null) {
      mDatabaseHelper = new HttpCacheDatabaseHelper(context);
      mUseDatabase = true;
    } else {
      mDatabaseHelper = null;
      mUseDatabase = false;
    }
  }

  /**
   * This method should be called before any attempt is made to get an instance of this class via
   * the getInstance method.
   */
  public synchronized static void init() {
    init(null);
  }

  /**
   * This method should be called before any attempt is made to get an instance of this class via
   * the getInstance method.
   *
   * @param context
   *            If this is not {@code null} then the database will be used to retain the cached
   *            items between application instances.
   */
  public synchronized static void init(final Context context) {
    init(context, DEFAULT_MAX_CACHE_ITEMS);
  }

  /**
   * This method should be called before any attempt is made to get an instance of this class via
   * the getInstance method.
   *
   * @param context
   *            If this is not {@code null} then the database will be used to retain the cached
   *            items between application instances.
   * @param maxCacheItems
   *            Maximum number of cache items
   */
  public synchronized static void init(final Context context, final int maxCacheItems) {
    // Only the first call takes effect. Later calls with another context or size are ignored until
    // destroy clears the instance.
    if (sInstance == null) {
      sInstance = new HttpCacheManager(context, maxCacheItems);

      if (sInstance.mUseDatabase) {
        // Restored rows go through mCache.put, so more rows than the limit evict earlier-loaded
        // entries, and entryRemoved deletes their rows.
        sInstance.prePopulateMap();
      }
    }
  }

  /**
   * Get the instance of the class.
   *
   * @return {@link HttpCacheManager}
   * @throws IllegalStateException
   *             if the {@code init method} has not been called
   */
  public static HttpCacheManager getInstance() {
    if (sInstance == null) {
      throw new IllegalStateException("Please call init() before you try to get an instance of HttpCacheManager.");
    }

    return sInstance;
  }

  /**
   * Helper method to extract the content of the response and relevant HTTP headers for caching.
   *
   * @param httpClient {@link HttpURLConnection}
   * @param content The HTTP response content
   *
   * @return {@link HttpHeaders} of the header fields from the response
   */
  protected static HttpHeaders processResponseHeaders(HttpURLConnection httpClient, byte[] content) {
    // Cached under the URL's external form, so a later get must use that same string as key.
    HttpHeaders headers = new HttpHeaders(httpClient.getHeaderFields());

    // The response is only cached if it has a caching header we are interested in.
    cacheResponseData(httpClient.getURL().toExternalForm(), content, headers);

    return headers;
  }

  /**
   * Get the content for the provided key (if it is cached).
   *
   * @param key
   *            The URL for which the content should be retrieved
   *
   * @return The cache entry for the content or null if not in the cache
   */
  public CacheEntry get(String key) {
    synchronized (mCache) {
      return mCache.get(key);
    }
  }

  /**
   * Put the content for the supplied key into the cache.
   *
   * @param key
   *            The URL for which the content should be stored.
   * @param response
   *            The response.
   * @param content
   *            The content to store in the cache.
   */
  public void cache(final String key, HttpResponse response, final byte[] content) {
    HttpHeaders headers = response.getResponseHeaders();
    cacheResponseData(key, content, headers);
  }

  /**
   * Put the content for the supplied key into the cache.
   *
   * @param key
   *            The URL for which the content should be stored.
   * @param cacheEntry
   *            The cache entry to store
   */
  public void cache(final String key, CacheEntry cacheEntry) {
    synchronized (mCache) {
      mCache.put(key, cacheEntry);

      // The in-memory entry is kept whatever its size. Only the database copy is limited by
      // isValidSize.
      if (mUseDatabase && cacheEntry != null && isValidSize(cacheEntry)) {
        mDatabaseHelper.addOrUpdateCacheValue(key, cacheEntry);
      }
    }
  }

  /**
   * Remove (invalidate) the content associated with the URL from the cache.
   *
   * @param key
   *            The URL for which the content should be removed.
   */
  public void remove(String key) {
    synchronized (mCache) {
      mCache.remove(key);

      if (mUseDatabase) {
        mDatabaseHelper.deleteCacheValue(key);
      }
    }
  }

  /**
   * Remove (invalidate) all content last updated before the given date from the cache.
   *
   */
  public void remove(Date deleteOlderThan) {
    if (deleteOlderThan != null) {
      synchronized (mCache) {
        // The lock is held across the scan and the removals so no entry is added or refreshed in
        // between. remove re-enters the same monitor.
        ArrayList<String> deleteTheseUrls = getURLsToDelete(deleteOlderThan);

        for (String url : deleteTheseUrls) {
          remove(url);
        }
      }
    }
  }

  /**
   * Remove (invalidate) all content from the cache.
   *
   */
  public void clearCache() {
    synchronized (mCache) {
      mCache.evictAll();

      if (mUseDatabase) {
        mDatabaseHelper.deleteAllCacheValues();
      }
    }
  }

  /**
   * Reclaim underlying cache data when the class is no longer needed.
   *
   */
  public void destroy() {
    synchronized (mCache) {
      // Each entry is removed, not evicted: entryRemoved deletes a database row only for an
      // eviction, so the rows stay for the next init.
      for (String key : mCache.snapshot().keySet()) {
        mCache.remove(key);
      }

      if (mUseDatabase) {
        mDatabaseHelper.close();
      }
      // From here getInstance throws until init is called again.
      sInstance = null;
    }
  }

  /**
   * Populate the in-memory cache with items from the database.
   *
   */
  private void prePopulateMap() {
    Cursor cursor = mDatabaseHelper.getAllCacheValues();

    while (cursor.moveToNext()) {
      try {
        // Columns are read by position, as Columns.Indices gives it, because the query selects all
        // columns in table order.
        String url = cursor.getString(HttpCacheDatabaseHelper.Columns.Indices.URL);
        String fingerprint = cursor.getString(HttpCacheDatabaseHelper.Columns.Indices.FINGERPRINT);
        byte[] value = cursor.getBlob(HttpCacheDatabaseHelper.Columns.Indices.VALUE);
        String cacheEntryTypeStr = cursor.getString(HttpCacheDatabaseHelper.Columns.Indices.TYPE);
        String lastUpdatedStr = cursor.getString(HttpCacheDatabaseHelper.Columns.Indices.LAST_UPDATED);

        Date lastUpdated = null;
        try {
          synchronized (SQLiteUtils.TIMESTAMP_FORMAT) {
            lastUpdated = SQLiteUtils.TIMESTAMP_FORMAT.parse(lastUpdatedStr);
          }
        } catch (ParseException e) {
          Logger.i("Failed to parse HTTP cache last-used timestamp: " + lastUpdatedStr + " for URL: " + url);
        }

        // A timestamp that failed to parse stays null here, and CacheEntry then stamps the current
        // time, so the row counts as just updated for remove(Date).
        mCache.put(url, new CacheEntry(fingerprint, value, (CacheEntryType.getValueOf(cacheEntryTypeStr)), lastUpdated));

      } catch (Throwable e) {
        // skip rows that cannot be read
        Logger.e("Failed to add database row to cache.");
      }
    }

    cursor.close();
  }

  /**
   * Helper method to insert data from an HTTP response to let manager know that this cache entry should be refreshed
   *
   * @param key The cache key to use for associating the response
   * @param response The response data
   * @param responseHeaders The response's HTTP headers
   */
  private static void cacheResponseData(final String key, final byte[] response, final HttpHeaders responseHeaders) {
    // Header names are compared ignoring case. Only the first ETag or Last-Modified header the map
    // yields is used, so a response with both keeps whichever comes first. A response with neither
    // is not cached.
    for (Map.Entry<String, List<String>> header : responseHeaders.getHeaders().entrySet()) {
      String headerName = header.getKey();

      String cacheEntryType = null;
      if ("ETag".equalsIgnoreCase(headerName)) {
        cacheEntryType = "ETag";
      } else if ("Last-Modified".equalsIgnoreCase(headerName)) {
        cacheEntryType = "Last-Modified";
      }

      if (cacheEntryType != null) {
        HttpCacheManager cacheManager = HttpCacheManager.getInstance();
        CacheEntry cacheEntry = new CacheEntry(

            responseHeaders.getFirstHeaderValue(cacheEntryType), response,
            CacheEntryType.forResponseHeader(cacheEntryType),
            Calendar.getInstance().getTime()
        );
        cacheManager.cache(key, cacheEntry);
        break;
      }
    }

  }

  private boolean isValidSize(CacheEntry cacheEntry) {
    // Exclusive limit: a value of exactly 1,048,576 bytes stays in memory but is not written to
    // the database. A null value passes.
    return cacheEntry.getValue() == null || cacheEntry.getValue().length < MAX_VALUE_SIZE;
  }

  private ArrayList<String> getURLsToDelete(Date deleteOlderThanDate) {
    ArrayList<String> deleteTheseUrls = new ArrayList<>();

    // Iterates a snapshot copy, so the live cache is not modified while being read and entry
    // recency is left unchanged.
    for (Map.Entry<String, CacheEntry> cacheItem : mCache.snapshot().entrySet()) {
      Date lastUsed = cacheItem.getValue().getLastUpdated();

      if (lastUsed == null || lastUsed.before(deleteOlderThanDate)) {
        deleteTheseUrls.add(cacheItem.getKey());
      }
    }

    return deleteTheseUrls;
  }

  /**
   * Simple wrapper class for a cache entry that holds the retrieved value and the associated meta
   * data, such as response header data
   */
  public static class CacheEntry {
    private final String mFingerprint;
    private final byte[] mValue;
    private final CacheEntryType mCacheEntryType;
    private final Date mLastUpdated;

    public CacheEntry(String fingerprint, byte[] value, CacheEntryType cacheEntryType, Date lastUpdated) {
      mFingerprint = fingerprint;
      mValue = value;
      mCacheEntryType = cacheEntryType;

      if (lastUpdated != null) {
        mLastUpdated = lastUpdated;
      } else {
        // A missing date becomes the construction time, so getLastUpdated never returns null.
        mLastUpdated = Calendar.getInstance().getTime();
      }
    }

    public String getResponseFingerprint() {
      return mFingerprint;
    }

    public byte[] getValue() {
      return mValue;
    }

    public CacheEntryType getCacheEntryType() {
      return mCacheEntryType;
    }

    public Date getLastUpdated() {
      return mLastUpdated;
    }

  }

  /**
   * LRU implementation for in-memory storage of cached responses
   */
  private class HttpLruCache extends LruCache<String, CacheEntry> {
    public HttpLruCache(final int maxSize) {
      super(maxSize);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.util.LruCache#entryRemoved(boolean, java.lang.Object, java.lang.Object,
     * java.lang.Object)
     */
    @Override
    protected void entryRemoved(
        final boolean evicted,
        final String key,
        final CacheEntry oldValue,
        final CacheEntry newValue) {
      super.entryRemoved(evicted, key, oldValue, newValue);

      // Replacement by put and explicit remove report evicted=false; remove deletes the row itself.
      // Size trimming and evictAll report true and delete it.
      if (evicted && key != null && mUseDatabase) {
        mDatabaseHelper.deleteCacheValue(key);
      }
    }
  }

  /**
   * The HTTP cache database helper used to read/write the cache to the database
   *
   */
  @SuppressWarnings("javadoc")
  private class HttpCacheDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "HttpCache.db";

    /**
     * Changing this triggers onUpgrade, which drops every cached row.
     */
    private static final int DATABASE_VERSION = 2;

    private static final String CACHE_TABLE = "cache";

    public class Columns {
      public static final String URL = "url";
      public static final String FINGERPRINT = "fingerprint";
      public static final String VALUE = "value";
      public static final String TYPE = "type";

      public static final String LAST_UPDATED = "last_updated";

      public class Indices {
        /**
         * Must match the column order in onCreate, since rows are read by position.
         */
        public static final int URL = 0;
        public static final int FINGERPRINT = 1;
        public static final int VALUE = 2;
        public static final int TYPE = 3;
        public static final int LAST_UPDATED = 4;
      }

    }

    public HttpCacheDatabaseHelper(final Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /*
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
      final String createTableSql = "CREATE TABLE IF NOT EXISTS " + CACHE_TABLE + " ("
          + Columns.URL + " TEXT PRIMARY KEY, "
          + Columns.FINGERPRINT + " TEXT, "
          + Columns.VALUE + " BLOB, "
          + Columns.TYPE + " TEXT, "
          + Columns.LAST_UPDATED + " DATETIME);";
      db.execSQL(createTableSql);
    }

    /*
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase,
     * int, int)
     */
    @Override
    public void onUpgrade(
        final SQLiteDatabase db,
        final int oldVersion,
        final int newVersion) {
      // The drop and re-create run in one transaction, so a failure leaves the old table in place.
      db.beginTransaction();

      try {
        final String dropTableSql = String.format("DROP TABLE IF EXISTS %s", CACHE_TABLE);
        db.execSQL(dropTableSql);

        onCreate(db);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
    }

    /**
     * Create an HTTP database cursor for all values
     *
     * @return A new database cursor that contains all of the data to put into the cache
     */
    public Cursor getAllCacheValues() {
      SQLiteDatabase db = getReadableDatabase();
      return db.query(CACHE_TABLE, null, null, null, null, null, null);
    }

    /**
     * Insert or update the passed value in the cache
     *
     * @param url
     *            The URL for which the value should be stored
     * @param cacheEntry
     *            The cache entry to be stored
     */
    public void addOrUpdateCacheValue(String url, CacheEntry cacheEntry) {
      ContentValues values = new ContentValues();
      values.put(Columns.URL, url);
      values.put(Columns.FINGERPRINT, cacheEntry.getResponseFingerprint());
      values.put(Columns.VALUE, cacheEntry.getValue());
      // The enum constant name (e.g. ETAG) is stored rather than the header name, so
      // CacheEntryType.getValueOf can restore it.
      values.put(Columns.TYPE, cacheEntry.getCacheEntryType().toString());
      values.put(Columns.LAST_UPDATED, SQLiteUtils.getTime(cacheEntry.getLastUpdated()));

      SQLiteDatabase db = getWritableDatabase();

      // URL is the primary key, so REPLACE overwrites that URL's existing row instead of failing.
      db.insertWithOnConflict(CACHE_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Delete the specified value from the cache
     *
     * @param key
     *            The URL for the value to be deleted
     */
    public void deleteCacheValue(String key) {
      SQLiteDatabase db = getWritableDatabase();
      db.delete(CACHE_TABLE, Columns.URL + " = ?", new String[] { key });
    }

    /**
     * Delete all values from the cache
     */
    public void deleteAllCacheValues() {
      SQLiteDatabase db = getWritableDatabase();
      db.delete(CACHE_TABLE, null, null);
    }
  }
}
