/*
 * Runs on EventQueue's executor to store one event's JSON as a new row in the store's table, then
 * increments the queue's pending count and logs it.
 */
package com.welsalin.ads.dataflyer.queue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welsalin.ads.dataflyer.StringCrypto;
import com.welsalin.ads.dataflyer.queue.storage.EventStore;

public final class EventWriteTask implements Runnable {

    final EventQueue  queue;
    final String json;

    public EventWriteTask(EventQueue queue, String json) {
        this.queue = queue;
        this.json = json;
    }

    @Override
    public final void run() {

        try {
            queue.log(StringCrypto.decode("") + json);

            EventStore store = queue.store;
            SQLiteDatabase db = store.helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(StringCrypto.decode(""), json);
            db.insert(store.tableName, null, values);

            // The count is incremented only when the steps above finish without throwing; thrown
            // exceptions and errors skip it and are printed.
            queue.log(StringCrypto.decode("") + queue.pendingCount.incrementAndGet());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
