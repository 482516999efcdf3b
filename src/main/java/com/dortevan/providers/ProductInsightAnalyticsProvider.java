package com.dortevan.providers;

import android.content.Context;
import android.os.Handler;

import com.dortevan.android.core.network.http.HttpHeaders;
import com.dortevan.providers.http.EventQueue;
import com.dortevan.providers.http.HttpProvider;
import com.dortevan.traac.model.EventCore;
import com.dortevan.traac.providers.ManagedAnalyticsProvider;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Analytics provider for the Reuters Product Insight service
 *
 */
public class ProductInsightAnalyticsProvider implements ManagedAnalyticsProvider, HttpProvider
{
   /*------------------------
   Constants
    ------------------------*/

  /**
   * Default event queue size if a queue size was not given.
   */
  private static final int MAX_QUEUE_EVENT_COUNT = 1000000;

  /**
   * Default number of events in a queue batch if not given
   */
  private static final int EVENT_BATCH_SIZE = 20;

  /**
   * Default number of retries for a particular event in the queue if not given
   */
  private static final int MAX_EVENT_RETRIES = 10;

  /**
   * Logging tag
   */
  private static final String TAG = "ProductInsightAnalyticsProvider";

  /**
   * Name of Product Insight analytics provider
   */
  private static final String PROVIDER_NAME = "ProductInsight";

  /**
   * Product Insight token HTTP header name
   */
  private static final String TOKEN_HEADER = "X-PRODUCT-INSIGHTS-TOKEN";

  /*------------------------
  Member variables
   ------------------------*/

  /**
   * Delayed handler responsible for queuing events
   */
  private final PeriodicHandler periodicHandler;

  /**
   * Queue responsible for batching and posting events to Product Insight
   */
  private final EventQueue eventQueue;

   /*------------------------
   Constructor
    ------------------------*/

  /**
   * Default constructor using a default event queue size
   * Default size of {@value com.dortevan.providers.ProductInsightAnalyticsProvider#MAX_QUEUE_EVENT_COUNT} events
   * Default event batch size of {@value com.dortevan.providers.ProductInsightAnalyticsProvider#EVENT_BATCH_SIZE} events
   * Default maximum number of retries {@value com.dortevan.providers.ProductInsightAnalyticsProvider#MAX_EVENT_RETRIES}
   *
   * @param applicationContext application context
   * @param productInsightEndpoint product insight HTTP endpoint to post events to
   * @param productInsightToken product insight token for this application
   */
  public ProductInsightAnalyticsProvider(Context applicationContext, String productInsightEndpoint,
                                         String productInsightToken)
  {
    // 5 * 1000 gives a 5000 ms, five-second queue check period.
    this(applicationContext, productInsightEndpoint, productInsightToken,
         MAX_QUEUE_EVENT_COUNT, EVENT_BATCH_SIZE, MAX_EVENT_RETRIES, 5 * 1000);
  }

  /**
   * Constructor
   *
   * @param applicationContext application context
   * @param productInsightEndpoint product insight HTTP endpoint to post events to
   * @param productInsightToken product insight token for this application
   * @param maxQueueEventCount maximum number of events that can be queued for delivery to the Product Insight endpoint
   * @param eventBatchSize the number of events to batch into a single event post to the product insight endpoint
   * @param maximumEventRetryCount the maximum number of times to retry sending an event to the product insight endpoint
   * @param analyticsEventQueuePeriod period in milliseconds to check for events in the Product Insight analytics queue
   */
  public ProductInsightAnalyticsProvider(Context applicationContext, String productInsightEndpoint,
                                         String productInsightToken,
                                         int maxQueueEventCount, int eventBatchSize, int maximumEventRetryCount,
                                         long analyticsEventQueuePeriod)
  {
    // Handler's no-arg constructor binds to the current thread's Looper. The provider must be
    // built on a Looper thread, and periodic flushes run on that thread.
    periodicHandler = new PeriodicHandler(this, analyticsEventQueuePeriod);
    eventQueue = EventQueue.createEventQueue(applicationContext, getProviderName(), productInsightEndpoint,
                                             getHeadersForRequest(productInsightToken), eventBatchSize,
                                             maxQueueEventCount, maximumEventRetryCount);
  }

  /*------------------------
  Implement ManagedAnalyticsProvider
   ------------------------*/

  @Override
  public String getTag()
  {
    return TAG;
  }

  @Override
  public String getProviderName() {
    return PROVIDER_NAME;
  }

  @Override
  public void onAdded()
  {
    // no action necessary
  }

  @Override
  public void onRemoved()
  {
    // Stop the handler before destroying the queue, so no pending submitter flushes a destroyed
    // queue.
    periodicHandler.stop();
    eventQueue.destroy();
  }

  @Override
  public void track(String type, EventCore eventCore)
  {
    checkInitialized();

    // The event is added in both branches. When the queue is full, a non-blocking flush is tried
    // first, so the queue may still be full when the add runs.
    if (eventQueue.isQueueFull())
    {
      // flush the queue in hopes we can clear out some events to post too, but we cannot wait
      // for complete event submission since we cannot block the calling thread
      flush();

      addPendingEventToQueue(eventCore);
    }
    else
    {
      addPendingEventToQueue(eventCore);
    }
  }

  @Override
  public void flush()
  {
    checkInitialized();
    eventQueue.flush();
  }

  /*------------------------
  Helper Methods
   ------------------------*/

  /**
   * Checks that the provider has been initialized and throws and exception if not
   */
  private void checkInitialized()
  {
    if (!isInitialized())
    {
      throw new IllegalStateException("ProductInsightAnalyticsProvider is not initialized correctly.  Create a new instance.");
    }
  }

  /**
   * Gets whether the provider has been initialized and is ready to accept events.
   *
   * @return true if the provider has been initialized and can accept events, otherwise false
   */
  private boolean isInitialized()
  {
    // False until the queue reports itself ready. track and flush then throw
    // IllegalStateException.
    return eventQueue != null && eventQueue.isInitialized();
  }

  /**
   * Adds an event to the pending event queue to be posted in a batch shortly and starts delayed handler
   *
   * @param eventCore the event to add to the queue
   */
  private void addPendingEventToQueue(EventCore eventCore) {
    eventQueue.addPendingEvent(eventCore);
    // Start after adding so the submitter sees a pending event. start does nothing while a
    // submitter is already scheduled.
    periodicHandler.start();
  }

  /**
   * Returns the number of pending events in the event queue
   *
   * @return the number of pending events in the event queue
   */
  private long getPendingEventCount() {
    return eventQueue.getPendingEventCount();
  }

  /**
   * Gets the HTTP headers that are included in the event posts
   * @param productInsightToken Application assigned product insight application token
   * @return headers to use when posting events to Product Insight
   */
  private static HttpHeaders getHeadersForRequest(String productInsightToken)
  {
    HttpHeaders headers = new HttpHeaders();

    // Headers are built once at construction and reused for every batch post. The token cannot
    // change afterward.
    headers.addHeader("Content-Type", "application/json");
    headers.addHeader("Accept", "application/json");
    headers.addHeader("Accept-Encoding", "gzip");
    headers.addHeader(TOKEN_HEADER, productInsightToken);

    return headers;
  }

  /*------------------------
  Inner Classes
  ------------------------*/

  /**
   * Handler responsible for posting events to Product Insight. It continues posting periodically until there
   * are no more events to post.
   */
  private static class PeriodicHandler extends Handler
  {
    /**
     * Periodic handler interval in milliseconds used to keep track of the amount of time between a the current time
     * and the last time events were submitted
     */
    private final long eventQueueSubmitDelayPeriod;

    /**
     * Reference to the Product Insight analytics provider
     */
    private final WeakReference<ProductInsightAnalyticsProvider> providerReference;

    /**
     * Flag denoting that the periodic handler is running
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * Periodic runnable used to submit events
     */
    private final Runnable eventSubmitter = new Runnable() {
      @Override
      public void run()
      {
        // A weak reference keeps queued handler messages from holding the provider alive. Once it
        // has been collected, the loop ends.
        ProductInsightAnalyticsProvider provider = providerReference.get();

        // provider may be null or there exists no events to submit so we're no longer running
        final boolean shouldContinueRunning = (provider != null) && provider.getPendingEventCount() > 0;

        // Cleared when nothing is pending, so the next added event restarts the timer through
        // start().
        isRunning.set(shouldContinueRunning);

        // An event added between the count check and clearing the flag would otherwise wait for a
        // later event, so check again after clearing.
        if (!shouldContinueRunning && provider != null && provider.getPendingEventCount() > 0)
        {
          start();
        }

        if (shouldContinueRunning)
        {
          // flush goes through checkInitialized and can throw on the handler thread if the queue
          // is not ready.
          provider.flush();

          // delay to submit another batch of analytics events
          postDelayed(this, eventQueueSubmitDelayPeriod);
        }
      }
    };

    /**
     * Constructor
     *
     * @param provider The ProductInsightAnalyticsProvider to use as a reference when posting events from the periodic handler
     * @param eventQueueSubmitDelayPeriod period in milliseconds between each submit of events
     */
    private PeriodicHandler(ProductInsightAnalyticsProvider provider, long eventQueueSubmitDelayPeriod)
    {
      this.eventQueueSubmitDelayPeriod = eventQueueSubmitDelayPeriod;

      providerReference = new WeakReference<>(provider);
    }

    /**
     * Starts the handler
     */
    private void start()
    {
      // compareAndSet keeps at most one submitter scheduled. With defaults, the first flush
      // happens 5 s after the first event.
      if (isRunning.compareAndSet(false, true))
      {
        postDelayed(eventSubmitter, eventQueueSubmitDelayPeriod);
      }
    }

    /**
     * Stops the handler
     */
    private void stop()
    {
      // A null token removes every pending callback and message on this handler, including the
      // submitter.
      removeCallbacksAndMessages(null);
      isRunning.set(false);
    }
  }
}
