/*
 * Reads, counts and deletes rows of the event table through a DbHelper. The constructor does not
 * set the public helper and tableName fields, so both must be assigned before any method runs.
 * fetch turns up to batchSize rows into EventQueue.Entry objects. delete removes rows matching the
 * entries' row ids with one parameterized statement, and buildPlaceholders sizes that statement's
 * placeholder list to the batch.
 */
package com.welsalin.ads.dataflyer.queue.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welsalin.ads.dataflyer.StringCrypto;
import com.welsalin.ads.dataflyer.queue.EventQueue;
import com.welsalin.ads.dataflyer.queue.storage.backend.StorageBackend;
import com.welsalin.ads.dataflyer.sdkapi.Product;

import java.util.ArrayList;
import java.util.List;

public final class EventStore {

    public            DbHelper helper;
    public final      String  column = StringCrypto.decode("");
    public            String  tableName;
    public            Product product;
    public final      String  logTag = EventStore.class.getSimpleName();
    public            StorageBackend backend;

    public EventStore(Product product) {
        this.product = product;
    }

    /**
     * Counts by querying every row and reading the cursor's size. Any failure is printed and
     * reported as 0, and the cursor is closed in every case.
     */
    public final int count() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, null, null, null, null, null, null);

            return cursor.getCount();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return 0;
    }

    public final List<EventQueue.Entry> fetch(int batchSize) {
        List<EventQueue.Entry> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = null;

        try {
            // The limit argument is the batch size as text, so SQLite returns at most that many
            // rows, in its default order.
            cursor = db.query(tableName, null, null, null, null, null, null, String.valueOf(batchSize));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EventQueue.Entry entry = new EventQueue.Entry();
                    entry.rowId = cursor.getInt(cursor.getColumnIndex(StringCrypto.decode("")));
                    entry.data = cursor.getString(cursor.getColumnIndex(StringCrypto.decode("")));
                    list.add(entry);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Builds one statement for the whole list, binding each row id as an argument in the same
     * order as the placeholders; for example, three entries give three placeholders and three id
     * strings.
     */
    public final int delete(List<EventQueue.Entry> events) {

        SQLiteDatabase db = helper.getWritableDatabase();
        int MAX = events.size();
        String where = StringCrypto.decode("") + buildPlaceholders(MAX) + StringCrypto.decode("");

        String[] whereArgs = new String[MAX];
        for (int i = 0; i < MAX; i++) {
            whereArgs[i] = String.valueOf(events.get(i).rowId);
        }

        return db.delete(tableName, where, whereArgs);
    }

    /**
     * Appends one first piece and then batchSize-1 more, so 3 entries give 3 parts that match the
     * 3 where arguments. A batchSize of 0 gives a negative capacity, which StringBuilder rejects
     * with NegativeArraySizeException, so delete needs at least one entry.
     */
    private static String buildPlaceholders(int batchSize) {
        StringBuilder sb = new StringBuilder(batchSize * 2 - 1);
        sb.append(StringCrypto.decode(""));
        for (int j = 1; j < batchSize; j++) {
            sb.append(StringCrypto.decode(""));
        }

        return sb.toString();
    }


}
