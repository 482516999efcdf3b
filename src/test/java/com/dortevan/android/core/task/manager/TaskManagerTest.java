/*
 * Checks the order in which a one-thread TaskManager runs waiting tasks. A blocking task holds the
 * only thread while three tasks with different priorities are queued, and the order they finish in
 * is recorded. The static manager is destroyed before and after the test so state from other tests
 * does not leak in.
 */
package com.dortevan.android.core.task.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dortevan.android.core.task.RunnableTask;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order in which the TaskManager runs queued tasks. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    @After
    public void tearDown() {
        TaskManager.destroy();
    }

    @Test
    public void queuedTasksRunByPriorityThenCreationOrderAndOnlyOnce() throws Exception {
        TaskManager.destroy();
        // One worker thread, so the queued tasks can only run one after another, in the order the
        // manager picks.
        TaskManager.initialize(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(3);
        List<String> ran = new CopyOnWriteArrayList<>();
        // the single thread is held so that the others wait in the queue
        RunnableTask<?, Void, Void> blocker = new RunnableTask<>(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        TaskManager.executeTask(blocker);
        for (Object[] task : new Object[][] {{"low", 10}, {"high", 1000}, {"high2", 1000}}) {
            TaskManager.executeTask(new RunnableTask<>(() -> {
                ran.add((String) task[0]);
                done.countDown();
            }, (Integer) task[1]));
        }
        // Giving the manager a task it already has is rejected; the blocker is still held at this
        // point.
        assertThrows(IllegalStateException.class, () -> TaskManager.executeTask(blocker));

        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Priority 1000 runs before 10, and the two tasks of equal priority keep their submission
        // order.
        assertEquals(Arrays.asList("high", "high2", "low"), ran);
    }
}
