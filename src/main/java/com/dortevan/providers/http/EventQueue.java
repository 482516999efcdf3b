package com.dortevan.providers.http;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.dortevan.android.core.database.sqlite.DefaultCursorFactory;
import com.dortevan.android.core.database.sqlite.SQLiteUtils;
import com.dortevan.android.core.logger.Logger;
import com.dortevan.android.core.network.http.HttpCacheManager;
import com.dortevan.android.core.network.http.HttpHeaders;
import com.dortevan.android.core.task.PrioritizedTask;
import com.dortevan.android.core.task.manager.TaskManager;
import com.dortevan.android.core.util.StringUtils;
import com.dortevan.android.core.util.ThreadUtils;
import com.dortevan.traac.model.EventCore;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An event queue that can consume pending events and send them to a target destination.
 */
public class EventQueue {

    private static final String INITIALIZATION_ERROR_MESSAGE = "Queue is not initialized.";
    private static final int DEFAULT_MAX_BATCH_SIZE = 50;
    private static final int DEFAULT_MAX_PENDING_EVENTS = 10000;
    private static final int DEFAULT_MAX_EVENT_RETRIES = 5;

    private static final ObjectMapper mapper = new ObjectMapper();

    private long maxPendingEvents;
    private int maxBatchSize;
    private int maxEventRetries;

    private Context applicationContext;
    private EventsDatabaseHelper databaseHelper;

    private String url;
    private HttpHeaders headers;

    private final Object synchronizer = new Object();
    /**
     * Atomic because getPendingEventCount and isQueueFull read it without taking synchronizer.
     */
    private AtomicLong eventQueueCount = new AtomicLong();

    private EventQueue(Context context,
                       String providerName,
                       String url,
                       HttpHeaders headers,
                       int maxBatchSize,
                       long maxPendingEvents,
                       int maxEventRetries) {


        // The URL is validated before the context, so a call missing both reports the URL.
        if(StringUtils.isEmpty(url)) {
            throw new IllegalArgumentException("No URL target provided for queue.");
        }

        this.url = url;
        this.headers = headers;

        if(context == null) {
            this.databaseHelper = null;
            throw new IllegalArgumentException("No Context provided for queue.");
        }

        // Only the application context is kept, so the queue does not hold a shorter-lived context
        // such as an Activity.
        this.applicationContext = context.getApplicationContext();

        initializeCoreDependencies();

        this.databaseHelper = new EventsDatabaseHelper(providerName, this.applicationContext);

        // Runs asynchronously, so the count may still be loading when the constructor returns.
        TaskManager.executeTask(new InitializeEventQueueCountTask());

        // A value of zero or below falls back to the default.
        if(maxPendingEvents > 0L) {
            this.maxPendingEvents = maxPendingEvents;
        }
        else {
            this.maxPendingEvents = DEFAULT_MAX_PENDING_EVENTS;
        }

        if(maxBatchSize > 0) {
            this.maxBatchSize = maxBatchSize;
        }
        else {
            this.maxBatchSize = DEFAULT_MAX_BATCH_SIZE;
        }

        // Zero is accepted here (unlike batch size and pending limit), and it makes every failed
        // event be removed on its first failure.
        if(maxEventRetries >= 0) {
            this.maxEventRetries = maxEventRetries;
        }
        else {
            this.maxEventRetries = DEFAULT_MAX_EVENT_RETRIES;
        }
    }

    /**
     * Creates an {@link com.dortevan.providers.http.EventQueue}.
     */
    public static EventQueue createEventQueue(Context context,
                                              String providerName,
                                              String url,
                                              HttpHeaders headers) {
        return createEventQueue(context, providerName, url, headers, DEFAULT_MAX_BATCH_SIZE, DEFAULT_MAX_PENDING_EVENTS, DEFAULT_MAX_EVENT_RETRIES);
    }

    /**
     * Creates an {@link com.dortevan.providers.http.EventQueue}.
     */
    public static EventQueue createEventQueue(Context context,
                                              String providerName,
                                              String url,
                                              HttpHeaders headers,
                                              int maxBatchSize,
                                              int maxPendingEvents,
                                              int maxEventRetries) {
        return new EventQueue(context, providerName, url, headers, maxBatchSize, maxPendingEvents, maxEventRetries);
    }

    /**
     * Indicates if the queue is initialized and ready for use
     *
     * @return True is initialized, false otherwise.
     */
    public boolean isInitialized() {
        // destroy() nulls these fields, after which every public operation throws
        // IllegalStateException through checkInitialized.
        return  (databaseHelper != null && applicationContext != null) ? true : false;
    }

    /**
     * Flushes all events in the queue.
     * <br />
     * Flush will attempt to send events to a remote target.
     * <br />
     * If there are no events to send or there is no network connectivity, no events will be sent.
     */
    public void flush() {

        // Nothing is queued when offline. Events stay stored until a later flush.
        if(checkInitialized() && HttpHelper.isNetworkAvailable(applicationContext)) {
            TaskManager.executeTask(new SendEventsTask());
        }
    }

    /**
     * Adds an {@link com.dortevan.traac.model.EventCore} to the queue.
     *
     * @param pendingEvent A valid {@link com.dortevan.traac.model.EventCore} to send to the remote target.
     */
    public void addPendingEvent(EventCore pendingEvent) {

        if(checkInitialized()) {
            TaskManager.executeTask(new AddPendingEventTask(pendingEvent));
        }
    }

    /**
     * Deletes all pending events from the queue.
     */
    public void purgePendingEvents() {
        if(checkInitialized()) {
            TaskManager.executeTask(new PurgePendingEvents());
        }
    }

    /**
     * Gets the total number of pending events being tracked in the queue.
     * @return The total number of pending events.
     */
    public long getPendingEventCount() {
        // After destroy(), checkInitialized throws before eventQueueCount is read.
        return (checkInitialized() && eventQueueCount != null) ? eventQueueCount.get() : 0L;
    }

    /**
     * Indicates if the queue is full
     * @return True if the queue is full, false otherwise.
     */
    public boolean isQueueFull() {
        return (checkInitialized() && (eventQueueCount.get()) >= maxPendingEvents);
    }

    /**
     * Destroy the queue.
     */
    public void destroy() {
        if(databaseHelper != null) {
            // Closing under synchronizer waits for any task currently holding the lock. Tasks that
            // start later see isInitialized() as false inside the lock.
            synchronized (synchronizer) {
                databaseHelper.close();
            }
        }

        eventQueueCount = null;
        databaseHelper = null;
        applicationContext = null;
    }

    /**
     * Get pending events from the queue.
     * @precondition This method should be called on a background thread or it will throw an exception.
     * @return A list of pending events.
     */
    private List<PendingEvent> getPendingEvents() {

        if(!checkInitialized()) {
            throw new IllegalStateException(INITIALIZATION_ERROR_MESSAGE);
        }

        // Must run off the UI thread, because the helper validates the calling thread.
        return databaseHelper.getAllPendingEvents();
    }

    /**
     * Creates a pending event from the specified {@link com.dortevan.traac.model.EventCore}.
     *
     * @param pendingEvent The {@link com.dortevan.traac.model.EventCore} to add as a pending event
     */
    private PendingEvent createPendingEvent(EventCore pendingEvent) {
        if(pendingEvent != null) {
            try {
                return new PendingEvent(pendingEvent.getEventId(),
                        mapper.writeValueAsString(pendingEvent));
            }
            catch (JsonProcessingException e) {
                Logger.e("Failed to create JSON for event " + pendingEvent.getEventExternalName());
            }
        }

        return null;
    }

    /**
     * Update events that didn't send successfully
     *
     * @param failedEvents A {@link java.util.List} of failed PendingEvent
     */
    private void updateFailedEvents(List<PendingEvent> failedEvents) {
        List<PendingEvent> batchEvents = new ArrayList<PendingEvent>();
        List<PendingEvent> secondFailureEvents = new ArrayList<PendingEvent>();
        if(failedEvents != null) {
            //Retry once for failure
            for(int i = 0; i < failedEvents.size(); i++) {
                batchEvents.clear();

                // A stored retry count is always one higher than the count it was written with
                // (see addOrUpdatePendingEvent). Worked example with maxEventRetries 5: a new
                // event is stored as 1. Flush reads 1, and 1 + 1 = 2 < 5, so it gets one immediate
                // resend. If that fails, it is re-added as 2 and stored as 3. The next flush reads
                // 3, and 4 < 5, so it is resent and stored as 5. The flush after reads 5, and 6 >=
                // 5, so it is removed. With maxEventRetries 0, every failed event is removed here.
                if(failedEvents.get(i).getRetryCount() + 1 >= maxEventRetries) {
                    //Event exceeded retry count.
                    //Remove entry.
                    removePendingEvent(failedEvents.get(i));
                }
                else {
                    batchEvents.add(failedEvents.get(i));
                    secondFailureEvents.addAll(sendEvents(batchEvents));
                }
            }
        }
        for (final PendingEvent event : secondFailureEvents) {
            event.setRetryCount(event.getRetryCount() + 1);
            Logger.e("Event failed twice: " + event.getEventId() + " :: " + event.getEventData());
            // This resolves to the private PendingEvent overload because of the argument type. It
            // writes synchronously on this thread rather than queueing a task, and re-entering
            // synchronizer is allowed because Java monitors are reentrant.
            addPendingEvent(event);
        }
    }

    private void addPendingEvent(PendingEvent pendingEvent) {

        if(checkInitialized()) {
            synchronized (synchronizer) {

                // A null database makes the helper open the writable database itself.
                if(pendingEvent != null && databaseHelper.addOrUpdatePendingEvent(null, pendingEvent)) {
                    eventQueueCount.incrementAndGet();
                }
            }
        }
    }

    /**
     * Send events to the queue target(s).
     *
     * @param events The events to send.
     */
    private List<PendingEvent> sendEvents(List<PendingEvent> events) {

        List<PendingEvent> failedEvents = new ArrayList<PendingEvent>();

        try {
            // Success means postRequest returned without throwing. Any Throwable marks the whole
            // batch as failed.
            HttpHelper.postRequest(url, headers, getJsonByteArray(events), applicationContext);
        }
        catch (Throwable t) {
            Logger.e("Failed to push events to destination.", t);
            failedEvents.addAll(events);
        }

        return failedEvents;
    }

    /**
     * Concatenate event data together to make a JSON array.
     * @param pendingEvents The {@link java.util.List} of events to convert to JSON array equivalent.
     * @return The JSON array as bytes, or null if no list was given.
     */
    private byte[] getJsonByteArray(List<PendingEvent> pendingEvents) {
        final StringBuilder returnValue = new StringBuilder();

        //Concatenate event data together into single string
        if(pendingEvents != null) {
            returnValue.append("[");
            for(PendingEvent pendingEvent : pendingEvents) {
                // Events with empty data are left out, so a batch of only such events posts "[]".
                if(StringUtils.isNotEmpty(pendingEvent.getEventData())) {
                    returnValue.append(pendingEvent.eventData);
                    returnValue.append(",");
                }
            }

            // A length above 1 means at least one element was appended, so the trailing comma is
            // dropped. Example: "[a,b," becomes "[a,b]", while an empty list stays "[" and becomes
            // "[]".
            if(returnValue.length() > 1) {
                returnValue.deleteCharAt(returnValue.length() - 1);
            }

            returnValue.append("]");
        }

        // A non-null list always yields at least "[]", so null is returned only for a null list.
        // getBytes uses the platform default charset.
        return returnValue.length() > 0 ? returnValue.toString().getBytes() : null;
    }

    /**
     * Removes the specified pending event.
     *
     * @precondition This method should be called on a background thread or it will throw an exception.
     *
     * @param pendingEvent The event to remove.
     */
    private void removePendingEvent(PendingEvent pendingEvent) {
        if(pendingEvent != null) {
            List<PendingEvent> pendingEvents = new ArrayList<PendingEvent>();
            pendingEvents.add(pendingEvent);

            removePendingEvents(pendingEvents);
        }
    }

    /**
     * Removes the specified pending event.
     *
     * @precondition This method should be called on a background thread or it will throw an exception.
     *
     * @param pendingEvents The events to remove.
     */
    private void removePendingEvents(List<PendingEvent> pendingEvents) {
        if(checkInitialized()) {
            synchronized (synchronizer) {

                int deletedCount = databaseHelper.removePendingEvents(pendingEvents);
                // The counter is lowered by rows actually deleted, not by rows requested, so IDs
                // already gone do not skew it.
                eventQueueCount.addAndGet(deletedCount * -1);
            }
        }
    }

    /**
     * Checks if the queue is initialized or not.
     * @return True if initialized, otherwise throws an {@link java.lang.IllegalStateException}.
     */
    private boolean checkInitialized() {

        if(!isInitialized()) {
            throw new IllegalStateException(INITIALIZATION_ERROR_MESSAGE);
        }

        return true;
    }

    /**
     * Initialize core dependencies used by the queue.
     */
    private void initializeCoreDependencies() {
        HttpCacheManager.init();

        //Initialize task manager if one does not exist.
        if(!TaskManager.isInitialized()) {
            TaskManager.initialize(5);
        }
    }

    /**
     * Validates that the current call is running in the background.
     */
    private void validateRunningInBackground() {
        ThreadUtils.validateOffUIThreadOfControl();
    }

    /**
     * Represents a single event waiting to be sent to the target destination.
     */
    private static class PendingEvent {
        private String eventId;
        private String eventData;
        private Date eventCreatedTimestamp;
        private int retryCount = 0;

        public PendingEvent(String eventId, String eventData, Date eventCreatedTimestamp, int retryCount) {
            this.eventId = eventId;
            this.eventData = eventData;

            // A null timestamp means now.
            if(eventCreatedTimestamp == null) {
                this.eventCreatedTimestamp = Calendar.getInstance().getTime();
            }
            else {
                this.eventCreatedTimestamp = eventCreatedTimestamp;
            }

            this.retryCount = retryCount;
        }

        public PendingEvent(String eventId, String eventData) {
            this(eventId, eventData, null, 0);
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getEventData() {
            return eventData;
        }

        public Date getEventCreatedTimestamp() {
            return eventCreatedTimestamp;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public boolean isValid() {
            return StringUtils.isNotEmpty(eventData) ? true : false;
        }
    }

    /**
     * Database helper for processing database events.
     */
    private class EventsDatabaseHelper extends SQLiteOpenHelper {

        private static final int DATABASE_VERSION = 1;
        private static final int MAX_QUERY_ARGUMENTS = 999;
        private static final String DATABASE_NAME = "Events.db";
        private static final String PENDING_EVENTS_TABLE = "pending_events";

        private EventsDatabaseHelper(String providerName, Context applicationContext) {
            // Each provider name gets its own database file, so queues for different providers do
            // not share rows.
            super(applicationContext, providerName + DATABASE_NAME, new DefaultCursorFactory(), DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            try {
                db.beginTransaction();

                String init = "CREATE TABLE IF NOT EXISTS "
                        + PENDING_EVENTS_TABLE
                        + " ("
                        + Columns.EVENT_ID + " TEXT PRIMARY KEY, "
                        + Columns.EVENT_DATA + " TEXT, "
                        + Columns.EVENT_TIMESTAMP + " TEXT,"
                        + Columns.RETRY_COUNT + " INTEGER);";

                db.execSQL(init);

                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table, discarding every pending event.
            db.beginTransaction();

            try {
                String dropTable = String.format("DROP TABLE IF EXISTS %s", PENDING_EVENTS_TABLE);
                db.execSQL(dropTable);

                // onCreate starts its own transaction, which nests inside this one.
                onCreate(db);
                db.setTransactionSuccessful();
            }
            finally {
                db.endTransaction();
            }
        }

        private boolean addOrUpdatePendingEvent(EventCore pendingEvent) {
            SQLiteDatabase database = this.getWritableDatabase();
            // If a row with this ID exists, the stored copy is written back instead of the new
            // event. Its data is kept, and its retry count is incremented by the write below.
            PendingEvent finalPendingEvent = getPendingEventByEventId(database, pendingEvent.getEventId());

            if(finalPendingEvent == null) {
                finalPendingEvent = createPendingEvent(pendingEvent);
            }

            // A null result means JSON serialization failed, so nothing is stored.
            return (finalPendingEvent == null ? false : addOrUpdatePendingEvent(database, finalPendingEvent));
        }

        /**
         * Adds an event to the pending events data store.
         * <br />
         * If the event already exists in the store, it will be updated.
         *
         * @precondition This method should be called on a background thread or it will throw an exception.
         *
         * @param database The {@link android.database.sqlite.SQLiteDatabase} to execute the operation on.
         * @param pendingEvent The {@link com.dortevan.providers.http.EventQueue.PendingEvent} to add.
         *
         * @return True if the event was added, false otherwise.
         */
        private boolean addOrUpdatePendingEvent(SQLiteDatabase database, PendingEvent pendingEvent) {

            boolean added = false;
            // Per the precondition, this throws when called on the UI thread.
            validateRunningInBackground();

            SQLiteDatabase writeDatabase = (database == null ? this.getWritableDatabase() : database);

            ContentValues values = new ContentValues();
            values.put(Columns.EVENT_ID, pendingEvent.getEventId());
            values.put(Columns.EVENT_DATA, pendingEvent.getEventData());
            values.put(Columns.EVENT_TIMESTAMP, SQLiteUtils.getTime(pendingEvent.getEventCreatedTimestamp()));
            //Store the retry count incremented by one.
            values.put(Columns.RETRY_COUNT, pendingEvent.getRetryCount() + 1);

            //Try inserting the new event if not add or update the existing event
            if(writeDatabase.insertWithOnConflict(PENDING_EVENTS_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                added = true;

                // This runs after the row is inserted but before the caller increments the
                // counter, so the count seen here does not include this event. At capacity the row
                // just written is deleted again and false is returned.
                if(eventQueueCount.get() >= maxPendingEvents) {

                    //If we're at full queue capacity, get rid of this recently inserted event.
                    Logger.i("Events data store is full.");
                    // The helper's own delete, which leaves the counter alone: it never counted
                    // this row.
                    removePendingEvents(Collections.singletonList(pendingEvent));
                    added = false;
                }
            }

            return added;
        }

        /**
         * Gets a pending event by its external event ID.
         *
         * @precondition This method should be called on a background thread or it will throw an exception.
         *
         * @param database The {@link android.database.sqlite.SQLiteDatabase} to execute the operation on.
         * @param eventId The external event ID to get the pending event for.
         *
         * @return An event with the specified ID if it exists, null otherwise.
         */
        private PendingEvent getPendingEventByEventId(SQLiteDatabase database, String eventId) {
            validateRunningInBackground();

            PendingEvent returnValue = null;

            String[] columns = new String[] {"*"};
            Cursor cursor = database.query(PENDING_EVENTS_TABLE, columns, Columns.EVENT_ID + " = ? "
                    , new String[] {eventId}, null, null, null);

            List<PendingEvent> pendingEvents = getPendingEventsFromCursor(cursor);
            cursor.close();

            returnValue = (pendingEvents.size() > 0 ? pendingEvents.get(0) : null);

            return returnValue;
        }

        /**
         * Gets all pending events.
         *
         * @precondition This method should be called on a background thread or it will throw an exception.
         *
         * @return A list of pending events in newest to oldest order.
         */
        private List<PendingEvent> getAllPendingEvents() {
            validateRunningInBackground();

            SQLiteDatabase database = this.getReadableDatabase();
            Cursor cursor = database.query(PENDING_EVENTS_TABLE, null, null, null, null, null,
                    Columns.EVENT_TIMESTAMP + " DESC");

            List<PendingEvent> returnValue = getPendingEventsFromCursor(cursor);
            cursor.close();

            return returnValue;
        }

        /**
         * Gets the total event count.
         *
         * @precondition This method should be called on a background thread or it will throw an exception.
         *
         * @return The number of pending events in the data store.
         */
        private long getPendingEventCount() {
            validateRunningInBackground();

            Cursor cursor = getReadableDatabase().rawQuery("select count(*) from " + PENDING_EVENTS_TABLE, null);
            // An empty result yields 0.
            long returnValue = cursor.moveToFirst() ? cursor.getLong(0) : 0L;
            cursor.close();

            return returnValue;
        }

        /**
         * Remove the specified pending events from the data store.
         *
         * @precondition This method should be called on a background thread or it will throw an exception.
         *
         * @param pendingEvents The pending events to be removed.
         *
         * @return The number of events actually removed.
         */
        private int removePendingEvents(List<PendingEvent> pendingEvents) {

            validateRunningInBackground();

            //Break the removal into chunks of at most MAX_QUERY_ARGUMENTS arguments.
            int itemsAttemptedToDelete = 0;
            int actualRowsDeleted = 0;
            int arraySize = 0;
            SQLiteDatabase database = this.getWritableDatabase();

            // An empty list skips the loop and returns 0.
            while(itemsAttemptedToDelete < pendingEvents.size()) {

                // SQLite's default limit on bound parameters per statement is 999. Example: 2100
                // IDs are deleted as 999, 999 and 102.
                if(pendingEvents.size() - itemsAttemptedToDelete >= MAX_QUERY_ARGUMENTS) {
                    arraySize = MAX_QUERY_ARGUMENTS;
                }
                else {
                    arraySize = pendingEvents.size() - itemsAttemptedToDelete;
                }

                String[] eventIdArray = new String[arraySize];

                //Construct where clause to have 'IN' passed as '?', one for each event ID to delete
                StringBuilder sb = new StringBuilder();
                for(int i = 0; i < eventIdArray.length; i++) {
                    eventIdArray[i] = pendingEvents.get(i + itemsAttemptedToDelete).getEventId();
                    // One placeholder per ID with commas between them. Example: three IDs give
                    // "?,?,?".
                    sb.append((i < eventIdArray.length - 1 ? "?," : "?"));
                }

                actualRowsDeleted += database.delete(PENDING_EVENTS_TABLE, Columns.EVENT_ID + " IN (" + sb.toString() + ")", eventIdArray);

                itemsAttemptedToDelete += arraySize;
            }

            return actualRowsDeleted;
        }

        /**
         * Deletes ALL pending events.
         *
         * @precondition This method should be called on a background thread or it will throw an exception.
         */
        private void deleteAllPendingEvents() {
            validateRunningInBackground();

            SQLiteDatabase database = this.getWritableDatabase();
            database.delete(PENDING_EVENTS_TABLE, null, null);
        }

        private List<PendingEvent> getPendingEventsFromCursor(Cursor cursor) {
            List<PendingEvent> returnValue = new ArrayList<PendingEvent>();

            // An empty cursor yields an empty list, never null.
            if(cursor.getCount() > 0) {
                cursor.moveToFirst();
                while(!cursor.isAfterLast()) {
                    returnValue.add(createPendingEventObject(cursor));
                    cursor.moveToNext();
                }
            }

            return returnValue;
        }

        private PendingEvent createPendingEventObject(Cursor cursor) {
            String pendingEventId = cursor.getString(Columns.Indices.EVENT_ID);
            String eventData = cursor.getString(Columns.Indices.EVENT_DATA);
            String eventCachedTimestampString = cursor.getString(Columns.Indices.EVENT_TIMESTAMP);
            int retryCount = cursor.getInt(Columns.Indices.RETRY_COUNT);

            Date eventCachedTimestamp = null;
            try {
                // On a parse failure the timestamp stays null, and PendingEvent then uses the load
                // time instead.
                synchronized (SQLiteUtils.TIMESTAMP_FORMAT) {
                    eventCachedTimestamp = SQLiteUtils.TIMESTAMP_FORMAT.parse(eventCachedTimestampString);
                }
            }
            catch (ParseException e) {
                Logger.i("Failed to parse pending event timestamp: " + eventCachedTimestampString);
            }

            return new PendingEvent(pendingEventId, eventData, eventCachedTimestamp, retryCount);
        }

        /**
         * Contains the database table columns, and related indices.
         */
        public class Columns {

            public static final String EVENT_ID = "event_id";
            public static final String EVENT_DATA = "event_data";
            public static final String EVENT_TIMESTAMP = "event_date";
            public static final String RETRY_COUNT = "retry_count";

            public class Indices {
                /**
                 * These indexes assume the column order of the CREATE TABLE statement, which "*"
                 * and null-column queries return. Reordering the columns there requires changing
                 * these too.
                 */
                public static final int EVENT_ID = 0;
                public static final int EVENT_DATA = 1;
                public static final int EVENT_TIMESTAMP = 2;
                public static final int RETRY_COUNT = 3;
            }
        }
    }

    /**
     *  Asynchronously tries to sync offline events to remote service
     */
    private class SendEventsTask extends NetworkTask<SendEventsTask, Void, Void, Void> {

        @Override
        public void onPreExecute(Void... params) {
            checkInitialized();
        }

        @Override
        protected Void doInBackground(Void... nothing) {

            // Connectivity is checked again because it may have changed between flush() and the
            // task running.
            if(HttpHelper.isNetworkAvailable(applicationContext)) {
                // The whole send runs under synchronizer, so adds, purges and count updates queued
                // meanwhile wait until every batch has been posted.
                synchronized (synchronizer) {
                    List<PendingEvent> pendingEvents = getPendingEvents();
                    List<PendingEvent> submittedEvents = new ArrayList<PendingEvent>();
                    List<PendingEvent> batchEvents = new ArrayList<PendingEvent>();
                    List<PendingEvent> failedEvents = new ArrayList<PendingEvent>();


                    if(pendingEvents.size() != 0) {

                        try {
                            int i = 0;
                            while(i < pendingEvents.size()) {
                                batchEvents.clear();
                                for(int j = 0; (j < maxBatchSize) && (i + j < pendingEvents.size()); j++) {
                                    batchEvents.add(pendingEvents.get(i + j));
                                }
                                failedEvents.addAll(sendEvents(batchEvents));
                                submittedEvents.addAll(batchEvents);
                                // Batches are consecutive slices of at most maxBatchSize. Example:
                                // 120 events with a batch size of 50 are sent as 50, 50 and 20.
                                i += maxBatchSize;
                            }
                            // Every event read is deleted before the failed ones are re-inserted.
                            // Reversing these two calls would delete the re-inserted rows again.
                            removePendingEvents(pendingEvents);
                            updateFailedEvents(failedEvents);
                        }
                        catch (Throwable t) {
                            // Only batches that were attempted are deleted. Rows never reached
                            // stay in the table for the next flush, and failed events among the
                            // attempted ones are re-inserted by updateFailedEvents.
                            removePendingEvents(submittedEvents);
                            updateFailedEvents(failedEvents);
                        }

                        if(Logger.logDebug()) {
                            // failedEvents holds first-attempt failures only, so this count
                            // includes events that later succeeded on resend.
                            Logger.d((pendingEvents.size() - failedEvents.size())
                                    + " events submitted successfully.");
                            if(failedEvents.size() > 0) {
                                Logger.d(failedEvents.size()
                                        + " events failed to submit.");
                            }
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onConnectedException(Throwable cause) {
            Logger.e("Failed to send events.", cause);
        }

        @Override
        protected void onDisconnectedException(Throwable cause) {
            Logger.e("Failed to send due to disconnect.", cause);
        }
    }

    private class PurgePendingEvents extends PrioritizedTask<PurgePendingEvents, Void, Void, Void> {

        @Override
        public void onPreExecute(Void... params) {
            checkInitialized();
        }

        @Override
        protected Void doInBackground(Void... params) {
            synchronized (synchronizer) {

                // Rechecked inside the lock because destroy() may have run after the task was
                // queued.
                if(isInitialized()) {
                    databaseHelper.deleteAllPendingEvents();
                    eventQueueCount.set(0);
                }
                else {
                    Logger.e("Failed to purge events.  Queue is not initialized.");
                }
            }

            return null;
        }

        @Override
        protected void onFailure(Throwable cause) {
            Logger.e("Failed to purge events.", cause);
        }
    }

    private class AddPendingEventTask extends PrioritizedTask<AddPendingEventTask, EventCore, Void, Void> {

        public AddPendingEventTask(EventCore pendingEvent) {
            super(new EventCore[] {pendingEvent});
        }

        @Override
        public void onPreExecute(EventCore... params) {
        }

        @Override
        protected Void doInBackground(EventCore... pendingEvent) {
            if(pendingEvent != null && pendingEvent[0] != null) {
                // The task receives its event as element 0 of the varargs array passed to the
                // constructor.
                synchronized (synchronizer) {

                    if(isInitialized() && databaseHelper.addOrUpdatePendingEvent(pendingEvent[0])) {
                        eventQueueCount.incrementAndGet();
                    }
                    else {
                        Logger.e("Failed to add pending event.  Queue is not initialized.");
                    }
                }
            }

            return null;
        }

        @Override
        protected void onFailure(Throwable cause) {
            Logger.e("Failed to add event.", cause);
        }
    }

    private class InitializeEventQueueCountTask extends PrioritizedTask<AddPendingEventTask, Void, Void, Void> {

        @Override
        public void onPreExecute(Void... params) {
            // The count is zero until the background query finishes, so getPendingEventCount and
            // isQueueFull report an empty queue until then.
            eventQueueCount.set(0);
        }

        @Override
        protected Void doInBackground(Void... nothing) {
            synchronized (synchronizer) {

                if(isInitialized()) {
                    eventQueueCount.set(databaseHelper.getPendingEventCount());
                }
                else {
                    Logger.e("Failed to set initial event queue count.  Queue is not initialized.");
                }
            }

            return null;
        }

        @Override
        protected void onFailure(Throwable cause) {
            Logger.e("Failed to initialize queue count.", cause);
            // Rethrown after logging so the failure is not swallowed by the task.
            throw new RuntimeException("Failed to initialize queue count.", cause);
        }
    }
}
