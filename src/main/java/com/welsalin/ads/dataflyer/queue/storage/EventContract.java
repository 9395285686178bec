/*
 * Supplies table naming for the event store. It holds a fixed decoded name and buildTableName,
 * which returns the lowercased product name; for Product.App it appends a decoded piece and the
 * app's package name.
 */
package com.welsalin.ads.dataflyer.queue.storage;

import android.content.Context;
import android.provider.BaseColumns;

import com.welsalin.ads.dataflyer.StringCrypto;
import com.welsalin.ads.dataflyer.sdkapi.Product;

public final class EventContract {

    public static final class Columns implements BaseColumns {

        public static final String tableName = StringCrypto.decode("VkQADE0=");

        public static String buildTableName(Context context, Product product) {
            if (product == Product.App) {
                return product.name().toLowerCase().concat(StringCrypto.decode("bA==")).concat(context.getPackageName());
            } else {
                return product.name().toLowerCase();
            }
        }
    }
}
