/*
 * Holds the shared parts that event writing and sending use for one Product: a thread pool, the
 * EventStore and a pendingCount counter. EventWriteTask inserts rows through store and increments
 * pendingCount. loadEvents reads a batch, and deleteEvents removes sent rows and decrements the
 * counter once per entry. Both methods are synchronized on the queue, so a fetch and a delete
 * never interleave. Writes run on executor threads without this lock.
 */
package com.welsalin.ads.dataflyer.queue;

import com.welsalin.ads.dataflyer.StringCrypto;
import com.welsalin.ads.dataflyer.device.DataLogger;
import com.welsalin.ads.dataflyer.queue.storage.EventStore;
import com.welsalin.ads.dataflyer.sdkapi.Product;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventQueue {

    final String         tag = StringCrypto.decode("");
    Product                   product;
    public ExecutorService    executor;
    public EventStore         store;
    public AtomicInteger      pendingCount;


    /**
     * The pool keeps 4 core threads and grows toward 8 only once the 200-slot queue is full. Extra
     * threads retire after 30 idle seconds. A task that arrives while all 8 threads are busy and
     * the queue holds 200 is only logged as an error and dropped.
     */
    public EventQueue(Product product) {
        this.product = product;

        // init thread pool
        executor = new ThreadPoolExecutor(4, /* Core thread count */
                8, /* Max thread count */
                30, /* Maximum idle wait time (unit is defined in parameter 4) */
                TimeUnit.SECONDS, /* Wait time unit */
                new LinkedBlockingDeque<>(200), /* Task queue */
                new RejectedExecutionHandler() {

                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        DataLogger.getInstance(EventQueue.this.product).error(tag, StringCrypto.decode(""));
                    }
                }
        );

        // init event store
        store = new EventStore(product);

    }

    final void log(String msg) {
        DataLogger.getInstance(product).debug(tag, msg);
    }

    public final synchronized List<Entry> loadEvents(int batchSize) {
        return store.fetch(batchSize);
    }

    public final synchronized void deleteEvents(List<Entry> events) {
        try {
            log(StringCrypto.decode("") + events.size());
            int count = store.delete(events);
            log(StringCrypto.decode("") + count);
            for (int i = 0; i < events.size(); i++) {
                pendingCount.decrementAndGet();
            }
            log(StringCrypto.decode("") + pendingCount.get());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * One stored row: its row id, used for deletion, and its JSON text.
     */
    public static final class Entry {
        public int    rowId;
        public String data;
    }


}
